package unnamed;

/** A screen built from a block of option bytes sent by the server. */
public final class Compressor {

    public byte[] data;

    public byte mode;

    public void init(byte[] data, byte mode) {
        this.data = data;
        this.mode = mode;
    }
}
