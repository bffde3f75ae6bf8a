/*
 * Checks that losing the last life shows GAME OVER with the coins gathered so far. Get More Lives
 * then leads to the power shop, and the other choice leads back to the main screen.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {

    /**
     * Leaves one life, starts level 1 and walks into the first enemy; 16 frames let the loss reach
     * the GAME OVER screen.
     */
    private static void loseTheLastLife(GameDriver d) {
        d.canvas.saveData.powers[3] = 1;
        d.chooseLevel(1);
        d.walkRightTo(400);
        d.frames(16);
    }

    @Test
    public void withNoLivesLeftGameOverLeadsToTheShopOrTheMainScreen() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        loseTheLastLife(d);
        LevelScreen level = d.canvas.gameScreen;
        assertEquals("GAME OVER", 12, level.screenState);
        assertEquals(0, d.canvas.saveData.powers[3]);
        assertTrue("the coins collected on the way", level.coinCount > 0);
        // One frame after GAME OVER, option 1, Get More Lives, is expected to be selected.
        d.frames(1);
        assertEquals("Get More Lives is selected", 1, level.selectedOption);
        d.gameKey(Canvas.FIRE);
        assertEquals("the power shop", 30, GameCanvas.state);

        // Two right soft presses back out of the shop to the main screen; on the second game over,
        // LEFT moves off Get More Lives before FIRE.
        d.key(GameDriver.RIGHT_SOFT);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(11, GameCanvas.state);
        loseTheLastLife(d);
        assertEquals(12, level.screenState);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        assertEquals("the main screen", 11, GameCanvas.state);
    }
}
