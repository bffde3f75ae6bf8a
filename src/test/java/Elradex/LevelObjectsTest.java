/*
 * Checks level 3's linked objects: walking onto a button activates the carrier of its link group,
 * whose platform tiles then move along the map row. It then calls activate on level 4's entity
 * table to check which types switch rows on or off and which have no switch.
 */
package Elradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LevelObjectsTest {

    @Test
    public void aButtonStartsItsLinkedCarrierWhosePlatformMovesInTheMap() throws Exception {
        GameDriver d = GameDriver.start();
        d.playLevel(3);
        LevelScreen level = d.canvas.gameScreen;
        // Scrolls near the carrier so its entity is among those loaded after two frames.
        level.scrollBase = -900;
        d.frames(2);
        // Keeps the last entity of kind 1 on the level as the carrier.
        Entity carrier = null;
        for (Entity e : level.entities) {
            if (e != null && e.kind == 1) {
                carrier = e;
            }
        }
        // row is the live map row, not a copy, so the later asserts see the platform tiles move.
        int[] row = level.mapTiles[11];
        assertFalse(carrier.isActive());
        // Tile 100 in columns 100 to 102 is the platform at x 1000, with 10-pixel columns.
        assertArrayEquals("the carrier's platform at x 1000", new int[] { 100, 100, 100, 0 }, Arrays.copyOfRange(row, 100, 104));

        d.walkRightTo(975);
        assertTrue("the button at x 960 activates its link group", carrier.isActive());
        int[][] table = d.canvas.layout.entityTable;
        // The entity's index is one past its entityTable row, and field 8 of that row reads 1 once
        // it is active.
        assertEquals(1, table[carrier.index - 1][8]);
        d.frames(20);
        assertEquals(0, row[100]);
        // After 20 frames column 100 is empty and the platform sits one and two columns past the
        // carrier's column.
        assertEquals(100, row[carrier.column / 10 + 1]);
        assertEquals(100, row[carrier.column / 10 + 2]);

        // Builds level 4's table and finds its first type 11 row; the row after it is the type 14
        // it names.
        d.canvas.layout.buildLevel(4);
        int pair = 0;
        while (table[pair][0] != 11) {
            pair++;
        }
        carrier.activate(pair);
        assertEquals("type 11 switches on itself and the row it names", 2, table[pair][8] + table[pair + 1][8]);
        carrier.activate(pair + 1);
        assertEquals("type 14 switches both off", 0, table[pair][8] + table[pair + 1][8]);
        // Row 0 is expected to be the swinging hazard, whose field 8 stays 0 after activate.
        carrier.activate(0);
        assertEquals("a swinging hazard has no switch", 0, table[0][8]);
    }
}
