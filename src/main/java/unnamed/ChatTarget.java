package unnamed;

/** A target the server names in the chat packet (handleChatPacket): id, text, kind and channel bytes. */
public final class ChatTarget {

    public short id;

    public String text = "";

    public byte kind;

    public byte channel;

    public byte subChannel;

    public void setId(short id) {
        this.id = id;
    }
}
