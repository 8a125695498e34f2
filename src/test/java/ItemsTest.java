/*
 * Starts a fresh game per nested class through Emu and checks pickups and weapon effects by
 * reading GameData fields between key holds. KEY_NUM1 cycles weaponIndex and KEY_NUM3 fires it,
 * setting weaponCooldown while weapons 1 and 4 run. The spring zone near x 5850 and the bounce
 * zone past the stairs at 540 supply the damage and the fall that weapons 3, 4 and 1 act on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Items and weapons. */
public class ItemsTest {
    /** Walking over the items of stage 0 fills ammo, lives, shield charges and key items; 1 cycles, 3 fires. */
    public static class ItemsAreCollectedAndAWeaponFires {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.walkTo(440);
            // Walking to 440 takes every stage-0 item, so ammo[3] goes from its starting 3 to 4,
            // as the next class shows.
            assertArrayEquals(new int[] {2, 2, 2, 4, 1, 1}, g.ammo);
            assertEquals(1, g.extraLives);
            assertEquals(1, g.shieldCharges);
            assertEquals(0, g.worldData[0][6]);
            // Emu.start returns the already running MIDlet, so this reads the same application's
            // progress.
            assertEquals(2, Emu.start().progress);
            Emu.holdUntil(Emu.KEY_NUM1, "weapon 1", () -> g.weaponIndex == 1);
            Emu.holdUntil(Emu.KEY_NUM3, "weapon 1 fired", () -> g.weaponCooldown > 0);
            // Firing spends one charge of weapon 1: ammo[1] goes from 2 to 1.
            assertEquals(1, g.ammo[1]);
            assertEquals(1, g.lastWeapon);
            assertEquals(1, g.weaponIndex);
        }
    }

    /** Weapon 3 is spent only below the energy cap and clamps at it; 1 skips the empty weapons 4 and 5. */
    public static class WeaponThreeRestoresEnergyUpToTheCap {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.holdUntil(Emu.KEY_NUM1, "weapon 1", () -> g.weaponIndex == 1);
            Emu.holdUntil(Emu.KEY_NUM1, "weapon 2", () -> g.weaponIndex == 2);
            Emu.holdUntil(Emu.KEY_NUM1, "weapon 3", () -> g.weaponIndex == 3);
            // At full energy (100), holding fire for three frames spends no charge, so ammo[3]
            // stays 3.
            Emu.holdFrames(Emu.KEY_NUM3, 3);
            assertEquals(3, g.ammo[3]);
            assertEquals(100, GameData.energy);
            Emu.walkTo(5850);
            Emu.waitFor("spring hurts", () -> GameData.energy <= 95);
            // Two frames left take the player off the spring, so energy stays between 91 and 95
            // before the weapon is used.
            Emu.holdFrames(Emu.LEFT, 2);
            int energy = GameData.energy;
            assertTrue(energy > 90);
            Emu.holdUntil(Emu.KEY_NUM3, "weapon 3 fired", () -> g.ammo[3] == 2);
            // From above 90, a restore that would pass the cap ends at exactly 100.
            assertEquals(100, GameData.energy);
            // From weapon 3, one press lands on 0 because weapons 4 and 5 hold no ammo.
            Emu.holdUntil(Emu.KEY_NUM1, "weapon changed", () -> g.weaponIndex != 3);
            assertEquals(0, g.weaponIndex);
        }
    }

    /** Weapon 1 holds the player on level 240 over the bounce zone until its 60 frames run out. */
    public static class WeaponOneBlocksTheBounceFallWhileItRuns {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            Emu.climb(540);
            Emu.holdUntil(Emu.KEY_NUM1, "weapon 1", () -> g.weaponIndex == 1);
            Emu.holdUntil(Emu.KEY_NUM3, "weapon 1 runs", () -> g.weaponCooldown > 0);
            // The walk ends inside the bounce zone while the 60-frame cooldown still runs, so the
            // fall (state 8) comes only when it reaches 0.
            Emu.walkTo(1050);
            assertEquals(240, g.playerY);
            assertTrue(g.weaponCooldown > 0);
            Emu.waitFor("bounce fall", () -> g.state == 8);
            assertEquals(0, g.weaponCooldown);
        }
    }

    /** Weapon 4 keeps the spring from hurting until its 60 frames run out. */
    public static class WeaponFourBlocksDamageWhileItRuns {
        @Test
        public void run() {
            GameData g = Emu.startGame();
            // The item at x 240 supplies weapon 4's single charge.
            Emu.walkTo(240);
            assertEquals(1, g.ammo[4]);
            Emu.walkTo(5850);
            Emu.holdUntil(Emu.KEY_NUM1, "weapon 4", () -> g.weaponIndex == 4);
            Emu.holdUntil(Emu.KEY_NUM3, "weapon 4 runs", () -> g.weaponCooldown > 0);
            int energy = GameData.energy;
            // Ten frames after the spring charges, energy is unchanged while weapon 4 runs; damage
            // resumes only once its cooldown reaches 0.
            Emu.waitFor("spring charged", () -> g.springZones[0][4] > g.springZones[0][5]);
            Emu.frames(10);
            assertEquals(energy, GameData.energy);
            Emu.waitFor("spring hurts", () -> GameData.energy < energy);
            assertEquals(0, g.weaponCooldown);
        }
    }
}
