/*
 * Checks that the first start creates one record in the saveData store, with default abilities of
 * 5 and three lives. It then checks that coins, powers, abilities and level changed on the main
 * screen are read back after a restart.
 */
package Elradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveDataTest {

    @Test
    public void defaultsOnFirstRunAndProgressReadBackOnNextStart() throws Exception {
        GameDriver d = GameDriver.start();
        assertEquals(1, RecordStore.openRecordStore("saveData", false).getNumRecords());
        assertArrayEquals(new int[] { 5, 5, 5, 5 }, d.canvas.saveData.abilities);
        assertEquals("three lives", 3, d.canvas.saveData.powers[3]);

        d.toMainScreen(false);
        d.canvas.saveData.coins = 1234;
        d.canvas.saveData.powers[1] = 7;
        d.canvas.saveData.abilities[2] = 9;
        d.canvas.saveData.level = 2;
        // The test relies on this key sequence reaching a save; otherwise the asserts after the
        // restart would see the defaults again.
        d.gameKey(Canvas.LEFT);
        d.gameKey(Canvas.FIRE);
        d.key(GameDriver.LEFT_SOFT);

        d = d.restart();
        SaveData save = d.canvas.saveData;
        assertEquals(1234, save.coins);
        assertArrayEquals(new int[] { 0, 7, 0, 3, 0 }, save.powers);
        assertArrayEquals(new int[] { 5, 5, 9, 5 }, save.abilities);
        assertEquals("levels 2 and 3 stay unlocked", 2, save.level);
    }
}
