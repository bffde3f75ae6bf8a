/*
 * Calls isBlocked directly on level 1's map. Each listed solid tile blocks, a coin-carrying tile
 * does not, and rows -1 and 11 are open. Tile 31 met with direction -1 costs a life unless frozen
 * is set.
 */
package Elradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapRulesTest {

    @Test
    public void solidTilesBlockCoinTilesAreMarkedAndSpikesKillFromAbove() throws Exception {
        GameDriver d = GameDriver.start();
        d.playLevel(1);
        LevelScreen level = d.canvas.gameScreen;
        PlayerSprite player = d.canvas.playerSprite;
        // The map holds 5 for the level's 75, a tile carrying a coin, and that tile does not
        // block.
        assertEquals("75 is tile 5 carrying a coin", 5, level.mapTiles[3][5]);
        assertFalse(level.isBlocked(5, 3, 1));

        // floor is the live row 5, so each write below changes what isBlocked reads.
        int[] floor = level.mapTiles[5];
        for (int solid : new int[] { 1, 2, 3, 4, 7, 21, 38, 57, 64, 100 }) {
            floor[50] = solid;
            assertTrue("tile " + solid, level.isBlocked(50, 5, 1));
        }
        assertFalse("above and below the map is open", level.isBlocked(50, -1, 1) || level.isBlocked(50, 11, 1));

        floor[50] = 31;
        assertFalse(level.isBlocked(50, 5, 1));
        // With frozen set, the HELMET effect, tile 31 from direction -1 leaves the player standing
        // in state 2.
        level.frozen = true;
        assertFalse(level.isBlocked(50, 5, -1));
        assertEquals("the helmet keeps spikes harmless", 2, player.state);
        level.frozen = false;
        // Without it the same call puts the player in state 10 and drops powers[3] from 3 to 2.
        level.isBlocked(50, 5, -1);
        assertEquals("spikes met from above cost a life", 10, player.state);
        assertEquals(2, d.canvas.saveData.powers[3]);
    }
}
