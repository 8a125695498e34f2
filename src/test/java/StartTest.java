/*
 * Checks the state right after start and the title menu. The first test reads loaded texts, the
 * image flag, the first seven worldData values of each of the four worlds and a few table sizes.
 * The second moves the highlight with UP and DOWN, checks that it wraps at both ends and opens
 * item 2 with FIRE.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Start, and the title menu. */
public class StartTest {
    @Test
    public void startShowsTheMenuWithTextsLevelsAndImages() {
        Application app = Emu.start();
        assertTrue(Emu.current() instanceof MenuCanvas);
        assertEquals("New game", app.texts[18]);
        assertEquals("Exit", app.texts[25]);
        assertFalse(Application.imageLoadFailed);
        GameData g = Emu.game();
        for (int w = 0; w < 4; w++) {
            // All four worlds share these seven values except index 4, which is 360 in world 0 and
            // 300 in the others.
            assertArrayEquals(new int[] {0, 120, 0, 0, w == 0 ? 360 : 300, 0, 2}, Arrays.copyOf(g.worldData[w], 7));
        }
        assertEquals(8, app.totalProgress);
        assertEquals(10, g.s0w0Pickups.length);
        assertEquals(1, g.s3w3PlatformZones.length);
    }

    @Test
    public void upAndDownWrapTheHighlightAndFireOpensTheItem() {
        Emu.start();
        MenuCanvas menu = (MenuCanvas) Emu.current();
        assertEquals(0, Emu.get(menu, "selectedIndex"));
        Emu.tap(Emu.UP);
        // The menu's last index is 6, so UP from 0 wraps there; Emu.get returns a boxed value, so
        // the wait compares with equals.
        Emu.waitFor("wrap to 6", () -> Emu.get(menu, "selectedIndex").equals(6));
        Emu.tap(Emu.DOWN);
        Emu.waitFor("wrap to 0", () -> Emu.get(menu, "selectedIndex").equals(0));
        Emu.tap(Emu.DOWN);
        Emu.tap(Emu.DOWN);
        Emu.waitFor("item 2", () -> Emu.get(menu, "selectedIndex").equals(2));
        Emu.tap(Emu.FIRE);
        Emu.waitFor("info screen", () -> Emu.current() instanceof TextScrollCanvas);
        // Item 2 opens the text screen in mode 2, and FIRE there returns to the same menu
        // instance.
        assertEquals(2, Emu.get(Emu.current(), "mode"));
        Emu.tap(Emu.FIRE);
        Emu.waitFor("back to the menu", () -> Emu.current() == menu);
    }
}
