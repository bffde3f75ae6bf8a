/*
 * Opens the level select with the first two levels unlocked. A locked level ignores FIRE, and an
 * unlocked one starts loading.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelSelectTest {

    @Test
    public void onlyUnlockedLevelsStart() throws Exception {
        GameDriver d = GameDriver.start();
        d.toMainScreen(false);
        d.gameKey(Canvas.FIRE);
        // saveData.level counts from 0 here, as chooseLevel uses it, so 1 unlocks the first two
        // items.
        d.canvas.saveData.level = 1;
        d.frames(1);
        assertEquals("five levels", 5, d.canvas.menu.itemCount);

        // DOWN leads to item 3, a locked level, where FIRE must stay on the level select, state
        // 13.
        d.gameKey(Canvas.DOWN);
        assertEquals(3, d.canvas.menu.selected);
        d.gameKey(Canvas.FIRE);
        assertEquals("a locked level does nothing", 13, GameCanvas.state);

        // UP, RIGHT, LEFT, RIGHT end on item 1, the second level, which is unlocked.
        d.gameKey(Canvas.UP);
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.RIGHT);
        assertEquals(1, d.canvas.menu.selected);
        d.gameKey(Canvas.FIRE);
        assertEquals("loading", 16, GameCanvas.state);
        assertEquals(1, d.canvas.gameScreen.lastLevelNumber);
        // Starting a level frees the player images in slot 0 before loading begins.
        assertNull("the player images are freed for loading", d.canvas.gameScreen.images[0]);
    }
}
