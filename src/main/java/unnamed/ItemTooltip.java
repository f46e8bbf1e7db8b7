package unnamed;

/** A picture shown beside a popup text: the item's image data and its size. */
public final class ItemTooltip {

    public Object data;

    public int width;

    public int height;

    public ItemTooltip(Object data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
