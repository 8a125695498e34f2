/*
 * Runs a scrolling game's simulation on its own thread and holds all of its state. run() loops
 * while running is true; in play it calls processInput, which reads key bits from canvas.keyState
 * and steps the player through numbered states that move scrollX and playerY. It then updates
 * slots, moving enemies, attackers, shooters, blockers, mines, turrets, springs and pickups, and
 * renders last. Level data sits in per-stage, per-world arrays, and loadLayer points the active
 * references (wallZones, enemyMovers, currentTiles and the rest) at one world and stage, so every
 * update works on whatever loadLayer last chose. attachCanvas and createRenderer must run before
 * enterWorld, because setupWorld and loadLayer write fields of the canvas and the renderer.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameData implements Runnable {
    /**
     * Owner of the game. This class reads and writes its progress, now and startTime fields and
     * calls its screen and lifecycle methods, such as showEnding, loadLevels, checkHighScore,
     * resumeGame and destroyApp.
     */
    public Application app;
    /**
     * Copied from canvas.g by attachCanvas and handed to the TimelineRenderer in createRenderer,
     * so attachCanvas has to be called first.
     */
    public Graphics graphics;

    /**
     * The loop thread. start() makes a new one only when this is null or the previous thread has
     * finished.
     */
    public Thread thread = null;
    /**
     * Loop flag for run(). stop() clears it, and the loop exits at its next check, after the
     * current pass and its sleep.
     */
    public boolean running = false;
    /**
     * When false, run() does neither play nor menu work and only sleeps 300 ms per pass; changed
     * through setActive.
     */
    private boolean active = true;
    /**
     * Index into speedTable. setupWorld(0) and weapon 3 use speedTable[difficulty] as both the
     * starting and the highest energy, so difficulty 2 gives 60.
     */
    public static int difficulty = 0;
    public static final int[] speedTable = { 100, 80, 60, 40 };
    /**
     * Player energy, held statically. Movers, mines, turrets and springs lower it, weapon 3 raises
     * it by 10 up to the cap, and run() calls endGame once it falls below 1.
     */
    public static int energy = speedTable[0];
    /**
     * Target frame length in milliseconds; run() sleeps for whatever part of it the frame's work
     * left unused.
     */
    private int frameDelay = 100;
    /**
     * Cycles 0, 1, 2, 3, 0 on key bit 0x200. Bit 0x2 lets a slot hit spend an extraLives point to
     * remove an attacker and bit 0x1 lets it spend a shieldCharges point to remove a shooter, so
     * the starting value 3 enables both and 0 enables neither.
     */
    public int selectedIndex = 3;
    /**
     * Three launch slots of eight ints each: [0] x, [1] y, [2] age (0 means free, then 1 up to
     * 21), [3] direction -1 or 1, [4] x before the last move, [5] and [6] horizontal bounds, and
     * [7] playerY + 75 at launch, which attacker and shooter height bands are tested against.
     */
    public int[][] slots = new int[3][8];
    /**
     * Tile strip of the active world and stage, reassigned by loadLayer; it is static, so every
     * GameData shares it.
     */
    public static byte[][] currentTiles;
    /**
     * Sixteen tile strips, one per world and stage, each 8 rows by that stage's length in columns
     * (100, 74, 48 or 22), allocated by the constructor. The digit after world is the world index
     * and the one after Strip is the stage index.
     */
    public static byte[][] world0Strip0;
    public static byte[][] world0Strip1;
    public static byte[][] world0Strip2;
    public static byte[][] world0Strip3;
    public static byte[][] world1Strip0;
    public static byte[][] world1Strip1;
    public static byte[][] world1Strip2;
    public static byte[][] world1Strip3;
    public static byte[][] world2Strip0;
    public static byte[][] world2Strip1;
    public static byte[][] world2Strip2;
    public static byte[][] world2Strip3;
    public static byte[][] world3Strip0;
    public static byte[][] world3Strip1;
    public static byte[][] world3Strip2;
    public static byte[][] world3Strip3;
    /**
     * Highlighted menu entry. run() wraps it within 0 to menuSize - 1, and the menu switch handles
     * seven entries, 0 to 6.
     */
    public int menuIndex = 0;
    public int menuSize = 7;
    /**
     * Switches run() from the play branch to the menu branch. It is set by key bit 0x20, by
     * processInput returning true and by gameOver, and it is cleared by menu entry 0 and by
     * setupWorld.
     */
    public boolean inMenu = false;
    /**
     * Set by endGame so that the play branch stops running. While it is set, menu entry 0 calls
     * app.resumeGame instead of just closing the menu; setupWorld clears it.
     */
    public boolean busy = false;

    /**
     * Direction flags. processInput rebuilds them from key bits on every play frame, and many
     * states then overwrite them to force the facing passed to renderer.setDirection.
     */
    public boolean downHeld = true;
    public boolean leftHeld, upHeld, rightHeld;

    /**
     * Source of the cloud and bird drift steps, the zone an attacker links to when it fires, and
     * the type, position and delay of shooter spawns.
     */
    private Random random;

    public TimelineRenderer renderer;

    public GameScreenCanvas canvas;

    /**
     * Length of each stage's strip in tile columns, indexed by stage; each column spans 60 units
     * of scrollX, as scrollLimits shows.
     */
    public static final int[] stageLengths = { 100, 74, 48, 22 };

    /**
     * 100 + 74 + 48 + 22 = 244 columns over the four stages.
     */
    public static final int totalLength = stageLengths[0] + stageLengths[1] + stageLengths[2] + stageLengths[3];

    /**
     * Wrap width of scrollX for each stage: 6000, 4440, 2880 and 1320. Walking past either end in
     * state 0 wraps scrollX back into the range 0 to this value minus 1.
     */
    public static final int[] scrollLimits = { stageLengths[0] * 60,
            stageLengths[1] * 60, stageLengths[2] * 60, stageLengths[3] * 60 };

    /**
     * Player state number that drives the large switch in processInput. State 0 is free movement
     * and the only state in which triggers are checked and a new jump can start.
     */
    public int state = 0;
    /**
     * State to resume afterwards. State 11 enters it (2 or 3) after its climb-in, and state 25
     * uses it to return to the state a slot launch interrupted.
     */
    public int returnState = 0;

    /**
     * Current world and stage, each 0 to 3; together they choose the tables that loadLayer
     * activates.
     */
    public int world = 0;
    public int stage = 0;

    /**
     * Horizontal position within the active stage, wrapped by scrollLimits while walking.
     */
    public int scrollX = 0;
    /**
     * Vertical position. Triggers and blockers match at the levels 0 and 240, and states move
     * between them in steps of 3, 4, 6, 12 or 48.
     */
    public int playerY = 0;

    /**
     * Per-state counters: stepCounter runs states 9, 4 and 10, jumpCounter states 11 and 12,
     * animFrame states 6, 7 and 15 to 18, and timer states 1, 13 and 14. stepCounter is reset only
     * by state 10 and setupWorld, so it must be 0 when state 9 starts.
     */
    public int stepCounter = 0;
    public int jumpCounter = 0;
    public int animFrame = 0;
    public int timer = 0;

    /**
     * Frame counters: sequenceIndex steps through jumpTable in state 19, pauseTimer runs states 20
     * to 22, waitTimer state 23, delayTimer state 24, settleTimer state 25 and levelEndTimer state
     * 26.
     */
    public int sequenceIndex = 0;
    public int pauseTimer = 0;
    public int waitTimer = 0;
    public int delayTimer = 0;
    public int settleTimer = 0;
    public int levelEndTimer = 0;

    /**
     * Horizontal sign of the current jump, -1, 0 or 1, chosen from renderer.direction when the
     * jump starts and multiplied into each jumpTable x step.
     */
    public int swing = 0;

    /**
     * Scratch values whose meaning depends on the state. targetX is an end x for states 2, 3, 6, 7
     * and 10 but a sawZones row index in state 20; originX is the playerY that states 10, 16 and
     * 18 settle at; boundA is the other end of a slope; lastPlayerY is the level a slope started
     * from.
     */
    public int targetX = 0;
    public int originX = 0;
    public int stepSize = 0;
    public int boundA = 0;
    public int lastPlayerY = 0;
    public int minBound = 0;
    public int maxBound = 0;
    public int previousX = 0;
    /**
     * Horizontal shift applied on every falling frame in state 8, set by checkHazards.
     */
    public int knockback = 0;

    /**
     * Jump path, one {x, y} step per frame over 12 frames. The y steps sum to 0 (20 + 20 + 16 + 12
     * + 4 - 12 - 12 - 16 - 16 - 16), so a jump lands at its starting height; the x steps sum to
     * 109, multiplied by swing.
     */
    private final int[][] jumpTable = { { 0, 0 }, { 0, 0 }, { 12, 20 }, { 12, 20 }, { 12, 16 }, { 12, 12 }, { 12, 4 }, { 11, -12 },
            { 11, -12 }, { 10, -16 }, { 9, -16 }, { 8, -16 } };

    /**
     * Per-stage level tables. In each name the digit after s is the stage and the digit after w
     * the world, matching the cases in loadLayer, which copies the references into the active
     * fields further down; the column meanings are given on those fields.
     */
    public int[][] s0w0ShooterZones;
    public int[][] s0w0WallZones;
    public int[][] s0w0PitZones;
    public int[][] s0w0LedgeZones;
    public int[][] s0w0BounceZones;
    public int[][] s0w0SpikeZones;
    public int[][] s0w0PlatformZones;
    public int[][] s0w0BlockZones;
    public int[][] s0w0MineZones;
    public int[][] s0w0TurretZones;
    public int[][] s0w0SpringZones;
    public int[][] s0w0SawZones;
    public int[][] s0w0EnemyMovers;
    public int[][] s0w0Pickups;
    public int[][] s0w0Attackers;
    public int[][] s0w0Shooters;

    public int[][] s1w0ShooterZones;
    public int[][] s1w0WallZones;
    public int[][] s1w0PitZones;
    public int[][] s1w0LedgeZones;
    public int[][] s1w0BounceZones;
    public int[][] s1w0SpikeZones;
    public int[][] s1w0PlatformZones;
    public int[][] s1w0BlockZones;
    public int[][] s1w0MineZones;
    public int[][] s1w0TurretZones;
    public int[][] s1w0SpringZones;
    public int[][] s1w0SawZones;
    public int[][] s1w0EnemyMovers;
    public int[][] s1w0Pickups;
    public int[][] s1w0Attackers;
    public int[][] s1w0Shooters;

    public int[][] s2w0ShooterZones;
    public int[][] s2w0WallZones;
    public int[][] s2w0PitZones;
    public int[][] s2w0LedgeZones;
    public int[][] s2w0BounceZones;
    public int[][] s2w0SpikeZones;
    public int[][] s2w0PlatformZones;
    public int[][] s2w0BlockZones;
    public int[][] s2w0MineZones;
    public int[][] s2w0TurretZones;
    public int[][] s2w0SpringZones;
    public int[][] s2w0SawZones;
    public int[][] s2w0EnemyMovers;
    public int[][] s2w0Pickups;
    public int[][] s2w0Attackers;
    public int[][] s2w0Shooters;

    public int[][] s3w0ShooterZones;
    public int[][] s3w0WallZones;
    public int[][] s3w0PitZones;
    public int[][] s3w0LedgeZones;
    public int[][] s3w0BounceZones;
    public int[][] s3w0SpikeZones;
    public int[][] s3w0PlatformZones;
    public int[][] s3w0BlockZones;
    public int[][] s3w0MineZones;
    public int[][] s3w0TurretZones;
    public int[][] s3w0SpringZones;
    public int[][] s3w0SawZones;
    public int[][] s3w0EnemyMovers;
    public int[][] s3w0Pickups;
    public int[][] s3w0Attackers;
    public int[][] s3w0Shooters;

    public int[][] s0w1ShooterZones;
    public int[][] s0w1WallZones;
    public int[][] s0w1PitZones;
    public int[][] s0w1LedgeZones;
    public int[][] s0w1BounceZones;
    public int[][] s0w1SpikeZones;
    public int[][] s0w1PlatformZones;
    public int[][] s0w1BlockZones;
    public int[][] s0w1MineZones;
    public int[][] s0w1TurretZones;
    public int[][] s0w1SpringZones;
    public int[][] s0w1SawZones;
    public int[][] s0w1EnemyMovers;
    public int[][] s0w1Pickups;
    public int[][] s0w1Attackers;
    public int[][] s0w1Shooters;

    public int[][] s1w1ShooterZones;
    public int[][] s1w1WallZones;
    public int[][] s1w1PitZones;
    public int[][] s1w1LedgeZones;
    public int[][] s1w1BounceZones;
    public int[][] s1w1SpikeZones;
    public int[][] s1w1PlatformZones;
    public int[][] s1w1BlockZones;
    public int[][] s1w1MineZones;
    public int[][] s1w1TurretZones;
    public int[][] s1w1SpringZones;
    public int[][] s1w1SawZones;
    public int[][] s1w1EnemyMovers;
    public int[][] s1w1Pickups;
    public int[][] s1w1Attackers;
    public int[][] s1Shooters;

    public int[][] s2w1ShooterZones;
    public int[][] s2w1WallZones;
    public int[][] s2w1PitZones;
    public int[][] s2w1LedgeZones;
    public int[][] s2w1BounceZones;
    public int[][] s2w1SpikeZones;
    public int[][] s2w1PlatformZones;
    public int[][] s2w1BlockZones;
    public int[][] s2w1MineZones;
    public int[][] s2w1TurretZones;
    public int[][] s2w1SpringZones;
    public int[][] s2w1SawZones;
    public int[][] s2w1EnemyMovers;
    public int[][] s2w1Pickups;
    public int[][] s2w1Attackers;
    public int[][] s2w1Shooters;

    public int[][] s3w1ShooterZones;
    public int[][] s3w1WallZones;
    public int[][] s3w1PitZones;
    public int[][] s3w1LedgeZones;
    public int[][] s3w1BounceZones;
    public int[][] s3w1SpikeZones;
    public int[][] s3w1PlatformZones;
    public int[][] s3w1BlockZones;
    public int[][] s3w1MineZones;
    public int[][] s3w1TurretZones;
    public int[][] s3w1SpringZones;
    public int[][] s3w1SawZones;
    public int[][] s3w1EnemyMovers;
    public int[][] s3w1Pickups;
    public int[][] s3w1Attackers;
    public int[][] s3w1Shooters;

    public int[][] s0w2ShooterZones;
    public int[][] s0w2WallZones;
    public int[][] s0w2PitZones;
    public int[][] s0w2LedgeZones;
    public int[][] s0w2BounceZones;
    public int[][] s0w2SpikeZones;
    public int[][] s0w2PlatformZones;
    public int[][] s0w2BlockZones;
    public int[][] s0w2MineZones;
    public int[][] s0w2TurretZones;
    public int[][] s0w2SpringZones;
    public int[][] s0w2SawZones;
    public int[][] s0w2EnemyMovers;
    public int[][] s0w2Pickups;
    public int[][] s0w2Attackers;
    public int[][] s0w2Shooters;

    public int[][] s1w2ShooterZones;
    public int[][] s1w2WallZones;
    public int[][] s1w2PitZones;
    public int[][] s1w2LedgeZones;
    public int[][] s1w2BounceZones;
    public int[][] s1w2SpikeZones;
    public int[][] s1w2PlatformZones;
    public int[][] s1w2BlockZones;
    public int[][] s1w2MineZones;
    public int[][] s1w2TurretZones;
    public int[][] s1w2SpringZones;
    public int[][] s1w2SawZones;
    public int[][] s1w2EnemyMovers;
    public int[][] s1w2Pickups;
    public int[][] s1w2Attackers;

    public int[][] s2w2ShooterZones;
    public int[][] s2w2WallZones;
    public int[][] s2w2PitZones;
    public int[][] s2w2LedgeZones;
    public int[][] s2w2BounceZones;
    public int[][] s2w2SpikeZones;
    public int[][] s2w2PlatformZones;
    public int[][] s2w2BlockZones;
    public int[][] s2w2MineZones;
    public int[][] s2w2TurretZones;
    public int[][] s2w2SpringZones;
    public int[][] s2w2SawZones;
    public int[][] s2w2EnemyMovers;
    public int[][] s2w2Pickups;
    public int[][] s2w2Attackers;
    public int[][] s2w2Shooters;

    public int[][] s3w2ShooterZones;
    public int[][] s3w2WallZones;
    public int[][] s3w2PitZones;
    public int[][] s3w2LedgeZones;
    public int[][] s3w2BounceZones;
    public int[][] s3w2SpikeZones;
    public int[][] s3w2PlatformZones;
    public int[][] s3w2BlockZones;
    public int[][] s3w2MineZones;
    public int[][] s3w2TurretZones;
    public int[][] s3w2SpringZones;
    public int[][] s3w2SawZones;
    public int[][] s3w2Pickups;
    public int[][] s3w2Attackers;
    public int[][] s3w2Shooters;

    public int[][] s0w3ShooterZones;
    public int[][] s0w3WallZones;
    public int[][] s0w3PitZones;
    public int[][] s0w3LedgeZones;
    public int[][] s0w3BounceZones;
    public int[][] s0w3SpikeZones;
    public int[][] s0w3PlatformZones;
    public int[][] s0w3BlockZones;
    public int[][] s0w3MineZones;
    public int[][] s0w3TurretZones;
    public int[][] s0w3SpringZones;
    public int[][] s0w3SawZones;
    public int[][] s0w3EnemyMovers;
    public int[][] s0w3Pickups;
    public int[][] s0w3Attackers;
    public int[][] s0w3Shooters;

    public int[][] s1w3ShooterZones;
    public int[][] s1w3WallZones;
    public int[][] s1w3PitZones;
    public int[][] s1w3LedgeZones;
    public int[][] s1w3BounceZones;
    public int[][] s1w3SpikeZones;
    public int[][] s1w3PlatformZones;
    public int[][] s1w3BlockZones;
    public int[][] s1w3MineZones;
    public int[][] s1w3TurretZones;
    public int[][] s1w3SpringZones;
    public int[][] s1w3SawZones;
    public int[][] s1w3EnemyMovers;
    public int[][] s1w3Pickups;
    public int[][] s1w3Attackers;

    public int[][] s2w3ShooterZones;
    public int[][] s2w3WallZones;
    public int[][] s2w3PitZones;
    public int[][] s2w3LedgeZones;
    public int[][] s2w3BounceZones;
    public int[][] s2w3SpikeZones;
    public int[][] s2w3PlatformZones;
    public int[][] s2w3BlockZones;
    public int[][] s2w3MineZones;
    public int[][] s2w3TurretZones;
    public int[][] s2w3SpringZones;
    public int[][] s2w3SawZones;
    public int[][] s2w3EnemyMovers;
    public int[][] s2w3Pickups;
    public int[][] s2w3Attackers;
    public int[][] s2w3Shooters;

    public int[][] s3w3ShooterZones;
    public int[][] s3w3WallZones;
    public int[][] s3w3PitZones;
    public int[][] s3w3LedgeZones;
    public int[][] s3w3BounceZones;
    public int[][] s3w3SpikeZones;
    public int[][] s3w3PlatformZones;
    public int[][] s3w3BlockZones;
    public int[][] s3w3MineZones;
    public int[][] s3w3TurretZones;
    public int[][] s3w3SpringZones;
    public int[][] s3w3SawZones;
    public int[][] s3EnemyMovers;
    public int[][] s3w3Pickups;
    public int[][] s3w3Attackers;
    public int[][] s3w3Shooters;

    /**
     * Rounds for weapons 0 to 5, indexed by weaponIndex. setupWorld(0) replaces it with a fresh
     * array holding this starting set.
     */
    public int[] ammo = { 1, 1, 1, 3, 0, 0 };
    /**
     * weaponIndex is the weapon that key bit 8 fires. lastWeapon is the weapon fired most
     * recently, and its effect lasts while weaponCooldown is above 0.
     */
    public int weaponIndex = 0;
    public int lastWeapon = 0;
    /**
     * Frames left for the fired weapon's effect: 60 after weapons 0, 1, 2, 4 and 5 and 10 after
     * weapon 3. While it is above 0, lastWeapon 0 lets the player and slots pass blockers, 1 skips
     * bounce zones, 4 blocks damage from movers, mines, turrets and springs, and 5 stops movers
     * from chasing. At 100 ms frames, 60 lasts about six seconds.
     */
    public int weaponCooldown = 0;
    /**
     * shieldCooldown throttles the weapon-cycle key to once per 4 frames, and jumpCooldown
     * throttles the selectedIndex key to once per 2 frames. processInput counts both down.
     */
    public int shieldCooldown = 0;
    public int jumpCooldown = 0;
    public final int[] ammoCaps = { 60, 60, 60, 10, 60, 60 };

    /**
     * Drift added to every attacker's base position. Each offset moves by its step per frame
     * between 0 and 60 and draws a new random step, 0 to 9 in size, when it reaches either end.
     */
    public int cloudOffsetX = 0;
    public int cloudOffsetY = 0;
    public int cloudStepX = 3;
    public int cloudStepY = 3;
    /**
     * Points that updateAttackers spends to remove an attacker; type 7 pickups add one each.
     */
    public int extraLives = 0;

    /**
     * Drift for shooters, updated exactly like the cloud offsets.
     */
    public int birdOffsetX = 0;
    public int birdOffsetY = 0;
    public int birdStepX = 3;
    public int birdStepY = 3;
    /**
     * Points that updateShooters spends to remove a shooter; type 8 pickups add one each.
     */
    public int shieldCharges = 0;

    /**
     * When on, any slot that touches a mover kills it outright, and slot hits remove attackers and
     * shooters without spending extraLives or shieldCharges.
     */
    public boolean shieldOn = false;
    /**
     * When on, movers, mines, turrets and springs take no energy.
     */
    public boolean invincible = false;

    /**
     * Set by jumpUp, jumpDown, advanceStage, retreatStage, addAmmo, toggleShield, toggleInvincible
     * and resetCollectibles. In this class they are only set, and setupWorld(0) clears all eight.
     */
    public static boolean jumpUpRequested = false;
    public static boolean jumpDownRequested = false;
    public static boolean stageUpRequested = false;
    public static boolean stageDownRequested = false;
    public static boolean ammoRefillRequested = false;
    public static boolean shieldToggleRequested = false;
    public static boolean repaintRequested = false;
    public static boolean invincibleToggleRequested = false;

    /**
     * Per-world settings, four rows of eleven: [0] starting stage, [1] starting scrollX, [2]
     * starting playerY, [3] exit stage, [4] exit x, [5] exit playerY, and [6] the number of type 6
     * pickups still to find, which must be below 1 before the exit opens.
     */
    public int[][] worldData;
    /**
     * Holds an x position: the point the player slides toward at 4 units per frame in states 9,
     * 11, 13, 15, 17, 21 and 26. setupWorld starts it equal to scrollX.
     */
    public int targetY = 0;
    /**
     * Active shooter zones, set by loadLayer like every field below: [0] to [1] is the x range
     * entered from playerY 240, [2] is the x lined up with before the drop, and [5] counts the
     * attacker links.
     */
    public int[][] shooterZones;
    /**
     * Walls: [0] to [1] is the x range, [2] the x where the slope starts, [3] the level it starts
     * from and [6] the attacker link count. Entering leads through state 11 into state 2.
     */
    public int[][] wallZones;
    /**
     * Pits use the same columns as walls, with [6] also counting links, but they lead into state 3
     * and slope the other way.
     */
    public int[][] pitZones;
    /**
     * Ledges: range [0] to [1] with end x [2] apply at level 0, range [3] to [4] with end x [5]
     * apply at level 240, and [10] counts the attacker links.
     */
    public int[][] ledgeZones;
    /**
     * Bounce zones: [0] to [1] is an x range that knocks down a player who is not at level 0.
     */
    public int[][] bounceZones;
    /**
     * Spike zones: range [0] to [1] and line-up x [2] at level [3]; [4] and [5] are the scrollX
     * and playerY base after the stage change; [9] counts the links; [10] must be 1 to trigger;
     * switches flip [10] or [11].
     */
    public int[][] spikeZones;
    /**
     * Platform zones use the same columns as spike zones but need up held and lead to the stage
     * below instead of above.
     */
    public int[][] platformZones;
    /**
     * Blockers: [0] x, [1] level 0 or 240, [5] attacker link count, and [6] above 0 while the
     * blocker stands; switches flip [6] or [7].
     */
    public int[][] blockZones;
    /**
     * Mines: [0] x, [1] y, [2] phase, [3] active when above 0, [4] phase period and [8] attacker
     * link count.
     */
    public int[][] mineZones;
    /**
     * Turrets: [0] to [1] travel range, [2] x, [3] y, [4] direction with 0 meaning stopped, [5]
     * speed, [6] and [7] bounds, [9] link count and [10] a 0 to 5 frame counter.
     */
    public int[][] turretZones;
    /**
     * Springs: [0] to [1] x range, [3] y, [4] charge, [5] threshold above which the charge hurts,
     * and [8] active when above 0.
     */
    public int[][] springZones;
    /**
     * Switches: [0] to [1] range and [2] line-up x at level [3], [4] switch state, [8] link count,
     * [10] must be 1 to trigger, [11] flipped by other switches, and [12] to [26] five linked
     * (kind, variant, pos) triples.
     */
    public int[][] sawZones;
    /**
     * Moving enemies: [0] to [1] patrol range, [2] y, [3] hit points, [4] x, [5] mode (-1, 0, 1 or
     * 2), [6] frame count offset by 100 while chasing, [7] and [8] bounds, and [9] the saved
     * direction.
     */
    public int[][] enemyMovers;
    /**
     * Pickups: [0] x, [1] y, [2] present when above 0, and [3] type 0 to 8.
     */
    public int[][] pickups;
    /**
     * Attackers: [0] and [1] base position, [2] hit pause length with -1 meaning removed, [3] fire
     * period, [4] pause countdown, [5] fire timer, [6] and [7] position, [8] and [9] x bounds,
     * [10] band centre, [11] to [20] five zone links and [21] frame.
     */
    public int[][] attackers;
    /**
     * Shooters: the same columns 0 to 10 as attackers, then five spawn triples at [11] to [25] and
     * the frame in [26].
     */
    public int[][] shooters;

    /**
     * Allocates the sixteen tile strips and worldData and points currentTiles at world 0, stage 0.
     * The stage tables stay null here, and the update methods read the active references, so those
     * tables must be assigned and loadLayer run before the first play frame.
     */
    public GameData(Application app) {
        this.app = app;

        world0Strip0 = new byte[8][stageLengths[0]];
        world0Strip1 = new byte[8][stageLengths[1]];
        world0Strip2 = new byte[8][stageLengths[2]];
        world0Strip3 = new byte[8][stageLengths[3]];

        world1Strip0 = new byte[8][stageLengths[0]];
        world1Strip1 = new byte[8][stageLengths[1]];
        world1Strip2 = new byte[8][stageLengths[2]];
        world1Strip3 = new byte[8][stageLengths[3]];

        world2Strip0 = new byte[8][stageLengths[0]];
        world2Strip1 = new byte[8][stageLengths[1]];
        world2Strip2 = new byte[8][stageLengths[2]];
        world2Strip3 = new byte[8][stageLengths[3]];

        world3Strip0 = new byte[8][stageLengths[0]];
        world3Strip1 = new byte[8][stageLengths[1]];
        world3Strip2 = new byte[8][stageLengths[2]];
        world3Strip3 = new byte[8][stageLengths[3]];

        currentTiles = world0Strip0;

        random = new Random();
        worldData = new int[4][11];
    }

    /**
     * Moves the player to level 240 at once and raises the request flag; state is untouched, so
     * whatever state is running continues from the new height.
     */
    public final void jumpUp() {
        playerY = 240;
        jumpUpRequested = true;
    }

    /**
     * Moves the player to level 0 at once and raises the request flag, leaving state unchanged.
     */
    public final void jumpDown() {
        playerY = 0;
        jumpDownRequested = true;
    }

    /**
     * Goes up one stage, loading its tables before scaling scrollX to the same fraction of the new
     * strip. From stage 0 at 3000, stage 1 gives 3000 * 74 / 100 = 2220. Nothing happens at stage
     * 3.
     */
    public final void advanceStage() {
        if (stage < 3) {
            loadLayer(world, ++stage);
            scrollX = (scrollX * stageLengths[stage]) / stageLengths[stage - 1];
            stageUpRequested = true;
        }
    }

    /**
     * Reverse of advanceStage: stage 1 at 2220 becomes stage 0 at 2220 * 100 / 74 = 3000. Nothing
     * happens at stage 0, and integer division can lose a unit when the division is not exact.
     */
    public final void retreatStage() {
        if (stage > 0) {
            loadLayer(world, --stage);
            scrollX = (scrollX * stageLengths[stage]) / stageLengths[stage + 1];
            stageDownRequested = true;
        }
    }

    /**
     * Adds 10 rounds to every one of the six weapons.
     */
    public final void addAmmo() {
        for (int i = 0; i < ammo.length; i++) {
            ammo[i] += 10;
        }
        ammoRefillRequested = true;
    }

    public final void toggleShield() {
        shieldOn = !shieldOn;
        shieldToggleRequested = true;
    }

    public final void toggleInvincible() {
        invincible = !invincible;
        invincibleToggleRequested = true;
    }

    /**
     * Zeroes the present flag [2] of every type 6 pickup in all four stages of the current world,
     * adds one to app.progress for each such entry, and sets the world's remaining count to 0,
     * which meets the exit condition in checkTriggers.
     */
    public final void resetCollectibles() {
        // collect all type 6 pickups of the current world
        worldData[world][6] = 0;
        switch (world) {
        case 0:
        {
            // [3] is the pickup type and [2] its present flag, the same columns that
            // collectPickups reads.
            for (int i = 0; i < s0w0Pickups.length; i++) {
                if (s0w0Pickups[i][3] == 6) {
                    s0w0Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s1w0Pickups.length; i++) {
                if (s1w0Pickups[i][3] == 6) {
                    s1w0Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s2w0Pickups.length; i++) {
                if (s2w0Pickups[i][3] == 6) {
                    s2w0Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s3w0Pickups.length; i++) {
                if (s3w0Pickups[i][3] == 6) {
                    s3w0Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            break;
        }        
        case 1:
        {
            for (int i = 0; i < s0w1Pickups.length; i++) {
                if (s0w1Pickups[i][3] == 6) {
                    s0w1Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s1w1Pickups.length; i++) {
                if (s1w1Pickups[i][3] == 6) {
                    s1w1Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s2w1Pickups.length; i++) {
                if (s2w1Pickups[i][3] == 6) {
                    s2w1Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s3w1Pickups.length; i++) {
                if (s3w1Pickups[i][3] == 6) {
                    s3w1Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            break;
        }        
        case 2:
        {
            for (int i = 0; i < s0w2Pickups.length; i++) {
                if (s0w2Pickups[i][3] == 6) {
                    s0w2Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s1w2Pickups.length; i++) {
                if (s1w2Pickups[i][3] == 6) {
                    s1w2Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s2w2Pickups.length; i++) {
                if (s2w2Pickups[i][3] == 6) {
                    s2w2Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s3w2Pickups.length; i++) {
                if (s3w2Pickups[i][3] == 6) {
                    s3w2Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            break;
        }        
        case 3:
        {
            for (int i = 0; i < s0w3Pickups.length; i++) {
                if (s0w3Pickups[i][3] == 6) {
                    s0w3Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s1w3Pickups.length; i++) {
                if (s1w3Pickups[i][3] == 6) {
                    s1w3Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s2w3Pickups.length; i++) {
                if (s2w3Pickups[i][3] == 6) {
                    s2w3Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            for (int i = 0; i < s3w3Pickups.length; i++) {
                if (s3w3Pickups[i][3] == 6) {
                    s3w3Pickups[i][2] = 0;
                    app.progress++;
                }
            }
            break;
        }        
        default:
            break;
        }
        repaintRequested = true;
    }

    /**
     * Keeps the canvas and its Graphics; this has to come before createRenderer.
     */
    public final void attachCanvas(GameScreenCanvas screen) {
        canvas = screen;
        graphics = canvas.g;
    }

    /**
     * Builds the renderer at the canvas size. setupWorld and loadLayer write renderer fields, so
     * this must run before enterWorld.
     */
    public final void createRenderer() {
        renderer = new TimelineRenderer(this, graphics, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Pauses or resumes the loop's work without ending the thread.
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void stop() {
        running = false;
    }

    /**
     * Starts the loop thread unless one is still alive. When enterWorld runs from inside the loop
     * in state 26, this finds the current thread alive and does nothing, so the same loop
     * continues with the new world.
     */
    public final void start() {
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    /**
     * Sets up the given world, then makes sure the loop runs; an index above 3 ends in gameOver
     * inside setupWorld.
     */
    public final void enterWorld(int worldIndex) {
        setupWorld(worldIndex);
        start();
    }

    /**
     * Called by setupWorld for an index above 3. Records app.now, adds one to app.progress and
     * calls app.loadLevels, then waits up to 2 s on this object's monitor, returning early only if
     * notified or interrupted, with any exception swallowed. Afterwards it shows the ending and
     * sets inMenu so that the loop runs the menu next.
     */
    public final void gameOver() {
        app.now = System.currentTimeMillis();
        app.progress++;
        app.loadLevels();
        try {
            synchronized (this) {
                wait(2000);
            }
        } catch (Throwable _ex) {
        }

        app.showEnding();
        inMenu = true;
    }

    /**
     * Runs from the loop once energy falls below 1. busy stops the play branch from running again,
     * and the synchronous repaint lets the canvas paint once with busy set before the 2 s wait.
     * Afterwards the canvas is blacked out, then app.loadLevels and app.checkHighScore run.
     */
    public final void endGame() {
        app.now = System.currentTimeMillis();
        busy = true;
        canvas.repaint();
        canvas.serviceRepaints();
        try {
            synchronized (this) {
                wait(2000);
            }
        } catch (Throwable _ex) {
        }

        canvas.blackout = true;
        app.loadLevels();
        app.checkHighScore();
    }

    /**
     * Prepares world worldIndex. World 0 also resets a whole run: request flags, weapons and
     * cooldowns, progress, start time, energy, selectedIndex, lives, charges and the six canvas
     * special flags, which state 26 clears later. Worlds 1 to 3 each raise one canvas show flag,
     * which holds state 26 at levelEndTimer 7 until it is cleared.
     */
    private void setupWorld(int worldIndex) {
        switch (worldIndex) {
        case 0:
        {
            jumpUpRequested = false;
            jumpDownRequested = false;
            stageUpRequested = false;
            stageDownRequested = false;
            ammoRefillRequested = false;
            shieldOn = false;
            shieldToggleRequested = false;
            invincible = false;
            invincibleToggleRequested = false;
            repaintRequested = false;
            ammo = new int[] { 1, 1, 1, 3, 0, 0 };
            weaponIndex = 0;
            lastWeapon = 0;
            weaponCooldown = 0;
            shieldCooldown = 0;
            jumpCooldown = 0;
            app.progress = 0;
            app.startTime = System.currentTimeMillis();
            energy = speedTable[difficulty];
            selectedIndex = 3;
            extraLives = 0;
            shieldCharges = 0;
            canvas.special_A = true;
            canvas.special_B = true;
            canvas.special_C = true;
            canvas.special_D = true;
            canvas.special_E = true;
            canvas.special_F = true;
            break;
        }
        case 1:
            canvas.show_sd = true;
            break;

        case 2:
            canvas.show_map = true;
            break;

        case 3:
            canvas.show_invSatMail = true;
            break;
        }
        // Tested after the switch, which has no case above 3, so an index above 3 changes nothing
        // before gameOver.
        if (worldIndex > 3) {
            gameOver();
            return;
        }

        // Clears the screens and flags that ended the previous world so that the play branch of
        // run() can run again.
        canvas.blackout = false;
        busy = false;
        inMenu = false;
        canvas.keyState = 0;
        // Starts facing right, with renderer.direction 1 and rightHeld set.
        rightHeld = true;
        renderer.direction = 1;
        // Start position comes from worldData. targetY starts equal to scrollX so that no slide is
        // pending.
        stage = worldData[worldIndex][0];
        world = worldIndex;
        scrollX = worldData[worldIndex][1];
        targetY = scrollX;
        playerY = worldData[worldIndex][2];

        // levelEndTimer 7 puts state 26 straight into its second half: nothing happens while a
        // canvas show flag is set, then frames 8 to 13 clear special_A to special_F and frame 14
        // returns to state 0.
        state = 26;
        levelEndTimer = 7;
       
        stepCounter = 0;
        animFrame = 0;
        // Activates the starting stage's tables, then frees all three slots so that none carry
        // over from the previous world.
        loadLayer(worldIndex, worldData[worldIndex][0]);

        slots[0][2] = 0;
        slots[1][2] = 0;
        slots[2][2] = 0;
    }

    /**
     * Game loop. Each pass is timed from its own start: play frames and menu passes aim at
     * frameDelay ms, and any other case, inactive or busy outside the menu, sleeps 300 ms.
     */
    public final void run() {

        while (running) {
            long currentTimeMillis = System.currentTimeMillis();
            // Play branch: it needs active set, the menu closed and no endGame in progress.
            if (active && !inMenu && !busy) {
                // endGame blocks this thread for about 2 s and sets busy. The rest of this frame
                // still runs, and the next pass skips play because busy is set.
                if (energy < 1) {
                    endGame();
                }

                long elapsed;
                // A true return means a key outside the play set was pressed. The frame then skips
                // every update and only flushes graphics before the menu takes over.
                if (processInput()) {
                    inMenu = true;
                    canvas.flushGraphics();
                    elapsed = System.currentTimeMillis() - currentTimeMillis;
                } else {
                    // Slots move first so that the mover, attacker, shooter and blocker checks see
                    // their new positions; rendering comes after all updates.
                    moveSlots();
                    updateMovers();
                    updateAttackers();
                    updateShooters();
                    checkBlockers();
                    updateMines();
                    updateTurrets();
                    updateSprings();
                    collectPickups();

                    renderer.render();
                    canvas.repaint();
                    canvas.serviceRepaints();
                    elapsed = System.currentTimeMillis() - currentTimeMillis;
                }
                // Sleeps off the rest of the frame. For example, 35 ms of work gives a 65 ms
                // sleep, and a frame longer than 100 ms does not sleep at all.
                if (elapsed < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - (int) elapsed);
                    } catch (Throwable _ex) {
                    }
                }
            } else if (active && inMenu) {
                // Menu branch. keyState is read and cleared on each pass, so each pass handles
                // only the bits set since the previous one.
                int input = canvas.keyState;
                canvas.keyState = 0;

                // Bit 0x100 moves up and bit 1 moves down, both wrapping, so up from entry 0 goes
                // to entry 6.
                if ((input & 0x100) != 0) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = menuSize - 1;
                    }
                }

                if ((input & 1) != 0) {
                    menuIndex++;
                    if (menuIndex >= menuSize) {
                        menuIndex = 0;
                    }
                }

                // Bit 2 activates the entry. Entry 0 resumes play, or calls app.resumeGame after
                // endGame; entries 1 to 6 hand off to app screens or destroyApp.
                if ((input & 2) != 0) {
                    switch (menuIndex) {
                    case 0:
                        if (!busy) {
                            inMenu = false;
                        } else {
                            app.resumeGame();
                        }
                        break;
                    case 1:
                        app.showHelp(1);
                        break;

                    case 2:
                        app.showInfo(1);
                        break;

                    case 3:
                        app.showHighScores(1);
                        break;

                    case 4:
                        app.showCheatForm();
                        break;

                    case 5:
                        app.showAbout(1);
                        break;

                    case 6:
                        app.destroyApp(false);
                        break;
                    }
                }
                canvas.repaint();
                canvas.serviceRepaints();
                try {
                    Thread.sleep(frameDelay);
                } catch (Throwable _ex) {
                }
            } else {
                try {
                    Thread.sleep(300L);
                } catch (Throwable _ex) {
                }
            }
        }
    }

    /**
     * Handles one play frame of input and player movement. Key actions such as firing and cycling
     * run first; then, if keyState holds a bit outside the play set, it returns true before any
     * cooldown or movement. Otherwise it counts cooldowns down, steps the state switch, handles a
     * slot launch and a jump, and returns false. keyState is only read here, not cleared.
     */
    private boolean processInput() {
        boolean dropPressed = false;
        boolean jumpRequested = false;

        int input;
        // Bits 0x40, 0x80, 0x100 and 1 rebuild leftHeld, rightHeld, upHeld and downHeld from
        // scratch on every frame.
        if (((input = canvas.keyState) & 0x40) != 0) {
            leftHeld = true;
        } else {
            leftHeld = false;
        }

        if ((input & 0x80) != 0) {
            rightHeld = true;
        } else {
            rightHeld = false;
        }

        if ((input & 0x100) != 0) {
            upHeld = true;
        } else {
            upHeld = false;
        }

        if ((input & 1) != 0) {
            downHeld = true;
        } else {
            downHeld = false;
        }

        // Bit 2 launches a slot and bit 0x10 asks for a jump; both are acted on after the state
        // switch.
        if ((input & 2) != 0) {
            dropPressed = true;
        }

        // Bit 4 moves to the next weapon that has rounds, at most once every 4 frames.
        if ((input & 4) != 0 && shieldCooldown < 1) {
            cycleWeapon(true);
            shieldCooldown = 4;
        }

        if ((input & 0x10) != 0) {
            jumpRequested = true;
        }

        // Bit 0x200 cycles selectedIndex through 0 to 3, at most once every 2 frames.
        if ((input & 0x200) != 0 && jumpCooldown < 1) {
            selectedIndex++;
            jumpCooldown = 2;
            if (selectedIndex > 3) {
                selectedIndex = 0;
            }
        }

        // Bit 8 fires the current weapon if it has rounds and the last effect has ended. Each shot
        // uses one round and moves to another weapon only if this one is now empty.
        if ((input & 8) != 0 && ammo[weaponIndex] > 0 && weaponCooldown < 1) {
            switch (weaponIndex) {
            case 0:
                weaponCooldown = 60;
                lastWeapon = weaponIndex;
                ammo[weaponIndex]--;
                cycleWeapon(false);
                break;

            case 1:
                weaponCooldown = 60;
                lastWeapon = weaponIndex;
                ammo[weaponIndex]--;
                cycleWeapon(false);
                break;

            case 2:
                weaponCooldown = 60;
                lastWeapon = weaponIndex;
                ammo[weaponIndex]--;
                cycleWeapon(false);
                break;

            // Weapon 3 is spent only while energy is below the cap, and it adds 10, clamped: with
            // a cap of 60, energy 55 becomes 60, with a 10-frame cooldown. At full energy nothing
            // is used.
            case 3:
                if (energy < speedTable[difficulty]) {
                    weaponCooldown = 10;
                    lastWeapon = weaponIndex;
                    ammo[weaponIndex]--;
                    cycleWeapon(false);
                    energy += 10;
                    if (energy > speedTable[difficulty]) {
                        energy = speedTable[difficulty];
                    }
                }
                break;

            case 4:
                weaponCooldown = 60;
                lastWeapon = weaponIndex;
                ammo[weaponIndex]--;
                cycleWeapon(false);
                break;

            case 5:
                weaponCooldown = 60;
                lastWeapon = weaponIndex;
                ammo[weaponIndex]--;
                cycleWeapon(false);
                break;
            }
        }

        // Bit 0x20 records the current facing and opens the menu. It is outside the mask below, so
        // the method also returns true.
        if ((input & 0x20) != 0) {
            renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
            inMenu = true;
        }

        // any key not handled above (0x20 included) opens the menu
        input = input & ~2 & ~0x40 & ~0x80 & ~0x100 & ~1 & ~4 & ~8 & ~0x10 & ~0x200;

        if (input != 0) {
            return true;
        } else {
            // Cooldowns fall by one per play frame only, not while the menu is open or on a frame
            // that returns true.
            if (weaponCooldown > 0) {
                weaponCooldown--;
            }
            if (shieldCooldown > 0) {
                shieldCooldown--;
            }
            if (jumpCooldown > 0) {
                jumpCooldown--;
            }

            switch (state) {
            case 0: // walking
                // Moves 10 units per frame. previousX keeps the starting x so that
                // checkPlatformCollision can see the span crossed.
                previousX = scrollX;
                if (leftHeld) {
                    scrollX -= 10;
                } else if (rightHeld) {
                    scrollX += 10;
                } 

                // Wraps around the strip. At stage 3, with a limit of 1320, 5 - 10 = -5 becomes
                // 1315, and 1315 + 10 = 1325 becomes 5.
                if (scrollX < 0) {
                    scrollX = scrollLimits[stage] + scrollX;
                }

                if (scrollX >= scrollLimits[stage]) {
                    scrollX = scrollX % scrollLimits[stage];
                }
                // checkTriggers may start a climb, drop, ladder, switch or exit, and
                // checkHazards(0) may start a fall. Collision and facing apply only if neither
                // changed state, so a targetX set by a trigger is not overwritten.
                checkTriggers();
                checkHazards(0);

                if (state == 0) {
                    checkPlatformCollision();
                    renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                }
                break;

            case 1: // dropping down
                // Twenty frames of -12 lower the player by 240, for example from 255 after state
                // 13 down to 15; state 14 then removes the last 15.
                timer++;
                playerY -= 12;
                if (20 <= timer) {
                    timer = 0;
                    state = 14;
                }
                break;

            // Slope movement. For a wall entered at level 0 with targetY 1000, state 11 lifts
            // playerY to 30 and then to 36 at x 1006, this state runs x up to 1240 while y rises
            // to 270, and state 12 brings it down 30 to 240.
            case 2: // descending left
                // Keys only steer along the slope, 6 units on each axis: left or down goes down
                // and left, right or up goes up and right, and with no key the player stays put.
                // The held flags are then forced so that the renderer faces along the slope.
                if (leftHeld || downHeld) {
                    playerY -= 6;
                    scrollX -= 6;

                    leftHeld = true;
                    downHeld = false;
                } else if (rightHeld || upHeld) {
                    playerY += 6;
                    scrollX += 6;

                    rightHeld = true;
                    upHeld = false;
                }

                // The slope runs between boundA and targetX in either order. Reaching or passing
                // an end clamps scrollX to it and hands over to state 12.
                minBound = targetX;
                maxBound = boundA;
                if (boundA < minBound) {
                    minBound = boundA;
                    maxBound = targetX;
                }

                if (scrollX >= maxBound) {
                    state = 12;
                    scrollX = maxBound;
                } else if (scrollX <= minBound) {
                    state = 12;
                    scrollX = minBound;
                }

                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);

                break;

            // Mirror of state 2 for pit slopes: right or down goes down and right, and left or up
            // goes up and left.
            case 3: // descending right
                if (rightHeld || downHeld) {
                    playerY -= 6;
                    scrollX += 6;

                    rightHeld = true;
                    downHeld = false;
                } else if (leftHeld || upHeld) {
                    playerY += 6;
                    scrollX -= 6;

                    leftHeld = true;
                    upHeld = false;
                }

                minBound = targetX;
                maxBound = boundA;
                if (boundA < minBound) {
                    minBound = boundA;
                    maxBound = targetX;
                }

                if (scrollX >= maxBound) {
                    state = 12;
                    scrollX = maxBound;
                } else if (scrollX <= minBound) {
                    state = 12;
                    scrollX = minBound;
                }

                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);

                break;

            // The player is hidden while scrollX advances by stepSize per frame. stepCounter
            // arrives at 4 from state 9, so 12 steps run; from 1000 to a ledge end at 1600,
            // stepSize 50 covers the 600 exactly. Any remainder from the division is dropped, and
            // state 10 snaps scrollX to targetX.
            case 4: // chimney-climb
                if (stepCounter >= 16) {
                    state = 10;
                } else {
                    stepCounter++;
                    scrollX += stepSize;
                    renderer.showPlayer = false;
                }
                break;

            case 6: // level up transition
                // Frames 1 to 6 raise special_A to special_F, one per frame.
                if (animFrame < 6) {
                    animFrame++;

                    switch (animFrame) {
                    case 1:
                        canvas.special_A = true;
                        break;

                    case 2:
                        canvas.special_B = true;
                        break;

                    case 3:
                        canvas.special_C = true;
                        break;

                    case 4:
                        canvas.special_D = true;
                        break;

                    case 5:
                        canvas.special_E = true;
                        break;

                    case 6:
                        canvas.special_F = true;
                        break;
                    }
                    break;
                } else if (animFrame == 6) {
                    for (int k = 0; k < enemyMovers.length; k++) {
                        enemyMovers[k][5] = 1;
                    }

                    stage++;
                    loadLayer(world, stage);

                    slots[0][2] = 0;
                    slots[1][2] = 0;
                    slots[2][2] = 0;
                    scrollX = targetX;
                    animFrame++;
                    break;
                } else {
                    // Frames 8 to 13 lower the six flags again, and frame 14 leaves for state 16.
                    animFrame++;
                    switch (animFrame) {
                    case 8:
                        canvas.special_A = false;
                        break;

                    case 9:
                        canvas.special_B = false;
                        break;

                    case 10:
                        canvas.special_C = false;
                        break;

                    case 11:
                        canvas.special_D = false;
                        break;

                    case 12:
                        canvas.special_E = false;
                        break;

                    case 13:
                        canvas.special_F = false;
                        break;

                    case 14:
                        animFrame = 0;
                        state = 16;
                        break;
                    }
                    break;
                }
            // Same fourteen-frame sequence as state 6, but it lowers the stage and ends in state
            // 18. Every path in both cases ends with a break, so neither falls into the next case.
            case 7: // level down transition
                if (animFrame < 6) {
                    animFrame++;

                    switch (animFrame) {
                    case 1:
                        canvas.special_A = true;
                        break;

                    case 2:
                        canvas.special_B = true;
                        break;

                    case 3:
                        canvas.special_C = true;
                        break;

                    case 4:
                        canvas.special_D = true;
                        break;

                    case 5:
                        canvas.special_E = true;
                        break;

                    case 6:
                        canvas.special_F = true;
                        break;
                    }
                    break;
                } else if (animFrame == 6) {
                    for (int k = 0; k < enemyMovers.length; k++) {
                        enemyMovers[k][5] = 1;
                    }

                    stage--;
                    loadLayer(world, stage);

                    slots[0][2] = 0;
                    slots[1][2] = 0;
                    slots[2][2] = 0;
                    scrollX = targetX;
                    animFrame++;
                    break;
                } else {
                    animFrame++;
                    switch (animFrame) {
                    case 8:
                        canvas.special_A = false;
                        break;

                    case 9:
                        canvas.special_B = false;
                        break;

                    case 10:
                        canvas.special_C = false;
                        break;

                    case 11:
                        canvas.special_D = false;
                        break;

                    case 12:
                        canvas.special_E = false;
                        break;

                    case 13:
                        canvas.special_F = false;
                        break;

                    case 14:
                        animFrame = 0;
                        state = 18;
                        break;
                    }
                    break;
                }

            // Drops 48 per frame and shifts by knockback, clamped at 0. From 240, the hazard
            // check's own first drop plus four frames reach 0, since 240 - 48 * 5 = 0. Each step
            // re-checks blockers, and state 23 then holds for 15 frames.
            case 8: // falling to the floor
                if (playerY > 0) {
                    playerY -= 48;
                    scrollX += knockback;
                    if (playerY < 0) {
                        playerY = 0;
                    }
                    checkPlatformCollision();
                } else {
                    state = 23;
                    waitTimer = 0;
                }
                break;

            // Four frames rise 6 each while sliding to the ledge start; then scrollX snaps and
            // state 4 hides the player. It needs stepCounter at 0 on entry, which state 10 and
            // setupWorld provide.
            case 9: // entering chimney
                if (stepCounter < 4) {
                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }
                    playerY += 6;
                    stepCounter++;

                    upHeld = true;
                    downHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                } else {
                    scrollX = targetY;
                    state = 4;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Shows the player at targetX and lowers playerY from originX + 24 to originX while
            // stepCounter runs 16 to 20, then returns to state 0 with the counter reset.
            case 10: // exiting chimney
                if (stepCounter > 20) {
                    playerY = originX;
                    stepCounter = 0;
                    state = 0;
                } else {
                    renderer.showPlayer = true;
                    playerY = originX + (20 - stepCounter) * 6;
                    scrollX = targetX;
                    stepCounter++;

                    downHeld = true;
                    upHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Five frames rise 6 each while lining up on targetY. The sixth frame enters the slope
            // state saved in returnState with a first step whose direction depends on the starting
            // level and on wall (2) versus pit (3), and forces matching held flags.
            case 11: // stepping onto stairs
                if (jumpCounter > 4) {
                    scrollX = targetY;
                    state = returnState;

                    if (state == 3) {
                        if (lastPlayerY == 0) {
                            playerY += 6;
                            scrollX -= 6;

                            upHeld = false;
                            downHeld = false;
                            rightHeld = false;
                            leftHeld = true;
                        } else {
                            playerY -= 6;
                            scrollX += 6;

                            upHeld = false;
                            downHeld = false;
                            rightHeld = true;
                            leftHeld = false;
                        }
                    } else {
                        if (lastPlayerY == 0) {
                            playerY += 6;
                            scrollX += 6;

                            upHeld = false;
                            downHeld = false;
                            rightHeld = true;
                            leftHeld = false;
                        } else {
                            playerY -= 6;
                            scrollX -= 6;

                            upHeld = false;
                            downHeld = false;
                            rightHeld = false;
                            leftHeld = true;
                        }
                    }
                    jumpCounter = 0;
                } else {
                    playerY += 6;
                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }
                    jumpCounter++;

                    upHeld = true;
                    downHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Five frames of -6 undo the 30 that state 11 added, then movement is free again.
            case 12: // stepping off stairs
                if (jumpCounter > 4) {
                    jumpCounter = 0;
                    state = 0;
                } else {
                    playerY -= 6;
                    jumpCounter++;

                    downHeld = true;
                    upHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Five frames rise 3 each (15 in all) while lining up on targetY, then the 20-frame
            // drop of state 1 begins.
            case 13: // preparing to drop
                if (timer > 4) {
                    scrollX = targetY;
                    state = 1; // dropping down
                    timer = 0;
                } else {
                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }
                    timer++;
                    playerY += 3;

                    downHeld = false;
                    upHeld = true;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Removes the last 15 over five frames. timer is left at 5 here, and checkTriggers
            // zeroes it before the next state 13.
            case 14: // landing after the drop
                if (timer > 4) {
                    state = 0;
                } else {
                    timer++;
                    playerY -= 3;

                    downHeld = true;
                    upHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Seven frames lower the player 6 each, 42 in all, while lining up; then state 6 hides
            // the player and changes to stage + 1.
            case 15: // jumping onto ladder - left
                if (animFrame > 6) {
                    scrollX = targetY;
                    animFrame = 0;
                    state = 6; // level-up

                    renderer.showPlayer = false;
                } else {
                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }
                    animFrame++;
                    playerY -= 6;

                    downHeld = true;
                    upHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Shows the player and sets playerY to originX + 30, 24 and so on down to originX over
            // six frames.
            case 16: // leaving ladder
                if (animFrame < 6) {
                    renderer.showPlayer = true;
                    animFrame++;
                    playerY = originX + (6 - animFrame) * 6;

                    downHeld = true;
                    upHeld = false;
                    rightHeld = false;
                    leftHeld = false;
                } else {
                    animFrame = 0;
                    state = 0;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Seven frames raise the player 6 each while lining up; then state 7 hides the player
            // and changes to stage - 1.
            case 17: // jumping onto ladder - right
                if (animFrame > 6) {
                    scrollX = targetY;
                    animFrame = 0;
                    state = 7; // level-down
                    renderer.showPlayer = false;
                } else {
                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }
                    animFrame++;
                    playerY += 6;

                    downHeld = false;
                    upHeld = true;
                    rightHeld = false;
                    leftHeld = false;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // playerY climbs from originX - 30 to originX over six frames.
            case 18: // starting down ladder
                if (animFrame < 6) {
                    renderer.showPlayer = true;
                    animFrame++;
                    playerY = originX - (6 - animFrame) * 6;

                    downHeld = false;
                    upHeld = true;
                    rightHeld = false;
                    leftHeld = false;
                } else {
                    animFrame = 0;
                    state = 0;
                }
                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Applies one jumpTable row per frame and re-checks blockers after each. After the
            // 12th row, state 24 begins and bounce zones are checked with the last row's x step, 8
            // * swing, as knockback.
            case 19: // jump sequence - mid-air
                if (sequenceIndex >= jumpTable.length) {
                    // landed
                    state = 24;

                    checkHazards(jumpTable[jumpTable.length - 1][0] * swing);
                    delayTimer = 0;
                } else {
                    previousX = scrollX;
                    playerY += jumpTable[sequenceIndex][1];
                    scrollX += jumpTable[sequenceIndex][0] * swing;

                    sequenceIndex++;

                    checkPlatformCollision();
                }
                break;

            // After five more frames this flips the switch's own [4], then works through up to
            // five linked triples at columns 12, 15, 18, 21 and 24: kind (1 to 4 picks stage kind
            // - 1 of this world, and 0 skips the triple), variant (which table) and pos (the row).
            case 20: // operating a switch
                if (pauseTimer > 4) {
                    state = 22;
                    pauseTimer = 0;

                    if (sawZones[targetX][4] == 0) {
                        sawZones[targetX][4] = 1;
                    } else {
                        sawZones[targetX][4] = 0;
                    }

                    for (int k = 0; k < 5; k++) {
                        int kind = sawZones[targetX][12 + (k * 3)];
                        int variant = sawZones[targetX][12 + (k * 3) + 1];
                        int pos = sawZones[targetX][12 + (k * 3) + 2];
                        int[][] grid = null;
                        int column = -1000;

                        if (kind > 0) {
                            switch (world) {
                            case 0:
                                switch (kind) {
                                case 1:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s0w0SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s0w0PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s0w0BlockZones;
                                        break;

                                    case 6:
                                        grid = s0w0MineZones;
                                        break;

                                    case 7:
                                        grid = s0w0TurretZones;
                                        break;

                                    case 8:
                                        grid = s0w0SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s0w0SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 2:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s1w0SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s1w0PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s1w0BlockZones;
                                        break;

                                    case 6:
                                        grid = s1w0MineZones;
                                        break;

                                    case 7:
                                        grid = s1w0TurretZones;
                                        break;

                                    case 8:
                                        grid = s1w0SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s1w0SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s2w0SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s2w0PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s2w0BlockZones;
                                        break;

                                    case 6:
                                        grid = s2w0MineZones;
                                        break;

                                    case 7:
                                        grid = s2w0TurretZones;
                                        break;

                                    case 8:
                                        grid = s2w0SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s2w0SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 4:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s3w0SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s3w0PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s3w0BlockZones;
                                        break;

                                    case 6:
                                        grid = s3w0MineZones;
                                        break;

                                    case 7:
                                        grid = s3w0TurretZones;
                                        break;

                                    case 8:
                                        grid = s3w0SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s3w0SawZones;
                                        break;
                                    }
                                    break;
                                }
                                }
                                break;

                            case 1:
                                switch (kind) {
                                case 1:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s0w1SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s0w1PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s0w1BlockZones;
                                        break;

                                    case 6:
                                        grid = s0w1MineZones;
                                        break;

                                    case 7:
                                        grid = s0w1TurretZones;
                                        break;

                                    case 8:
                                        grid = s0w1SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s0w1SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 2:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s1w1SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s1w1PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s1w1BlockZones;
                                        break;

                                    case 6:
                                        grid = s1w1MineZones;
                                        break;

                                    case 7:
                                        grid = s1w1TurretZones;
                                        break;

                                    case 8:
                                        grid = s1w1SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s1w1SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s2w1SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s2w1PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s2w1BlockZones;
                                        break;

                                    case 6:
                                        grid = s2w1MineZones;
                                        break;

                                    case 7:
                                        grid = s2w1TurretZones;
                                        break;

                                    case 8:
                                        grid = s2w1SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s2w1SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 4:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s3w1SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s3w1PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s3w1BlockZones;
                                        break;

                                    case 6:
                                        grid = s3w1MineZones;
                                        break;

                                    case 7:
                                        grid = s3w1TurretZones;
                                        break;

                                    case 8:
                                        grid = s3w1SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s3w1SawZones;
                                        break;
                                    }
                                    break;
                                }
                                }
                                break;

                            case 2:
                                switch (kind) {
                                case 1:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s0w2SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s0w2PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s0w2BlockZones;
                                        break;

                                    case 6:
                                        grid = s0w2MineZones;
                                        break;

                                    case 7:
                                        grid = s0w2TurretZones;
                                        break;

                                    case 8:
                                        grid = s0w2SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s0w2SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 2:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s1w2SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s1w2PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s1w2BlockZones;
                                        break;

                                    case 6:
                                        grid = s1w2MineZones;
                                        break;

                                    case 7:
                                        grid = s1w2TurretZones;
                                        break;

                                    case 8:
                                        grid = s1w2SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s1w2SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s2w2SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s2w2PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s2w2BlockZones;
                                        break;

                                    case 6:
                                        grid = s2w2MineZones;
                                        break;

                                    case 7:
                                        grid = s2w2TurretZones;
                                        break;

                                    case 8:
                                        grid = s2w2SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s2w2SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 4:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s3w2SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s3w2PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s3w2BlockZones;
                                        break;

                                    case 6:
                                        grid = s3w2MineZones;
                                        break;

                                    case 7:
                                        grid = s3w2TurretZones;
                                        break;

                                    case 8:
                                        grid = s3w2SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s3w2SawZones;
                                        break;
                                    }
                                    break;
                                }
                                }
                                break;

                            case 3:
                                switch (kind) {
                                case 1:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s0w3SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s0w3PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s0w3BlockZones;
                                        break;

                                    case 6:
                                        grid = s0w3MineZones;
                                        break;

                                    case 7:
                                        grid = s0w3TurretZones;
                                        break;

                                    case 8:
                                        grid = s0w3SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s0w3SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 2:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s1w3SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s1w3PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s1w3BlockZones;
                                        break;

                                    case 6:
                                        grid = s1w3MineZones;
                                        break;

                                    case 7:
                                        grid = s1w3TurretZones;
                                        break;

                                    case 8:
                                        grid = s1w3SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s1w3SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s2w3SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s2w3PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s2w3BlockZones;
                                        break;

                                    case 6:
                                        grid = s2w3MineZones;
                                        break;

                                    case 7:
                                        grid = s2w3TurretZones;
                                        break;

                                    case 8:
                                        grid = s2w3SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s2w3SawZones;
                                        break;
                                    }
                                    break;
                                }
                                case 4:
                                {
                                    switch (variant) {
                                    case 0:
                                    case 2:
                                        grid = s3w3SpikeZones;
                                        break;

                                    case 1:
                                    case 3:
                                        grid = s3w3PlatformZones;
                                        break;

                                    case 4:
                                    case 5:
                                        grid = s3w3BlockZones;
                                        break;

                                    case 6:
                                        grid = s3w3MineZones;
                                        break;

                                    case 7:
                                        grid = s3w3TurretZones;
                                        break;

                                    case 8:
                                        grid = s3w3SpringZones;
                                        break;

                                    case 9:
                                    case 10:
                                        grid = s3w3SawZones;
                                        break;
                                    }
                                    break;
                                }
                                }
                                break;
                            }

                            // The variant also picks the column flipped between 0 and 1: 11 for
                            // variants 0, 1 and 9; 10 for 2, 3 and 10; 7 and 6 for blocker
                            // variants 4 and 5; mine [3] for 6, which also sets the mine's phase
                            // [2] to 7; turret [4] for 7; and spring [8] for 8. For example, kind
                            // 2, variant 5, pos 3 in world 1 flips s1w1BlockZones[3][6].
                            switch (variant) {
                            case 0:
                            case 1:
                            case 9:
                                column = 11;
                                break;

                            case 2:
                            case 3:
                            case 10:
                                column = 10;
                                break;

                            case 4:
                                column = 7;
                                break;

                            case 5:
                                column = 6;
                                break;

                            case 6:
                                column = 3;
                                grid[pos][2] = 7;
                                break;

                            case 7:
                                column = 4;
                                break;

                            case 8:
                                column = 8;
                                break;
                            }

                            // Data rule: whenever kind is above 0, kind must be 1 to 4 and variant
                            // 0 to 10, because grid and column come only from those cases.
                            if (grid[pos][column] == 0) {
                                grid[pos][column] = 1;
                            } else {
                                grid[pos][column] = 0;
                            }
                        }
                    }
                } else {
                    pauseTimer++;
                }

                // The facing stays up for the whole switch sequence.
                downHeld = false;
                upHeld = true;
                rightHeld = false;
                leftHeld = false;

                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Five frames rise 4 each while lining up on the switch's x, then state 20 begins.
            case 21: // reaching for a switch
                if (pauseTimer > 4) {
                    state = 20;
                    pauseTimer = 0;
                    scrollX = targetY;
                } else {
                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }
                    pauseTimer++;
                    playerY += 4;
                }

                downHeld = false;
                upHeld = true;
                rightHeld = false;
                leftHeld = false;

                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Five frames of -4 undo the 20 that state 21 added, then movement is free again.
            case 22: // returning from a switch
                if (pauseTimer > 4) {
                    state = 0;
                    pauseTimer = 0;
                } else {
                    pauseTimer++;
                    playerY -= 4;
                }

                downHeld = true;
                upHeld = false;
                rightHeld = false;
                leftHeld = false;

                renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                break;

            // Holds for 15 frames, while waitTimer runs 0 to 14, before movement returns.
            case 23: // delay after falling
                if (waitTimer >= 14) {
                    state = 0;
                } else {
                    waitTimer++;
                }
                break;

            // Holds for five frames after landing, then returns to state 0 with
            // renderer.spriteStep set to 6.
            case 24: // post jump delay
                if (delayTimer >= 4) {
                    state = 0;
                    renderer.spriteStep = 6;
                } else {
                    delayTimer++;
                }
                break;

            // Waits five frames after a launch from state 0, 2 or 3, then resumes the interrupted
            // state. If no key is held, it picks a facing from renderer.direction: 0, 2, 4 and 6
            // count as left and the rest as right, the same split that placeSlot uses.
            case 25: // post slot release delay
                if (settleTimer > 4) {
                    state = returnState;
                    if (!(leftHeld | rightHeld | upHeld | downHeld)) {
                        if (renderer.direction == 2 || renderer.direction == 6 || renderer.direction == 4 || renderer.direction == 0) {
                            leftHeld = true;
                        } else {
                            rightHeld = true;
                        }
                    }
                    renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                } else {
                    settleTimer++;
                }
                break;

            // Two halves. From checkTriggers, with levelEndTimer 0, frames 1 to 6 raise the six
            // special flags, rise 6 each and slide to the exit x, and at 6 enterWorld(world + 1)
            // sets levelEndTimer to 7. From then on nothing happens while show_sd, show_map or
            // show_invSatMail is set; after that, frames 8 to 13 lower the flags and 14 returns to
            // state 0.
            case 26: // entering or leaving the world
                if (levelEndTimer < 6) {
                    levelEndTimer++;

                    switch (levelEndTimer) {
                    case 1:
                        canvas.special_A = true;
                        break;

                    case 2:
                        canvas.special_B = true;
                        break;

                    case 3:
                        canvas.special_C = true;
                        break;

                    case 4:
                        canvas.special_D = true;
                        break;

                    case 5:
                        canvas.special_E = true;
                        break;

                    case 6:
                        canvas.special_F = true;
                        break;
                    }

                    playerY += 6;

                    if (scrollX - targetY > 4) {
                        scrollX -= 4;
                    } else if (targetY - scrollX > 4) {
                        scrollX += 4;
                    } else {
                        scrollX = targetY;
                    }

                    downHeld = false;
                    upHeld = true;
                    rightHeld = false;
                    leftHeld = false;

                    renderer.setDirection(leftHeld, rightHeld, upHeld, downHeld);
                    break;
                } else if (levelEndTimer == 6) {
                    // Runs setupWorld on this loop thread; start() finds the thread alive, so the
                    // loop simply continues with the new world.
                    enterWorld(world + 1);
                } else if (!(canvas.show_sd | canvas.show_map | canvas.show_invSatMail)) {
                    levelEndTimer++;
                    switch (levelEndTimer) {
                    case 8:
                        canvas.special_A = false;
                        break;

                    case 9:
                        canvas.special_B = false;
                        break;

                    case 10:
                        canvas.special_C = false;
                        break;

                    case 11:
                        canvas.special_D = false;
                        break;

                    case 12:
                        canvas.special_E = false;
                        break;

                    case 13:
                        canvas.special_F = false;
                        break;

                    case 14:
                        levelEndTimer = 0;
                        state = 0;
                        break;
                    }
                }
                break;
            }

            // Launches are allowed on foot, on a slope, while falling and in the second half of a
            // jump, from row 7 onward. Only launches from states 0, 2 and 3 pause movement through
            // state 25.
            if (dropPressed) {
                if (state == 0 || state == 3 || state == 2 || state == 8 || (state == 19 && sequenceIndex > 6)) {
                    if (state == 0 || state == 3 || state == 2) {
                        placeSlot(true);
                    } else {
                        placeSlot(false);
                    }
                }
            }

            // A jump starts only if this frame's switch left state at 0. swing comes from the
            // facing: 2, 4 and 6 jump left, 3, 5 and 7 jump right, and 0 or 1 jump straight up.
            if (jumpRequested && state == 0) {
                state = 19;
                sequenceIndex = 0;

                if (renderer.direction == 2 || renderer.direction == 6 || renderer.direction == 4) {
                    swing = -1;
                } else if (renderer.direction == 3 || renderer.direction == 7 || renderer.direction == 5) {
                    swing = 1;
                } else {
                    swing = 0;
                }
            }
        }
        return false;
    }

    /**
     * Launches from the first free slot, but only when every busy slot is past age 10, which
     * spaces launches about ten frames apart. With ages 15, 0 and 12, slot 1 is used; with ages
     * 15, 0 and 3, nothing launches.
     */
    private void placeSlot(boolean fromState) {
        if ((slots[0][2] > 10 || slots[0][2] == 0) && (slots[1][2] > 10 || slots[1][2] == 0) && (slots[2][2] > 10 || slots[2][2] == 0)) {
            int slotNum = 3;
            if (slots[0][2] == 0) {
                slotNum = 0;
            } else if (slots[1][2] == 0) {
                slotNum = 1;
            } else if (slots[2][2] == 0) {
                slotNum = 2;
            }
            if (slotNum < 3) {
                slots[slotNum][2] = 1;
                // [4] starts equal to [0], and [5] and [6] start 15 to either side until moveSlots
                // sets them from sprite bounds. [7] = playerY + 75 places the slot in the height
                // band that attackers and shooters test.
                slots[slotNum][0] = scrollX;
                slots[slotNum][4] = scrollX;
                slots[slotNum][1] = playerY;
                slots[slotNum][5] = slots[slotNum][0] + 15;
                slots[slotNum][6] = slots[slotNum][0] - 15;
                slots[slotNum][7] = playerY + 75;

                // Facings 0, 2, 4 and 6 launch to the left (-1), and the rest launch to the right.
                if (renderer.direction == 2 || renderer.direction == 6 || renderer.direction == 4 || renderer.direction == 0) {
                    slots[slotNum][3] = -1;
                } else {
                    slots[slotNum][3] = 1;
                }

                // A launch from walking or a slope pauses in state 25 and resumes afterwards;
                // settleTimer restarts in either case.
                if (fromState) {
                    returnState = state;
                    state = 25;
                }
                settleTimer = 0;
            }
        }
    }

    /**
     * Moves each busy slot 20 units per frame in its direction, keeping the previous x in [4] so
     * hit tests can check both ends. A slot makes 20 moves, 400 units, and is freed on the pass
     * after its age reaches 21.
     */
    private void moveSlots() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][2] != 0) {
                if (slots[i][2] > 20) {
                    slots[i][2] = 0;
                } else {
                    slots[i][4] = slots[i][0];
                    slots[i][0] += slots[i][3] * 20;

                    // Bounds are the new x plus columns 4 and 5 of renderer.spriteBounds[30].
                    slots[i][5] = slots[i][0] + renderer.spriteBounds[30][4];
                    slots[i][6] = slots[i][0] + renderer.spriteBounds[30][5];

                    slots[i][2]++;
                }
            }
        }
    }

    /**
     * Moves live movers, those with [3] above 0, by mode [5]: -1 and 1 patrol 6 units per frame
     * between [0] and [1] and turn at either end, 0 pauses and 2 is contact. A patrol leg lasts 16
     * frames, followed by a 16-frame pause, after which the mover resumes the direction saved in
     * [9]. Chase rules may then override the mode, and finally slots within reach are used up and
     * may hurt the mover.
     */
    private void updateMovers() {
        for (int i = 0; i < enemyMovers.length; i++) {
            if (enemyMovers[i][3] > 0) {
                switch (enemyMovers[i][5]) {
                case -1:
                    enemyMovers[i][4] -= 6;
                    enemyMovers[i][6]++;

                    // Values of 100 or more in [6] mark a chase; the < 100 tests keep that mark
                    // when a leg ends.
                    if (enemyMovers[i][6] > 15) {
                        enemyMovers[i][5] = 0;
                        if (enemyMovers[i][6] < 100) {
                            enemyMovers[i][6] = 0;
                        }
                        enemyMovers[i][9] = -1;
                    }

                    if (enemyMovers[i][4] < enemyMovers[i][0]) {
                        enemyMovers[i][4] = enemyMovers[i][0];
                        enemyMovers[i][5] = 1;
                        if (enemyMovers[i][6] < 100) {
                            enemyMovers[i][6] = 0;
                        }
                    }

                    // [7] and [8] are hit bounds 30 to either side of x.
                    enemyMovers[i][7] = enemyMovers[i][4] - 30;
                    enemyMovers[i][8] = enemyMovers[i][4] + 30;
                    break;

                case 0:
                    enemyMovers[i][6]++;
                    if (enemyMovers[i][6] > 15) {
                        enemyMovers[i][6] = 0;
                        enemyMovers[i][5] = enemyMovers[i][9];
                        // A saved direction of 0 would leave the mover standing, so it becomes 1.
                        if (enemyMovers[i][5] == 0) {
                            enemyMovers[i][5] = 1;
                        }
                    }
                    break;

                case 1:
                    enemyMovers[i][4] += 6;
                    enemyMovers[i][6]++;

                    if (enemyMovers[i][6] > 15) {
                        enemyMovers[i][5] = 0;
                        if (enemyMovers[i][6] < 100) {
                            enemyMovers[i][6] = 0;
                        }
                        enemyMovers[i][9] = 1;
                    }

                    if (enemyMovers[i][4] > enemyMovers[i][1]) {
                        enemyMovers[i][4] = enemyMovers[i][1];
                        enemyMovers[i][5] = -1;
                        if (enemyMovers[i][6] < 100) {
                            enemyMovers[i][6] = 0;
                        }
                    }

                    enemyMovers[i][7] = enemyMovers[i][4] - 30;
                    enemyMovers[i][8] = enemyMovers[i][4] + 30;
                    break;

                // Contact costs 1 energy per frame unless weapon 4 is active or invincible is on.
                // Contact ends when the player is 60 or more away vertically, 40 or more
                // horizontally, or in state 4; the mover then heads opposite to its saved
                // direction.
                case 2:
                    enemyMovers[i][6]++;
                    if (weaponCooldown > 0 && lastWeapon == 4) {
                        // weapon 4 protects against damage
                    } else if (invincible) {
                        // invincible
                    } else {
                        energy--;
                    }
                    if (Math.abs(enemyMovers[i][2] - playerY) < 60 && Math.abs(enemyMovers[i][4] - scrollX) < 40 && state != 4) {
                        // still in contact with the player
                    } else {
                        enemyMovers[i][5] = -enemyMovers[i][9];
                        if (enemyMovers[i][5] == 0) {
                            enemyMovers[i][5] = 1;
                        }
                    }
                    break;
                }

                if (weaponCooldown > 0 && lastWeapon == 5) {
                    // weapon 5 stops enemies from chasing
                } else {
                    // Within 80 vertically and 240 horizontally the mover chases. Within 40 it
                    // enters contact, saving its mode in [9] only on entry; otherwise it heads
                    // toward scrollX with [6] raised to at least 100. While chasing, [6] is over
                    // 15, so the patrol case switches to mode 0 every frame and this block sets
                    // the direction again, which keeps the mover moving 6 units per frame.
                    if (Math.abs(enemyMovers[i][2] - playerY) < 80 && Math.abs(enemyMovers[i][4] - scrollX) < 240) {
                        if (Math.abs(enemyMovers[i][4] - scrollX) < 40) {
                            if (enemyMovers[i][5] != 2) {
                                enemyMovers[i][9] = enemyMovers[i][5];
                            }
                            enemyMovers[i][5] = 2;
                        } else {
                            if (enemyMovers[i][4] < scrollX) {
                                enemyMovers[i][5] = 1;
                                if (enemyMovers[i][6] < 100) {
                                    enemyMovers[i][6] = 100;
                                }
                            } else {
                                enemyMovers[i][5] = -1;
                                if (enemyMovers[i][6] < 100) {
                                    enemyMovers[i][6] = 100;
                                }
                            }
                        }
                    } else {
                        // Out of range the chase mark is stripped, so 104 becomes 4 and the normal
                        // patrol count resumes.
                        if (enemyMovers[i][6] > 100) {
                            enemyMovers[i][6] = enemyMovers[i][6] % 100;
                        }
                    }
                }

                // A slot hits when its y is within 60 and its x within 30 of the mover, and each
                // hit frees the slot. With shieldOn the mover dies at once.
                if (shieldOn) {
                    if (slots[0][2] > 0 && Math.abs(slots[0][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[0][0] - enemyMovers[i][4]) <= 30) {
                        slots[0][2] = 0;
                        enemyMovers[i][3] = 0;
                    }
                    if (slots[1][2] > 0 && Math.abs(slots[1][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[1][0] - enemyMovers[i][4]) <= 30) {
                        slots[1][2] = 0;
                        enemyMovers[i][3] = 0;
                    }
                    if (slots[2][2] > 0 && Math.abs(slots[2][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[2][0] - enemyMovers[i][4]) <= 30) {
                        slots[2][2] = 0;
                        enemyMovers[i][3] = 0;
                    }
                } else {
                    // Without the shield, a slot hurts a moving mover only when it was launched
                    // the same way the mover travels (mode 1 with slot direction 1, for example),
                    // hurts a paused mover from either side, and is absorbed without harm during
                    // contact.
                    switch (enemyMovers[i][5]) {
                    case -1:
                        if (slots[0][2] > 0 && Math.abs(slots[0][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[0][0] - enemyMovers[i][4]) <= 30) {
                            slots[0][2] = 0;
                            if (slots[0][3] == -1) {
                                enemyMovers[i][3]--;
                            }
                        }
                        if (slots[1][2] > 0 && Math.abs(slots[1][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[1][0] - enemyMovers[i][4]) <= 30) {
                            slots[1][2] = 0;
                            if (slots[1][3] == -1) {
                                enemyMovers[i][3]--;
                            }
                        }
                        if (slots[2][2] > 0 && Math.abs(slots[2][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[2][0] - enemyMovers[i][4]) <= 30) {
                            slots[2][2] = 0;
                            if (slots[2][3] == -1) {
                                enemyMovers[i][3]--;
                            }
                        }
                        break;

                    case 0:
                        if (slots[0][2] > 0 && Math.abs(slots[0][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[0][0] - enemyMovers[i][4]) <= 30) {
                            slots[0][2] = 0;
                            enemyMovers[i][3]--;
                        }
                        if (slots[1][2] > 0 && Math.abs(slots[1][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[1][0] - enemyMovers[i][4]) <= 30) {
                            slots[1][2] = 0;
                            enemyMovers[i][3]--;
                        }
                        if (slots[2][2] > 0 && Math.abs(slots[2][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[2][0] - enemyMovers[i][4]) <= 30) {
                            slots[2][2] = 0;
                            enemyMovers[i][3]--;
                        }
                        break;

                    case 1:
                        if (slots[0][2] > 0 && Math.abs(slots[0][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[0][0] - enemyMovers[i][4]) <= 30) {
                            slots[0][2] = 0;
                            if (slots[0][3] == 1) {
                                enemyMovers[i][3]--;
                            }
                        }
                        if (slots[1][2] > 0 && Math.abs(slots[1][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[1][0] - enemyMovers[i][4]) <= 30) {
                            slots[1][2] = 0;
                            if (slots[1][3] == 1) {
                                enemyMovers[i][3]--;
                            }
                        }
                        if (slots[2][2] > 0 && Math.abs(slots[2][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[2][0] - enemyMovers[i][4]) <= 30) {
                            slots[2][2] = 0;
                            if (slots[2][3] == 1) {
                                enemyMovers[i][3]--;
                            }
                        }
                        break;

                    case 2:
                        if (slots[0][2] > 0 && Math.abs(slots[0][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[0][0] - enemyMovers[i][4]) <= 30) {
                            slots[0][2] = 0;
                        }
                        if (slots[1][2] > 0 && Math.abs(slots[1][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[1][0] - enemyMovers[i][4]) <= 30) {
                            slots[1][2] = 0;
                        }
                        if (slots[2][2] > 0 && Math.abs(slots[2][1] - enemyMovers[i][2]) <= 60 && Math.abs(slots[2][0] - enemyMovers[i][4]) <= 30) {
                            slots[2][2] = 0;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Drifts the shared cloud offset, then handles each live attacker, one with [2] at 0 or more.
     * It either counts down its hit pause [4], or animates, tests slot hits, advances its fire
     * timer, links itself to a random zone when the timer passes [3], and moves to its base
     * position plus drift.
     */
    private void updateAttackers() {
        cloudOffsetX += cloudStepX;
        cloudOffsetY += cloudStepY;

        if (cloudOffsetX >= 60) {
            cloudOffsetX = 60;
            // nextInt() % 6 lies in -5 to 5, so adding 4 gives -1 to 9 and the absolute value
            // gives a step of 0 to 9. A step of 0 leaves the offset at the edge, and a new step is
            // drawn on the next frame.
            cloudStepX = -Math.abs((random.nextInt() % 6) + 4);
        } else if (cloudOffsetX <= 0) {
            cloudOffsetX = 0;
            cloudStepX = Math.abs((random.nextInt() % 6) + 4);
        }

        if (cloudOffsetY >= 60) {
            cloudOffsetY = 60;
            cloudStepY = -Math.abs((random.nextInt() % 6) + 4);
        } else if (cloudOffsetY <= 0) {
            cloudOffsetY = 0;
            cloudStepY = Math.abs((random.nextInt() % 6) + 4);
        }

        for (int i = 0; i < attackers.length; i++) {
            if (attackers[i][2] >= 0) {
                if (attackers[i][4] > 0) {
                    attackers[i][4]--;
                } else {
                    // Frame [21] counts 0 to 3 and wraps. Once the warning below forces it to 4,
                    // it runs 5 to 9 before wrapping at 10.
                    attackers[i][21]++;
                    if (attackers[i][21] == 4) {
                        attackers[i][21] = 0;
                    }
                    if (attackers[i][21] == 10) {
                        attackers[i][21] = 0;
                    }

                    // The vertical band reaches 40 to either side of [10], which is y + 120, and
                    // is tested against slot [7]; horizontally, the slot's previous x in [4] must
                    // be within 30 of the attacker.
                    int rangeMax = attackers[i][10] + 40;
                    int rangeMin = attackers[i][10] - 40;

                    if (slots[0][2] > 0 && slots[0][7] > rangeMin && slots[0][7] < rangeMax && Math.abs(slots[0][4] - attackers[i][6]) <= 30) {
                        slots[0][2] = 0;
                        // A hit frees the slot and pauses the attacker for [2] frames. The
                        // attacker is removed only with shieldOn, or with an extraLives point and
                        // selectedIndex bit 0x2; removal sets [2] to -1 and undoes its zone links.
                        attackers[i][4] = attackers[i][2];
                        if ((extraLives > 0 && (selectedIndex & 0x2) != 0) || shieldOn) {
                            if (!shieldOn) {
                                extraLives--;
                            }
                            attackers[i][2] = -1;
                            releaseAttacker(i);
                        }
                    }
                    if (slots[1][2] > 0 && slots[1][7] > rangeMin && slots[1][7] < rangeMax && Math.abs(slots[1][4] - attackers[i][6]) <= 30) {
                        slots[1][2] = 0;
                        attackers[i][4] = attackers[i][2];
                        if ((extraLives > 0 && (selectedIndex & 0x2) != 0) || shieldOn) {
                            if (!shieldOn) {
                                extraLives--;
                            }
                            attackers[i][2] = -1;
                            releaseAttacker(i);
                        }
                    }
                    if (slots[2][2] > 0 && slots[2][7] > rangeMin && slots[2][7] < rangeMax && Math.abs(slots[2][4] - attackers[i][6]) <= 30) {
                        slots[2][2] = 0;
                        attackers[i][4] = attackers[i][2];
                        if ((extraLives > 0 && (selectedIndex & 0x2) != 0) || shieldOn) {
                            if (!shieldOn) {
                                extraLives--;
                            }
                            attackers[i][2] = -1;
                            releaseAttacker(i);
                        }
                    }

                    // The fire timer runs only while the player is within 240 horizontally, and
                    // for the last six frames before firing the frame is forced to 4.
                    if (Math.abs(scrollX - attackers[i][6]) < 240) {
                        attackers[i][5]++;
                    }

                    if (attackers[i][5] + 6 > attackers[i][3]) {
                        attackers[i][21] = 4;
                    }

                    if (attackers[i][5] > attackers[i][3]) {
                        attackers[i][5] = 0;

                        // an empty zone list passes the pick on to the next one
                        int pick;
                        int slot;
                        // pick is 0 to 9 and chooses a zone table. Falling through keeps pick
                        // equal to the table finally used, so the stored type matches it: pick 3
                        // with no turrets but some saw zones links a saw zone as type 4. With pick
                        // 9 and no ledge zones, nothing is linked.
                        switch (pick = Math.abs(random.nextInt() % 10)) {
                        case 0:
                            if (shooterZones.length > 0) {
                                slot = Math.abs(random.nextInt() % shooterZones.length);
                                // The zone's link counter rises only when tryAddAttacker found a
                                // free pair.
                                if (tryAddAttacker(i, pick, slot)) {
                                    shooterZones[slot][5]++;
                                }
                                break;
                            }
                            pick++;

                        case 1:
                            if (blockZones.length > 0) {
                                slot = Math.abs(random.nextInt() % blockZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    blockZones[slot][5]++;
                                }
                                break;
                            }
                            pick++;

                        case 2:
                            if (mineZones.length > 0) {
                                slot = Math.abs(random.nextInt() % mineZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    mineZones[slot][8]++;
                                }
                                break;
                            }
                            pick++;

                        case 3:
                            if (turretZones.length > 0) {
                                slot = Math.abs(random.nextInt() % turretZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    turretZones[slot][9]++;
                                }
                                break;
                            }
                            pick++;

                        case 4:
                            if (sawZones.length > 0) {
                                slot = Math.abs(random.nextInt() % sawZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    sawZones[slot][8]++;
                                }
                                break;
                            }
                            pick++;

                        case 5:
                            if (wallZones.length > 0) {
                                slot = Math.abs(random.nextInt() % wallZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    wallZones[slot][6]++;
                                }
                                break;
                            }
                            pick++;

                        case 6:
                            if (spikeZones.length > 0) {
                                slot = Math.abs(random.nextInt() % spikeZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    spikeZones[slot][9]++;
                                }
                                break;
                            }
                            pick++;

                        case 7:
                            if (platformZones.length > 0) {
                                slot = Math.abs(random.nextInt() % platformZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    platformZones[slot][9]++;
                                }
                                break;
                            }
                            pick++;

                        case 8:
                            if (pitZones.length > 0) {
                                slot = Math.abs(random.nextInt() % pitZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    pitZones[slot][6]++;
                                }
                                break;
                            }
                            pick++;

                        case 9:
                            if (ledgeZones.length > 0) {
                                slot = Math.abs(random.nextInt() % ledgeZones.length);
                                if (tryAddAttacker(i, pick, slot)) {
                                    ledgeZones[slot][10]++;
                                }
                            }
                            break;
                        }
                    }

                    // Position is the base plus drift, with hit bounds 30 to either side and the
                    // band centre at y + 120.
                    attackers[i][6] = attackers[i][0] + cloudOffsetX;
                    attackers[i][7] = attackers[i][1] + cloudOffsetY;

                    attackers[i][8] = attackers[i][6] - 30;
                    attackers[i][9] = attackers[i][6] + 30;
                    attackers[i][10] = attackers[i][7] + 120;
                }
            }
        }
    }

    /**
     * Stores (type, index) in the first of five pairs, at columns 11/12 through 19/20, whose type
     * is negative, and returns false when all five are taken. A negative type marks an empty pair,
     * so unused pairs must start below 0.
     */
    private boolean tryAddAttacker(int attacker, int type, int index) {
        boolean added = false;
        if (attackers[attacker][11] < 0) {
            added = true;
            attackers[attacker][11] = type;
            attackers[attacker][12] = index;
        } else if (attackers[attacker][13] < 0) {
            added = true;
            attackers[attacker][13] = type;
            attackers[attacker][14] = index;
        } else if (attackers[attacker][15] < 0) {
            added = true;
            attackers[attacker][15] = type;
            attackers[attacker][16] = index;
        } else if (attackers[attacker][17] < 0) {
            added = true;
            attackers[attacker][17] = type;
            attackers[attacker][18] = index;
        } else if (attackers[attacker][19] < 0) {
            added = true;
            attackers[attacker][19] = type;
            attackers[attacker][20] = index;
        }
        return added;
    }

    /**
     * Undoes every link the attacker holds by decrementing the matching zone counter, using the
     * same type-to-table and column mapping as updateAttackers. The pairs themselves stay in
     * place; the attacker is skipped afterwards because its [2] is -1.
     */
    private void releaseAttacker(int attacker) {
        for (int slot = 11; slot < 20; slot += 2) {
            int type;
            if ((type = attackers[attacker][slot]) > -1) {
                switch (type) {
                case 0:
                    shooterZones[attackers[attacker][slot + 1]][5]--;
                    break;

                case 1:
                    blockZones[attackers[attacker][slot + 1]][5]--;
                    break;

                case 2:
                    mineZones[attackers[attacker][slot + 1]][8]--;
                    break;

                case 3:
                    turretZones[attackers[attacker][slot + 1]][9]--;
                    break;

                case 4:
                    sawZones[attackers[attacker][slot + 1]][8]--;
                    break;

                case 5:
                    wallZones[attackers[attacker][slot + 1]][6]--;
                    break;

                case 6:
                    spikeZones[attackers[attacker][slot + 1]][9]--;
                    break;

                case 7:
                    platformZones[attackers[attacker][slot + 1]][9]--;
                    break;

                case 8:
                    pitZones[attackers[attacker][slot + 1]][6]--;
                    break;

                case 9:
                    ledgeZones[attackers[attacker][slot + 1]][10]--;
                    break;
                }
            }
        }
    }

    /**
     * Follows the same drift, hit and timer pattern as updateAttackers, using the bird offset and
     * frame [26]. A removal spends a shieldCharges point under selectedIndex bit 0x1 and has no
     * zone links to undo.
     */
    private void updateShooters() {
        birdOffsetX += birdStepX;
        birdOffsetY += birdStepY;

        if (birdOffsetX >= 60) {
            birdOffsetX = 60;
            birdStepX = -Math.abs((random.nextInt() % 6) + 4);
        } else if (birdOffsetX <= 0) {
            birdOffsetX = 0;
            birdStepX = Math.abs((random.nextInt() % 6) + 4);
        }

        if (birdOffsetY >= 60) {
            birdOffsetY = 60;
            birdStepY = -Math.abs((random.nextInt() % 6) + 4);
        } else if (birdOffsetY <= 0) {
            birdOffsetY = 0;
            birdStepY = Math.abs((random.nextInt() % 6) + 4);
        }

        for (int i = 0; i < shooters.length; i++) {
            if (shooters[i][2] >= 0) {
                if (shooters[i][4] > 0) {
                    shooters[i][4]--;
                } else {
                    shooters[i][26]++;
                    if (shooters[i][26] == 4) {
                        shooters[i][26] = 0;
                    }
                    if (shooters[i][26] == 10) {
                        shooters[i][26] = 0;
                    }

                    int rangeMax = shooters[i][10] + 40;
                    int rangeMin = shooters[i][10] - 40;

                    if (slots[0][2] > 0 && slots[0][7] > rangeMin && slots[0][7] < rangeMax && Math.abs(slots[0][4] - shooters[i][6]) <= 30) {
                        slots[0][2] = 0;
                        shooters[i][4] = shooters[i][2];
                        if ((shieldCharges > 0 && (selectedIndex & 0x1) != 0) || shieldOn) {
                            if (!shieldOn) {
                                shieldCharges--;
                            }
                            shooters[i][2] = -1;
                        }
                    }
                    if (slots[1][2] > 0 && slots[1][7] > rangeMin && slots[1][7] < rangeMax && Math.abs(slots[1][4] - shooters[i][6]) <= 30) {
                        slots[1][2] = 0;
                        shooters[i][4] = shooters[i][2];
                        if ((shieldCharges > 0 && (selectedIndex & 0x1) != 0) || shieldOn) {
                            if (!shieldOn) {
                                shieldCharges--;
                            }
                            shooters[i][2] = -1;
                        }
                    }
                    if (slots[2][2] > 0 && slots[2][7] > rangeMin && slots[2][7] < rangeMax && Math.abs(slots[2][4] - shooters[i][6]) <= 30) {
                        slots[2][2] = 0;
                        shooters[i][4] = shooters[i][2];
                        if ((shieldCharges > 0 && (selectedIndex & 0x1) != 0) || shieldOn) {
                            if (!shieldOn) {
                                shieldCharges--;
                            }
                            shooters[i][2] = -1;
                        }
                    }

                    if (Math.abs(scrollX - shooters[i][6]) < 240) {
                        shooters[i][5]++;
                    }

                    if (shooters[i][5] + 6 > shooters[i][3]) {
                        shooters[i][26] = 4;
                    }

                    if (shooters[i][5] > shooters[i][3]) {
                        shooters[i][5] = 0;
                        // On firing it queues a spawn: type 5 to 8, x anywhere from 0 to the
                        // stage's scrollLimits - 1, and a delay of 20 or 260 (0 or 1 times 240,
                        // plus 20).
                        trySpawnShooter(i, Math.abs((random.nextInt() % 4)) + 5, Math.abs(random.nextInt() % (stageLengths[stage] * 60)),
                                Math.abs((random.nextInt() % 2)) * 4 * 60 + 20);
                    }

                    shooters[i][6] = shooters[i][0] + birdOffsetX;
                    shooters[i][7] = shooters[i][1] + birdOffsetY;

                    shooters[i][8] = shooters[i][6] - 30;
                    shooters[i][9] = shooters[i][6] + 30;
                    shooters[i][10] = shooters[i][7] + 120;
                }
            }
        }
    }

    /**
     * Writes (type, x, delay) into the first of five triples, at columns 11 to 25, whose type is
     * negative. It returns false and stores nothing when all five are taken.
     */
    private boolean trySpawnShooter(int shooter, int type, int x, int delay) {
        boolean added = false;
        if (shooters[shooter][11] < 0) {
            added = true;
            shooters[shooter][11] = type;
            shooters[shooter][12] = x;
            shooters[shooter][13] = delay;
        } else if (shooters[shooter][14] < 0) {
            added = true;
            shooters[shooter][14] = type;
            shooters[shooter][15] = x;
            shooters[shooter][16] = delay;
        } else if (shooters[shooter][17] < 0) {
            added = true;
            shooters[shooter][17] = type;
            shooters[shooter][18] = x;
            shooters[shooter][19] = delay;
        } else if (shooters[shooter][20] < 0) {
            added = true;
            shooters[shooter][20] = type;
            shooters[shooter][21] = x;
            shooters[shooter][22] = delay;
        } else if (shooters[shooter][23] < 0) {
            added = true;
            shooters[shooter][23] = type;
            shooters[shooter][24] = x;
            shooters[shooter][25] = delay;
        }


        return added;
    }

    /**
     * Called only from walking. Tests, in order, the world exit, walls, pits, shooter zones,
     * ledges, platforms, spikes and saws. Each match after the exit sets up its state and returns
     * at once, so earlier tables take priority.
     */
    public final void checkTriggers() {
        // The exit needs up held, the exit stage and level, no type 6 pickups left, and scrollX
        // within 20 of the exit x. It does not return, so a later table can still replace state 26
        // in the same call.
        if (upHeld && stage == worldData[world][3] && playerY == worldData[world][5] && 1 > worldData[world][6]
                && scrollX > worldData[world][4] - 21 && scrollX < worldData[world][4] + 21) {
            state = 26;
            levelEndTimer = 0;
            targetY = worldData[world][4];
        }
        if (upHeld || downHeld) {
            for (int i = 0; i < wallZones.length; i++) {
                // Level [3] must be the current level. From level 0 only up triggers, and from 240
                // either key does; the x bounds are exclusive.
                if (playerY == wallZones[i][3] && scrollX > wallZones[i][0] && scrollX < wallZones[i][1] && ((playerY == 0 && upHeld) || playerY == 240)) {
                    targetY = wallZones[i][2];

                    returnState = 2;
                    state = 11;
                    jumpCounter = 0;

                    // From level 0 the slope climbs toward targetY + 240 and settles at 240; from
                    // 240 it heads toward targetY - 240 and settles at 0.
                    if (playerY == 0) {
                        originX = 240;
                        targetX = targetY + 240;
                    } else {
                        originX = 0;
                        targetX = targetY - 240;
                    }

                    boundA = targetY;
                    lastPlayerY = playerY;
                    return;
                }
            }
        }
        if (upHeld || downHeld) {
            for (int i = 0; i < pitZones.length; i++) {
                if (playerY == pitZones[i][3] && scrollX > pitZones[i][0] && scrollX < pitZones[i][1] && ((playerY == 0 && upHeld) || playerY == 240)) {
                    targetY = pitZones[i][2];

                    returnState = 3;
                    state = 11;
                    jumpCounter = 0;

                    // Pits run the other way: from level 0 toward targetY - 240, and from 240
                    // toward targetY + 240.
                    if (playerY == 0) {
                        originX = 240;
                        targetX = targetY - 240;
                    } else {
                        originX = 0;
                        targetX = targetY + 240;
                    }

                    boundA = targetY;
                    lastPlayerY = playerY;
                    return;
                }
            }
        }

        // Shooter zones work only from level 240, with either key, and start the 240-unit drop
        // through states 13, 1 and 14.
        if (playerY == 240 && (upHeld || downHeld)) {
            for (int i = 0; i < shooterZones.length; i++) {
                if (scrollX > shooterZones[i][0] && scrollX < shooterZones[i][1]) {
                    targetY = shooterZones[i][2];
                    state = 13;
                    timer = 0;
                    return;
                }
            }
        }

        if (upHeld || downHeld) {
            for (int i = 0; i < ledgeZones.length; i++) {
                // From level 0 with up held, a ledge carries the player from [2] to [5]; from 240
                // with either key, from [5] to [2]. stepSize is a twelfth of the distance,
                // matching the twelve steps of state 4.
                if (upHeld && playerY == 0 && scrollX > ledgeZones[i][0] && scrollX < ledgeZones[i][1]) {
                    targetY = ledgeZones[i][2];
                    originX = 240;
                    targetX = ledgeZones[i][5];

                    state = 9;
                    stepSize = (targetX - targetY) / 12;
                    return;
                } else if (playerY == 240 && scrollX > ledgeZones[i][3] && scrollX < ledgeZones[i][4]) {
                    targetY = ledgeZones[i][5];
                    originX = 0;
                    targetX = ledgeZones[i][2];

                    state = 9;
                    stepSize = (targetX - targetY) / 12;
                    return;
                }
            }
        }
        // Platforms need up held and [10] equal to 1, and they lead through state 17 to stage - 1.
        if (upHeld) {
            for (int i = 0; i < platformZones.length; i++) {
                if (1 == platformZones[i][10] && playerY == platformZones[i][3] && scrollX > platformZones[i][0] && scrollX < platformZones[i][1]) {
                    state = 17;
                    animFrame = 0;
                    targetY = platformZones[i][2];
                    originX = platformZones[i][5];
                    targetX = platformZones[i][4];
                    return;
                }
            }
        }
        // Spike zones need down held and [10] equal to 1, and they lead through state 15 to stage
        // + 1.
        if (downHeld) {
            for (int i = 0; i < spikeZones.length; i++) {
                if (1 == spikeZones[i][10] && playerY == spikeZones[i][3] && scrollX > spikeZones[i][0] && scrollX < spikeZones[i][1]) {
                    state = 15;
                    animFrame = 0;
                    targetY = spikeZones[i][2];
                    originX = spikeZones[i][5];
                    targetX = spikeZones[i][4];
                    return;
                }
            }
        }
        // Switches need up held and [10] equal to 1; targetX carries the row index into state 20.
        if (upHeld) {
            for (int i = 0; i < sawZones.length; i++) {
                if (1 == sawZones[i][10] && playerY == sawZones[i][3] && scrollX > sawZones[i][0] && scrollX < sawZones[i][1]) {
                    state = 21;
                    pauseTimer = 0;
                    targetY = sawZones[i][2];
                    targetX = i;
                    return;
                }
            }
        }
    }

    /**
     * Starts a fall when a player who is not at level 0 stands inside any bounce zone: state 8, an
     * immediate first drop of 48 and the given knockback. An active weapon 1 effect skips the
     * check.
     */
    private void checkHazards(int knockbackAmount) {
        if (weaponCooldown > 0 && lastWeapon == 1) {
            // weapon 1 protects against this
            return;
        }
        for (int i = 0; i < bounceZones.length; i++) {
            if (playerY != 0 && scrollX > bounceZones[i][0] && scrollX < bounceZones[i][1]) {
                state = 8;
                knockback = knockbackAmount;
                playerY -= 48;
                scrollX += knockback;
                return;
            }
        }
    }

    /**
     * Stops the player at a standing blocker on the same level crossed between previousX and
     * scrollX: moving right leaves scrollX 10 before the blocker's x, moving left leaves it 6
     * past. An active weapon 0 effect skips the check. targetX, minBound and maxBound serve as
     * scratch; this runs only from states 0 (after checkTriggers left state at 0), 8 and 19, which
     * do not read them afterwards.
     */
    private void checkPlatformCollision() {
        if (weaponCooldown > 0 && lastWeapon == 0) {
            // weapon 0 lets the player pass
            return;
        }
        if (previousX != scrollX) {
            minBound = previousX;
            maxBound = scrollX;
            if (previousX > scrollX) {
                minBound = scrollX;
                maxBound = previousX;
            }

            // Spans of 2 * renderer.viewWidth or more are skipped, such as the long jump
            // that wrapping scrollX produces.
            if (maxBound - minBound < 2 * renderer.viewWidth) {
                for (int i = 0; i < blockZones.length; i++) {
                    targetX = blockZones[i][0];

                    // A playerY below 240 matches blockers at level 0, and 240 or more matches
                    // those at level 240. Walking right from 990 to 1000 past a blocker at 995
                    // leaves scrollX at 985.
                    if (blockZones[i][6] > 0 && minBound <= targetX && maxBound >= targetX
                            && ((playerY < 240 && blockZones[i][1] == 0) || (playerY >= 240 && blockZones[i][1] == 240))) {
                        // minBound equals previousX only when moving right, because the outer
                        // check rules out no movement.
                        if (minBound == previousX) {
                            scrollX = blockZones[i][0] - 10;
                        } else {
                            scrollX = blockZones[i][0] + 6;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees any slot that meets a standing blocker: the slot's y must lie from the blocker's level
     * up to 239 above it, and both its current and previous x must be within 20 of the blocker's
     * x. An active weapon 0 effect lets slots pass.
     */
    private void checkBlockers() {
        if (weaponCooldown > 0 && lastWeapon == 0) {
            // weapon 0 lets the slots pass
            return;
        }
        if (slots[0][2] > 0 || slots[1][2] > 0 || slots[2][2] > 0) {
            for (int i = 0; i < blockZones.length; i++) {
                if (blockZones[i][6] > 0) {
                    // A 20-unit move always brackets a crossed blocker within 20 at both ends: a
                    // slot moving right from 470 to 490 misses a blocker at 500, and the next
                    // move, from 490 to 510, stops it.
                    if (slots[0][2] > 0 && slots[0][1] - blockZones[i][1] >= 0 && slots[0][1] - blockZones[i][1] < 240
                            && Math.abs(slots[0][0] - blockZones[i][0]) <= 20 && Math.abs(slots[0][4] - blockZones[i][0]) <= 20) {
                        slots[0][2] = 0;
                    }
                    if (slots[1][2] > 0 && slots[1][1] - blockZones[i][1] >= 0 && slots[1][1] - blockZones[i][1] < 240
                            && Math.abs(slots[1][0] - blockZones[i][0]) <= 20 && Math.abs(slots[1][4] - blockZones[i][0]) <= 20) {
                        slots[1][2] = 0;
                    }
                    if (slots[2][2] > 0 && slots[2][1] - blockZones[i][1] >= 0 && slots[2][1] - blockZones[i][1] < 240
                            && Math.abs(slots[2][0] - blockZones[i][0]) <= 20 && Math.abs(slots[2][4] - blockZones[i][0]) <= 20) {
                        slots[2][2] = 0;
                    }
                }
            }
        }
    }

    /**
     * Points the sixteen active tables, currentTiles and renderer.staticItems at the chosen stage
     * of the chosen world. The renderer layer number is world * 4 + stage, so world 2, stage 1
     * uses layer9. Indexes outside 0 to 3 leave everything unchanged, and the arrays are shared,
     * not copied, so changes made during play stay with that stage.
     */
    public final void loadLayer(int worldIndex, int stageIndex) {
        switch (stageIndex) {
        case 0:
        {
            switch (worldIndex) {
            case 0:
                shooterZones = s0w0ShooterZones;
                wallZones = s0w0WallZones;
                pitZones = s0w0PitZones;
                ledgeZones = s0w0LedgeZones;
                bounceZones = s0w0BounceZones;
                spikeZones = s0w0SpikeZones;
                platformZones = s0w0PlatformZones;
                blockZones = s0w0BlockZones;
                mineZones = s0w0MineZones;
                turretZones = s0w0TurretZones;
                springZones = s0w0SpringZones;
                sawZones = s0w0SawZones;
                enemyMovers = s0w0EnemyMovers;
                pickups = s0w0Pickups;
                attackers = s0w0Attackers;
                shooters = s0w0Shooters;
                currentTiles = world0Strip0;
                renderer.staticItems = renderer.layer0;
                break;

            case 1:
                shooterZones = s0w1ShooterZones;
                wallZones = s0w1WallZones;
                pitZones = s0w1PitZones;
                ledgeZones = s0w1LedgeZones;
                bounceZones = s0w1BounceZones;
                spikeZones = s0w1SpikeZones;
                platformZones = s0w1PlatformZones;
                blockZones = s0w1BlockZones;
                mineZones = s0w1MineZones;
                turretZones = s0w1TurretZones;
                springZones = s0w1SpringZones;
                sawZones = s0w1SawZones;
                enemyMovers = s0w1EnemyMovers;
                pickups = s0w1Pickups;
                attackers = s0w1Attackers;
                shooters = s0w1Shooters;
                currentTiles = world1Strip0;
                renderer.staticItems = renderer.layer4;
                break;

            case 2:
                shooterZones = s0w2ShooterZones;
                wallZones = s0w2WallZones;
                pitZones = s0w2PitZones;
                ledgeZones = s0w2LedgeZones;
                bounceZones = s0w2BounceZones;
                spikeZones = s0w2SpikeZones;
                platformZones = s0w2PlatformZones;
                blockZones = s0w2BlockZones;
                mineZones = s0w2MineZones;
                turretZones = s0w2TurretZones;
                springZones = s0w2SpringZones;
                sawZones = s0w2SawZones;
                enemyMovers = s0w2EnemyMovers;
                pickups = s0w2Pickups;
                attackers = s0w2Attackers;
                shooters = s0w2Shooters;
                currentTiles = world2Strip0;
                renderer.staticItems = renderer.layer8;
                break;

            case 3:
                shooterZones = s0w3ShooterZones;
                wallZones = s0w3WallZones;
                pitZones = s0w3PitZones;
                ledgeZones = s0w3LedgeZones;
                bounceZones = s0w3BounceZones;
                spikeZones = s0w3SpikeZones;
                platformZones = s0w3PlatformZones;
                blockZones = s0w3BlockZones;
                mineZones = s0w3MineZones;
                turretZones = s0w3TurretZones;
                springZones = s0w3SpringZones;
                sawZones = s0w3SawZones;
                enemyMovers = s0w3EnemyMovers;
                pickups = s0w3Pickups;
                attackers = s0w3Attackers;
                shooters = s0w3Shooters;
                currentTiles = world3Strip0;
                renderer.staticItems = renderer.layer12;
                break;
            }

            break;
        }
        case 1:
        {
            switch (worldIndex) {
            case 0:
                shooterZones = s1w0ShooterZones;
                wallZones = s1w0WallZones;
                pitZones = s1w0PitZones;
                ledgeZones = s1w0LedgeZones;
                bounceZones = s1w0BounceZones;
                spikeZones = s1w0SpikeZones;
                platformZones = s1w0PlatformZones;
                blockZones = s1w0BlockZones;
                mineZones = s1w0MineZones;
                turretZones = s1w0TurretZones;
                springZones = s1w0SpringZones;
                sawZones = s1w0SawZones;
                enemyMovers = s1w0EnemyMovers;
                pickups = s1w0Pickups;
                attackers = s1w0Attackers;
                shooters = s1w0Shooters;
                currentTiles = world0Strip1;
                renderer.staticItems = renderer.layer1;
                break;

            case 1:
                shooterZones = s1w1ShooterZones;
                wallZones = s1w1WallZones;
                pitZones = s1w1PitZones;
                ledgeZones = s1w1LedgeZones;
                bounceZones = s1w1BounceZones;
                spikeZones = s1w1SpikeZones;
                platformZones = s1w1PlatformZones;
                blockZones = s1w1BlockZones;
                mineZones = s1w1MineZones;
                turretZones = s1w1TurretZones;
                springZones = s1w1SpringZones;
                sawZones = s1w1SawZones;
                enemyMovers = s1w1EnemyMovers;
                pickups = s1w1Pickups;
                attackers = s1w1Attackers;
                shooters = s1Shooters;
                currentTiles = world1Strip1;
                renderer.staticItems = renderer.layer5;
                break;

            case 2:
                shooterZones = s1w2ShooterZones;
                wallZones = s1w2WallZones;
                pitZones = s1w2PitZones;
                ledgeZones = s1w2LedgeZones;
                bounceZones = s1w2BounceZones;
                spikeZones = s1w2SpikeZones;
                platformZones = s1w2PlatformZones;
                blockZones = s1w2BlockZones;
                mineZones = s1w2MineZones;
                turretZones = s1w2TurretZones;
                springZones = s1w2SpringZones;
                sawZones = s1w2SawZones;
                enemyMovers = s1w2EnemyMovers;
                pickups = s1w2Pickups;
                attackers = s1w2Attackers;
                shooters = s1Shooters;
                currentTiles = world2Strip1;
                renderer.staticItems = renderer.layer9;
                break;

            case 3:
                shooterZones = s1w3ShooterZones;
                wallZones = s1w3WallZones;
                pitZones = s1w3PitZones;
                ledgeZones = s1w3LedgeZones;
                bounceZones = s1w3BounceZones;
                spikeZones = s1w3SpikeZones;
                platformZones = s1w3PlatformZones;
                blockZones = s1w3BlockZones;
                mineZones = s1w3MineZones;
                turretZones = s1w3TurretZones;
                springZones = s1w3SpringZones;
                sawZones = s1w3SawZones;
                enemyMovers = s1w3EnemyMovers;
                pickups = s1w3Pickups;
                attackers = s1w3Attackers;
                shooters = s1Shooters;
                currentTiles = world3Strip1;
                renderer.staticItems = renderer.layer13;
                break;
            }

            break;
        }
        case 2:
        {
            switch (worldIndex) {
            case 0:
                shooterZones = s2w0ShooterZones;
                wallZones = s2w0WallZones;
                pitZones = s2w0PitZones;
                ledgeZones = s2w0LedgeZones;
                bounceZones = s2w0BounceZones;
                spikeZones = s2w0SpikeZones;
                platformZones = s2w0PlatformZones;
                blockZones = s2w0BlockZones;
                mineZones = s2w0MineZones;
                turretZones = s2w0TurretZones;
                springZones = s2w0SpringZones;
                sawZones = s2w0SawZones;
                enemyMovers = s2w0EnemyMovers;
                pickups = s2w0Pickups;
                attackers = s2w0Attackers;
                shooters = s2w0Shooters;
                currentTiles = world0Strip2;
                renderer.staticItems = renderer.layer2;
                break;

            case 1:
                shooterZones = s2w1ShooterZones;
                wallZones = s2w1WallZones;
                pitZones = s2w1PitZones;
                ledgeZones = s2w1LedgeZones;
                bounceZones = s2w1BounceZones;
                spikeZones = s2w1SpikeZones;
                platformZones = s2w1PlatformZones;
                blockZones = s2w1BlockZones;
                mineZones = s2w1MineZones;
                turretZones = s2w1TurretZones;
                springZones = s2w1SpringZones;
                sawZones = s2w1SawZones;
                enemyMovers = s2w1EnemyMovers;
                pickups = s2w1Pickups;
                attackers = s2w1Attackers;
                shooters = s2w1Shooters;
                currentTiles = world1Strip2;
                renderer.staticItems = renderer.layer6;
                break;

            case 2:
                shooterZones = s2w2ShooterZones;
                wallZones = s2w2WallZones;
                pitZones = s2w2PitZones;
                ledgeZones = s2w2LedgeZones;
                bounceZones = s2w2BounceZones;
                spikeZones = s2w2SpikeZones;
                platformZones = s2w2PlatformZones;
                blockZones = s2w2BlockZones;
                mineZones = s2w2MineZones;
                turretZones = s2w2TurretZones;
                springZones = s2w2SpringZones;
                sawZones = s2w2SawZones;
                enemyMovers = s2w2EnemyMovers;
                pickups = s2w2Pickups;
                attackers = s2w2Attackers;
                shooters = s2w2Shooters;
                currentTiles = world2Strip2;
                renderer.staticItems = renderer.layer10;
                break;

            case 3:
                shooterZones = s2w3ShooterZones;
                wallZones = s2w3WallZones;
                pitZones = s2w3PitZones;
                ledgeZones = s2w3LedgeZones;
                bounceZones = s2w3BounceZones;
                spikeZones = s2w3SpikeZones;
                platformZones = s2w3PlatformZones;
                blockZones = s2w3BlockZones;
                mineZones = s2w3MineZones;
                turretZones = s2w3TurretZones;
                springZones = s2w3SpringZones;
                sawZones = s2w3SawZones;
                enemyMovers = s2w3EnemyMovers;
                pickups = s2w3Pickups;
                attackers = s2w3Attackers;
                shooters = s2w3Shooters;
                currentTiles = world3Strip2;
                renderer.staticItems = renderer.layer14;
                break;
            }

            break;
        }
        case 3:
        {
            switch (worldIndex) {
            case 0:
                shooterZones = s3w0ShooterZones;
                wallZones = s3w0WallZones;
                pitZones = s3w0PitZones;
                ledgeZones = s3w0LedgeZones;
                bounceZones = s3w0BounceZones;
                spikeZones = s3w0SpikeZones;
                platformZones = s3w0PlatformZones;
                blockZones = s3w0BlockZones;
                mineZones = s3w0MineZones;
                turretZones = s3w0TurretZones;
                springZones = s3w0SpringZones;
                sawZones = s3w0SawZones;
                enemyMovers = s3w0EnemyMovers;
                pickups = s3w0Pickups;
                attackers = s3w0Attackers;
                shooters = s3w0Shooters;
                currentTiles = world0Strip3;
                renderer.staticItems = renderer.layer3;
                break;

            case 1:
                shooterZones = s3w1ShooterZones;
                wallZones = s3w1WallZones;
                pitZones = s3w1PitZones;
                ledgeZones = s3w1LedgeZones;
                bounceZones = s3w1BounceZones;
                spikeZones = s3w1SpikeZones;
                platformZones = s3w1PlatformZones;
                blockZones = s3w1BlockZones;
                mineZones = s3w1MineZones;
                turretZones = s3w1TurretZones;
                springZones = s3w1SpringZones;
                sawZones = s3w1SawZones;
                enemyMovers = s3w1EnemyMovers;
                pickups = s3w1Pickups;
                attackers = s3w1Attackers;
                shooters = s3w1Shooters;
                currentTiles = world1Strip3;
                renderer.staticItems = renderer.layer7;
                break;

            case 2:
                shooterZones = s3w2ShooterZones;
                wallZones = s3w2WallZones;
                pitZones = s3w2PitZones;
                ledgeZones = s3w2LedgeZones;
                bounceZones = s3w2BounceZones;
                spikeZones = s3w2SpikeZones;
                platformZones = s3w2PlatformZones;
                blockZones = s3w2BlockZones;
                mineZones = s3w2MineZones;
                turretZones = s3w2TurretZones;
                springZones = s3w2SpringZones;
                sawZones = s3w2SawZones;
                enemyMovers = s3EnemyMovers;
                pickups = s3w2Pickups;
                attackers = s3w2Attackers;
                shooters = s3w2Shooters;
                currentTiles = world2Strip3;
                renderer.staticItems = renderer.layer11;
                break;

            case 3:
                shooterZones = s3w3ShooterZones;
                wallZones = s3w3WallZones;
                pitZones = s3w3PitZones;
                ledgeZones = s3w3LedgeZones;
                bounceZones = s3w3BounceZones;
                spikeZones = s3w3SpikeZones;
                platformZones = s3w3PlatformZones;
                blockZones = s3w3BlockZones;
                mineZones = s3w3MineZones;
                turretZones = s3w3TurretZones;
                springZones = s3w3SpringZones;
                sawZones = s3w3SawZones;
                enemyMovers = s3EnemyMovers;
                pickups = s3w3Pickups;
                attackers = s3w3Attackers;
                shooters = s3w3Shooters;
                currentTiles = world3Strip3;
                renderer.staticItems = renderer.layer15;
                break;
            }
        }
        default:
            break;
        }
    }

    /**
     * Skipped on a slope and while hidden in state 4, that is, in states 2, 3 and 4. Each active
     * mine, one with [3] above 0, counts its phase [2] from 1 up to its period [4] and then back
     * to 0.
     */
    private void updateMines() {
        if (state == 2 || state == 3 || state == 4) {
            return;
        }
        for (int i = 0; i < mineZones.length; i++) {
            if (mineZones[i][3] > 0) {
                mineZones[i][2]++;
                if (mineZones[i][2] > mineZones[i][4]) {
                    mineZones[i][2] = 0;
                }

                // Phases 1 to 9 cost a player within 30 horizontally and 60 vertically 2 energy
                // per frame, so at most 18 per cycle.
                if (mineZones[i][2] > 0 && mineZones[i][2] < 10 && Math.abs(scrollX - mineZones[i][0]) < 30
                        && Math.abs(playerY - mineZones[i][1]) < 60) {
                    if (weaponCooldown > 0 && lastWeapon == 4) {
                        // weapon 4 protects against damage
                    } else if (invincible) {
                        // invincible
                    } else {
                        energy -= 2;
                    }
                }
            }
        }
    }

    /**
     * Moves each turret whose direction [4] is not 0 and hurts a player within 40 horizontally and
     * 30 vertically, outside state 4, by 1 energy per frame.
     */
    private void updateTurrets() {
        for (int i = 0; i < turretZones.length; i++) {
            if (turretZones[i][4] != 0) {
                turretZones[i][10]++;
                if (turretZones[i][10] > 5) {
                    turretZones[i][10] = 0;
                }
                // Bounces between [0] and [1]: with [0] = 100, [1] = 200 and speed 8, a turret at
                // 196 moving right reaches 204, is clamped to 200 and reverses.
                turretZones[i][2] += turretZones[i][4] * turretZones[i][5];
                if (turretZones[i][2] > turretZones[i][1]) {
                    turretZones[i][4] = -1;
                    turretZones[i][2] = turretZones[i][1];
                } else if (turretZones[i][2] < turretZones[i][0]) {
                    turretZones[i][4] = 1;
                    turretZones[i][2] = turretZones[i][0];
                }
                turretZones[i][6] = turretZones[i][2] + renderer.spriteBounds[22][4];
                turretZones[i][7] = turretZones[i][2] + renderer.spriteBounds[22][5];

                if (state != 4 && Math.abs(scrollX - turretZones[i][2]) < 40 && Math.abs(playerY - turretZones[i][3]) < 30) {
                    if (weaponCooldown > 0 && lastWeapon == 4) {
                        // weapon 4 protects against damage
                    } else if (invincible) {
                        // invincible
                    } else {
                        energy--;
                    }
                }
            }
        }
    }

    /**
     * Counts [4] up by one per frame while the player stands on an active spring (within 30
     * vertically, x inclusive in [0] to [1]) and down by one per frame otherwise.
     */
    private void updateSprings() {
        for (int i = 0; i < springZones.length; i++) {
            if (springZones[i][8] > 0 && Math.abs(playerY - springZones[i][3]) < 30 && scrollX >= springZones[i][0] && scrollX <= springZones[i][1]) {
                springZones[i][4]++;
                if (springZones[i][4] > springZones[i][5] + 3) {
                    springZones[i][4] = springZones[i][5] + 3;
                }
                // Above [5] the charge costs 1 energy per frame; with [5] = 5, the 6th frame on
                // the spring is the first to hurt. The cap of [5] + 3 means that stepping back on
                // after at most 3 frames away hurts at once.
                if (springZones[i][4] > springZones[i][5]) {
                    if (weaponCooldown > 0 && lastWeapon == 4) {
                        // weapon 4 protects against damage
                    } else {
                        if (invincible) {
                            // invincible
                        } else {
                            energy--;
                        }
                    }
                }
            } else {
                if (springZones[i][4] > 0) {
                    springZones[i][4]--;
                }
            }
        }
    }

    /**
     * Takes any present pickup within 120 vertically and 5 horizontally, bounds inclusive. Walking
     * steps of 10 cannot skip this 11-unit-wide window, but a jump step of 12 can.
     */
    private void collectPickups() {
        for (int i = 0; i < pickups.length; i++) {
            if (pickups[i][2] > 0 && Math.abs(playerY - pickups[i][1]) < 120 && scrollX >= pickups[i][0] - 5 && scrollX <= pickups[i][0] + 5) {
                pickups[i][2] = 0;

                // Types 0 to 5 add a round to that weapon, 6 counts down the world's remaining
                // pickups and adds to app.progress, 7 adds an extra life and 8 a shield charge.
                if (pickups[i][3] < 6) {
                    ammo[pickups[i][3]]++;
                    cycleWeapon(false);
                } else if (pickups[i][3] == 6) {
                    worldData[world][6]--;
                    app.progress++;
                } else if (pickups[i][3] == 7) {
                    extraLives++;
                } else if (pickups[i][3] == 8) {
                    shieldCharges++;
                }
            }
        }
    }

    /**
     * With allowCurrent, or when the current weapon is empty, advances weaponIndex around the six
     * weapons to the next one with rounds and returns true. After six steps with none found it is
     * back where it started and returns false. From index 0 with rounds {0, 0, 2, 0, 0, 0} it
     * stops at 2; in the other case it keeps the weapon and returns true.
     */
    private boolean cycleWeapon(boolean allowCurrent) {
        if (allowCurrent || ammo[weaponIndex] < 1) {
            int count = 0;
            boolean advanced = false;
            while (count < ammo.length && !advanced) {
                count++;
                weaponIndex = ++weaponIndex % ammo.length;
                if (ammo[weaponIndex] > 0) {
                    advanced = true;
                }
            }
            return advanced;
        } else {
            return true;
        }
    }
}
