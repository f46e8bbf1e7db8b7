package unnamed;

/** The name tag drawn over an actor: its name, followed by its clan's name when it has one. */
public final class NameLabel {

    public Actor owner;

    public String text;

    public NameLabel(Actor owner) {
        this.owner = owner;
    }

    public void refresh() {
        String name = owner.displayName != null ? owner.displayName : owner.name;
        if (owner.badge != null && owner.badge.name != null) {
            text = name + " [" + owner.badge.name + "]";
        } else {
            text = name;
        }
    }
}
