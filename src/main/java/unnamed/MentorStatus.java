package unnamed;

/** The title (mentor) status an actor bears: its effect icon and its rank. */
public class MentorStatus {

    public short effect;

    public byte rank;

    public MentorStatus(short effect, byte rank) {
        this.effect = effect;
        this.rank = rank;
    }
}
