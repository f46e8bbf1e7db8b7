package unnamed;

/** The outcome of a skill on the map: applies each hit (hp left, damage number) at its delay, or shows the skill's icon over an actor for a while. */
public final class DustSource extends Effect {

    public int skillId;

    public ItemList hits;

    public int offsetX;

    public int offsetY;

    private int applied;

    private SkillUpgrade upgrade;

    /** A spent effect (used to fill a slot). */
    public DustSource() {
        finished = true;
    }

    public DustSource(int skillId, int type, Actor from, ItemList hits) {
        this(skillId, type, from, hits, 0, 0);
    }

    public DustSource(int skillId, int type, Actor from, ItemList hits, int offsetX, int offsetY) {
        this.skillId = skillId;
        owner = from;
        this.hits = hits;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        layer = 1;
        duration = 1;
        for (int i = 0; i < hits.size(); i++) {
            int[] delays = ((ImageRef) hits.get(i)).delays;
            if (delays != null && delays.length > 0) {
                duration = Math.max(duration, delays[delays.length - 1] + 1);
            }
        }
    }

    public DustSource(SkillUpgrade upgrade, Actor target, int x, int y, int duration) {
        this.upgrade = upgrade;
        this.target = target;
        this.owner = target;
        offsetX = x;
        offsetY = y;
        this.duration = duration > 0 ? duration : 20;
        layer = 1;
    }

    public void update() {
        if (hits != null) {
            // A hit lands once its first delay has passed; its actor takes the hp left and shows the damage.
            while (applied < hits.size()) {
                ImageRef hit = (ImageRef) hits.get(applied);
                int delay = hit.delays != null && hit.delays.length > 0 ? hit.delays[0] : 0;
                if (delay > ticks) {
                    break;
                }
                Actor actor = Actor.find(hit.id, hit.kind);
                // A target without points (a skill's own user, useSkill) carries no hit to apply.
                if (actor != null && hit.delays != null) {
                    actor.hp = hit.remaining;
                    GameScreen.addNumber("-" + hit.damage, actor.x + offsetX, actor.y - actor.height + offsetY, (byte) 2);
                }
                applied++;
            }
            ticks++;
            if (applied >= hits.size() && ticks >= duration) {
                finished = true;
            }
            return;
        }
        super.update();
    }

    public void paint(Graphics g) {
        if (upgrade != null && target != null) {
            Resources.iconSheet.drawFrame(upgrade.id, target.x + offsetX, target.y - target.height + offsetY, 0, 3, g);
        }
    }
}
