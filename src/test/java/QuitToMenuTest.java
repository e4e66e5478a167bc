/*
 * Fakes a stage-2 run with 1 HP and 340 points and quits with LEFT_SOFT. It checks that the score
 * is cleared and that the next game starts at difficulty 1 with the full 6 HP.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuitToMenuTest {

    @Test
    public void leftSoftResetsToTheMenuAndTheNextGameBeginsAtStageOne() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        // as if quitting in stage 2 with little HP left
        game.set("difficulty", Integer.valueOf(2));
        game.playerStats()[3] = 1;
        game.set("score", Integer.valueOf(340));
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(6, game.getInt("gameState"));
        assertEquals(0, game.getInt("score"));

        game.toStage(0);
        assertEquals("a new game begins at stage 1", 1, game.getInt("difficulty"));
        assertEquals("with full HP", 6, game.playerStats()[3]);
    }
}
