/*
 * Plays level 1 and level 3 to check life loss. Touching an enemy takes a life and brings the
 * player back blinking at the level start. Coins gathered so far are saved, and never twice. On
 * level 3, a checkpoint the player touched becomes the respawn point after the swinging hazard
 * hits.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HazardTest {

    @Test
    public void anEnemyCostsALifeAndThePlayerRespawnsAtStartOrCheckpoint() throws Exception {
        GameDriver d = GameDriver.start();
        d.playLevel(1);
        PlayerSprite player = d.canvas.playerSprite;
        LevelScreen level = d.canvas.gameScreen;
        d.walkRightTo(400);
        // walkRightTo stops once the player's state is 10, so a scroll of at least 250 shows how
        // far the walk got before the fly at x 310 struck.
        assertTrue("the blue fly at x 310 touched the player", level.scrollBase <= -250);
        assertEquals(2, d.canvas.saveData.powers[3]);
        d.frames(17);
        assertEquals("respawned at the level start", 0, d.worldX());
        assertEquals(30, player.posY);
        // An actionTimer below 10 marks the blink after respawn, and blinkOn must flip within 5
        // frames.
        assertTrue("blinking", player.actionTimer < 10);
        boolean blink = player.blinkOn;
        d.frames(5);
        assertFalse(blink == player.blinkOn);

        d.frames(10);
        assertTrue(level.coinCount > 0);
        assertEquals("the coins collected so far are saved", level.coinCount, d.canvas.saveData.coins);
        d.walkRightTo(400);
        d.frames(27);
        assertEquals("a second life lost", 1, d.canvas.saveData.powers[3]);
        // coins equals the level's count again after the second loss, so the coins saved at the
        // first loss were not added twice.
        assertEquals("saves each coin once", level.coinCount, d.canvas.saveData.coins);
        d.key(GameDriver.RIGHT_SOFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        assertEquals(11, GameCanvas.state);
        // Back to two lives before level 3, since losing the last one would end on GAME OVER
        // instead of a respawn.
        d.canvas.saveData.powers[3] = 2;
        d.chooseLevel(3);
        assertEquals(3, level.levelNumber);
        // Moves the scroll close to the checkpoint at x 1270 so the walk there is short.
        level.scrollBase = -1200;
        d.walkRightTo(1400);
        // score is expected to hold 1260, the x the player later respawns at, rather than a points
        // total.
        assertEquals("the checkpoint at x 1270 was touched", 1260, d.canvas.saveData.score);
        assertEquals("the swinging hazard at x 1290 was touched", 10, player.state);
        d.framesUntil(() -> player.prevState == 12);
        assertEquals("respawned on the checkpoint", 1260, d.worldX());
        // Feet at y 100 are the top of row 10, with 10-pixel rows.
        assertEquals("standing on row 10", 100, player.posY + player.height);
    }
}
