package unnamed;

/** A tab of the clan window: its entries (ChatManager records of members or messages) or its text wrapped to width. */
public class ChatBox {

    public ItemList entries = new ItemList();

    public int width = ScreenSize.width;

    public String text = "";

    /** Adds a message from fromName (id fromId) with its role, style, type, channel and time. */
    public void addMessage(short fromId, String text, String fromName, String role, byte style, byte type, short channel, long time) {
        ChatManager entry = new ChatManager(fromId);
        entry.name = fromName;
        entry.note = text;
        entry.info = role;
        entry.kind = style;
        entry.flag = type;
        entry.x = channel;
        entry.time = time;
        entries.add(entry);
    }

    /** Removes the entry of the member with this id. */
    public void removeMember(short id) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (((ChatManager) entries.get(i)).id == id) {
                entries.removeAt(i);
            }
        }
    }

    /** Takes the clan's current member list as the tab's entries. */
    public void refresh() {
        if (GameScreen.player != null && GameScreen.player.badge != null) {
            entries = GameScreen.player.badge.members;
        }
    }

    public void setText(String text, int wrapWidth) {
        this.text = text;
    }
}
