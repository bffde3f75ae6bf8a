/*
 * Starts level 1 from the main screen and follows loading, which fills one image slot a frame in a
 * fixed order. Walking right scrolls the map, 6 stops and 4 walks left 3 pixels a frame. UP jumps,
 * 1 jumps back and 3 jumps forward, and each jump lands again at y 30.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

    @Test
    public void levelOneLoadsAndThePlayerWalksAndJumps() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        // Two FIREs: Play opens the level select and the second starts level 1.
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.FIRE);
        LevelScreen level = d.canvas.gameScreen;
        // Image slots are expected to fill in the order 0, 2, 1, 3, 4, one per frame while state
        // stays 16.
        int[] order = { 0, 2, 1, 3, 4 };
        for (int i = 0; i < 5; i++) {
            d.frames(1);
            assertEquals("one image a frame", 16, GameCanvas.state);
            assertNotNull(level.images[order[i]]);
        }
        d.frames(1);
        assertEquals(15, GameCanvas.state);
        assertEquals(10, level.screenState);
        assertEquals(1, level.levelNumber);

        PlayerSprite player = d.canvas.playerSprite;
        d.frames(15);
        assertEquals("standing", 2, player.state);
        // posY plus height gives the feet; 50 is the top of row 5 with 10-pixel rows.
        assertEquals("on the floor of row 5", 50, player.posY + player.height);

        d.gameKey(Canvas.RIGHT);
        d.frames(20);
        assertTrue("walking right scrolls the map", level.scrollBase < 0);
        d.key('6');
        int stopped = d.worldX();
        d.frames(10);
        assertEquals(stopped, d.worldX());
        d.key('4');
        d.frames(5);
        // Five frames after key 4 the player is 15 pixels left of where 6 stopped it, 3 pixels a
        // frame.
        assertEquals(stopped - 15, d.worldX());
        d.gameKey(Canvas.LEFT);

        // Paints 320 minus pendingTicks frames before the jump.
        d.frames(320 - level.pendingTicks);
        d.gameKey(Canvas.UP);
        assertEquals("up jumps", 1, player.state);
        d.frames(5);
        assertTrue(player.posY < 30);
        d.frames(20);
        assertEquals("and lands", 30, player.posY);

        int x = d.worldX();
        // After landing, key 1 starts the back jump, state 9, which ends further left at the same
        // y 30.
        d.key('1');
        assertEquals("1 jumps back", 9, player.state);
        d.frames(25);
        assertTrue(d.worldX() < x);
        assertEquals(30, player.posY);

        d.key('6');
        d.key('6');
        d.frames(10);
        x = d.worldX();
        d.key('3');
        assertEquals("3 jumps forward", 6, player.state);
        d.frames(25);
        assertTrue(d.worldX() > x);
        assertEquals(30, player.posY);
    }
}
