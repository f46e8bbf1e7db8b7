/*
 * Opens a fixed-size dialog for one actor, centred on screen with a close entry, and paints its
 * level, hp, mp, clan name and worn item names in rows of the current font's height.
 */
package unnamed;

/** The window showing another character's info: name, level, hp and mp, and the items it wears. */
public final class CharacterUpdate extends ClientFlags {

    public Actor character;

    public CharacterUpdate(Actor character) {
        this.character = character;
        title = character.name;
        dialogWidth = 200;
        // On screens narrower than 200 the box shrinks to the maximum width, so the centred
        // position stays on screen.
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 160;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    public void paint(Graphics g) {
        super.paint(g);
        int x = dialogX + 8;
        int y = dialogY + 28;
        int line = g.g.getFont().getHeight();
        g.g.setColor(0xFFFFFF);
        g.g.drawString("Lv " + character.level, x, y, 0);
        g.g.drawString("HP " + character.hp + "/" + character.maxHp, x, y + line, 0);
        g.g.drawString("MP " + character.mp + "/" + character.maxMp, x, y + 2 * line, 0);
        if (character.badge != null && character.badge.name != null) {
            g.g.drawString(character.badge.name, x, y + 3 * line, 0);
        }
        // Rows 0 to 3 belong to level, hp, mp and clan; row 3 stays blank when the actor has no
        // clan name.
        int row = 4;
        // Each slot index is looked up by its decimal string; row advances only for GameObject
        // values, so with slots 0 and 2 worn the names land on rows 4 and 5.
        for (int i = 0; character.equipIds != null && i < character.equipIds.length; i++) {
            Object worn = character.equipMap.get(String.valueOf(i));
            if (worn instanceof GameObject) {
                g.g.drawString(((GameObject) worn).name, x, y + row * line, 0);
                row++;
            }
        }
    }
}
