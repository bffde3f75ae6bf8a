/*
 * Plays through level 1 and then level 5 to check the end screen. Finishing a level unlocks the
 * next one, saves the coins and records the count in levelStars. The last level's CONGRATULATIONS
 * offers no next-level option.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelCompleteTest {

    @Test
    public void completingALevelUnlocksTheNextAndRecordsTheCoins() throws Exception {
        GameDriver d = GameDriver.start();
        SaveData save = d.canvas.saveData;
        // A SHIELD in stock and ability 0 at 7, so the shield used at the start is expected to
        // last to the end of the level.
        save.powers[0] = 1;
        save.abilities[0] = 7;
        d.playLevel(1);
        LevelScreen level = d.canvas.gameScreen;
        d.usePower(0);
        assertTrue("a shield that outlasts the level", level.shielded);

        d.walkRightTo(1800);
        assertEquals("LEVEL COMPLETE", 17, level.screenState);
        assertEquals("the map scrolled to its end", -level.maxScroll, level.scrollBase + 2);
        d.frames(1);
        assertEquals(3, level.optionCount);
        assertEquals("next level", 2, level.selectedOption);
        // Kept in a local because the levelStars checks after leaving the level must match it.
        int coins = level.coinCount;
        assertEquals("a coin every 50 pixels", 32, coins);
        d.gameKey(Canvas.FIRE);
        assertEquals(16, GameCanvas.state);
        assertEquals("level 2 is unlocked", 1, save.level);
        assertEquals("the coins are saved", coins, save.coins);
        // Twenty frames take the loading state 16 through to play, state 15, on level 2.
        d.frames(20);
        assertEquals(15, GameCanvas.state);
        assertEquals(2, level.levelNumber);

        // Right soft opens the pause menu, and two LEFTs with FIRE leave to the main screen, where
        // levelStars[0] must hold level 1's coins.
        d.key(GameDriver.RIGHT_SOFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        assertEquals("main screen", 11, GameCanvas.state);
        assertEquals("high-score table", coins, save.levelStars[0]);

        d.chooseLevel(5);
        assertEquals(5, level.levelNumber);
        // Places the scroll 20 pixels from the end of level 5's map so the walk to the finish is
        // short.
        level.scrollBase = 20 - level.maxScroll;
        d.walkRightTo(6000);
        d.frames(1);
        assertEquals("CONGRATULATIONS", 17, level.screenState);
        assertEquals("no next-level button", 2, level.optionCount);
        assertEquals(0, level.selectedOption);
        // With two options and option 0 selected, one RIGHT reaches replay, which restarts the
        // level at x 0.
        d.gameKey(Canvas.RIGHT);
        d.gameKey(Canvas.FIRE);
        assertEquals("replay", 10, level.screenState);
        d.frames(20);
        assertEquals(0, d.worldX());

        // The second finish is left with the right soft key, which returns to the level select
        // with level 5, index 4, selected.
        level.scrollBase = 20 - level.maxScroll;
        d.walkRightTo(6000);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals("Back goes to the level select", 13, GameCanvas.state);
        assertEquals(4, d.canvas.menu.selected);
        assertEquals(coins, save.levelStars[0]);
        // The first finish's count stays in levelStars[0] and the level 5 count goes in
        // levelStars[1].
        assertEquals("the table is kept in order", level.coinCount, save.levelStars[1]);
    }
}
