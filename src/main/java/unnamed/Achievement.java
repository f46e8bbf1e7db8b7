package unnamed;

/** The counter the server drives by code: the last code or value it sent. */
public class Achievement {

    public static Achievement instance;

    public int value;

    static {
        Static.regClass(40);
        cinitclone();
    }

    public void unlock(int value) {
        this.value = value;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
