/*
 * Checks that the main-menu cursor wraps and that each move plays a click. It also checks that
 * entries 1 to 3 open menuPage 1 to 3 and LEFT_SOFT closes them, and that start opens character
 * select.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void cursorWrapsBothWaysClicksAndOpensEachEntry() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        // The counter replaces clickSound before any move, so plays counts only the presses below.
        GameDriver.CountingSound click = game.countPlays("clickSound");
        game.press(GameDriver.UP);
        assertEquals("up from the first entry wraps to exit", 4, game.getInt("menuCursor"));
        game.press(GameDriver.DOWN);
        assertEquals("down from exit wraps to start", 0, game.getInt("menuCursor"));
        assertEquals("each move clicks", 2, click.plays);

        for (int entry = 1; entry <= 3; entry++) {
            game.press(GameDriver.DOWN);
            game.press(GameDriver.LEFT_SOFT);
            assertEquals(entry, game.getInt("menuPage"));
            game.press(GameDriver.LEFT_SOFT);
            assertEquals(0, game.getInt("menuPage"));
        }
        // The cursor is on entry 3 here; two DOWNs wrap past exit (4) to start (0).
        game.press(GameDriver.DOWN, 2);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals("start opens character select", 2, game.getInt("gameState"));
    }
}
