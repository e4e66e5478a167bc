/*
 * Follows the start-up screens by polling gameState every 10 ms and recording each change, then
 * presses through the title and the scrolling story into the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLogoPublisherThenTitleStoryAndMenu() throws Exception {
        GameDriver game = new GameDriver();
        String seen = "";
        int last = -1;
        // The loop ends once state 9 is seen or after about four seconds. Repeated values are
        // skipped, so seen holds only the order of changes.
        for (int i = 0; i < 400 && last != 9; i++) {
            int state = game.getInt("gameState");
            if (state != last) {
                seen += state;
                last = state;
            }
            Thread.sleep(10);
        }
        assertEquals("splash, logo, publisher screen", "019", seen);

        game.press(GameDriver.FIRE);
        game.waitFor("gameState", 7);
        assertEquals(0, game.getInt("introPhase"));

        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("introPhase", 1);
        int offset = game.getInt("storyOffset");
        Thread.sleep(500);
        // A smaller offset half a second later shows the story text has moved up.
        assertTrue("the story scrolls up", game.getInt("storyOffset") < offset);

        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 6);
        assertEquals(0, game.getInt("menuPage"));
    }
}
