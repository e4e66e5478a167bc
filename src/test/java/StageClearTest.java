/*
 * Ends stages by writing the game's state fields directly, then follows the run through the kill
 * bonus, stages two and three, the ending and the return to the menu. The test checks that the
 * bonus is added only once and that each new stage loads its own map.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageClearTest {

    /** Reaches the moment the boss's last explosion has gone off. */
    static void clearStage(GameDriver game) throws Exception {
        Thread.sleep(500);
        game.set("animTick", Integer.valueOf(0));
        // The test waits for firstPass to fall back to false, which marks the bonus as applied.
        game.set("firstPass", Boolean.TRUE);
        game.set("gameState", Integer.valueOf(5));
    }

    @Test
    public void bonusOnceThenStagesTwoAndThreeThenTheEnding() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        game.set("killCount", Integer.valueOf(7));
        game.set("enemyTotal", Integer.valueOf(9));
        game.set("score", Integer.valueOf(50));
        clearStage(game);
        game.waitFor("firstPass", Boolean.FALSE);
        // With 7 kills the bonus is 7 x 20 = 140, which is added to 50 to make 190. The following
        // sleep confirms that no second bonus arrives.
        assertEquals("kills x 20 added", 190, game.getInt("score"));
        Thread.sleep(1000);
        assertEquals("once", 190, game.getInt("score"));

        for (int stage = 2; stage <= 3; stage++) {
            // The test expects each later stage to pass through state 11 with difficulty equal to
            // its number before play resumes in state 3.
            game.waitFor("gameState", 11);
            assertEquals(stage, game.getInt("difficulty"));
            game.waitFor("gameState", 3);
            Object map = game.get("tileMap");
            assertEquals("the stage's map", stage, GameDriver.field(TileMap.class, "level").getInt(map));
            assertEquals("its tiles", 8, ((Object[]) GameDriver.field(TileMap.class, "tileImages").get(map)).length);
            clearStage(game);
        }
        // After the third clear, state 5 must hold for four seconds, until the left soft key
        // leaves it.
        Thread.sleep(4000);
        assertEquals("the ending stays", 5, game.getInt("gameState"));
        game.press(GameDriver.LEFT_SOFT);
        assertEquals("a low score goes to the menu", 6, game.getInt("gameState"));
        assertEquals("the menu's images are back", 41, ((Object[]) game.get("fontImages")).length);
        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 2);
    }
}
