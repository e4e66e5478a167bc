/*
 * Reaches name entry with a score of 705 and edits the five letters. It checks that the entry
 * takes third place in the table and is saved in the RedLarK record store as a name$score string.
 * It then reads the table back through loadRecords.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NameEntryTest {

    @Test
    public void lettersCycleAndTheEntryIsSavedInItsPlace() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        GameOverTest.lastDeath(game, 705);
        // LEFT_SOFT answers the continue prompt; 705 beats the third default of 600, so name entry
        // follows.
        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 10);

        game.press(GameDriver.LEFT);
        assertEquals("left from the first letter wraps to the last", 4, game.getInt("nameCursor"));
        game.press(GameDriver.DOWN);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.RIGHT);
        assertEquals(0, game.getInt("nameCursor"));
        game.press(GameDriver.UP);
        game.press(GameDriver.UP);
        game.press(GameDriver.RIGHT);
        game.press(GameDriver.DOWN);
        assertEquals("Z, space, A down; V, U up; W, X down", "UXWWA", new String((byte[]) game.get("nameBytes")));
        // The cursor is on letter 1, an X: 23 UPs reach A, the 24th the space and the 25th Z.
        game.press(GameDriver.UP, 25);
        assertEquals("up from A passes the space to Z", 'Z', ((byte[]) game.get("nameBytes"))[1]);

        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 6);
        assertEquals("the score table shows", 1, game.getInt("menuPage"));
        assertArrayEquals(new int[] {1000, 800, 705, 600, 400}, (int[]) game.get("scores"));

        // Record 3 holds the third place, so record ids follow table order from 1.
        RecordStore store = RecordStore.openRecordStore("RedLarK", false);
        assertEquals(5, store.getNumRecords());
        assertEquals("UZWWA$705", new DataInputStream(new ByteArrayInputStream(store.getRecord(3))).readUTF());
        store.closeRecordStore();

        // a new start reads the table back from the store
        game.set("scores", new int[5]);
        game.set("labels", new String[5]);
        Method load = GameCanvas.class.getDeclaredMethod("loadRecords", new Class[0]);
        load.setAccessible(true);
        load.invoke(game.canvas, new Object[0]);
        assertArrayEquals(new int[] {1000, 800, 705, 600, 400}, (int[]) game.get("scores"));
        assertEquals("UZWWA", ((String[]) game.get("labels"))[2]);
    }
}
