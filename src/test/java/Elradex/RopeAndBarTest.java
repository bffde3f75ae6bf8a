/*
 * Plays level 1 to check climbing. UP at the rope in column 12 grabs it, UP climbs until the rope
 * ends and DOWN climbs down. Key 3 jumps off to the floor. UP under the bar over columns 16 to 25
 * hangs the player from it, and RIGHT then moves the player along.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RopeAndBarTest {

    @Test
    public void theRopeIsClimbedAndTheBarHungFrom() throws Exception {
        GameDriver d = GameDriver.start();
        d.playLevel(1);
        PlayerSprite player = d.canvas.playerSprite;
        LevelScreen level = d.canvas.gameScreen;
        // Paints 320 minus pendingTicks frames first, the same wait PlayTest makes before its
        // jump.
        d.frames(320 - level.pendingTicks);
        d.walkRightTo(114);
        d.frames(10);
        d.gameKey(Canvas.UP);
        d.frames(1);
        assertEquals("the rope at column 12 is grabbed", 17, player.state);

        int y = player.posY;
        d.gameKey(Canvas.UP);
        d.frames(2);
        assertEquals("climbing up", 18, player.state);
        // Two frames of climbing raise the player 8 pixels, in state 18.
        assertEquals(y - 8, player.posY);
        // Five more frames reach the rope's top, where the player hangs still again in state 17.
        d.frames(5);
        assertEquals("until the rope ends", 17, player.state);
        y = player.posY;
        d.gameKey(Canvas.DOWN);
        d.frames(1);
        assertEquals(19, player.state);
        // One frame of climbing down lowers the player 4 pixels, in state 19.
        assertEquals(y + 4, player.posY);

        // Key 3 leaves the rope in state 6, the forward jump also used on the ground.
        d.key('3');
        assertEquals("3 jumps off", 6, player.state);
        d.framesUntil(() -> player.state == 2);
        assertEquals("and lands on the floor", 30, player.posY);

        d.walkRightTo(190);
        d.frames(10);
        d.gameKey(Canvas.UP);
        d.frames(4);
        assertEquals("the bar over columns 16 to 25 is grabbed", 16, player.state);
        // Hanging from the bar puts posY at 20, 10 above the standing 30.
        assertEquals(20, player.posY);
        d.gameKey(Canvas.RIGHT);
        int x = d.worldX();
        d.frames(10);
        assertTrue("hanging, it moves along the bar", d.worldX() > x);
        // Either hanging state passes, depending on the frame the check falls on while moving.
        assertTrue(player.state == 15 || player.state == 16);
    }
}
