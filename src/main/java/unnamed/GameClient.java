package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The game canvas: holds the current screen, dialogs and messages, runs the loop and routes input. */
public final class GameClient extends Canvas implements Runnable {

    public static GameClient instance;

    // The first screen: account and password.
    public static LoginScreen loginScreen;

    // Milliseconds a frame lasts.
    private static final int FRAME_TIME = 50;

    private boolean running;

    private Thread thread;

    public GameClient() {
        instance = this;
        setFullScreenMode(true);
        ScreenSize.cinitclone();
        isTouch = hasPointerEvents();
        Arena.reloadControls();
        Arena.layoutControls();
        loginScreen = new LoginScreen();
        AccountStore.restore(AccountStore.saved);
        showScreen(loginScreen);
    }

    /** The screen's size is read again when the canvas is shown or turned. */
    protected void sizeChanged(int w, int h) {
        ScreenSize.cinitclone();
        Arena.layoutControls();
    }

    /** Starts the game loop on a thread of its own. */
    public void start() {
        running = true;
        (thread = new Thread(this)).start();
    }

    /** Ends the loop; from another thread it waits until the loop's last frame is over. */
    public void stop() {
        running = false;
        if (Thread.currentThread() != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /** Each frame: hands the server's messages to the dispatcher, then input, update and repaint of the shown screen. */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            now = start;
            NetPacket packet;
            while ((packet = Network.poll()) != null) {
                PacketDispatcher.dispatch(packet);
            }
            if (Network.lost) {
                // A lost connection takes the player back to the login screen.
                Network.lost = false;
                PacketRouter.scheduler.cancel("999");
                PacketHandler.resetConnectionState();
                showScreen(loginScreen);
                gameScreen = null; // the next map entry makes and shows the game screen again
                PacketHandler.enterLoginScreen();
            }
            // On the game screen the left soft key, when the screen gives it no entry, opens the in-game menu.
            if (screen != null && screen == gameScreen && gameScreen.leftSoftKey == null && !menus.visible
                    && isKeyPressed(KEY_SOFT_LEFT)) {
                clearKey(KEY_SOFT_LEFT);
                gameScreen.openMenu();
            }
            if (menuState == 2) {
                menuState = 0;
                gameScreen.handleMenuAction(4, 0);
            }
            if (screen != null) {
                // The menus, else the open item window, else the open framed dialog, else the screen take the keys.
                ClientFlags w = window instanceof ClientFlags ? (ClientFlags) window : null;
                if (menus.visible || menuBar.visible || w == null && (dialog == null || !dialog.isUp())) {
                    screen.handleInput();
                    if (screen == gameScreen) {
                        clearKey(KEY_FIRE); // a fire press the game screen did not use in its tick is used up
                    }
                } else if (w != null) {
                    w.handleInput();
                    resetInput(); // a press is used by the window that has the keys
                } else {
                    dialog.handleInput();
                }
                if (w != null) {
                    w.tick();
                }
                screen.update();
            }
            tick++;
            repaint();
            serviceRepaints();
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    static {
        Static.regClass(0);
        cinitclone();
    }

    protected void paint(Graphics g) {
        if (screen != null) {
            unnamed.Graphics wrapper = new unnamed.Graphics(g);
            screen.paint(wrapper);
            if (window instanceof ClientFlags) {
                if (dialog != null && dialog.isUp()) {
                    wrapper.setClip(0, 0, getWidth(), getHeight());
                    dialog.paint(wrapper); // the item window, which takes the keys, goes over the open dialog
                }
                ((ClientFlags) window).paint(wrapper);
            }
            paintMenus(wrapper);
        }
    }

    public static void cinitclone() {
        keyHeld = new boolean[KEY_QUICK + 5];
        keyPressed = new boolean[KEY_QUICK + 5];
        screenStack = new ItemList();
        buffs = new BuffPanel();
        menus = new CommandMenu();
        menuBar = new CommandMenu();
        chat = new ChatWindow();
        loader = new Loader();
        hotbar = new Hotbar();
        serverIndex = -1;
        startTime = System.currentTimeMillis();
        timeOffset = 0L;
        paused = false;
        showHelp = true;
        repeatDelay = 20;
        chatTarget = "";
        overlay = new BadgeScreen(GameConstants.bag, PlayerCharacter.inventory, (byte) 0, Locale.current);
        effect = null;
        itemDialog = null;
        spectator = false;
        pendingMenu = null;
        pendingList = null;
        currentState = 0;
        menuPicture = -1;
        mapScreen = new ItemGridScreen((byte) 100);
        listScreen = new ItemGridScreen((byte) 99);
        dialogScreen = null;
        world = new SceneState();
        blobHandler = new DataStore();
        menuListener = new MenuListener() {
            public void handleMenuAction(int action, int arg) {
                if (action == 3) {
                    HelpMenu.open(false);
                }
            }
        };
    }

    public static void clears() {
        startTime = 0L;
        timeOffset = 0L;
        instance = null;
        paused = false;
        loginScreen = null;
        dialog = null;
        window = null;
        dataChanged = false;
        pointerDown = false;
        showHelp = false;
        repeatDelay = 0;
        popup = null;
        summon = null;
        chatTarget = null;
        activeChannel = null;
        pendingDialog = null;
        overlay = null;
        effect = null;
        cachedMode = false;
        selectScreen = null;
        itemDialog = null;
        spectator = false;
        pendingMenu = null;
        pendingList = null;
        currentState = 0;
        menuPicture = 0;
        mapScreen = null;
        listScreen = null;
        dialogScreen = null;
        world = null;
        blobHandler = null;
        serverSelector = null;
        menuListener = null;
        keyHeld = null;
        keyPressed = null;
        gameScreen = null;
        screen = null;
        screenStack = null;
        map = null;
        tick = 0;
        now = 0L;
        lowSpec = false;
        isTouch = false;
        compactHud = false;
        platform = 0;
        infoPending = 0;
        menuState = 0;
        weather = null;
        cutscene = null;
        registry = null;
        buffs = null;
        menus = null;
        menuBar = null;
        chat = null;
        loader = null;
        hotbar = null;
        picker = null;
        hoveredObject = null;
        pointerX = 0;
        pointerY = 0;
        serverIndex = 0;
    }

    // Indices of the game keys in keyHeld / keyPressed: directions, fire and the two soft keys.
    public static final int KEY_LEFT = 0;
    public static final int KEY_UP = 1;
    public static final int KEY_RIGHT = 2;
    public static final int KEY_DOWN = 3;
    public static final int KEY_FIRE = 5;
    public static final int KEY_SOFT_LEFT = 6;
    public static final int KEY_SOFT_RIGHT = 7;

    // The quick bar's number keys in its order (2, 4, 6 and 8 walk, 5 is fire): index KEY_QUICK + n is its entry n.
    public static final String QUICK_KEYS = "13790";
    public static final int KEY_QUICK = 8;

    // Keys held down now.
    public static boolean[] keyHeld;


    // Keys pressed and not yet consumed.
    public static boolean[] keyPressed;

    // The in-game screen.
    public static GameScreen gameScreen;

    // The screen shown now (drawn, updated and given input each frame).
    public static ViewPort screen;

    // Screens below the shown one, back to which pushScreen returns.
    public static ItemList screenStack;

    // The map being played.
    public static TileMap map;

    // Frames since start, advanced once per frame by the loop.
    public static int tick;

    // The time of the current frame in milliseconds.
    public static long now;

    // Devices with little memory or speed: fewer effects and simpler drawing.
    public static boolean lowSpec;

    // Touch screen device: touch controls instead of soft keys.
    public static boolean isTouch;

    // Smaller HUD header without details.
    public static boolean compactHud;

    // The platform the game runs on (1: one where text entry forms are not available).
    public static int platform;

    // 1 while the info screen waits to be opened once the player idles on the map.
    public static int infoPending;

    // What the back key does next (2: open the in-game menu).
    public static int menuState;

    // The scene controller that the server's scene commands act on; nothing creates it (see Weather).
    public static Weather weather;

    // A scene over the map; nothing creates it (see Cutscene).
    public static Cutscene cutscene;

    // The pet / registry window, made when first opened.
    public static PlayerRegistry registry;

    // The buff list window.
    public static BuffPanel buffs;

    // The popup command menu.
    public static CommandMenu menus;

    // The options menu bar.
    public static CommandMenu menuBar;

    // The chat window.
    public static ChatWindow chat;

    // The loading screen shown while a map is requested.
    public static Loader loader;

    // The item / skill hotbar.
    public static Hotbar hotbar;

    // The item picker opened from the command menu, null when closed.
    public static ItemPicker picker;

    // The map object under the pointer or cursor.
    public static Actor hoveredObject;

    public static boolean isKeyPressed(int key) {
        return keyPressed[key];
    }

    public static void clearKey(int key) {
        keyPressed[key] = false;
    }

    public static void releaseKey(int key) {
        keyHeld[key] = false;
    }

    public static void resetInput() {
        for (int i = 0; i < keyHeld.length; i++) {
            keyHeld[i] = false;
            keyPressed[i] = false;
        }
    }

    // Maps a device key code to a game key index, -1 for none.
    private int keyIndex(int keyCode) {
        if (keyCode == -6) {
            return KEY_SOFT_LEFT;
        }
        if (keyCode == -7) {
            return KEY_SOFT_RIGHT;
        }
        if (keyCode == KEY_NUM5) {
            return KEY_FIRE;
        }
        if (keyCode > 0 && QUICK_KEYS.indexOf(keyCode) >= 0) {
            return KEY_QUICK + QUICK_KEYS.indexOf(keyCode);
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        switch (action) {
            case LEFT:
                return KEY_LEFT;
            case UP:
                return KEY_UP;
            case RIGHT:
                return KEY_RIGHT;
            case DOWN:
                return KEY_DOWN;
            case FIRE:
                return KEY_FIRE;
            default:
                return -1;
        }
    }

    protected void keyPressed(int keyCode) {
        int i = keyIndex(keyCode);
        if (i >= 0) {
            keyHeld[i] = true;
            keyPressed[i] = true;
        }
    }

    protected void keyReleased(int keyCode) {
        int i = keyIndex(keyCode);
        if (i >= 0) {
            keyHeld[i] = false;
        }
    }

    // Makes s the shown screen.
    public static void showScreen(ViewPort s) {
        menus.close();
        screen = s;
        s.cleanup();
    }

    // Shows s over the current screen; closing it returns to the one below.
    public static void pushScreen(ViewPort s) {
        if (screen != null) {
            screenStack.add(screen);
        }
        showScreen(s);
    }

    public static void showMessage(String text) {
        showMessage(text, true);
    }

    // Shows text in a message box closed by its OK entry; modal boxes hide the menus first.
    public static void showMessage(String text, boolean modal) {
        if (modal) {
            hideMenus();
        }
        menus.showMessage(text);
    }

    // Asks to confirm text with the given entries.
    public static void showConfirm(String text, ItemList entries, boolean modal) {
        if (modal) {
            hideMenus();
        }
        menus.show(entries, 2, text);
    }

    public static void showConfirm(String text, ActionMenuEntry entry, boolean modal) {
        ItemList entries = new ItemList();
        entries.add(entry);
        showConfirm(text, entries, modal);
    }

    public static void hideMenus() {
        menus.close();
        menuBar.close();
    }

    // Sets the clip back to the whole screen; the translation stays.
    public static void resetClip(unnamed.Graphics g) {
        g.setClip(-g.g.getTranslateX(), -g.g.getTranslateY(), instance.getWidth(), instance.getHeight());
    }

    // Draws the open dialog and menus over the screen (in screen coordinates), once a frame.
    static void paintMenus(unnamed.Graphics g) {
        g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        resetClip(g);
        if (dialog != null && dialog.isUp() && !(window instanceof ClientFlags)) {
            dialog.paint(g);
        }
        menuBar.paint(g);
        menus.paint(g);
    }

    // Choices are picked from a list instead of typed on devices without text entry forms.
    public static boolean useChoiceList() {
        return platform == 1 && com.silvershield.onepiece.GameMidlet.choiceLabels != null;
    }

    // A text entry form with the prompt, titled title, whose confirm entry is submit.
    public static Menu createInputMenu(String prompt, String title, ActionMenuEntry submit) {
        Menu menu = new Menu();
        menu.setup(prompt, submit, false, title);
        return menu;
    }

    // The window shown over the current screen (shop, server dialogs), or null.
    public static Dialog dialog;

    // A window opened by a server message that is not a ViewPort screen (lists, menus), or null.
    public static Object window;

    // Set when shown data changed; screens rebuild what they show from it.
    public static boolean dataChanged;

    // Opens s: a ViewPort goes over the current screen, anything else becomes the open window
    // (a server menu also shows its goods and entries in the popup menu).
    public static void openScreen(Object s) {
        if (s instanceof ViewPort) {
            pushScreen((ViewPort) s);
        } else {
            window = s;
            if (s instanceof ShopMenu) {
                ((ShopMenu) s).show();
            }
        }
    }

    public static void refreshData() {
        dataChanged = true;
    }

    // The pointer: where it last was and whether it is down (touch screens).
    public static int pointerX;

    public static int pointerY;

    public static boolean pointerDown;

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        touch(x, y);
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        touch(x, y);
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        touch(-1, -1);
    }

    // The key code held by the touch, 0 for none.
    private int touchKey;

    // A touch holds the key of the control under it, as if pressed on the keypad: a soft key's button
    // along the bottom (paintSideA), on the game screen the pad's direction, fire, or a quick slot's
    // number key. Lifting it (x -1) releases the key.
    private void touch(int x, int y) {
        int key = 0;
        int slots = Math.min(PlayerCharacter.hotkeys.length, QUICK_KEYS.length());
        int dx = x - Arena.padX;
        int dy = y - Arena.padY;
        if (y >= ScreenSize.height - 26) {
            key = x < 42 ? -6 : x >= ScreenSize.width - 42 ? -7 : Math.abs(x - ScreenSize.centerX) < 20 ? getKeyCode(FIRE) : 0;
        } else if (screen != gameScreen || x < 0) {
            key = 0;
        } else if (Math.abs(dx) < Arena.padRadius && Math.abs(dy) < Arena.padRadius) {
            key = getKeyCode(Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN));
        } else if (Math.abs(x - Arena.fireX) < 16 && Math.abs(y - Arena.fireY) < 16) {
            key = getKeyCode(FIRE);
        } else if (x >= 2 && x < 18 && y >= 40 && (y - 40) % 18 < 16 && (y - 40) / 18 < slots) {
            key = QUICK_KEYS.charAt((y - 40) / 18);
        }
        if (key != touchKey && touchKey != 0) {
            keyReleased(touchKey);
        }
        if (key != touchKey && key != 0) {
            keyPressed(key);
        }
        touchKey = key;
    }

    // True while the pointer is down inside the rectangle.
    public static boolean touchedIn(int x, int y, int w, int h) {
        return pointerDown && pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    // Dialogs show their close entry as an icon at their corner (touch screens).
    public static boolean showHelp;

    // Pixels a list scrolls for one key press.
    public static int repeatDelay;

    // Closes the open item dialog (a ClientFlags window) and the menus over it.
    public static void closeDialog() {
        hideMenus();
        if (window instanceof ClientFlags) {
            window = null;
        }
        if (pendingDialog != null) {
            openDialog(pendingDialog);
            pendingDialog = null;
        }
    }

    // The tabbed window (bag, equipment, skills...) opened by the server, or null.
    public static Dialog popup;

    // The byte-fed screen of the server (handleDialogPacket), or null.
    public static Summon summon;

    // Text the server names the game by (server notice).
    public static String chatTarget;

    // The player the chat window writes to (private chat), or null.
    public static String activeChannel;


    // A reward dialog waiting for the open dialog to close, or null.
    public static ClientFlags pendingDialog;

    // Closes the top screen and shows again the one it was pushed over.
    public static void reset() {
        if (screenStack.size() > 0) {
            ViewPort below = (ViewPort) screenStack.get(screenStack.size() - 1);
            screenStack.removeAt(screenStack.size() - 1);
            showScreen(below);
            below.onResume();
        }
    }

    // Shows the item dialog d over the current screen.
    public static void openDialog(ClientFlags d) {
        hideMenus();
        resetInput(); // presses the last window left unused don't reach this one
        window = d;
    }

    // Shows the reward dialog d now, or once the open dialog closes.
    public static void openRewardDialog(ClientFlags d) {
        if (window instanceof ClientFlags) {
            pendingDialog = d;
        } else {
            openDialog(d);
        }
    }

    // The index of the server chosen in the server list (sent when logging in), -1 for none.
    public static int serverIndex;


    /** The bag panel shown beside shop and chest windows (setMode picks what choosing an item does). */
    public static BadgeScreen overlay;

    /** The item panel of the last badge, clan storage, pet or inventory window. */
    public static BadgeScreen effect;


    /** Closes every open dialog: the menus, the framed window (dialog) and the item window. */
    public static void closeDialogs() {
        hideMenus();
        if (dialog != null) {
            dialog.close();
        }
        window = null;
    }


    /** Playing from saved data: the data version check loads nothing and only marks the tables to reload. */
    public static boolean cachedMode;

    /** The character select screen (a data check that ends while it is shown opens the help menu). */
    public static ViewPort selectScreen;

    // Set while the game is paused (loading): the server's dialog commands are not applied then.
    public static boolean paused;

    /** When the client started, and the server's clock minus that start (data 17). */
    public static long startTime;

    public static long timeOffset;

    // The item window over the game screen, or null.
    public static Dialog itemDialog;

    // While set, floating numbers show only for the player's own character.
    public static boolean spectator;

    // A server menu held back until the player stops (pendingMenu) and the entry list shown with it.
    public static ShopMenu pendingMenu;

    public static ItemList pendingList;

    // Server dialogs are read only while currentState is not STATE_ACTIVE.
    public static final int STATE_ACTIVE = 1;

    public static int currentState;

    // Shows a server list with the picture pictureId beside the text.
    public static int menuPicture;

    public static void showDialog(String text, boolean modal, int pictureId, ItemList entries) {
        menuPicture = pictureId;
        showConfirm(text, entries, modal);
    }

    // The bag screen (mapScreen), the chest screen (listScreen) and the points screen, while shown.
    public static ItemGridScreen mapScreen;

    public static ItemGridScreen listScreen;

    public static ViewPort dialogScreen;

    // The map scene (zone type, background, entities); reset on every map change.
    public static SceneState world;

    /** The byte blocks the server sent by type (readByteArray). */
    public static DataStore blobHandler;

    /** The last list the server sent to pick from (shown in menus; the chosen index goes back with its list id). */
    public static CommandMenu serverSelector;

    /** Shows names as a server list titled title with list id listId; choosing an entry keeps its index as the chosen server and sends it. */
    public static CommandMenu createSelector(String[] names, String title, final short listId) {
        MenuListener choose = new MenuListener() {
            public void handleMenuAction(int action, int arg) {
                serverIndex = arg;
                MapView.getInstance().sendMenuChoice(listId, (byte) arg);
            }
        };
        ItemList entries = new ItemList();
        for (int i = 0; i < names.length; i++) {
            entries.add(new ActionMenuEntry(names[i], 0, i, choose));
        }
        menus.show(entries, title, listId, (byte) 2, false, 0, true);
        return menus;
    }

    /** Answers the entries of windows the canvas owns: action 3 closes the server's notice window (HelpMenu). */
    public static MenuListener menuListener;

    /** A list of the server's shop entries (ShopItem: name and price) titled title; ShopList keeps them for status updates. */
    public static CommandMenu createShopDialog(String title, ItemList items) {
        ShopList.current = items;
        ItemList entries = new ItemList();
        for (int i = 0; i < items.size(); i++) {
            ShopItem item = (ShopItem) items.get(i);
            entries.add(new ActionMenuEntry(item.name + " " + item.price, (MenuListener) null));
        }
        CommandMenu menu = new CommandMenu();
        menu.items = entries;
        menu.style = 2;
        menu.title = title;
        return menu;
    }

    /** A list of the server's choices (ChoiceOption): each entry shows the option's first text line. */
    public static CommandMenu createChoiceDialog(ItemList options) {
        ItemList entries = new ItemList();
        for (int i = 0; i < options.size(); i++) {
            ChoiceOption option = (ChoiceOption) options.get(i);
            entries.add(new ActionMenuEntry(option.texts != null ? option.texts[0] : "", option));
        }
        CommandMenu menu = new CommandMenu();
        menu.items = entries;
        menu.style = 2;
        return menu;
    }

    /** Shows the entries and title of list in the popup menu. */
    public static void showDialog(CommandMenu list) {
        hideMenus();
        menus.show(list.items, list.style, list.title);
    }
}
