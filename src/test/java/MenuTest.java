import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** The in-game menu, and the text screens. */
public class MenuTest {
    /** A soft key opens the menu over the game; every item opens and returns to the game; Continue resumes. */
    public static class EveryInGameMenuItemReturnsToTheGame {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.holdUntil(Emu.SOFT, "in-game menu", () -> g.inMenu);
            for (int item = 1; item <= 5; item++) {
                int next = item;
                Emu.holdUntil(Emu.DOWN, "item " + item, () -> g.menuIndex == next);
                Emu.holdUntil(Emu.FIRE, "item " + item + " open", () -> Emu.current() != g.canvas);
                if (item == 4) {
                    assertTrue(Emu.current() instanceof Form);
                    Emu.applySettings(GameData.difficulty, "");
                } else {
                    assertEquals(1, Emu.get(Emu.current(), "mode"));
                    Emu.tap(Emu.FIRE);
                }
                Emu.waitFor("back in the game", () -> Emu.current() == g.canvas);
                assertTrue(g.inMenu);
            }
            Emu.holdUntil(Emu.DOWN, "item 6", () -> g.menuIndex == 6);
            Emu.holdUntil(Emu.DOWN, "wrap to Continue", () -> g.menuIndex == 0);
            Emu.holdUntil(Emu.FIRE, "game resumed", () -> !g.inMenu);
            Emu.holdUntil(Emu.RIGHT, "walking", () -> g.scrollX > 150);
        }
    }

    /** Help scrolls by itself and with UP/DOWN, shows the marker lines as sprites, and FIRE returns. */
    public static class HelpScrollsAndDrawsItsMarkers {
        @Test
        public void run() {
            Emu.start();
            MenuCanvas menu = (MenuCanvas) Emu.current();
            Emu.tap(Emu.DOWN);
            Emu.tap(Emu.FIRE);
            Emu.waitFor("help", () -> Emu.current() instanceof TextScrollCanvas);
            TextScrollCanvas help = (TextScrollCanvas) Emu.current();
            Emu.waitFor("scrolls by itself", () -> help.scrollOffset < -4);
            for (String marker : new String[] {"tokenPutto", "tokenFairy", "tokenKnight", "tokenWall", "tokenLevi", "tokenTrap", "tokenHeal", "tokenInvu", "tokenInvi"}) {
                int line = (Integer) Emu.get(help, marker);
                assertTrue(marker, line >= 0);
                assertTrue(marker, new String(help.lines[line]).contains("token_"));
            }
            assertTrue(Emu.text(help).contains("Keys:"));
            // the ticker takes 2 px every 150 ms: five UPs take 50 px at once, and only DOWN gives back
            int offset = help.scrollOffset;
            for (int i = 0; i < 5; i++) {
                Emu.tap(Emu.UP);
            }
            Emu.waitFor("UP scrolls on", 1000, () -> help.scrollOffset <= offset - 50);
            int up = help.scrollOffset;
            Emu.tap(Emu.DOWN);
            Emu.waitFor("DOWN scrolls back", () -> help.scrollOffset > up);
            Emu.tap(Emu.FIRE);
            Emu.waitFor("title menu", () -> Emu.current() == menu);
            // shown again, the same screen scrolls again from the top
            Emu.start().display.setCurrent(help);
            help.startScroll();
            Emu.waitFor("scrolls again", () -> help.scrollOffset < -4);
        }
    }
}
