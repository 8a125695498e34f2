/*
 * Plays one game from the title menu to the ending through Emu, checking that the exit stays shut
 * until the key items of world 0 are taken. It then goes through worlds 1 to 3, taking each
 * world's items before moving on, and ends with name entry and the high-score table.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Finishing the worlds and the game. */
public class FinishTest {
    /** The exit opens once the key items are taken; four worlds later come the ending, name entry and "V". */
    public static class PlayThroughAllFourWorlds {
        @Test
        public void run() {
            Application app = Emu.start();
            GameData g = Emu.newGame();
            Emu.walkTo(360);
            // Holding UP for three frames at the exit while the key items remain leaves state at
            // 0, so no world change starts.
            Emu.holdFrames(Emu.UP, 3);
            assertEquals("exit shut while key items remain", 0, g.state);
            Emu.walkTo(440);
            Emu.walkTo(360);
            // Each pass holds UP until the next world loads and checks that only that world's
            // canvas flag is set. It waits two frames for state 26 and taps LEFT to close the
            // popup. Walking to x 300 then takes the items, dropping worldData[w][6] from 2 to 0.
            for (int w = 1; w < 4; w++) {
                int next = w;
                Emu.holdUntil(Emu.UP, "world " + next, () -> g.world == next);
                assertEquals(w == 1, g.canvas.show_sd);
                assertEquals(w == 2, g.canvas.show_map);
                assertEquals(w == 3, g.canvas.show_invSatMail);
                Emu.frames(2);
                assertEquals("waits for the popup", 26, g.state);
                Emu.tap(Emu.LEFT);
                Emu.waitFor("walking", () -> g.state == 0);
                assertEquals(2, g.worldData[w][6]);
                Emu.walkTo(300);
                assertEquals(0, g.worldData[w][6]);
            }
            Emu.holdUntil(Emu.UP, "ending", () -> Emu.current() instanceof TextScrollCanvas);
            // After the fourth world, progress reads 9 once the ending text screen is up.
            assertEquals(9, app.progress);
            Emu.tap(Emu.FIRE);
            Emu.enterName("Winner");
            assertTrue(Emu.text(Emu.current()).contains("1. Winner\nV - "));
        }
    }
}
