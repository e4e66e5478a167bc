import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WavesTest {

    static int count(int[][] pool, int flag) {
        int n = 0;
        for (int i = 0; i < pool.length; i++) {
            if (pool[i][flag] != -1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void wavesSpawnFlyFireAndShotsAndBodiesHit() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        int[][] actors = (int[][]) game.get("actors");
        game.set("animTick", Integer.valueOf(13));
        // a tick lasts one 80 ms frame, which a busy machine's polls can miss
        for (int i = 0; i < 200 && game.getInt("animTick") < 15; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals("tick 15 spawns a wave of two", 2, count(actors, 4));
        int y = actors[0][1];
        Thread.sleep(300);
        assertTrue("the wave flies down", actors[0][1] > y);

        // stand under the first wave, which comes down over x 50, and shoot it down
        game.set("playerX", Integer.valueOf(36));
        game.playerStats()[0] = 36;
        game.press('#');
        for (int i = 0; i < 100 && game.getInt("killCount") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("a shot kills an enemy", 1, game.getInt("killCount"));
        assertEquals("its score", 10, game.getInt("score"));
        assertTrue("it explodes", count((int[][]) game.get("effects"), 2) > 0);
        game.press('#');

        // waves fire at the player as they fly
        game.set("animTick", Integer.valueOf(74));
        int[][] bullets = (int[][]) game.get("bullets");
        for (int i = 0; i < 300 && count(bullets, 2) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("enemies fire", count(bullets, 2) > 0);

        // an enemy bullet lowers the HP and starts the blink; items the kills dropped could
        // heal the player or give it the shield, which keeps hits from counting
        game.set("animTick", Integer.valueOf(200));
        for (int i = 0; i < 15; i++) {
            actors[i][4] = -1;
        }
        for (int i = 0; i < 30; i++) {
            bullets[i][2] = -1;
        }
        int[][] items = (int[][]) game.get("items");
        for (int i = 0; i < 10; i++) {
            items[i][3] = -1;
        }
        game.set("shieldOn", Boolean.FALSE);
        game.waitFor("blinkTicks", Integer.valueOf(-1));
        int hp = game.playerStats()[3];
        game.shootPlayer();
        Thread.sleep(300);
        assertEquals(hp - 1, game.playerStats()[3]);
        assertTrue("the player blinks", game.getInt("blinkTicks") > -1);

        // tick 50 sends an enemy that flies at the player's centre: its body costs one HP
        game.waitFor("blinkTicks", Integer.valueOf(-1));
        game.set("playerX", Integer.valueOf(50));
        game.playerStats()[0] = 50;
        game.set("animTick", Integer.valueOf(48));
        hp = game.playerStats()[3];
        for (int i = 0; i < 100 && game.playerStats()[3] == hp; i++) {
            Thread.sleep(50);
        }
        assertEquals("an enemy body hurts", hp - 1, game.playerStats()[3]);
    }

    @Test
    public void aHoveringEnemyFiresOnlyWhenThePlayerIsBelowIt() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        int[][] actors = (int[][]) game.get("actors");
        game.set("animTick", Integer.valueOf(685));
        int row = -1;
        for (int i = 0; i < 100 && row == -1; i++) {
            Thread.sleep(50);
            row = BossTest.find(actors, 2);
        }
        int[] enemy = actors[row];
        assertFalse("no shot from afar", fires(game, enemy, false));
        assertTrue("its shot is due", enemy[16] > game.getInt("fireInterval") / 3 + 6);
        assertTrue("a shot once the player is below", fires(game, enemy, true));
    }

    /** Keeps the player below the enemy, or on the far side, for 5 s; true once it fires. */
    static boolean fires(GameDriver game, int[] enemy, boolean below) throws Exception {
        // column 16 counts the frames since its last shot
        for (int i = 0, timer = enemy[16]; i < 250; i++, timer = enemy[16]) {
            int x = below ? enemy[0] / 10 : enemy[0] / 10 < 50 ? 100 : 0;
            game.set("playerX", Integer.valueOf(x));
            game.playerStats()[0] = x;
            game.playerStats()[3] = 6;
            Thread.sleep(20);
            if (enemy[16] < timer) {
                return true;
            }
        }
        return false;
    }
}
