import static org.junit.Assert.*;

import org.junit.Test;

/** Ladders between stages, and the switch. */
public class StageTest {
    /** DOWN on the ladder at x 1440 leads to stage 1 at x 600 behind the stripes; UP there leads back. */
    public static class LaddersChangeTheStage {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            GameScreenCanvas c = g.canvas;
            Emu.walkTo(1440);
            Emu.holdUntil(Emu.DOWN, "stripes up", () -> g.state == 6 && c.special_A && c.special_F);
            Emu.waitFor("on stage 1", () -> g.stage == 1 && g.state == 0);
            assertEquals(600, g.scrollX);
            assertEquals(0, g.playerY);
            assertFalse(c.special_A || c.special_F);
            assertSame(g.s1w0PlatformZones, g.platformZones);
            assertSame(g.s1w0SpikeZones, g.spikeZones);
            Emu.holdUntil(Emu.UP, "back on stage 0", () -> g.stage == 0 && g.state == 0);
            assertEquals(1440, g.scrollX);
            assertSame(g.s0w0SpikeZones, g.spikeZones);
        }
    }

    /** The block at 1440 stops the walk on 240; UP at the switch turns it off, and the player passes. */
    public static class TheSwitchTogglesItsLinkedColumn {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.climb(1240);
            Emu.holdUntil(Emu.LEFT, "stopped at the block", () -> g.scrollX == 1446);
            Emu.walkTo(1640);
            assertEquals(1, g.blockZones[0][6]);
            Emu.holdUntil(Emu.UP, "switch pulled", () -> g.state == 22);
            assertEquals(1, g.sawZones[0][4]);
            assertEquals(0, g.blockZones[0][6]);
            Emu.waitFor("walking", () -> g.state == 0);
            assertEquals(240, g.playerY);
            Emu.holdUntil(Emu.LEFT, "past the block", () -> g.scrollX < 1400);
        }
    }
}
