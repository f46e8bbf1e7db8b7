package unnamed;

/** One slot of a shortcut bank: the skill or item shortcut bound to it, or null. */
public class InventorySlot {

    public SkillUpgrade item;

    /** A fresh copy of an item arrived: the bars showing a shortcut to it are redrawn. */
    public static void bindItem(GameObject obj) {
        if (obj == null || PlayerCharacter.slots == null) {
            return;
        }
        for (int i = 0; i < PlayerCharacter.slots.length; i++) {
            for (int j = 0; j < PlayerCharacter.slots[i].length; j++) {
                InventorySlot slot = PlayerCharacter.slots[i][j];
                if (slot.item != null && slot.item.itemId == obj.id) {
                    PlayerCharacter.refreshSlots();
                    return;
                }
            }
        }
    }
}
