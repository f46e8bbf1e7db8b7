package unnamed;

/**
 * The first screen: the player types an account and a password, or takes the saved ones, and the
 * login request goes to the server through the connection.
 */
public final class LoginScreen extends ViewPort {

    public TextInput userField = new TextInput(GameConstants.textUsername, false);

    public TextInput passwordField = new TextInput(GameConstants.textPassword, true);

    // Logs in with the saved account.
    public ActionMenuEntry defaultCmd;

    // 0 waiting for the player, 1 logging in
    public int state;

    // 0 account, 1 password, 2 the login button
    private int focus;

    public LoginScreen() {
        defaultCmd = new ActionMenuEntry(GameConstants.login, 1, this);
        centerSoftKey = new ActionMenuEntry(GameConstants.login, 0, this);
        rightSoftKey = new ActionMenuEntry(GameConstants.exit, 2, this);
    }

    public void handleMenuAction(int action, int arg) {
        if (action == 0) {
            if (focus < 2) {
                (focus == 0 ? userField : passwordField).edit();
                return;
            }
            login(false, (byte) 0, userField.getText(), passwordField.getText());
        } else if (action == 1) {
            AccountStore.restore(AccountStore.saved);
            login(false, (byte) 0, userField.getText(), passwordField.getText());
        } else if (action == 2) {
            PacketHandler.exitGame();
        }
    }

    /** Saves the account and sends the login request; register asks the server for a new account. */
    public void login(boolean register, byte kind, String user, String password) {
        if (user.length() == 0) {
            return;
        }
        state = 1;
        AccountStore.save(user, password);
        // A new session: the first character data sets up the player afresh (loadCharacterData).
        GameScreen.player = null;
        // and the last session's auto-fight timer stops (message 71 starts it again).
        PacketRouter.scheduler.cancel("999");
        if (Network.status < 0) {
            Network.reconnect();
        }
        MapView.getInstance().sendLogin(register, kind, user, password);
    }

    /** Closes the text box of a field, if one is open, and ends the session: the game goes back to this screen as on a lost connection (sign out). */
    public void close() {
        userField.close();
        passwordField.close();
        Network.close();
        Network.lost = true;
    }

    /** Back on this screen (enterLoginScreen): an empty account field takes the first login's account and server again (saved by message 74). */
    public void reset() {
        state = 0;
        focus = 0;
        try {
            java.io.DataInputStream first = AccountStore.read("MAIN_frist_login");
            if (userField.getText().length() == 0 && first != null) {
                userField.setText(first.readUTF());
                GameClient.serverIndex = first.readByte();
            }
        } catch (Exception e) {
        }
    }

    public void handleInput() {
        if (GameClient.menus.visible || GameClient.menuBar.visible) {
            super.handleInput();
            return;
        }
        if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
            GameClient.clearKey(GameClient.KEY_UP);
            focus = (focus + 2) % 3;
        } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            GameClient.clearKey(GameClient.KEY_DOWN);
            focus = (focus + 1) % 3;
        }
        super.handleInput();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        int w = GameClient.instance.getWidth();
        g.g.setColor(0x102040);
        g.g.fillRect(0, 0, w, GameClient.instance.getHeight());
        int x = 10;
        int lineHeight = g.g.getFont().getHeight();
        userField.paint(g, x, 20, w - 2 * x, focus == 0);
        passwordField.paint(g, x, 30 + 2 * lineHeight, w - 2 * x, focus == 1);
        int y = 50 + 4 * lineHeight;
        g.g.setColor(focus == 2 ? 0xffcc00 : 0x808080);
        g.g.drawRect(x, y, w - 2 * x, lineHeight + 4);
        g.g.setColor(0xffffff);
        g.g.drawString(state == 1 ? GameConstants.loginMessage : GameConstants.login, w / 2, y + 2, 17);
    }
}
