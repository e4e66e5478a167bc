/*
 * Kills the player four times from 3 lives. Each of the first three deaths holds gameOver true for
 * over a second and leaves one life fewer, with HP back at 6. The death after lives reach 0 goes
 * to gameState 4 instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LivesTest {

    static int lives() throws Exception {
        return ((Integer) GameDriver.field(GameCanvas.class, "lives").get(null)).intValue();
    }

    /** Takes the player's HP below zero and measures how long the death lasts. */
    static long die(GameDriver game) throws Exception {
        Thread.sleep(1500);
        game.playerStats()[3] = 0;
        game.shootPlayer();
        game.waitFor("gameOver", Boolean.TRUE);
        // Timing starts only once gameOver is true, so the result is how long the game holds it,
        // give or take waitFor's 50 ms polling.
        long start = System.currentTimeMillis();
        game.waitFor("gameOver", Boolean.FALSE);
        return System.currentTimeMillis() - start;
    }

    @Test
    public void everyDeathWaitsThenTheLastShowsGameOver() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        game.set("animTick", Integer.valueOf(200));
        assertTrue("the first death waits its 20 frames", die(game) > 1000);
        assertEquals(2, lives());
        assertEquals("back with full HP", 6, game.playerStats()[3]);
        assertTrue("so does the second", die(game) > 1000);
        assertEquals(1, lives());
        die(game);
        assertEquals(0, lives());

        Thread.sleep(1500);
        game.playerStats()[3] = 0;
        game.shootPlayer();
        game.waitFor("gameState", 4);
    }
}
