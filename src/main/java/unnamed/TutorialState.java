package unnamed;

/** The help guide set by the server's help messages: the guide character, its text, the step reached and the answer given. */
public final class TutorialState {

    public static TutorialState instance;

    public GameObjectData current;

    public boolean confirmed;

    public boolean cancelled;

    public short timer;

    public String text;

    public byte step = -1;

    static {
        Static.regClass(25);
        cinitclone();
    }

    public void showText(String text) {
        this.text = text;
    }

    public void setStep(byte step) {
        this.step = step;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
