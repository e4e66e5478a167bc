/*
 * Drives the game from its menu to page 2 and turns sound and fire off with the arrow keys. It
 * then checks that menu moves no longer click and that firing in stage 0 leaves every player-shot
 * slot empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void soundOffSilencesClicksAndFireOffShootsNothing() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        game.press(GameDriver.DOWN, 2);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(2, game.getInt("menuPage"));
        game.press(GameDriver.LEFT);
        assertFalse("left flips the sound row", ((Boolean) game.get("soundEnabled")).booleanValue());
        game.press(GameDriver.DOWN);
        game.press(GameDriver.RIGHT);
        assertFalse("down picks the fire row", ((Boolean) game.get("fireEnabled")).booleanValue());
        game.press(GameDriver.LEFT_SOFT);

        // Counting starts after the page is closed, so only the two up moves are measured.
        GameDriver.CountingSound click = game.countPlays("clickSound");
        game.press(GameDriver.UP, 2);
        assertEquals("no click with sound off", 0, click.plays);

        game.toStage(0);
        game.press(GameDriver.FIRE, 3);
        int[][] shots = (int[][]) game.get("playerShots");
        // A shot row is free while its column 2 holds -1, so all three fire presses must leave
        // every row free.
        for (int i = 0; i < shots.length; i++) {
            assertEquals("no shot with fire off", -1, shots[i][2]);
        }
    }
}
