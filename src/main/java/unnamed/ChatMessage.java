package unnamed;

/** A message window: a title with a list of options, or the text of a quest. */
public final class ChatMessage {

    public String title;

    public ItemList options;

    public ItemList extra;

    public boolean closable;

    public Quest quest;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public void setup(String title, ItemList options, ItemList extra, boolean closable) {
        this.title = title;
        this.options = options;
        this.extra = extra;
        this.closable = closable;
    }

    /** Shows the quest's name and text. */
    public void setQuest(Quest quest, boolean closable) {
        this.quest = quest;
        this.title = quest.name;
        this.closable = closable;
        options = new ItemList();
        options.add(quest.text);
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
