/*
 * Holds the mutable state of one mob; the shown decoders use it for both players and NPCs, filling
 * and stepping its fields. Each instance starts with 10-slot waypoint rings, 12 extra values and
 * targetIndex -1.
 */
package pack5.pack6.pack7;

public class MobEntity {

    public MobEntity() {
        waypointX = new int[10];
        waypointY = new int[10];
        extraValues = new int[12];
        targetIndex = -1;
    }

    public int serverIndex;
    public long nameHash;
    public String name;
    public int serverX;
    public int serverY;
    public int serverZ;
    public int startX;
    public int startY;
    public int moveSpeed;
    public int animationFrame;
    /**
     * The decoders set this to a 3-bit step or a 4-bit facing.
     */
    public int direction;
    public int waypointTail;
    /**
     * Slot of the newest waypoint; the decoders advance it modulo 10.
     */
    public int waypointHead;
    /**
     * Together with waypointY, this forms a ring of up to 10 positions in 128-units-per-tile
     * coordinates.
     */
    public int waypointX[];
    public int waypointY[];
    public int extraValues[];
    public String chatText;
    public int combatLevel;
    public int currentHp;
    public int maxHp;
    public int messageTimeout;
    public int chatTimeout;
    public int targetIndex;
    public int damageTaken;
    public int damageTimer;
    public int damageType;
    public int damageCount;
    public int iconIndex;
    public int wornItemIndex;
    public int animFrameCounter;
    public int animCycle;
    public int spriteX;
    public int spriteY;
    public int spriteWidth;
    public int spriteHeight;
    public int npcType;
    public int flag;
}
