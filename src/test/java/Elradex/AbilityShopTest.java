/*
 * Takes a new game from the main screen into the ability shop, state 31. It checks that each
 * upgrade costs coins and that an ability stops at 10. It also checks that buying with too few
 * coins opens a notice, which the right soft key closes.
 */
package Elradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AbilityShopTest {

    @Test
    public void upgradesCostCoinsUpToTen() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        assertEquals("ABILITY", 31, GameCanvas.state);
        SaveData save = d.canvas.saveData;
        // 4 × 250 + 10 pays for one 250-coin upgrade on each of the four rows and leaves the 10
        // checked below; row 3 starts at 9 so its one upgrade reaches 10.
        save.coins = 4 * 250 + 10;
        save.abilities[3] = 9;
        for (int i = 0; i < 4; i++) {
            d.frames(1);
            d.gameKey(Canvas.FIRE);
            d.gameKey(Canvas.DOWN);
        }
        assertArrayEquals(new int[] { 6, 6, 6, 10 }, save.abilities);
        assertEquals(10, save.coins);

        save.coins = 300;
        // After the loop's last DOWN, one UP puts the cursor back on row 3, already at 10, so FIRE
        // there must not touch the 300 coins.
        d.gameKey(Canvas.UP);
        d.gameKey(Canvas.FIRE);
        assertEquals("full at 10", 300, save.coins);
        assertEquals(31, GameCanvas.state);
        // On row 2 the first FIRE spends 250 of the 300 and raises it to 7; the second finds only
        // 50 left and opens the too-few-coins notice, state 24.
        d.gameKey(Canvas.UP);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.FIRE);
        assertEquals(7, save.abilities[2]);
        assertEquals("too few coins", 24, GameCanvas.state);
        d.frames(1);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(31, GameCanvas.state);
    }
}
