import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Hazards drain energy; at 0 the game ends and the high-score check follows. */
public class HazardTest {
    /** Standing at the mover drains the energy; the game ends and a quick result ranks: name entry. */
    public static class TheMoverDrainsEnergyUntilTheGameEnds {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.walkTo(4930);
            Emu.waitFor("game over", 30000, () -> g.busy);
            assertTrue(GameData.energy < 1);
            Emu.waitFor("name entry", () -> Emu.current() instanceof Form);
            assertTrue(g.canvas.blackout);
        }
    }

    /** Within 30 of the mine, 9 of every 31 frames cost 2 energy; the turret costs 1 a frame on contact. */
    public static class TheMineAndTheTurretDrainEnergy {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.walkTo(5550);
            int[] seen = new int[1];
            Emu.waitFor("mine cycle restarts", () -> g.mineZones[0][2] == 0);
            int energy = GameData.energy;
            Emu.waitFor("one cycle", () -> {
                seen[0] = Math.max(seen[0], g.mineZones[0][2]);
                return seen[0] == 30 && g.mineZones[0][2] == 0;
            });
            assertEquals(energy - 18, GameData.energy);
            Emu.walkTo(5300);
            int before = GameData.energy;
            Emu.waitFor("turret contact", () -> GameData.energy < before);
        }
    }

    /** A result ranks by score, then by shorter time: a second 0 that took longer shows the table at once. */
    public static class ASlowerEqualResultGoesStraightToTheTable {
        @Test
        public void run() {
            Application app = Emu.start();
            GameData g = Emu.newGame();
            Emu.walkTo(4930);
            Emu.waitFor("name entry", 30000, () -> Emu.current() instanceof Form);
            long first = app.now - app.startTime;
            Emu.enterName("First");
            assertTrue(Emu.text(Emu.current()).contains("5. First"));
            Emu.tap(Emu.FIRE);
            Emu.waitFor("title menu", () -> Emu.current() instanceof MenuCanvas);
            Emu.newGame();
            Emu.waitFor("slower than the first", 60000, () -> System.currentTimeMillis() - app.startTime > first + 1000);
            Emu.walkTo(4930);
            Emu.waitFor("high-score table", 30000, () -> Emu.current() instanceof TextScrollCanvas);
            assertTrue(Emu.text(Emu.current()).contains("5. First"));
        }
    }
}
