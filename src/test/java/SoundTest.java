/*
 * Checks that a menu move plays the click sound once, and that in stage 0 a shot hitting the first
 * wave plays the hit sound.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {

    @Test
    public void menuMovesClickAndHitsPlayTheHitTone() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        GameDriver.CountingSound click = game.countPlays("clickSound");
        game.press(GameDriver.DOWN);
        assertTrue("a menu move plays the click tune", click.plays == 1);

        game.press(GameDriver.UP);
        game.toStage(0);
        GameDriver.CountingSound hit = game.countPlays("hitSound");
        // the first wave comes down over x 50: stand under it with auto-fire on
        game.set("playerX", Integer.valueOf(36));
        ((int[]) game.get("playerStats"))[0] = 36;
        // Tick 14 puts the wave one tick from spawning; '#' turns auto-fire on, and the loop polls
        // for up to ten seconds.
        game.set("animTick", Integer.valueOf(14));
        game.press('#');
        for (int i = 0; i < 100 && hit.plays == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue("a hit plays the hit tone", hit.plays > 0);
    }
}
