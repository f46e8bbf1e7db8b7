package unnamed;

/** A screen built from a block of option bytes sent by the server: shown as a box listing the bytes. */
public final class Compressor extends ClientFlags {

    public byte[] data;

    public void init(byte[] data, byte mode) {
        this.data = data;
        this.mode = mode;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            text.append(data[i]).append(' ');
        }
        setEntry(text.toString(), null);
    }
}
