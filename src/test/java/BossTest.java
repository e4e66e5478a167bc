import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest {

    /** The first live actor of the category, or -1. */
    static int find(int[][] actors, int category) {
        for (int i = 0; i < actors.length; i++) {
            if (actors[i][4] != -1 && actors[i][15] == category) {
                return i;
            }
        }
        return -1;
    }

    /** How many live actors of the category there are. */
    static int count(int[][] actors, int category) {
        int n = 0;
        for (int i = 0; i < actors.length; i++) {
            if (actors[i][4] != -1 && actors[i][15] == category) {
                n++;
            }
        }
        return n;
    }

    /**
     * Keeps the player under the actor, firing on auto, until the actor is dead; its explosion can
     * take the freed row in the same frame, as category -1.
     */
    static void hunt(GameDriver game, int[] actor) throws Exception {
        int category = actor[15];
        game.press('#');
        for (int i = 0; i < 400 && actor[4] != -1 && actor[15] == category; i++) {
            int x = actor[0] / 10 + actor[8] / 2 - 14;
            game.set("playerX", Integer.valueOf(x));
            game.playerStats()[0] = x;
            game.playerStats()[3] = 6;
            Thread.sleep(25);
        }
        game.press('#');
        assertTrue("killed", actor[4] == -1 || actor[15] != category);
    }

    /**
     * Kills category 2 actors past tick 1000, one or on stage 3 two, and waits for the boss that
     * the dialog brings.
     */
    static int callBoss(GameDriver game) throws Exception {
        int[][] actors = (int[][]) game.get("actors");
        game.set("animTick", Integer.valueOf(1099));
        for (int kill = 0; kill < 2 && !((Boolean) game.get("bossIntro")).booleanValue(); kill++) {
            int row = -1;
            for (int i = 0; i < 100 && row == -1; i++) {
                Thread.sleep(50);
                row = find(actors, 2);
            }
            actors[row][3] = 0;
            hunt(game, actors[row]);
            assertTrue("the kill drops an item", WavesTest.count((int[][]) game.get("items"), 3) > 0);
        }
        assertTrue("the boss dialog runs", ((Boolean) game.get("bossIntro")).booleanValue());

        int boss = -1;
        for (int i = 0; i < 200 && boss == -1; i++) {
            Thread.sleep(50);
            boss = find(actors, 3);
        }
        return boss;
    }

    @Test
    public void killPastTick1000StartsTheDialogThenTheBossAttacksAndDies() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        int[][] actors = (int[][]) game.get("actors");
        int boss = callBoss(game);
        assertEquals("stage 1's boss comes in", 1, actors[boss][2]);
        int x = actors[boss][0];
        boolean special = false;
        boolean dive = false;
        for (int i = 0; i < 1200 && !(special && dive); i++) {
            if (game.getInt("ammoCount") < 5) {
                game.set("ammoCount", Integer.valueOf(5));
            }
            special |= ((Boolean) game.get("specialAttack")).booleanValue();
            dive |= ((Boolean) game.get("attacking")).booleanValue();
            game.playerStats()[3] = 6;
            Thread.sleep(50);
        }
        assertTrue("the boss moves", actors[boss][0] != x);
        assertTrue("its special attack", special);
        assertTrue("its dive", dive);

        actors[boss][3] = 0;
        hunt(game, actors[boss]);
        assertTrue("explosions go off", ((Boolean) game.get("bombPhase")).booleanValue());
        game.waitFor("gameState", 5);
    }

    @Test
    public void theBeamLeavesTheRestOfTheScreenDrawnAndHurtsThePlayerItReaches() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        game.set("animTick", Integer.valueOf(200));
        int[][] actors = (int[][]) game.get("actors");
        for (int i = 0; i < 15; i++) {
            actors[i][4] = -1;
        }
        int[][] bullets = (int[][]) game.get("bullets");
        for (int i = 0; i < 30; i++) {
            bullets[i][2] = -1;
        }
        // the beam of stage 1's boss: b.png, as spawnBullets loads it, drawn in a 20 x 72 clip
        game.set("specialShotImage", Image.createImage("/b.png"));
        int[] beam = game.putBullet(49, 900, 300, 4);
        Thread.sleep(300);
        assertEquals("the score digits", 0x30E030, game.screen(3, 3));
        assertEquals("the HP bar", 0xFFFF00, game.screen(78, 4));

        // its left edge stands beside the player's hitbox, its top above it
        game.waitFor("blinkTicks", Integer.valueOf(-1));
        int hp = game.playerStats()[3];
        beam[0] = (game.playerStats()[0] - 5) * 10;
        beam[1] = (game.playerStats()[1] - 30) * 10;
        Thread.sleep(300);
        assertEquals("the beam hurts", hp - 4, game.playerStats()[3]);
    }

    @Test
    public void aBossKilledInItsSpecialAttackLeavesTheNextBossItsOwnMoves() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        StageClearTest.clearStage(game);
        game.waitFor("gameState", 11);
        game.waitFor("gameState", 3);
        int[][] actors = (int[][]) game.get("actors");
        game.set("bossCalled", Boolean.TRUE); // as stage 1's boss dialog leaves it
        int boss = callBoss(game);
        for (int i = 0; i < 1200 && !((Boolean) game.get("specialAttack")).booleanValue(); i++) {
            game.set("ammoCount", Integer.valueOf(5));
            game.playerStats()[3] = 6;
            Thread.sleep(50);
        }
        assertTrue("its special attack runs", ((Boolean) game.get("specialAttack")).booleanValue());
        game.set("specialTicks", Integer.valueOf(1000)); // holds the attack until the kill
        actors[boss][3] = 0;
        hunt(game, actors[boss]);
        game.waitFor("gameState", 5);
        game.waitFor("gameState", 11);
        game.waitFor("gameState", 3);
        actors = (int[][]) game.get("actors");

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            boss = callBoss(game);
            for (int i = 0; i < 300 && actors[boss][17] != 1; i++) {
                game.playerStats()[3] = 6;
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        assertEquals("it enters the screen", 1, actors[boss][17]);
        assertEquals("paint reports no error", "", printed.toString());
        assertEquals(3, game.getInt("gameState"));
    }

    @Test
    public void theBossComesInWhileOtherEnemiesAreStillAbout() throws Exception {
        GameDriver game = new GameDriver().toMenu().toStage(0);
        int[][] actors = (int[][]) game.get("actors");
        game.set("animTick", Integer.valueOf(685));
        for (int i = 0; i < 100 && count(actors, 2) < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("tick 690's two enemies", 2, count(actors, 2));
        // the stage script runs every frame, so a wave's tick that the dialog holds sends the
        // wave again each frame, and a full pool leaves the boss no row. From tick 1016 no wave
        // is due before 1060; the tick goes back there once the kill has started the dialog.
        game.set("animTick", Integer.valueOf(1016));

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            int row = find(actors, 2);
            for (int i = row + 1; i < actors.length; i++) {
                if (actors[i][4] != -1 && actors[i][15] == 2 && actors[i][1] > actors[row][1]) {
                    row = i; // the lower one, which the player's shots reach first
                }
            }
            actors[row][3] = 0;
            hunt(game, actors[row]);
            game.set("animTick", Integer.valueOf(1016));
            for (int i = 0; i < 600 && game.getInt("animTick") <= 1101; i++) {
                game.playerStats()[3] = 6;
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue("the boss is in", find(actors, 3) != -1);
        assertEquals(3, game.getInt("gameState"));
        assertEquals("paint reports no error", "", printed.toString());
        assertTrue("past tick 1101", game.getInt("animTick") > 1101);
    }
}
