/*
 * Opens the pause menu with RIGHT_SOFT during stage 1 and checks that its cursor wraps and that
 * animTick stays still while paused. It then tries each entry: continue resumes, return goes to
 * the main menu, and quit ends the game thread and the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void pauseMenuContinuesReturnsOrQuits() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        game.press(GameDriver.RIGHT_SOFT);
        assertEquals(8, game.getInt("gameState"));
        int tick = game.getInt("animTick");
        // The cursor starts on continue (1); DOWN steps it to 2, then 3, then wraps to 1.
        int[] cursor = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            game.press(GameDriver.DOWN);
            assertEquals(cursor[i], game.getInt("pauseCursor"));
        }
        game.press(GameDriver.UP);
        assertEquals("up from continue wraps to quit", 3, game.getInt("pauseCursor"));
        // Two more UPs go from 3 to 2 to 1, back on continue for the LEFT_SOFT below.
        game.press(GameDriver.UP, 2);
        assertEquals("the stage waits while paused", tick, game.getInt("animTick"));

        game.press(GameDriver.LEFT_SOFT);
        assertEquals("continue", 3, game.getInt("gameState"));
        // Allows up to 10 ticks for frames run between the resume and this read.
        assertTrue("where it was", game.getInt("animTick") >= tick && game.getInt("animTick") < tick + 10);

        game.press(GameDriver.RIGHT_SOFT);
        // One DOWN moves from continue to return (2); on the later pause, UP from continue wraps
        // to quit (3).
        game.press(GameDriver.DOWN);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals("return", 6, game.getInt("gameState"));

        game.toStage(0);
        Thread loop = (Thread) game.get("gameThread");
        game.press(GameDriver.RIGHT_SOFT);
        game.press(GameDriver.UP);
        game.press(GameDriver.LEFT_SOFT);
        loop.join(5000);
        assertFalse("quit ends the game loop", loop.isAlive());
        assertFalse("and destroys the MIDlet", MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
