package unnamed;

/** The map scene shown: its zone type, background data and the entities drawn in it. */
public class SceneState {

    public int entityCount;

    public ItemList entities = new ItemList();

    /** Empties the scene before a new map or character. */
    public void reset() {
        entityCount = 0;
        entities.clear();
    }
}
