/*
 * Opens the power shop from the main screen and buys one of each of the five powers. It then
 * checks the too-few-coins notice and the caps on SHIELD and LIFE.
 */
package Elradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PowerShopTest {

    @Test
    public void buyingPowersCostsCoinsUpToTheirCaps() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.FIRE);
        assertEquals("POWER", 30, GameCanvas.state);
        SaveData save = d.canvas.saveData;
        // Five powers at 250 each leave the 100 checked below; LIFE starts at 3, so it ends at 4.
        save.coins = 5 * 250 + 100;
        for (int i = 0; i < 5; i++) {
            d.frames(1);
            d.gameKey(Canvas.FIRE);
            d.gameKey(Canvas.DOWN);
        }
        assertArrayEquals("SHIELD, HELMET, MAGNET, LIFE, COIN DOUBLER", new int[] { 1, 1, 1, 4, 1 }, save.powers);
        assertEquals(100, save.coins);

        // With 100 coins left, FIRE opens the too-few-coins notice, state 23, which the right soft
        // key closes.
        d.gameKey(Canvas.FIRE);
        assertEquals("too few coins", 23, GameCanvas.state);
        d.frames(1);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(30, GameCanvas.state);

        // FIRE on SHIELD at 30 costs nothing. Two UPs reach LIFE at 49, where the first FIRE buys
        // the 50th life and the second is refused, leaving 1000 − 250 = 750.
        save.coins = 1000;
        save.powers[0] = 30;
        save.powers[3] = 49;
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.UP);
        d.gameKey(Canvas.UP);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.FIRE);
        assertEquals(30, save.powers[0]);
        assertEquals("LIFE caps at 50", 50, save.powers[3]);
        assertEquals(750, save.coins);
        assertEquals(30, GameCanvas.state);
    }
}
