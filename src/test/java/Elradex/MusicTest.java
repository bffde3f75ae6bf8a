/*
 * Follows the music through the canvas's private player field. With sound chosen at the prompt, a
 * MIDI player runs on the menus. Turning sound off leaves no player, and turning it on starts one
 * again. hideNotify and pauseApp each clear it, and after hideNotify the next frame starts it
 * again.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    /**
     * Read by reflection on every call, because the canvas sets the field to null or to a new
     * Player instead of keeping one.
     */
    private static Player player(GameDriver d) throws Exception {
        return (Player) GameDriver.field(d.canvas, "player");
    }

    @Test
    public void menusPlayWhileSoundIsOnAndHidingStopsIt() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(true);
        assertEquals(11, GameCanvas.state);
        assertEquals("the welcome track plays on the menus", Player.STARTED, player(d).getState());
        assertEquals("audio/midi", player(d).getContentType());

        // RIGHT, FIRE, LEFT, FIRE open Menu and then OPTIONS, and LEFT moves to the sound item,
        // labelled SOUND OFF while sound is on.
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        d.gameKey(Canvas.LEFT);
        d.frames(1);
        assertEquals("SOUND OFF", ((String[]) GameDriver.field(d.canvas.menu, "labels"))[2]);
        d.gameKey(Canvas.FIRE);
        d.frames(2);
        assertNull("sound off stops the music and starts none", player(d));

        // A second FIRE turns sound back on, and one frame is enough to start a new player.
        d.gameKey(Canvas.FIRE);
        d.frames(1);
        assertEquals(Player.STARTED, player(d).getState());
        d.canvas.hideNotify();
        assertNull(player(d));
        // The next frame alone starts the music again after hideNotify.
        d.frames(1);
        assertEquals(Player.STARTED, player(d).getState());
        d.midlet.pauseApp();
        assertNull(player(d));
    }
}
