package unnamed;

/** The members of the player's title (mentor) group, as ChatManager entries, as the server last sent them. */
public final class MentorList {

    public static ItemList members;

    static {
        Static.regClass(100);
        cinitclone();
    }

    public static void cinitclone() {
        members = new ItemList();
    }

    public static void clears() {
        members = null;
    }
}
