package unnamed;

/** A skill of the player bound to a slot, with its cooldown; using it sends the skill on the current target. */
public final class SkillSlot {

    public short skillId;

    public int cooldown;

    public int cooldownMax = 20;

    public void use() {
        short targetId = GameScreen.target != null ? GameScreen.target.id : -1;
        MapView.getInstance().sendUseSkill(skillId, targetId);
        cooldown = cooldownMax;
    }
}
