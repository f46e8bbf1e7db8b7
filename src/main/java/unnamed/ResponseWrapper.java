package unnamed;

/** A cache entry: a resource received from the server, kept in a PacketRouter table. */
public final class ResponseWrapper {

    public CharInfo data;

    public ResponseWrapper(CharInfo data) {
        this.data = data;
    }
}
