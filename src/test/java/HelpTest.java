/*
 * Opens help, three DOWNs from start, and checks three things: DOWN and UP step helpPage through
 * pages 0 to 4, both ends wrap, and LEFT_SOFT returns to menu page 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void upAndDownTurnTheFivePages() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        game.press(GameDriver.DOWN, 3);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(3, game.getInt("menuPage"));
        for (int page = 1; page <= 4; page++) {
            game.press(GameDriver.DOWN);
            assertEquals(page, game.getInt("helpPage"));
        }
        game.press(GameDriver.DOWN);
        assertEquals("down from the last page wraps to the first", 0, game.getInt("helpPage"));
        game.press(GameDriver.UP);
        assertEquals("up from the first page wraps to the last", 4, game.getInt("helpPage"));
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(0, game.getInt("menuPage"));
    }
}
