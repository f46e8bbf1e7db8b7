/*
 * Holds the game's visible text as public static, non-final String and String[] fields that other
 * code reads directly. When the class is initialized, the static block calls Static.regClass(24)
 * and then cinitclone, which assigns every field its built-in English default, so any later read
 * of a field already sees text. clears sets those same fields back to null, and calling cinitclone
 * afterwards puts the defaults back; the static block itself runs once per class loader. Because
 * none of the fields is final or private, a value assigned from outside replaces a default until
 * cinitclone runs again.
 */
package unnamed;

/** The text the game shows: labels, titles, chat channel names and messages. */
public final class GameConstants {

    /**
     * Upper-case names such as BADGE_TITLE, COIN and TEXT_KICKED are ordinary mutable fields like
     * the rest, not compile-time constants. Reading one from another class therefore triggers this
     * class's initialization and returns whatever value was last assigned, not a value fixed when
     * the program was compiled.
     */
    public static String BADGE_TITLE;

    public static String CHAT_TITLE;

    /** Phrases the server broadcasts by index (settings message type 2). */
    public static String[] channelNames;

    public static String giftListTitle;

    public static String labelEquip;

    public static String labelItems;

    public static String labelQuest;

    public static String labelShop;

    public static String labelSkills;

    public static String priceLabel;

    /**
     * cinitclone sets this to "Info", the same text as info; they are separate fields, so
     * rewording one leaves the other unchanged.
     */
    public static String title;

    public static String tradeConfirmTitle;

    public static String tradeListTitle;

    public static String tradeMenuTitle;

    public static String COIN;

    public static String COIN_NAME;

    public static String EQUIP_TAG;

    public static String POINT_NAME;

    public static String TEXT_CHAT_ALERT;

    public static String TEXT_KICKED;

    public static String TEXT_RECONNECT;

    public static String TEXT_SERVER_CLOSED;

    public static String TEXT_SERVER_FULL;

    public static String WARNING_TEXT;

    public static String WELCOME_TEXT;

    public static String backText;

    public static String cancelLabel;

    public static String acceptLabel;

    public static String declineLabel;

    public static String chatEmote;

    public static String chatGuild;

    public static String chatNameLabel;

    public static String chatParty;

    public static String chatSay;

    public static String chatShout;

    public static String chatSystem;

    public static String chatWorld;

    /**
     * cinitclone stores six entries: the first is empty and the five named classes sit at indices
     * 1 to 5. Indexing with a value outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public static String[] classNames;

    public static String closeLabel;

    public static String closeText;

    public static String cmdEnterGame;

    /**
     * The default "Use %0 on %1?" carries the markers %0 and %1 as literal characters. Nothing in
     * this class replaces them, so any new wording must keep the markers that the code formatting
     * it looks for.
     */
    public static String confirmFormat;

    public static String confirmPrefix;

    public static String confirmSuffix;

    public static String emptySlotMessage;

    public static String equipMsg;

    public static String equippedLabel;

    /**
     * The four error fields default to "In use", "Sold out", "Buy" and "Limit reached" in that
     * order. errorFailed therefore holds the same word as labelBuy, not a failure message.
     */
    public static String errorDenied;

    public static String errorEmpty;

    public static String errorFailed;

    public static String errorLimit;

    public static String expLevelLabel;

    public static String experienceLabel;

    /**
     * Defaults to "Price", the same text as priceLabel; the two are independent fields, so
     * changing one does not change the other.
     */
    public static String gainText;

    public static String importantNoticeTitle;

    public static String inviteTitle;

    public static String label;

    public static String labelAlt;

    public static String bag;

    public static String labelBadge;

    public static String labelBuy;

    public static String labelClose;

    public static String labelDefault;

    public static String labelNormal;

    public static String labelRare;

    public static String labelRepair;

    public static String labelReply;

    public static String labelSell;

    public static String labelStorage;

    public static String labelTrade;

    public static String labelUpgrade;

    public static String levelLabel;

    public static String loginMessage;

    public static String noticeExtra;

    public static String noticeFooter;

    public static String noticeText;

    public static String noticeTitle;

    public static String petListTitle;

    public static String positionLeader;

    public static String positionMember;

    public static String positionPrefix;

    public static String prefix;

    public static String primaryUnit;

    public static String rareLabel;

    /**
     * Starts as a zero-length array rather than null, so a loop over it does nothing and its
     * length reads 0 until a filled array is assigned. After clears it is null, and reading its
     * length throws NullPointerException.
     */
    public static String[] replacements;

    public static String secondaryUnit;

    public static String systemSender;

    public static String textInvite;

    public static String textPassword;

    public static String textProgress;

    public static String textRegistered;

    public static String textRequest;

    public static String textReward;

    public static String textShop;

    public static String textUsername;

    public static String tradeChannel;

    public static String unequipMsg;

    public static String upgradeLabel;

    public static String worldNoticeTitle;

    static {
        // Runs once, at class initialization. Static.regClass(24) is called before any default is
        // assigned, so for the length of that call every field here still holds null.
        Static.regClass(24);
        // The defaults are assigned by a method instead of field initializers, which is what lets
        // clears be undone by calling cinitclone again.
        cinitclone();
    }

    /**
     * Overwrites every field with its default, discarding any value assigned since the last call.
     * Each call allocates new arrays, so an array reference a caller kept from an earlier call is
     * no longer the one stored here, and edits to it stop showing through the field.
     */
    public static void cinitclone() {
        xpLabel = "Exp";
        levelSeparator = " +";
        // pendingStrings starts empty, not null, so code that checks its length sees 0 rather than
        // failing.
        pendingStrings = new String[0];
        // Four entries at indices 0 to 3; an index of 4 or more throws
        // ArrayIndexOutOfBoundsException.
        channelNames = new String[]{"Event started", "Event ended", "Boss appeared", "Boss defeated"};
        giftListTitle = "Gifts";
        labelEquip = "Equipment";
        labelItems = "Items";
        labelQuest = "Quest";
        labelShop = "Shop";
        labelSkills = "Skills";
        priceLabel = "Price";
        title = "Info";
        tradeConfirmTitle = "Confirm";
        tradeListTitle = "Trade list";
        tradeMenuTitle = "Trade";
        autoFight = "Auto fight";
        autoPickup = "Auto pickup";
        autoPilot = "Stop auto";
        blockedNotice = "This player blocks you.";
        buffs = "Buffs";
        challenge = "Challenge";
        chat = "Chat";
        // checkedPrefix "[x] " and uncheckedPrefix "[ ] " are both four characters long. Switching
        // a toggle between them keeps the label that follows at the same character offset, 4.
        checkedPrefix = "[x] ";
        confirm = "Confirm";
        deadMessage = "You are dead.";
        detailedPlayers = "Detailed players";
        details = "Details";
        effects = "Effects";
        event = "Event";
        exit = "Exit";
        exitConfirm = "Exit the game?";
        follow = "Follow";
        group = "Group";
        hints = "Hints";
        info = "Info";
        inputPrompt = "Enter text";
        inputTitle = "Input";
        inspect = "Inspect";
        interact = "Interact";
        interactWith = "Interact with";
        invite = "Invite";
        itemPicker = "Pick item";
        list = "list";
        login = "Login";
        logoutConfirm = "Sign out now?";
        mapSettings = "Map settings";
        mode = "Mode";
        more = "More";
        noInfo = "No information.";
        noSkills = "You have no skills.";
        none = "None";
        options = "Options";
        panel = "Panel";
        partyOption = "Allow party";
        pet = "Pet";
        petInspect = "Inspect pet";
        petUnavailable = "Your pet is not available.";
        quickChat = "Quick chat";
        quickChatLines = new String[]{"Hello!", "Thanks!", "Help me!", "Follow me!", "Attack!", "Retreat!", "Well played!", "Bye!"};
        quickOptionLabel = "Quick options";
        ready = "Ready";
        report = "Report";
        request = "Request";
        requests = "Requests";
        revive = "Revive";
        reviveConfirm = "Revive here for a fee?";
        reviveHere = "Revive here";
        reviveTitle = "Revive";
        selection = "Selection";
        selectionNames = new String[]{"None", "Nearest", "Weakest", "Monster", "Player", "Boss", "Npc", "Item", "Party"};
        server = "Server";
        signOut = "Sign out";
        skills = "Skills";
        special = "Special";
        stance = "Stance";
        stanceOffMessage = "Fight stance off";
        stanceOnMessage = "Fight stance on";
        statusLines = new String[]{"Online", "Busy", "Away", "Trading", "Looking for party", "Do not disturb"};
        stopWatching = "Stop watching";
        submit = "Submit";
        submitPrompt = "Enter your code";
        submitted = "Sent.";
        touchModeAltLabel = "Touch mode 2";
        touchModeAltMessage = "Touch mode changed";
        touchModeLabel = "Touch mode";
        touchModeMessage = "Touch mode changed";
        trade = "Trade";
        tradeFirst = "Trade items";
        tradeOption = "Allow trade";
        tradeSecond = "Trade coins";
        unavailable = "Not available on this device.";
        uncheckedPrefix = "[ ] ";
        watchPrefix = "Watch ";
        watchTitle = "Watch";
        BADGE_TITLE = "Badge title";
        CHAT_TITLE = "Title";
        COIN = "Coin";
        COIN_NAME = "Coin name";
        EQUIP_TAG = "Equip tag";
        POINT_NAME = "Point name";
        TEXT_CHAT_ALERT = "Alert";
        TEXT_KICKED = "Kicked";
        TEXT_RECONNECT = "Reconnect";
        TEXT_SERVER_CLOSED = "Server closed";
        TEXT_SERVER_FULL = "Server full";
        WARNING_TEXT = "Warning text";
        defaultIcon = "Material, used for crafting";
        WELCOME_TEXT = "Welcome text";
        backText = "Back text";
        cancelLabel = "Cancel label";
        acceptLabel = "Accept";
        declineLabel = "Decline";
        chatEmote = "Emote";
        chatGuild = "Guild";
        chatNameLabel = "Server";
        chatParty = "Party";
        chatSay = "Say";
        chatShout = "Shout";
        chatSystem = "System";
        chatWorld = "World";
        classNames = new String[] { "", "Swordsman", "Sniper", "Cook", "Navigator", "Doctor" };
        closeLabel = "Close label";
        closeText = "Close text";
        cmdEnterGame = "Cmd enter game";
        confirmFormat = "Use %0 on %1?";
        confirmPrefix = "Confirm prefix";
        confirmSuffix = "Confirm suffix";
        emptySlotMessage = "Empty slot message";
        equipMsg = "Equip msg";
        equippedLabel = "Equipped label";
        errorDenied = "In use";
        errorEmpty = "Sold out";
        errorFailed = "Buy";
        errorLimit = "Limit reached";
        expLevelLabel = "Exp level label";
        experienceLabel = "Experience label";
        gainText = "Price";
        importantNoticeTitle = "Important notice title";
        inviteTitle = "Invite title";
        label = "Label";
        labelAlt = "Alt";
        bag = "Bag";
        labelBadge = "Badge";
        labelBuy = "Buy";
        labelClose = "Close";
        labelDefault = "Default";
        labelNormal = "Normal";
        labelRare = "Rare";
        labelRepair = "Repair";
        labelReply = "Reply";
        labelSell = "Sell";
        labelStorage = "Storage";
        labelTrade = "Trade";
        labelUpgrade = "Upgrade";
        levelLabel = "Level label";
        loginMessage = "Login message";
        noticeExtra = "Notice extra";
        noticeFooter = "Notice footer";
        noticeText = "Notice text";
        noticeTitle = "Notice title";
        petListTitle = "Pet list title";
        positionLeader = "Position leader";
        positionMember = "Position member";
        positionPrefix = "Position prefix";
        prefix = "Prefix";
        primaryUnit = "Beli";
        rareLabel = "Rare label";
        replacements = new String[0];
        secondaryUnit = "Gems";
        systemSender = "System sender";
        textInvite = "Invite";
        textPassword = "Password";
        textProgress = "Progress";
        textRegistered = "Registered";
        textRequest = "Request";
        textReward = "Reward";
        textShop = "Shop";
        textUsername = "Username";
        tradeChannel = "Trade channel";
        unequipMsg = "Unequip msg";
        upgradeLabel = "Upgrade label";
        worldNoticeTitle = "World notice title";
    }

    /**
     * Sets to null each field that cinitclone assigns, in the same order, and nothing else.
     * Afterwards a String field read into concatenation shows as "null", and indexing any array
     * field throws NullPointerException. This lasts until cinitclone is called again, because the
     * static block does not rerun.
     */
    public static void clears() {
        xpLabel = null;
        levelSeparator = null;
        pendingStrings = null;
        channelNames = null;
        giftListTitle = null;
        labelEquip = null;
        labelItems = null;
        labelQuest = null;
        labelShop = null;
        labelSkills = null;
        priceLabel = null;
        title = null;
        tradeConfirmTitle = null;
        tradeListTitle = null;
        tradeMenuTitle = null;
        autoFight = null;
        autoPickup = null;
        autoPilot = null;
        blockedNotice = null;
        buffs = null;
        challenge = null;
        chat = null;
        checkedPrefix = null;
        confirm = null;
        deadMessage = null;
        detailedPlayers = null;
        details = null;
        effects = null;
        event = null;
        exit = null;
        exitConfirm = null;
        follow = null;
        group = null;
        hints = null;
        info = null;
        inputPrompt = null;
        inputTitle = null;
        inspect = null;
        interact = null;
        interactWith = null;
        invite = null;
        itemPicker = null;
        list = null;
        login = null;
        logoutConfirm = null;
        mapSettings = null;
        mode = null;
        more = null;
        noInfo = null;
        noSkills = null;
        none = null;
        options = null;
        panel = null;
        partyOption = null;
        pet = null;
        petInspect = null;
        petUnavailable = null;
        quickChat = null;
        quickChatLines = null;
        quickOptionLabel = null;
        ready = null;
        report = null;
        request = null;
        requests = null;
        revive = null;
        reviveConfirm = null;
        reviveHere = null;
        reviveTitle = null;
        selection = null;
        selectionNames = null;
        server = null;
        signOut = null;
        skills = null;
        special = null;
        stance = null;
        stanceOffMessage = null;
        stanceOnMessage = null;
        statusLines = null;
        stopWatching = null;
        submit = null;
        submitPrompt = null;
        submitted = null;
        touchModeAltLabel = null;
        touchModeAltMessage = null;
        touchModeLabel = null;
        touchModeMessage = null;
        trade = null;
        tradeFirst = null;
        tradeOption = null;
        tradeSecond = null;
        unavailable = null;
        uncheckedPrefix = null;
        watchPrefix = null;
        watchTitle = null;
        BADGE_TITLE = null;
        CHAT_TITLE = null;
        COIN = null;
        COIN_NAME = null;
        EQUIP_TAG = null;
        POINT_NAME = null;
        TEXT_CHAT_ALERT = null;
        TEXT_KICKED = null;
        TEXT_RECONNECT = null;
        TEXT_SERVER_CLOSED = null;
        TEXT_SERVER_FULL = null;
        WARNING_TEXT = null;
        defaultIcon = null;
        WELCOME_TEXT = null;
        backText = null;
        cancelLabel = null;
        acceptLabel = null;
        declineLabel = null;
        chatEmote = null;
        chatGuild = null;
        chatNameLabel = null;
        chatParty = null;
        chatSay = null;
        chatShout = null;
        chatSystem = null;
        chatWorld = null;
        classNames = null;
        closeLabel = null;
        closeText = null;
        cmdEnterGame = null;
        confirmFormat = null;
        confirmPrefix = null;
        confirmSuffix = null;
        emptySlotMessage = null;
        equipMsg = null;
        equippedLabel = null;
        errorDenied = null;
        errorEmpty = null;
        errorFailed = null;
        errorLimit = null;
        expLevelLabel = null;
        experienceLabel = null;
        gainText = null;
        importantNoticeTitle = null;
        inviteTitle = null;
        label = null;
        labelAlt = null;
        bag = null;
        labelBadge = null;
        labelBuy = null;
        labelClose = null;
        labelDefault = null;
        labelNormal = null;
        labelRare = null;
        labelRepair = null;
        labelReply = null;
        labelSell = null;
        labelStorage = null;
        labelTrade = null;
        labelUpgrade = null;
        levelLabel = null;
        loginMessage = null;
        noticeExtra = null;
        noticeFooter = null;
        noticeText = null;
        noticeTitle = null;
        petListTitle = null;
        positionLeader = null;
        positionMember = null;
        positionPrefix = null;
        prefix = null;
        primaryUnit = null;
        rareLabel = null;
        replacements = null;
        secondaryUnit = null;
        systemSender = null;
        textInvite = null;
        textPassword = null;
        textProgress = null;
        textRegistered = null;
        textRequest = null;
        textReward = null;
        textShop = null;
        textUsername = null;
        tradeChannel = null;
        unequipMsg = null;
        upgradeLabel = null;
        worldNoticeTitle = null;
    }

    /**
     * These fields are declared after the methods that use them, which has no effect on their
     * values. Static methods may name static fields in any order, and these get their defaults
     * from cinitclone and are nulled by clears like the fields declared above.
     */
    public static String autoFight;
    public static String autoPickup;
    public static String autoPilot;
    public static String blockedNotice;
    public static String buffs;
    public static String challenge;
    public static String chat;
    public static String checkedPrefix;
    public static String confirm;
    public static String deadMessage;
    public static String detailedPlayers;
    public static String details;
    public static String effects;
    public static String event;
    public static String exit;
    public static String exitConfirm;
    public static String follow;
    public static String group;
    public static String hints;
    public static String info;
    public static String inputPrompt;
    public static String inputTitle;
    public static String inspect;
    public static String interact;
    public static String interactWith;
    public static String invite;
    public static String itemPicker;
    public static String list;
    public static String login;
    public static String logoutConfirm;
    public static String mapSettings;
    public static String mode;
    public static String more;
    public static String noInfo;
    public static String noSkills;
    public static String none;
    public static String options;
    public static String panel;
    public static String partyOption;
    public static String pet;
    public static String petInspect;
    public static String petUnavailable;
    public static String quickChat;
    /**
     * Eight quick-chat phrases at indices 0 to 7, from "Hello!" to "Bye!". A new array assigned
     * here replaces the whole set, not single lines.
     */
    public static String[] quickChatLines;
    public static String quickOptionLabel;
    public static String ready;
    public static String report;
    public static String request;
    public static String requests;
    public static String revive;
    public static String reviveConfirm;
    public static String reviveHere;
    public static String reviveTitle;
    public static String selection;
    /**
     * Nine entries, with "None" at index 0 and "Party" at index 8; any index outside 0..8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] selectionNames;
    public static String server;
    public static String signOut;
    public static String skills;
    public static String special;
    public static String stance;
    public static String stanceOffMessage;
    public static String stanceOnMessage;
    /**
     * Six status texts at indices 0 to 5, starting with "Online" at 0.
     */
    public static String[] statusLines;
    public static String stopWatching;
    public static String submit;
    public static String submitPrompt;
    public static String submitted;
    public static String touchModeAltLabel;
    public static String touchModeAltMessage;
    public static String touchModeLabel;
    public static String touchModeMessage;
    public static String trade;
    public static String tradeFirst;
    public static String tradeOption;
    public static String tradeSecond;
    public static String unavailable;
    public static String uncheckedPrefix;
    public static String watchPrefix;
    public static String watchTitle;

    /** Title of the xp lines in the chat, the text put between a monster's name and its rank, and the tips the server sent. */
    public static String xpLabel;

    /**
     * The default " +" begins with a space. Appending it straight after a name, as in "Wolf" +
     * levelSeparator + 3, gives "Wolf +3" with no extra space needed.
     */
    public static String levelSeparator;

    /**
     * Starts as a zero-length array rather than null, so code that iterates it finds nothing until
     * it is given entries; after clears it is null.
     */
    public static String[] pendingStrings;

    // Description line of a material (type 5) item.
    public static String defaultIcon;
}
