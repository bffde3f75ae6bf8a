/*
 * Opens OPTIONS through the main screen's Menu and checks its three items: ABOUT US, a HELP text
 * that scrolls by lines, and a sound toggle. The toggle's label names the state it switches to.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void aboutHelpAndSoundWork() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        assertEquals("OPTIONS", 5, GameCanvas.state);

        d.gameKey(Canvas.FIRE);
        assertEquals("ABOUT US", 9, GameCanvas.state);
        d.frames(1);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameCanvas.state);

        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        assertEquals("HELP", 7, GameCanvas.state);
        d.frames(1);
        ScrollTextPanel help = d.canvas.messageBox;
        // lineCount above endLine means the wrapped text is longer than the lines shown, so DOWN
        // has room to scroll.
        assertTrue("the help text wraps past one screen", (Integer) GameDriver.field(help, "lineCount") > (Integer) GameDriver.field(help, "endLine"));
        // Each DOWN moves firstLine on by one and UP moves it back one.
        d.gameKey(Canvas.DOWN);
        d.gameKey(Canvas.DOWN);
        assertEquals(2, GameDriver.field(help, "firstLine"));
        d.gameKey(Canvas.UP);
        assertEquals(1, GameDriver.field(help, "firstLine"));
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameCanvas.state);

        // From HELP, one RIGHT reaches item 2, the sound toggle; since sound was turned off at the
        // prompt it reads SOUND ON.
        d.gameKey(Canvas.RIGHT);
        d.frames(1);
        assertEquals("SOUND ON", ((String[]) GameDriver.field(d.canvas.menu, "labels"))[2]);
        // Each FIRE flips soundEnabled, starting from the off answered at the prompt.
        d.gameKey(Canvas.FIRE);
        assertTrue(d.canvas.soundEnabled);
        d.gameKey(Canvas.FIRE);
        assertFalse(d.canvas.soundEnabled);
    }
}
