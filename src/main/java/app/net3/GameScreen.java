/*
 * Runs the main in-game screen: it keeps the shared world state in static fields, builds and
 * handles the game menus, advances the world each tick and draws it each frame. Menu items created
 * with this screen as their handler carry a command code, and handleAction switches on it, often
 * sending a request through NetworkSender. updateGame drains the queued movement records
 * (objectMoves) and hit packets (objectFires), updates actors and effects, moves the camera, and
 * moves finished staged effects from effectTams into effects. renderFrame then draws tile layers,
 * actors merged with layer-3 sprites by depth, effects and the HUD. The static initializer calls
 * cinitclone to create this state, and clears sets it back to null or zero.
 */
package app.net3;

import app.net3.com.silvershield.onepiece.GameMidlet;

public final class GameScreen extends Camera
{
    /**
     * The local player. Most distance checks, effect-cap exemptions and camera centring are
     * measured against this actor.
     */
    public static Player player;
    /**
     * Current target actor. updateGame sets it back to null once isFinished() reports true, and
     * renderFrame draws its marker and name only while stateMode is 0.
     */
    public static Actor target;
    /**
     * Actor that most per-player menu actions (group, follow, whisper, kick, trade, report) act
     * on. Each of those cases does nothing while this is null.
     */
    public static Actor selectedUnit;
    /**
     * While dragMode is set, updateGame fills this with the first type-0 actor other than the
     * player. renderFrame passes it to Config.drawSelection instead of drawing the target bar and
     * chat.
     */
    public static Actor clearAll;
    /**
     * Every actor in the scene, the player included. renderFrame sorts it by y before drawing, and
     * updateGame removes dead entries from it. handleSpawnPacket adds item actors to it.
     */
    public static ObjectList players;
    /**
     * Staging queue for new effects. Each tick updateGame takes every entry queued before that
     * tick began, moves the ones whose isDone() is true into effects, and drops the rest.
     */
    private static ObjectList effectTams;
    /**
     * Live Trigger effects. renderFrame draws kind -1 before actors, kind 0 after them and kind 1
     * after layers 4 and 5. updateGame removes null or removed entries, and findFirstFree lets
     * idle slots be reused.
     */
    public static ObjectList effects;
    /**
     * Floating number effects from addNumberEffect. They are drawn in two passes, kind 0 first and
     * then kind 1, and free idle slots are reused instead of growing the list.
     */
    public static ObjectList numbers;
    /**
     * Boats placed through addObject. Each one is also held in Settings.layers[3] so that it takes
     * part in the depth-sorted draw.
     */
    public static ObjectList boats;
    /**
     * Queued movement and spawn records (Effect). updateGame handles them oldest first and removes
     * each one after one pass. Records flagged done by markObjectDone are removed without being
     * applied.
     */
    public static ObjectList objectMoves;
    /**
     * Queued hit packets, parsed and applied to actors by updateGame.
     */
    public static ObjectList objectFires;
    /**
     * QuestEvent markers. Each is drawn in two parts around the actor pass and updated every tick
     * until it reports done.
     */
    private static ObjectList pendingPoints;
    /**
     * Cursor into players for the depth merge in renderFrame. It is reset to 0 every frame.
     */
    private int playerIndex;
    /**
     * Cursor into Settings.layers[3] for the same merge.
     */
    private int spriteIndex;
    /**
     * Actor currently compared in the merge. It falls back to dummyPlayer once the list is used
     * up.
     */
    private Actor currentPlayer;
    /**
     * Sentinel actor whose y is set to 10000 each frame. Once the real actors run out it never
     * passes ahead of a sprite, so the remaining sprites drain in order.
     */
    private Actor dummyPlayer;
    /**
     * Sprite currently being drawn. renderLayer and the depth merge share this field.
     */
    private static Sprite currentSprite;
    /**
     * Sentinel sprite with y 10000. It stands in once layer 3 is used up, so the remaining actors
     * are drawn.
     */
    private static Sprite sentinelSprite;
    /**
     * HUD helper used for the corner widget, touch controls, overlays and the final layout pass of
     * every frame.
     */
    public static Config hud;
    /**
     * Each menu item below pairs a label with a command code (the number after the label), and the
     * matching case of handleAction handles that code. An optional further number is passed to the
     * case as its second argument.
     */
    public MenuItem menuFight;
    public MenuItem menuPvp;
    public MenuItem menuTrade;
    public MenuItem menuAlliance;
    public MenuItem menuTrain;
    public MenuItem menuHeal;
    public MenuItem menuRepair;
    public MenuItem menuSkill;
    public MenuItem menuItem;
    public MenuItem menuCraft;
    private MenuItem menuFlag;
    public MenuItem menuGuild;
    public MenuItem menuMail;
    public MenuItem menuFriend;
    public MenuItem menuRank;
    public MenuItem menuInventory;
    public MenuItem menuQuest;
    public MenuItem menuSound;
    public MenuItem menuTouch;
    public MenuItem menuStats;
    public MenuItem menuSubmit;
    public MenuItem menuEvent;
    public MenuItem menuOptions;
    public MenuItem menuLog;
    public MenuItem menuBuild;
    public MenuItem menuExtra;
    public MenuItem menuNotice;
    public MenuItem menuStatus;
    private MenuItem menuRelease;
    private MenuItem menuReport;
    public MenuItem menuMoney;
    public MenuItem menuDonate;
    public MenuItem menuSearch;
    private MenuItem menuSetting;
    private MenuItem menuWhisper;
    private MenuItem menuFlagOn;
    private MenuItem menuNoticeOn;
    private MenuItem menuSafeMode;
    private MenuItem menuLeave;
    public MenuItem menuRecruit;
    public MenuItem menuPresent;
    public MenuItem menuKick;
    public MenuItem menuLockChat;
    private MenuItem menuBlock;
    private MenuItem menuCode;
    public MenuItem menuCustomize;
    public MenuItem menuRate;
    private MenuItem menuAuto;
    private MenuItem menuCamera;
    public MenuItem menuAlert;
    public MenuItem menuContact;
    public MenuItem menuLeaveRoom;
    public static MenuItem menuScore;
    private static MenuItem menuSpectate;
    public static MenuItem menuTicket;
    public static MenuItem menuHelp;
    /**
     * Number of visible entries in GameState.buffPanel.items, recomputed by countReadyItems.
     */
    public static int readyCount;
    /**
     * When set, the camera follows anchorX - offsetX and anchorY - offsetY instead of centring on
     * an actor. setState clears it, and handleInput sets it on the first pan key.
     */
    public static boolean followMode;
    /**
     * While set in stateMode 0, updateGame leaves the camera where it is instead of centring it.
     */
    public static boolean frozen;
    public static boolean dragMode;
    /**
     * Pan distance from the anchor. Because the camera goes to anchor minus offset, a positive
     * offsetX moves the view left.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Camera position captured when panning starts or when setState enters a non-zero mode.
     */
    public static int anchorX;
    public static int anchorY;
    /**
     * Set to 40 on every pan step in handleInput.
     */
    public static int panelTimer;
    public static int credits;
    public static Ambient trainingPlan;
    public static Ambient autoController;
    /**
     * 0 is normal play, with player input and the full HUD. Any other value is a free-camera mode:
     * arrow keys pan, the camera can follow targetUnit, and the soft keys become menuOptions and
     * menuLog.
     */
    public static byte stateMode;
    /**
     * Actor the camera centres on while stateMode is non-zero. It is chosen through handleAction
     * cases 29 and 31 and cleared by case 32 and by setState.
     */
    public static Actor targetUnit;
    public static boolean inCombat;
    public static boolean inTown;
    /**
     * Toggled by case 55. buildMainMenu shows its state as the prefix of the menuBlock label.
     */
    public static boolean chatVisible;
    /**
     * While true, renderFrame draws the effect, quest-marker and number passes. Case 60 toggles
     * it, and the menuAuto label shows its state.
     */
    public static boolean hideOthers;
    /**
     * While false, other type-0 actors are drawn with drawSimple instead of draw. Case 61 toggles
     * it, and the menuCamera label shows its state.
     */
    public static boolean hideMonsters;
    private Menu chatPanel;
    private Menu regionPanel;
    public static ObjectList dropList;
    public static int lastEvent;
    public static int tutorialStep;
    /**
     * Counts down in updateGame. While it is above zero and more than one actor exists, the camera
     * centres on an actor other than the player. When it reaches zero, focus on menuLeave is
     * dropped.
     */
    public static int shakeTimer;
    /**
     * Added to the y position of the chat line and the boss panels in renderFrame.
     */
    public static int shakeAmount;
    public static ObjectList bossList;
    /**
     * Permission flags read by isBlocked. blockAll blocks every code.
     */
    public static boolean allowAttack;
    public static boolean allowTrade;
    public static boolean showNames;
    public static boolean allowChat;
    public static boolean allowMove;
    public static boolean allowSkill;
    public static boolean blockAll;
    public static boolean allowItems;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static Friend pendingDialog;
    public static boolean dialogOpen;
    public int selX;
    public int selY;
    public int selW;
    public int selH;
    public int selColor;
    public boolean hasSelection = false;
    /**
     * Non-zero switches renderFrame to the banded rain scene and makes updateGame move rainDrops.
     * startRain and stopRain set it.
     */
    public static byte rainMode;
    /**
     * Per-frame shake offsets. renderFrame recomputes them from Settings.shakeTimer before
     * translating the graphics context.
     */
    public static int shakeX;
    public static int shakeY;
    private static ObjectList rainDrops;
    /**
     * Half the thickness of the centre band in the rain scene, set to Display.height / 6 in
     * cinitclone.
     */
    private static int halfHeight;
    /**
     * Number of non-idle effects counted during the last updateGame pass. canSpawnMore caps new
     * effects against it.
     */
    private static int visibleCount;
    /**
     * Ticks counted during tutorial step 1, while this screen is current and no overlay is shown.
     * At 50 the step ends.
     */
    private static int idleTicks;
    /**
     * Short-lived smoke particles from spawnSmoke. updateGame ages them and renderFrame draws
     * them.
     */
    private static ObjectList rainBlobs;
    
    static {
        // Registers the class, then builds all static state. cinitclone has to run before any
        // static method here touches the lists, or they would still be null.
        Static.regClass(114);
        cinitclone();
    }
    
    /**
     * Returns the screen to a clean state when it is shown again. It drops the soft-key menus,
     * reapplies the current stateMode through setState (which also clears panning), and clears
     * smoke. If the world is loaded, it resends inventory according to Player.subState: 1 sends
     * items, 2 sends equipment, 3 sends both. Finally it recounts ready buffs and sets
     * PlayerRegistry.active when the player is in a group and any registry entry is open.
     */
    public final void reset() {
        GameState.screen.primaryMenu = null;
        GameState.screen.secondaryMenu = null;
        GameState.screen.focusMenu = null;
        Config.slidePosition = 0;
        super.reset();
        GameState.activeMenu = null;
        this.setState(GameScreen.stateMode);
        GameScreen.rainBlobs.clear();
        if (GameState.world.isLoaded()) {
            if (Player.subState == 1 || Player.subState == 3) {
                Player.sendInventoryItems((byte)7);
            }
            if (Player.subState == 2 || Player.subState == 3) {
                Player.sendInventoryEquip();
            }
        }
        // Clearing menuLeave lets updateGame build a new one the next time the shake-driven camera
        // runs.
        this.menuLeave = null;
        GameScreen.countReadyItems();
        PlayerRegistry.active = false;
        if (GameScreen.player.groupInfo != null && GameState.registry != null) {
            // Stops at the first open entry. PlayerRegistry.active stays false when no entry is
            // open.
            for (int i = 0; i < GameState.registry.players.size(); ++i) {
                if (((RegistryEntry)GameState.registry.players.get(i)).open) {
                    PlayerRegistry.active = true;
                    return;
                }
            }
        }
    }
    
    /**
     * Changes in auto-attack also reset autoState to 0. While auto-attack is on, menuSpectate
     * becomes the focus menu, and handleInput activates it on key 5. That runs case 62, which
     * turns auto-attack off again.
     */
    public final void setAutoAttack(final boolean autoAttack) {
        GameScreen.player.autoAttack = autoAttack;
        GameScreen.player.autoState = 0;
        if (autoAttack) {
            this.focusMenu = GameScreen.menuSpectate;
        }
        else {
            this.focusMenu = null;
        }
    }
    
    public final void switchToMenu() {
        GameState.mode = 2;
    }
    
    /**
     * Leaves readyCount at 0 when the buff panel or its item list is missing.
     */
    public static void countReadyItems() {
        GameScreen.readyCount = 0;
        if (GameState.buffPanel != null && GameState.buffPanel.items != null) {
            for (int i = 0; i < GameState.buffPanel.items.size(); ++i) {
                if (((Buff)GameState.buffPanel.items.get(i)).visible) {
                    ++GameScreen.readyCount;
                }
            }
        }
    }
    
    /**
     * Builds every menu item with this screen as its handler. Items used only inside a case are
     * created there instead.
     */
    public GameScreen() {
        this.dummyPlayer = new Actor();
        this.menuFight = new MenuItem(GameText.textClose, 0, this);
        this.menuPvp = new MenuItem(GameText.textLeave, 1, this);
        this.menuSubmit = new MenuItem(GameText.textSettings, 2, 0, this);
        this.menuTrade = new MenuItem(GameText.textMusic, 3, 1, this);
        this.menuAlliance = new MenuItem(GameText.textEmpty, 27, 2, this);
        this.menuEvent = new MenuItem(GameText.textCancel, 28, this);
        this.menuTrain = new MenuItem(GameText.textChat, 6, 0, this);
        this.menuHeal = new MenuItem(GameText.textItems, 7, 0, this);
        this.menuRepair = new MenuItem(GameText.textSkills, 8, 0, this);
        GameScreen.menuScore = new MenuItem(GameText.textOk, 9, 0, this);
        this.menuSkill = new MenuItem(GameText.textShop, 10, 0, this);
        this.menuItem = new MenuItem(GameText.textTrade, 11, 0, this);
        GameScreen.menuHelp = new MenuItem(GameText.textHelp, 12, 0, this);
        this.menuCraft = new MenuItem(GameText.textAdvanced, 13, 0, this);
        this.menuBuild = new MenuItem(GameText.textEmpty, 13, 0, this);
        this.menuFlag = new MenuItem(GameText.textMap, 14, 0, this);
        this.menuGuild = new MenuItem(GameText.textMap, 15, 0, this);
        this.menuMail = new MenuItem(GameText.textTickets, 16, 0, this);
        this.menuFriend = new MenuItem(GameText.textFriends, 17, 0, this);
        this.menuRank = new MenuItem(GameText.textRank, 20, this);
        this.menuInventory = new MenuItem(GameText.textLevel, 21, this);
        this.menuQuest = new MenuItem(GameText.textTrain, 22, this);
        this.menuSound = new MenuItem(GameText.textRepair, 23, this);
        this.menuSound.wide = true;
        this.menuTouch = new MenuItem(GameText.textTouchOn, 24, this);
        this.menuStats = new MenuItem(GameText.textDonate, 26, this);
        this.menuOptions = new MenuItem(GameText.textTickets, 29, this);
        // On compact layouts the options item is replaced by a decorated copy, and no default soft
        // keys are set.
        if (GameState.compact) {
            this.menuOptions = BaseHandler.decorate(this.menuOptions, 1);
        }
        this.menuLog = new MenuItem(GameText.textEmpty, 30, this);
        this.menuExtra = new MenuItem(GameText.textPrivate, 33, this);
        this.menuNotice = new MenuItem(GameText.textInvite, 35, this);
        this.menuStatus = new MenuItem(new StringBuffer().append(GameText.textSay).append(" ").append(GameText.textEnd).toString(), 36, this);
        this.menuRelease = new MenuItem(GameText.textRegion, 37, this);
        new MenuItem(GameText.textEmpty, 38, this);
        this.menuReport = new MenuItem(GameText.textFriendList, 39, this);
        this.menuMoney = new MenuItem(GameText.textRecruit, 40, this);
        this.menuSearch = new MenuItem(GameText.textSearch, 41, this);
        this.menuDonate = new MenuItem(GameText.textPresent, 42, this);
        this.menuSetting = new MenuItem(GameText.textLanguage, 43, this);
        this.menuLeave = new MenuItem(GameText.textCancel, 47, this);
        this.menuRecruit = new MenuItem(GameText.textAlert, 48, this);
        this.menuPresent = new MenuItem(GameText.textContact, 49, this);
        this.menuKick = new MenuItem(GameText.textOk, 52, this);
        this.menuLockChat = new MenuItem("LockChat", 53, this);
        this.menuBlock = new MenuItem(GameText.textChatLock, 55, this);
        this.menuCode = new MenuItem(GameText.textBlockList, 57, this);
        this.menuCustomize = new MenuItem(GameText.textCustom, 58, this);
        this.menuRate = new MenuItem(GameText.textRate, 59, this);
        this.menuAuto = new MenuItem(GameText.textAuto, 60, this);
        this.menuCamera = new MenuItem(GameText.textCamera, 61, this);
        GameScreen.menuSpectate = new MenuItem(GameText.textSpectate, 62, this);
        this.menuAlert = new MenuItem(GameText.textAlert2, 63, this);
        this.menuContact = new MenuItem(GameText.textContactUs, 64, this);
        this.menuLeaveRoom = new MenuItem(GameText.textLeaveRoom, 65, this);
        if (!GameState.compact) {
            this.secondaryMenu = this.menuFight;
            this.primaryMenu = this.menuTrain;
        }
        new ItemDropper();
    }
    
    /**
     * Runs the command picked from a menu. n is the code given to the MenuItem and n2 its extra
     * argument. Most cases send one request and return; some build a follow-up list of items whose
     * codes point back into this switch.
     */
    public final void handleAction(final int n, final int n2) {
        switch (n) {
            case 0:
                // Leaving is only sent while a target exists that has not finished.
                if (GameScreen.target != null && !GameScreen.target.isFinished()) {
                    GameScreen.player.leave();
                    break;
                }
                break;
            case 1: {
                // The two items both use code 2: the new item carries argument 1 and menuSubmit
                // carries 0. Case 2 then resolves them.
                final ObjectList objectList = new ObjectList();
                objectList.add(new MenuItem(GameText.textLeave, 2, 1, this));
                objectList.add(this.menuSubmit);
                GameState.showDialog(GameText.textSettingsTitle, objectList, true);
                break;
            }
            case 2:
                // Argument 0 only opens a confirmation whose item carries argument 2. So the
                // direct choice sends option 1, and the confirmed choice sends option 0.
                if (n2 == 0) {
                    GameState.showDialog(GameText.textConfirm, new MenuItem(GameText.textSettings, 2, 2, this), true);
                    break;
                }
                if (n2 == 1) {
                    NetworkSender.instance().sendOption((byte)1);
                    GameState.closeMenu();
                    break;
                }
                if (n2 == 2) {
                    NetworkSender.instance().sendOption((byte)0);
                    GameState.closeMenu();
                    break;
                }
                break;
            case 3:
                NetworkSender.instance().sendTarget((byte)n2);
                break;
            case 4:
                // buildSideMenu also stops the player's movement before the list is shown.
                GameState.dialogs.show(this.buildSideMenu(), 2, GameText.textChat);
                break;
            case 5:
                // n2 comes from the slot list built in case 7: -1 for the whole-inventory item, or
                // a slot number from 3 to 8.
                NetworkSender.instance().sendRequest((byte)n2, (byte)0);
                GameState.closeMenu();
                break;
            case 6:
                // Sends the request, silences audio, keeps this screen on the scene stack, stops
                // the player and resets the view. The action bar is enabled only when the last
                // event was 10, 14, 15 or 16.
                NetworkSender.instance().sendRaw();
                GameState.audio.setMode((byte)0);
                GameState.sceneList.push(this);
                GameScreen.player.stopAll();
                GameState.resetView();
                if (GameScreen.lastEvent == 10 || GameScreen.lastEvent == 14 || GameScreen.lastEvent == 15 || GameScreen.lastEvent == 16) {
                    ActionBar.setActive(true);
                    break;
                }
                break;
            case 7: {
                // A player with hp at or below zero gets a message instead of the list.
                if (GameScreen.player.hp <= 0) {
                    GameState.showMessage(GameText.textNotEnough);
                    break;
                }
                final ObjectList objectList2 = new ObjectList();
                // Builds seven items. i = -1 gives the "all" entry with argument -1, and i from 0
                // to 5 gives slots 3 to 8. For example, i = 0 uses label textItemSlots[3],
                // argument 3 and icon frame 9.
                for (int i = -1; i < 6; ++i) {
                    MenuItem menuItem;
                    if (i == -1) {
                        menuItem = new MenuItem(GameText.textAll, 5, -1, this);
                    }
                    else {
                        menuItem = new MenuItem(GameText.textItemSlots[i + 3], 5, i + 3, this);
                        menuItem.setSprite(BaseHandler.iconSheet, 3, (i + 3) * 3, 0);
                    }
                    objectList2.add(menuItem);
                }
                GameState.dialogs.show(objectList2, 2, GameText.textItems);
                break;
            }
            case 8:
                if (GameScreen.player.hp <= 0) {
                    GameState.showMessage(GameText.textNotEnough);
                    break;
                }
                // Toggles mute. With muteState 0 it sends -1 and shows the "on" notice; any other
                // value sends 0 and shows the "off" notice.
                if (GameScreen.player.muteState == 0) {
                    NetworkSender.instance().sendRequest((byte)(-1), (byte)0);
                    Config.showNotice(GameText.textMuteOn, MessageType.system);
                    break;
                }
                NetworkSender.instance().sendRequest((byte)0, (byte)0);
                Config.showNotice(GameText.textMuteOff, MessageType.system);
                break;
            case 9:
                if (GameScreen.target != null) {
                    GameScreen.target.onSelect();
                    break;
                }
                break;
            case 10:
                // Only with at least one party member: every screen is popped and the main screen
                // is pushed alone.
                if (Player.party.size() > 0) {
                    ScreenManager.get().popAll();
                    ScreenManager.get().push(GameState.screen);
                    break;
                }
                break;
            case 11:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendGroup((byte)0, GameScreen.selectedUnit.id);
                    break;
                }
                break;
            case 12:
                GameState.chatInput.clear();
                // Submits a private message when the name field has text. Otherwise only the chat
                // box input is cleared.
                if (GameState.chatInput.nameField.getText().length() > 0) {
                    GameState.chatInput.submit(false, (byte)0, GameState.chatInput.nameField.getText(), GameState.chatInput.textField.getText());
                    break;
                }
                GameState.chatBox.input.clear();
                break;
            case 13:
                ResourceManager.selectedSlot = -1;
                GameState.chatInput.clear();
                break;
            case 14:
                GameState.chatWindow.attach(GameState.screen);
                break;
            case 15:
                if (GameScreen.selectedUnit != null) {
                    sendWhisper(GameScreen.selectedUnit.name);
                    break;
                }
                break;
            case 16: {
                final ObjectList mainMenu = this.buildMainMenu();
                GameState.dialogs.show(mainMenu, 2, GameText.textTickets);
                break;
            }
            case 17:
                // Navigation opens only when this screen is current, the menu panel is closed, no
                // overlay is up and the player is not paused.
                if (GameState.currentScreen == this && !GameState.menuPanel.open && GameState.overlay == null && !Player.paused) {
                    NavigationManager.get().open();
                    break;
                }
                break;
            case 18: {
                // Code 18 is also the menuWhisper toggle in buildMainMenu. If the invite view is
                // open, it is closed and the menu is rebuilt so the label shows the off state;
                // otherwise a Tuning window opens.
                if (Player.inviteOpen) {
                    Player.inviteOpen = false;
                    Layout.hide();
                    this.refreshMainMenu();
                    break;
                }
                final Tuning tuning = new Tuning();
                tuning.open();
                GameState.openWindow(tuning);
                break;
            }
            case 19: {
                final MapData mapData = new MapData();
                mapData.open();
                GameState.openWindow(mapData);
                break;
            }
            case 20:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendFollow((byte)0, GameScreen.selectedUnit.id);
                    break;
                }
                break;
            case 21:
                // Uses the local panel when Flags2 is enabled, and otherwise asks the server with
                // action 2.
                if (Flags2.enabled) {
                    Flags2.instance().attach(this);
                    break;
                }
                NetworkSender.instance().sendAction((byte)2, 0);
                break;
            case 22:
                NetworkSender.instance().sendRequest((byte)2, (byte)2, (byte)0);
                break;
            case 23:
                GameState.buffPanel.open(this);
                break;
            case 24: {
                // Flips touchMode between 0 and 1. The label is first set to the "on" text and
                // replaced with the "off" text when the new mode is 0. The same test picks the
                // notice.
                if (Config.touchMode == 0) {
                    Config.touchMode = 1;
                }
                else {
                    Config.touchMode = 0;
                }
                this.menuTouch.label = GameText.textTouchOn;
                if (Config.touchMode == 0) {
                    this.menuTouch.label = GameText.textTouchOff;
                    Config.showNotice(GameText.textTouchOffMsg, MessageType.system);
                }
                else {
                    Config.showNotice(GameText.textTouchOnMsg, MessageType.system);
                }
                // Stores the new mode as a one-byte record. If the save throws, only the stack
                // trace is printed, and the buttons and panel below are still updated.
                try {
                    MathUtil.saveRecord("SUB_TYPETOUCH", new byte[] { Config.touchMode });
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                Config.updateButtons();
                Config.updatePanel();
                break;
            }
            case 25: {
                // Same toggle pattern as case 18, but for Player.tradeOpen and a TeamState window.
                // Code 25 is the menuFlagOn item.
                if (Player.tradeOpen) {
                    Player.tradeOpen = false;
                    Layout.hideTrade();
                    this.refreshMainMenu();
                    break;
                }
                final TeamState teamState = new TeamState();
                teamState.open();
                GameState.openWindow(teamState);
                break;
            }
            case 26: {
                // Buy and sell both use code 54, with arguments 0 and 1, which case 54 sends as
                // the trade mode for selectedUnit.
                final ObjectList objectList3 = new ObjectList();
                objectList3.add(new MenuItem(GameText.textBuy, 54, 0, this));
                objectList3.add(new MenuItem(GameText.textSell, 54, 1, this));
                GameState.dialogs.show(objectList3, 2, GameText.textDonate);
                break;
            }
            case 27:
                GameState.showDialog(GameText.textAddFriend, this.menuCraft, true);
                break;
            case 28:
                if (GameScreen.selectedUnit != null) {
                    final String name = GameScreen.selectedUnit.name;
                    NetworkSender.instance().sendWhisperTo(name);
                    break;
                }
                break;
            case 29:
                // Only in a non-zero stateMode. The list starts with a "group" item (code 32
                // clears targetUnit), followed by one item per actor with a non-zero rank (code
                // 31, carrying the actor id). updateGame then centres the camera on the chosen
                // actor.
                if (GameScreen.stateMode != 0) {
                    final ObjectList targetList = new ObjectList();
                    final MenuItem menuItem2 = new MenuItem(GameText.textGroup, 32, this);
                    targetList.add(menuItem2);
                    for (int j = 0; j < GameScreen.players.size(); ++j) {
                        final Actor actor = (Actor)GameScreen.players.get(j);
                        if (actor.rank != 0) {
                            final MenuItem menuItem3 = new MenuItem(new StringBuffer().append(GameText.textPrefix).append(actor.name).toString(), 31, actor.id, this);
                            targetList.add(menuItem3);
                        }
                    }
                    GameState.dialogs.show(targetList, 2, GameText.textTarget);
                    break;
                }
                break;
            case 30:
                if (GameScreen.stateMode != 0) {
                    NetworkSender.instance().sendStop();
                    break;
                }
                break;
            case 31:
                // Looks up the actor by id with kind 0. If nothing matches, targetUnit may end up
                // null, and the camera then follows the anchor again.
                GameScreen.targetUnit = Actor.find(n2, (byte)0);
                break;
            case 32:
                GameScreen.targetUnit = null;
                break;
            case 33:
                // The chat panel is built once and reused. Later opens only clear its input. Its
                // item uses code 34, which sends the typed text.
                if (this.chatPanel == null) {
                    this.chatPanel = new Menu();
                    final MenuItem menuItem4 = new MenuItem(GameText.textFriends, 34, this);
                    this.chatPanel.addEntry(GameText.textTitle, menuItem4, false, GameText.textPrivate);
                }
                else {
                    this.chatPanel.input.setText("");
                }
                GameState.showMenu(this.chatPanel);
                break;
            case 34:
                NetworkSender.instance().sendSelect((byte)0, this.chatPanel.input.getText());
                break;
            case 35:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendInviteAction((byte)6, GameScreen.selectedUnit.id, GameScreen.selectedUnit.type, 0, "");
                    break;
                }
                break;
            case 36:
                // A server list, when present, wins. Without one, the region form opens unless
                // connState is 1, which shows the no-server message.
                if (GameState.hasServerList()) {
                    this.buildServerMenu();
                    break;
                }
                if (GameState.connState != 1) {
                    this.regionPanel = GameState.createMenu(GameText.textMenuTitle, GameText.textRegion, this.menuRelease);
                    GameState.showMenu(this.regionPanel);
                    break;
                }
                GameState.showMessage(GameText.textNoServer);
                break;
            case 37:
                // Copies every field's text, but only the first two are sent, and only when the
                // form has at least two fields. The "sent" message shows in all cases, even
                // without a form.
                if (this.regionPanel != null && this.regionPanel.fields != null) {
                    final String[] array = new String[this.regionPanel.fields.length];
                    for (int l = 0; l < this.regionPanel.fields.length; ++l) {
                        array[l] = this.regionPanel.fields[l].getText();
                    }
                    if (array.length >= 2) {
                        NetworkSender.instance().sendPair(array[0], array[1]);
                    }
                }
                GameState.showMessage(GameText.textSent);
                break;
            case 38:
                GameState.showDialog(GameText.textAboutTitle, this.menuBuild, true);
                break;
            case 39: {
                final ObjectList friendList = new ObjectList();
                friendList.add(GameState.screen.menuHeal);
                friendList.add(GameState.screen.menuRepair);
                GameState.dialogs.show(friendList, 2, GameText.textFriendList);
                break;
            }
            case 40:
                // Outside login phase 1 this sends room request 9, shows the logout dialog and
                // resets the phase to 0. In phase 1 it opens the group registry, creating it on
                // first use, as long as the player has group info.
                if (Player.loginPhase != 1) {
                    NetworkSender.instance().sendRoom((byte)9, "", 0, (byte)0);
                    GameState.showDialog(GameText.textLogout, true);
                    Player.loginPhase = 0;
                    break;
                }
                if (GameScreen.player.groupInfo != null) {
                    if (GameState.registry == null) {
                        GameState.registry = new PlayerRegistry(GameScreen.player.groupInfo);
                    }
                    GameState.registry.open(this);
                    break;
                }
                break;
            case 41:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendRoom((byte)10, "", GameScreen.selectedUnit.id, (byte)0);
                    break;
                }
                break;
            case 42:
                if (GameScreen.selectedUnit != null && GameScreen.selectedUnit.groupInfo != null) {
                    NetworkSender.instance().sendRoom((byte)11, "", GameScreen.selectedUnit.groupInfo.id, (byte)0);
                    break;
                }
                break;
            case 43:
                // The flag is read back as the label prefix of menuSetting the next time
                // buildMainMenu runs.
                GameScreen.showNames = !GameScreen.showNames;
                break;
            case 44:
                // n2 comes from buildMainMenu: the item carries 1 while the current setting is 0
                // and 0 otherwise, so each choice flips the setting.
                NetworkSender.instance().sendMode((byte)0, (byte)n2);
                break;
            case 45:
                NetworkSender.instance().sendMode((byte)1, (byte)n2);
                break;
            case 46: {
                String text = "";
                // An exception from the lookup is ignored and leaves the text empty. Only a result
                // longer than 10 characters is shown, and anything else shows the no-URL message.
                try {
                    text = GameMidlet.lookupText(GameMidlet.getDeviceKey());
                }
                catch (Exception ex2) {}
                if (text != null && text.length() > 10) {
                    GameState.showMessage(text);
                    break;
                }
                GameState.showMessage(GameText.textNoUrl);
                break;
            }
            case 47:
                // Whispers only the first actor in the list that is not the player, then returns.
                for (int n3 = 0; n3 < GameScreen.players.size(); ++n3) {
                    final Actor actor2 = (Actor)GameScreen.players.get(n3);
                    if (actor2 != GameScreen.player) {
                        final String name2 = actor2.name;
                        NetworkSender.instance().sendWhisperTo(name2);
                        return;
                    }
                }
                break;
            case 48:
                // With no uniforms it shows a message, and with exactly one it uses it. With
                // several, each uniform already at tier 0 is used and each other uniform is set
                // back to tier 0 without being used. For example, tiers {0, 2} use the first and
                // reset the second.
                if (Player.uniforms.size() == 0) {
                    GameState.showMessage(GameText.textNoRoom);
                    break;
                }
                if (Player.uniforms.size() != 1) {
                    for (int n4 = 0; n4 < Player.uniforms.size(); ++n4) {
                        final Uniform uniform = (Uniform)Player.uniforms.get(n4);
                        if (uniform.tier == 0) {
                            uniform.use();
                        }
                        else {
                            uniform.tier = 0;
                        }
                    }
                    break;
                }
                for (int n5 = 0; n5 < Player.uniforms.size(); ++n5) {
                    ((Uniform)Player.uniforms.get(n5)).use();
                }
                break;
            case 49: {
                ObjectList objectList4;
                // In scene 10 it offers chat channels (code 50); elsewhere it offers languages
                // (code 51).
                if (Settings.scene == 10) {
                    objectList4 = this.buildChannelMenu();
                }
                else {
                    objectList4 = this.buildLanguageMenu();
                }
                GameState.dialogs.show(objectList4, 2, GameText.textContact);
                break;
            }
            case 50: {
                // The emote type is 3, or 4 when Player.maxEnergy is 0. The same type is used for
                // the local chat line, which is inserted at index 0 of the log in the form "name:
                // channel text".
                byte b = 3;
                if (Player.maxEnergy == 0) {
                    b = 4;
                }
                NetworkSender.instance().sendEmote((byte)2, (byte)n2, b, GameScreen.player.name);
                final ChatMessage chatMessage = new ChatMessage(new StringBuffer().append(GameScreen.player.name).append(": ").append(GameText.chatChannels[n2]).toString(), b);
                Config.chatLog.add(chatMessage, 0);
                break;
            }
            case 51:
                // Out-of-range indexes are ignored, so the languages array is never read past its
                // end.
                if (n2 >= 0 && n2 < GameText.languages.length) {
                    GameScreen.player.lang = GameText.languages[n2];
                    NetworkSender.instance().sendCommand(GameText.languages[n2]);
                    break;
                }
                break;
            case 52:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendPlayerAction(PacketHandler.kickType, GameScreen.selectedUnit.id, GameScreen.selectedUnit.type);
                    break;
                }
                break;
            case 53:
                if (GameScreen.selectedUnit != null) {
                    // Sent as a plain text command with the selected unit's name appended.
                    NetworkSender.instance().sendCommand(new StringBuffer().append("ops lockchat ").append(GameScreen.selectedUnit.name).toString());
                    break;
                }
                break;
            case 54:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendTrade((byte)0, GameScreen.selectedUnit.id, (byte)n2);
                    break;
                }
                break;
            case 55:
                GameScreen.chatVisible = !GameScreen.chatVisible;
                Layout.updateChat();
                break;
            case 56:
                if (n2 >= 0 && n2 < GameMidlet.serverHosts.length) {
                    break;
                }
                break;
            case 57: {
                final PanelScreen panelScreen = new PanelScreen();
                panelScreen.open();
                GameState.openPanel(panelScreen);
                break;
            }
            case 58:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendPlayerAction((byte)2, GameScreen.selectedUnit.id, GameScreen.selectedUnit.type);
                    break;
                }
                break;
            case 59:
                NetworkSender.instance().sendSystem((byte)(-91), (byte)0);
                break;
            case 60:
                GameScreen.hideOthers = !GameScreen.hideOthers;
                break;
            case 61:
                GameScreen.hideMonsters = !GameScreen.hideMonsters;
                break;
            case 62:
                // Picks the third argument from autoState: 63 to 65 gives 1, 66 to 87 gives 2, and
                // any other value gives 0. Auto-attack is then turned off, which also clears the
                // focus menu.
                if (GameScreen.player.autoState >= 63 && GameScreen.player.autoState <= 65) {
                    NetworkSender.instance().sendCamera((byte)1, (byte)1, (byte)1);
                }
                else if (GameScreen.player.autoState >= 66 && GameScreen.player.autoState <= 87) {
                    NetworkSender.instance().sendCamera((byte)1, (byte)1, (byte)2);
                }
                else {
                    NetworkSender.instance().sendCamera((byte)1, (byte)1, (byte)0);
                }
                GameState.screen.setAutoAttack(false);
                break;
            case 63:
                // Replaces any existing controller with one built from the player's auto data.
                GameState.autoControl = new AutoController(GameScreen.player.autoData);
                break;
            case 64:
                if (GameScreen.selectedUnit != null) {
                    NetworkSender.instance().sendReport((byte)19, "", GameScreen.selectedUnit.id, (byte)0);
                    break;
                }
                break;
            case 65:
                NetworkSender.instance().sendNotice((byte)3);
                break;
            default:
                break;
        }
    }
    
    /**
     * One item per server name, using code 56 with the server index as argument, each with the
     * server icon.
     */
    private void buildServerMenu() {
        final ObjectList objectList = new ObjectList();
        for (int i = 0; i < GameMidlet.serverNames.length; ++i) {
            final MenuItem menuItem = new MenuItem(GameMidlet.serverNames[i], 56, i, this);
            menuItem.setSprite(BaseHandler.serverIcon, 1, 7, 2);
            objectList.add(menuItem);
        }
        GameState.dialogs.show(objectList, 2, GameText.textRegion);
    }
    
    /**
     * One item per chat channel, using code 50 with the channel index, which case 50 uses to look
     * up the channel text.
     */
    private ObjectList buildChannelMenu() {
        final ObjectList objectList = new ObjectList();
        for (int i = 0; i < GameText.chatChannels.length; ++i) {
            final MenuItem menuItem = new MenuItem(GameText.chatChannels[i], 50, i, this);
            objectList.add(menuItem);
        }
        return objectList;
    }
    
    /**
     * One item per language, using code 51 with the index. Case 51 checks the index against the
     * same array.
     */
    private ObjectList buildLanguageMenu() {
        final ObjectList objectList = new ObjectList();
        for (int i = 0; i < GameText.languages.length; ++i) {
            final MenuItem menuItem = new MenuItem(GameText.languages[i], 51, i, this);
            objectList.add(menuItem);
        }
        return objectList;
    }
    
    /**
     * Rebuilds the toggle items on every call so that each label's On/Off prefix and highlight
     * match the current flags. The order is: name label, auto-play, quest, block list, names
     * toggle, music (only while Player.hpDisplay >= 0), sound, chat lock, then the menuAuto and
     * menuCamera toggles.
     */
    private ObjectList buildMainMenu() {
        final ObjectList objectList = new ObjectList();
        this.menuFlagOn = new MenuItem(new StringBuffer().append(GameText.textOff).append(GameText.textQuest).toString(), 25, this);
        if (Player.tradeOpen) {
            this.menuFlagOn.label = new StringBuffer().append(GameText.textOnPrefix).append(GameText.textQuest).toString();
            this.menuFlagOn.highlighted = true;
        }
        this.menuWhisper = new MenuItem(new StringBuffer().append(GameText.textOff).append(GameText.textAutoPlay).toString(), 18, this);
        if (Player.inviteOpen) {
            this.menuWhisper.label = new StringBuffer().append(GameText.textOnPrefix).append(GameText.textAutoPlay).toString();
            this.menuWhisper.highlighted = true;
        }
        if (GameScreen.showNames) {
            this.menuSetting.label = new StringBuffer().append(GameText.textOnPrefix).append(GameText.textLanguage).toString();
        }
        else {
            this.menuSetting.label = new StringBuffer().append(GameText.textOff).append(GameText.textLanguage).toString();
        }
        final MenuItem menuPartyItem = new MenuItem(GameText.textNameLabel, 19, this);
        objectList.add(menuPartyItem);
        objectList.add(this.menuWhisper);
        objectList.add(this.menuFlagOn);
        objectList.add(this.menuCode);
        objectList.add(this.menuSetting);
        // The sound item carries argument 1 when the current setting is 0 and 0 otherwise, so case
        // 44 sends the opposite of the current value. The music item below follows the same rule
        // for case 45.
        this.menuNoticeOn = new MenuItem(new StringBuffer().append(GameText.textOnPrefix).append(GameText.textSound).toString(), 44, 1, this);
        if (GameScreen.player.soundSetting != 0) {
            this.menuNoticeOn = new MenuItem(new StringBuffer().append(GameText.textOff).append(GameText.textSound).toString(), 44, 0, this);
        }
        if (Player.hpDisplay >= 0) {
            this.menuSafeMode = new MenuItem(new StringBuffer().append(GameText.textOnPrefix).append(GameText.textMusicOn).toString(), 45, 1, this);
            if (GameScreen.player.musicSetting != 0) {
                this.menuSafeMode = new MenuItem(new StringBuffer().append(GameText.textOff).append(GameText.textMusicOn).toString(), 45, 0, this);
            }
            objectList.add(this.menuSafeMode);
        }
        objectList.add(this.menuNoticeOn);
        if (GameScreen.chatVisible) {
            this.menuBlock.label = new StringBuffer().append(GameText.textOnPrefix).append(GameText.textChatLock).toString();
        }
        else {
            this.menuBlock.label = new StringBuffer().append(GameText.textOff).append(GameText.textChatLock).toString();
        }
        objectList.add(this.menuBlock);
        if (GameScreen.hideOthers) {
            this.menuAuto.label = new StringBuffer().append(GameText.textOnPrefix).append(GameText.textAuto).toString();
        }
        else {
            this.menuAuto.label = new StringBuffer().append(GameText.textOff).append(GameText.textAuto).toString();
        }
        objectList.add(this.menuAuto);
        if (GameScreen.hideMonsters) {
            this.menuCamera.label = new StringBuffer().append(GameText.textOnPrefix).append(GameText.textCamera).toString();
        }
        else {
            this.menuCamera.label = new StringBuffer().append(GameText.textOff).append(GameText.textCamera).toString();
        }
        objectList.add(this.menuCamera);
        return objectList;
    }
    
    /**
     * Replaces the items of the open menu panel so a toggle's new state shows at once.
     */
    private void refreshMainMenu() {
        GameState.menuPanel.setItems(this.buildMainMenu());
    }
    
    /**
     * Stops the player before returning the list. The skill item appears only with a party, and
     * the money item only when the player has group info.
     */
    public final ObjectList buildSideMenu() {
        GameScreen.player.stopAll();
        final ObjectList objectList = new ObjectList();
        objectList.add(this.menuInventory);
        objectList.add(this.menuQuest);
        objectList.add(this.menuRecruit);
        objectList.add(this.menuPresent);
        objectList.add(this.menuAlert);
        objectList.add(this.menuLeaveRoom);
        objectList.add(this.menuRate);
        objectList.add(this.menuSound);
        objectList.add(this.menuReport);
        if (Player.party.size() > 0) {
            objectList.add(this.menuSkill);
        }
        if (GameScreen.player.groupInfo != null) {
            objectList.add(this.menuMoney);
        }
        objectList.add(this.menuFlag);
        objectList.add(this.menuMail);
        objectList.add(this.menuExtra);
        objectList.add(this.menuCraft);
        return objectList;
    }
    
    /**
     * Draws one frame. It picks the rain scene, the running world, or a scene-specific renderer
     * from rainMode, Settings.running and Settings.scene. The world path draws layers 0 and 1, the
     * map, under-effects, actors merged with layer 3 by depth, over-effects, layers 4 and 5, and
     * then the HUD. hud.drawLayout runs last on every path.
     */
    public final void renderFrame(final Graphics graphics) {
        GameScreen.shakeX = 0;
        GameScreen.shakeY = 0;
        // Settings.shakeTimer above 100 shakes only vertically, and on reaching 101 it is set to 0
        // and then decremented to -1, which ends the shake. Values from 1 to 100 shake on both
        // axes and count down to 0. For example, 103 gives vertical shake for 3 frames and then
        // stops.
        if (Settings.shakeTimer > 0) {
            if (Settings.shakeTimer > 100) {
                GameScreen.shakeY = MathUtil.random(3);
                if (Settings.shakeTimer == 101) {
                    Settings.shakeTimer = 0;
                }
            }
            else {
                GameScreen.shakeY = MathUtil.random(3);
                GameScreen.shakeX = MathUtil.randomBetween(0, 2);
            }
            --Settings.shakeTimer;
        }
        // The shake offset is applied first, then the camera offset, so everything after this
        // point is drawn in world coordinates.
        graphics.translate(GameScreen.shakeX, GameScreen.shakeY);
        graphics.translate(-Camera.view.x, -Camera.view.y);
        if (GameScreen.rainMode == 0) {
            if (Settings.running) {
                final Graphics graphics2 = graphics;
                final GameScreen gameScreen = this;
                if (GameState.weather != null) {
                    GameState.weather.draw(graphics);
                }
                for (int n2 = 0; n2 < GameScreen.bossList.size(); ++n2) {
                    ((Particle)GameScreen.bossList.get(n2)).draw(graphics2, Camera.view.x);
                }
                renderLayer(graphics2, 0);
                renderLayer(graphics2, 1);
                GameState.world.draw(graphics2);
                // A full selection tints the whole world area (world width and height times 24).
                // Otherwise a rectangle is filled only when selW is positive.
                if (gameScreen.hasSelection) {
                    graphics2.fillOverlay(0, 0, GameState.world.width * 24, GameState.world.height * 24, gameScreen.selColor);
                }
                else if (gameScreen.selW > 0) {
                    graphics2.fillRectColor(gameScreen.selX, gameScreen.selY, gameScreen.selW, gameScreen.selH, gameScreen.selColor);
                }
                if (GameState.weather != null) {
                    GameState.weather.drawFront(graphics2);
                }
                if (GameScreen.autoController != null) {
                    GameScreen.autoController.drawUnder(graphics2);
                }
                // Only layer-0 smoke is drawn here. The sheet frame is group * 3 + frame, so group
                // 1 at frame 2 draws frame 5.
                for (int n3 = 0; n3 < GameScreen.rainBlobs.size(); ++n3) {
                    final MapObject2 mapObject3 = (MapObject2)GameScreen.rainBlobs.get(n3);
                    if (mapObject3.layer == 0) {
                        BaseHandler.effectSheet.draw(mapObject3.group * 3 + mapObject3.frame, mapObject3.x, mapObject3.y, mapObject3.kind, 3, graphics2);
                    }
                }
                Config.drawOverlay(graphics2);
                // In scene 10 outside multiplayer, the icon image is loaded once on first need. It
                // is then drawn twice beside each living actor's head, on either side, with
                // transforms 0 and 2.
                if (Settings.scene == 10 && !GameState.multiplayer) {
                    for (int n4 = 0; n4 < GameScreen.players.size(); ++n4) {
                        final Actor actor2 = (Actor)GameScreen.players.get(n4);
                        if (actor2.isAlive() && !actor2.iconHidden) {
                            if (Config.icon == null) {
                                Config.icon = CharInfo.load("/interface/lol11.png");
                                Config.icon.prepare();
                            }
                            graphics2.drawImage(Config.icon, 0, 0, Config.icon.width, Config.icon.height, 0, actor2.headX - Config.icon.width / 2, actor2.headY, 3);
                            graphics2.drawImage(Config.icon, 0, 0, Config.icon.width, Config.icon.height, 2, actor2.headX + Config.icon.width / 2, actor2.headY, 3);
                        }
                    }
                }
                renderLayer(graphics2, 2);
                // Effects of kind -1 and the back part of quest markers are drawn before actors,
                // so actors cover them.
                if (GameScreen.hideOthers) {
                    for (int n5 = 0; n5 < GameScreen.effects.size(); ++n5) {
                        final Trigger trigger3 = (Trigger)GameScreen.effects.get(n5);
                        if (trigger3 != null && (GameScreen.hideOthers || (trigger3.owner != null && trigger3.owner.id == GameScreen.player.id)) && trigger3.kind == -1 && !trigger3.removed && !trigger3.idle) {
                            trigger3.draw(graphics2);
                        }
                    }
                    for (int n6 = 0; n6 < GameScreen.pendingPoints.size(); ++n6) {
                        final QuestEvent questEvent = (QuestEvent)GameScreen.pendingPoints.get(n6);
                        if (questEvent != null) {
                            questEvent.drawBack(graphics2);
                        }
                    }
                }
                // Merges the y-sorted actors with the layer-3 sprites, which are assumed already
                // sorted, drawing whichever is further back first. Both sentinels are set to y
                // 10000 so the finished list loses every comparison, and the loop drains the other
                // one.
                MathUtil.sortByY(GameScreen.players);
                gameScreen.playerIndex = 0;
                gameScreen.spriteIndex = 0;
                gameScreen.dummyPlayer.y = 10000;
                GameScreen.sentinelSprite.y = 10000;
                // Draw players and layer-3 sprites merged in depth order.
                while (gameScreen.playerIndex < GameScreen.players.size() || gameScreen.spriteIndex < Settings.layers[3].size()) {
                    try {
                        gameScreen.currentPlayer = gameScreen.dummyPlayer;
                        GameScreen.currentSprite = GameScreen.sentinelSprite;
                        if (gameScreen.playerIndex < GameScreen.players.size()) {
                            gameScreen.currentPlayer = (Actor)GameScreen.players.get(gameScreen.playerIndex);
                        }
                        if (gameScreen.spriteIndex < Settings.layers[3].size()) {
                            GameScreen.currentSprite = (Sprite)Settings.layers[3].get(gameScreen.spriteIndex);
                        }
                        // A sprite is drawn first when the actor's bottom (y + depth) is at or
                        // below the sprite's line: sprite.y for kind 1, sprite.y + Settings.offset
                        // for other kinds. For example, an actor at y 200 with depth 10 and a
                        // kind-0 sprite at y 190 with offset 15 gives 210 >= 205, so the sprite
                        // goes first.
                        if (GameScreen.currentSprite != null && (GameScreen.currentSprite.kind == 1 || gameScreen.currentPlayer.y + gameScreen.currentPlayer.depth >= GameScreen.currentSprite.y + Settings.offset) && (GameScreen.currentSprite.kind != 1 || gameScreen.currentPlayer.y + gameScreen.currentPlayer.depth >= GameScreen.currentSprite.y)) {
                            ++gameScreen.spriteIndex;
                            if (GameScreen.currentSprite.isActive()) {
                                GameScreen.currentSprite.draw(graphics2);
                            }
                            continue;
                        }
                        ++gameScreen.playerIndex;
                        // A null sprite entry cannot be compared, so its index is stepped past
                        // while the actor is drawn.
                        if (GameScreen.currentSprite == null) {
                            ++gameScreen.spriteIndex;
                        }
                        final Actor currentPlayer = gameScreen.currentPlayer;
                        // In multiplayer, only the target and actors within 120 of the player get
                        // a full draw. Farther actors get only their shadow, and null entries fall
                        // through to the draw check, which rejects them.
                        if (!GameState.multiplayer || currentPlayer == null || (GameScreen.target != null && currentPlayer == GameScreen.target) || Actor.distance(currentPlayer.x, currentPlayer.y, GameScreen.player.x, GameScreen.player.y) < 120) {
                            if (isDrawable(gameScreen.currentPlayer)) {
                                // Other type-0 actors use the cheaper drawSimple while
                                // hideMonsters is false.
                                if (gameScreen.currentPlayer.id != GameScreen.player.id && gameScreen.currentPlayer.type == 0 && !GameScreen.hideMonsters) {
                                    gameScreen.currentPlayer.drawSimple(graphics2);
                                    continue;
                                }
                                gameScreen.currentPlayer.draw(graphics2);
                            }
                            continue;
                        }
                        gameScreen.currentPlayer.drawShadow(graphics2);
                    }
                    catch (Exception ex3) {}
                }
                if (GameScreen.trainingPlan != null) {
                    GameScreen.trainingPlan.draw(graphics2);
                }
                // Markers bob along their direction: the offset is (frame % 6) times dx and dy, so
                // frame 14 shifts a marker by 2 * dx and 2 * dy.
                for (int n7 = 0; n7 < Settings.markers.size(); ++n7) {
                    final MapObject2 mapObject4 = (MapObject2)Settings.markers.get(n7);
                    graphics2.drawImage(BaseHandler.arrowImage, 0, 0, 12, 16, Settings.markerTransforms[mapObject4.kind], mapObject4.x + GameState.frame % 6 * mapObject4.dx, mapObject4.y + GameState.frame % 6 * mapObject4.dy, 3);
                    BaseHandler.drawLabel(graphics2, mapObject4.label, mapObject4.labelX + GameState.frame % 6 * mapObject4.dx, mapObject4.labelY + GameState.frame % 6 * mapObject4.dy, mapObject4.age);
                }
                if (GameScreen.hideOthers) {
                    for (int n8 = 0; n8 < GameScreen.effects.size(); ++n8) {
                        final Trigger trigger4 = (Trigger)GameScreen.effects.get(n8);
                        if (trigger4 != null && (GameScreen.hideOthers || (trigger4.owner != null && trigger4.owner.id == GameScreen.player.id)) && trigger4.kind == 0 && !trigger4.removed && !trigger4.idle) {
                            trigger4.draw(graphics2);
                        }
                    }
                    for (int n9 = 0; n9 < GameScreen.pendingPoints.size(); ++n9) {
                        final QuestEvent questEvent2 = (QuestEvent)GameScreen.pendingPoints.get(n9);
                        if (questEvent2 != null) {
                            questEvent2.draw(graphics2);
                        }
                    }
                    // Numbers are drawn in two passes so that kind 1 always lands on top of kind
                    // 0.
                    for (int n10 = 0; n10 < GameScreen.numbers.size(); ++n10) {
                        final Trigger trigger5 = (Trigger)GameScreen.numbers.get(n10);
                        if (trigger5 != null && trigger5.kind == 0 && !trigger5.removed && !trigger5.idle) {
                            trigger5.draw(graphics2);
                        }
                    }
                    for (int n11 = 0; n11 < GameScreen.numbers.size(); ++n11) {
                        final Trigger trigger6 = (Trigger)GameScreen.numbers.get(n11);
                        if (trigger6 != null && trigger6.kind == 1 && !trigger6.removed && !trigger6.idle) {
                            trigger6.draw(graphics2);
                        }
                    }
                }
                if (GameState.minimap != null) {
                    GameState.minimap.draw(graphics2);
                }
                renderLayer(graphics2, 4);
                renderLayer(graphics2, 5);
                if (GameScreen.hideOthers) {
                    for (int n12 = 0; n12 < GameScreen.effects.size(); ++n12) {
                        final Trigger trigger7 = (Trigger)GameScreen.effects.get(n12);
                        if (trigger7 != null && (GameScreen.hideOthers || (trigger7.owner != null && trigger7.owner.id == GameScreen.player.id)) && trigger7.kind == 1 && !trigger7.removed && !trigger7.idle) {
                            trigger7.draw(graphics2);
                        }
                    }
                }
                // The target's marker (types 0 and 2) and name (types 0 and 1, unless its state is
                // 4) are drawn only in stateMode 0 and while code 1 is not blocked.
                if (!isBlocked((byte)1) && GameScreen.target != null && GameScreen.stateMode == 0) {
                    if (GameScreen.target.type == 0 || GameScreen.target.type == 2) {
                        GameScreen.target.drawAt(graphics2, GameScreen.target.markerType, 1);
                    }
                    if (GameScreen.target.state != 4 && (GameScreen.target.type == 0 || GameScreen.target.type == 1)) {
                        GameScreen.target.drawName(graphics2);
                    }
                }
                if (!isBlocked((byte)2)) {
                    for (int n13 = 0; n13 < GameScreen.players.size(); ++n13) {
                        final Actor actor3 = (Actor)GameScreen.players.get(n13);
                        // The player's own popup is hidden while Player.paused is set.
                        if ((actor3 != GameScreen.player || !Player.paused) && actor3.popup != null) {
                            actor3.popup.draw(graphics2);
                        }
                    }
                }
                Config.drawHud(graphics2, true);
                // The HUD is drawn only while this screen is the current one.
                if (GameState.currentScreen == gameScreen) {
                    if (GameScreen.stateMode == 0) {
                        if (Settings.scene != 3 && !isBlocked((byte)1)) {
                            Config.drawBottom(graphics2);
                        }
                        GameState.renderOverlay(graphics2);
                        // The corner widget needs the main screen current, a scene other than 3,
                        // nothing blocked, and no menu panel or overlay showing.
                        if (GameState.currentScreen == GameState.screen && Settings.scene != 3 && !isBlocked((byte)1) && !GameState.menuPanel.open && GameState.overlay == null && GameState.pendingOverlay == null) {
                            Config.drawFloat(graphics2, 0, 0);
                            GameScreen.hud.drawCorner(graphics2);
                            Config.drawFloatEnd(graphics2);
                        }
                        // Scene 3 shows a 100-wide HP bar centred just left of the middle (centerX
                        // - 47), one eighth down the screen, with the status text 10 pixels above
                        // it.
                        if (Settings.scene == 3) {
                            Config.drawHpBar(graphics2, Settings.hpValue, Settings.hpMax, Display.centerX - 47, Display.height / 8, 100, 12, 15);
                            MessageType.font.drawCenter(graphics2, Player.statusText, Display.centerX, Display.height / 8 - 10, 2);
                        }
                        else if (!isBlocked((byte)1)) {
                            if (!GameScreen.dragMode) {
                                Config.drawTargetBar(graphics2);
                                // Small screens draw the chat without the flag that larger screens
                                // pass as true.
                                boolean b = true;
                                if (GameState.smallScreen) {
                                    b = false;
                                }
                                Config.drawChat(graphics2, 3, 3 + GameScreen.shakeAmount, b, MessageType.normal);
                            }
                            else {
                                Config.drawSelection(graphics2, GameScreen.player, GameScreen.clearAll);
                            }
                        }
                    }
                    else if (GameState.currentScreen == GameState.screen && !GameState.menuPanel.open && GameState.overlay == null) {
                        GameState.renderOverlay(graphics2);
                        Config.drawSmall(graphics2);
                        if (GameState.compact) {
                            gameScreen.drawPanel(graphics2);
                        }
                    }
                    GameState.renderOverlay(graphics2);
                    if (!isBlocked((byte)1)) {
                        GameScreen.hud.drawTouch(graphics2);
                    }
                    if (GameState.overlay == null && GameState.pendingOverlay == null && !GameState.menuPanel.open) {
                        if (GameState.compact) {
                            gameScreen.drawPanel(graphics2);
                        }
                        else {
                            gameScreen.drawTop(graphics2);
                        }
                    }
                    Config.drawHint(graphics2);
                    if (Config.pendingHint == null) {
                        Config.drawChat(graphics2, Display.centerX - Config.barWidth / 2, 0 + GameScreen.shakeAmount, false, Config.barIcon);
                    }
                    // Each boss panel sits at the right edge, 2 pixels in. Its icon cycles through
                    // three frames, changing every 3 frames: 12 to 14 for kind 0 and 15 to 17 for
                    // other kinds. Two 44-wide bars follow, 13 and 18 pixels below the panel's
                    // top.
                    if (!isBlocked((byte)1)) {
                        for (int n14 = 0; n14 < GameScreen.bossList.size(); ++n14) {
                            final Particle particle = (Particle)GameScreen.bossList.get(n14);
                            int top = particle.top + GameScreen.shakeAmount;
                            final int left = Display.width - particle.width - 2;
                            final int width = MessageType.font.width(particle.label);
                            BaseHandler.drawPanel(graphics2, left, top - 1, particle.width, 26);
                            if (particle.kind == 0) {
                                BaseHandler.iconSheet.draw(12 + GameState.frame / 3 % 3, left + particle.width / 2 - width / 2 - 4, top + 6, 0, 3, graphics2);
                            }
                            else {
                                BaseHandler.iconSheet.draw(15 + GameState.frame / 3 % 3, left + particle.width / 2 - width / 2 - 4, top + 6, 0, 3, graphics2);
                            }
                            BaseHandler.drawLabel(graphics2, particle.label, left + particle.width / 2 + 6, top, 2);
                            top += 13;
                            Config.drawBar(graphics2, (byte)1, particle.valueA, particle.valueB, left + (particle.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
                            top += 5;
                            Config.drawBar(graphics2, (byte)2, particle.valueC, particle.valueD, left + (particle.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
                        }
                    }
                }
            }
            else {
                // When the world is not running, a scene-specific renderer draws instead: scene 5,
                // 8 or 12.
                if (Settings.scene == 5) {
                    SceneState.draw(graphics);
                }
                if (Settings.scene == 8) {
                    Battle.draw(graphics);
                }
                if (Settings.scene == 12) {
                    HelpScreen.draw(graphics);
                }
            }
        }
        else {
            // Rain scene. It draws a backdrop, a thick band centred three quarters down the screen
            // with a thinner inner band, and two border strips on each side. For example, with a
            // height of 320 and halfHeight 53, the band covers 187 to 293 and the inner band 214
            // to 267.
            graphics.setColor(-13499120);
            graphics.fillRect(Camera.view.x, Camera.view.y, Display.width, Display.height);
            graphics.setColor(-697986);
            graphics.fillRect(Camera.view.x, Camera.view.y + Display.height / 4 * 3 - GameScreen.halfHeight, Display.width, GameScreen.halfHeight << 1);
            graphics.setColor(-690283);
            graphics.fillRect(Camera.view.x, Camera.view.y + Display.height / 4 * 3 - GameScreen.halfHeight / 2, Display.width, GameScreen.halfHeight);
            graphics.setColor(-3534275);
            graphics.fillRect(Camera.view.x, Camera.view.y + Display.height / 4 * 3 - GameScreen.halfHeight - 8, Display.width, 8);
            graphics.fillRect(Camera.view.x, Camera.view.y + Display.height / 4 * 3 + GameScreen.halfHeight, Display.width, 8);
            graphics.setColor(-5238730);
            graphics.fillRect(Camera.view.x, Camera.view.y + Display.height / 4 * 3 - GameScreen.halfHeight - 12, Display.width, 4);
            graphics.fillRect(Camera.view.x, Camera.view.y + Display.height / 4 * 3 + GameScreen.halfHeight + 8, Display.width, 4);
            graphics.setColor(-814166);
            // Draws one-pixel lines every 12 pixels across the band and its borders, from 12 above
            // the band to 12 below it.
            for (int i = Display.height / 4 * 3 - GameScreen.halfHeight - 12; i < Display.height / 4 * 3 + GameScreen.halfHeight + 12; i += 12) {
                graphics.fillRect(Camera.view.x, Camera.view.y + i, Display.width, 1);
            }
            for (int j = 0; j < GameScreen.rainDrops.size(); ++j) {
                final MapObject2 mapObject2 = (MapObject2)GameScreen.rainDrops.get(j);
                // Only drops of kind 0 or 1 are drawn. Other kinds still move, but stay invisible.
                if (mapObject2.kind <= 1) {
                    graphics.setColor(mapObject2.color);
                    graphics.fillRect(Camera.view.x + mapObject2.x - mapObject2.width / 2, Camera.view.y + mapObject2.y - mapObject2.height / 2, mapObject2.width, mapObject2.height);
                }
            }
            for (int k = 0; k < GameScreen.effects.size(); ++k) {
                final Trigger trigger = (Trigger)GameScreen.effects.get(k);
                // Only effects aimed at the player are drawn here: kind -1 before the actors, and
                // kind 0 or above after them.
                if (trigger != null && trigger.target != null && trigger.target == GameScreen.player && trigger.kind == -1 && !trigger.removed && !trigger.idle) {
                    trigger.draw(graphics);
                }
            }
            MathUtil.sortByY(GameScreen.players);
            for (int l = 0; l < GameScreen.players.size(); ++l) {
                final Actor actor = (Actor)GameScreen.players.get(l);
                // Dead actors are skipped. Others are drawn only while visible, except the player,
                // who is always drawn.
                if (!actor.dead && (actor.visible || actor == GameScreen.player)) {
                    actor.draw(graphics);
                }
            }
            for (int n = 0; n < GameScreen.effects.size(); ++n) {
                final Trigger trigger2 = (Trigger)GameScreen.effects.get(n);
                if (trigger2 != null && trigger2.target != null && trigger2.target == GameScreen.player && trigger2.kind >= 0 && !trigger2.removed && !trigger2.idle) {
                    trigger2.draw(graphics);
                }
            }
        }
        GameScreen.hud.drawLayout(graphics);
    }
    
    /**
     * Null is never drawable. An idle actor counts as drawable even when it is not alive.
     * Otherwise the answer is whether it is alive.
     */
    private static boolean isDrawable(final Actor actor) {
        if (actor == null) {
            return false;
        }
        if (Actor.isIdle(actor)) {
            return true;
        }
        return actor.isAlive();
    }
    
    /**
     * Draws the active sprites of one layer in list order. It writes the shared currentSprite
     * field on the way.
     */
    private static void renderLayer(final Graphics graphics, final int n) {
        for (int i = 0; i < Settings.layers[n].size(); i++) {
            GameScreen.currentSprite = (Sprite)Settings.layers[n].get(i);
            if (GameScreen.currentSprite.isActive()) {
                GameScreen.currentSprite.draw(graphics);
            }
        }
    }
    
    /**
     * Advances one tick. It drains the movement and hit queues, updates actors, quest markers and
     * effects, places the camera, and promotes staged effects. It then ages smoke and rain, runs
     * the tutorial timer and a 4000-frame resource schedule. When the world is not running, only
     * the scene updates for scenes 5, 8 and 12 run.
     */
    public final void updateGame() {
        if (!Settings.running) {
            if (Settings.scene == 5) {
                SceneState.update();
            }
            if (Settings.scene == 8) {
                Battle.update();
                // Movement records are still applied during scenes 8 and 12, oldest first, so
                // actors keep their places while the scene runs.
                while (0 < GameScreen.objectMoves.size()) {
                    final Effect effect = (Effect)GameScreen.objectMoves.get(0);
                    if (!effect.done) {
                        handleSpawnPacket(effect);
                    }
                    GameScreen.objectMoves.removeAt(0);
                }
            }
            if (Settings.scene == 12) {
                HelpScreen.update();
                while (0 < GameScreen.objectMoves.size()) {
                    final Effect effect = (Effect)GameScreen.objectMoves.get(0);
                    if (!effect.done) {
                        handleSpawnPacket(effect);
                    }
                    GameScreen.objectMoves.removeAt(0);
                }
            }
            return;
        }
        if (GameState.minimap != null) {
            GameState.minimap.update();
        }
        for (int i = 0; i < GameScreen.bossList.size(); ++i) {
            ((Particle)GameScreen.bossList.get(i)).update();
        }
        if (Config.slidePosition > -5) {
            Config.slide();
        }
        if (GameState.weather != null) {
            GameState.weather.update();
            GameState.weather.reset();
        }
        for (int j = 0; j < Settings.layers[3].size(); ++j) {
            final Sprite sprite = (Sprite)Settings.layers[3].get(j);
            // Only layer-3 sprites of kind 1 are updated here. Other sprites change only when
            // drawn.
            if (sprite.kind == 1 || sprite.kind == 1) {
                sprite.update();
            }
        }
        // Always handles and removes the record at index 0, so each queued record is seen exactly
        // once. Records already marked done are dropped without effect.
        while (0 < GameScreen.objectMoves.size()) {
            final Effect effect2 = (Effect)GameScreen.objectMoves.get(0);
            if (!effect2.done) {
                handleSpawnPacket(effect2);
            }
            GameScreen.objectMoves.removeAt(0);
        }
        try {
            while (0 < GameScreen.objectFires.size()) {
                final Packet packet = (Packet)GameScreen.objectFires.get(0);
                try {
                    // While DebugFlags.running is false, the loop stops and leaves the queue as it
                    // is, to be tried again on a later tick.
                    if (!DebugFlags.running) {
                        break;
                    }
                    // Packet layout: short id, byte kind, int hp, int maxHp, short attack id and
                    // byte entry count. Each entry then holds a short and a byte for the position,
                    // an int, a second int only when packet.kind is 0, another int, a byte count n
                    // and n triples of shorts.
                    final short short1 = packet.stream().readShort();
                    final byte byte1 = packet.stream().readByte();
                    final Actor find = Actor.find((int)short1, byte1);
                    // A packet for an unknown actor, or one 240 or more units away in multiplayer,
                    // is removed without being applied, so later packets are still processed.
                    if (find == null || (GameState.multiplayer && GameScreen.player != find && Actor.distance(GameScreen.player.x, GameScreen.player.y, find.x, find.y) >= 240)) {
                        GameScreen.objectFires.removeAt(0);
                        continue;
                    }
                    // The blink starts only when the previous hit timer has run out, so repeated
                    // hits do not restart it. The hit timer itself is reset to 150 every time.
                    if (find.hitTimer <= 0) {
                        find.blink = 20;
                    }
                    find.hitTimer = 150;
                    find.hp = packet.stream().readInt();
                    find.maxHp = packet.stream().readInt();
                    final short short2 = packet.stream().readShort();
                    final byte byte2 = packet.stream().readByte();
                    // A packet with zero or fewer entries still updates hp and maxHp, but adds no
                    // hit.
                    if (byte2 <= 0) {
                        GameScreen.objectFires.removeAt(0);
                        continue;
                    }
                    final ObjectList list = new ObjectList();
                    for (int n2 = 0; n2 < byte2; ++n2) {
                        final short short3 = packet.stream().readShort();
                        final byte byte3 = packet.stream().readByte();
                        final ScreenPos screenPos = new ScreenPos(short3, byte3);
                        final int int1 = packet.stream().readInt();
                        int int2 = 0;
                        if (packet.kind == 0) {
                            int2 = packet.stream().readInt();
                        }
                        final int int3 = packet.stream().readInt();
                        final byte byte4 = packet.stream().readByte();
                        screenPos.xs = new int[byte4];
                        screenPos.ys = new int[byte4];
                        screenPos.hs = new int[byte4];
                        for (int n3 = 0; n3 < byte4; ++n3) {
                            screenPos.xs[n3] = packet.stream().readShort();
                            screenPos.ys[n3] = packet.stream().readShort();
                            screenPos.hs[n3] = packet.stream().readShort();
                        }
                        // The third value read is passed second. For packets whose kind is not 0,
                        // the int that is read only for kind 0 stays 0 and is passed last.
                        screenPos.setOffsets(int1, int3, int2);
                        list.add(screenPos);
                    }
                    find.addHit(new AttackInfo((short)(-1), short2), list);
                }
                catch (Exception ex) {}
                GameScreen.objectFires.removeAt(0);
            }
        }
        catch (Exception ex2) {}
        for (int l = 0; l < GameScreen.players.size(); ++l) {
            final Actor actor = (Actor)GameScreen.players.get(l);
            // Living actors update and store their bottom edge, y + depth, which the depth merge
            // in renderFrame uses.
            if (actor != null && !actor.dead) {
                actor.update();
                actor.bottom = actor.y + actor.depth;
                if (actor.type == 0) {
                    if (isDrawable(actor)) {
                        actor.idleTicks = 0;
                    }
                    else {
                        ++actor.idleTicks;
                        if (actor.idleTicks >= 1000) {
                            actor.dead = true;
                        }
                    }
                    if (GameScreen.dragMode && actor != GameScreen.player && GameScreen.clearAll == null) {
                        GameScreen.clearAll = actor;
                    }
                }
            }
            else if (GameState.multiplayer) {
                GameScreen.players.removeAt(l);
                --l;
            }
            else if (actor != null && actor.fade > 0) {
                --actor.fade;
                actor.update();
                actor.bottom = actor.y + actor.depth;
            }
            else {
                GameScreen.players.removeAt(l);
                --l;
            }
        }
        for (int n4 = 0; n4 < GameScreen.pendingPoints.size(); ++n4) {
            final QuestEvent questEvent = (QuestEvent)GameScreen.pendingPoints.get(n4);
            if (questEvent != null) {
                questEvent.update();
                if (questEvent.done) {
                    GameScreen.pendingPoints.removeAt(n4);
                }
            }
        }
        // Recounted every tick, so canSpawnMore reflects the previous pass. Null and removed
        // effects are taken out of the list, and the index steps back so none is skipped.
        GameScreen.visibleCount = 0;
        for (int n5 = 0; n5 < GameScreen.effects.size(); ++n5) {
            final Trigger trigger = (Trigger)GameScreen.effects.get(n5);
            if (trigger != null && !trigger.removed) {
                if (!trigger.idle) {
                    ++GameScreen.visibleCount;
                    trigger.update();
                }
            }
            else {
                GameScreen.effects.removeAt(n5);
                --n5;
            }
        }
        for (int n6 = 0; n6 < GameScreen.numbers.size(); ++n6) {
            final Trigger trigger2 = (Trigger)GameScreen.numbers.get(n6);
            if (trigger2 != null && !trigger2.removed && !trigger2.idle) {
                trigger2.update();
            }
        }
        // The timer counts down only while positive. When it reaches 0 and menuLeave holds focus,
        // the focus is released.
        if (GameScreen.shakeTimer > 0 && --GameScreen.shakeTimer == 0 && this.focusMenu == this.menuLeave) {
            this.focusMenu = null;
        }
        if (GameScreen.followMode) {
            Camera.view.follow(GameScreen.anchorX - GameScreen.offsetX, GameScreen.anchorY - GameScreen.offsetY, isTimeMode());
        }
        else if (GameScreen.stateMode == 0) {
            if (!GameScreen.frozen) {
                boolean b = false;
                // While the timer runs and other actors exist, the camera centres on the first
                // actor other than the player; on map 59 it uses the first type-1 actor instead.
                if (GameScreen.shakeTimer > 0 && GameScreen.players.size() > 1) {
                    for (int n7 = 0; n7 < GameScreen.players.size(); ++n7) {
                        final Actor actor2 = (Actor)GameScreen.players.get(n7);
                        if (GameState.world.mapId == 59) {
                            if (actor2.type == 1) {
                                Camera.view.center(actor2.x - Display.width / 2, actor2.y - (Display.height / 3 << 1));
                                b = true;
                                break;
                            }
                        }
                        else if (actor2 != GameScreen.player) {
                            Camera.view.center(actor2.x - Display.width / 2, actor2.y - (Display.height / 3 << 1));
                            b = true;
                            break;
                        }
                    }
                    // The leave item is built once per shake, outside map 59, and given focus. A
                    // decorated copy then replaces menuLeave.
                    if (this.menuLeave == null && GameState.world.mapId != 59) {
                        this.menuLeave = new MenuItem(GameText.textCancel, 47, this);
                        GameState.screen.focusMenu = GameState.screen.menuLeave;
                        GameState.screen.menuLeave = BaseHandler.decorate(GameState.screen.menuLeave, 0);
                    }
                }
                // Default view: the player sits two thirds down the screen. For example, a height
                // of 320 puts the player at 212. Scene 7 uses four fifths, which gives 256 for the
                // same height.
                if (!b) {
                    if (Settings.scene == 7) {
                        Camera.view.center(GameScreen.player.x - Display.width / 2, GameScreen.player.y - (Display.height / 5 << 2));
                    }
                    else {
                        Camera.view.center(GameScreen.player.x - Display.width / 2, GameScreen.player.y - (Display.height / 3 << 1));
                    }
                }
            }
        }
        else if (GameScreen.targetUnit == null) {
            Camera.view.follow(GameScreen.anchorX - GameScreen.offsetX, GameScreen.anchorY - GameScreen.offsetY, isTimeMode());
        }
        else {
            Camera.view.center(GameScreen.targetUnit.x - Display.width / 2, GameScreen.targetUnit.y - (Display.height / 3 << 1));
        }
        Camera.view.apply();
        // A finished target is dropped together with its focus menu.
        if (GameScreen.target != null && GameScreen.target.isFinished()) {
            GameScreen.target = null;
            this.focusMenu = null;
        }
        // Only the entries queued before this pass are taken, so effects added during the pass
        // wait for the next tick. A done effect goes into the first free slot of effects, or is
        // appended; one that is not done is discarded.
        final int pending = GameScreen.effectTams.size();
        for (int q = 0; q < pending; ++q) {
            final Trigger trigger3 = (Trigger)GameScreen.effectTams.get(0);
            if (trigger3.isDone()) {
                final int firstFree = findFirstFree(GameScreen.effects);
                if (firstFree == GameScreen.effects.size()) {
                    GameScreen.effects.add(trigger3);
                }
                else {
                    GameScreen.effects.insert(trigger3, firstFree);
                }
            }
            GameScreen.effectTams.removeAt(0);
        }
        Config.updateTouch();
        Config.updateFloat();
        Config.updateCursor();
        if (GameScreen.trainingPlan != null) {
            GameScreen.trainingPlan.update();
        }
        if (GameScreen.autoController != null) {
            GameScreen.autoController.tick();
        }
        // Every blob ages, but only layer-0 blobs change frame or expire. Frame 1 starts at
        // (lifetime / 6) * 4 and frame 2 at (lifetime / 6) * 5. For lifetime 18 that is 12 and 15.
        // The blob is removed at 18 if more than 20 blobs exist, and otherwise at 28, once the age
        // passes 1.5 times the lifetime. Any blob is removed at 100.
        for (int n8 = 0; n8 < GameScreen.rainBlobs.size(); ++n8) {
            final MapObject2 mapObject2 = (MapObject2)GameScreen.rainBlobs.get(n8);
            final MapObject2 mapObject3 = mapObject2;
            ++mapObject2.age;
            if (mapObject3.layer == 0) {
                if (mapObject3.age == mapObject3.lifetime / 6 << 2) {
                    mapObject3.frame = 1;
                }
                if (mapObject3.age == mapObject3.lifetime / 6 * 5) {
                    mapObject3.frame = 2;
                }
                if ((mapObject3.age >= mapObject3.lifetime && GameScreen.rainBlobs.size() > 20) || mapObject3.age > mapObject3.lifetime + mapObject3.lifetime / 2 || mapObject3.age >= 100) {
                    GameScreen.rainBlobs.remove(mapObject3);
                    --n8;
                }
            }
        }
        // A drop that has left the screen on the left (x < -10) is moved back to the right, up to
        // a quarter of the screen width past the edge. It is given a row by its index, 5 + index *
        // 10 plus a small random shift, and fresh random traits.
        if (GameScreen.rainMode != 0) {
            for (int n9 = 0; n9 < GameScreen.rainDrops.size(); ++n9) {
                final MapObject2 mapObject4 = (MapObject2)GameScreen.rainDrops.get(n9);
                mapObject4.update();
                if (mapObject4.x < -10) {
                    mapObject4.x = Display.width + MathUtil.randomInt(Display.width / 4);
                    mapObject4.y = 5 + n9 * 10 + MathUtil.random(4);
                    initRainDrop(mapObject4);
                }
            }
        }
        // During tutorial step 1, ticks are counted only while this screen is current with no
        // overlay. After 50 such ticks the step ends and the block-list item is activated.
        if (GameState.tutorialStep == 1) {
            if (GameState.overlay == null && GameState.currentScreen == this) {
                ++GameScreen.idleTicks;
            }
            if (GameScreen.idleTicks >= 50) {
                GameState.tutorialStep = 0;
                GameState.screen.menuCode.activate();
            }
        }
        // Runs each stage once per 4000 frames: frame 1000 loads stage 2, 2000 loads stage 3, 2100
        // sends the actor list, 3000 loads stage 4 and 3999 loads stage 1.
        final int n10 = GameState.frame % 4000;
        if (n10 == 3999) {
            loadStage(1);
        }
        else if (n10 == 1000) {
            loadStage(2);
        }
        else if (n10 == 2000) {
            loadStage(3);
        }
        else if (n10 == 3000) {
            loadStage(4);
        }
        else if (n10 == 2100) {
            NetworkSender.instance().sendSpawn(GameScreen.players);
        }
        // While the packet countdown runs, the world refreshes whenever refreshCounter is exactly
        // 1000, which is then reset. When the countdown reaches 10, the world refreshes again and
        // every layer is re-sorted by y.
        if (PacketHandler.countdown > 0) {
            if (Settings.refreshCounter == 1000) {
                Settings.refreshCounter = 0;
                GameState.world.refresh();
            }
            if (--PacketHandler.countdown == 10) {
                GameState.world.refresh();
                for (int n11 = 0; n11 < Settings.layers.length; ++n11) {
                    MathUtil.sortByY(Settings.layers[n11]);
                }
            }
        }
    }
    
    /**
     * New effects are allowed up to 20 visible ones in multiplayer and up to 100 otherwise. With
     * 21 visible in multiplayer, it returns false. The count is from the last tick.
     */
    private static boolean canSpawnMore() {
        return (!GameState.multiplayer || GameScreen.visibleCount <= 20) && GameScreen.visibleCount <= 100;
    }
    
    /**
     * Marks every queued kind-0 record with this id as done, so updateGame skips it. The byte
     * argument is not compared.
     */
    public static void markObjectDone(final short n, final byte b) {
        for (int i = 0; i < GameScreen.objectMoves.size(); ++i) {
            final Effect effect = (Effect)GameScreen.objectMoves.get(i);
            if (n == effect.id && effect.kind == 0) {
                effect.done = true;
            }
        }
    }
    
    /**
     * Swaps the message sets used for the stage and then requests garbage collection. Stages 0 and
     * 1 share a branch that also flags idle effects as removed, so updateGame drops them. Stage 3
     * flags idle number effects, which then stop updating and drawing and are no longer reused by
     * findFirstFree.
     */
    public static void loadStage(final int n) {
        switch (n) {
            case 0:
            case 1: {
                Messages.remove(QuestEvent.sharedCache, 120, false);
                Messages.add(Messages.stageOneMain, 120, false);
                Messages.add(Messages.stageOneSecond, 120, false);
                Messages.add(Messages.stageOneThird, 120, false);
                for (int i = 0; i < GameScreen.effects.size(); ++i) {
                    final Trigger trigger = (Trigger)GameScreen.effects.get(i);
                    if (trigger.idle) {
                        trigger.removed = true;
                    }
                }
                break;
            }
            case 2: {
                Messages.add(Messages.stageTwoMain, 120, false);
                Messages.add(Messages.stageTwoSecond, 120, false);
                // Trims the shared cache with a limit of 240 between the stage-two additions.
                CacheRegistry.trim(CacheRegistry.shared, 240);
                Messages.add(Messages.stageTwoThird, 120, false);
                break;
            }
            case 3: {
                Messages.add(Messages.stageThreeMain, 120, false);
                Messages.add(Messages.stageThreeSecond, 120, false);
                Messages.add(Messages.stageThreeThird, 120, false);
                Messages.add(Messages.stageThreeFourth, 120, false);
                for (int j = 0; j < GameScreen.numbers.size(); ++j) {
                    final Trigger trigger2 = (Trigger)GameScreen.numbers.get(j);
                    if (trigger2.idle) {
                        trigger2.removed = true;
                    }
                }
                break;
            }
            case 4: {
                Messages.add(Messages.stageFourMain, 120, false);
                Messages.add(Messages.stageFourSecond, 120, false);
                Messages.add(Messages.stageFourThird, 120, false);
                Messages.add(Messages.stageFourFourth, 120, false);
                break;
            }
        }
        System.gc();
    }
    
    /**
     * Applies one movement record. An unknown id of kind 1 creates an item actor and sends a
     * pickup. Kinds 0 and 2 create a barrel actor and request its details from the server. Other
     * unknown kinds are ignored. A known actor moves only when the record lies at least its range
     * away from its current destination.
     */
    private static void handleSpawnPacket(final Effect effect) {
        final Actor find = Actor.find((int)effect.id, effect.kind);
        if (find == null) {
            if (effect.kind == 1) {
                final Actor actor;
                final ItemDefLittle itemDefLittle = (ItemDefLittle)(actor = new ItemDefLittle(effect.id, effect.x, effect.y));
                GameScreen.players.add(itemDefLittle);
                NetworkSender.instance().sendItemPickup(effect.id);
                actor.spawnTick = GameState.clock;
                return;
            }
            if (effect.kind == 0 || effect.kind == 2) {
                final Actor actor = new ItemBarrel(effect.id, effect.kind, "", effect.x, effect.y);
                // Picks variant 0 or 2 from a two-way random draw.
                actor.variant = ((MathUtil.randomInt(2) == 0) ? 0 : 2);
                GameScreen.players.add(actor);
                NetworkSender.instance().requestActor(effect.id);
                actor.spawnTick = GameState.clock;
                return;
            }
        }
        else if (Actor.distance(find.destX, find.destY, effect.x, effect.y) >= find.range) {
            // The player's destination is set directly and flagged as moved.
            if (find == GameScreen.player) {
                find.destX = effect.x;
                find.destY = effect.y;
                find.moved = true;
                return;
            }
            // Other actors are skipped while in state 2 or 4, or while owned. A negative wait is
            // replaced by a short delay from 1 to 10 taken from the frame count, and the new
            // position is kept as the next target.
            if (find.state != 2 && find.state != 4 && find.owner == null) {
                if (find.waitTicks < 0) {
                    find.waitTicks = GameState.frame % 10 + 1;
                }
                find.nextX = effect.x;
                find.nextY = effect.y;
            }
        }
    }
    
    /**
     * Reads input for the tick. In stateMode 0 input goes to the player. Otherwise arrow keys pan
     * the free camera, one direction per tick, with key 0 checked first, then 2, 1 and 3. The base
     * class input runs last in both cases.
     */
    public final void handleInput() {
        // While auto-attack is on, key 5 activates the focus menu, which is menuSpectate after
        // setAutoAttack(true).
        if (GameScreen.player.autoAttack && GameState.keyPressed[5] && this.focusMenu != null) {
            GameState.pressKey(5);
            GameState.releaseKey(5);
            this.focusMenu.activate();
        }
        if (GameScreen.stateMode == 0) {
            if (GameScreen.player != null) {
                GameScreen.player.updateInput();
            }
        }
        else {
            boolean b = false;
            if (GameState.isKeyDown(0)) {
                GameScreen.offsetX += 10;
                b = true;
            }
            else if (GameState.isKeyDown(2)) {
                GameScreen.offsetX -= 10;
                b = true;
            }
            else if (GameState.isKeyDown(1)) {
                GameScreen.offsetY += 10;
                b = true;
            }
            else if (GameState.isKeyDown(3)) {
                GameScreen.offsetY -= 10;
                b = true;
            }
            if (b) {
                GameScreen.panelTimer = 40;
                // The first pan key only switches to followMode, anchored at the current view with
                // zero offsets, so the view does not jump.
                if (!GameScreen.followMode) {
                    GameScreen.anchorX = Camera.view.x;
                    GameScreen.anchorY = Camera.view.y;
                    GameScreen.offsetX = 0;
                    GameScreen.offsetY = 0;
                    GameScreen.followMode = true;
                }
                else {
                    // Clamps offsets so that anchor minus offset stays within 0 and the view's
                    // maximum. For example, anchorX 100 and offsetX 110 give -10, so offsetX
                    // becomes 100 and the camera x becomes 0.
                    if (GameScreen.anchorX - GameScreen.offsetX <= 0) {
                        GameScreen.offsetX = GameScreen.anchorX;
                    }
                    if (GameScreen.anchorX - GameScreen.offsetX >= Camera.view.maxX) {
                        GameScreen.offsetX = GameScreen.anchorX - Camera.view.maxX;
                    }
                    if (GameScreen.anchorY - GameScreen.offsetY <= 0) {
                        GameScreen.offsetY = GameScreen.anchorY;
                    }
                    if (GameScreen.anchorY - GameScreen.offsetY >= Camera.view.maxY) {
                        GameScreen.offsetY = GameScreen.anchorY - Camera.view.maxY;
                    }
                }
            }
        }
        super.handleInput();
    }
    
    /**
     * After the base update, the running world updates either the normal or the free-camera HUD
     * overlay, and only while the main screen is current. When the world is not running, scenes 5,
     * 8 and 12 use the scene overlay.
     */
    public final void updateOverlay() {
        super.updateOverlay();
        if (Settings.running) {
            if (GameState.currentScreen == GameState.screen) {
                if (GameScreen.stateMode == 0) {
                    GameScreen.hud.updateOverlayA();
                    return;
                }
                GameScreen.hud.updateOverlayB();
            }
        }
        else if (Settings.scene == 5 || Settings.scene == 8 || Settings.scene == 12) {
            SceneState.updateOverlay();
        }
    }
    
    /**
     * Adds the boat to boats and to layer 3. Passing false skips the sort, so a batch of additions
     * can be sorted once afterwards.
     */
    public static void addObject(final Boat boat, final boolean b) {
        GameScreen.boats.add(boat);
        Settings.layers[3].add(boat);
        if (b) {
            MathUtil.sortByY(Settings.layers[3]);
        }
    }
    
    /**
     * Takes the boat out of both lists that addObject put it in.
     */
    public static void removeObject(final Boat boat) {
        GameScreen.boats.remove(boat);
        Settings.layers[3].remove(boat);
    }
    
    public static void addUnit(final Actor actor) {
        GameScreen.players.add(actor);
    }
    
    public static Sprite createTextSprite(final String s, final String s2) {
        return new Decoder(s2);
    }
    
    /**
     * Marks every actor dead except the player and type-10 actors owned by the player, then
     * empties boats and clears the selection rectangle and tint. Dead actors are removed later by
     * updateGame.
     */
    public static void clearEnemies() {
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            final Actor actor = (Actor)GameScreen.players.get(i);
            if (actor != GameScreen.player && (actor.type != 10 || actor.ownerId != GameScreen.player.id)) {
                actor.dead = true;
            }
        }
        GameScreen.boats.clear();
        GameState.screen.selColor = 0;
        GameState.screen.selX = 0;
        GameState.screen.selY = 0;
        GameState.screen.selW = 0;
        GameState.screen.selH = 0;
        GameState.screen.hasSelection = false;
    }
    
    /**
     * Removes every type-2 actor. The index steps back after each removal so the next entry is not
     * skipped.
     */
    public static void removeDeadUnits() {
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            final Actor actor = (Actor)GameScreen.players.get(i);
            if (actor.type == 2) {
                GameScreen.players.remove(actor);
                --i;
            }
        }
    }
    
    /**
     * Returns the index of the first entry that is idle and not removed, or the list size when
     * there is none. With [busy, idle, busy] it returns 1, and callers insert at that index
     * instead of appending.
     */
    public static int findFirstFree(final ObjectList list) {
        final int size = list.size();
        for (int i = 0; i < list.size(); ++i) {
            final Trigger trigger = (Trigger)list.get(i);
            if (trigger.idle && !trigger.removed) {
                return i;
            }
        }
        return size;
    }
    
    /**
     * Each addEffect overload skips the visible-effect cap for effects tied to the player. Others
     * are dropped once canSpawnMore is false, and accepted ones wait in effectTams until
     * updateGame moves them.
     */
    public static void addEffect(final short n, final int n2, final int n3, final int n4, final int n5, final byte b, final Actor actor) {
        if (actor == GameScreen.player || canSpawnMore()) {
            final TimedEffect timedEffect = new TimedEffect(n, (byte)n2, n3, n4, n5, b, actor);
            GameScreen.effectTams.add(timedEffect);
        }
    }
    
    public static void addEffect(final short n, final int n2, final int n3, final int n4, final byte b, final Actor actor) {
        if (actor == GameScreen.player || canSpawnMore()) {
            final TimedEffect timedEffect = new TimedEffect(n, (byte)n2, n3, n4, b, actor);
            GameScreen.effectTams.add(timedEffect);
        }
    }
    
    public static void addEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6, final byte b, final Actor actor) {
        if (actor == GameScreen.player || canSpawnMore()) {
            final TimedEffect timedEffect = new TimedEffect(n, (byte)n2, n3, n4, n5, n6, b, actor);
            GameScreen.effectTams.add(timedEffect);
        }
    }
    
    public static void addEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor) {
        if (actor == GameScreen.player || canSpawnMore()) {
            final TimedEffect timedEffect = new TimedEffect(n, (byte)n2, n3, n4, n5, b, b2, actor, 0);
            GameScreen.effectTams.add(timedEffect);
        }
    }
    
    /**
     * Builds the same effect as the matching addEffect overload, but returns it to the caller
     * instead of queueing it.
     */
    public static Trigger createEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor) {
        return new TimedEffect(n, (byte)n2, n3, n4, n5, b, b2, actor, 0);
    }
    
    public static void addEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor, final int n6) {
        if (actor == GameScreen.player || canSpawnMore()) {
            final TimedEffect timedEffect = new TimedEffect(n, (byte)n2, n3, n4, n5, b, b2, actor, n6);
            GameScreen.effectTams.add(timedEffect);
        }
    }
    
    /**
     * Attack and item effects are queued without the visible-effect cap.
     */
    public static void addAttackEffect(final AttackInfo attackInfo, final Actor actor, final ObjectList list) {
        final ItemDropper itemDropper = new ItemDropper(attackInfo.id, 0, actor, list);
        GameScreen.effectTams.add(itemDropper);
    }
    
    public static void addItemEffect(final short n, final Actor actor, final ScreenPos screenPos, final int n2, final int n3) {
        final ObjectList list = new ObjectList();
        list.add(screenPos);
        final ItemDropper itemDropper = new ItemDropper(-1, 0, actor, list, n2, n3);
        GameScreen.effectTams.add(itemDropper);
    }
    
    public static void addAttackEffect(final AttackInfo attackInfo, final Actor actor) {
        final ItemDropper itemDropper = new ItemDropper(attackInfo, actor, attackInfo.areaX, attackInfo.areaY, attackInfo.areaSize);
        GameScreen.effectTams.add(itemDropper);
    }
    
    /**
     * Each addNumberEffect overload reuses the first idle slot of numbers, or appends when none is
     * free.
     */
    public static void addNumberEffect(final String s, final int n, final int n2, final byte b) {
        final NumberEffect numberEffect = new NumberEffect(s, n, n2, b);
        final int firstFree = findFirstFree(GameScreen.numbers);
        if (firstFree == GameScreen.numbers.size()) {
            GameScreen.numbers.add(numberEffect);
        }
        else {
            GameScreen.numbers.insert(numberEffect, firstFree);
        }
    }
    
    public static void addNumberEffect(final String s, final int n, final int n2, final byte b, final EffectAnchor effectAnchor, final int n3) {
        final NumberEffect numberEffect = new NumberEffect(s, n, n2, b, effectAnchor, n3);
        final int firstFree = findFirstFree(GameScreen.numbers);
        if (firstFree == GameScreen.numbers.size()) {
            GameScreen.numbers.add(numberEffect);
        }
        else {
            GameScreen.numbers.insert(numberEffect, firstFree);
        }
    }
    
    public static void addNumberEffect(final int n, final int n2, final int n3, final int n4, final byte b) {
        final NumberEffect numberEffect = new NumberEffect(n, n2, n3, n4, b);
        final int firstFree = findFirstFree(GameScreen.numbers);
        if (firstFree == GameScreen.numbers.size()) {
            GameScreen.numbers.add(numberEffect);
        }
        else {
            GameScreen.numbers.insert(numberEffect, firstFree);
        }
    }
    
    public static Trigger createEffect(final short n, final int n2, final int n3, final int n4, final byte b, final Actor actor) {
        return new TimedEffect(n, (byte)0, n3, n4, b, (Actor)null);
    }
    
    public static Trigger createEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return new TimedEffect(n, (byte)n2, n3, n4, n5, n6, (byte)0, (Actor)null);
    }
    
    public static Trigger createEffect(final short n, final int n2, final int n3, final int n4, final int n5, final byte b, final Actor actor) {
        return new TimedEffect((short)144, (byte)1, n3, n4, 2300, (byte)0, (Actor)null);
    }
    
    /**
     * Ends the rain scene and hides every actor that was visible.
     */
    public static void stopRain() {
        GameScreen.rainMode = 0;
        GameScreen.rainDrops.clear();
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            final Actor actor = (Actor)GameScreen.players.get(i);
            if (actor.visible) {
                actor.visible = false;
            }
        }
    }
    
    /**
     * Creates Display.height / 10 drops, for example 32 for a height of 320, each given random
     * traits before it is added.
     */
    public static void startRain() {
        final int n = Display.height / 10;
        GameScreen.rainMode = 1;
        GameScreen.rainDrops.clear();
        for (int i = 0; i < n; ++i) {
            final MapObject2 mapObject2 = new MapObject2();
            initRainDrop(mapObject2);
            GameScreen.rainDrops.add(mapObject2);
        }
    }
    
    /**
     * Gives a drop a leftward speed, width, height and colour at random. Only drops of kind 0 or 1
     * are drawn, and drops inside the band draw their kind from a smaller bound (4 against 10).
     */
    private static MapObject2 initRainDrop(final MapObject2 mapObject2) {
        mapObject2.dx = -MathUtil.randomRange(25, 35);
        mapObject2.width = MathUtil.randomRange(16, 30);
        mapObject2.height = MathUtil.randomRange(2, 7) / 2;
        mapObject2.color = -806463;
        if (MathUtil.randomInt(4) == 3) {
            mapObject2.color = -985749;
        }
        if (mapObject2.y >= Display.height / 4 * 3 - GameScreen.halfHeight - 12 && mapObject2.y <= Display.height / 4 * 3 + GameScreen.halfHeight + 12) {
            mapObject2.kind = MathUtil.randomInt(4);
        }
        else {
            mapObject2.kind = MathUtil.randomInt(10);
        }
        return mapObject2;
    }
    
    /**
     * Sets the mode and always clears panning. Entering a non-zero mode also marks combat, clears
     * targetUnit and focus, switches the soft keys, centres on the player and stores that spot as
     * the pan anchor.
     */
    public final void setState(final byte stateMode) {
        GameScreen.stateMode = stateMode;
        GameScreen.followMode = false;
        GameScreen.offsetX = 0;
        GameScreen.offsetY = 0;
        if (GameScreen.stateMode != 0) {
            GameScreen.inCombat = true;
            GameScreen.targetUnit = null;
            this.focusMenu = null;
            this.primaryMenu = this.menuOptions;
            this.secondaryMenu = this.menuLog;
            Camera.view.center(GameScreen.player.x - Display.width / 2, GameScreen.player.y - (Display.height / 3 << 1));
            GameScreen.anchorX = Camera.view.targetX;
            GameScreen.anchorY = Camera.view.targetY;
        }
    }
    
    public static void setFrozen(final boolean frozen) {
        GameScreen.frozen = frozen;
    }
    
    /**
     * Only outside multiplayer, and only while at most 100 blobs exist. The position is jittered
     * by a small random amount. Lifetime is 15 to 25 ticks, or 8 to 15 once 50 or more blobs
     * exist, so dense smoke clears faster. The group alternates by the parity of the last
     * argument.
     */
    public static void spawnSmoke(final byte b, final int n, final int n2, final int kind, final byte n3) {
        if (!GameState.multiplayer && GameScreen.rainBlobs.size() <= 100) {
            final MapObject2 mapObject2 = new MapObject2(n + MathUtil.random(2), n2 + MathUtil.random(2));
            mapObject2.layer = 0;
            mapObject2.group = n3 % 2;
            if (GameScreen.rainBlobs.size() < 50) {
                mapObject2.lifetime = MathUtil.randomRange(15, 25);
            }
            else {
                mapObject2.lifetime = MathUtil.randomRange(8, 15);
            }
            mapObject2.kind = kind;
            GameScreen.rainBlobs.add(mapObject2);
        }
    }
    
    /**
     * Queues effect 157 at the given point, with the fourth argument as its byte parameter and no
     * owning actor.
     */
    public static void spawnBurst(final short n, final int n2, final int n3, final int n4) {
        addEffect((short)157, 0, n2, n3, (byte)n4, (Actor)null);
    }
    
    public static void queuePacket(final int n, final int n2) {
        final ActionBar actionBar = new ActionBar(n, n2);
        GameScreen.dropList.add(actionBar);
    }
    
    public static void sendChat(final String s) {
        NetworkSender.instance().sendWhisperTo(s);
    }
    
    /**
     * Opens a whisper line to the name. If the name is on panel list 1, a blocked-notice line is
     * added. The whisper is then posted and the chat window attached to the main screen.
     */
    public static void sendWhisper(final String s) {
        GameState.chatWindow.addLine(s, "", "", (byte)0, true);
        if (PanelScreen.contains(1, s)) {
            GameState.chatWindow.addLine(s, "", GameText.textBlockedNotice, (byte)0, true);
        }
        Buff.post(-1, (byte)2, s, "", 0, 0);
        GameState.chatWindow.attach(GameState.screen);
    }
    
    /**
     * blockAll blocks every code. Otherwise code 0 is tied to allowItems, 1 to allowMove and 2 to
     * allowSkill, and any other code is never blocked.
     */
    public static boolean isBlocked(final byte b) {
        return GameScreen.blockAll || (b == 0 && !GameScreen.allowItems) || (b == 1 && !GameScreen.allowMove) || (b == 2 && !GameScreen.allowSkill);
    }
    
    /**
     * True only on maps 100 and 101. Its result is passed as the third argument whenever the
     * camera follows the anchor.
     */
    private static boolean isTimeMode() {
        return GameState.world.mapId == 100 || GameState.world.mapId == 101;
    }
    
    /**
     * Prefers the current target if it has threat. Otherwise it returns the first living actor
     * with threat within 160 of the player, and -1 when none qualifies.
     */
    public static short findTargetId() {
        if (GameScreen.target != null && GameScreen.target.threat > 0) {
            return GameScreen.target.id;
        }
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            final Actor actor = (Actor)GameScreen.players.get(i);
            if (!actor.dead && actor.threat > 0 && Actor.distance(GameScreen.player.x, GameScreen.player.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }
    
    /**
     * Queues a quest marker, which is updated until done and drawn in the two passes of
     * renderFrame.
     */
    public static void addPoint(final short n, final int n2, final int n3) {
        final QuestEvent questEvent = new QuestEvent(n, n2, n3);
        GameScreen.pendingPoints.add(questEvent);
    }
    
    /**
     * Returns the first pending record with this id and kind. Records already marked done are
     * ignored, and null comes back when none matches.
     */
    public static Effect findObjectMove(final short n, final byte b) {
        for (int i = 0; i < GameScreen.objectMoves.size(); ++i) {
            final Effect effect = (Effect)GameScreen.objectMoves.get(i);
            if (!effect.done && effect.id == n && effect.kind == b) {
                return effect;
            }
        }
        return null;
    }
    
    /**
     * Linear search by id that skips null entries. It returns the first match or null.
     */
    public static Actor findUnitById(final short n) {
        for (int i = 0; i < GameScreen.players.size(); ++i) {
            final Actor actor = (Actor)GameScreen.players.get(i);
            if (actor != null && actor.id == n) {
                return actor;
            }
        }
        return null;
    }
    
    /**
     * Creates every static list and sets defaults: chat, other-effect drawing and the monster flag
     * all start true, attack, movement, skills and items start allowed, and the rest start off or
     * zero. halfHeight is taken from Display.height at this moment.
     */
    public static void cinitclone() {
        GameScreen.player = new Player();
        GameScreen.target = null;
        GameScreen.clearAll = null;
        GameScreen.players = new ObjectList("GameScreen.vecPlayers");
        GameScreen.effectTams = new ObjectList("GameScreen.vecEffTam");
        GameScreen.effects = new ObjectList("GameScreen.vecEffect");
        GameScreen.numbers = new ObjectList("GameScreen.vecNum");
        GameScreen.boats = new ObjectList("GameScreen.vecBoat");
        GameScreen.objectMoves = new ObjectList("GameScreen.vecObjMove");
        GameScreen.objectFires = new ObjectList("GameScreen.vecObjFire");
        GameScreen.pendingPoints = new ObjectList();
        GameScreen.sentinelSprite = new Sprite();
        GameScreen.hud = new Config();
        GameScreen.readyCount = 0;
        GameScreen.followMode = false;
        GameScreen.frozen = false;
        GameScreen.dragMode = false;
        GameScreen.credits = 0;
        GameScreen.stateMode = 0;
        GameScreen.targetUnit = null;
        GameScreen.inCombat = false;
        GameScreen.inTown = false;
        GameScreen.chatVisible = true;
        GameScreen.hideOthers = true;
        GameScreen.hideMonsters = true;
        GameScreen.lastEvent = -1;
        GameScreen.tutorialStep = 0;
        GameScreen.shakeAmount = 0;
        GameScreen.bossList = new ObjectList("GameScreen.vecBigBossLittleGraden");
        new ObjectList("GameScreen.getItemLittle");
        GameScreen.allowAttack = true;
        GameScreen.allowTrade = false;
        GameScreen.showNames = true;
        GameScreen.allowChat = false;
        GameScreen.allowMove = true;
        GameScreen.allowSkill = true;
        GameScreen.blockAll = false;
        GameScreen.allowItems = true;
        GameScreen.flagI = false;
        GameScreen.flagJ = false;
        GameScreen.flagK = false;
        GameScreen.flagL = false;
        GameScreen.flagM = false;
        GameScreen.rainMode = 0;
        GameScreen.shakeX = 0;
        GameScreen.shakeY = 0;
        GameScreen.rainDrops = new ObjectList();
        GameScreen.halfHeight = Display.height / 6;
        GameScreen.idleTicks = 0;
        GameScreen.rainBlobs = new ObjectList();
    }
    
    /**
     * Sets every static reference to null and every flag and counter to false or 0. After this,
     * methods that read the lists cannot be used until cinitclone runs again.
     */
    public static void clears() {
        GameScreen.player = null;
        GameScreen.target = null;
        GameScreen.selectedUnit = null;
        GameScreen.clearAll = null;
        GameScreen.players = null;
        GameScreen.effectTams = null;
        GameScreen.effects = null;
        GameScreen.numbers = null;
        GameScreen.boats = null;
        GameScreen.objectMoves = null;
        GameScreen.objectFires = null;
        GameScreen.pendingPoints = null;
        GameScreen.currentSprite = null;
        GameScreen.sentinelSprite = null;
        GameScreen.hud = null;
        GameScreen.menuScore = null;
        GameScreen.menuSpectate = null;
        GameScreen.menuTicket = null;
        GameScreen.menuHelp = null;
        GameScreen.readyCount = 0;
        GameScreen.followMode = false;
        GameScreen.frozen = false;
        GameScreen.dragMode = false;
        GameScreen.offsetX = 0;
        GameScreen.offsetY = 0;
        GameScreen.anchorX = 0;
        GameScreen.anchorY = 0;
        GameScreen.panelTimer = 0;
        GameScreen.credits = 0;
        GameScreen.trainingPlan = null;
        GameScreen.autoController = null;
        GameScreen.stateMode = 0;
        GameScreen.targetUnit = null;
        GameScreen.inCombat = false;
        GameScreen.inTown = false;
        GameScreen.chatVisible = false;
        GameScreen.hideOthers = false;
        GameScreen.hideMonsters = false;
        GameScreen.dropList = null;
        GameScreen.lastEvent = 0;
        GameScreen.tutorialStep = 0;
        GameScreen.shakeTimer = 0;
        GameScreen.shakeAmount = 0;
        GameScreen.bossList = null;
        GameScreen.allowAttack = false;
        GameScreen.allowTrade = false;
        GameScreen.showNames = false;
        GameScreen.allowChat = false;
        GameScreen.allowMove = false;
        GameScreen.allowSkill = false;
        GameScreen.blockAll = false;
        GameScreen.allowItems = false;
        GameScreen.flagI = false;
        GameScreen.flagJ = false;
        GameScreen.flagK = false;
        GameScreen.flagL = false;
        GameScreen.flagM = false;
        GameScreen.pendingDialog = null;
        GameScreen.dialogOpen = false;
        GameScreen.rainMode = 0;
        GameScreen.shakeX = 0;
        GameScreen.shakeY = 0;
        GameScreen.rainDrops = null;
        GameScreen.halfHeight = 0;
        GameScreen.visibleCount = 0;
        GameScreen.idleTicks = 0;
        GameScreen.rainBlobs = null;
    }
}
