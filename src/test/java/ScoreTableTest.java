/*
 * Opens the score table from a fresh in-memory store. It checks the five default entries, highest
 * first, in both the canvas fields and the RedLarK store, where each record is a UTF string
 * name$score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTableTest {

    @Test
    public void emptyStoreIsSeededWithTheDefaultsHighestFirst() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        game.press(GameDriver.DOWN);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(1, game.getInt("menuPage"));
        assertArrayEquals(new int[] {1000, 800, 600, 400, 200}, (int[]) game.get("scores"));
        assertArrayEquals(new String[] {"nomen", "nomen", "nomen", "nomen", "nomen"}, (String[]) game.get("labels"));

        RecordStore store = RecordStore.openRecordStore("RedLarK", false);
        assertEquals(5, store.getNumRecords());
        // Record id 1 holds the top score, so ids follow table order.
        assertEquals("nomen$1000", new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF());
        store.closeRecordStore();

        game.press(GameDriver.LEFT_SOFT);
        assertEquals(0, game.getInt("menuPage"));
    }
}
