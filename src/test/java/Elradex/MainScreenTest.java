/*
 * Tries each main-screen item: Play opens the level select, Menu opens the menu and Close asks to
 * exit. The right soft key backs out of each, and Yes ends the MIDlet.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainScreenTest {

    @Test
    public void playMenuAndCloseLeadWhereTheySay() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        d.gameKey(Canvas.FIRE);
        assertEquals("Play opens level select", 13, GameCanvas.state);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(11, GameCanvas.state);

        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        assertEquals("Menu opens the menu", 3, GameCanvas.state);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(11, GameCanvas.state);
        // Backing out of the menu keeps item 1 selected, so one more RIGHT reaches Close.
        assertEquals(1, d.canvas.menu.selected);

        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        assertEquals("Close asks to exit", 6, GameCanvas.state);
        // One frame paints the exit prompt before its soft keys are pressed.
        d.frames(1);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals("No returns", 11, GameCanvas.state);

        // FIRE on the still-selected Close reopens the prompt, and the left soft key answers Yes.
        d.gameKey(Canvas.FIRE);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals("Yes ends the MIDlet", 33, GameCanvas.state);
        assertNull(d.canvas.gameScreen);
        // After Yes, gameScreen is null and the host no longer reports this Midlet as current.
        assertNotSame(d.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
