package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.silvershield.onepiece.GameMidlet;

/** A text field drawn on the canvas; it is edited in the phone's own text box. */
public final class TextInput implements CommandListener {

    private String text = "";

    private final String title;

    private final boolean password;

    private TextBox box;

    public TextInput(String title, boolean password) {
        this.title = title;
        this.password = password;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** Opens the phone's text box on the field; OK keeps the text, both return to the canvas. */
    public void edit() {
        box = new TextBox(title, text, 64, password ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command("Cancel", Command.CANCEL, 2));
        box.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            setText(box.getString());
        }
        close();
    }

    /** Closes the text box, if open, and shows the canvas again. */
    public void close() {
        if (box != null) {
            box = null;
            Display.getDisplay(GameMidlet.instance).setCurrent(GameClient.instance);
        }
    }

    /** Draws the field: its title, then the text (dots for a password) in a box. */
    public void paint(Graphics g, int x, int y, int width, boolean focused) {
        g.g.setColor(0xffffff);
        g.g.drawString(title, x, y, 20);
        y += g.g.getFont().getHeight() + 2;
        g.g.setColor(focused ? 0xffcc00 : 0x808080);
        g.g.drawRect(x, y, width, g.g.getFont().getHeight() + 4);
        String shown = text;
        if (password) {
            StringBuffer dots = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                dots.append('*');
            }
            shown = dots.toString();
        }
        g.g.setColor(0xffffff);
        g.g.drawString(shown, x + 3, y + 2, 20);
    }
}
