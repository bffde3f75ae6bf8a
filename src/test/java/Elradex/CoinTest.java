/*
 * Checks coin pickup on level 1: one coin per pickup, a life for the 400th coin, and two per
 * pickup while the COIN DOUBLER runs.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoinTest {

    @Test
    public void coinsCountOneOrTwoWithTheDoublerAndEvery400thGivesALife() throws Exception {
        GameDriver d = GameDriver.start();
        // One COIN DOUBLER in stock; slot 3 of the pause power row takes it from powers[4].
        d.canvas.saveData.powers[4] = 1;
        d.playLevel(1);
        LevelScreen level = d.canvas.gameScreen;
        d.walkRightTo(33);
        assertEquals("the coin at x 50 is just ahead", 0, level.coinCount);
        d.walkRightTo(40);
        assertEquals(1, level.coinCount);

        // Setting 399 makes the next coin the 400th, which must raise powers[3] from 3 to 4 and
        // show OneUP for fewer than 45 frames.
        level.coinCount = 399;
        d.walkRightTo(110);
        assertEquals(400, level.coinCount);
        assertEquals("the 400th coin gives a life", 4, d.canvas.saveData.powers[3]);
        assertTrue("OneUP", level.oneUpShown);
        d.frames(45);
        assertFalse(level.oneUpShown);

        d.usePower(3);
        assertEquals("COIN DOUBLER taken from the stock", 0, d.canvas.saveData.powers[4]);
        assertTrue(level.magnetized);
        d.walkRightTo(160);
        assertEquals("two a coin while it runs", 402, level.coinCount);
    }
}
