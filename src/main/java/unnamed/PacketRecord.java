package unnamed;

/** One recorded server payload: a resource id or a message name, with its raw bytes. */
public final class PacketRecord {

    public short id;

    public String name;

    public byte[] data;

    public PacketRecord(short id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public PacketRecord(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
