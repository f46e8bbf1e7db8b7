package unnamed;

/** A member of the clan listed in the clan window; pending while the member's request to join waits. */
public final class RegistryEntry {

    public String name;

    public boolean pending;

    public RegistryEntry(String name, boolean pending) {
        this.name = name;
        this.pending = pending;
    }
}
