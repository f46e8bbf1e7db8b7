/*
 * Runs the main in-game screen: it holds the shared world state (characters, effects, floating
 * numbers, layered sprites, smoke and queued network updates) in static lists, and owns the menu
 * actions that drive the game's commands. The update method drains the incoming movement and hit
 * queues, advances characters, effects and the camera, and moves staged effects into the live
 * list. The paint method then draws the map layers, merging characters and layer-3 sprites by
 * depth, before drawing the HUD. Menu selections come back through onMenuAction as an event code
 * plus data, and most of them send a ClientSession request or open a popup. The static block calls
 * cinitclone to build the shared state; clears nulls it again.
 */
package app.net2;

import app.net2.com.silvershield.onepiece.GameMidlet;

public final class Game extends Camera {
	public static Player mainPlayer;
	public static GameCharacter target;
	public static GameCharacter selectedPlayer;
	public static GameCharacter pointedPlayer;
	public static ItemList players;
	/**
	 * Staging queue for new spells and drops. Each update moves the ready entries into effects and
	 * discards the rest, so nothing added here is drawn before the next update.
	 */
	private static ItemList pendingEffects;
	/**
	 * Live effects. Idle, unfinished slots are reused by indexOfFreeEffect, and update removes
	 * null or finished entries.
	 */
	public static ItemList effects;
	/**
	 * Floating texts added through addFloatingText, reusing idle slots in the same way as effects.
	 */
	public static ItemList numbers;
	/**
	 * Sprite2 objects that addObject also places on layer 3; resetPlayers empties this list but
	 * leaves layer 3 as it is.
	 */
	public static ItemList boats;
	/**
	 * Queue of Particle position reports, drained from the front on each update by handleAx unless
	 * markAxEnd has flagged them as handled.
	 */
	public static ItemList movingObjects;
	/**
	 * Queue of hit Packets, parsed from the front in update once CameraState is ready.
	 */
	public static ItemList fireObjects;
	/**
	 * QuestEvent entries, updated each tick and removed when done.
	 */
	private static ItemList sprites;
	/**
	 * Cursor into players during the depth merge in paint.
	 */
	private int playerIndex;
	/**
	 * Cursor into layer 3 during the same merge.
	 */
	private int spriteIndex;
	private GameCharacter currentPlayer;
	/**
	 * Sentinel character whose y is set to 10000 before each merge, so it sorts after every real
	 * sprite once the player list is exhausted.
	 */
	private GameCharacter dummySprite = new GameCharacter();
	private static LayerSprite currentSprite;
	/**
	 * Sentinel sprite at y 10000, so that once layer 3 is exhausted every remaining player is
	 * drawn before it.
	 */
	private static LayerSprite emptySprite;
	public static UiState hud;
	/**
	 * Each action's code picks a branch in onMenuAction.
	 */
	public ActionRequest menuMain, menuMap, menuShop, menuHelp, menuAttack,
			menuDefend, menuItems, menuSkills, menuSpells, menuInventory;
	private ActionRequest menuFriends;
	public ActionRequest menuRanking, menuStats, menuQuest, menuTeam,
			menuProfile, menuMail, menuTouch, menuSound, menuLanguage,
			menuSpells2, menuSpells3, menuFocus, menuSettings, menuHelp2,
			menuUpgrade, menuCancel, menuGuild;
	private ActionRequest menuRequest;
	private ActionRequest menuSocial;
	public ActionRequest menuChat, menuInvite, menuWhisper;
	private ActionRequest menuColorMode;
	private ActionRequest menuMarket2;
	private ActionRequest menuFriends2;
	private ActionRequest menuRequest2;
	private ActionRequest menuMarket3;
	private ActionRequest menuRefresh;
	public ActionRequest menuRelay, menuReport, menuLabel2, menuLockChat;
	private ActionRequest menuNotice;
	private ActionRequest menuPvp;
	public ActionRequest menuKick, menuMute;
	private ActionRequest menuAutoAttack;
	private ActionRequest menuAutoMove;
	public ActionRequest menuHide, menuAlliance, menuEnd;
	public static ActionRequest menuLabel;
	private static ActionRequest menuSummon;
	public static ActionRequest menuLabel1;
	public static ActionRequest menuTrade3;

	public static int selectedCount;
	public static boolean cameraLocked;
	public static boolean autoFight;
	public static boolean targetMode;
	/**
	 * While cameraLocked, the view is placed at anchor minus offset. The offsets are changed by 10
	 * per key press in battle mode and clamped to the map bounds in updateKeys.
	 */
	public static int cameraOffsetX;
	public static int cameraOffsetY;
	/**
	 * View position captured when a battle pan begins, or set by setMode when entering battle.
	 */
	public static int cameraAnchorX;
	public static int cameraAnchorY;
	/**
	 * Set to 40 each time updateKeys pans the camera.
	 */
	public static int moveCooldown;
	public static int tickCounter;
	public static Marker effectsLayer;
	public static Marker overlay;
	public static byte mode;			// 1: battle, 0: map
	public static GameCharacter focusPlayer;
	public static boolean inBattle;
	public static boolean flagAq;
	public static boolean showNames;
	public static boolean showAllPlayers;
	public static boolean showFriends;
	private Menu chatWindow;
	private Menu upgradeWindow;
	public static int mapType;
	public static int stateFlag;
	/**
	 * Countdown decremented in update. While it is positive, the map camera follows another
	 * character; when it reaches 0, menuRefresh is cleared as the active menu.
	 */
	public static int targetTimer;
	/**
	 * Vertical shift added to the HUD channel text and status panels in paint.
	 */
	public static int offsetY;
	public static ItemList statusEntries;
	public static ItemList actionBarList;
	public static boolean sfxEnabled;
	public static boolean musicEnabled;
	public static boolean colorMode;
	public static boolean flagD;
	/**
	 * Read only by isBlocked. blockAll blocks every layer; each per-layer flag must be true for
	 * that layer to be drawn.
	 */
	public static boolean blockAll;
	public static boolean blockZero;
	public static boolean blockOne;
	public static boolean blockTwo;
	public static boolean flagI;
	public static boolean flagJ;
	public static boolean flagK;
	public static boolean flagL;
	public static boolean flagM;
	public static FriendInfo friendInfo;
	public static boolean flagO;
	public int bgX;
	public int bgY;
	public int bgWidth;
	public int bgHeight;
	public int bgColor;
	public boolean hasSpecialBg = false;
	/**
	 * Non-zero switches paint to the banded cut-scene backdrop and makes update move the
	 * particles.
	 */
	public static byte specialMode;
	/**
	 * Per-frame jitter chosen at the start of paint from Config.shakeTicks.
	 */
	public static int shakeX;
	public static int shakeY;
	/**
	 * Streak particles for the special-mode backdrop, built by spawnParticles.
	 */
	private static ItemList particles;
	/**
	 * Half the height of the backdrop band, fixed at Screen.height / 6 when cinitclone runs.
	 */
	private static int rowHeight;
	/**
	 * Count of active, non-idle effects from the last update; canSpawnEffects caps new effects on
	 * it.
	 */
	private static int visibleCount;
	/**
	 * Ticks spent on this screen with no dialog while hintState is 1; at 50 the hint fires.
	 */
	private static int idleTicks;
	/**
	 * Short-lived smoke puffs from addSmoke, aged in update and drawn in paint.
	 */
	private static ItemList sparkles;

	static {
		// Registers the class id before cinitclone builds the shared lists, so no list is null
		// when the first instance is used.
		Static.regClass(114);
		cinitclone();
	}

	/**
	 * Leaves the screen. It clears the soft keys and active menu, then reapplies the current mode,
	 * which unlocks the camera and resets its offsets. It also drops all smoke and recomputes
	 * inbox and guild alert state.
	 */
	public final void onExit() {
		GameClient.gameScreen.softLeft = null;
		GameClient.gameScreen.softRight = null;
		GameClient.gameScreen.activeMenu = null;
		UiState.noticeTimer = 0;
		super.onExit();
		GameClient.overlayScreen = null;
		// In battle mode this also swaps the soft keys to focus/settings and re-anchors the camera
		// on the main player.
		setMode(mode);
		sparkles.clear();
		// Pending party flags are settled only with a loaded map. Value 1 sends leave, 2 clears
		// the party, and 3 does both.
		if (GameClient.map.isLoaded()) {
			if (Player.pendingFlags == 1 || Player.pendingFlags == 3) {
				Player.sendLeave((byte) 7);
			}
			if (Player.pendingFlags == 2 || Player.pendingFlags == 3) {
				Player.clearParty();
			}
		}
		menuRefresh = null;
		countSelected();
		GuildManager.hasAlert = false;
		if (mainPlayer.guild != null && GameClient.guildManager != null) {
			// Stops at the first member with alert set; nothing follows the loop, so the early
			// return skips no other work.
			for (int counter = 0; counter < GameClient.guildManager.members.size(); counter++) {
				if (((Friend) GameClient.guildManager.members.get(counter)).alert) {
					GuildManager.hasAlert = true;
					return;
				}
			}
		}
	}

	/**
	 * When on, menuSummon becomes the active menu, which updateKeys performs on key 5; autoLevel
	 * restarts at 0 either way.
	 */
	public final void setAutoPlay(boolean flag) {
		mainPlayer.autoPlay = flag;
		mainPlayer.autoLevel = 0;
		if (flag) {
			activeMenu = menuSummon;
		} else {
			activeMenu = null;
		}
	}

	public final void setMenuStateTwo() {
		GameClient.menuState = 2;
	}

	/**
	 * Counts inbox entries flagged selected; the count stays 0 when the inbox or its entry list is
	 * null.
	 */
	public static void countSelected() {
		selectedCount = 0;
		if (GameClient.inbox != null && GameClient.inbox.entries != null) {
			for (int counter = 0; counter < GameClient.inbox.entries.size(); counter++) {
				if (((ListEntry) GameClient.inbox.entries.get(counter)).selected) {
					selectedCount++;
				}
			}
		}
	}

	/**
	 * Builds the menu actions. The second argument is the event code for onMenuAction and the
	 * optional third is its eventData. Touch mode gets an icon variant of menuFocus, and the soft
	 * keys are bound here only in key mode.
	 */
	public Game() {
		menuMain = new ActionRequest(Strings.mainText, 0, this);
		menuMap = new ActionRequest(Strings.mapText, 1, this);
		menuSpells2 = new ActionRequest(Strings.spellsText, 2, 0, this);
		menuShop = new ActionRequest(Strings.shopText, 3, 1, this);
		menuHelp = new ActionRequest(Strings.helpText, 27, 2, this);
		menuSpells3 = new ActionRequest(Strings.returnText, 28, this);
		menuAttack = new ActionRequest(Strings.attackText, 6, 0, this);
		menuDefend = new ActionRequest(Strings.defendText, 7, 0, this);
		menuItems = new ActionRequest(Strings.itemsText, 8, 0, this);
		menuLabel = new ActionRequest(Strings.labelText, 9, 0, this);
		menuSkills = new ActionRequest(Strings.skillsText, 10, 0, this);
		menuSpells = new ActionRequest(Strings.spellListText, 11, 0, this);
		menuTrade3 = new ActionRequest(Strings.tradeText, 12, 0, this);
		menuInventory = new ActionRequest(Strings.inventoryText, 13, 0, this);
		menuHelp2 = new ActionRequest(Strings.helpText, 13, 0, this);
		menuFriends = new ActionRequest(Strings.friendsText, 14, 0, this);
		menuRanking = new ActionRequest(Strings.friendsText, 15, 0, this);
		menuStats = new ActionRequest(Strings.statsText, 16, 0, this);
		menuQuest = new ActionRequest(Strings.questText, 17, 0, this);
		menuTeam = new ActionRequest(Strings.teamText, 20, this);
		menuProfile = new ActionRequest(Strings.profileText, 21, this);
		menuMail = new ActionRequest(Strings.mailText, 22, this);
		menuTouch = new ActionRequest(Strings.touchText, 23, this);
		menuTouch.highlighted = true;
		menuSound = new ActionRequest(Strings.soundText, 24, this);
		menuLanguage = new ActionRequest(Strings.languageText, 26, this);
		menuFocus = new ActionRequest(Strings.statsText, 29, this);
		if (GameClient.touchMode) {
			menuFocus = BaseHandler.withIcon(menuFocus, 1);
		}
		menuSettings = new ActionRequest(Strings.helpText, 30, this);
		menuUpgrade = new ActionRequest(Strings.upgradeText, 33, this);
		menuCancel = new ActionRequest(Strings.cancelText, 35, this);
		menuGuild = new ActionRequest(new StringBuffer().append(Strings.guildPrefixText)
				.append(" ").append(Strings.guildText).toString(), 36, this);
		menuRequest = new ActionRequest(Strings.requestText, 37, this);
		new ActionRequest(Strings.helpText, 38, this);
		menuSocial = new ActionRequest(Strings.socialText, 39, this);
		menuChat = new ActionRequest(Strings.chatText, 40, this);
		menuWhisper = new ActionRequest(Strings.whisperText, 41, this);
		menuInvite = new ActionRequest(Strings.inviteText, 42, this);
		menuColorMode = new ActionRequest(Strings.colorModeText, 43, this);
		menuRefresh = new ActionRequest(Strings.returnText, 47, this);
		menuRelay = new ActionRequest(Strings.relayText, 48, this);
		menuReport = new ActionRequest(Strings.reportText, 49, this);
		menuLabel2 = new ActionRequest(Strings.labelText, 52, this);
		menuLockChat = new ActionRequest("LockChat", 53, this);
		menuNotice = new ActionRequest(Strings.noticeText, 55, this);
		menuPvp = new ActionRequest(Strings.pvpText, 57, this);
		menuKick = new ActionRequest(Strings.kickText, 58, this);
		menuMute = new ActionRequest(Strings.muteText, 59, this);
		menuAutoAttack = new ActionRequest(Strings.autoAttackText, 60, this);
		menuAutoMove = new ActionRequest(Strings.autoMoveText, 61, this);
		menuSummon = new ActionRequest(Strings.summonText, 62, this);
		menuHide = new ActionRequest(Strings.hideText, 63, this);
		menuAlliance = new ActionRequest(Strings.allianceText, 64, this);
		menuEnd = new ActionRequest(Strings.endText, 65, this);

		if (!GameClient.touchMode) {
			softRight = menuMain;
			softLeft = menuAttack;
		}
		new ItemDropper();
	}

	/**
	 * Dispatches a chosen menu action. eventData carries the option index, id or value that the
	 * popup entry was built with; codes with no branch do nothing.
	 */
	public final void onMenuAction(int eventCode, int eventData) {
		switch (eventCode) {
		case 0: {
			// Attack needs a live target; a missing or dead target is ignored.
			if (target == null) {
				return;
			}

			if (target.isDead()) {
				return;
			}

			mainPlayer.attackTarget();
			return;
		}

		// Confirmation with two choices that both come back as code 2: travel (data 1) and
		// menuSpells2 (data 0).
		case 1: {
			ItemList menuSpells1 = new ItemList();
			menuSpells1.add(new ActionRequest(Strings.mapText, 2, 1, this));
			menuSpells1.add(menuSpells2);
			GameClient
					.showConfirm(Strings.mapConfirmText, menuSpells1, true);
			return;
		}

		case 2: {
			// Data 0 opens a second confirmation whose action is code 2 with data 2. Data 1 sends
			// travel 1 and data 2 sends travel 0, each closing the open dialogs.
			if (eventData == 0) {
				GameClient.showConfirm(Strings.spellsConfirmText,
						new ActionRequest(Strings.spellsText, 2, 2, this), true);
				return;
			} else if (eventData == 1) {
				ClientSession.getInstance().sendTravel((byte) 1);
				GameClient.hideDialogs();
			} else if (eventData == 2) {
				ClientSession.getInstance().sendTravel((byte) 0);
				GameClient.hideDialogs();
			}
			return;
		}

		case 3: {
			// eventData is the shop index, narrowed to a byte.
			ClientSession.getInstance().sendShop((byte) eventData);
			return;
		}

		case 4: {
			GameClient.popup.show(buildTargetMenu(), 2, Strings.attackText);
			return;
		}

		case 5: {
			// Reached from the defend popup of case 7; eventData is -1 for none, otherwise an
			// option index from 3 to 8.
			ClientSession.getInstance().sendSpell((byte) eventData, (byte) 0);
			GameClient.hideDialogs();
			return;
		}

		case 6: {
			// Logout: sends the request, resets the login screen, removes this screen from the
			// stack, clears the player's action and shows login.
			ClientSession.getInstance().sendLogout();
			GameClient.loginScreen.reset((byte) 0);
			GameClient.screenStack.remove(this);
			mainPlayer.resetAction();
			GameClient.showLogin();
			// The action bar is made visible again only for map types 10, 14, 15 and 16.
			if (mapType != 10 && mapType != 14 && mapType != 15
					&& mapType != 16) {
				return;
			}
			ActionBar.setVisible(true);
			return;
		}

		case 7: {
			if (mainPlayer.hp <= 0) {
				GameClient.showMessage(Strings.deadText);
				return;
			}
			ItemList attackSubMenu = new ItemList();

			// eventData is reused as the loop index from -1 to 5, giving seven entries. Index -1
			// is "none" (code 5, data -1); any other index i becomes option i+3 with icon frame
			// (i+3)*3, so i = 0 gives defendOptions[3] and frame 9.
			for (eventData = -1; eventData < 6; eventData++) {
				ActionRequest attackItem;

				if (eventData == -1) {
					attackItem = new ActionRequest(Strings.defendNoneText, 5, -1, this);
				} else {
					attackItem = new ActionRequest(Strings.defendOptions[eventData + 3], 5, eventData + 3, this);
					attackItem.setIcon(
							BaseHandler.menuIcons,
							3, (eventData + 3) * 3, 0);
				}
				attackSubMenu.add(attackItem);
			}
			GameClient.popup.show(attackSubMenu, 2, Strings.defendText);
			return;
		}

		case 8: {
			if (mainPlayer.hp <= 0) {
				GameClient.showMessage(Strings.deadText);
				return;
			}
			// Toggles defending. A value of 0 sends spell -1 with a start notice; any other value
			// sends spell 0 with a stop notice.
			if (mainPlayer.defending == 0) {
				ClientSession.getInstance().sendSpell((byte) -1, (byte) 0);
				UiState.showNotice(Strings.itemsStartText,
						MessageType.notice);
			} else {
				ClientSession.getInstance().sendSpell((byte) 0, (byte) 0);
				UiState.showNotice(Strings.itemsStopText,
						MessageType.notice);
			}
			return;
		}

		case 9: {
			if (target == null) {
				return;
			}
			target.interact();
			return;
		}

		case 10: {
			// Reopens the game screen only when screens are queued.
			if (Player.queuedScreens.size() > 0) {
				ScreenManager.getInstance().reset();
				ScreenManager.getInstance().open(GameClient.gameScreen);
			}
			return;
		}

		case 11: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendViewPlayer((byte) 0,
					selectedPlayer.id);
			return;
		}

		case 12: {
			// The input is closed first. A non-empty message is sent with the target field; an
			// empty one runs the chat view's back action instead.
			GameClient.chatInput.close();
			if (GameClient.chatInput.messageField.getText().length() > 0) {
				GameClient.chatInput.send(false, (byte) 0,
						GameClient.chatInput.messageField.getText(),
						GameClient.chatInput.targetField.getText());
				return;
			}
			GameClient.chatView.backAction.perform();
			return;
		}

		case 13: {
			ServerState.selectedIndex = -1;
			GameClient.chatInput.close();
			return;
		}

		case 14: {
			GameClient.chatScreen.show(GameClient.gameScreen);
			return;
		}

		case 15: {
			if (selectedPlayer == null) {
				return;
			}
			sendChat(selectedPlayer.name);
			return;
		}

		case 16: {
			ItemList menuData = buildMainMenu();
			GameClient.popup.show(menuData, 2, Strings.statsText);
			return;
		}

		case 17: {
			if (GameClient.currentScreen == null || GameClient.currentScreen != this) {
				return;
			}
			if (GameClient.optionMenu.isOpen) {
				return;
			}
			if (GameClient.dialog != null || Player.busy) {
				return;
			}
			QuestManager.getInstance().open();
			return;
		}

		case 18: {
			// A pending tuning notice is cleared and the options menu rebuilt instead of opening
			// the dialog; tuningPending is then false, so the next selection opens it.
			if (Player.tuningPending) {
				Player.tuningPending = false;
				ChatLog2.clearTuning();
				refreshMainMenu();
				return;
			}
			Tuning menuData = new Tuning();
			menuData.init();
			GameClient.showDialog(menuData);
			return;
		}

		case 19: {
			MapData menuData = new MapData();
			menuData.init();
			GameClient.showDialog(menuData);
			return;
		}

		case 20: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendTeamAction((byte) 0,
					selectedPlayer.id);
			return;
		}

		case 21: {
			// With Flags2 enabled its screen opens locally; otherwise a team action 2 request goes
			// out.
			if (Flags2.enabled) {
				Flags2.getInstance().show(this);
				return;
			}
			ClientSession.getInstance().sendTeamAction((byte) 2, 0);
			return;
		}

		case 22: {
			ClientSession.getInstance().sendMail((byte) 2, (byte) 2, (byte) 0);
			return;
		}

		case 23: {
			GameClient.inbox.open(this);
			return;
		}

		case 24: {
			// Flips touchType between 0 and 1 and relabels the sound entry. It stores the new byte
			// under SUB_TYPETOUCH, then refreshes controls and layout; a failed save only prints
			// the trace.
			if (UiState.touchType == 0) {
				UiState.touchType = 1;
			} else {
				UiState.touchType = 0;
			}
			menuSound.text = Strings.soundText;
			if (UiState.touchType == 0) {
				menuSound.text = Strings.soundOffText;
				UiState.showNotice(
						Strings.touchOffText,
						MessageType.notice);
			} else {
				UiState.showNotice(Strings.touchOnText,
						MessageType.notice);
			}
			try {
				MathUtil.saveRecord("SUB_TYPETOUCH",
						new byte[] { UiState.touchType });
			} catch (Exception e) {
				e.printStackTrace();
			}
			UiState.refreshControls();
			UiState.refreshLayout();
			return;
		}

		case 25: {
			if (Player.teamPending) {
				Player.teamPending = false;
				ChatLog2.clearTeam();
				refreshMainMenu();
				return;
			}
			TeamState menuData = new TeamState();
			menuData.init();
			GameClient.showDialog(menuData);
			return;
		}

		case 26: {
			ItemList languageMenu = new ItemList();
			languageMenu.add(new ActionRequest(Strings.firstLanguageText, 54,
					0, this));
			languageMenu.add(new ActionRequest(Strings.secondLanguageText, 54,
					1, this));
			GameClient.popup.show(languageMenu, 2,
					Strings.languageText);
			return;
		}

		case 27: {
			GameClient.showConfirm(Strings.inventoryConfirmText, menuInventory, true);
			return;
		}

		case 28: {
			if (selectedPlayer == null) {
				return;
			}
			String playerName = selectedPlayer.name;
			ClientSession.getInstance().sendTargetName(playerName);
			return;
		}

		case 29: {
			// Battle only. Lists a "none" entry (code 32) and one code-31 entry per character with
			// a non-zero battleFlag, each carrying its id for case 31.
			if (mode == 0) {
				return;
			}
			Game gameScreen = this;
			ItemList sortMenu = new ItemList();
			ActionRequest sortHeader = new ActionRequest(Strings.focusNoneText,
					32, this);
			sortMenu.add(sortHeader);
			for (int playerIndex = 0; playerIndex < players.size(); playerIndex++) {
				GameCharacter character = (GameCharacter) players
						.get(playerIndex);
				if (character.battleFlag != 0) {
					ActionRequest sortOption = new ActionRequest(
							new StringBuffer()
									.append(
											Strings.focusPrefixText)
									.append(character.name).toString(),
							31, character.id,
							gameScreen);
					sortMenu.add(sortOption);
				}
			}
			GameClient.popup.show(sortMenu, 2, Strings.focusTitleText);
			return;
		}

		case 30: {
			if (mode == 0) {
				return;
			}
			ClientSession.getInstance().sendBattleSkip();
			return;
		}

		case 31: {
			// Looks the chosen id up as kind 0; update then centres the battle camera on that
			// character, or uses the anchor when the result is null.
			focusPlayer = GameCharacter.find(eventData, (byte) 0);
			return;
		}

		case 32: {
			focusPlayer = null;
			return;
		}

		case 33: {
			// The input window is created once and later opens just clear its text; case 34 sends
			// whatever was typed.
			if (upgradeWindow == null) {
				upgradeWindow = new Menu();
				ActionRequest upgradeMenu = new ActionRequest(
						Strings.questText, 34, this);
				upgradeWindow.setup(Strings.upgradePromptText,
						upgradeMenu, false, Strings.upgradeText);
			} else {
				upgradeWindow.input.setText("");
			}
			GameClient.showDialog(upgradeWindow);
			return;
		}

		case 34: {
			ClientSession.getInstance().sendCode((byte) 0,
					upgradeWindow.input.getText());
			return;
		}

		case 35: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendReport((byte) 6,
					selectedPlayer.id,
					selectedPlayer.kind, 0, "");
			return;
		}

		case 36: {
			// Offline play shows the language list instead. loginType 1 is refused, and otherwise
			// an input form is opened whose submit is menuRequest (code 37).
			if (GameClient.isOffline()) {
				showLanguageMenu();
				return;
			}
			if (GameClient.loginType == 1) {
				GameClient.showMessage(Strings.requestUnavailableText);
				return;
			}
			chatWindow = GameClient.createInputForm(
					Strings.requestPromptText, Strings.requestText,
					menuRequest);
			GameClient.showDialog(chatWindow);
			return;
		}

		case 37: {
			// Copies each field's text. Only with two or more fields are the first two sent, but
			// the sent message is shown whether or not a request went out.
			if (chatWindow.inputs != null) {
				String[] address = new String[chatWindow.inputs.length];
				for (eventData = 0; eventData < chatWindow.inputs.length; eventData++) {
					address[eventData] = chatWindow.inputs[eventData]
							.getText();
				}
				if (address.length >= 2) {
					ClientSession.getInstance().sendRequest(address[0],
							address[1]);
				}
			}
			GameClient.showMessage(Strings.requestSentText);
			return;
		}

		case 38: {
			GameClient.showConfirm(Strings.helpConfirmText, menuHelp2, true);
			return;
		}

		case 39: {
			ItemList socialMenu = new ItemList();
			socialMenu.add(GameClient.gameScreen.menuDefend);
			socialMenu.add(GameClient.gameScreen.menuItems);
			GameClient.popup.show(socialMenu, 2,
					Strings.socialText);
			return;
		}

		case 40: {
			// With guildState 1 the guild manager is shown, created on first use from the main
			// player's guild. Otherwise a guild action 9 request is sent with a waiting dialog and
			// guildState is reset to 0.
			if (Player.guildState == 1) {
				if (mainPlayer.guild != null) {
					if (GameClient.guildManager == null) {
						GameClient.guildManager = new GuildManager(
								mainPlayer.guild);
					}
					GameClient.guildManager.show(this);
				}
				return;
			}
			ClientSession.getInstance().sendGuildAction((byte) 9, "", 0, (byte) 0);
			GameClient.showWaiting(
					Strings.waitingText, true);
			Player.guildState = 0;
			return;
		}

		case 41: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendGuildAction((byte) 10, "",
					selectedPlayer.id, (byte) 0);
			return;
		}

		case 42: {
			if (selectedPlayer == null) {
				return;
			}
			if (selectedPlayer.guild == null) {
				return;
			}
			ClientSession.getInstance().sendGuildAction((byte) 11, "",
					selectedPlayer.guild.id, (byte) 0);
			return;
		}

		case 43: {
			// The new value is reflected as a check prefix the next time buildMainMenu runs.
			colorMode = !colorMode;
			return;
		}

		case 44: {
			ClientSession.getInstance().sendSetting((byte) 0, (byte) eventData);
			return;
		}

		case 45: {
			ClientSession.getInstance().sendSetting((byte) 1, (byte) eventData);
			return;
		}

		case 46: {
			// Any exception while reading the clipboard leaves the empty string. Only text longer
			// than 10 characters is shown; anything else, including null, gives noInfoText.
			String clipboardText = "";
			try {
				clipboardText = GameMidlet.toDisplayText(GameMidlet.readClipboard());
			} catch (Exception e) {
			}
			if (clipboardText != null && clipboardText.length() > 10) {
				GameClient.showMessage(clipboardText);
				return;
			}
			GameClient.showMessage(Strings.noInfoText);
			return;
		}

		case 47: {
			// Sends the name of the first character in the list that is not the main player, then
			// stops.
			for (int playerIndex = 0; playerIndex < players
					.size(); playerIndex++) {
				GameCharacter character = (GameCharacter) players
						.get(playerIndex);
				if (character != mainPlayer) {
					String string2 = character.name;
					ClientSession.getInstance().sendTargetName(string2);
					return;
				}
			}
			return;
		}

		case 48: {
			// With no refreshers a message is shown, and a single one is simply refreshed. With
			// several, those in state 0 are refreshed and every other one only has its state reset
			// to 0 for the next use.
			if (Player.refreshers.size() == 0) {
				GameClient.showMessage(Strings.noRelayText);
				return;
			}
			if (Player.refreshers.size() == 1) {
				for (int relayIndex = 0; relayIndex < Player.refreshers
						.size(); relayIndex++) {
					((ScreenRefresher) Player.refreshers
							.get(relayIndex)).refresh();
				}
				return;
			}
			for (int relayIndex = 0; relayIndex < Player.refreshers
					.size(); relayIndex++) {
				ScreenRefresher relayState = (ScreenRefresher) Player.refreshers
						.get(relayIndex);
				if (relayState.state == 0) {
					relayState.refresh();
					continue;
				}
				relayState.state = 0;
			}
			return;
		}

		case 49: {
			ItemList menuType;
			if (Config.mapMode == 10) {
				menuType = buildChatMenu();
			} else {
				menuType = buildTeamMenu();
			}
			GameClient.popup.show(menuType, 2,
					Strings.reportText);
			return;
		}

		case 50: {
			// Channel 4 when chatMode is 0, else 3. The line is also echoed locally as "name:
			// text", since the quick-chat request carries only the index.
			byte channel = 3;
			if (Player.chatMode == 0) {
				channel = 4;
			}
			ClientSession.getInstance().sendQuickChat((byte) 2, (byte) eventData, channel,
					mainPlayer.name);
			OutgoingPacket chatPacket = new OutgoingPacket(new StringBuffer().append(mainPlayer.name).append(": ").append(Strings.quickChats[eventData]).toString(),
					channel);
			UiState.chatLog.addLine(chatPacket, 0);
			return;
		}

		case 51: {
			// Out-of-range indexes are ignored; otherwise the status is set locally and the same
			// text is sent.
			if (eventData < 0 || eventData >= Strings.statusTexts.length) {
				return;
			}
			mainPlayer.status = Strings.statusTexts[eventData];
			ClientSession.getInstance().sendText(
					Strings.statusTexts[eventData]);
			return;
		}

		case 52: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendPlayerAction(FileStore.channelId,
					selectedPlayer.id, selectedPlayer.kind);
			return;
		}

		case 53: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendText("ops lockchat " + selectedPlayer.name);
			return;
		}

		case 54: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendChoice((byte) 0,
					selectedPlayer.id, (byte) eventData);
			return;
		}

		case 55: {
			showNames = !showNames;
			ChatLog2.toggleNotice();
			return;
		}

		case 56: {
			if (eventData < 0
					|| eventData >= GameMidlet.languageCodes.length) {
				return;
			}
			return;
		}

		case 57: {
			TradeWindow tradeMenu = new TradeWindow();
			tradeMenu.init();
			GameClient.showScreen(tradeMenu);
			return;
		}

		case 58: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendPlayerAction((byte) 2,
					selectedPlayer.id,
					selectedPlayer.kind);
			return;
		}

		case 59: {
			ClientSession.getInstance().sendMuteAction((byte) -91, (byte) 0);
			return;
		}

		case 60: {
			showAllPlayers = !showAllPlayers;
			return;
		}

		case 61: {
			showFriends = !showFriends;
			return;
		}

		case 62: {
			// autoLevel picks the summon variant: 63 to 65 sends 1, 66 to 87 sends 2, and any
			// other value sends 0. Turning auto-play off afterwards also resets autoLevel to 0.
			if (mainPlayer.autoLevel >= 63 && mainPlayer.autoLevel <= 65) {
				ClientSession.getInstance().sendSummon((byte) 1, (byte) 1, (byte) 1);
			} else if (mainPlayer.autoLevel >= 66 && mainPlayer.autoLevel <= 87) {
				ClientSession.getInstance().sendSummon((byte) 1, (byte) 1, (byte) 2);
			} else {
				ClientSession.getInstance().sendSummon((byte) 1, (byte) 1, (byte) 0);
			}
			GameClient.gameScreen.setAutoPlay(false);
			return;
		}

		case 63: {
			GameClient.guildOverlay = new OverlayMarker(mainPlayer.overlayId);
			return;
		}

		case 64: {
			if (selectedPlayer == null) {
				return;
			}
			ClientSession.getInstance().sendAllianceAction((byte) 19, "",
					selectedPlayer.id, (byte) 0);
			return;
		}

		case 65: {
			ClientSession.getInstance().sendEnd((byte) 3);
			return;
		}

		default: {
			return;
		}
		}

	}

	/**
	 * Lists one code-56 entry per language name, with its index as eventData and a flag icon.
	 */
	private void showLanguageMenu() {
		ItemList languageMenu = new ItemList();
		for (int languageIndex = 0; languageIndex < GameMidlet.languageNames.length; languageIndex++) {
			ActionRequest languageOption = new ActionRequest(
					GameMidlet.languageNames[languageIndex], 56,
					languageIndex, this);
			languageOption.setIcon(
					BaseHandler.flagIcons,
					1, 7, 2);
			languageMenu.add(languageOption);
		}
		GameClient.popup.show(languageMenu, 2,
				Strings.requestText);
	}

	/**
	 * One code-50 entry per quick-chat string, whose index case 50 uses both for the request and
	 * for the local echo.
	 */
	private ItemList buildChatMenu() {
		ItemList chatMenu = new ItemList();
		for (int chatIndex = 0; chatIndex < Strings.quickChats.length; chatIndex++) {
			ActionRequest chatOption = new ActionRequest(Strings.quickChats[chatIndex], 50, chatIndex, this);
			chatMenu.add(chatOption);
		}
		return chatMenu;
	}

	/**
	 * One code-51 entry per status text; case 51 bounds-checks the index again.
	 */
	private ItemList buildTeamMenu() {
		ItemList teamMenu = new ItemList();
		for (int teamIndex = 0; teamIndex < Strings.statusTexts.length; teamIndex++) {
			ActionRequest teamOption = new ActionRequest(Strings.statusTexts[teamIndex], 51, teamIndex, this);
			teamMenu.add(teamOption);
		}
		return teamMenu;
	}

	/**
	 * Rebuilds the options list each time it is opened, so check prefixes show the current flags.
	 * The order is map info, tuning, team notice, pvp, colour mode, then the invite entry when
	 * inviteLevel is at least 0, requests, notice, auto-attack and auto-move.
	 */
	private ItemList buildMainMenu() {
		ItemList menu = new ItemList();

		menuFriends2 = new ActionRequest(new StringBuffer().append(Strings.uncheckedPrefix)
				.append(Strings.teamNoticeText).toString(), 25, this);
		if (Player.teamPending) {
			menuFriends2.text = new StringBuffer().append(
					Strings.checkedPrefix).append(Strings.teamNoticeText)
					.toString();
			menuFriends2.checked = true;
		}
		menuMarket2 = new ActionRequest(new StringBuffer().append(Strings.uncheckedPrefix)
				.append(Strings.tuningText).toString(), 18, this);
		if (Player.tuningPending) {
			menuMarket2.text = new StringBuffer().append(
					Strings.checkedPrefix).append(Strings.tuningText)
					.toString();
			menuMarket2.checked = true;
		}

		if (colorMode) {
			menuColorMode.text = new StringBuffer().append(
					Strings.checkedPrefix).append(Strings.colorModeText)
					.toString();
		} else {
			menuColorMode.text = new StringBuffer().append(
					Strings.uncheckedPrefix).append(Strings.colorModeText)
					.toString();
		}

		ActionRequest menuUserProfile = new ActionRequest(Strings.mapInfoText, 19, this);
		menu.add(menuUserProfile);
		menu.add(menuMarket2);
		menu.add(menuFriends2);
		menu.add(menuPvp);
		menu.add(menuColorMode);

		// The entry carries the value to send next: with requestFlag 0 it shows checked and sends
		// setting (0, 1); otherwise it shows unchecked and sends (0, 0).
		menuRequest2 = new ActionRequest(new StringBuffer().append(Strings.checkedPrefix)
				.append(Strings.acceptRequestsText).toString(), 44, 1, this);
		if (mainPlayer.requestFlag != 0) {
			menuRequest2 = new ActionRequest(new StringBuffer().append(
					Strings.uncheckedPrefix).append(Strings.acceptRequestsText).toString(), 44, 0,
					this);
		}

		// The invite entry works the same way with setting channel 1, and exists only when
		// inviteLevel is not negative.
		if (Player.inviteLevel >= 0) {
			menuMarket3 = new ActionRequest(new StringBuffer().append(Strings.checkedPrefix)
					.append(Strings.acceptInvitesText).toString(), 45, 1, this);
			if (mainPlayer.inviteFlag != 0) {
				menuMarket3 = new ActionRequest(new StringBuffer().append(
						Strings.uncheckedPrefix).append(Strings.acceptInvitesText).toString(), 45, 0,
						this);
			}
			menu.add(menuMarket3);
		}

		menu.add(menuRequest2);
		if (showNames) {
			menuNotice.text = new StringBuffer().append(
					Strings.checkedPrefix).append(Strings.noticeText)
					.toString();
		} else {
			menuNotice.text = new StringBuffer().append(
					Strings.uncheckedPrefix).append(Strings.noticeText)
					.toString();
		}

		menu.add(menuNotice);

		if (showAllPlayers) {
			menuAutoAttack.text = new StringBuffer().append(
					Strings.checkedPrefix).append(Strings.autoAttackText)
					.toString();
		} else {
			menuAutoAttack.text = new StringBuffer().append(
					Strings.uncheckedPrefix).append(Strings.autoAttackText)
					.toString();
		}

		menu.add(menuAutoAttack);
		if (showFriends) {
			menuAutoMove.text = new StringBuffer().append(
					Strings.checkedPrefix).append(Strings.autoMoveText)
					.toString();
		} else {
			menuAutoMove.text = new StringBuffer().append(
					Strings.uncheckedPrefix).append(Strings.autoMoveText)
					.toString();
		}

		menu.add(menuAutoMove);
		return menu;
	}

	/**
	 * Swaps fresh items into the open option menu after cases 18 or 25 clear a pending notice.
	 */
	private void refreshMainMenu() {
		GameClient.optionMenu.setItems(buildMainMenu());
	}

	/**
	 * Clears the main player's current action first. The skill entry appears only with queued
	 * screens and the guild chat entry only when the player has a guild.
	 */
	public final ItemList buildTargetMenu() {
		mainPlayer.resetAction();
		ItemList targetMenu = new ItemList();
		targetMenu.add(menuProfile);
		targetMenu.add(menuMail);
		targetMenu.add(menuRelay);
		targetMenu.add(menuReport);
		targetMenu.add(menuHide);
		targetMenu.add(menuEnd);
		targetMenu.add(menuMute);
		targetMenu.add(menuTouch);
		targetMenu.add(menuSocial);
		if (Player.queuedScreens.size() > 0) {
			targetMenu.add(menuSkills);
		}
		if (mainPlayer.guild != null) {
			targetMenu.add(menuChat);
		}
		targetMenu.add(menuFriends);
		targetMenu.add(menuStats);
		targetMenu.add(menuUpgrade);
		targetMenu.add(menuInventory);
		return targetMenu;
	}

	/**
	 * Draws one frame. The normal path paints map layers, characters merged with layer-3 sprites
	 * by depth, effects and numbers, then the HUD for map or battle mode. Special mode instead
	 * draws a banded backdrop, particles, and only the main player and characters in a cut-scene;
	 * the HUD overlay ends every path.
	 */
	public final void paint(GameGraphics g) {
		shakeX = 0;
		shakeY = 0;
		// shakeTicks above 100 jitters only vertically. At exactly 101 the counter is zeroed
		// before the decrement and ends at -1, so shaking stops after that frame; values of 100 or
		// less jitter both axes and count down to 0.
		if (Config.shakeTicks > 0) {
			if (Config.shakeTicks > 100) {
				shakeY = MathUtil.randomOffset(3);
				if (Config.shakeTicks == 101) {
					Config.shakeTicks = 0;
				}
			} else {
				shakeY = MathUtil.randomOffset(3);
				shakeX = MathUtil.randomInt(0, 2);
			}
			Config.shakeTicks--;
		}
		// Shake is applied before the view offset, so everything below draws in map coordinates.
		g.translate(shakeX, shakeY);
		g.translate(-view.x, -view.y);
		if (specialMode == 0) {
			if (Config.mapLoaded) {
				GameGraphics gr = g;
				Game gameScreen = this;
				if (GameClient.mapOverlay != null) {
					GameClient.mapOverlay.paintBack(g);
				}
				int index;
				for (index = 0; index < statusEntries.size(); index++) {
					StatusEntry statusEntry = (StatusEntry) statusEntries.get(index);
					statusEntry.paintWorld(gr, view.x);
				}
				paintLayer(gr, 0);
				paintLayer(gr, 1);
				GameClient.map.paint(gr);
				if (hasSpecialBg) {
					// Fills the whole map, assuming 24-unit tiles; a 50 by 40 tile map gives a
					// 1200 by 960 fill.
					gr.fillAlpha(0, 0, GameClient.map.widthTiles * 24, GameClient.map.heightTiles * 24, bgColor);
				} else if (bgWidth > 0) {
					gr.fillShade(bgX, bgY, bgWidth, bgHeight, bgColor);
				}
				if (GameClient.mapOverlay != null) {
					GameClient.mapOverlay.paintFront(gr);
				}
				if (overlay != null) {
					overlay.paintFront(gr);
				}
				for (index = 0; index < sparkles.size(); index++) {
					MapObject smoke = (MapObject) sparkles.get(index);
					if (smoke.kind == 0) {
						BaseHandler.smokeFrames.drawFrame(
								smoke.variant * 3 + smoke.stage,
								smoke.x, smoke.y, smoke.frame,
								3, gr);
					}
				}
				UiState.paintWorldEffects(gr);
				// Map mode 10 draws a marker on each side of every visible, unhidden head: the
				// left copy at headX - width/2 with transform 0 and the right at headX + width/2
				// with transform 2. The image is loaded on first use.
				if (Config.mapMode == 10 && !GameClient.lowGraphics) {
					for (index = 0; index < players
							.size(); index++) {
						GameCharacter player = (GameCharacter) players
								.get(index);
						if (player.isVisible() && !player.hidden) {
							if (UiState.markerImage == null) {
								(UiState.markerImage = ItemStats2
										.load("/interface/lol11.png")).prepare();
							}
							gr.drawRegion(
									UiState.markerImage,
									0, 0, UiState.markerImage.width,
									UiState.markerImage.height, 0,
									player.headX
											- UiState.markerImage.width
											/ 2,
									player.headY, 3);

							gr.drawRegion(
									UiState.markerImage,
									0, 0, UiState.markerImage.width,
									UiState.markerImage.height, 2,
									player.headX
											+ UiState.markerImage.width
											/ 2,
									player.headY, 3);
						}
					}
				}
				paintLayer(gr, 2);
				// Back effects (layer -1) and quest backs are drawn only while showAllPlayers is
				// on.
				if (showAllPlayers) {
					for (index = 0; index < effects.size(); index++) {
						Trigger effect = (Trigger) effects
								.get(index);
						if (effect != null
								&& (showAllPlayers || effect.owner != null
										&& effect.owner.id == mainPlayer.id)
								&& effect.layer == -1 && !effect.finished && !effect.idle) {
							effect.paint(gr);
						}
					}
					for (index = 0; index < sprites.size(); index++) {
						QuestEvent event = (QuestEvent) sprites
								.get(index);
						if (event != null) {
							event.paintBack(gr);
						}
					}
				}
				// Sorted players are merged with layer 3, which is assumed to be in depth order.
				// Example with layerOffset 0 and layer mode 0: player sortY 150 and sprites at y
				// 100 and 200 draw sprite 100, then the player, then sprite 200, because the
				// dummy's 10000 beats 200.
				MathUtil.sortByDepth(players);
				playerIndex = 0;
				spriteIndex = 0;
				dummySprite.y = 10000;
				emptySprite.y = 10000;
				// Players and layer-3 sprites are drawn interleaved by depth.
				while (playerIndex < players.size() || spriteIndex < Config.layers[3].size()) {
					try {
						currentPlayer = dummySprite;
						currentSprite = emptySprite;
						if (playerIndex < players.size()) {
							currentPlayer = (GameCharacter) players
									.get(playerIndex);
						}
						if (spriteIndex < Config.layers[3].size()) {
							currentSprite = (LayerSprite) Config.layers[3]
									.get(spriteIndex);
						}
						if (currentSprite != null
								&& (currentSprite.layerMode == 1 || currentPlayer.y
										+ currentPlayer.depthOffset >= currentSprite.y
										+ Config.layerOffset)
								&& (currentSprite.layerMode != 1 || currentPlayer.y
										+ currentPlayer.depthOffset >= currentSprite.y)) {
							// Only the sprite cursor moves here, so the same player is compared
							// again with the next sprite.
							spriteIndex++;
							if (currentSprite.isVisible()) {
								currentSprite.paint(gr);
							}
							continue;
						}
						// A null sprite slot is skipped along with the player step, so the loop
						// still advances.
						playerIndex++;
						if (currentSprite == null) {
							spriteIndex++;
						}
						GameCharacter character = currentPlayer;
						// With low graphics, only the target and characters within 120 of the main
						// player are fully drawn; the rest get just a shadow.
						if (!GameClient.lowGraphics || character == null
								|| target != null && character == target
								|| GameCharacter.distance(character.x, character.y,
										mainPlayer.x, mainPlayer.y) < 120) {
							if (isDrawable(currentPlayer)) {
								// Other kind-0 characters use the simple draw while showFriends is
								// off.
								if (currentPlayer.id != mainPlayer.id
										&& currentPlayer.kind == 0 && !showFriends) {
									currentPlayer.paintSimple(gr);
									continue;
								}
								currentPlayer.paint(gr);
							}
							continue;
						}
						currentPlayer.paintShadow(gr);
					} catch (Exception ex) {
					}
				}
				if (effectsLayer != null) {
					effectsLayer.paint(gr);
				}
				for (index = 0; index < Config.arrows.size(); index++) {
					MapObject arrow = (MapObject) Config.arrows.get(index);
					// Arrows bob by (tick % 6) steps of dx and dy; with dx 2 the x offset runs 0,
					// 2, 4, 6, 8, 10 and then restarts.
					gr.drawRegion(
							BaseHandler.arrowImage,
							0, 0, 12, 16, Config.arrowFrames[arrow.frame],
							arrow.x + GameClient.tick
									% 6 * arrow.dx,
							arrow.y + GameClient.tick
									% 6 * arrow.dy, 3);
					BaseHandler.drawText(gr, arrow.text, arrow.textX
							+ GameClient.tick % 6 * arrow.dx, arrow.textY
							+ GameClient.tick % 6 * arrow.dy, arrow.counter);
				}
				if (showAllPlayers) {
					for (index = 0; index < effects.size(); index++) {
						Trigger effect = (Trigger) effects
								.get(index);
						if (effect != null
								&& (showAllPlayers || effect.owner != null
										&& effect.owner.id == mainPlayer.id)
								&& effect.layer == 0 && !effect.finished && !effect.idle) {
							effect.paint(gr);
						}
					}
					for (index = 0; index < sprites.size(); index++) {
						QuestEvent event = (QuestEvent) sprites
								.get(index);
						if (event != null) {
							event.paintFront(gr);
						}
					}
					// Numbers are drawn in two passes so that layer 1 always lands above layer 0.
					for (index = 0; index < numbers.size(); index++) {
						Trigger number = (Trigger) numbers
								.get(index);
						if (number != null
								&& number.layer == 0 && !number.finished && !number.idle) {
							number.paint(gr);
						}
					}
					for (index = 0; index < numbers.size(); index++) {
						Trigger number = (Trigger) numbers
								.get(index);
						if (number != null
								&& number.layer == 1 && !number.finished && !number.idle) {
							number.paint(gr);
						}
					}
				}
				if (GameClient.eventLayer != null) {
					GameClient.eventLayer.paint(gr);
				}
				paintLayer(gr, 4);
				paintLayer(gr, 5);
				if (showAllPlayers) {
					for (index = 0; index < effects.size(); index++) {
						Trigger effect = (Trigger) effects
								.get(index);
						if (effect != null
								&& (showAllPlayers || effect.owner != null
										&& effect.owner.id == mainPlayer.id)
								&& effect.layer == 1 && !effect.finished && !effect.idle) {
							effect.paint(gr);
						}
					}
				}
				// Target decorations appear only on the map and while layer 1 is not blocked: the
				// selection ring for kinds 0 and 2, and the hp bar for kinds 0 and 1 unless state
				// is 4.
				if (!isBlocked((byte) 1) && target != null
						&& mode == 0) {
					if (target.kind == 0 || target.kind == 2) {
						target.paintSelection(gr, target.markerFrame, 1);
					}
					if (target.state != 4
							&& (target.kind == 0 || target.kind == 1)) {
						target.paintHpBar(gr);
					}
				}
				if (!isBlocked((byte) 2)) {
					for (index = 0; index < players
							.size(); index++) {
						GameCharacter character = (GameCharacter) players
								.get(index);
						// The main player's bubble is hidden while Player.busy is set.
						if ((character != mainPlayer || !Player.busy)
								&& character.bubble != null) {
							character.bubble.paint(gr);
						}
					}
				}
				UiState.paintTop(gr, true);
				// The HUD is drawn only when this screen is current.
				if (GameClient.currentScreen == gameScreen) {
					if (mode == 0) {
						if (Config.mapMode != 3
								&& !isBlocked((byte) 1)) {
							UiState.paintMiniMap(gr);
						}
						GameClient.paintCommon(gr);
						// The HUD panel needs the game screen current, map mode other than 3,
						// layer 1 unblocked, and no option menu, dialog or input dialog open.
						if (GameClient.currentScreen == GameClient.gameScreen
								&& Config.mapMode != 3
								&& !isBlocked((byte) 1)
								&& !GameClient.optionMenu.isOpen && GameClient.dialog == null
								&& GameClient.inputDialog == null) {
							UiState.beginClip(gr, 0, 0);
							hud.paint(gr);
							UiState.endClip(gr);
						}
						// Map mode 3 replaces the status area with a score bar and the event title
						// centred near the top.
						if (Config.mapMode == 3) {
							UiState.paintScore(
									gr,
									Config.scoreX,
									Config.scoreY,
									Screen.halfWidth - 47, Screen.height
											/ 8, 100, 12, 15);
							MessageType.smallFont.drawString(
									gr,
									Player.eventTitle,
									Screen.halfWidth, Screen.height
											/ 8 - 10, 2);
						} else if (!isBlocked((byte) 1)) {
							if (!targetMode) {
								UiState.paintStatus(gr);
								boolean showChannel = true;
								// A compact HUD hides the channel label.
								if (GameClient.compactHud) {
									showChannel = false;
								}
								UiState.paintChannel(
										gr,
										3,
										3 + offsetY,
										showChannel,
										MessageType.hudFont);
							} else {
								UiState.paintTargets(
										gr,
										mainPlayer,
										pointedPlayer);
							}
						}
					} else if (GameClient.currentScreen == GameClient.gameScreen
							&& !GameClient.optionMenu.isOpen
							&& GameClient.dialog == null) {
						GameClient.paintCommon(gr);
						UiState.paintBattleHud(gr);
						if (GameClient.touchMode) {
							gameScreen.paintTouchHud(gr);
						}
					}
					GameClient.paintCommon(gr);
					if (!isBlocked((byte) 1)) {
						hud.paintButtons(gr);
					}
					if (GameClient.dialog == null && GameClient.inputDialog == null
							&& !GameClient.optionMenu.isOpen) {
						if (GameClient.touchMode) {
							gameScreen.paintTouchHud(gr);
						} else {
							gameScreen.paintKeyHud(gr);
						}
					}
					UiState.paintNotice(gr);
					if (UiState.activeNotice == null) {
						// With no active notice, the channel line is centred at the top instead.
						UiState.paintChannel(gr, Screen.halfWidth - UiState.panelWidth / 2, 0 + offsetY,
								false, UiState.noticeFont);
					}
					if (!isBlocked((byte) 1)) {
						// Each status entry gets a 26-high panel on the right edge. Its icon
						// cycles through three frames every 3 ticks (12 to 14 for kind 0,
						// otherwise 15 to 17), with a 44-wide hp bar 13 below the top and an mp
						// bar 5 lower. A 100-wide entry sits at Screen.width - 102 with bars
						// starting 28 in.
						for (index = 0; index < statusEntries
								.size(); index++) {
							StatusEntry creep = (StatusEntry) statusEntries
									.get(index);
							int y = creep.y
									+ offsetY;
							int x = Screen.width - creep.width
									- 2;

							int textWidth = MessageType.smallFont
									.stringWidth(creep.title);

							BaseHandler.drawPanel(gr,
									x, y - 1, creep.width, 26);
							if (creep.kind == 0) {
								BaseHandler.menuIcons.drawFrame(
										12 + GameClient.tick / 3 % 3,
										x + creep.width / 2 - textWidth / 2 - 4,
										y + 6, 0, 3, gr);
							} else {
								BaseHandler.menuIcons.drawFrame(
										15 + GameClient.tick / 3 % 3,
										x + creep.width / 2 - textWidth / 2 - 4,
										y + 6, 0, 3, gr);
							}
							BaseHandler.drawText(gr, creep.title, x + creep.width / 2 + 6, y, 2);
							y += 13;
							UiState.drawBar(gr,
									(byte) 1, creep.hp, creep.maxHp,
									x + (creep.width - 44) / 2, y, 10, 4, 44,
									-1, false, 0, false, 0);
							y += 5;
							UiState.drawBar(gr,
									(byte) 2, creep.mp, creep.maxMp,
									x + (creep.width - 44) / 2, y, 10, 4, 44,
									-1, false, 0, false, 0);
						}
					}
				}
			} else {
				if (Config.mapMode == 5) {
					MapLoader.paint(g);
				}
				if (Config.mapMode == 8) {
					ModeController.paint(g);
				}
				if (Config.mapMode == 12) {
					ModeHandler.paint(g);
				}
			}
		} else {
			// Backdrop bands centred at three quarters of the screen height. With height 320,
			// rowHeight is 53 and the centre is 240, giving an outer band from 187 to 293, an
			// inner band from 214, edge strips at 179 and 293 plus 175 and 301, and lines every 12
			// from 175 below 305.
			GameGraphics gr = g;
			int index;
			g.setColor(-13499120);
			g.fillRect(view.x, view.y, Screen.width, Screen.height);
			g.setColor(-697986);
			g.fillRect(view.x, view.y + Screen.height / 4
					* 3 - rowHeight, Screen.width, rowHeight << 1);
			g.setColor(-690283);
			g.fillRect(view.x, view.y + Screen.height / 4
					* 3 - rowHeight / 2, Screen.width, rowHeight);
			g.setColor(-3534275);
			g.fillRect(view.x, view.y + Screen.height / 4
					* 3 - rowHeight - 8, Screen.width, 8);
			g.fillRect(view.x, view.y + Screen.height / 4
					* 3 + rowHeight, Screen.width, 8);
			g.setColor(-5238730);
			g.fillRect(view.x, view.y + Screen.height / 4
					* 3 - rowHeight - 12, Screen.width, 4);
			g.fillRect(view.x, view.y + Screen.height / 4
					* 3 + rowHeight + 8, Screen.width, 4);
			g.setColor(-814166);
			for (index = Screen.height / 4 * 3 - rowHeight - 12; index < Screen.height
					/ 4 * 3 + rowHeight + 12; index += 12) {
				gr.fillRect(view.x, view.y + index, Screen.width, 1);
			}
			for (index = 0; index < particles.size(); index++) {
				MapObject particle = (MapObject) particles.get(index);
				// Only particles whose frame is 0 or 1 are drawn in a given frame.
				if (particle.frame > 1) {
					continue;
				}
				gr.setColor(particle.color);
				gr.fillRect(
						view.x + particle.x - particle.width / 2,
						view.y + particle.y - particle.height
								/ 2, particle.width, particle.height);
			}
			// Only the main player's effects are drawn here: layer -1 behind the characters and
			// layer 0 and up in front.
			for (index = 0; index < effects.size(); index++) {
				Trigger effect = (Trigger) effects
						.get(index);
				if (effect == null || effect.source == null
						|| effect.source != mainPlayer
						|| effect.layer != -1 || effect.finished
						|| effect.idle) {
					continue;
				}
				effect.paint(gr);
			}
			MathUtil.sortByDepth(players);
			for (index = 0; index < players.size(); index++) {
				GameCharacter character = (GameCharacter) players
						.get(index);
				// Only the main player and non-removed characters in a cut-scene appear.
				if (character.removed
						|| !character.inCutscene && character != mainPlayer) {
					continue;
				}
				character.paint(gr);
			}
			for (index = 0; index < effects.size(); index++) {
				Trigger effect = (Trigger) effects
						.get(index);
				if (effect == null
						|| effect.source == null
						|| effect.source != mainPlayer
						|| effect.layer < 0 || effect.finished
						|| effect.idle) {
					continue;
				}
				effect.paint(gr);
			}
		}
		// Runs on every path, after the world and HUD.
		Game.hud.paintOverlay(g);
	}

	/**
	 * Null is never drawable; an on-screen character is; anything else falls back to its own
	 * visibility.
	 */
	private static boolean isDrawable(GameCharacter character) {
		if (character == null) {
			return false;
		} else if (GameCharacter.isOnScreen(character)) {
			return true;
		} else {
			return character.isVisible();
		}
	}

	/**
	 * Draws the visible sprites of one layer in list order, using the shared currentSprite field
	 * as the loop variable.
	 */
	private static void paintLayer(GameGraphics gr, int layer) {
		for (int index = 0; index < Config.layers[layer].size(); index++) {
			currentSprite = (LayerSprite) Config.layers[layer]
					.get(index);
			if (currentSprite.isVisible()) {
				currentSprite.paint(gr);
			}
		}
	}

	/**
	 * Advances one tick. Without a loaded map it only steps the loader modes, and modes 8 and 12
	 * also drain movement reports. With a map it drains the movement and hit queues, updates
	 * characters, quest events, effects and numbers, moves the camera, admits pending effects,
	 * ages smoke and particles, and runs the periodic resource release.
	 */
	public final void update() {
		int index;
		if (!Config.mapLoaded) {
			if (Config.mapMode == 5) {
				MapLoader.update();
			}
			if (Config.mapMode == 8) {
				ModeController.update();
				while (0 < movingObjects.size()) {
					Particle particle = (Particle) movingObjects
							.get(0);
					if (!particle.handled) {
						handleAx(particle);
					}
					movingObjects.remove(0);
				}
			}
			if (Config.mapMode == 12) {
				ModeHandler.update();
				while (0 < movingObjects.size()) {
					Particle particle = (Particle) movingObjects
							.get(0);
					if (!particle.handled) {
						handleAx(particle);
					}
					movingObjects.remove(0);
				}
			}
		} else {
			if (GameClient.eventLayer != null) {
				GameClient.eventLayer.update();
			}
			for (index = 0; index < statusEntries.size(); index++) {
				StatusEntry statusEntry = (StatusEntry) statusEntries
						.get(index);
				statusEntry.update();
			}
			// Notices keep updating until the timer falls to -5.
			if (UiState.noticeTimer > -5) {
				UiState.updateNotice();
			}
			if (GameClient.mapOverlay != null) {
				GameClient.mapOverlay.update();
				GameClient.mapOverlay.animate();
			}
			for (index = 0; index < Config.layers[3]
					.size(); index++) {
				LayerSprite sprite = (LayerSprite) Config.layers[3]
						.get(index);
				if (sprite.layerMode == 1 || sprite.layerMode == 1) {
					sprite.update();
				}
			}
			// Every report is removed after processing; ones marked handled are dropped without
			// effect.
			while (0 < movingObjects.size()) {
				Particle p = (Particle) movingObjects.get(0);
				if (!p.handled) {
					handleAx(p);
				}
				movingObjects.remove(0);
			}
			// Apply queued hit packets to the characters they name.
			try {
				while (0 < fireObjects.size()) {
					Packet packet = (Packet) fireObjects
							.get(0);
					try {
						// Processing stops, leaving the rest of the queue, until CameraState is
						// ready. A packet is dropped when the target is missing or, in
						// low-graphics mode, when a target other than the main player is 240 or
						// more units away, so the ones behind it still run.
						if (!CameraState.ready) {
							break;
						}
						// Packet layout: short id and byte kind of the target, int hp, int mp,
						// short effect id, byte hit count, then per hit a short part id, byte part
						// kind, int damage, an extra int only in version 0, int value, a byte body
						// count, and that many short id/x/y triples.
						short sid = packet.data().readShort();
						byte type = packet.data().readByte();
						GameCharacter hitTarget;
						if ((hitTarget = GameCharacter.find((int) sid, type)) == null
								|| GameClient.lowGraphics && mainPlayer != hitTarget
								&& GameCharacter.distance(mainPlayer.x,
										mainPlayer.y, hitTarget.x,
										hitTarget.y) >= 240) {
							fireObjects.remove(0);
							continue;
						}
						// The flash starts only when no hit is already running, so repeated hits
						// within the 150-tick window do not restart it.
						if (hitTarget.hitTimer <= 0) {
							hitTarget.flash = 20;
						}
						hitTarget.hitTimer = 150;
						hitTarget.hp = packet.data().readInt();
						hitTarget.mp = packet.data().readInt();
						short effectId = packet.data().readShort();
						byte hitCount;
						// With no hits, the hp and mp are still applied but nothing is played.
						if ((hitCount = packet.data().readByte()) <= 0) {
							fireObjects.remove(0);
							continue;
						}
						ItemList items = new ItemList();
						for (int counter = 0; counter < hitCount; counter++) {
							short partId = packet.data().readShort();
							byte partType = packet.data().readByte();
							ScreenPos item = new ScreenPos(partId, partType);
							int damage = packet.data().readInt();
							int extra = 0;
							if (packet.version == 0) {
								extra = packet.data().readInt();
							}
							int value = packet.data().readInt();
							byte bodyCount = packet.data().readByte();
							item.partIds = new int[bodyCount];
							item.partX = new int[bodyCount];
							item.partY = new int[bodyCount];
							for (int part = 0; part < bodyCount; part++) {
								item.partIds[part] = packet.data().readShort();
								item.partX[part] = packet.data().readShort();
								item.partY[part] = packet.data().readShort();
							}
							item.setValues(damage, value, extra);
							items.add(item);
						}
						hitTarget.playHit(new WorldCell((short) -1, effectId), items);
					} catch (Exception e) {
					}
					// Reached after a played hit or a caught parse error, so a malformed packet is
					// discarded rather than retried.
					fireObjects.remove(0);
				}
			} catch (Exception e) {
			}
			for (index = 0; index < players
					.size(); index++) {
				GameCharacter character;
				if ((character = (GameCharacter) players.get(index)) != null
						&& !character.removed) {
					character.update();
					// sortY is what sortByDepth orders players by in paint.
					character.sortY = character.y + character.depthOffset;
					if (character.kind == 0) {
						if (isDrawable(character)) {
							character.offscreenTicks = 0;
						} else {
							character.offscreenTicks++;
							// A kind-0 character that is not drawable for 1000 consecutive updates
							// is marked removed.
							if (character.offscreenTicks >= 1000) {
								character.removed = true;
							}
						}
						// In target mode, the first other kind-0 character becomes the pointed
						// player when none is set.
						if (targetMode && character != mainPlayer && pointedPlayer == null) {
							pointedPlayer = character;
						}
					}
				} else if (GameClient.lowGraphics) {
					// With low graphics a removed or null entry is dropped at once. Otherwise a
					// removed character keeps updating while fadeTicks counts down, and is dropped
					// when it reaches 0.
					players.remove(index);
					index--;
				} else if (character != null && character.fadeTicks > 0) {
					character.fadeTicks--;
					character.update();
					character.sortY = character.y + character.depthOffset;
				} else {
					players.remove(index);
					index--;
				}
			}
			for (index = 0; index < sprites
					.size(); index++) {
				QuestEvent event = (QuestEvent) sprites
						.get(index);
				if (event != null) {
					event.update();
					if (event.done) {
						sprites.remove(index);
					}
				}
			}
			// Rebuilt each tick so canSpawnEffects sees the current load.
			visibleCount = 0;
			for (index = 0; index < effects
					.size(); index++) {
				Trigger effect = (Trigger) effects
						.get(index);
				if (effect != null && !effect.finished) {
					if (!effect.idle) {
						visibleCount++;
						effect.update();
					}
				} else {
					effects.remove(index);
					index--;
				}
			}
			for (index = 0; index < numbers
					.size(); index++) {
				Trigger number = (Trigger) numbers
						.get(index);
				if (number != null && !number.finished && !number.idle) {
					number.update();
				}
			}
			// The decrement happens only while the timer is positive; reaching 0 drops menuRefresh
			// if it is the active menu.
			if (targetTimer > 0 && --targetTimer == 0 && activeMenu == menuRefresh) {
				activeMenu = null;
			}
			// A locked camera holds anchor minus offset. On the map it follows a character unless
			// autoFight is set; in battle it uses the anchor, or the focus player when one is
			// chosen.
			if (cameraLocked) {
				view.moveTo(cameraAnchorX - cameraOffsetX, cameraAnchorY - cameraOffsetY, isSpecialMap());
			} else if (mode == 0) {
				if (!autoFight) {
					boolean followed = false;
					// While targetTimer runs with more than one character, the camera follows the
					// first other character, or on map 59 the first kind-1 one.
					if (targetTimer > 0 && players.size() > 1) {
						for (int counter = 0; counter < players.size(); counter++) {
							GameCharacter other = (GameCharacter) players.get(counter);
							if (GameClient.map.mapId == 59) {
								if (other.kind == 1) {
									view.setTarget(other.x - Screen.width / 2, other.y - (Screen.height / 3 << 1));
									followed = true;
									break;
								}
							} else if (other != mainPlayer) {
								view.setTarget(other.x - Screen.width / 2, other.y - (Screen.height / 3 << 1));
								followed = true;
								break;
							}
						}
						// Outside map 59 this creates menuRefresh (code 47) and makes it the
						// active menu while following.
						if (menuRefresh == null && GameClient.map.mapId != 59) {
							menuRefresh = new ActionRequest(Strings.returnText, 47, this);
							GameClient.gameScreen.activeMenu = GameClient.gameScreen.menuRefresh;
							GameClient.gameScreen.menuRefresh = BaseHandler.withIcon(GameClient.gameScreen.menuRefresh, 0);
						}
					}
					if (!followed) {
						if (Config.mapMode == 7) {
							// The main player sits at mid-width and, for map mode 7, four fifths
							// of the height down; for height 320 the view top is y - 256.
							// Elsewhere it uses two thirds: 106 << 1 gives y - 212.
							view.setTarget(mainPlayer.x - Screen.width / 2, mainPlayer.y - (Screen.height / 5 << 2));
						} else {
							view.setTarget(mainPlayer.x - Screen.width / 2, mainPlayer.y - (Screen.height / 3 << 1));
						}
					}
				}
			} else if (focusPlayer == null) {
				view.moveTo(cameraAnchorX - cameraOffsetX, cameraAnchorY - cameraOffsetY, isSpecialMap());
			} else {
				view.setTarget(focusPlayer.x - Screen.width / 2, focusPlayer.y - (Screen.height / 3 << 1));
			}
			view.update();
			if (target != null && target.isDead()) {
				target = null;
				activeMenu = null;
			}
			// Only entries present at the start are processed, so ones queued during this tick
			// wait. Each head entry is removed whether or not it was ready, and only ready ones
			// are placed into effects, reusing an idle slot when there is one.
			int pendingCount = pendingEffects.size();
			for (index = 0; index < pendingCount; index++) {
				Trigger effect;
				if ((effect = (Trigger) pendingEffects.get(0)).isReady()) {
					int freeIndex;
					if ((freeIndex = indexOfFreeEffect(effects)) == effects.size()) {
						effects.add(effect);
					} else {
						effects.insert(effect, freeIndex);
					}
				}
				pendingEffects.remove(0);
			}
			UiState.updateChat();
			UiState.updateEvents();
			UiState.updateHints();
			if (effectsLayer != null) {
				effectsLayer.update();
			}
			if (overlay != null) {
				overlay.animate();
			}
			for (index = 0; index < sparkles.size(); index++) {
				MapObject smoke = (MapObject) sparkles.get(index);
				smoke.counter++;
				if (smoke.kind == 0) {
					// The stage changes at four sixths and five sixths of the lifetime. With
					// lifetime 18, stage 1 starts at 12 and stage 2 at 15; the puff is removed at
					// 18 if more than 20 puffs exist, else at 27, and always by 100.
					if (smoke.counter == smoke.lifetime / 6 << 2) {
						smoke.stage = 1;
					}
					if (smoke.counter == smoke.lifetime / 6 * 5) {
						smoke.stage = 2;
					}
					if (smoke.counter >= smoke.lifetime && sparkles.size() > 20
							|| smoke.counter > smoke.lifetime + smoke.lifetime / 2
							|| smoke.counter >= 100) {
						sparkles.removeElement(smoke);
						index--;
					}
				}
			}
			if (specialMode != 0) {
				for (index = 0; index < particles.size(); index++) {
					MapObject particle;
					(particle = (MapObject) particles.get(index)).move();
					// Particles past the left edge re-enter to the right of the screen, up to a
					// quarter width beyond it. They sit in rows 10 apart with a small jitter, so
					// index 3 lands near y 35, and then get new speed, size and frame.
					if (particle.x < -10) {
						particle.x = Screen.width + MathUtil.random(Screen.width / 4);
						particle.y = 5 + index * 10 + MathUtil.randomOffset(4);
						initParticle(particle);
					}
				}
			}
			// After 50 idle ticks on this screen with no dialog, the hint ends and the pvp menu
			// action runs.
			if (GameClient.hintState == 1) {
				if (GameClient.dialog == null && GameClient.currentScreen == this) {
					idleTicks++;
				}
				if (idleTicks >= 50) {
					GameClient.hintState = 0;
					GameClient.gameScreen.menuPvp.perform();
				}
			}
			int phase;
			// Resource groups are released at four points of a 4000-tick cycle (3999, 1000, 2000,
			// 3000), and nearby players are reported at 2100.
			if ((phase = GameClient.tick % 4000) == 3999) {
				unloadResources(1);
			} else if (phase == 1000) {
				unloadResources(2);
			} else if (phase == 2000) {
				unloadResources(3);
			} else if (phase == 3000) {
				unloadResources(4);
			} else if (phase == 2100) {
				ClientSession.getInstance().sendNearby(players);
			}
			// When reloadCountdown reaches 10 the map is reloaded and every layer is re-sorted by
			// depth. A reloadTick of 1000 also triggers a reload and resets that tick.
			if (FileStore.reloadCountdown > 0) {
				if (Config.reloadTick == 1000) {
					Config.reloadTick = 0;
					GameClient.map.reload();
				}
				if (--FileStore.reloadCountdown == 10) {
					GameClient.map.reload();
					for (int layer = 0; layer < Config.layers.length; layer++) {
						MathUtil.sortByDepth(Config.layers[layer]);
					}
				}
			}
		}
	}

	/**
	 * New effects from others are refused once more than 20 are active with low graphics, or more
	 * than 100 otherwise.
	 */
	private static boolean canSpawnEffects() {
		return (!GameClient.lowGraphics || visibleCount <= 20)
				&& visibleCount <= 100;
	}

	/**
	 * Flags every queued kind-0 report with this id as handled, so update drops it without moving
	 * the character.
	 */
	public static void markAxEnd(short sid, byte type) {
		for (int counter = 0; counter < movingObjects
				.size(); counter++) {
			Particle particle = (Particle) movingObjects
					.get(counter);
			if (sid == particle.id && particle.kind == 0) {
				particle.handled = true;
			}
		}
	}

	/**
	 * Stages 0 and 1 release effect resources and finish idle effects, 2 releases monster data, 3
	 * releases number and item resources and finishes idle numbers, and 4 releases NPC and map
	 * resources. Any other stage releases nothing, but the collector still runs.
	 */
	public static void unloadResources(int stage) {
		if (stage != 0 && stage != 1) {
			if (stage != 0 && stage != 2) {
				if (stage != 0 && stage != 3) {
					if (stage == 0 || stage == 4) {
						WindowManager.release(WindowManager.npcSprites, 120, false);
						WindowManager.release(WindowManager.npcFrames, 120, false);
						WindowManager.release(WindowManager.mapSprites, 120, false);
						WindowManager.release(WindowManager.mapFrames, 120, false);
					}
				} else {
					WindowManager.release(WindowManager.numberSprites, 120, false);
					WindowManager.release(WindowManager.numberFrames, 120, false);
					WindowManager.release(WindowManager.itemSprites, 120, false);
					WindowManager.release(WindowManager.itemFrames, 120, false);
					for (int counter = 0; counter < numbers.size(); counter++) {
						Trigger number;
						if ((number = (Trigger) numbers.get(counter)).idle) {
							number.finished = true;
						}
					}
				}
			} else {
				WindowManager.release(WindowManager.monsterSprites, 120, false);
				WindowManager.release(WindowManager.monsterFrames, 120, false);
				DataCache.release(DataCache.entries, 240);
				WindowManager.release(WindowManager.monsterSounds, 120, false);
			}
		} else {
			WindowManager.releaseAll(QuestEvent.resourceGroup, 120, false);
			WindowManager.release(WindowManager.effectSprites, 120, false);
			WindowManager.release(WindowManager.effectFrames, 120, false);
			WindowManager.release(WindowManager.effectSounds, 120, false);
			for (int counter = 0; counter < effects.size(); counter++) {
				Trigger effect;
				if ((effect = (Trigger) effects.get(counter)).idle) {
					effect.finished = true;
				}
			}
		}
		System.gc();
	}

	/**
	 * An unknown id creates an entry and asks the server for its details: an ItemDef for kind 1,
	 * or a QuestEntry facing a random side for kinds 0 and 2. A known character is moved only when
	 * the report is at least moveThreshold from its current target.
	 */
	private static void handleAx(Particle p) {
		GameCharacter gameChar;
		if ((gameChar = GameCharacter.find((int) p.id, p.kind)) == null) {
			if (p.kind == 1) {
				ItemDef itemDef = new ItemDef(
						p.id, p.x, p.y);
				players.add(itemDef);
				ClientSession.getInstance().requestItemInfo(p.id);
				itemDef.spawnTime = GameClient.currentTime;
				return;
			}
			if (p.kind == 0 || p.kind == 2) {
				GameCharacter gameObj;
				(gameObj = new QuestEntry(
						p.id, p.kind, "", p.x,
						p.y)).direction = (MathUtil.random(2) == 0) ? 0 : 2;
				players.add(gameObj);
				ClientSession.getInstance().requestCharacterInfo(p.id);
				gameObj.spawnTime = GameClient.currentTime;
				return;
			}
		} else if (GameCharacter.distance(gameChar.targetX, gameChar.targetY, p.x, p.y) >= gameChar.moveThreshold) {
			// The main player snaps its target and is flagged for resync. Others get a destination
			// only when not in state 2 or 4 and not on a path, with a first-move delay of 1 to 10
			// taken from the tick.
			if (gameChar == mainPlayer) {
				gameChar.targetX = p.x;
				gameChar.targetY = p.y;
				gameChar.resync = true;
				return;
			} else if (gameChar.state != 2 && gameChar.state != 4
					&& gameChar.path == null) {
				if (gameChar.moveDelay < 0) {
					gameChar.moveDelay = (GameClient.tick % 10 + 1);
				}
				gameChar.destX = p.x;
				gameChar.destY = p.y;
			}
		}
	}

	public final void updateKeys() {
		// During auto-play, key 5 performs the active menu and is consumed first, so the base
		// handler does not see it.
		if (mainPlayer.autoPlay && GameClient.keyPressed[5]
				&& activeMenu != null) {
			GameClient.resetKey(5);
			GameClient.releaseKey(5);
			activeMenu.perform();
		}
		if (mode == 0) {
			if (mainPlayer != null) {
				mainPlayer.handleInput();
			}
		} else {
			boolean moved = false;
			// Battle mode pans 10 units per tick in one direction only, checked in the order 0, 2,
			// 1, 3; key 0 raises offsetX, which moves the view left.
			if (GameClient.isKeyHeld(0)) {
				cameraOffsetX += 10;
				moved = true;
			} else if (GameClient.isKeyHeld(2)) {
				cameraOffsetX -= 10;
				moved = true;
			} else if (GameClient.isKeyHeld(1)) {
				cameraOffsetY += 10;
				moved = true;
			} else if (GameClient.isKeyHeld(3)) {
				cameraOffsetY -= 10;
				moved = true;
			}
			if (moved) {
				moveCooldown = 40;
				// The first pan locks the camera at the current view with zero offsets.
				if (!cameraLocked) {
					cameraAnchorX = view.x;
					cameraAnchorY = view.y;
					cameraOffsetX = 0;
					cameraOffsetY = 0;
					cameraLocked = true;
				} else {
					// Clamps keep anchor minus offset between 0 and maxX or maxY. For example,
					// anchor 50 with offset 60 becomes offset 50, putting the view at 0.
					if (cameraAnchorX - cameraOffsetX <= 0) {
						cameraOffsetX = cameraAnchorX;
					}
					if (cameraAnchorX - cameraOffsetX >= view.maxX) {
						cameraOffsetX = cameraAnchorX - view.maxX;
					}
					if (cameraAnchorY - cameraOffsetY <= 0) {
						cameraOffsetY = cameraAnchorY;
					}
					if (cameraAnchorY - cameraOffsetY >= view.maxY) {
						cameraOffsetY = cameraAnchorY - view.maxY;
					}
				}
			}
		}
		super.updateKeys();
	}

	/**
	 * Reapplies the map or battle HUD when the game screen is current. Without a map, loader modes
	 * 5, 8 and 12 refresh the loader.
	 */
	public final void refresh() {
		super.refresh();
		if (Config.mapLoaded) {
			if (GameClient.currentScreen == GameClient.gameScreen) {
				if (mode == 0) {
					hud.showMapHud();
				} else {
					hud.showBattleHud();
				}
			}
		} else if (Config.mapMode == 5
				|| Config.mapMode == 8
				|| Config.mapMode == 12) {
			MapLoader.refresh();
		}
	}

	/**
	 * Adds to both lists; passing false leaves layer 3 unsorted until something sorts it.
	 */
	public static void addObject(Sprite2 obj, boolean sort) {
		boats.add(obj);
		Config.layers[3].add(obj);
		if (sort) {
			MathUtil.sortByDepth(Config.layers[3]);
		}
	}

	// Removes the object from the boat list and from layer 3.
	public static void addSprite(Sprite2 sprite) {
		boats.removeElement(sprite);
		Config.layers[3].removeElement(sprite);
	}

	public static void addPlayer(GameCharacter character) {
		players.add(character);
	}

	public static LayerSprite createSprite(String animFile, String imagePath) {
		return new Decoder(imagePath);
	}

	/**
	 * Marks every character removed except the main player and kind-10 characters it owns, then
	 * empties boats and resets the background fill.
	 */
	public static void resetPlayers() {
		for (int counter = 0; counter < players.size(); counter++) {
			GameCharacter character = (GameCharacter) players.get(counter);
			if (character == mainPlayer) {
				continue;
			}
			if (character.kind == 10
					&& character.ownerId == mainPlayer.id) {
				continue;
			}
			character.removed = true;
		}
		boats.clear();
		GameClient.gameScreen.bgColor = 0;
		GameClient.gameScreen.bgX = 0;
		GameClient.gameScreen.bgY = 0;
		GameClient.gameScreen.bgWidth = 0;
		GameClient.gameScreen.bgHeight = 0;
		GameClient.gameScreen.hasSpecialBg = false;
	}

	/**
	 * Removes every kind-2 character, stepping the index back after each removal so the next entry
	 * is not skipped.
	 */
	public static void removeTempPlayers() {
		for (int counter = 0; counter < players.size(); counter++) {
			GameCharacter character = (GameCharacter) players.get(counter);
			if (character.kind == 2) {
				players.removeElement(character);
				counter--;
			}
		}
	}

	/**
	 * Returns the first idle, unfinished slot, or list.size() when there is none, in which case
	 * callers append.
	 */
	public static int indexOfFreeEffect(ItemList list) {
		int freeIndex = list.size();
		for (int counter = 0; counter < list.size(); counter++) {
			Trigger effect = (Trigger) list.get(counter);
			if (effect.idle && !effect.finished) {
				return counter;
			}
		}
		return freeIndex;
	}

	public static void spawnEffect(short effectId, int kind, int x, int y,
			int duration, byte mode, GameCharacter sender) {
		// Effects from anyone but the main player are refused once canSpawnEffects reports the
		// cap; accepted ones wait in pendingEffects until the next update.
		if (sender != mainPlayer && !canSpawnEffects()) {
			return;
		}
		Spell effect = new Spell(effectId, (byte) kind, x, y,
				duration, mode, sender);
		pendingEffects.add(effect);
	}

	public static void spawnEffect(short effectId, int kind, int x,
			int y, byte mode, GameCharacter sender) {
		if (sender != mainPlayer && !canSpawnEffects()) {
			return;
		}
		Spell effect = new Spell(effectId, (byte) kind, x, y,
				mode, sender);
		pendingEffects.add(effect);
	}

	public static void spawnEffect(short effectId, int a3, int a4,
			int a5, int a6, int a7, byte mode, GameCharacter sender) {
		if (sender != mainPlayer && !canSpawnEffects()) {
			return;
		}
		Spell effect = new Spell(effectId, (byte) a3, a4, a5,
				a6, a7, mode, sender);
		pendingEffects.add(effect);
	}

	public static void spawnEffect(short effectId, int kind, int x,
			int y, short duration, byte mode, byte var,
			GameCharacter sender) {
		if (sender != mainPlayer && !canSpawnEffects()) {
			return;
		}
		Spell effect = new Spell(effectId, (byte) kind, x, y,
				duration, mode, var, sender, 0);
		pendingEffects.add(effect);
	}

	/**
	 * Builds the effect without capping or queuing; the caller decides where it goes.
	 */
	public static Trigger createEffect(short effectId, int kind,
			int x, int y, short duration, byte mode, byte var,
			GameCharacter sender) {
		Spell effect = new Spell(effectId, (byte) kind, x, y,
				duration, mode, var, sender, 0);
		return effect;
	}

	public static void spawnEffect(short effectId, int kind, int x,
			int y, short duration, byte mode, byte var,
			GameCharacter sender, int targetRange) {
		if (sender != mainPlayer && !canSpawnEffects()) {
			return;
		}
		Spell effect = new Spell(effectId, (byte) kind, x, y,
				duration, mode, var, sender, targetRange);
		pendingEffects.add(effect);
	}

	/**
	 * Drops are queued without the effect cap.
	 */
	public static void spawnHit(WorldCell def, GameCharacter sender,
			ItemList items) {
		ItemDropper effect = new ItemDropper(def.id, 0, sender, items);
		pendingEffects.add(effect);
	}

	public static void spawnItemDropAt(short itemId, GameCharacter sender,
			ScreenPos item, int x, int y) {
		ItemList items;
		(items = new ItemList()).add(item);

		ItemDropper effect = new ItemDropper(-1, 0, sender,
				items, x, y);
		pendingEffects.add(effect);
	}

	public static void spawnHit(WorldCell def, GameCharacter sender) {
		ItemDropper effect = new ItemDropper(def, sender, def.x, def.y, def.delay);
		pendingEffects.add(effect);
	}

	/**
	 * Reuses an idle number slot when one exists, else appends.
	 */
	public static void addFloatingText(String text, int x, int y,
			byte code) {
		FloatingText number = new FloatingText(text, x, y, code);
		int freeIndex = indexOfFreeEffect(numbers);
		if (freeIndex == numbers.size()) {
			numbers.add(number);
		} else {
			numbers.insert(number, freeIndex);
		}
	}

	public static void addFloatingText(String text, int x, int y,
			byte mode, Tooltip tip, int color) {
		FloatingText number = new FloatingText(text, x, y, mode, tip, color);
		int freeIndex = indexOfFreeEffect(numbers);
		if (freeIndex == numbers.size()) {
			numbers.add(number);
		} else {
			numbers.insert(number, freeIndex);
		}
	}

	public static void addFloatingText(int amount, int color, int x, int y,
			byte mode) {
		FloatingText number = new FloatingText(amount, color, x, y, mode);
		int freeIndex = indexOfFreeEffect(numbers);
		if (freeIndex == numbers.size()) {
			numbers.add(number);
		} else {
			numbers.insert(number, freeIndex);
		}
	}

	public static Trigger createEffect(short effectId, int duration, int x,
			int y, byte mode, GameCharacter sender) {
		Trigger effect = new Spell(effectId, (byte) 0, x, y,
				mode, (GameCharacter) null);
		return effect;
	}

	public static Trigger createEffect(short effectId, int duration, int x,
			int y, int zLevel, int radius) {
		Trigger effect = new Spell(effectId, (byte) duration, x, y,
				zLevel, radius, (byte) 0, (GameCharacter) null);
		return effect;
	}

	public static Trigger createEffect(short effectId, int a3, int a4,
			int a5, int a6, byte mode, GameCharacter sender) {
		Trigger effect = new Spell((short) 144, (byte) 1, a4, a5,
				2300, (byte) 0, (GameCharacter) null);
		return effect;
	}

	/**
	 * Leaves special mode, drops all particles and takes every character out of the cut-scene.
	 */
	public static void clearEffects() {
		specialMode = 0;
		particles.clear();
		for (int counter = 0; counter < players.size(); counter++) {
			GameCharacter gameChar = (GameCharacter) players.get(counter);
			if (!gameChar.inCutscene) {
				continue;
			}
			gameChar.inCutscene = false;
		}
	}

	/**
	 * Enters special mode with one particle per 10 units of screen height, so height 320 gives 32.
	 */
	public static void spawnParticles() {
		int count = Screen.height / 10;
		MapObject particle;
		specialMode = 1;
		particles.clear();
		for (int index = 0; index < count; index++) {
			particle = new MapObject();
			initParticle(particle);
			particles.add(particle);
		}
	}

	/**
	 * Speed is negated so particles drift left. Height is randomRange(2, 7) halved by integer
	 * division, and inside the band the frame comes from random(4) instead of random(10).
	 */
	private static MapObject initParticle(MapObject p) {
		p.dx = -MathUtil.randomRange(25, 35);
		p.width = MathUtil.randomRange(16, 30);
		p.height = MathUtil.randomRange(2, 7) / 2;
		p.color = -806463;
		if (MathUtil.random(4) == 3) {
			p.color = -985749;
		}
		if (p.y >= Screen.height / 4 * 3 - rowHeight
				- 12 && p.y <= Screen.height
				/ 4 * 3 + rowHeight + 12) {
			p.frame = MathUtil.random(4);
		} else {
			p.frame = MathUtil.random(10);
		}
		return p;
	}

	/**
	 * Stores the mode and unlocks the camera. Entering battle also clears the focus and menu,
	 * binds focus and settings to the soft keys, and anchors the camera where map mode would place
	 * the main player.
	 */
	public final void setMode(byte mode) {
		Game.mode = mode;
		cameraLocked = false;
		cameraOffsetX = 0;
		cameraOffsetY = 0;
		if (Game.mode != 0) {
			inBattle = true;
			focusPlayer = null;
			activeMenu = null;
			softLeft = menuFocus;
			softRight = menuSettings;
			view.setTarget(mainPlayer.x - Screen.width
					/ 2, mainPlayer.y
					- ((Screen.height / 3) << 1));
			cameraAnchorX = view.targetX;
			cameraAnchorY = view.targetY;
		}
	}

	/**
	 * autoFight stops the map-mode camera from following anyone in update.
	 */
	public static void setPaused(boolean paused) {
		autoFight = paused;
	}

	/**
	 * No smoke with low graphics or more than 100 puffs. Puffs get a 15 to 25 tick lifetime while
	 * fewer than 50 exist, else 8 to 15, and only variants 0 and 1 are used.
	 */
	public static void addSmoke(byte type, int x, int y, int frame, byte variant) {
		if (!GameClient.lowGraphics && sparkles.size() <= 100) {
			MapObject smoke;
			(smoke = new MapObject(x + MathUtil.randomOffset(2), y + MathUtil.randomOffset(2))).kind = 0;
			smoke.variant = variant % 2;
			if (sparkles.size() < 50) {
				smoke.lifetime = MathUtil.randomRange(15, 25);
			} else {
				smoke.lifetime = MathUtil.randomRange(8, 15);
			}
			smoke.frame = frame;
			sparkles.add(smoke);
		}
	}

	/**
	 * Queues effect 157 of kind 0 at the point, with duration narrowed to a byte in the mode slot.
	 */
	public static void spawnEffect(short effectId, int x, int y,
			int duration) {
		spawnEffect((short) 157, 0, x, y, (byte) duration,
				(GameCharacter) null);
	}

	public static void addActionBar(int iconId, int duration) {
		ActionBar bar = new ActionBar(iconId, duration);
		actionBarList.add(bar);
	}

	public static void sendCommand(String command) {
		ClientSession.getInstance().sendTargetName(command);
	}

	/**
	 * Adds the message to the chat screen, adds a second copy labelled filteredText when
	 * TradeWindow.isFiltered matches, logs it and shows the chat screen.
	 */
	public static void sendChat(String message) {
		GameClient.chatScreen.addMessage(message, "", "",
				(byte) 0, true);
		if (TradeWindow.isFiltered(1, message)) {
			GameClient.chatScreen.addMessage(
					message,
					"",
					Strings.filteredText,
					(byte) 0, true);
		}
		ListEntry.log(-1, (byte) 2, message, "",
				0, 0);
		GameClient.chatScreen
				.show(GameClient.gameScreen);
	}

	/**
	 * True when blockAll is set or the given layer's flag is false; cinitclone sets all three
	 * flags true, so by default nothing is blocked.
	 */
	public static boolean isBlocked(byte layer) {
		if (blockAll) {
			return true;
		}
		if (layer == 0 && !blockZero) {
			return true;
		}
		if (layer == 1 && !blockOne) {
			return true;
		}
		return layer == 2 && !blockTwo;
	}

	/**
	 * Map ids 100 and 101 are passed to view.moveTo as a flag.
	 */
	private static boolean isSpecialMap() {
		return GameClient.map.mapId == 100 || GameClient.map.mapId == 101;
	}

	/**
	 * Prefers an attackable target; otherwise returns the first non-removed attackable character
	 * within 160 of the main player, or -1.
	 */
	public static short findAttackableId() {
		if (target != null && target.attackable > 0) {
			return target.id;
		}
		for (int counter = 0; counter < players.size(); counter++) {
			GameCharacter character;
			if (!(character = (GameCharacter) players.get(counter)).removed
					&& character.attackable > 0
					&& GameCharacter.distance(mainPlayer.x, mainPlayer.y, character.x, character.y) <= 160) {
				return character.id;
			}
		}
		return -1;
	}

	public static void addQuestEvent(short eventId, int x, int y) {
		QuestEvent event = new QuestEvent(eventId, x, y);
		sprites.add(event);
	}

	/**
	 * Returns the first unhandled queued report matching both id and kind, or null.
	 */
	public static Particle findParticle(short sid, byte type) {
		for (int counter = 0; counter < movingObjects.size(); counter++) {
			Particle particle;
			if (!(particle = (Particle) movingObjects.get(counter)).handled
					&& particle.id == sid && particle.kind == type) {
				return particle;
			}
		}
		return null;
	}

	public static GameCharacter findPlayer(short playerId) {
		for (int counter = 0; counter < players.size(); counter++) {
			GameCharacter character;
			if ((character = (GameCharacter) players.get(counter)) != null
					&& character.id == playerId) {
				return character;
			}
		}
		return null;
	}

	/**
	 * Builds the shared lists and the default flags. rowHeight is taken from Screen.height at this
	 * moment, so the backdrop bands do not follow later size changes.
	 */
	public static void cinitclone() {
		mainPlayer = new Player();
		target = null;
		pointedPlayer = null;
		players = new ItemList("GameScreen.vecPlayers");
		pendingEffects = new ItemList("GameScreen.vecEffTam");
		effects = new ItemList("GameScreen.vecEffect");
		numbers = new ItemList("GameScreen.vecNum");
		boats = new ItemList("GameScreen.vecBoat");
		movingObjects = new ItemList("GameScreen.vecObjMove");
		fireObjects = new ItemList("GameScreen.vecObjFire");
		sprites = new ItemList();
		emptySprite = new LayerSprite();
		hud = new UiState();
		selectedCount = 0;
		cameraLocked = false;
		autoFight = false;
		targetMode = false;
		tickCounter = 0;
		mode = 0;
		focusPlayer = null;
		inBattle = false;
		flagAq = false;
		showNames = true;
		showAllPlayers = true;
		showFriends = true;
		mapType = -1;
		stateFlag = 0;
		offsetY = 0;
		statusEntries = new ItemList("GameScreen.vecBigBossLittleGraden");
		new ItemList("GameScreen.getItemLittle");
		sfxEnabled = true;
		musicEnabled = false;
		colorMode = true;
		flagD = false;
		blockOne = true;
		blockTwo = true;
		blockAll = false;
		blockZero = true;
		flagI = false;
		flagJ = false;
		flagK = false;
		flagL = false;
		flagM = false;
		specialMode = 0;
		shakeX = 0;
		shakeY = 0;
		particles = new ItemList();
		rowHeight = Screen.height / 6;
		idleTicks = 0;
		sparkles = new ItemList();
	}

	/**
	 * Nulls every shared list and resets the flags; paint and update dereference these lists, so
	 * cinitclone must run again before the screen is used.
	 */
	public static void clears() {
		mainPlayer = null;
		target = null;
		selectedPlayer = null;
		pointedPlayer = null;
		players = null;
		pendingEffects = null;
		effects = null;
		numbers = null;
		boats = null;
		movingObjects = null;
		fireObjects = null;
		sprites = null;
		currentSprite = null;
		emptySprite = null;
		hud = null;
		menuLabel = null;
		menuSummon = null;
		menuLabel1 = null;
		menuTrade3 = null;
		selectedCount = 0;
		cameraLocked = false;
		autoFight = false;
		targetMode = false;
		cameraOffsetX = 0;
		cameraOffsetY = 0;
		cameraAnchorX = 0;
		cameraAnchorY = 0;
		moveCooldown = 0;
		tickCounter = 0;
		effectsLayer = null;
		overlay = null;
		mode = 0;
		focusPlayer = null;
		inBattle = false;
		flagAq = false;
		showNames = false;
		showAllPlayers = false;
		showFriends = false;
		actionBarList = null;
		mapType = 0;
		stateFlag = 0;
		targetTimer = 0;
		offsetY = 0;
		statusEntries = null;
		sfxEnabled = false;
		musicEnabled = false;
		colorMode = false;
		flagD = false;
		blockOne = false;
		blockTwo = false;
		blockAll = false;
		blockZero = false;
		flagI = false;
		flagJ = false;
		flagK = false;
		flagL = false;
		flagM = false;
		friendInfo = null;
		flagO = false;
		specialMode = 0;
		shakeX = 0;
		shakeY = 0;
		particles = null;
		rowHeight = 0;
		visibleCount = 0;
		idleTicks = 0;
		sparkles = null;
	}
}
