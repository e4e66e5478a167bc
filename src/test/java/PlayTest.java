/*
 * Plays stage 1 with real keys. It looks for the yellow caption and the HUD colours on screen,
 * checks that the tile map scrolls, and drives the player to each screen edge with the arrow and
 * number keys. It then counts live shots for a single fire and for auto-fire toggled by #.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    /**
     * A row of playerShots counts as live when its column 2 is not -1.
     */
    static int activeShots(GameDriver game) throws Exception {
        int[][] shots = (int[][]) game.get("playerShots");
        int n = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i][2] != -1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void mapScrollsPlayerMovesWithinTheScreenFiresAndHudShows() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        boolean caption = false;
        // Scans a 50 x 16 pixel area for the caption's yellow, up to 40 times, 50 ms apart.
        for (int i = 0; i < 40 && !caption; i++) {
            for (int x = 40; x < 90 && !caption; x++) {
                for (int y = 50; y < 66 && !caption; y++) {
                    caption = game.screen(x, y) == 0xFFFF00;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("the stage caption shows", caption);
        assertEquals("the HP bar", 0xFFFF00, game.screen(78, 4));
        assertEquals("the score digits", 0x30E030, game.screen(3, 3));

        Object map = game.get("tileMap");
        int scroll = GameDriver.field(TileMap.class, "scrollY").getInt(map);
        Thread.sleep(500);
        assertTrue("the map scrolls", GameDriver.field(TileMap.class, "scrollY").getInt(map) < scroll);

        game.hold(GameDriver.LEFT, 1500);
        // Each hold lasts long enough to pin the player at a limit: x runs from -4 to 104 and y
        // from -5 to 113, in pixels.
        assertEquals("stops at the left edge", -4, game.playerStats()[0]);
        game.hold('5', 2000);
        assertEquals("stops at the right edge", 104, game.playerStats()[0]);
        game.hold('1', 2000);
        assertEquals("stops at the top", -5, game.playerStats()[1]);
        game.hold(GameDriver.DOWN, 2000);
        assertEquals("stops at the bottom", 113, game.playerStats()[1]);
        game.hold('4', 300);
        assertTrue("4 moves left", game.playerStats()[0] < 104);
        game.hold(GameDriver.UP, 300);
        // UP first lifts the player off the bottom, so 7 must move it back down to reach 113
        // again.
        game.hold('7', 300);
        assertEquals("7 moves down", 113, game.playerStats()[1]);

        // The 3 s wait lets earlier shots leave before the count starts at 0.
        Thread.sleep(3000);
        assertEquals(0, activeShots(game));
        game.press(GameDriver.FIRE);
        assertTrue("fire shoots a volley of two", activeShots(game) >= 2);

        game.press('#');
        assertTrue(((Boolean) game.get("autoFire")).booleanValue());
        Thread.sleep(3000);
        assertTrue("auto-fire keeps shooting", activeShots(game) > 4);
        game.press('#');
        assertFalse(((Boolean) game.get("autoFire")).booleanValue());
        Thread.sleep(3000);
        assertEquals("auto-fire stops", 0, activeShots(game));
    }
}
