package unnamed;

import java.util.Vector;

/** A character on the map (player, NPC or monster): id, kind, position, stats, looks and effects. */
public class Actor {

    public short id;

    public byte kind;

    public String name;

    public String title;

    /** A chat line just said by the actor, shown as its bubble on the next update. */
    public String chatText;

    public int rank;

    public int score;

    public int x;

    public int y;

    public int height;

    public int mapX;

    public int mapY;

    public int hp;

    public int maxHp;

    public int mp;

    public int maxMp;

    public int facing;

    public boolean hidden;

    public Object destination;

    public Actor target;

    public short hair;

    public short face;

    public short headStyle;

    public short bodyStyle;

    public short legStyle;

    public short extraStyle;

    public short weapon;

    public short[] equipIds;

    public short[] extraIds;

    public byte timerType;

    public long timerEnd;

    public short state;

    public byte action;

    public Vector effects = new Vector();

    /** The actor with this id and kind: the local player or one of the players on the map, else null. */
    public static Actor find(int id, byte kind) {
        PlayerCharacter me = GameScreen.player;
        if (me != null && me.id == id && me.kind == kind) {
            return me;
        }
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Actor actor = (Actor) GameScreen.players.get(i);
            if (actor != null && actor.id == id && actor.kind == kind) {
                return actor;
            }
        }
        return null;
    }

    public void setHair(short hair) {
        this.hair = hair;
    }

    public void setFace(short face) {
        this.face = face;
    }

    public void setHead(short head) {
        headStyle = head;
    }

    public void setBody(short body) {
        bodyStyle = body;
    }

    public void setLegs(short legs) {
        legStyle = legs;
    }

    public void setWeapon(short weapon) {
        this.weapon = weapon;
    }

    public void setEquipIds(short[] ids) {
        equipIds = ids;
    }

    public void setAppearance(short[] parts) {
    }

    /** Starts an action (attack, cast...) with its parameter and argument; it ends once played (ACTION_TICKS). */
    public void playAction(byte action, short param, short arg) {
        this.action = action;
        frameDelay = ACTION_TICKS;
    }

    /** The ticks an action plays; message 6 sets its own (frameDelay). */
    public static final int ACTION_TICKS = 12;

    public void setState(short state, int level) {
        this.state = state;
    }

    public void addEffect(Effect effect) {
        effects.addElement(effect);
    }

    /** Takes the look (head, body, legs) of the last effect that carries one, and marks it to be rebuilt. */
    public void refreshLook() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effect e = (Effect) effects.elementAt(i);
            if (e.hasLook) {
                headStyle = e.head;
                bodyStyle = e.body;
                legStyle = e.leg;
                break;
            }
        }
    }

    public void refresh() {
    }

    public void setTarget(Actor target) {
        this.target = target;
    }

    public boolean isHidden() {
        return hidden;
    }

    public short level;

    public short cooldown;

    public long lastUpdate;

    public byte lightLevel;

    public byte statusType;

    public short statusValue;

    public short statusTime;

    public byte moveState;

    public byte moveFrame;

    public byte moveDir;

    public int destX;

    public int destY;

    /** True once the actor died or left the map (removed): it takes no more updates. */
    public boolean isDead() {
        return removed;
    }

    /** Revives the actor (state 4 with hp again): leaves the death state. */
    public void onHit() {
        state = 0;
    }

    public void moveTo(short x, byte y, short dir) {
        destX = x;
        destY = y;
        moveDir = (byte) dir;
    }

    // Map and drawing state used by the game screen.
    public boolean removed;

    public boolean onDeck;

    public int offscreenTicks;

    public int fadeTicks;

    public int depth;

    public int hpBarTicks;

    public int flashTicks;

    public int nextX;

    public int nextY;

    public int moveDelay = -1;

    public int moveThreshold = 8;

    public boolean moved;

    public int headX;

    public int headY;

    public TextDrawable bubble;

    public int bubbleTicks;

    public int bounty;

    public int arenaSide;

    public boolean hideMarker;

    public int markerSize = 16;

    public Badge badge;

    public short ownerId;

    public long spawnTime;

    public int direction;

    public String status;

    public int speed = 4;

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (int) Math.sqrt((double) (dx * dx + dy * dy));
    }

    /** Always drawn: the player, the target and actors with a bounty. */
    public static boolean isImportant(Actor actor) {
        return actor == GameScreen.player || actor == GameScreen.target || actor.bounty > 0;
    }

    /** Not hidden and within the camera view (with a margin). */
    public boolean isVisible() {
        return !hidden && !removed && x >= ViewPort.camera.x - 40 && x <= ViewPort.camera.x + ScreenSize.width + 40
                && y >= ViewPort.camera.y - 40 && y <= ViewPort.camera.y + ScreenSize.height + height + 40;
    }

    /** Shows name, level and health of the actor. */
    public void showInfo() {
        GameClient.showMessage(name + "\nHP " + hp + "/" + maxHp + "\nMP " + mp + "/" + maxMp);
    }

    /** Walks towards its destination; a queued next position is taken once moveDelay runs out. */
    public void update() {
        if (moveDelay > 0) {
            moveDelay--;
        } else if (moveDelay == 0) {
            destX = nextX;
            destY = nextY;
            moveDelay = -1;
        }
        if (frameDelay > 0 && --frameDelay == 0) {
            action = 0; // a played action ends
        }
        int dx = destX - x;
        int dy = destY - y;
        if (dx != 0 || dy != 0) {
            x += Math.abs(dx) <= speed ? dx : (dx > 0 ? speed : -speed);
            y += Math.abs(dy) <= speed ? dy : (dy > 0 ? speed : -speed);
            if (dx != 0) {
                direction = dx > 0 ? 2 : 0;
            }
        }
        headX = x;
        headY = y - height - 4;
        if (hpBarTicks > 0) {
            hpBarTicks--;
        }
        if (flashTicks > 0) {
            flashTicks--;
        }
        // A chat line the server gave the actor (chatText) shows as a bubble over its head for a while.
        if (chatText != null) {
            bubble = new TextDrawable(chatText);
            bubbleTicks = 60;
            chatText = null;
        }
        if (bubble != null) {
            bubble.x = headX;
            bubble.y = headY - 14;
            if (--bubbleTicks <= 0) {
                bubble = null;
            }
        }
    }

    /** Full drawing: body, then name over the head (flashing while flashTicks runs). */
    public void paint(Graphics g) {
        if (flashTicks > 0 && flashTicks % 2 == 1) {
            return;
        }
        int h = height > 0 ? height : 24;
        g.setColor(kind == 0 ? 0x3060C0 : (kind == 1 ? 0xC03030 : 0x30A040));
        g.fillRect(x - 6, y - h, 12, h);
        paintSimple(g);
    }

    /** Simplified drawing: shadow and name only. */
    public void paintSimple(Graphics g) {
        g.setColor(0x202020);
        g.g.fillArc(x - 8, y - 3, 16, 6, 0, 360);
        nameLabel.refresh();
        if (nameLabel.text != null) {
            Resources.drawText(g, nameLabel.text, x, y - (height > 0 ? height : 24) - 14, 2);
        }
    }

    /** Far actors on slow devices: a dot. */
    public void paintFar(Graphics g) {
        g.setColor(kind == 1 ? 0xC03030 : 0xE0E0E0);
        g.fillRect(x - 1, y - 2, 3, 3);
    }

    /** The selection ring under the actor, size pixels wide, pulsing when style is 1. */
    public void paintMarker(Graphics g, int size, int style) {
        int s = size + (style == 1 ? GameClient.tick / 2 % 3 : 0);
        g.setColor(0xFFE040);
        g.g.drawArc(x - s / 2, y - s / 4, s, s / 2, 0, 360);
    }

    /** The health bar over the head. */
    public void paintHealth(Graphics g) {
        int w = 24;
        int top = y - (height > 0 ? height : 24) - 6;
        g.setColor(0x400000);
        g.fillRect(x - w / 2, top, w, 3);
        if (maxHp > 0) {
            g.setColor(0xE02020);
            g.fillRect(x - w / 2, top, w * Math.max(0, Math.min(hp, maxHp)) / maxHp, 3);
        }
    }

    /** Uses skill on the hit actors: its animation here, then the hits as they land. */
    public void applySkill(SkillUpgrade skill, ItemList hits) {
        GameScreen.addEffect(skill.id, 0, x, y - height / 2, (byte) 0, this);
        GameScreen.addTextEffect(skill, this, hits);
    }

    /** The title (mentor) status shown on the actor, or null. */
    public MentorStatus mentorStatus;

    /** Id tables the server sends (readShortArrays). */
    public static short[] specialIds;

    public static short[] primaryIds;

    public static short[] secondaryIds;

    public static short[] tertiaryIds;

    public static short[] extraIdList;

    static {
        Static.regClass(113);
        cinitclone();
    }

    public static void cinitclone() {
        specialIds = new short[0];
        primaryIds = new short[0];
        secondaryIds = new short[0];
        tertiaryIds = new short[0];
        extraIdList = new short[0];
        markers = null;
        chatLines = null;
        chatLineIndex = 0;
    }

    public static void clears() {
        specialIds = null;
        primaryIds = null;
        secondaryIds = null;
        tertiaryIds = null;
        extraIdList = null;
        markers = null;
        chatLines = null;
        chatLineIndex = 0;
    }

    /** Actions the server started on the actor, by action id: {effect id, count, frames}. */
    public java.util.Hashtable actions = new java.util.Hashtable();

    public void addEffect(short actionId, int effectId, byte count, byte frames) {
        actions.put("" + actionId, new int[] { effectId, count, frames });
    }

    public void removeEffect(short actionId) {
        actions.remove("" + actionId);
    }

    public void setX(short x) {
        this.x = x;
    }

    public void setY(short y) {
        this.y = y;
    }

    /** The name tag drawn over the actor: its display name or name, and its clan's. */
    public NameLabel nameLabel = new NameLabel(this);

    /** The name shown instead of name when the server renames the actor. */
    public String displayName;

    /** The timed value the server set on the actor and the client time it arrived. */
    public int statValue;

    public long statTime;

    /** The state byte of the actor's object (refreshed look). */
    public byte flag;

    /** The value the server set for the actor bearing the local player's name. */
    public short value;

    /** The drop owner: id (-1 none), the last real id, when it was set and the owner's name. */
    public short dropId;

    public short lastDropId;

    public long dropTime;

    public String ownerName;

    /** Event-map markers: one row of two bytes per marker. */
    public static byte[][] markers;

    /** Applies a value the server sent as action 6 of the actor. */
    public void applyProperty(short value) {
        playAction((byte) 6, value, (short) 0);
    }

    /** The map actor with this id, of any kind (pets and the like), else null. */
    public static Actor findById(int id) {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Actor actor = (Actor) GameScreen.players.get(i);
            if (actor != null && actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    /** A pet's update: its owner, its position and its state. */
    public void update(short ownerId, short posX, byte state) {
        this.ownerId = ownerId;
        this.state = state;
    }

    /** Items worn, by slot index as a decimal string (another character's info). */
    public java.util.Hashtable equipMap = new java.util.Hashtable();

    /** The sprite shown for the character's title, and whether it wears a full set. */
    public short spriteId;

    public byte fullSetFlag;

    /** This side of a trade: money and items offered, 1 locked / 2 confirmed, and its text. */
    public int offerMoney;

    public ItemList offerItems = new ItemList();

    public byte tradeState;

    public String tradeMessage;

    /** The lines of the last chat shown in the popup, and the line shown. */
    public static String[] chatLines;

    public static int chatLineIndex;

    /** The layer the equipment ids are drawn with. */
    public int statusLevel;

    /** Takes new equipment ids, drawn on the given layer. */
    public void applyStatus(short[] ids, int level) {
        statusLevel = level;
        setEquipIds(ids);
    }

    /** The actor's own map object (its boat or mount), drawn on the map layer. */
    public MapObject mount;

    /** Combat mode (0 peaceful), its rank and flag, and the title shown with its level (onActorState). */
    public byte combatMode;

    public byte frame;

    public byte pose;

    public byte animState;

    public byte animFrame;

    /** Ends the action in progress and stops where the actor stands. */
    public void stop() {
        action = 0;
        destX = x;
        destY = y;
    }

    /** The map layer state of the actor (4 while it rides its map object). */
    public int actionState;

    /** Starts action number action with its parameter. */
    public void setAction(int action, int param) {
        playAction((byte) action, (short) param, (short) 0);
    }

    /** Character info from the server (updateCharInfo): type 1 player, 2 and 3 pets, and the fields sent with it. */
    public byte playerType;

    public byte tier;

    /** Team 1 or 2 in team mode, and the actor's number within its team. */
    public byte category;

    public byte groupIndex;

    public long exp;

    public byte sizeClass;

    public boolean dead;

    /** When a dead actor is removed from the map (0 at once). */
    public long expireTime;

    public short skillParam;

    public byte groupId;

    public int frameDelay;

    /** The actor's stance byte (4 keeps it on its spot when killed). */
    public byte team;

    public String npcName;

    public byte extra;

    /** True once the actor's info has arrived. */
    public boolean visible;

    /** Wing and mount effect ids (-1 none); the wing effect and mount ids (setBayB, setBayC) are not kept, nothing reads them. */
    public short bayA = -1;

    public short bayD = -1;

    /** Kind of the elite effect shown on a spawned monster (0 plain). */
    public byte subType;

    /** Mastery exp (level 100) and exp values sent with an xp gain. */
    public short bonusA;

    public short bonusB;

    public void setGroupId(byte groupId) {
        this.groupId = groupId;
    }

    public void setFlags(byte titleIndex) {
        refreshName();
    }

    /** Rebuilds the name tag from the name and title. */
    public void refreshName() {
        if (nameLabel != null) {
            nameLabel.refresh();
        }
    }

    public void setBayA(short id) {
        bayA = id;
    }

    public void setBayB(short id) {
    }

    public void setBayC(short id) {
    }

    public void setBayD(short id) {
        bayD = id;
    }

    /** Scripted move number script: the actor faces that way and walks to x, keeping arg for the script. */
    public void startAction(byte script, int x, short arg) {
        direction = script;
        destX = x;
    }

    /** True once the actor has left the map. */
    public boolean isDisposed() {
        return removed;
    }

    /** Keeps hp and mp within their maximums after the maximums changed. */
    public void refreshStats() {
        if (maxHp > 0 && hp > maxHp) {
            hp = maxHp;
        }
        if (maxMp > 0 && mp > maxMp) {
            mp = maxMp;
        }
    }
}
