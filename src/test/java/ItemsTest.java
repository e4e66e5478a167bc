/*
 * Hands each item kind to the player through giveItem and checks its effect on the canvas fields.
 * Once a stat is at its cap, another item of that kind pays 100 points instead. The test then lets
 * the stage spawn an item by itself and watches it bounce.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemsTest {

    @Test
    public void eachKindDoesItsPartThenPaysAHundredAtItsCap() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        game.set("animTick", Integer.valueOf(1250));

        game.giveItem(0);
        assertEquals("volley size", 2, game.getInt("volleySize"));
        game.giveItem(0);
        game.giveItem(0);
        // The first kind-0 item takes the volley size to 2 and the second to 3; the third finds it
        // at the cap and raises score from 0 to 100.
        assertEquals("volley size at its cap pays", 100, game.getInt("score"));

        game.giveItem(1);
        assertTrue("shield", ((Boolean) game.get("shieldOn")).booleanValue());
        assertEquals(100, game.getInt("shieldLimit"));

        int speed = game.getInt("playerSpeed");
        game.giveItem(2);
        assertEquals("speed", speed + 1, game.getInt("playerSpeed"));

        int[] kinds = {17, 18, 16};
        for (int k = 0; k < 3; k++) {
            // (k + 1) % 3 maps k = 0, 1, 2 to kinds 4, 5, 3, which set shotKind 17, 18, 16; each
            // switch of weapon puts the level in playerStats[2] back to 1.
            game.giveItem(3 + (k + 1) % 3);
            assertEquals("weapon kind", kinds[k], game.getInt("shotKind"));
            assertEquals(1, game.playerStats()[2]);
        }
        // Kind 3 is already held at level 1, so two more items reach level 3, and the third pays
        // 100, taking score from 100 to 200.
        game.giveItem(3);
        game.giveItem(3);
        assertEquals("the same kind levels up to 3", 3, game.playerStats()[2]);
        game.giveItem(3);
        assertEquals("then pays", 200, game.getInt("score"));

        game.giveItem(6);
        assertEquals("shot speed", 2, game.getInt("shotSpeed"));

        game.playerStats()[3] = 1;
        game.giveItem(7);
        // From HP 1 the item adds 3, half the cap of 6.
        assertEquals("HP up by half the cap", 4, game.playerStats()[3]);

        game.giveItem(8);
        assertEquals("extra life", 4, ((Integer) GameDriver.field(GameCanvas.class, "lives").get(null)).intValue());

        // past tick 1360 items come by themselves, and bounce off the edges
        game.set("animTick", Integer.valueOf(1399));
        int[][] items = (int[][]) game.get("items");
        for (int i = 0; i < 60 && items[0][3] == -1; i++) {
            Thread.sleep(50);
        }
        assertEquals("item 6 appears", 6, items[0][2]);
        // the player steps out of its way
        game.set("playerY", Integer.valueOf(300));
        game.playerStats()[1] = 300;
        for (int i = 0; i < 100 && items[0][8] == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("it bounces", items[0][8] > 0);
    }
}
