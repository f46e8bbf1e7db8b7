/*
 * Holds the array of item data records.
 */
package game.net;

/**
 * 物品/道具表
 */
public final class ItemTable {

    /** 道具列表 */
    public ItemData[] items;

    public ItemTable() {
    }
}
