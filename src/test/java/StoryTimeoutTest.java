/*
 * Reaches the scrolling story and checks that it opens the menu by itself once 25 seconds have
 * passed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoryTimeoutTest {

    @Test
    public void storyOpensTheMenuAfter25Seconds() throws Exception {
        GameDriver game = new GameDriver();
        game.waitFor("gameState", 9);
        game.press(GameDriver.FIRE);
        game.waitFor("gameState", 7);
        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("introPhase", 1);
        assertEquals(7, game.getInt("gameState"));
        // Moving lastTick 25 s into the past triggers the timeout without waiting for it.
        game.set("lastTick", Long.valueOf(System.currentTimeMillis() - 25000));
        game.waitFor("gameState", 6);
    }
}
