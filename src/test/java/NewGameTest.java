/*
 * Checks that a new game starts on world 0, stage 0, scroll 120, height 0, with energy read from
 * the speed table at the current difficulty, and that holding RIGHT scrolls forward.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A new game from the title menu. */
public class NewGameTest {
    @Test
    public void newGameStartsWorldZeroAtItsStart() {
        Emu.start();
        GameData g = Emu.newGame();
        assertEquals(0, g.world);
        assertEquals(0, g.stage);
        assertEquals(120, g.scrollX);
        assertEquals(0, g.playerY);
        assertEquals(GameData.speedTable[GameData.difficulty], GameData.energy);
        assertTrue(g.thread.isAlive());
        Emu.frames(3);
        Emu.holdFrames(Emu.RIGHT, 5);
        assertTrue(g.scrollX > 120);
    }
}
