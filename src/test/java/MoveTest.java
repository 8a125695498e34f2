import static org.junit.Assert.*;

import org.junit.Test;

/** Moving through a stage (states 0 to 14, 19, 23 and 24). One nested class a game. */
public class MoveTest {
    /** Walk to x 540, UP climbs the stairs to x 780 on level 240; walking on into the bounce zone falls to 0. */
    public static class StairsUpThenABounceFall {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.climb(540);
            assertEquals(780, g.scrollX);
            Emu.holdUntil(Emu.RIGHT, "bounce fall", () -> g.state == 8);
            Emu.waitFor("back on its feet", () -> g.state == 0);
            assertEquals(0, g.playerY);
            assertTrue(g.scrollX > 1000 && g.scrollX < 1100);
        }
    }

    public static class WalkingPastTheStripEndWrapsBothWays {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.holdUntil(Emu.LEFT, "wrap to the end", () -> g.scrollX > 5900);
            assertEquals(0, g.scrollX % 10);
            Emu.holdUntil(Emu.RIGHT, "wrap to the start", () -> g.scrollX < 100);
            assertEquals(0, g.scrollX % 10);
        }
    }

    /** Stairs up, then DOWN at the drop zone falls to level 0; a jump lands on the level it left. */
    public static class DropAndJumpLandOnTheirLevels {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.climb(540);
            Emu.walkTo(840);
            Emu.holdUntil(Emu.DOWN, "drop", () -> g.state == 13);
            Emu.waitFor("landed", () -> g.state == 0);
            assertEquals(0, g.playerY);
            assertEquals(840, g.scrollX);
            Emu.holdFrames(Emu.RIGHT, 1);
            int x = g.scrollX;
            Emu.holdUntil(Emu.KEY_STAR, "jump", () -> g.state == 19);
            Emu.waitFor("jump over", () -> g.state == 0);
            assertEquals(0, g.playerY);
            assertEquals(x + 109, g.scrollX);
        }
    }

    /** The chimney leads up to x 1540 on 240; the block at 1440 stops the walk unless weapon 0 runs. */
    public static class ChimneyUpAndWeaponZeroPassesTheBlock {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.climb(1240);
            assertEquals(1540, g.scrollX);
            Emu.holdUntil(Emu.LEFT, "stopped at the block", () -> g.scrollX == 1446);
            Emu.holdFrames(Emu.LEFT, 3);
            assertEquals(1446, g.scrollX);
            assertEquals(0, g.weaponIndex);
            Emu.holdUntil(Emu.KEY_NUM3, "weapon 0 runs", () -> g.weaponCooldown > 0);
            Emu.holdUntil(Emu.LEFT, "past the block", () -> g.scrollX < 1400);
        }
    }
}
