import static org.junit.Assert.*;

import org.junit.Test;

/** Slots and the enemies they hit. */
public class EnemyTest {
    /** With a spare life and shield charge, slots dropped on level 240 remove the attacker, then the shooter. */
    public static class SlotsRemoveTheAttackerAndTheShooter {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.walkTo(300);
            Emu.climb(1240);
            Emu.walkTo(1700);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0);
            Emu.waitFor("attacker removed", () -> g.attackers[0][2] == -1);
            assertEquals(0, g.extraLives);
            Emu.walkTo(1950);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0 || g.slots[1][2] > 0);
            Emu.waitFor("shooter removed", () -> g.shooters[0][2] == -1);
            assertEquals(0, g.shieldCharges);
        }
    }

    /** Without the selectedIndex bit a hit only stuns and spends nothing; key 0 sets the bit again. */
    public static class TheTargetChoiceDecidesBetweenStunAndRemoval {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.walkTo(300);
            Emu.holdUntil(Emu.KEY_NUM0, "no target", () -> g.selectedIndex == 0);
            Emu.climb(1240);
            Emu.walkTo(1700);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0);
            Emu.waitFor("attacker stunned", () -> g.attackers[0][4] > 0);
            assertEquals(20, g.attackers[0][2]);
            assertEquals(1, g.extraLives);
            Emu.holdUntil(Emu.KEY_NUM0, "target 1", () -> g.selectedIndex == 1);
            Emu.holdUntil(Emu.KEY_NUM0, "target 2", () -> g.selectedIndex == 2);
            Emu.waitFor("stun over", () -> g.attackers[0][4] == 0 && g.slots[0][2] == 0);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0);
            Emu.waitFor("attacker removed", () -> g.attackers[0][2] == -1);
            assertEquals(0, g.extraLives);
            Emu.walkTo(1950);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0 || g.slots[1][2] > 0);
            Emu.waitFor("shooter stunned", () -> g.shooters[0][4] > 0);
            assertEquals(20, g.shooters[0][2]);
            assertEquals(1, g.shieldCharges);
        }
    }

    /** A slot takes a hit point from a pausing mover; a mover in contact with the player takes none. */
    public static class ASlotHitsAPausingMoverButNotOneInContact {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            // 250 from the mover's right bound, so it never chases; its pause after a leg right is 264 away.
            Emu.walkTo(5160);
            int[] mover = g.enemyMovers[0];
            Emu.waitFor("mover pausing", 60000, () -> mover[5] == 0 && mover[6] <= 1 && g.scrollX - mover[4] < 270);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0);
            Emu.waitFor("slot used", () -> g.slots[0][2] == 0);
            assertEquals(1, mover[3]);
            Emu.walkTo(4930);
            Emu.waitFor("contact", () -> mover[5] == 2);
            // the slot vanishes on the frame it is dropped; state 25 shows that it was
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.state == 25);
            Emu.waitFor("slot used", () -> g.slots[0][2] == 0 && g.slots[1][2] == 0);
            assertEquals(2, mover[5]);
            assertEquals(1, mover[3]);
        }
    }

    /** A slot dropped just before the strip end is still drawn ahead of the player once both are past the seam. */
    public static class ASlotStaysDrawnPastTheSeam {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            // the items are taken, so nothing else on level 0 ahead of the player shares the slot's colour
            Emu.walkTo(300);
            Emu.walkTo(5960);
            Emu.holdFrames(Emu.RIGHT, 1);
            Emu.holdUntil(Emu.FIRE, "slot dropped", () -> g.slots[0][2] > 0);
            Emu.holdUntil(Emu.RIGHT, "past the seam", () -> g.scrollX < 100);
            javax.microedition.lcdui.Image screen = (javax.microedition.lcdui.Image) Emu.get(g.canvas, "offscreenBuffer");
            // row 185 crosses a slot dropped on level 0; 0xc8c83c is the flat colour of the sprite sheet o.png
            int[] row = new int[screen.getWidth()];
            Emu.waitFor("slot drawn right of the player", () -> {
                assertTrue("slot gone before it was drawn", g.slots[0][2] > 0);
                screen.getRGB(row, 0, row.length, 0, 185, row.length, 1);
                for (int x = row.length / 2; x < row.length; x++) {
                    if ((row[x] & 0xffffff) == 0xc8c83c) {
                        return true;
                    }
                }
                return false;
            });
        }
    }
}
