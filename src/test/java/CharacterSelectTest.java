/*
 * Drives character select from the main menu: waits for the preview to change frame, cycles the
 * choice with DOWN and UP, then leaves and re-enters with the soft keys. It then starts stage 1
 * and checks the stats the chosen character brings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharacterSelectTest {

    @Test
    public void cycleCharactersGoBackAndStartStageOneWithTheChosenOne() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 2);
        int frame = game.getInt("animPhase");
        // Polls animPhase for up to about 1 s (20 x 50 ms) until it moves off the frame seen on
        // entry.
        for (int i = 0; i < 20 && game.getInt("animPhase") == frame; i++) {
            Thread.sleep(50);
        }
        assertTrue("the preview animates", game.getInt("animPhase") != frame);

        // The choice starts on 1, so DOWN steps it to 2, then 3, then wraps back to 1.
        int[] downs = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            game.press(GameDriver.DOWN);
            assertEquals(downs[i], game.getInt("character"));
        }
        game.press(GameDriver.UP);
        assertEquals("up from the first wraps to the third", 3, game.getInt("character"));
        // A second UP goes from 3 to 2, so character 2 is the one whose stats are checked below.
        game.press(GameDriver.UP);

        game.press(GameDriver.RIGHT_SOFT);
        assertEquals(6, game.getInt("gameState"));
        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 2);
        game.press(GameDriver.LEFT_SOFT);
        game.waitFor("gameState", 11);
        game.waitFor("gameState", 3);
        assertEquals(1, game.getInt("difficulty"));
        assertEquals("character 2's speed", 6, game.getInt("playerSpeed"));
        assertEquals("character 2's shot kind", 18, game.getInt("shotKind"));
        assertArrayEquals("character 2's hitbox", new int[] {5, 5, 7}, (int[]) game.get("hitInsets"));
    }
}
