/*
 * Plays level 1 to check the chain on key 5. Catching the blue fly as it comes down leaves
 * chainStuck set for a while. FIRE while stuck throws a ball that removes a jelly with no life
 * lost. FIRE after the catch wears off lets the jelly cost a life.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ChainTest {

    /**
     * Returns the first live entity of the given kind whose column is x, and fails the test with a
     * message when none matches.
     */
    private static Entity enemy(GameDriver d, int kind, int x) {
        for (Entity e : d.canvas.gameScreen.entities) {
            if (e != null && e.kind == kind && e.column == x) {
                return e;
            }
        }
        throw new AssertionError("no kind " + kind + " at x " + x);
    }

    /** Stands left of the blue fly at x 310 and catches it with the chain as it comes down. */
    private static void catchTheFly(GameDriver d) {
        d.walkRightTo(250);
        d.frames(10);
        Entity fly = enemy(d, 15, 310);
        // Key 5 is timed to the frame the fly sits at y 33 with disabled set; four frames later
        // the fly must be marked visited.
        d.framesUntil(() -> fly.posY == 33 && fly.disabled);
        d.key('5');
        d.frames(4);
        assertTrue("the chain caught the blue fly", fly.isVisited());
        d.framesUntil(() -> d.canvas.playerSprite.chainStuck);
    }

    @Test
    public void theChainCatchesTheBlueFlyThenThrowsABallButKillsOnOtherEnemies() throws Exception {
        GameDriver d = GameDriver.start();
        d.playLevel(1);
        PlayerSprite player = d.canvas.playerSprite;
        catchTheFly(d);
        d.frames(110);
        assertFalse("the catch wears off", player.chainStuck);
        d.walkRightTo(350);
        d.frames(10);
        Entity jelly = enemy(d, 17, 400);
        // FIRE is held back until the jelly is live again and its posX is at most 415.
        d.framesUntil(() -> !jelly.visited && jelly.posX <= 415);
        d.gameKey(Canvas.FIRE);
        d.framesUntil(() -> player.state == 10);
        // With the catch worn off, the chain touching the jelly ends in state 10 and drops
        // powers[3] from 3 to 2, and the jelly stays.
        assertEquals("the chain touched the jelly", 2, d.canvas.saveData.powers[3]);
        assertFalse(jelly.isVisited());

        d.frames(30);
        catchTheFly(d);
        d.walkRightTo(350);
        Entity next = enemy(d, 17, 400);
        d.framesUntil(() -> !next.visited);
        d.gameKey(Canvas.FIRE);
        d.frames(1);
        // One frame after FIRE the thrown ball's chainLife reads 29; the wait below runs until it
        // counts down to 0.
        assertEquals("a ball is thrown", 29, player.chainLife);
        d.framesUntil(() -> player.chainLife == 0);
        assertTrue("the ball removed the jelly", next.isVisited());
        // Still 2: the ball took this jelly without costing the life the first encounter did.
        assertEquals(2, d.canvas.saveData.powers[3]);
    }
}
