package unnamed;

/** The map scene shown: its zone type, background data and the entities drawn in it. */
public class SceneState {

    public byte zoneType;

    public byte[] background;

    public int entityCount;

    public ItemList entities = new ItemList();

    /** Empties the scene before a new map or character. */
    public void reset() {
        zoneType = 0;
        background = null;
        entityCount = 0;
        entities.clear();
    }
}
