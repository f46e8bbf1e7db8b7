/*
 * Runs the main in-game screen and holds the world state that the rest of the client shares
 * through static fields: actors, effect and floating-number lists, queues of movement and attack
 * packets, camera and HUD flags. Each frame, update() drains the queued moves and attack packets,
 * advances actors, effects, numbers and dust, and then places the camera. paint() draws the tile
 * layers, then the actors merged by depth with the layer-3 scene objects, then the effects and the
 * HUD; when sceneMode is nonzero it draws a sailing scene instead. New effects first go into
 * pendingEffects, and update() moves each one into effects once it reports ready. cinitclone
 * allocates the static lists that the other methods dereference, and clears sets them back to
 * null.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class GameScreen extends ViewPort {
    /**
     * The local player. cinitclone creates it and clears sets it to null. paint, update, cleanup
     * and most menu actions dereference it directly.
     */
    public static PlayerCharacter player;
    /**
     * The current target. update drops it, together with the center soft key, once it reports
     * dead. paint draws its marker and health bar only in normal view mode.
     */
    public static Actor target;
    /**
     * The actor that request, invite, trade, challenge and report actions work on. Each of those
     * actions does nothing while this is null.
     */
    public static Actor selected;
    /**
     * In duel mode, update sets this to the first kind-0 actor other than the player, as long as
     * it is still null. paint passes it to Arena.paintDuel.
     */
    public static Actor opponent;
    /**
     * Every actor on the map, including item drops and objects that applyMove creates and pets
     * that addSpawn places. An entry flagged removed stays in the list until update prunes it.
     */
    public static ItemList players;
    /**
     * Staging queue for effects. Each addEffect, addTextEffect and addLabelEffect appends here,
     * and update moves ready entries into effects.
     */
    private static ItemList pendingEffects;
    /**
     * Effects being played. An entry that is paused but not finished is a free slot that
     * findFreeSlot hands out for reuse. paint draws layer -1 before the actors, layer 0 after them
     * and layer 1 last.
     */
    public static ItemList effects;
    public static ItemList numbers;
    /**
     * Objects added through addLayerItem. Each of them is also in TileMap.layers[3], and
     * removeLayerItem takes it out of both.
     */
    public static ItemList boats;
    /**
     * Movement records that update consumes from the head, one per entry, each frame. cancelMoves
     * flags entries so that applyMove skips them.
     */
    public static ItemList movingObjects;
    /**
     * Attack packets. update parses and removes them from the head, but only while
     * PlayerState.ready is set.
     */
    public static ItemList firingObjects;
    private static ItemList questEvents;
    /**
     * Cursor into players during the depth-ordered merge in paint; reset to 0 on every frame.
     */
    private int playerDrawIndex;
    /**
     * Cursor into TileMap.layers[3] during the same merge.
     */
    private int sceneDrawIndex;
    private Actor currentActor;
    /**
     * Sentinel with y set to 10000 each frame. It stands in for the actor once players is used up,
     * so that every remaining scene object compares as drawn before it.
     */
    private Actor dummyPlayer = new Actor();
    private static Drawable currentDrawable;
    /**
     * Sentinel drawable with y set to 10000. It stands in once layer 3 is used up, so that the
     * non-type-1 comparison lets the remaining actors be drawn.
     */
    private static Drawable dummyDrawable;
    public static Arena hud;
    public ActionMenuEntry interactCmd;
    public ActionMenuEntry reviveCmd;
    public ActionMenuEntry modeCmd;
    public ActionMenuEntry logoutPromptCmd;
    public ActionMenuEntry readyCmd;
    public ActionMenuEntry selectionCmd;
    public ActionMenuEntry stanceCmd;
    public ActionMenuEntry panelCmd;
    public ActionMenuEntry requestCmd;
    public ActionMenuEntry logoutCmd;
    private ActionMenuEntry chatCmd;
    public ActionMenuEntry privateChatCmd;
    public ActionMenuEntry optionsCmd;
    public ActionMenuEntry navigateCmd;
    public ActionMenuEntry interactWithCmd;
    public ActionMenuEntry groupCmd;
    public ActionMenuEntry requestsCmd;
    public ActionMenuEntry buffsCmd;
    public ActionMenuEntry touchModeCmd;
    public ActionMenuEntry tradeCmd;
    public ActionMenuEntry reviveHereCmd;
    public ActionMenuEntry followCmd;
    public ActionMenuEntry spectateCmd;
    public ActionMenuEntry leaveSpectateCmd;
    public ActionMenuEntry exitCmd;
    public ActionMenuEntry inputCmd;
    public ActionMenuEntry inviteCmd;
    public ActionMenuEntry serverCmd;
    private ActionMenuEntry submitCmd;
    private ActionMenuEntry moreCmd;
    public ActionMenuEntry petCmd;
    public ActionMenuEntry petInspectCmd;
    public ActionMenuEntry inspectCmd;
    private ActionMenuEntry quickOptionCmd;
    private ActionMenuEntry autoFightCmd;
    private ActionMenuEntry autoPickupCmd;
    private ActionMenuEntry tradeOptionCmd;
    private ActionMenuEntry partyOptionCmd;
    private ActionMenuEntry watchCmd;
    public ActionMenuEntry skillsCmd;
    public ActionMenuEntry quickChatCmd;
    public ActionMenuEntry detailsCmd;
    public ActionMenuEntry lockChatCmd;
    private ActionMenuEntry hintsCmd;
    private ActionMenuEntry infoCmd;
    public ActionMenuEntry challengeCmd;
    public ActionMenuEntry specialCmd;
    private ActionMenuEntry effectsCmd;
    private ActionMenuEntry detailedPlayersCmd;
    public ActionMenuEntry itemPickerCmd;
    public ActionMenuEntry reportCmd;
    public ActionMenuEntry eventCmd;
    public static ActionMenuEntry targetInfoCmd;
    private static ActionMenuEntry autoPilotCmd;
    public static ActionMenuEntry spareCmd;
    public static ActionMenuEntry loginCmd;
    /**
     * Number of buff entries with active set, recomputed by countActiveBuffs.
     */
    public static int activeBuffCount;
    /**
     * True once the camera has been moved by hand in spectator view. update then places the camera
     * at the base position minus the offsets. setMode clears it.
     */
    public static boolean freeCamera;
    public static boolean cameraLocked;
    public static boolean duelMode;
    /**
     * Subtracted from cameraBaseX. The left key adds 10, so the camera moves left. handleInput
     * keeps the difference between 0 and camera.maxX.
     */
    public static int cameraOffsetX;
    public static int cameraOffsetY;
    /**
     * Camera position captured when free camera starts, or taken from the camera target in
     * setMode.
     */
    public static int cameraBaseX;
    public static int cameraBaseY;
    public static int cameraIdleTicks;
    public static int spareCounter;
    public static OverlayEffect dialog;
    public static OverlayEffect popup;
    /**
     * 0 is normal play. Any other value is spectator view, set through setMode, which changes
     * input, camera behaviour and the HUD.
     */
    public static byte viewMode;
    public static Actor spectatedActor;
    public static boolean spectating;
    public static boolean reservedFlag;
    public static boolean hintsEnabled;
    public static boolean showEffects;
    public static boolean detailedPlayers;
    private Menu inputMenu;
    private Menu promptMenu;
    public static ItemList actionBars;
    /**
     * Starts at -1. Respawning (action 6) shows the action bar only when this is 10, 14, 15 or 16.
     */
    public static int zoneType;
    public static int idleState;
    /**
     * Counted down once per update. While it is positive and more than one actor is present, the
     * camera follows another actor and the follow soft key is shown.
     */
    public static int watchTicks;
    public static int hudOffsetY;
    /**
     * AuraEffect entries. paint draws them both behind the map and as stacked HUD panels at the
     * right edge, each with hp and mp bars.
     */
    public static ItemList bossGauges;
    public static boolean allowEffects;
    public static boolean tutorialActive;
    public static boolean quickOption;
    public static boolean debugMode;
    /**
     * Read by isSpecialView together with showBubbles, showMainHud and hideAllHud.
     */
    public static boolean showTargetHud;
    public static boolean showBubbles;
    public static boolean hideAllHud;
    public static boolean showMainHud;
    public static boolean eventActive;
    public static boolean pvpActive;
    public static boolean mapReady;
    public static boolean menuLocked;
    public static boolean screenLocked;
    public static Badge badge;
    public static boolean badgeShown;
    /**
     * Overlay rectangle painted over the map after layers 0 and 1. overlayFull covers the whole
     * map instead, and resetBattle zeroes both.
     */
    public int overlayX;
    public int overlayY;
    public int overlayWidth;
    public int overlayHeight;
    public int overlayColor;
    public boolean overlayFull = false;
    /**
     * 0 draws the normal map. Any other value, set by startSailScene, draws the sailing scene.
     */
    public static byte sceneMode;
    /**
     * Random per-frame offsets applied to the whole picture while TileMap.shakeTicks is positive.
     */
    public static int shakeX;
    public static int shakeY;
    private static ItemList waveSprites;
    /**
     * Half the height of the sea band, set to ScreenSize.height / 6 in cinitclone. The band is
     * centred three quarters of the way down the screen.
     */
    private static int waveHeight;
    /**
     * Count of unpaused, unfinished effects from the last update; canAddEffect compares it with
     * the caps.
     */
    private static int activeEffectCount;
    /**
     * Frames spent waiting, while an info screen is pending, with no dialog open and this screen
     * current.
     */
    private static int idleTicks;
    /**
     * Dust puffs from addDust, each with a lifetime in frames. update advances them and drops old
     * ones.
     */
    private static ItemList dustSprites;

    static {
        // The static lists must exist before any instance or static method touches them, so class
        // initialisation runs cinitclone at once.
        Static.regClass(114);
        cinitclone();
    }

    /**
     * Prepares the screen after another screen closes. It drops the soft keys, calls
     * setMode(viewMode) to keep the mode but reset the camera offsets, and clears the dust. On
     * event maps, pendingReset 1 or 3 applies reset 7 and 2 or 3 clears summons, so 3 does both.
     * It then recounts buffs and recomputes PlayerRegistry.hasPending, stopping at the first
     * pending chat.
     */
    public final void cleanup() {
        GameClient.gameScreen.leftSoftKey = null;
        GameClient.gameScreen.rightSoftKey = null;
        GameClient.gameScreen.centerSoftKey = null;
        Arena.animTicks = 0;
        super.cleanup();
        GameClient.hoveredObject = null;
        setMode(viewMode);
        dustSprites.clear();
        if (GameClient.map.isEventMap()) {
            if (PlayerCharacter.pendingReset == 1 || PlayerCharacter.pendingReset == 3) {
                PlayerCharacter.applyReset((byte) 7);
            }
            if (PlayerCharacter.pendingReset == 2 || PlayerCharacter.pendingReset == 3) {
                PlayerCharacter.clearSummons();
            }
        }
        watchCmd = null;
        countActiveBuffs();
        // Reset before the scan, so the flag stays false when the player has no badge or no
        // registry exists.
        PlayerRegistry.hasPending = false;
        if (player.badge != null && GameClient.registry != null) {
            for (int i = 0; i < GameClient.registry.entries.size(); i++) {
                if (((ChatManager) GameClient.registry.entries.get(i)).pending) {
                    PlayerRegistry.hasPending = true;
                    return;
                }
            }
        }
    }

    /**
     * Turning autopilot on puts autoPilotCmd on the center soft key. handleInput triggers that key
     * when fire is held during autopilot, which is how the player gets out of it.
     */
    public final void setAutoPilot(boolean on) {
        player.autoPilot = on;
        player.autoState = 0;
        if (on) {
            centerSoftKey = autoPilotCmd;
        } else {
            centerSoftKey = null;
        }
    }

    public final void openMenu() {
        GameClient.menuState = 2;
    }

    /**
     * Leaves the count at 0 when the buff list or its items are null.
     */
    public static void countActiveBuffs() {
        activeBuffCount = 0;
        if (GameClient.buffs != null && GameClient.buffs.items != null) {
            for (int i = 0; i < GameClient.buffs.items.size(); i++) {
                if (((BuffEntry) GameClient.buffs.items.get(i)).active) {
                    activeBuffCount++;
                }
            }
        }
    }

    /**
     * Each ActionMenuEntry carries the action code that handleMenuAction receives, plus an
     * optional argument. For example, reviveHereCmd is action 2 with argument 0, which leads to
     * the revive confirmation.
     */
    public GameScreen() {
        this.interactCmd = new ActionMenuEntry(GameConstants.interact, 0, this);
        this.reviveCmd = new ActionMenuEntry(GameConstants.revive, 1, this);
        this.reviveHereCmd = new ActionMenuEntry(GameConstants.reviveHere, 2, 0, this);
        this.modeCmd = new ActionMenuEntry(GameConstants.mode, 3, 1, this);
        // Action 27 only shows a confirmation; the confirmed entry is logoutCmd, action 13.
        this.logoutPromptCmd = new ActionMenuEntry(GameConstants.exit, 27, 2, this);
        this.followCmd = new ActionMenuEntry(GameConstants.follow, 28, this);
        this.readyCmd = new ActionMenuEntry(GameConstants.ready, 6, 0, this);
        this.selectionCmd = new ActionMenuEntry(GameConstants.selection, 7, 0, this);
        this.stanceCmd = new ActionMenuEntry(GameConstants.stance, 8, 0, this);
        targetInfoCmd = new ActionMenuEntry(GameConstants.details, 9, 0, this);
        this.panelCmd = new ActionMenuEntry(GameConstants.panel, 10, 0, this);
        this.requestCmd = new ActionMenuEntry(GameConstants.request, 11, 0, this);
        loginCmd = new ActionMenuEntry(GameConstants.login, 12, 0, this);
        this.logoutCmd = new ActionMenuEntry(GameConstants.signOut, 13, 0, this);
        // Shares action 13 with logoutCmd, so both end the connection the same way.
        this.exitCmd = new ActionMenuEntry(GameConstants.exit, 13, 0, this);
        this.chatCmd = new ActionMenuEntry(GameConstants.chat, 14, 0, this);
        this.privateChatCmd = new ActionMenuEntry(GameConstants.chat, 15, 0, this);
        this.optionsCmd = new ActionMenuEntry(GameConstants.options, 16, 0, this);
        this.navigateCmd = new ActionMenuEntry(GameConstants.confirm, 17, 0, this);
        this.interactWithCmd = new ActionMenuEntry(GameConstants.interactWith, 20, this);
        this.groupCmd = new ActionMenuEntry(GameConstants.group, 21, this);
        this.requestsCmd = new ActionMenuEntry(GameConstants.requests, 22, this);
        this.buffsCmd = new ActionMenuEntry(GameConstants.buffs, 23, this);
        // The buffs entry is created highlighted and is never unhighlighted in this class.
        this.buffsCmd.highlighted = true;
        this.touchModeCmd = new ActionMenuEntry(GameConstants.touchModeLabel, 24, this);
        this.tradeCmd = new ActionMenuEntry(GameConstants.trade, 26, this);
        this.spectateCmd = new ActionMenuEntry(GameConstants.options, 29, this);
        // On touch devices the spectate entry is replaced by a copy that carries icon 1.
        if (GameClient.isTouch) {
            this.spectateCmd = Resources.withIcon(this.spectateCmd, 1);
        }
        this.leaveSpectateCmd = new ActionMenuEntry(GameConstants.exit, 30, this);
        this.inputCmd = new ActionMenuEntry(GameConstants.inputTitle, 33, this);
        this.inviteCmd = new ActionMenuEntry(GameConstants.invite, 35, this);
        this.serverCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.server).append(" ").append(GameConstants.list).toString(), 36, this);
        this.submitCmd = new ActionMenuEntry(GameConstants.submit, 37, this);
        new ActionMenuEntry(GameConstants.exit, 38, this);
        this.moreCmd = new ActionMenuEntry(GameConstants.more, 39, this);
        this.petCmd = new ActionMenuEntry(GameConstants.pet, 40, this);
        this.inspectCmd = new ActionMenuEntry(GameConstants.inspect, 41, this);
        this.petInspectCmd = new ActionMenuEntry(GameConstants.petInspect, 42, this);
        this.quickOptionCmd = new ActionMenuEntry(GameConstants.quickOptionLabel, 43, this);
        this.watchCmd = new ActionMenuEntry(GameConstants.follow, 47, this);
        this.skillsCmd = new ActionMenuEntry(GameConstants.skills, 48, this);
        this.quickChatCmd = new ActionMenuEntry(GameConstants.quickChat, 49, this);
        this.detailsCmd = new ActionMenuEntry(GameConstants.details, 52, this);
        this.lockChatCmd = new ActionMenuEntry("LockChat", 53, this);
        this.hintsCmd = new ActionMenuEntry(GameConstants.hints, 55, this);
        this.infoCmd = new ActionMenuEntry(GameConstants.info, 57, this);
        this.challengeCmd = new ActionMenuEntry(GameConstants.challenge, 58, this);
        this.specialCmd = new ActionMenuEntry(GameConstants.special, 59, this);
        this.effectsCmd = new ActionMenuEntry(GameConstants.effects, 60, this);
        this.detailedPlayersCmd = new ActionMenuEntry(GameConstants.detailedPlayers, 61, this);
        autoPilotCmd = new ActionMenuEntry(GameConstants.autoPilot, 62, this);
        this.itemPickerCmd = new ActionMenuEntry(GameConstants.itemPicker, 63, this);
        this.reportCmd = new ActionMenuEntry(GameConstants.report, 64, this);
        this.eventCmd = new ActionMenuEntry(GameConstants.event, 65, this);
        // Keypad devices get default soft keys: interact on the right and ready (action 6) on the
        // left.
        if (!GameClient.isTouch) {
            rightSoftKey = this.interactCmd;
            leftSoftKey = this.readyCmd;
        }
        new DustSource();
    }

    /**
     * Dispatches the action code of a chosen ActionMenuEntry, with arg as that entry's argument. A
     * case whose precondition fails, such as a null selection or a dead target, breaks out and
     * does nothing.
     */
    public final void handleMenuAction(int action, int arg) {
        switch (action) {
            case 0:
                if (target != null && !target.isDead()) {
                    player.interact();
                    return;
                }
                break;
            // Offers two revive choices, both routed back to action 2. Argument 1 revives at once;
            // argument 0 asks for confirmation first.
            case 1: {
                ItemList menu = new ItemList();
                menu.add(new ActionMenuEntry(GameConstants.revive, 2, 1, this));
                menu.add(this.reviveHereCmd);
                GameClient.showConfirm(GameConstants.reviveTitle, menu, true);
                return;
            }
            // Revive here goes through two steps. arg 0 shows a confirmation whose entry comes
            // back with arg 2, and arg 2 sends requestRevive(0). arg 1 sends requestRevive(1)
            // directly.
            case 2:
                if (arg == 0) {
                    GameClient.showConfirm(GameConstants.reviveConfirm, new ActionMenuEntry(GameConstants.reviveHere, 2, 2, this), true);
                    return;
                }
                if (arg == 1) {
                    MapView.getInstance().requestRevive((byte) 1);
                    GameClient.hideMenus();
                    return;
                }
                if (arg == 2) {
                    MapView.getInstance().requestRevive((byte) 0);
                    GameClient.hideMenus();
                    return;
                }
                break;
            case 3:
                MapView.getInstance().requestMode((byte) arg);
                return;
            case 4:
                GameClient.menus.show(buildCommandMenu(), 2, GameConstants.ready);
                return;
            case 5:
                MapView.getInstance().requestAction((byte) arg, (byte) 0);
                GameClient.hideMenus();
                return;
            // Respawns and resets the hotbar to slot 0, the stats and the input. In zones 10, 14,
            // 15 and 16 it also shows the action bar; other zones break out without it.
            case 6:
                MapView.getInstance().requestRespawn();
                GameClient.hotbar.select((byte) 0);
                GameClient.loader.attach(this);
                player.refreshStats();
                GameClient.resetInput();
                if (zoneType != 10 && zoneType != 14 && zoneType != 15 && zoneType != 16) {
                    break;
                }
                ActionBar.setVisible(true);
                return;
            // Builds seven entries, all action 5. "None" carries arg -1 and the rest carry args 3
            // to 8, so selectionNames needs at least nine names. Icons use frame arg × 3, so arg 4
            // shows frame 12.
            case 7: {
                if (player.hp <= 0) {
                    GameClient.showMessage(GameConstants.deadMessage);
                    return;
                }
                ItemList items = new ItemList();
                for (int i = -1; i < 6; i++) {
                    ActionMenuEntry entry;
                    if (i == -1) {
                        entry = new ActionMenuEntry(GameConstants.none, 5, -1, this);
                    } else {
                        entry = new ActionMenuEntry(GameConstants.selectionNames[i + 3], 5, i + 3, this);
                        entry.setIcon(Resources.iconSheet, 3, (i + 3) * 3, 0);
                    }
                    items.add(entry);
                }
                GameClient.menus.show(items, 2, GameConstants.selection);
                return;
            }
            // Toggles stance according to fightMode. From 0 it requests action -1 and shows the
            // "on" notice; from any other value it requests 0 and shows "off".
            case 8:
                if (player.hp <= 0) {
                    GameClient.showMessage(GameConstants.deadMessage);
                    return;
                }
                if (player.fightMode == 0) {
                    MapView.getInstance().requestAction((byte) -1, (byte) 0);
                    Arena.showNotice(GameConstants.stanceOnMessage, Fonts.messageFont);
                    return;
                }
                MapView.getInstance().requestAction((byte) 0, (byte) 0);
                Arena.showNotice(GameConstants.stanceOffMessage, Fonts.messageFont);
                return;
            case 9:
                if (target != null) {
                    target.showInfo();
                    return;
                }
                break;
            case 10:
                if (PlayerCharacter.partyMembers.size() > 0) {
                    SidePanel.getInstance().refresh();
                    SidePanel.getInstance().show(GameClient.gameScreen);
                    return;
                }
                break;
            case 11:
                if (selected != null) {
                    MapView.getInstance().requestPlayerInfo((byte) 0, selected.id);
                    return;
                }
                break;
            // Logs in with the typed user name and password when the name is not empty; otherwise
            // it triggers the login screen's default command.
            case 12:
                GameClient.loginScreen.close();
                if (GameClient.loginScreen.userField.getText().length() > 0) {
                    GameClient.loginScreen.login(false, (byte) 0, GameClient.loginScreen.userField.getText(), GameClient.loginScreen.passwordField.getText());
                    return;
                }
                GameClient.loginScreen.defaultCmd.trigger();
                return;
            // Status -1 marks the connection as ended before the login screen is closed.
            case 13:
                Connection.status = -1;
                GameClient.loginScreen.close();
                return;
            case 14:
                GameClient.chat.show(GameClient.gameScreen);
                return;
            case 15:
                if (selected != null) {
                    addChatLine(selected.name);
                    return;
                }
                break;
            case 16: {
                ItemList menu = buildOptionsMenu();
                GameClient.menus.show(menu, 2, GameConstants.options);
                return;
            }
            // The navigator opens only while this screen is shown with no menu bar, no dialog and
            // the player not busy.
            case 17:
                if (GameClient.screen == this && !GameClient.menuBar.visible && GameClient.dialog == null && !PlayerCharacter.busy) {
                    Navigator.getInstance().open();
                    return;
                }
                break;
            // When auto-fight is on, this entry switches it off, saves it and refreshes the open
            // menu in place. When it is off, it opens OptionScreen instead of switching it on
            // here.
            case 18: {
                if (PlayerCharacter.autoFight) {
                    PlayerCharacter.autoFight = false;
                    Settings.saveAutoFight();
                    refreshOptionsMenu();
                    return;
                }
                OptionScreen optionScreen = new OptionScreen();
                optionScreen.init();
                GameClient.showScreen(optionScreen);
                return;
            }
            case 19: {
                MapData mapData = new MapData();
                mapData.init();
                GameClient.showScreen(mapData);
                return;
            }
            case 20:
                if (selected != null) {
                    MapView.getInstance().requestTarget((byte) 0, selected.id);
                    return;
                }
                break;
            // Uses the Flags2 screen when it is enabled, and otherwise sends target request 2 to
            // the server.
            case 21:
                if (Flags2.enabled) {
                    Flags2.getInstance().open(this);
                    return;
                }
                MapView.getInstance().requestTarget((byte) 2, 0);
                return;
            case 22:
                MapView.getInstance().requestList((byte) 2, (byte) 2, (byte) 0);
                return;
            case 23:
                GameClient.buffs.open(this);
                return;
            // Flips touchType between 0 and 1, relabels the entry and shows the matching notice.
            // It then saves the new value as a one-byte record and lays out the controls again. A
            // failed save is only printed, so the toggle still takes effect for the session.
            case 24:
                if (Arena.touchType == 0) {
                    Arena.touchType = 1;
                } else {
                    Arena.touchType = 0;
                }
                this.touchModeCmd.label = GameConstants.touchModeLabel;
                if (Arena.touchType == 0) {
                    this.touchModeCmd.label = GameConstants.touchModeAltLabel;
                    Arena.showNotice(GameConstants.touchModeMessage, Fonts.messageFont);
                } else {
                    Arena.showNotice(GameConstants.touchModeAltMessage, Fonts.messageFont);
                }
                try {
                    RandomSource.saveRecord("SUB_TYPETOUCH", new byte[]{Arena.touchType});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Arena.reloadControls();
                Arena.layoutControls();
                return;
            // Works like action 18, for auto-pickup and ExtraOptionScreen.
            case 25: {
                if (PlayerCharacter.autoPickup) {
                    PlayerCharacter.autoPickup = false;
                    Settings.saveAutoPickup();
                    refreshOptionsMenu();
                    return;
                }
                ExtraOptionScreen extraScreen = new ExtraOptionScreen();
                extraScreen.init();
                GameClient.showScreen(extraScreen);
                return;
            }
            // The two trade entries both use action 54, with arg 0 or 1 passed on to requestTrade.
            case 26: {
                ItemList menu = new ItemList();
                menu.add(new ActionMenuEntry(GameConstants.tradeFirst, 54, 0, this));
                menu.add(new ActionMenuEntry(GameConstants.tradeSecond, 54, 1, this));
                GameClient.menus.show(menu, 2, GameConstants.trade);
                return;
            }
            case 27:
                GameClient.showConfirm(GameConstants.logoutConfirm, this.logoutCmd, true);
                return;
            case 28:
                if (selected != null) {
                    String name = selected.name;
                    MapView.getInstance().requestByName(name);
                    return;
                }
                break;
            // Only in spectator view. Lists a "stop" entry (action 32) and one entry per actor
            // whose arenaSide is nonzero (action 31, arg = actor id). update then keeps the camera
            // on spectatedActor.
            case 29:
                if (viewMode != 0) {
                    ItemList menu = new ItemList();
                    ActionMenuEntry stopEntry = new ActionMenuEntry(GameConstants.stopWatching, 32, this);
                    menu.add(stopEntry);
                    for (int i = 0; i < players.size(); i++) {
                        Actor actor;
                        if ((actor = (Actor) players.get(i)).arenaSide != 0) {
                            ActionMenuEntry entry = new ActionMenuEntry(new StringBuffer().append(GameConstants.watchPrefix).append(actor.name).toString(), 31,
                                    actor.id, this);
                            menu.add(entry);
                        }
                    }
                    GameClient.menus.show(menu, 2, GameConstants.watchTitle);
                    return;
                }
                break;
            case 30:
                if (viewMode != 0) {
                    MapView.getInstance().leaveSpectate();
                    return;
                }
                break;
            // Looks up the chosen id as a kind-0 actor, so a stale id leaves spectatedActor null
            // and the camera free.
            case 31:
                spectatedActor = Actor.find(arg, (byte) 0);
                return;
            case 32:
                spectatedActor = null;
                return;
            // The prompt menu is built once. Later openings reuse it with its text cleared, and
            // its confirm entry (action 34) sends that text.
            case 33:
                if (this.promptMenu == null) {
                    this.promptMenu = new Menu();
                    ActionMenuEntry submitEntry = new ActionMenuEntry(GameConstants.confirm, 34, this);
                    this.promptMenu.setup(GameConstants.inputPrompt, submitEntry, false, GameConstants.inputTitle);
                } else {
                    this.promptMenu.input.setText("");
                }
                GameClient.showScreen(this.promptMenu);
                return;
            case 34:
                MapView.getInstance().sendInput((byte) 0, this.promptMenu.input.getText());
                return;
            case 35:
                if (selected != null) {
                    MapView.getInstance().sendInvite((byte) 6, selected.id, selected.kind, 0, "");
                    return;
                }
                break;
            // Chooses the input form by platform: a choice list when GameClient.useChoiceList() is
            // true, a two-field input menu for platforms other than 1, and an "unavailable"
            // message on platform 1.
            case 36:
                if (GameClient.useChoiceList()) {
                    showChoiceMenu();
                    return;
                }
                if (GameClient.platform != 1) {
                    this.inputMenu = GameClient.createInputMenu(GameConstants.submitPrompt, GameConstants.submit, this.submitCmd);
                    GameClient.showScreen(this.inputMenu);
                    return;
                }
                GameClient.showMessage(GameConstants.unavailable);
                break;
            // Collects every field of the input menu. Credentials are sent only when there are at
            // least two fields, yet the "submitted" message is shown in every case.
            case 37:
                if (this.inputMenu.items != null) {
                    String[] values = new String[this.inputMenu.items.length];
                    for (int i = 0; i < this.inputMenu.items.length; i++) {
                        values[i] = this.inputMenu.items[i].getText();
                    }
                    if (values.length >= 2) {
                        MapView.getInstance().sendCredentials(values[0], values[1]);
                    }
                }
                GameClient.showMessage(GameConstants.submitted);
                return;
            case 38:
                GameClient.showConfirm(GameConstants.exitConfirm, this.exitCmd, true);
                return;
            case 39: {
                ItemList menu = new ItemList();
                menu.add(GameClient.gameScreen.selectionCmd);
                menu.add(GameClient.gameScreen.stanceCmd);
                GameClient.menus.show(menu, 2, GameConstants.more);
                return;
            }
            // Unless petState is 1, it sends command 9, shows the unavailable message and resets
            // petState to 0. Otherwise, with a badge, the registry is created once and reused on
            // later openings.
            case 40:
                if (PlayerCharacter.petState != 1) {
                    MapView.getInstance().sendCommand((byte) 9, "", 0, (byte) 0);
                    GameClient.showMessage(GameConstants.petUnavailable, true);
                    PlayerCharacter.petState = 0;
                    return;
                }
                if (player.badge != null) {
                    if (GameClient.registry == null) {
                        GameClient.registry = new PlayerRegistry(player.badge);
                    }
                    GameClient.registry.open(this);
                    return;
                }
                break;
            case 41:
                if (selected != null) {
                    MapView.getInstance().sendCommand((byte) 10, "", selected.id, (byte) 0);
                    return;
                }
                break;
            case 42:
                if (selected != null && selected.badge != null) {
                    MapView.getInstance().sendCommand((byte) 11, "", selected.badge.code, (byte) 0);
                    return;
                }
                break;
            // buildOptionsMenu reads quickOption to choose the check prefix of the entry.
            case 43:
                quickOption = !quickOption;
                return;
            // The argument comes from buildOptionsMenu: 1 when the setting is currently 0 and 0
            // otherwise, so choosing the entry requests the opposite value.
            case 44:
                MapView.getInstance().setOption((byte) 0, (byte) arg);
                return;
            case 45:
                MapView.getInstance().setOption((byte) 1, (byte) arg);
                return;
            // Shows the midlet info only when it is longer than 10 characters. A thrown exception
            // leaves the empty string, which leads to the "no info" message.
            case 46: {
                String info = "";
                try {
                    info = GameMidlet.formatInfo(GameMidlet.getInfo());
                } catch (Exception e) {
                }
                if (info != null && info.length() > 10) {
                    GameClient.showMessage(info);
                    return;
                }
                GameClient.showMessage(GameConstants.noInfo);
                return;
            }
            // Requests the first actor in players that is not the player, and does nothing when
            // the player is alone.
            case 47:
                for (int i = 0; i < players.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) players.get(i)) != player) {
                        String name = actor.name;
                        MapView.getInstance().requestByName(name);
                        return;
                    }
                }
                return;
            // With no skill slots it shows a message; with one it uses it. With several, each slot
            // at cooldown 0 is used and each other slot gets its cooldown set to 0.
            case 48:
                if (PlayerCharacter.skillSlots.size() == 0) {
                    GameClient.showMessage(GameConstants.noSkills);
                    return;
                }
                if (PlayerCharacter.skillSlots.size() != 1) {
                    for (int i = 0; i < PlayerCharacter.skillSlots.size(); i++) {
                        SkillSlot slot;
                        if ((slot = (SkillSlot) PlayerCharacter.skillSlots.get(i)).cooldown == 0) {
                            slot.use();
                        } else {
                            slot.cooldown = 0;
                        }
                    }
                    return;
                }
                for (int i = 0; i < PlayerCharacter.skillSlots.size(); i++) {
                    ((SkillSlot) PlayerCharacter.skillSlots.get(i)).use();
                }
                return;
            // Map mode 10 offers quick-chat lines (action 50); other modes offer status lines
            // (action 51).
            case 49: {
                ItemList menu;
                if (Combat.mapMode == 10) {
                    menu = buildQuickChatMenu();
                } else {
                    menu = buildStatusMenu();
                }
                GameClient.menus.show(menu, 2, GameConstants.quickChat);
                return;
            }
            // arg indexes quickChatLines. The channel is 4 when chatChannel is 0 and 3 otherwise.
            // A local copy, such as "Ann: hello", is put at the top of the chat log without
            // waiting for the server.
            case 50: {
                byte channel = 3;
                if (PlayerCharacter.chatChannel == 0) {
                    channel = 4;
                }
                MapView.getInstance().sendQuickChat((byte) 2, (byte) arg, channel, player.name);
                Message message = new Message(new StringBuffer().append(player.name).append(": ").append(GameConstants.quickChatLines[arg]).toString(),
                        channel);
                Arena.chatLog.insertAt(message, 0);
                return;
            }
            // Sets and sends the status line only when arg is a valid index into statusLines.
            case 51:
                if (arg >= 0 && arg < GameConstants.statusLines.length) {
                    player.status = GameConstants.statusLines[arg];
                    MapView.getInstance().sendText(GameConstants.statusLines[arg]);
                    return;
                }
                break;
            case 52:
                if (selected != null) {
                    MapView.getInstance().sendChallenge(PacketHandler.dataCount, selected.id, selected.kind);
                    return;
                }
                break;
            case 53:
                if (selected != null) {
                    MapView.getInstance().sendText(new StringBuffer().append("ops lockchat ").append(selected.name).toString());
                    return;
                }
                break;
            case 54:
                if (selected != null) {
                    MapView.getInstance().requestTrade((byte) 0, selected.id, (byte) arg);
                    return;
                }
                break;
            case 55:
                hintsEnabled = !hintsEnabled;
                Settings.saveHints();
                return;
            case 56:
                if (arg >= 0 && arg < GameMidlet.choices.length) {
                    return;
                }
                break;
            case 57: {
                InfoScreen infoScreen = new InfoScreen();
                infoScreen.init();
                GameClient.pushScreen(infoScreen);
                return;
            }
            case 58:
                if (selected != null) {
                    MapView.getInstance().sendChallenge((byte) 2, selected.id, selected.kind);
                    return;
                }
                break;
            case 59:
                MapView.getInstance().sendSpecial((byte) -91, (byte) 0);
                return;
            case 60:
                showEffects = !showEffects;
                return;
            case 61:
                detailedPlayers = !detailedPlayers;
                return;
            // Maps autoState to the last setAutoMode byte: 63–65 gives 1, 66–87 gives 2, anything
            // else 0. For example, autoState 70 sends 2. It then switches autopilot off.
            case 62:
                if (player.autoState >= 63 && player.autoState <= 65) {
                    MapView.getInstance().setAutoMode((byte) 1, (byte) 1, (byte) 1);
                } else if (player.autoState >= 66 && player.autoState <= 87) {
                    MapView.getInstance().setAutoMode((byte) 1, (byte) 1, (byte) 2);
                } else {
                    MapView.getInstance().setAutoMode((byte) 1, (byte) 1, (byte) 0);
                }
                GameClient.gameScreen.setAutoPilot(false);
                return;
            case 63:
                GameClient.picker = new ItemPicker(player.inventory);
                return;
            case 64:
                if (selected != null) {
                    MapView.getInstance().sendReport((byte) 19, "", selected.id, (byte) 0);
                    return;
                }
                break;
            case 65:
                MapView.getInstance().requestEvent((byte) 3);
                break;
            default:
                break;
        }
    }

    /**
     * Each choice label becomes an action-56 entry whose argument is its index.
     */
    private void showChoiceMenu() {
        ItemList menu = new ItemList();
        for (int i = 0; i < GameMidlet.choiceLabels.length; i++) {
            ActionMenuEntry entry = new ActionMenuEntry(GameMidlet.choiceLabels[i], 56, i, this);
            entry.setIcon(Resources.flagSheet, 1, 7, 2);
            menu.add(entry);
        }
        GameClient.menus.show(menu, 2, GameConstants.submit);
    }

    /**
     * The entry argument is the index that action 50 uses to look up the line again.
     */
    private ItemList buildQuickChatMenu() {
        ItemList menu = new ItemList();
        for (int i = 0; i < GameConstants.quickChatLines.length; i++) {
            ActionMenuEntry entry = new ActionMenuEntry(GameConstants.quickChatLines[i], 50, i, this);
            menu.add(entry);
        }
        return menu;
    }

    /**
     * Entries carry their index, which action 51 checks against statusLines.
     */
    private ItemList buildStatusMenu() {
        ItemList menu = new ItemList();
        for (int i = 0; i < GameConstants.statusLines.length; i++) {
            ActionMenuEntry entry = new ActionMenuEntry(GameConstants.statusLines[i], 51, i, this);
            menu.add(entry);
        }
        return menu;
    }

    /**
     * Rebuilds the options list. Auto-pickup, auto-fight, trade and party entries are created new
     * on every call, while quick option, hints, effects and detailed players are relabelled in
     * place. The checked or unchecked prefix reflects the current state. The party entry appears
     * only when partySlot is 0 or more.
     */
    private ItemList buildOptionsMenu() {
        ItemList menu = new ItemList();
        this.autoPickupCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.autoPickup).toString(), 25, this);
        if (PlayerCharacter.autoPickup) {
            this.autoPickupCmd.label = new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.autoPickup).toString();
            this.autoPickupCmd.checked = true;
        }
        this.autoFightCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.autoFight).toString(), 18, this);
        if (PlayerCharacter.autoFight) {
            this.autoFightCmd.label = new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.autoFight).toString();
            this.autoFightCmd.checked = true;
        }
        if (quickOption) {
            this.quickOptionCmd.label = new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.quickOptionLabel).toString();
        } else {
            this.quickOptionCmd.label = new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.quickOptionLabel).toString();
        }
        ActionMenuEntry mapEntry = new ActionMenuEntry(GameConstants.mapSettings, 19, this);
        menu.add(mapEntry);
        menu.add(this.autoFightCmd);
        menu.add(this.autoPickupCmd);
        menu.add(this.infoCmd);
        menu.add(this.quickOptionCmd);
        // The checked label with arg 1 is used when tradeSetting is 0; otherwise it is replaced by
        // the unchecked label with arg 0.
        this.tradeOptionCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.tradeOption).toString(), 44, 1, this);
        if (player.tradeSetting != 0) {
            this.tradeOptionCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.tradeOption).toString(), 44, 0, this);
        }
        if (PlayerCharacter.partySlot >= 0) {
            this.partyOptionCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.partyOption).toString(), 45, 1, this);
            if (player.partySetting != 0) {
                this.partyOptionCmd = new ActionMenuEntry(new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.partyOption).toString(), 45, 0, this);
            }
            menu.add(this.partyOptionCmd);
        }
        menu.add(this.tradeOptionCmd);
        if (hintsEnabled) {
            this.hintsCmd.label = new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.hints).toString();
        } else {
            this.hintsCmd.label = new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.hints).toString();
        }
        menu.add(this.hintsCmd);
        if (showEffects) {
            this.effectsCmd.label = new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.effects).toString();
        } else {
            this.effectsCmd.label = new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.effects).toString();
        }
        menu.add(this.effectsCmd);
        if (detailedPlayers) {
            this.detailedPlayersCmd.label = new StringBuffer().append(GameConstants.checkedPrefix).append(GameConstants.detailedPlayers).toString();
        } else {
            this.detailedPlayersCmd.label = new StringBuffer().append(GameConstants.uncheckedPrefix).append(GameConstants.detailedPlayers).toString();
        }
        menu.add(this.detailedPlayersCmd);
        return menu;
    }

    /**
     * Replaces the menu bar's items, so a toggle made from the open options menu shows its new
     * state right away.
     */
    private void refreshOptionsMenu() {
        GameClient.menuBar.setItems(buildOptionsMenu());
    }

    /**
     * Refreshes stats first, then lists the command entries in a fixed order. The party panel is
     * added only when there are party members, and the pet entry only when the player has a badge.
     */
    public final ItemList buildCommandMenu() {
        player.refreshStats();
        ItemList menu = new ItemList();
        menu.add(this.groupCmd);
        menu.add(this.requestsCmd);
        menu.add(this.skillsCmd);
        menu.add(this.quickChatCmd);
        menu.add(this.itemPickerCmd);
        menu.add(this.eventCmd);
        menu.add(this.specialCmd);
        menu.add(this.buffsCmd);
        menu.add(this.moreCmd);
        if (PlayerCharacter.partyMembers.size() > 0) {
            menu.add(this.panelCmd);
        }
        if (player.badge != null) {
            menu.add(this.petCmd);
        }
        menu.add(this.chatCmd);
        menu.add(this.optionsCmd);
        menu.add(this.inputCmd);
        menu.add(this.logoutCmd);
        return menu;
    }

    /**
     * Draws one frame. The shake and camera translations come first, so everything after is drawn
     * in map coordinates. In a normal combat map it paints layers 0–1, the map, the overlay, dust,
     * layer 2 and layer -1 effects, then actors merged by depth with layer 3, then the front
     * effects, numbers, layers 4–5, the layer-1 effects and the HUD. Non-combat scenes and the
     * sailing scene have their own branches, and hud.paintFinal runs last in every case.
     */
    public final void paint(Graphics g) {
        shakeX = 0;
        shakeY = 0;
        // A count of 1 to 100 shakes on both axes. Above 100, only the vertical axis shakes, and
        // when the count reaches 101 it is set to 0 and then decremented to -1. A start of 105
        // therefore gives five vertical-only frames and stops, without entering the two-axis
        // range.
        if (TileMap.shakeTicks > 0) {
            if (TileMap.shakeTicks > 100) {
                shakeY = RandomSource.nextSigned(3);
                if (TileMap.shakeTicks == 101) {
                    TileMap.shakeTicks = 0;
                }
            } else {
                shakeY = RandomSource.nextSigned(3);
                shakeX = RandomSource.randomBetween(0, 2);
            }
            TileMap.shakeTicks--;
        }
        g.translate(shakeX, shakeY);
        g.translate(-ViewPort.camera.x, -ViewPort.camera.y);
        if (sceneMode == 0) {
            if (Combat.enabled) {
                if (GameClient.weather != null) {
                    GameClient.weather.paintBehind(g);
                }
                int i;
                for (i = 0; i < bossGauges.size(); i++) {
                    ((AuraEffect) bossGauges.get(i)).paint(g, ViewPort.camera.x);
                }
                paintLayer(g, 0);
                paintLayer(g, 1);
                GameClient.map.paint(g);
                // overlayFull covers the whole map at 24 pixels per tile, so a 40×30 map is
                // 960×720. Otherwise the rectangle is drawn only when its width is positive.
                if (this.overlayFull) {
                    g.fillOverlay(0, 0, GameClient.map.columns * 24, GameClient.map.rows * 24, this.overlayColor);
                } else if (this.overlayWidth > 0) {
                    g.fillOverlayRect(this.overlayX, this.overlayY, this.overlayWidth, this.overlayHeight, this.overlayColor);
                }
                if (GameClient.weather != null) {
                    GameClient.weather.paintAbove(g);
                }
                if (popup != null) {
                    popup.paintTop(g);
                }
                // Only type-0 dust is drawn, using frame variant × 3 + stage. For example, variant
                // 1 at stage 2 uses frame 5. update moves stage through 0, 1 and 2.
                for (i = 0; i < dustSprites.size(); i++) {
                    MapSprite sprite;
                    if ((sprite = (MapSprite) dustSprites.get(i)).type == 0) {
                        Resources.dustSheet.drawFrame(sprite.variant * 3 + sprite.stage, sprite.x, sprite.y, sprite.frame, 3, g);
                    }
                }
                Arena.paintGround(g);
                // Map mode 10 on full devices draws a marker at the head of each visible actor
                // whose hideMarker is false. The image is loaded once and kept in
                // Arena.markerImage, then drawn twice: transform 0 ends at the head's x and
                // transform 2 starts there.
                if (Combat.mapMode == 10 && !GameClient.lowSpec) {
                    for (i = 0; i < players.size(); i++) {
                        Actor actor;
                        if ((actor = (Actor) players.get(i)).isVisible() && !actor.hideMarker) {
                            if (Arena.markerImage == null) {
                                Arena.markerImage = CharInfo.load("/interface/lol11.png");
                                Arena.markerImage.prepare();
                            }
                            g.drawRegion(Arena.markerImage, 0, 0, Arena.markerImage.width, Arena.markerImage.height, 0, actor.headX - Arena.markerImage.width / 2, actor.headY, 3);
                            g.drawRegion(Arena.markerImage, 0, 0, Arena.markerImage.width, Arena.markerImage.height, 2, actor.headX + Arena.markerImage.width / 2, actor.headY, 3);
                        }
                    }
                }
                paintLayer(g, 2);
                // With effects off, the player's own effects are still drawn.
                for (i = 0; i < effects.size(); i++) {
                    Effect effect;
                    if ((effect = (Effect) effects.get(i)) != null && (showEffects || effect.owner != null && effect.owner.id == player.id)
                            && effect.layer == -1 && !effect.finished && !effect.paused) {
                        effect.paint(g);
                    }
                }
                if (showEffects) {
                    for (i = 0; i < questEvents.size(); i++) {
                        QuestEvent event;
                        if ((event = (QuestEvent) questEvents.get(i)) != null) {
                            event.paintBack(g);
                        }
                    }
                }
                // The sort must come before the merge, which assumes both players and layer 3 are
                // in draw order.
                RandomSource.sort(players);
                this.playerDrawIndex = 0;
                this.sceneDrawIndex = 0;
                // The sentinels must be reset each frame, because the merge relies on their large
                // y.
                this.dummyPlayer.y = 10000;
                dummyDrawable.y = 10000;
                // players and layer-3 objects are merged in depth order
                while (this.playerDrawIndex < players.size() || this.sceneDrawIndex < TileMap.layers[3].size()) {
                    try {
                        this.currentActor = this.dummyPlayer;
                        currentDrawable = dummyDrawable;
                        if (this.playerDrawIndex < players.size()) {
                            this.currentActor = (Actor) players.get(this.playerDrawIndex);
                        }
                        if (this.sceneDrawIndex < TileMap.layers[3].size()) {
                            currentDrawable = (Drawable) TileMap.layers[3].get(this.sceneDrawIndex);
                        }
                        // A scene object is drawn before the current actor when the actor's bottom
                        // (y + height) reaches the object's y, or its y + depthOffset for objects
                        // whose layerType is not 1. For example, with y 200 and offset 10, an
                        // actor whose bottom is 205 is drawn first, under the object; at 215 the
                        // object is drawn first.
                        if (currentDrawable != null && (currentDrawable.layerType == 1 || this.currentActor.y + this.currentActor.height >= currentDrawable.y + TileMap.depthOffset)
                                && (currentDrawable.layerType != 1 || this.currentActor.y + this.currentActor.height >= currentDrawable.y)) {
                            // Indices advance before painting, so an exception that the catch
                            // swallows cannot stall the loop on the same entry.
                            this.sceneDrawIndex++;
                            if (currentDrawable.isVisible()) {
                                currentDrawable.paint(g);
                            }
                            continue;
                        }
                        this.playerDrawIndex++;
                        // A null scene entry never passes the test, so its index is advanced here
                        // together with the actor's.
                        if (currentDrawable == null) {
                            this.sceneDrawIndex++;
                        }
                        Actor actor = this.currentActor;
                        // On low-spec devices, full painting is kept for the target and for actors
                        // within 120 pixels of the player; the others get paintFar. On other
                        // devices every actor is painted in full.
                        if (!GameClient.lowSpec || actor == null || target != null && actor == target
                                || Actor.distance(actor.x, actor.y, player.x, player.y) < 120) {
                            if (shouldDraw(this.currentActor)) {
                                // With detailed players off, other kind-0 actors get the simple
                                // drawing. The local player is still drawn in full.
                                if (this.currentActor.id != player.id && this.currentActor.kind == 0 && !detailedPlayers) {
                                    this.currentActor.paintSimple(g);
                                    continue;
                                }
                                this.currentActor.paint(g);
                            }
                            continue;
                        }
                        this.currentActor.paintFar(g);
                    } catch (Exception e) {
                    }
                }
                if (dialog != null) {
                    dialog.paint(g);
                }
                // Each queued arrow, and its text, is shifted by (tick mod 6) steps of dx and dy,
                // so it slides through six positions and jumps back.
                for (i = 0; i < Combat.queue.size(); i++) {
                    MapSprite arrow = (MapSprite) Combat.queue.elementAt(i);
                    g.drawRegion(Resources.arrowImage, 0, 0, 12, 16, TileMap.arrowFrames[arrow.frame], arrow.x + GameClient.tick % 6 * arrow.dx, arrow.y + GameClient.tick % 6 * arrow.dy,
                            3);
                    Resources.drawText(g, arrow.text, arrow.textX + GameClient.tick % 6 * arrow.dx, arrow.textY + GameClient.tick % 6 * arrow.dy, arrow.counter);
                }
                for (i = 0; i < effects.size(); i++) {
                    Effect effect;
                    if ((effect = (Effect) effects.get(i)) != null && (showEffects || effect.owner != null && effect.owner.id == player.id)
                            && effect.layer == 0 && !effect.finished && !effect.paused) {
                        effect.paint(g);
                    }
                }
                if (showEffects) {
                    for (i = 0; i < questEvents.size(); i++) {
                        QuestEvent event;
                        if ((event = (QuestEvent) questEvents.get(i)) != null) {
                            event.paintFront(g);
                        }
                    }
                    for (i = 0; i < numbers.size(); i++) {
                        Effect number;
                        if ((number = (Effect) numbers.get(i)) != null && number.layer == 0 && !number.finished && !number.paused) {
                            number.paint(g);
                        }
                    }
                    for (i = 0; i < numbers.size(); i++) {
                        Effect number;
                        if ((number = (Effect) numbers.get(i)) != null && number.layer == 1 && !number.finished && !number.paused) {
                            number.paint(g);
                        }
                    }
                }
                if (GameClient.cutscene != null) {
                    GameClient.cutscene.paint(g);
                }
                paintLayer(g, 4);
                paintLayer(g, 5);
                for (i = 0; i < effects.size(); i++) {
                    Effect effect;
                    if ((effect = (Effect) effects.get(i)) != null && (showEffects || effect.owner != null && effect.owner.id == player.id)
                            && effect.layer == 1 && !effect.finished && !effect.paused) {
                        effect.paint(g);
                    }
                }
                // With the target HUD visible in normal view, kinds 0 and 2 get a marker, and
                // kinds 0 and 1 get a health bar unless their state is 4.
                if (!isSpecialView((byte) 1) && target != null && viewMode == 0) {
                    if (target.kind == 0 || target.kind == 2) {
                        target.paintMarker(g, target.markerSize, 1);
                    }
                    if (target.state != 4 && (target.kind == 0 || target.kind == 1)) {
                        target.paintHealth(g);
                    }
                }
                if (!isSpecialView((byte) 2)) {
                    for (i = 0; i < players.size(); i++) {
                        Actor actor;
                        // The player's own bubble is hidden while PlayerCharacter.busy is set;
                        // other actors' bubbles always show.
                        if (((actor = (Actor) players.get(i)) != player || !PlayerCharacter.busy) && actor.bubble != null) {
                            actor.bubble.paint(g);
                        }
                    }
                }
                Arena.paintNotices(g, true);
                // The HUD is drawn only while this screen is the current one, so another screen
                // drawn over it is not covered by HUD elements.
                if (GameClient.screen == this) {
                    if (viewMode == 0) {
                        if (Combat.mapMode != 3 && !isSpecialView((byte) 1)) {
                            Arena.paintControls(g);
                        }
                        GameClient.resetClip(g);
                        // The skill bar, main HUD and quick bar appear only when no menu bar,
                        // dialog or popup is open, outside map mode 3 and with the target HUD
                        // shown.
                        if (GameClient.screen == GameClient.gameScreen && Combat.mapMode != 3 && !isSpecialView((byte) 1) && !GameClient.menuBar.visible && GameClient.dialog == null && GameClient.popup == null) {
                            Arena.paintSkillBar(g, 0, 0);
                            hud.paint(g);
                            Arena.paintQuickBar(g);
                        }
                        // Map mode 3 replaces the status header with a progress bar and the event
                        // title near the top centre of the screen.
                        if (Combat.mapMode == 3) {
                            Arena.paintProgress(g, TileMap.progress, TileMap.progressMax, ScreenSize.centerX - 47, ScreenSize.height / 8, 100, 12, 15);
                            Fonts.font.drawString(g, PlayerCharacter.eventTitle, ScreenSize.centerX, ScreenSize.height / 8 - 10, 2);
                        } else if (!isSpecialView((byte) 1)) {
                            if (!duelMode) {
                                Arena.paintStatus(g);
                                boolean showDetails = true;
                                // The compact HUD setting hides the detail part of the header.
                                if (GameClient.compactHud) {
                                    showDetails = false;
                                }
                                Arena.paintHeader(g, 3, 3 + hudOffsetY, showDetails, Fonts.titleFont);
                            } else {
                                Arena.paintDuel(g, player, opponent);
                            }
                        }
                    } else if (GameClient.screen == GameClient.gameScreen && !GameClient.menuBar.visible && GameClient.dialog == null) {
                        GameClient.resetClip(g);
                        Arena.paintSpectator(g);
                        if (GameClient.isTouch) {
                            paintSideA(g);
                        }
                    }
                    GameClient.resetClip(g);
                    if (!isSpecialView((byte) 1)) {
                        hud.paintTop(g);
                    }
                    if (GameClient.dialog == null && GameClient.popup == null && !GameClient.menuBar.visible) {
                        if (GameClient.isTouch) {
                            paintSideA(g);
                        } else {
                            paintSideB(g);
                        }
                    }
                    Arena.paintMessages(g);
                    if (Arena.banner == null) {
                        Arena.paintHeader(g, ScreenSize.centerX - Arena.bannerWidth / 2, 0 + hudOffsetY, false, Arena.bannerFont);
                    }
                    if (!isSpecialView((byte) 1)) {
                        // Each boss gauge is a panel of gauge.width by 26 pixels at the right
                        // edge, with a 2-pixel margin and hudOffsetY added. It holds an icon that
                        // cycles every 3 ticks through frames 12–14 in state 0 and 15–17
                        // otherwise, the title, and then hp and mp bars 44 pixels wide. For
                        // example, width 100 on a 240-pixel screen puts the panel at x 138 and the
                        // bars at x 166.
                        for (i = 0; i < bossGauges.size(); i++) {
                            AuraEffect gauge;
                            int top = (gauge = (AuraEffect) bossGauges.get(i)).y + hudOffsetY;
                            int left = ScreenSize.width - gauge.width - 2;
                            int titleWidth = Fonts.font.stringWidth(gauge.title);
                            Resources.drawPanel(g, left, top - 1, gauge.width, 26);
                            if (gauge.state == 0) {
                                Resources.iconSheet.drawFrame(12 + GameClient.tick / 3 % 3, left + gauge.width / 2 - titleWidth / 2 - 4, top + 6, 0, 3, g);
                            } else {
                                Resources.iconSheet.drawFrame(15 + GameClient.tick / 3 % 3, left + gauge.width / 2 - titleWidth / 2 - 4, top + 6, 0, 3, g);
                            }
                            Resources.drawText(g, gauge.title, left + gauge.width / 2 + 6, top, 2);
                            top += 13;
                            Arena.paintBar(g, (byte) 1, gauge.hp, gauge.maxHp, left + (gauge.width - 44) / 2, top, 10, 4, 44, -1,
                                    false, 0, false, 0);
                            top += 5;
                            Arena.paintBar(g, (byte) 2, gauge.mp, gauge.maxMp, left + (gauge.width - 44) / 2, top, 10, 4, 44, -1,
                                    false, 0, false, 0);
                        }
                    }
                }
            } else {
                // Outside combat, map modes 5, 8 and 12 each paint their own scene, and the world
                // layers are skipped.
                if (Combat.mapMode == 5) {
                    ScrollLayer.paint(g);
                }
                if (Combat.mapMode == 8) {
                    CombatScene.paint(g);
                }
                if (Combat.mapMode == 12) {
                    ShopScene.paint(g);
                }
            }
        } else {
            // sailing scene: sky, sea bands, waves and the players on deck
            g.setColor(-13499120);
            // The sea bands are centred at three quarters of the screen height. With height 320,
            // waveHeight is 53 and the centre is 240, so the main band spans 187 to 293, with 8-
            // and 4-pixel edge strips outside it.
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y, ScreenSize.width, ScreenSize.height);
            g.setColor(-697986);
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height / 4 * 3 - waveHeight, ScreenSize.width, waveHeight << 1);
            g.setColor(-690283);
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height / 4 * 3 - waveHeight / 2, ScreenSize.width, waveHeight);
            g.setColor(-3534275);
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height / 4 * 3 - waveHeight - 8, ScreenSize.width, 8);
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height / 4 * 3 + waveHeight, ScreenSize.width, 8);
            g.setColor(-5238730);
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height / 4 * 3 - waveHeight - 12, ScreenSize.width, 4);
            g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height / 4 * 3 + waveHeight + 8, ScreenSize.width, 4);
            g.setColor(-814166);
            int line;
            // Horizontal 1-pixel lines every 12 pixels across the band and its edges.
            for (line = ScreenSize.height / 4 * 3 - waveHeight - 12; line < ScreenSize.height / 4 * 3 + waveHeight + 12; line += 12) {
                g.fillRect(ViewPort.camera.x, ViewPort.camera.y + line, ScreenSize.width, 1);
            }
            for (line = 0; line < waveSprites.size(); line++) {
                MapSprite wave;
                // Only waves whose frame is 0 or 1 are drawn, so the other frame values leave that
                // wave hidden.
                if ((wave = (MapSprite) waveSprites.get(line)).frame <= 1) {
                    g.setColor(wave.color);
                    g.fillRect(ViewPort.camera.x + wave.x - wave.width / 2, ViewPort.camera.y + wave.y - wave.height / 2, wave.width, wave.height);
                }
            }
            int i;
            for (i = 0; i < effects.size(); i++) {
                Effect effect;
                // Only effects attached to the player are drawn at sea. Layer -1 goes under the
                // actors and layers 0 and up go over them.
                if ((effect = (Effect) effects.get(i)) != null && effect.target != null && effect.target == player && effect.layer == -1 && !effect.finished
                        && !effect.paused) {
                    effect.paint(g);
                }
            }
            RandomSource.sort(players);
            for (i = 0; i < players.size(); i++) {
                Actor actor;
                // Only the player and actors flagged onDeck are drawn, and removed actors are
                // skipped.
                if (!(actor = (Actor) players.get(i)).removed && (actor.onDeck || actor == player)) {
                    actor.paint(g);
                }
            }
            for (i = 0; i < effects.size(); i++) {
                Effect effect;
                if ((effect = (Effect) effects.get(i)) != null && effect.target != null && effect.target == player && effect.layer >= 0 && !effect.finished
                        && !effect.paused) {
                    effect.paint(g);
                }
            }
        }
        hud.paintFinal(g);
    }

    /**
     * Important actors are always drawn. Otherwise the actor's own visibility decides, and null
     * never draws.
     */
    private static boolean shouldDraw(Actor actor) {
        if (actor == null) {
            return false;
        }
        if (Actor.isImportant(actor)) {
            return true;
        }
        return actor.isVisible();
    }

    /**
     * Uses the static currentDrawable as the loop variable, so after a call it refers to the last
     * drawable of that layer.
     */
    private static void paintLayer(Graphics g, int layer) {
        for (int i = 0; i < TileMap.layers[layer].size(); i++) {
            if ((currentDrawable = (Drawable) TileMap.layers[layer].get(i)).isVisible()) {
                currentDrawable.paint(g);
            }
        }
    }

    /**
     * Advances one frame. Outside combat, only the scene of map mode 5, 8 or 12 runs, and modes 8
     * and 12 also drain the movement queue. In combat it updates the cutscene, gauges, weather and
     * scene objects, applies moves and attack packets, then updates actors, quest events, effects
     * and numbers. After that it places the camera, promotes ready pending effects, ages dust and
     * waves, and runs the periodic cache trims and map reload countdown.
     */
    public final void update() {
        if (!Combat.enabled) {
            if (Combat.mapMode == 5) {
                ScrollLayer.update();
            }
            if (Combat.mapMode == 8) {
                CombatScene.update();
                // Each entry is taken from the head and removed whether or not it was cancelled,
                // so the queue is empty afterwards.
                while (0 < movingObjects.size()) {
                    ParticleData move;
                    if (!(move = (ParticleData) movingObjects.get(0)).cancelled) {
                        applyMove(move);
                    }
                    movingObjects.removeAt(0);
                }
            }
            if (Combat.mapMode == 12) {
                ShopScene.update();
                while (0 < movingObjects.size()) {
                    ParticleData move;
                    if (!(move = (ParticleData) movingObjects.get(0)).cancelled) {
                        applyMove(move);
                    }
                    movingObjects.removeAt(0);
                }
            }
        } else {
            if (GameClient.cutscene != null) {
                GameClient.cutscene.update();
            }
            int i;
            for (i = 0; i < bossGauges.size(); i++) {
                ((AuraEffect) bossGauges.get(i)).update();
            }
            // Arena.updateAnim runs only while animTicks is above -5; cleanup sets it to 0, which
            // restarts the animation.
            if (Arena.animTicks > -5) {
                Arena.updateAnim();
            }
            if (GameClient.weather != null) {
                GameClient.weather.step();
                GameClient.weather.animate();
            }
            for (i = 0; i < TileMap.layers[3].size(); i++) {
                Drawable drawable;
                if ((drawable = (Drawable) TileMap.layers[3].get(i)).layerType == 1 || drawable.layerType == 1) {
                    drawable.update();
                }
            }
            // Cancelled moves are dropped without being applied.
            while (0 < movingObjects.size()) {
                ParticleData move;
                if (!(move = (ParticleData) movingObjects.get(0)).cancelled) {
                    applyMove(move);
                }
                movingObjects.removeAt(0);
            }
            // queued attack packets: attacker, then the hits it deals
            try {
                while (0 < firingObjects.size()) {
                    NetPacket packet = (NetPacket) firingObjects.get(0);
                    try {
                        // Breaking out here leaves the packet at the head, so it is retried on the
                        // next frame once the player state is ready.
                        if (!PlayerState.ready) {
                            break;
                        }
                        // Packet layout: attacker id (short), kind (byte), hp (int), mp (int),
                        // skill id (short), hit count (byte). Each hit then has id (short), kind
                        // (byte), damage (int), an extra int only in format 0, remaining (int), a
                        // point count (byte) and three shorts per point. One format-0 hit with 2
                        // points takes 14 + 16 + 12 = 42 bytes.
                        short attackerId = packet.reader().readShort();
                        byte attackerKind = packet.reader().readByte();
                        Actor attacker;
                        // A packet for an unknown attacker, or a distant one on a low-spec device
                        // (240 or more away), is dropped so the packets behind it still run.
                        if ((attacker = Actor.find(attackerId, attackerKind)) == null
                                || GameClient.lowSpec && player != attacker && Actor.distance(player.x, player.y, attacker.x, attacker.y) >= 240) {
                            firingObjects.removeAt(0);
                            continue;
                        }
                        // The flash starts only when the attacker's hp bar was not already
                        // showing. The bar timer is reset to 150 frames on every attack.
                        if (attacker.hpBarTicks <= 0) {
                            attacker.flashTicks = 20;
                        }
                        attacker.hpBarTicks = 150;
                        attacker.hp = packet.reader().readInt();
                        attacker.mp = packet.reader().readInt();
                        short skillId = packet.reader().readShort();
                        byte hitCount;
                        // With no hits, the attacker's hp and mp are already updated but no skill
                        // is played.
                        if ((hitCount = packet.reader().readByte()) <= 0) {
                            firingObjects.removeAt(0);
                            continue;
                        }
                        ItemList hits = new ItemList();
                        for (int h = 0; h < hitCount; h++) {
                            short hitId = packet.reader().readShort();
                            byte hitKind = packet.reader().readByte();
                            ImageRef hit = new ImageRef(hitId, hitKind);
                            int damage = packet.reader().readInt();
                            int extra = 0;
                            if (packet.format == 0) {
                                extra = packet.reader().readInt();
                            }
                            int remaining = packet.reader().readInt();
                            byte points = packet.reader().readByte();
                            hit.xs = new int[points];
                            hit.ys = new int[points];
                            hit.delays = new int[points];
                            for (int p = 0; p < points; p++) {
                                hit.xs[p] = packet.reader().readShort();
                                hit.ys[p] = packet.reader().readShort();
                                hit.delays[p] = packet.reader().readShort();
                            }
                            hit.setup(damage, remaining, extra);
                            hits.add(hit);
                        }
                        SkillUpgrade skill = new SkillUpgrade((short) -1, skillId);
                        attacker.applySkill(skill, hits);
                    } catch (Exception e) {
                    }
                    // A packet that throws while being parsed is dropped here as well, so a bad
                    // packet cannot block the queue.
                    firingObjects.removeAt(0);
                }
            } catch (Exception e) {
            }
            for (i = 0; i < players.size(); i++) {
                Actor actor;
                if ((actor = (Actor) players.get(i)) != null && !actor.removed) {
                    actor.update();
                    // depth is the actor's bottom edge, the same value the paint merge compares
                    // against scene objects.
                    actor.depth = actor.y + actor.height;
                    if (actor.kind == 0) {
                        // A kind-0 actor that stays undrawable for 1000 consecutive updates is
                        // flagged removed.
                        if (shouldDraw(actor)) {
                            actor.offscreenTicks = 0;
                        } else {
                            actor.offscreenTicks++;
                            if (actor.offscreenTicks >= 1000) {
                                actor.removed = true;
                            }
                        }
                        if (duelMode && actor != player && opponent == null) {
                            opponent = actor;
                        }
                    }
                } else if (GameClient.lowSpec) {
                    players.removeAt(i);
                    i--;
                } else if (actor != null && actor.fadeTicks > 0) {
                    actor.fadeTicks--;
                    actor.update();
                    actor.depth = actor.y + actor.height;
                } else {
                    players.removeAt(i);
                    i--;
                }
            }
            for (i = 0; i < questEvents.size(); i++) {
                QuestEvent event;
                if ((event = (QuestEvent) questEvents.get(i)) != null) {
                    event.update();
                    if (event.finished) {
                        questEvents.removeAt(i);
                    }
                }
            }
            // Null and finished effects are removed. Paused effects stay, as reusable slots, but
            // are neither updated nor counted.
            activeEffectCount = 0;
            for (i = 0; i < effects.size(); i++) {
                Effect effect;
                if ((effect = (Effect) effects.get(i)) != null && !effect.finished) {
                    if (!effect.paused) {
                        activeEffectCount++;
                        effect.update();
                    }
                } else {
                    effects.removeAt(i);
                    i--;
                }
            }
            for (i = 0; i < numbers.size(); i++) {
                Effect number;
                if ((number = (Effect) numbers.get(i)) == null || number.finished) {
                    numbers.removeAt(i);
                    i--;
                } else if (!number.paused) {
                    number.update();
                }
            }
            // When the watch countdown reaches 0, the soft key is cleared only if it still holds
            // the watch command.
            if (watchTicks > 0 && --watchTicks == 0 && centerSoftKey == this.watchCmd) {
                centerSoftKey = null;
            }
            // Camera choice, in order: hand-moved free camera; in normal view, the player or the
            // watched actor unless the camera is locked; in spectator view, the spectated actor or
            // else the fixed base position.
            if (freeCamera) {
                ViewPort.camera.moveTo(cameraBaseX - cameraOffsetX, cameraBaseY - cameraOffsetY, isSpecialCamera());
            } else if (viewMode == 0) {
                if (!cameraLocked) {
                    boolean following = false;
                    if (watchTicks > 0 && players.size() > 1) {
                        for (int k = 0; k < players.size(); k++) {
                            Actor actor = (Actor) players.get(k);
                            // On map 59, watching follows the first kind-1 actor. On other maps it
                            // follows the first actor that is not the player.
                            if (GameClient.map.id == 59) {
                                if (actor.kind == 1) {
                                    // The followed actor sits at half the width and two thirds of
                                    // the height. With height 320 the camera is 212 pixels above
                                    // the actor.
                                    ViewPort.camera.moveTo(actor.x - ScreenSize.width / 2, actor.y - (ScreenSize.height / 3 << 1));
                                    following = true;
                                    break;
                                }
                            } else if (actor != player) {
                                ViewPort.camera.moveTo(actor.x - ScreenSize.width / 2, actor.y - (ScreenSize.height / 3 << 1));
                                following = true;
                                break;
                            }
                        }
                        // The follow command is created once per session on maps other than 59;
                        // cleanup resets it to null, so it is created again afterwards.
                        if (this.watchCmd == null && GameClient.map.id != 59) {
                            this.watchCmd = new ActionMenuEntry(GameConstants.follow, 47, this);
                            GameClient.gameScreen.centerSoftKey = GameClient.gameScreen.watchCmd;
                            GameClient.gameScreen.watchCmd = Resources.withIcon(GameClient.gameScreen.watchCmd, 0);
                        }
                    }
                    if (!following) {
                        if (Combat.mapMode == 7) {
                            // Map mode 7 places the player lower, at four fifths of the height:
                            // 256 pixels for a 320-pixel screen.
                            ViewPort.camera.moveTo(player.x - ScreenSize.width / 2, player.y - (ScreenSize.height / 5 << 2));
                        } else {
                            ViewPort.camera.moveTo(player.x - ScreenSize.width / 2, player.y - (ScreenSize.height / 3 << 1));
                        }
                    }
                }
            } else if (spectatedActor == null) {
                ViewPort.camera.moveTo(cameraBaseX - cameraOffsetX, cameraBaseY - cameraOffsetY, isSpecialCamera());
            } else {
                ViewPort.camera.moveTo(spectatedActor.x - ScreenSize.width / 2, spectatedActor.y - (ScreenSize.height / 3 << 1));
            }
            ViewPort.camera.update();
            if (target != null && target.isDead()) {
                target = null;
                centerSoftKey = null;
            }
            // The count is taken before the loop, so effects queued during it wait for the next
            // frame. Each entry is taken from the head and removed. A ready one goes into the
            // first free slot or is appended; one that is not ready is removed without being
            // added.
            i = pendingEffects.size();
            int k;
            for (k = 0; k < i; k++) {
                Effect effect;
                if ((effect = (Effect) pendingEffects.get(0)).isReady()) {
                    int slot;
                    if ((slot = findFreeSlot(effects)) == effects.size()) {
                        effects.add(effect);
                    } else {
                        effects.insertAt(effect, slot);
                    }
                }
                pendingEffects.removeAt(0);
            }
            Arena.updateNotices();
            Arena.updateMessages();
            Arena.updateBanner();
            if (dialog != null) {
                dialog.animate();
            }
            if (popup != null) {
                popup.update();
            }
            // Dust stages follow lifetime / 6. With lifetime 18, stage 1 starts at counter 12 and
            // stage 2 at 15. A puff is removed at 18 if more than 20 exist, and otherwise after
            // 27. None lives past 99.
            for (k = 0; k < dustSprites.size(); k++) {
                MapSprite sprite = (MapSprite) dustSprites.get(k);
                sprite.counter++;
                if (sprite.type == 0) {
                    if (sprite.counter == sprite.lifetime / 6 << 2) {
                        sprite.stage = 1;
                    }
                    if (sprite.counter == sprite.lifetime / 6 * 5) {
                        sprite.stage = 2;
                    }
                    if (sprite.counter >= sprite.lifetime && dustSprites.size() > 20 || sprite.counter > sprite.lifetime + sprite.lifetime / 2 || sprite.counter >= 100) {
                        dustSprites.remove(sprite);
                        k--;
                    }
                }
            }
            if (sceneMode != 0) {
                for (k = 0; k < waveSprites.size(); k++) {
                    MapSprite wave;
                    (wave = (MapSprite) waveSprites.get(k)).update();
                    // A wave that has left the screen by 10 pixels is moved back past the right
                    // edge by up to a quarter of the width. It is given row y = 5 + index × 10
                    // with jitter, and then restyled.
                    if (wave.x < -10) {
                        wave.x = ScreenSize.width + RandomSource.nextInt(ScreenSize.width / 4);
                        wave.y = 5 + k * 10 + RandomSource.nextSigned(4);
                        resetWave(wave);
                    }
                }
            }
            // A pending info screen waits 50 frames in which no dialog is open and this screen is
            // current, then triggers infoCmd (action 57).
            if (GameClient.infoPending == 1) {
                if (GameClient.dialog == null && GameClient.screen == this) {
                    idleTicks++;
                }
                if (idleTicks >= 50) {
                    GameClient.infoPending = 0;
                    idleTicks = 0;
                    GameClient.gameScreen.infoCmd.trigger();
                }
            }
            // Within each 4000-tick cycle, each of cache groups 1 to 4 is trimmed once, at ticks
            // 3999, 1000, 2000 and 3000. The player list is synced once, at tick 2100.
            if ((k = GameClient.tick % 4000) == 3999) {
                clearZone(1);
            } else if (k == 1000) {
                clearZone(2);
            } else if (k == 2000) {
                clearZone(3);
            } else if (k == 3000) {
                clearZone(4);
            } else if (k == 2100) {
                MapView.getInstance().syncPlayers(players);
            }
            // While a reload is counting down, the map reloads when reloadCounter reaches exactly
            // 1000, and again when the countdown hits 10. After that second reload every layer is
            // sorted again.
            if (MapState.reloadTicks > 0) {
                if (TileMap.reloadCounter == 1000) {
                    TileMap.reloadCounter = 0;
                    GameClient.map.reload();
                }
                if (--MapState.reloadTicks == 10) {
                    GameClient.map.reload();
                    for (int layer = 0; layer < TileMap.layers.length; layer++) {
                        RandomSource.sort(TileMap.layers[layer]);
                    }
                }
            }
        }
    }

    /**
     * Effects owned by others are capped by the count from the last update: above 20 on low-spec
     * devices or above 100 on any device, new ones are refused. For example, 21 active effects on
     * a low-spec device refuse the next one.
     */
    private static boolean canAddEffect() {
        return (!GameClient.lowSpec || activeEffectCount <= 20) && activeEffectCount <= 100;
    }

    /**
     * Flags every queued move with this id and kind 0 as cancelled. applyMove then skips it and
     * update drops it.
     */
    public static void cancelMoves(short id, byte kind) {
        for (int i = 0; i < movingObjects.size(); i++) {
            ParticleData move = (ParticleData) movingObjects.get(i);
            if (id == move.id && move.kind == 0) {
                move.cancelled = true;
            }
        }
    }

    /**
     * Ids 1 to 4 select one cache group each; 0 is caught by the first test and trims group 1.
     * Every call ends with a garbage collection request, including calls with unknown ids.
     */
    public static void clearZone(int group) {
        // The nested tests pick exactly one branch. 0 and 1 reach the final else, 2 reaches the
        // images branch, 3 the number branch and 4 the innermost one. Any other value trims
        // nothing.
        if (group != 0 && group != 1) {
            if (group != 0 && group != 2) {
                if (group != 0 && group != 3) {
                    if (group == 0 || group == 4) {
                        PacketRouter.trim(PacketRouter.from5000, 120, false);
                        PacketRouter.trim(PacketRouter.from6000, 120, false);
                        PacketRouter.trim(PacketRouter.from7000, 120, false);
                        PacketRouter.trim(PacketRouter.from8000, 120, false);
                    }
                } else {
                    PacketRouter.trim(PacketRouter.from2000, 120, false);
                    PacketRouter.trim(PacketRouter.from3000, 120, false);
                    PacketRouter.trim(PacketRouter.from4000, 120, false);
                    PacketRouter.trim(PacketRouter.from4500, 120, false);
                    for (int i = 0; i < numbers.size(); i++) {
                        Effect number;
                        if ((number = (Effect) numbers.get(i)).paused) {
                            // Paused numbers are marked finished so that their slots can be
                            // reclaimed. The next update pass removes them.
                            number.finished = true;
                        }
                    }
                }
            } else {
                PacketRouter.trim(PacketRouter.below1000, 120, false);
                PacketRouter.trim(PacketRouter.from1000, 120, false);
                Cache.trim(Cache.images, 240);
                PacketRouter.trim(PacketRouter.from24000, 120, false);
            }
        } else {
            PacketRouter.trimEffects(QuestEvent.cache, 120, false);
            PacketRouter.trim(PacketRouter.from20000, 120, false);
            PacketRouter.trim(PacketRouter.from22000, 120, false);
            PacketRouter.trim(PacketRouter.from23000, 120, false);
            for (int i = 0; i < effects.size(); i++) {
                Effect effect;
                if ((effect = (Effect) effects.get(i)).paused) {
                    effect.finished = true;
                }
            }
        }
        System.gc();
    }

    /**
     * An unknown id creates a placeholder: an item drop for kind 1, or a game object facing 0 or 2
     * for kinds 0 and 2. Details are then requested from the server; other kinds are ignored. A
     * known actor is moved only when the new point lies at least moveThreshold from its current
     * destination.
     */
    private static void applyMove(ParticleData move) {
        Actor actor;
        if ((actor = Actor.find(move.id, move.kind)) == null) {
            if (move.kind == 1) {
                ItemDef item = new ItemDef(move.id, move.x, move.y);
                players.add(item);
                MapView.getInstance().requestItemInfo(move.id);
                item.spawnTime = GameClient.now;
                return;
            }
            if (move.kind == 0 || move.kind == 2) {
                ItemGameObject object = new ItemGameObject(move.id, move.kind, "", move.x, move.y);
                object.direction = RandomSource.nextInt(2) == 0 ? 0 : 2;
                players.add(object);
                MapView.getInstance().requestActorInfo(move.id);
                object.spawnTime = GameClient.now;
                return;
            }
        } else if (Actor.distance(actor.destX, actor.destY, move.x, move.y) >= actor.moveThreshold) {
            // The player's own destination is replaced directly and flagged as moved.
            if (actor == player) {
                actor.destX = move.x;
                actor.destY = move.y;
                actor.moved = true;
                return;
            }
            // Other actors take the new point only while idle, outside states 2 and 4. A negative
            // moveDelay is set to 1 to 10 from the tick, which staggers when different actors
            // start moving.
            if (actor.state != 2 && actor.state != 4 && actor.action == 0) {
                if (actor.moveDelay < 0) {
                    actor.moveDelay = GameClient.tick % 10 + 1;
                }
                actor.nextX = move.x;
                actor.nextY = move.y;
            }
        }
    }

    public final void handleInput() {
        // During autopilot, fire is released and cleared before the center soft key is triggered,
        // so the same press does not also reach the player's input.
        if (player.autoPilot && GameClient.keyHeld[GameClient.KEY_FIRE] && centerSoftKey != null) {
            GameClient.releaseKey(GameClient.KEY_FIRE);
            GameClient.clearKey(GameClient.KEY_FIRE);
            centerSoftKey.trigger();
        }
        if (viewMode == 0) {
            if (player != null) {
                player.handleInput();
            }
        } else {
            // Only one direction is applied per call, in the order left, right, up, down, each
            // moving 10 pixels.
            boolean moved = false;
            if (GameClient.isKeyPressed(GameClient.KEY_LEFT)) {
                cameraOffsetX += 10;
                moved = true;
            } else if (GameClient.isKeyPressed(GameClient.KEY_RIGHT)) {
                cameraOffsetX -= 10;
                moved = true;
            } else if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
                cameraOffsetY += 10;
                moved = true;
            } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
                cameraOffsetY -= 10;
                moved = true;
            }
            // The first press only enters free camera: it captures the current position and resets
            // the offsets, so the camera does not move on that press. Later presses clamp base
            // minus offset into 0 to maxX and 0 to maxY. For example, base 50 with offset 60
            // clamps the offset to 50, giving x 0.
            if (moved) {
                cameraIdleTicks = 40;
                if (!freeCamera) {
                    cameraBaseX = ViewPort.camera.x;
                    cameraBaseY = ViewPort.camera.y;
                    cameraOffsetX = 0;
                    cameraOffsetY = 0;
                    freeCamera = true;
                } else {
                    if (cameraBaseX - cameraOffsetX <= 0) {
                        cameraOffsetX = cameraBaseX;
                    }
                    if (cameraBaseX - cameraOffsetX >= ViewPort.camera.maxX) {
                        cameraOffsetX = cameraBaseX - ViewPort.camera.maxX;
                    }
                    if (cameraBaseY - cameraOffsetY <= 0) {
                        cameraOffsetY = cameraBaseY;
                    }
                    if (cameraBaseY - cameraOffsetY >= ViewPort.camera.maxY) {
                        cameraOffsetY = cameraBaseY - ViewPort.camera.maxY;
                    }
                }
            }
        }
        super.handleInput();
    }

    /**
     * In combat, the main HUD or the spectator HUD is reset only when the game screen is current.
     * Scenes of map modes 5, 8 and 12 resume their scroll layer instead.
     */
    public final void onResume() {
        super.onResume();
        if (Combat.enabled) {
            if (GameClient.screen == GameClient.gameScreen) {
                if (viewMode == 0) {
                    hud.resetMain();
                    return;
                }
                hud.resetSpectator();
            }
        } else if (Combat.mapMode == 5 || Combat.mapMode == 8 || Combat.mapMode == 12) {
            ScrollLayer.resume();
        }
    }

    /**
     * persist re-sorts layer 3 at once; without it, the paint merge relies on the next sort of
     * that layer.
     */
    public static void addLayerItem(MapObject object, boolean persist) {
        boats.add(object);
        TileMap.layers[3].add(object);
        if (persist) {
            RandomSource.sort(TileMap.layers[3]);
        }
    }

    public static void removeLayerItem(MapObject object) {
        boats.remove(object);
        TileMap.layers[3].remove(object);
    }

    public static void addPlayer(Actor actor) {
        players.add(actor);
    }

    /**
     * Wraps the effect string in a TextDrawable.
     */
    public static Drawable createObject(String item, String effect) {
        return new TextDrawable(effect);
    }

    /**
     * Flags every actor removed except the player and kind-10 actors owned by the player; update
     * fades them out and drops them. It then clears the boats and the overlay.
     */
    public static void resetBattle() {
        for (int i = 0; i < players.size(); i++) {
            Actor actor;
            if ((actor = (Actor) players.get(i)) != player && (actor.kind != 10 || actor.ownerId != player.id)) {
                actor.removed = true;
            }
        }
        boats.clear();
        GameClient.gameScreen.overlayColor = 0;
        GameClient.gameScreen.overlayX = 0;
        GameClient.gameScreen.overlayY = 0;
        GameClient.gameScreen.overlayWidth = 0;
        GameClient.gameScreen.overlayHeight = 0;
        GameClient.gameScreen.overlayFull = false;
    }

    /**
     * Removes kind-2 actors immediately, without a fade; i is stepped back so that the shifted
     * entry is still checked.
     */
    public static void removeGhosts() {
        for (int i = 0; i < players.size(); i++) {
            Actor actor;
            if ((actor = (Actor) players.get(i)).kind == 2) {
                players.remove(actor);
                i--;
            }
        }
    }

    /**
     * Returns the index of the first paused, unfinished entry, or the list size when there is
     * none. For example, [running, paused, finished] gives 1, and an empty list gives 0.
     */
    public static int findFreeSlot(ItemList list) {
        int slot = list.size();
        for (int i = 0; i < list.size(); i++) {
            Effect effect;
            if ((effect = (Effect) list.get(i)).paused && !effect.finished) {
                return i;
            }
        }
        return slot;
    }

    /**
     * The player's own effects are always queued. Those owned by others, or with no owner, are
     * queued only while canAddEffect allows.
     */
    public static void addEffect(short effectId, int type, int x, int y, int value, byte mode, Actor owner) {
        if (owner == player || canAddEffect()) {
            SkillEffect effect = new SkillEffect(effectId, (byte) type, x, y, value, mode, owner);
            pendingEffects.add(effect);
        }
    }

    public static void addEffect(short effectId, int type, int x, int y, byte mode, Actor owner) {
        if (owner == player || canAddEffect()) {
            SkillEffect effect = new SkillEffect(effectId, (byte) type, x, y, mode, owner);
            pendingEffects.add(effect);
        }
    }

    public static void addEffect(short effectId, int type, int x, int y, int value, int extra, byte mode, Actor owner) {
        if (owner == player || canAddEffect()) {
            SkillEffect effect = new SkillEffect(effectId, (byte) type, x, y, value, extra, mode, owner);
            pendingEffects.add(effect);
        }
    }

    public static void addEffect(short effectId, int type, int x, int y, short targetId, byte targetKind, byte mode, Actor owner) {
        if (owner == player || canAddEffect()) {
            SkillEffect effect = new SkillEffect(effectId, (byte) type, x, y, targetId, targetKind, mode, owner, 0);
            pendingEffects.add(effect);
        }
    }

    /**
     * Builds the effect without queuing it, so it is not shown until someone adds it to a list.
     */
    public static Effect createEffect(short effectId, int type, int x, int y, short targetId, byte targetKind, byte mode, Actor owner) {
        return new SkillEffect(effectId, (byte) type, x, y, targetId, targetKind, mode, owner, 0);
    }

    public static void addEffect(short effectId, int type, int x, int y, short targetId, byte targetKind, byte mode, Actor owner, int extra) {
        if (owner == player || canAddEffect()) {
            SkillEffect effect = new SkillEffect(effectId, (byte) type, x, y, targetId, targetKind, mode, owner, extra);
            pendingEffects.add(effect);
        }
    }

    /**
     * Text effects skip the cap in canAddEffect and are always queued.
     */
    public static void addTextEffect(SkillUpgrade upgrade, Actor target, ItemList images) {
        DustSource textEffect = new DustSource(upgrade.id, 0, target, images);
        pendingEffects.add(textEffect);
    }

    public static void addTextEffect(short type, Actor from, ImageRef image, int offsetX, int offsetY) {
        ItemList images = new ItemList();
        images.add(image);
        DustSource textEffect = new DustSource(-1, 0, from, images, offsetX, offsetY);
        pendingEffects.add(textEffect);
    }

    public static void addLabelEffect(SkillUpgrade upgrade, Actor target) {
        DustSource labelEffect = new DustSource(upgrade, target, upgrade.x, upgrade.y, upgrade.duration);
        pendingEffects.add(labelEffect);
    }

    /**
     * Reuses the first paused slot in numbers, the same way as effects, so the list does not grow
     * while old numbers are paused.
     */
    public static void addNumber(String text, int x, int y, byte anchor) {
        FloatingText numberEffect = new FloatingText(text, x, y, anchor);
        int index;
        if ((index = findFreeSlot(numbers)) == numbers.size()) {
            numbers.add(numberEffect);
        } else {
            numbers.insertAt(numberEffect, index);
        }
    }

    public static void addNumber(String text, int x, int y, byte anchor, Fonts font, int priority) {
        FloatingText numberEffect = new FloatingText(text, x, y, anchor, font, priority);
        int index;
        if ((index = findFreeSlot(numbers)) == numbers.size()) {
            numbers.add(numberEffect);
        } else {
            numbers.insertAt(numberEffect, index);
        }
    }

    public static void addNumber(int value, int type, int x, int y, byte anchor) {
        FloatingText numberEffect = new FloatingText(x, y, value, type, anchor);
        int index;
        if ((index = findFreeSlot(numbers)) == numbers.size()) {
            numbers.add(numberEffect);
        } else {
            numbers.insertAt(numberEffect, index);
        }
    }

    public static Effect createEffect(short effectId, int type, int x, int y, byte mode, Actor owner) {
        return new SkillEffect(effectId, (byte) 0, x, y, mode, (Actor) null);
    }

    public static Effect createEffect(short effectId, int type, int x, int y, int value, int extra) {
        return new SkillEffect(effectId, (byte) type, x, y, value, extra, (byte) 0, (Actor) null);
    }

    public static Effect createEffect(short effectId, int type, int x, int y, int value, byte mode, Actor owner) {
        return new SkillEffect((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Actor) null);
    }

    /**
     * Back to the normal map. The waves are discarded and every actor loses onDeck, so paint stops
     * treating them as deck actors.
     */
    public static void endSailScene() {
        sceneMode = 0;
        waveSprites.clear();
        for (int i = 0; i < players.size(); i++) {
            Actor actor;
            if ((actor = (Actor) players.get(i)).onDeck) {
                actor.onDeck = false;
            }
        }
    }

    /**
     * Creates one wave per 10 pixels of screen height; a 320-pixel screen gets 32 waves.
     */
    public static void startSailScene() {
        int count = ScreenSize.height / 10;
        sceneMode = 1;
        waveSprites.clear();
        for (int i = 0; i < count; i++) {
            MapSprite wave;
            resetWave(wave = new MapSprite());
            waveSprites.add(wave);
        }
    }

    /**
     * Gives the wave a leftward speed from range(25, 35) and a width from range(16, 30), and sets
     * its height to half of range(2, 7). The second colour is used when nextInt(4) returns 3.
     * Inside the sea band the frame comes from nextInt(4), otherwise from nextInt(10), and paint
     * shows only frames 0 and 1.
     */
    private static MapSprite resetWave(MapSprite wave) {
        wave.dx = -RandomSource.range(25, 35);
        wave.width = RandomSource.range(16, 30);
        wave.height = RandomSource.range(2, 7) / 2;
        wave.color = -806463;
        if (RandomSource.nextInt(4) == 3) {
            wave.color = -985749;
        }
        if (wave.y >= ScreenSize.height / 4 * 3 - waveHeight - 12 && wave.y <= ScreenSize.height / 4 * 3 + waveHeight + 12) {
            wave.frame = RandomSource.nextInt(4);
        } else {
            wave.frame = RandomSource.nextInt(10);
        }
        return wave;
    }

    /**
     * Always resets the free camera and its offsets. A nonzero mode also enters spectator state,
     * puts the spectate and leave entries on the soft keys, aims the camera at the player and
     * stores the camera target as the base for free movement.
     */
    public final void setMode(byte mode) {
        viewMode = mode;
        freeCamera = false;
        cameraOffsetX = 0;
        cameraOffsetY = 0;
        if (viewMode != 0) {
            spectating = true;
            spectatedActor = null;
            centerSoftKey = null;
            leftSoftKey = this.spectateCmd;
            rightSoftKey = this.leaveSpectateCmd;
            ViewPort.camera.moveTo(player.x - ScreenSize.width / 2, player.y - (ScreenSize.height / 3 << 1));
            cameraBaseX = ViewPort.camera.targetX;
            cameraBaseY = ViewPort.camera.targetY;
        }
    }

    public static void setCameraLocked(boolean locked) {
        cameraLocked = locked;
    }

    /**
     * Adds nothing on low-spec devices or when over 100 puffs exist. Each puff is jittered around
     * the point, and gets a lifetime from range(15, 25) while fewer than 50 exist, or from
     * range(8, 15) otherwise.
     */
    public static void addDust(byte kind, int x, int y, int frame, byte variant) {
        if (!GameClient.lowSpec && dustSprites.size() <= 100) {
            MapSprite sprite;
            (sprite = new MapSprite(x + RandomSource.nextSigned(2), y + RandomSource.nextSigned(2))).type = 0;
            sprite.variant = variant % 2;
            if (dustSprites.size() < 50) {
                sprite.lifetime = RandomSource.range(15, 25);
            } else {
                sprite.lifetime = RandomSource.range(8, 15);
            }
            sprite.frame = frame;
            dustSprites.add(sprite);
        }
    }

    public static void addSplash(short effectId, int x, int y, int mode) {
        addEffect((short) 157, 0, x, y, (byte) mode, (Actor) null);
    }

    public static void addActionBar(int x, int y) {
        ActionBar bar = new ActionBar(x, y);
        actionBars.add(bar);
    }

    public static void requestByName(String name) {
        MapView.getInstance().requestByName(name);
    }

    /**
     * Opens chat with a line for name. A blocked-user notice is added when that name is blocked,
     * and a buff entry of type 2 is recorded for it.
     */
    public static void addChatLine(String name) {
        GameClient.chat.addMessage(name, "", "", (byte) 0, true);
        if (InfoScreen.isBlocked(1, name)) {
            GameClient.chat.addMessage(name, "", GameConstants.blockedNotice, (byte) 0, true);
        }
        BuffEntry.add(-1, (byte) 2, name, "", 0, 0);
        GameClient.chat.show(GameClient.gameScreen);
    }

    /**
     * True means the HUD part is hidden: part 0 is the main HUD, 1 the target HUD, 2 the bubbles.
     * hideAllHud hides every part. For example, part 1 with showTargetHud false returns true.
     */
    public static boolean isSpecialView(byte part) {
        if (hideAllHud) {
            return true;
        }
        if (part == 0 && !showMainHud) {
            return true;
        }
        if (part == 1 && !showTargetHud) {
            return true;
        }
        return part == 2 && !showBubbles;
    }

    /**
     * The free and fixed spectator positions pass this flag to camera.moveTo when on map 100 or
     * 101.
     */
    private static boolean isSpecialCamera() {
        return GameClient.map.id == 100 || GameClient.map.id == 101;
    }

    /**
     * The target wins when it has a bounty. Otherwise it returns the first non-removed actor with
     * a bounty within 160 pixels of the player, or -1 when there is none.
     */
    public static short findNearbyTargetId() {
        if (target != null && target.bounty > 0) {
            return target.id;
        }
        for (int i = 0; i < players.size(); i++) {
            Actor actor;
            if (!(actor = (Actor) players.get(i)).removed && actor.bounty > 0 && Actor.distance(player.x, player.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }

    public static void addQuestEvent(short id, int x, int y) {
        QuestEvent event = new QuestEvent(id, x, y);
        questEvents.add(event);
    }

    /**
     * Returns the first uncancelled queued move for this id and kind, or null.
     */
    public static ParticleData findMove(short id, byte kind) {
        for (int i = 0; i < movingObjects.size(); i++) {
            ParticleData move;
            if (!(move = (ParticleData) movingObjects.get(i)).cancelled && move.id == id && move.kind == kind) {
                return move;
            }
        }
        return null;
    }

    public static Actor findPlayer(short id) {
        for (int i = 0; i < players.size(); i++) {
            Actor actor;
            if ((actor = (Actor) players.get(i)) != null && actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Allocates every static list and sets the default flags; hints, effects and detailed players
     * start on. waveHeight is read from the screen height at this moment.
     */
    public static void cinitclone() {
        targetingMode = false;
        player = new PlayerCharacter();
        target = null;
        targetObject = null;
        opponent = null;
        players = new ItemList("GameScreen.vecPlayers");
        pendingEffects = new ItemList("GameScreen.vecEffTam");
        effects = new ItemList("GameScreen.vecEffect");
        numbers = new ItemList("GameScreen.vecNum");
        boats = new ItemList("GameScreen.vecBoat");
        movingObjects = new ItemList("GameScreen.vecObjMove");
        firingObjects = new ItemList("GameScreen.vecObjFire");
        mapLayer = null;
        questEvents = new ItemList();
        dummyDrawable = new Drawable();
        hud = new Arena();
        activeBuffCount = 0;
        freeCamera = false;
        cameraLocked = false;
        duelMode = false;
        spareCounter = 0;
        viewMode = 0;
        spectatedActor = null;
        spectating = false;
        reservedFlag = false;
        hintsEnabled = true;
        showEffects = true;
        detailedPlayers = true;
        zoneType = -1;
        idleState = 0;
        hudOffsetY = 0;
        bossGauges = new ItemList("GameScreen.vecBigBossLittleGraden");
        new ItemList("GameScreen.getItemLittle");
        allowEffects = true;
        tutorialActive = false;
        quickOption = true;
        debugMode = false;
        showTargetHud = true;
        showBubbles = true;
        hideAllHud = false;
        showMainHud = true;
        eventActive = false;
        pvpActive = false;
        mapReady = false;
        menuLocked = false;
        screenLocked = false;
        sceneMode = 0;
        shakeX = 0;
        shakeY = 0;
        waveSprites = new ItemList();
        waveHeight = ScreenSize.height / 6;
        idleTicks = 0;
        dustSprites = new ItemList();
    }

    /**
     * Nulls the lists and resets the flags, some to values other than the cinitclone defaults.
     * cinitclone has to run again before paint, update or the add methods are used.
     */
    public static void clears() {
        targetingMode = false;
        player = null;
        target = null;
        targetObject = null;
        selected = null;
        opponent = null;
        players = null;
        pendingEffects = null;
        effects = null;
        numbers = null;
        boats = null;
        movingObjects = null;
        firingObjects = null;
        mapLayer = null;
        questEvents = null;
        currentDrawable = null;
        dummyDrawable = null;
        hud = null;
        targetInfoCmd = null;
        autoPilotCmd = null;
        spareCmd = null;
        loginCmd = null;
        activeBuffCount = 0;
        freeCamera = false;
        cameraLocked = false;
        duelMode = false;
        cameraOffsetX = 0;
        cameraOffsetY = 0;
        cameraBaseX = 0;
        cameraBaseY = 0;
        cameraIdleTicks = 0;
        spareCounter = 0;
        dialog = null;
        popup = null;
        viewMode = 0;
        spectatedActor = null;
        spectating = false;
        reservedFlag = false;
        hintsEnabled = false;
        showEffects = false;
        detailedPlayers = false;
        actionBars = null;
        zoneType = 0;
        idleState = 0;
        watchTicks = 0;
        hudOffsetY = 0;
        bossGauges = null;
        allowEffects = false;
        tutorialActive = false;
        quickOption = false;
        debugMode = false;
        showTargetHud = false;
        showBubbles = false;
        hideAllHud = false;
        showMainHud = false;
        eventActive = false;
        pvpActive = false;
        mapReady = false;
        menuLocked = false;
        screenLocked = false;
        badge = null;
        badgeShown = false;
        sceneMode = 0;
        shakeX = 0;
        shakeY = 0;
        waveSprites = null;
        waveHeight = 0;
        activeEffectCount = 0;
        idleTicks = 0;
        dustSprites = null;
    }


    /** The player's own record as the server last sent it (handlePlayerInfo). */
    public static Friend mapLayer;

    /** The value the server sends with counter code 4. */
    public int serverTime;

    /** A pet the server updated before it was on the map: it is placed at its owner as a summoned actor (kind 10). */
    public static void addSpawn(SpawnEvent event) {
        // Kind 10 marks the pet as a summon. Until its owner is found it keeps the constructor's
        // position at 0, 0.
        GameObjectData pet = new GameObjectData(event.id, (byte) 10, "", 0, 0);
        Actor owner = Actor.find(event.ownerId, (byte) 0);
        if (owner != null) {
            pet.x = owner.x;
            pet.y = owner.y;
            pet.destX = owner.x;
            pet.destY = owner.y;
        }
        // The pet gets its owner, position and state before it enters players; info for it is then
        // requested from the server.
        pet.update(event.ownerId, event.posX, event.state);
        players.add(pet);
        MapView.getInstance().requestActorInfo(event.id);
    }


    /** Plays effect effect (of type type) at map point (x, y) (a player's title or rank change). */
    public static void addEffectAt(int x, int y, byte effect, byte type) {
        addEffect(effect, type, x, y, (byte) 0, (Actor) null);
    }

    /** The map object the player targets: after a batch of map objects it is the new object with the target's id. */
    public static MapObject targetObject;

    /**
     * Replaces the map object that the player targets.
     */
    public static void setTarget(MapObject object) {
        targetObject = object;
    }

    /** Set by the chat packet (kind 5) on screens at least 300 pixels wide. */
    public static boolean targetingMode;

    /** The HUD panels (Display) of this screen; refreshed when the player's gear or stats change. */
    public ItemList items = new ItemList();

    /** A rising text with a picture (an item's image) drawn at its left. */
    public static void addNumber(String text, int x, int y, byte anchor, ItemTooltip picture, int priority) {
        // A null font is passed, so the text uses whatever default FloatingText applies. The
        // picture is set after construction and drawn at the left of the text.
        FloatingText numberEffect = new FloatingText(text, x, y, anchor, (Fonts) null, priority);
        numberEffect.picture = picture;
        int index;
        if ((index = findFreeSlot(numbers)) == numbers.size()) {
            numbers.add(numberEffect);
        } else {
            numbers.insertAt(numberEffect, index);
        }
    }
}
