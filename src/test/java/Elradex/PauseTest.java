/*
 * Plays level 1 to check the pause menu on the right soft key. Nothing moves while paused, FIRE
 * resumes and LEFT with FIRE replays. Power-ups used from stock take effect only on resume, and
 * two LEFTs with FIRE leave for the main screen.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseResumesReplaysLeavesAndUsesPowers() throws Exception {
        GameDriver d = GameDriver.start();
        // Two HELMETs in stock, and SHIELD left at 0 to try a use with none in stock.
        d.canvas.saveData.powers[1] = 2;
        d.playLevel(1);
        LevelScreen level = d.canvas.gameScreen;
        d.walkRightTo(100);
        int x = d.worldX();
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals("GAME PAUSED", 32, level.screenState);
        d.frames(5);
        assertEquals("nothing moves while paused", x, d.worldX());
        d.gameKey(Canvas.FIRE);
        assertEquals("resume", 10, level.screenState);

        d.key(GameDriver.RIGHT_SOFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        assertEquals("replay", 10, level.screenState);
        d.frames(20);
        assertEquals(0, d.worldX());

        // RIGHT and FIRE open the power-ups row, as usePower does, and the next FIRE tries slot 0,
        // SHIELD.
        d.key(GameDriver.RIGHT_SOFT);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.FIRE);
        assertEquals("no SHIELD in stock: nothing happens", 0, d.canvas.saveData.powers[0]);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        // One RIGHT reaches slot 1, HELMET; its stock drops at once but frozen stays false until
        // resume.
        assertEquals("a HELMET is taken from the stock", 1, d.canvas.saveData.powers[1]);
        assertFalse(level.frozen);
        d.key(GameDriver.RIGHT_SOFT);
        assertTrue("it works after resume", level.frozen);
        assertFalse(level.shielded);
        // frozen holds for 100 frames after resume: at 50 ms a frame that is 5 seconds, the length
        // at ability 5.
        d.frames(99);
        assertTrue(level.frozen);
        d.frames(1);
        assertFalse("for 5 seconds of 50 ms frames at ability 5", level.frozen);

        d.canvas.saveData.powers[0] = 5;
        d.key(GameDriver.RIGHT_SOFT);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        // Five FIREs spend all five SHIELDs at once, before any of their icons land.
        for (int i = 0; i < 5; i++) {
            d.gameKey(Canvas.FIRE);
        }
        assertEquals("five SHIELDs used before their icons land", 0, d.canvas.saveData.powers[0]);
        // Twelve paused frames pass before the resume that switches the shield on.
        d.frames(12);
        d.key(GameDriver.RIGHT_SOFT);
        assertTrue(level.shielded);

        // Two LEFTs and FIRE from the pause menu leave to the main screen.
        d.key(GameDriver.RIGHT_SOFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        assertEquals("main screen", 11, GameCanvas.state);
    }
}
