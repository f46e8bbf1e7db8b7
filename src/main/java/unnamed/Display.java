package unnamed;

/** A HUD value (gauge or list entry): its value and capacity; the statics hold the player's gauges and where popups appear. */
public class Display {

    public static Display hpGauge;

    public static Display mpGauge;

    public static Display expGauge;

    public static Display energyGauge;

    // The clan coin value (clan kind 13 and title type 13 messages).
    public static Display instance;

    // Where the change numbers of the bag and chest screens appear.
    public static int anchorX;

    public static int anchorY;

    /** Width of the tabbed item window's panel; the window is centred on it. */
    public static int screenWidth;

    public int value;

    public byte slotType;

    public int capacity;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public static void cinitclone() {
        hpGauge = new Display();
        mpGauge = new Display();
        expGauge = new Display();
        energyGauge = new Display();
        instance = new Display();
        anchorX = ScreenSize.width / 2;
        anchorY = ScreenSize.height / 2;
        screenWidth = Math.min(176, ScreenSize.width - 130);
    }

    public static void clears() {
        hpGauge = null;
        mpGauge = null;
        expGauge = null;
        energyGauge = null;
        instance = null;
        anchorX = 0;
        anchorY = 0;
        screenWidth = 0;
    }

    /** The stat this panel shows (-1 none) and its last state from the server. */
    public short statId = -1;

    public void refresh() {
    }

    /** The server changed stat id to state value: a panel showing that stat takes it. */
    public void updateStat(short id, byte value) {
        if (id == statId) {
            this.value = value;
        }
    }
}
