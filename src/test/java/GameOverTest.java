/*
 * Covers the continue prompt after the last life is lost and where each answer leads. Yes restarts
 * the stage with lives and HP refilled; no, or a prompt without the offer, goes to the menu or,
 * with a high enough score, to name entry. lastDeath sets lives and HP to 0 and lets a power-1
 * bullet finish the player, then waits for gameState 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GameOverTest {

    /** Takes the last life with the score given. */
    static void lastDeath(GameDriver game, int score) throws Exception {
        Thread.sleep(1500);
        game.set("animTick", Integer.valueOf(200));
        game.set("score", Integer.valueOf(score));
        // lives is static, so it is set on null rather than on the canvas.
        GameDriver.field(GameCanvas.class, "lives").set(null, Integer.valueOf(0));
        // HP 0 less the bullet's power 1 takes HP below zero, which ends the last life.
        game.playerStats()[3] = 0;
        game.shootPlayer();
        game.waitFor("gameState", 4);
    }

    @Test
    public void continueYesNoAndNoOffer() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        lastDeath(game, 40);
        // RIGHT moves the choice to no, and LEFT brings it back to yes before LEFT_SOFT confirms.
        game.press(GameDriver.RIGHT);
        assertFalse(((Boolean) game.get("continueYes")).booleanValue());
        game.press(GameDriver.LEFT);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals("yes restarts the stage", 3, game.getInt("gameState"));
        assertEquals(3, ((Integer) GameDriver.field(GameCanvas.class, "lives").get(null)).intValue());
        assertEquals("adds 1 to the score", 41, game.getInt("score"));
        assertEquals(6, game.playerStats()[3]);

        lastDeath(game, 41);
        game.press(GameDriver.RIGHT);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals("no with a low score goes to the menu", 6, game.getInt("gameState"));

        game.toStage(0);
        lastDeath(game, 145);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals("no offer and a low score: the menu", 6, game.getInt("gameState"));

        game.toStage(0);
        // 975 leads to name entry where 145 did not; lastScore keeps it for that screen.
        lastDeath(game, 975);
        game.press(GameDriver.FIRE);
        assertEquals("no offer and a high score: name entry", 10, game.getInt("gameState"));
        assertEquals(975, game.getInt("lastScore"));
    }
}
