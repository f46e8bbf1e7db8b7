package unnamed;

/** A text entry screen: a prompt and one or two fields edited in the phone text box; left soft key confirms, right goes back. */
public final class Menu extends ViewPort {

    public TextInput input;

    public TextInput[] items;

    public String prompt;

    public String title;

    public ActionMenuEntry submit;

    public ViewPort previous;

    public int focus;

    /** multi: a second field (for a code and a password). */
    public void setup(String prompt, ActionMenuEntry submit, boolean multi, String title) {
        this.prompt = prompt;
        this.submit = submit;
        this.title = title;
        input = new TextInput(prompt, false);
        items = multi ? new TextInput[]{input, new TextInput(prompt, true)} : new TextInput[]{input};
        leftSoftKey = submit;
        rightSoftKey = new ActionMenuEntry("Back", 0, this);
    }

    public void cleanup() {
        super.cleanup();
        // Both forms are opened from the game screen's menu (showScreen has already made this the screen).
        previous = GameClient.gameScreen;
        focus = 0;
    }

    /** Back: returns to the screen that opened the form. */
    public void handleMenuAction(int action, int arg) {
        if (previous != null) {
            GameClient.showScreen(previous);
        }
    }

    /** Up / down pick a field, fire edits it in the phone's text box. */
    public void handleInput() {
        if (GameClient.isKeyPressed(GameClient.KEY_UP) || GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            GameClient.clearKey(GameClient.KEY_UP);
            GameClient.clearKey(GameClient.KEY_DOWN);
            focus = (focus + 1) % items.length;
        } else if (GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
            GameClient.clearKey(GameClient.KEY_FIRE);
            items[focus].edit();
        }
        if (leftSoftKey == submit && submit != null && GameClient.isKeyPressed(GameClient.KEY_SOFT_LEFT)) {
            GameClient.clearKey(GameClient.KEY_SOFT_LEFT);
            if (previous != null) {
                GameClient.showScreen(previous);
            }
            submit.trigger();
            return;
        }
        super.handleInput();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, title, ScreenSize.centerX, 6, 2);
        Fonts.font.drawString(g, prompt, 8, 30, 0);
        int y = 50;
        for (int i = 0; i < items.length; i++) {
            items[i].paint(g, 8, y, ScreenSize.width - 16, i == focus);
            y += 2 * Fonts.font.height() + 10;
        }
        paintSideB(g);
    }
}
