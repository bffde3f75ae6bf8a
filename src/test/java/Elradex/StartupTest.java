/*
 * Drives startup by frame count. State 0 holds until the splash timer passes 40, and the sound
 * question (state 1) takes a right soft key for no or select for yes. State 2 then ignores select
 * until the timer passes 80, after which select leads to state 11. The test also checks one pixel
 * of the digits drawn at size 25.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartupTest {

    @Test
    public void logoAsksForSoundThenSplashOpensMainScreen() throws Exception {
        GameDriver d = GameDriver.start();
        // Subtracting the current timer makes the frame count exact however far start already
        // advanced it.
        d.frames(40 - d.canvas.splash.timer);
        assertEquals(0, GameCanvas.state);
        d.frames(1);
        assertEquals("Enable Sound ? shows at frame 40", 1, GameCanvas.state);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(2, GameCanvas.state);
        assertFalse(d.canvas.soundEnabled);

        d.frames(80 - d.canvas.splash.timer);
        d.gameKey(Canvas.FIRE);
        assertEquals("select waits for the timer to pass 80", 2, GameCanvas.state);
        d.frames(1);
        d.gameKey(Canvas.FIRE);
        assertEquals(11, GameCanvas.state);

        d = d.restart();
        d.frames(41 - d.canvas.splash.timer);
        d.gameKey(Canvas.FIRE);
        assertTrue("select answers YES", d.canvas.soundEnabled);
        assertEquals(2, GameCanvas.state);

        Image image = Image.createImage(40, 20);
        GlyphText.drawString(image.getGraphics(), "25", 0, 0, 0, 25, 5);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        assertEquals("digits at size 25 come from the R strip", 0xFF44A7AB, pixel[0]);
    }
}
