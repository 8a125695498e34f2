import static org.junit.Assert.*;

import org.junit.Test;

/** The high-score table and name entry. */
public class ScoreTest {
    /** A fresh store shows the default five rows; the flags appear only after the code that turns them on. */
    public static class TheDefaultTableAndItsFlags {
        @Test
        public void run() {
            Emu.start();
            for (int i = 0; i < 3; i++) {
                Emu.tap(Emu.DOWN);
            }
            Emu.tap(Emu.FIRE);
            Emu.waitFor("table", () -> Emu.current() instanceof TextScrollCanvas);
            assertEquals("High scores\n\n1. March\n6 - 5 min\n\n2. April\n4 - 3 min\n\n3. May\n2 - 2 min\n\n4. June\n1 - 2 min\n\n5. July\n0 - 1 min\n",
                    Emu.text(Emu.current()).replaceAll("\n+$", "\n"));
            Emu.tap(Emu.FIRE);
            Emu.waitFor("title menu", () -> Emu.current() instanceof MenuCanvas);
            Emu.tap(Emu.DOWN);
            Emu.tap(Emu.FIRE);
            Emu.applySettings(0, Emu.code("minimode-", 1534));
            Emu.tap(Emu.UP);
            Emu.tap(Emu.FIRE);
            Emu.waitFor("table", () -> Emu.current() instanceof TextScrollCanvas);
            assertTrue(Emu.text(Emu.current()).contains("1. March\n(------)\n6 - 5 min"));
        }
    }

    /** Two key items and a quick end rank third: the name goes in there, and the rows below move down. */
    public static class TheNameGoesInAtItsRank {
        @Test
        public void run() {
            Application app = Emu.start();
            Emu.newGame();
            Emu.walkTo(440);
            assertEquals(2, app.progress);
            Emu.walkTo(4930);
            Emu.waitFor("name entry", 30000, () -> Emu.current() instanceof javax.microedition.lcdui.Form);
            Emu.enterName("Third");
            String table = Emu.text(Emu.current());
            assertTrue(table, table.contains("2. April\n4 - 3 min\n\n3. Third\n2 - 0 min\n\n4. May\n2 - 2 min\n\n5. June\n1 - 2 min"));
            assertFalse(table.contains("July"));
        }
    }

    /** The flag marks of a row follow the codes used in that game: here the ammo code, bit 4. */
    public static class TheFlagsFollowTheCodesOfThatGame {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.inGameMenuItem(4);
            Emu.holdUntil(Emu.FIRE, "settings", () -> Emu.current() != g.canvas);
            Emu.applySettings(3, Emu.code("minimode-", 1876));
            Emu.holdUntil(Emu.FIRE, "settings", () -> Emu.current() != g.canvas);
            Emu.applySettings(3, Emu.code("minimode-", 1534));
            for (int i = 4; i > 0; i--) {
                int next = i - 1;
                Emu.holdUntil(Emu.UP, "item " + next, () -> g.menuIndex == next);
            }
            Emu.holdUntil(Emu.FIRE, "game resumed", () -> !g.inMenu);
            Emu.walkTo(4930);
            Emu.enterName("Ammo");
            assertTrue(Emu.text(Emu.current()).contains("5. Ammo\n(---+--)\n0 - 0 min"));
        }
    }
}
