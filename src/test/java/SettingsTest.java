/*
 * Drives the settings form through Emu. One test, from the in-game menu, applies a difficulty and
 * then a chain of codes, checking each effect on GameData and Application. The other, from the
 * title menu, shows that a wrong prefix or wrong sum sets nothing and that Back leaves the form.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The settings form, its difficulty and its codes. */
public class SettingsTest {
    /**
     * Holds FIRE until a screen other than the game canvas shows; it relies on the in-game menu
     * resting on its settings item, and on each applySettings returning to the game canvas.
     */
    private static void openSettings(GameData g) {
        Emu.holdUntil(Emu.FIRE, "settings", () -> Emu.current() != g.canvas);
    }

    /** From the in-game menu: a harder difficulty rescales the energy, and each code case acts. */
    public static class DifficultyAndEveryCodeAct {
        @Test
        public void run() {
            Application app = Emu.start();
            GameData g = Emu.newGame();
            Emu.inGameMenuItem(4);
            openSettings(g);
            Emu.applySettings(3, Emu.code("minimode-", 1110));
            assertEquals(3, GameData.difficulty);
            // Energy follows the difficulty: 40 at level 3 here, 80 once level 1 is applied below.
            assertEquals(40, GameData.energy);
            assertEquals(1, g.stage);
            // The code that moves to stage 1 also leaves the scroll at 88, that is 120 * 74 / 100
            // in integer division.
            assertEquals(120 * 74 / 100, g.scrollX);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 1239));
            assertEquals(80, GameData.energy);
            // This code takes the stage back to 0 while difficulty 1 sets energy to 80.
            assertEquals(0, g.stage);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 1226));
            // One code puts the player at height 240, and the next returns it to 0.
            assertEquals(240, g.playerY);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 1310));
            assertEquals(0, g.playerY);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 1534));
            assertTrue(app.showFlags);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 1876));
            // The ammo code fills the six slots to these counts, one of them 13.
            assertArrayEquals(new int[] {11, 11, 11, 13, 10, 10}, g.ammo);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 2182));
            assertTrue(g.invincible);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 1538));
            assertTrue(g.shieldOn);
            openSettings(g);
            Emu.applySettings(1, Emu.code("minimode-", 2081));
            // The last code clears worldData[0][6] and sets progress to 2.
            assertEquals(0, g.worldData[0][6]);
            assertEquals(2, app.progress);
            // Every request flag set by the earlier codes is still true here, so none of the later
            // steps cleared them.
            assertTrue(GameData.jumpUpRequested && GameData.jumpDownRequested && GameData.stageUpRequested && GameData.stageDownRequested
                    && GameData.ammoRefillRequested && GameData.invincibleToggleRequested && GameData.shieldToggleRequested && GameData.repaintRequested);
            // After all nine applies the game canvas is current again.
            assertSame(g.canvas, Emu.current());
        }
    }

    /** A code without the prefix, or with a sum no case checks, changes nothing; Back leaves the form. */
    public static class UnknownCodesChangeNothing {
        @Test
        public void run() {
            Application app = Emu.start();
            MenuCanvas menu = (MenuCanvas) Emu.current();
            // Three UPs from item 0 wrap to 6, then 5, then 4, which opens the form.
            Emu.tap(Emu.UP);
            Emu.tap(Emu.UP);
            Emu.tap(Emu.UP);
            Emu.tap(Emu.FIRE);
            Emu.applySettings(0, Emu.code("minimode+", 1534));
            // With "+" in place of "-", no code acts, and the same menu instance comes back.
            assertSame(menu, Emu.current());
            Emu.tap(Emu.FIRE);
            // A sum one above 1534, the code that sets showFlags, also acts on nothing.
            Emu.applySettings(0, Emu.code("minimode-", 1535));
            Emu.tap(Emu.FIRE);
            Emu.waitFor("settings form", () -> Emu.current() instanceof javax.microedition.lcdui.Form);
            // FIRE reopened the form so that Back can be tested, and it returns to the same menu.
            Emu.command("cmdBack");
            Emu.waitFor("title menu", () -> Emu.current() == menu);
            assertFalse(app.showFlags);
            assertFalse(GameData.jumpUpRequested || GameData.jumpDownRequested || GameData.stageUpRequested || GameData.stageDownRequested
                    || GameData.ammoRefillRequested || GameData.invincibleToggleRequested || GameData.shieldToggleRequested || GameData.repaintRequested);
        }
    }
}
