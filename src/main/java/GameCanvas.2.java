/*
 * Draws every screen of a 128-pixel-square shooter from one paint method that switches on
 * gameState. The screens are a splash and logo, the menu pages, the title and scrolling story,
 * gameplay with a boss dialog, game over, stage clear, pause, publisher info, name entry and a
 * stage-loading screen. Paint does more than draw: several states advance counters, change
 * gameState, load or drop sprite arrays and clear the static object pools, so the rate at which
 * paint runs sets the pace of these transitions. Sprites come through a temporary SpriteAtlas that
 * is built and nulled within one pass, followed by System.gc. Any exception raised during a pass
 * is caught, printed and drawn on screen.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends the Nokia FullCanvas, so the whole display is available to paint. Layout is computed for
 * a 128 by 128 area, while a few clears and clips use 176 by 208.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Appended to the message that the catch block in paint prints and draws.
     */
    private int debugCode;
    /**
     * Drawn as the only content while gameState is 999.
     */
    private String debugText;
    private final int fixedSetting;
    /**
     * Selects the screen in paint: 0 to 11 for the screens, and 999 for debug text. Paint itself
     * moves 0 to 1 and 5 to 11.
     */
    private int gameState;
    /**
     * Chooses the sub-screen while gameState is 6: 0 main menu, 1 score table, 2 settings, 3 help.
     */
    private int menuPage;
    /**
     * Set in the shown code only by the catch block of paint, and only when phase is 42.
     */
    private boolean exitRequested;
    private int phase;
    private Image[] enemyImages2;
    private Image[] playerImages;
    /**
     * Indices 0, 5 and 10 are drawn on menu page 0. The stage-loading screen refills this array
     * with five images.
     */
    private Image[] arrows;
    private Image[] enemyImages;
    private Image[] bossFrames;
    private Image background;
    /**
     * Rendered first in the gameplay state, so every sprite drawn after it appears on top.
     */
    private TileMap hud;
    /**
     * Refreshed from the current Graphics on every pass, because a Graphics object belongs to a
     * single paint call.
     */
    DirectGraphics directGraphics;
    /**
     * Splash counter. Paint advances it once per pass in state 0 and resets it to 0 on leaving
     * that state.
     */
    int currentFrame;
    /**
     * Holds whichever splash or logo image is currently shown. It is nulled once drawn so the
     * memory can be reclaimed.
     */
    Image heartImage;
    /**
     * Second splash image, which is revealed strip by strip and then released at frame 20.
     */
    Image gameOverImage;
    /**
     * Toggled on settings page 2. The option drawn in white is the current value.
     */
    private boolean musicEnabled;
    private boolean hintOn;
    /**
     * Chooses which of the two settings rows gets the highlight colour.
     */
    private boolean active;
    /**
     * Help page index, 0 to 4. Any other value draws only the header area and the blinking prompt.
     */
    private int helpPage;
    /**
     * Main-menu highlight row, 0 to 4. Each step moves the frame 15 pixels down, starting at y 28.
     */
    private int menuCursor;
    /**
     * Stage number, 1 to 3. It picks the boss dialog, the boss sprite ranges and the portrait
     * indices on the loading screen.
     */
    private int difficulty;
    /**
     * Names shown in the five rows of the score table, paired by index with scores.
     */
    private String[] labels;
    private String hintLeft;
    private String hintRight;
    private String hintUp;
    private String hintDown;
    private String hintFire;
    /**
     * Name being typed on the record screen. It is split into five drawn characters, so it must
     * decode to at least four characters.
     */
    private byte[] nameBytes;
    private int[] scores;
    private Font font;
    /**
     * Static pool of 30 entries. Stage clear marks every entry unused by setting its element 2 to
     * -1.
     */
    private static int[][] bullets;
    /**
     * Static pool of 10 entries, whose element 3 is set to -1 on stage clear.
     */
    private static int[][] enemies2;
    /**
     * Static pool of 30 entries, whose element 2 is set to -1 on stage clear.
     */
    private static int[][] enemies;
    /**
     * Static pool of 15 entries, whose element 4 is set to -1 on stage clear.
     */
    private static int[][] actors;
    /**
     * Static pool of 20 entries, whose element 2 is set to -1 on stage clear.
     */
    private static int[][] effects;
    /**
     * Element 3 sets the width of the yellow bar in 8-pixel units.
     */
    private static int[] positions;
    /**
     * Added to 19 to choose the playerImages icon drawn under the score. For example, 2 selects
     * playerImages[21].
     */
    private static int bombs;
    /**
     * Sets the width of the red bar behind the yellow one, 8 pixels per unit.
     */
    private static int levelCount;
    private int score;
    /**
     * Score shown on the name-entry screen.
     */
    private int barWidth;
    /**
     * Vertical offset added to every line of the story text, so changing it scrolls the whole
     * block.
     */
    private int frameRate;
    /**
     * Chooses five consecutive icon rectangles for arrows. For example, chapter 2 gives rectangles
     * 5 to 9.
     */
    private int chapter;
    private int animTicks;
    /**
     * 0 shows the title prompt. Any other value shows the scrolling story. Entering menu state 6
     * resets it to 0.
     */
    private int introPhase;
    /**
     * General tick used for blinking (visible when animTick % 6 is 0, 1 or 2), for the stage
     * caption and for the clear and loading timers.
     */
    private int animTick;
    /**
     * On stage clear it is the total that killCount is subtracted from to get the escaped count.
     * It is then reset to 0.
     */
    private int bossHealth;
    private int killCount;
    private int counter;
    private boolean bombPhase;
    private boolean isNewGame;
    private boolean continueYes;
    /**
     * While true, each gameplay pass counts checkpoint down and shows one line of boss dialog.
     */
    private boolean bossIntro;
    /**
     * One-shot flag. Game over and stage clear do their first-pass clearing only while it is set,
     * and then reset it.
     */
    private boolean dying;
    /**
     * Value that checkpoint is reset to after the boss dialog ends.
     */
    private int bossIntroFrames;
    /**
     * Countdown for the boss dialog. Each line occupies a window of 5 or 10 passes, and a value
     * below 0 ends the dialog.
     */
    private int checkpoint;
    /**
     * Added to the y position of the score-table names only, not to the scores.
     */
    private int pickupTimer;
    /**
     * Pause-menu cursor: 1 continue, 2 return, 3 quit. Any other value draws only the title.
     */
    private int difficulty2;
    private int mode;
    /**
     * Index of the name character being edited. It moves the box on the record screen 10 pixels
     * per step.
     */
    private int nameCursor;
    /**
     * Created only around sprite loading and nulled right after, so the rectangle tables are held
     * no longer than needed.
     */
    private SpriteAtlas atlas;

    /**
     * Draws the screen for gameState and also applies the state changes that are tied to frames.
     * Text positions use the top-left anchor 20 (TOP|LEFT) unless noted. Centring is written as
     * 128 - width >> 1, which Java groups as (128 - width) >> 1 because shift binds looser than
     * minus.
     */
    protected final void paint(Graphics g) {
        g.setFont(font);
        directGraphics = DirectUtils.getDirectGraphics(g);
        // Stays 0 and is only added to the help-text y positions, which makes it a single place to
        // shift that block.
        int layerOffset = 0;
        int baseOffset = 0;

        try {
            switch (gameState) {
                case 0: // splash intro
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, 128, 128);
                    if (currentFrame == 0) {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 128);
                        // Both splash images are loaded on the first pass and kept until frame 20.
                        heartImage = loadImage("/monternet.png");
                        gameOverImage = loadImage("/slogan.png");
                        g.setClip(21, 71, currentFrame * 10, 20);
                        g.drawImage(gameOverImage, 21, 71, 20);
                    } else if (currentFrame >= 20) {
                        // This test must come before the >= 12 test, or that branch would also
                        // catch frames 20 and up and the splash would never end. Leaving releases
                        // both images and restarts currentFrame for state 1.
                        gameState = 1;
                        heartImage = null;
                        gameOverImage = null;
                        System.gc();
                        currentFrame = 0;
                    } else if (currentFrame >= 12) {
                        // Frames 12 to 19 show both images in full.
                        g.drawImage(heartImage, 23, 24, 20);
                        g.drawImage(gameOverImage, 21, 71, 20);
                    } else {
                        // Frames 1 to 11 reveal the image from the left, 10 pixels per frame. For
                        // example, frame 5 clips to a width of 50.
                        g.setClip(21, 71, currentFrame * 10, 20);
                        g.drawImage(gameOverImage, 21, 71, 20);
                    }

                    ++currentFrame;
                    break;
                case 1:
                    // This state does not advance currentFrame, so the logo is drawn only while
                    // currentFrame equals 2. The image is dropped right after drawing, and what
                    // was drawn stays until the next clear.
                    if (currentFrame == 2) {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 128);
                        heartImage = loadImage("/sinalogo.png");
                        g.drawImage(heartImage, 16, 14, 20);
                        heartImage = null;
                    }
                    System.gc();
                    break;
                case 2:
                    g.fillRect(0, 0, 128, 128);
                    this.paintScene(g);
                    break;
                case 3:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, 128, 128);
                    // Draw order decides layering: map first, then sprites, enemies, effects and
                    // overlay, with the score and icons last so they stay visible.
                    this.hud.render(g);
                    this.updateSprites(g);
                    this.moveAndDrawEnemies(g);
                    this.drawEffects(g, 0);
                    this.drawOverlay(g);
                    this.paintDirection(g);
                    this.drawNumber(g, score, 2, 2);
                    g.drawImage(playerImages[8], 1, 10, 20);
                    // Anchor 36 is BOTTOM|LEFT, so y 20 is the bottom edge of the icon.
                    g.drawImage(playerImages[19 + bombs], 13, 20, 36);
                    g.setColor(0xFFFF00);
                    // For animTick from 1 to 20 the stage caption is shown. It is built from a
                    // prefix, the stage number and a suffix, and anchor 65 (HCENTER|BASELINE)
                    // centres it on x 64. The clip is widened first so no earlier clip cuts it.
                    if (animTick > 0 && animTick <= 20) {
                        g.setClip(0, 0, 176, 208);
                        g.drawString(new String("第").concat(String.valueOf(String.valueOf(difficulty))).concat(new String("关")), 64, 64, 65);
                    }

                    // boss intro: dialog lines counted down by checkpoint, then boss sprites load
                    if (bossIntro) {
                        // Decremented before the tests, so a checkpoint that starts at 50 shows
                        // its first line at 49.
                        --checkpoint;
                        g.setColor(0xFAC156);
                        switch (difficulty) {
                            case 1:
                                // Stage 1 uses five 10-pass windows from 49 down to 0. For
                                // example, checkpoint 35 shows the second line.
                                if (checkpoint >= 40 && checkpoint < 50) {
                                    this.drawBanner(g, "朱雀：听，是什么声音啊？");
                                }

                                if (checkpoint >= 30 && checkpoint < 40) {
                                    this.drawBanner(g, "凤凰：你说什么？我听不清楚！");
                                }

                                if (checkpoint >= 20 && checkpoint < 30) {
                                    this.drawBanner(g, "朱雀：难道—难道—这就是……");
                                }

                                if (checkpoint >= 10 && checkpoint < 20) {
                                    this.drawBanner(g, "凤凰：看！那是什么！");
                                }

                                if (checkpoint >= 0 && checkpoint < 10) {
                                    this.drawBanner(g, "朱雀：雷兽！真的是它！");
                                }
                                break;
                            case 2:
                                // Stage 2 starts its windows at 39, and its last four lines get
                                // only 5 passes each.
                                if (checkpoint >= 30 && checkpoint < 40) {
                                    this.drawBanner(g, "大雕：它终于出现了！");
                                }

                                if (checkpoint >= 20 && checkpoint < 30) {
                                    this.drawBanner(g, "凤凰：什么，那是什么怪物？");
                                }

                                if (checkpoint >= 15 && checkpoint < 20) {
                                    this.drawBanner(g, "大雕：千年猴精，六百年前作恶");
                                }

                                if (checkpoint >= 10 && checkpoint < 15) {
                                    this.drawBanner(g, "大雕：时被我击伤逃跑……");
                                }

                                if (checkpoint >= 5 && checkpoint < 10) {
                                    this.drawBanner(g, "凤凰：哦，要小心啊，");
                                }

                                if (checkpoint >= 0 && checkpoint < 5) {
                                    this.drawBanner(g, "凤凰：注意它的手臂！");
                                }
                                break;
                            case 3:
                                // Stage 3 also starts at 39, with two short 5-pass windows before
                                // three 10-pass ones.
                                if (checkpoint >= 35 && checkpoint < 40) {
                                    this.drawBanner(g, "朱雀：怎么有一股腥味？");
                                }

                                if (checkpoint >= 30 && checkpoint < 35) {
                                    this.drawBanner(g, "朱雀：哦，好难闻！");
                                }

                                if (checkpoint >= 20 && checkpoint < 30) {
                                    this.drawBanner(g, "凤凰：可恶的畜生！");
                                }

                                if (checkpoint >= 10 && checkpoint < 20) {
                                    this.drawBanner(g, "朱雀：它是……？？？");
                                }

                                if (checkpoint >= 0 && checkpoint < 10) {
                                    this.drawBanner(g, "凤凰：专吃孩子的化蛇！！！");
                                }
                                break;
                            default:
                                break;
                        }

                        // Runs once, on the pass after the last line. It clears the flag, reloads
                        // checkpoint, swaps the regular enemy images for an 11-slot boss array and
                        // spawns the stage's unit.
                        if (checkpoint < 0) {
                            bossIntro = false;
                            checkpoint = bossIntroFrames;
                            this.enemyImages = null;
                            this.bossFrames = new Image[11];
                            this.atlas = new SpriteAtlas();
                            if (difficulty == 1) {
                                // Each stage fills a different slot range of bossFrames from
                                // boss.png: stage 1 rectangles 1 to 2, stage 2 rectangles 5 to 10,
                                // stage 3 rectangles 3 to 4.
                                this.loadSprites(this.bossFrames, 1, "boss.png", this.atlas.panelRects, 1, 2);
                                this.spawnUnit(1, 1, -2);
                            }

                            if (difficulty == 2) {
                                this.loadSprites(this.bossFrames, 5, "boss.png", this.atlas.panelRects, 5, 10);
                                this.spawnUnit(5, 0, -2);
                            }

                            if (difficulty == 3) {
                                this.loadSprites(this.bossFrames, 3, "boss.png", this.atlas.panelRects, 3, 4);
                                this.spawnUnit(3, 1, -2);
                            }

                            // The atlas is dropped once loading is done, so only the loaded images
                            // stay in memory.
                            this.atlas = null;
                            System.gc();
                        }
                    }

                    g.setColor(0xFF0000);
                    // The red bar is drawn first and the yellow bar over it from the same x. Red
                    // therefore shows only where positions[3] is below levelCount. For example,
                    // with levelCount 5 and positions[3] 3, 16 red pixels remain past x 101.
                    g.fillRoundRect(77, 2, levelCount * 8, 5, 2, 2);
                    g.setColor(0xFFFF00);
                    g.fillRoundRect(77, 2, positions[3] * 8, 5, 2, 2);
                    break;
                case 4:
                    if (dying) {
                        // Clears only on the first game-over pass. Later passes redraw the text
                        // over what is already there.
                        g.fillRect(0, 0, 128, 128);
                        dying = false;
                    }

                    g.setColor(0xFAC156);
                    // Rows sit at multiples of (128 - fontHeight) >> 3. For example, with a
                    // 16-pixel font the step is 14, so this line is at y 28 and the options are at
                    // y 84.
                    g.drawString("游戏结束", 128 - font.stringWidth("游戏结束") >> 1, (128 - font.getHeight() >> 3) * 2, 20);
                    // The last decimal digit of the score decides the prompt. 0, 1 or 2 (for
                    // example, score 42) offers a continue; any other digit (for example, 45)
                    // shows only the return prompt.
                    if (score % 10 < 3) {
                        g.drawString("继续吗？", 128 - font.stringWidth("继续吗？") >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                        // The two choices swap colours to mark which one continueYes holds.
                        if (continueYes) {
                            g.setColor(0xFAC156);
                            g.drawString("是", 30, (128 - font.getHeight() >> 3) * 6, 20);
                            g.setColor(0xFFFFFF);
                            g.drawString("不", 85, (128 - font.getHeight() >> 3) * 6, 20);
                        } else {
                            g.setColor(0xFFFFFF);
                            g.drawString("是", 30, (128 - font.getHeight() >> 3) * 6, 20);
                            g.setColor(0xFAC156);
                            g.drawString("不", 85, (128 - font.getHeight() >> 3) * 6, 20);
                        }
                    } else {
                        g.setColor(0xFAC156);
                        g.drawString("按左软键返回", (128 - font.stringWidth("按左软键返回")) / 2, (128 - font.getHeight() >> 3) * 6, 20);
                    }
                    break;
                case 5:
                    if (dying) {
                        // Runs once per clear. The stats and the bonus are drawn to a black screen
                        // and left there, and the bonus is added to score exactly once because
                        // dying is reset.
                        g.setColor(0);
                        g.fillRect(0, 0, 128, 128);
                        dying = false;
                        g.setColor(0xFAC156);
                        g.drawString("胜利过关！", 128 - font.stringWidth("胜利过关！") >> 1, (128 - font.getHeight() >> 3) * 2, 20);
                        g.drawString("杀敌数量".concat(String.valueOf(String.valueOf(killCount))), 40, (128 - font.getHeight() >> 3) * 4, 20);
                        // Escaped count is bossHealth minus killCount. For example, 15 and 12 give
                        // 3 escaped and a bonus of 240.
                        g.drawString("逃跑数量".concat(String.valueOf(String.valueOf(bossHealth - killCount))), 40, (128 - font.getHeight() >> 3) * 5, 20);
                        g.drawString("加分".concat(String.valueOf(String.valueOf(killCount * 20))), 40, (128 - font.getHeight() >> 3) * 6, 20);
                        score += killCount * 20;

                        int index;
                        // Every pool entry is marked unused with -1, so no leftover bullets,
                        // enemies or effects carry into the next stage.
                        for (index = 0; index < 20; ++index) {
                            effects[index][2] = -1;
                        }

                        for (index = 0; index < 15; ++index) {
                            actors[index][4] = -1;
                        }

                        for (index = 0; index < 10; ++index) {
                            enemies2[index][3] = -1;
                        }

                        for (index = 0; index < 30; ++index) {
                            enemies[index][2] = -1;
                        }

                        for (index = 0; index < 30; ++index) {
                            bullets[index][2] = -1;
                        }

                        // animTick restarts from 0, so the stats stay up for about 30 further
                        // ticks.
                        animTick = 0;
                        bossHealth = 0;
                    }

                    // After the wait, stages 1 and 2 move to the loading state with the next stage
                    // number. animTick is set to -1 so that state's first pass, which needs
                    // animTick < 1, still runs its loading.
                    if (animTick > 30) {
                        if (difficulty < 3) {
                            ++difficulty;
                            animTick = -1;
                            gameState = 11;
                        } else {
                            // After stage 3 there is no further state change here. The ending text
                            // is drawn over the stats on every pass, with rows at multiples of
                            // (128 - fontHeight) >> 4.
                            g.setColor(0xFAC156);
                            g.drawString("恭喜您通关", 128 - font.stringWidth("恭喜您通关") >> 1, (128 - font.getHeight() >> 3) * 2, 20);
                            g.drawString("感谢您使用星辰互动的", 128 - font.stringWidth("感谢您使用星辰互动的") >> 1, (128 - font.getHeight() >> 4) * 6, 20);
                            g.drawString("游戏软件。您的支持是我们", 128 - font.stringWidth("游戏软件。您的支持是我们") >> 1, (128 - font.getHeight() >> 4) * 7, 20);
                            g.drawString("不断进步的动力，请关注", 128 - font.stringWidth("不断进步的动力，请关注") >> 1, (128 - font.getHeight() >> 4) * 8, 20);
                            g.drawString("星辰互动其它游戏软件。", 128 - font.stringWidth("星辰互动其它游戏软件。") >> 1, (128 - font.getHeight() >> 4) * 9, 20);
                            g.drawString("http://www.studio.example", 128 - font.stringWidth("http://www.studio.example") >> 1, (128 - font.getHeight() >> 4) * 11, 20);
                            g.drawString("星辰互动", 128 - font.stringWidth("星辰互动") >> 1, (128 - font.getHeight() >> 4) * 12, 20);
                            g.drawString("按左软键重新开始", 128 - font.stringWidth("按左软键重新开始") >> 1, (128 - font.getHeight() >> 4) * 14, 20);
                        }
                    }
                    break;
                case 6:
                    // Entering any menu page resets introPhase, so the title screen starts again
                    // at its prompt.
                    introPhase = 0;
                    this.drawBackground(g, 1);
                    g.setColor(0xFAC156);
                    switch (menuPage) {
                        case 0:
                            g.drawImage(this.enemyImages2[0], 20, 30, 20);
                            g.drawImage(this.enemyImages2[1], 50, 30, 20);
                            g.drawImage(this.enemyImages2[2], 20, 45, 20);
                            g.drawImage(this.enemyImages2[3], 35, 45, 20);
                            g.drawImage(this.enemyImages2[4], 50, 45, 20);
                            g.drawImage(this.enemyImages2[5], 20, 60, 20);
                            g.drawImage(this.enemyImages2[6], 50, 60, 20);
                            g.drawImage(this.enemyImages2[7], 20, 75, 20);
                            g.drawImage(this.enemyImages2[8], 50, 75, 20);
                            g.drawImage(this.enemyImages2[9], 20, 90, 20);
                            g.drawImage(this.enemyImages2[10], 50, 90, 20);
                            g.drawImage(this.arrows[0], 93, 28, 20);
                            g.drawImage(this.arrows[5], 95, 54, 20);
                            g.drawImage(this.arrows[10], 91, 79, 20);
                            switch (menuCursor) {
                                case 0:
                                    g.setColor(14336122);
                                    // The highlight frame is 45 by 13 pixels and sits 15 pixels
                                    // lower for each cursor step. Cursor values outside 0 to 4
                                    // draw no frame.
                                    g.drawRoundRect(18, 28, 45, 13, 1, 1);
                                    break;
                                case 1:
                                    g.setColor(14336122);
                                    g.drawRoundRect(18, 43, 45, 13, 1, 1);
                                    break;
                                case 2:
                                    g.setColor(14336122);
                                    g.drawRoundRect(18, 58, 45, 13, 1, 1);
                                    break;
                                case 3:
                                    g.setColor(14336122);
                                    g.drawRoundRect(18, 73, 45, 13, 1, 1);
                                    break;
                                case 4:
                                    g.setColor(14336122);
                                    g.drawRoundRect(18, 88, 45, 13, 1, 1);
                            }
                            break;
                        case 1:
                            g.setColor(0xFFFFFF);
                            g.drawImage(this.enemyImages2[2], 98, 28, 20);
                            g.drawImage(this.enemyImages2[3], 98, 54, 20);
                            g.drawImage(this.enemyImages2[4], 98, 79, 20);
                            font.stringWidth("姓名");

                            // Rows are one font height apart, starting at y 15 plus one font
                            // height. Anchor 16|4 is TOP|LEFT.
                            for (int row = 0; row < 5; ++row) {
                                g.drawString(labels[row], 5, 10 + pickupTimer + (row + 1) * font.getHeight() + 5, 16 | 4);
                                g.drawString(String.valueOf(scores[row]), 50, 10 + (row + 1) * font.getHeight() + 5, 16 | 4);
                            }

                            // The return prompt blinks: it is drawn on three of every six ticks.
                            if (animTick % 6 <= 2) {
                                g.setColor(0xFFFFFF);
                                g.drawString("左键返回", 128 - font.stringWidth("左键返回") >> 1, 114, 20);
                            }
                            break;
                        case 2:
                            g.drawImage(this.enemyImages2[5], 98, 28, 20);
                            g.drawImage(this.enemyImages2[6], 98, 79, 20);
                            // The option drawn in white is the current setting, and the other
                            // option is drawn in the highlight colour.
                            if (musicEnabled) {
                                g.setColor(0xFFFFFF);
                                g.drawString("开", 40, 45, 20);
                                g.setColor(0xFAC156);
                                g.drawString("关", 60, 45, 20);
                            } else {
                                g.setColor(0xFAC156);
                                g.drawString("开", 40, 45, 20);
                                g.setColor(0xFFFFFF);
                                g.drawString("关", 60, 45, 20);
                            }

                            if (hintOn) {
                                g.setColor(0xFFFFFF);
                                g.drawString("开", 40, 90, 20);
                                g.setColor(0xFAC156);
                                g.drawString("关", 60, 90, 20);
                            } else {
                                g.setColor(0xFAC156);
                                g.drawString("开", 40, 90, 20);
                                g.setColor(0xFFFFFF);
                                g.drawString("关", 60, 90, 20);
                            }

                            if (active) {
                                g.setColor(0xFAC156);
                                g.drawString("声音控制", 18, 30, 20);
                                g.setColor(0xFFFFFF);
                                g.drawString("自动发射", 18, 75, 20);
                            } else {
                                g.setColor(0xFFFFFF);
                                g.drawString("声音控制", 18, 30, 20);
                                g.setColor(0xFAC156);
                                g.drawString("自动发射", 18, 75, 20);
                            }

                            if (animTick % 6 <= 2) {
                                g.setColor(0xFFFFFF);
                                g.drawString("左键返回", 128 - font.stringWidth("左键返回") >> 1, 114, 20);
                            }
                            break;
                        case 3:
                            int lineHeight = font.getHeight();
                            g.drawImage(this.enemyImages2[7], 98, 28, 20);
                            g.drawImage(this.enemyImages2[8], 98, 79, 20);
                            g.setColor(0xFFFFFF);
                            // Each help page puts a header on row 1, body lines from row 2 or 3,
                            // and a page counter on row 8.
                            if (helpPage == 0) {
                                g.drawString("游戏说明", 15, layerOffset + lineHeight + 3, 20);
                                g.drawString("魔神蚩尤，从", 4, layerOffset + lineHeight * 2 + 5, 20);
                                g.drawString("黑暗中苏醒，", 4, layerOffset + lineHeight * 3 + 5, 20);
                                g.drawString("统领妖兽向人", 4, layerOffset + lineHeight * 4 + 5, 20);
                                g.drawString("类发起疯狂的", 4, layerOffset + lineHeight * 5 + 5, 20);
                                g.drawString("攻击，朱雀、", 4, layerOffset + lineHeight * 6 + 5, 20);
                                g.drawString("凤凰和神雕受", 4, layerOffset + lineHeight * 7 + 5, 20);
                                g.drawString("1/5", 58, layerOffset + lineHeight * 8 + 7, 20);
                            } else if (helpPage == 1) {
                                g.drawString("游戏说明", 15, layerOffset + lineHeight + 3, 20);
                                g.drawString("天宫派遣，降", 4, layerOffset + lineHeight * 2 + 5, 20);
                                g.drawString("临凡间，与蚩", 4, layerOffset + lineHeight * 3 + 5, 20);
                                g.drawString("尤展开生死之", 4, layerOffset + lineHeight * 4 + 5, 20);
                                g.drawString("战……", 4, layerOffset + lineHeight * 5 + 5, 20);
                                g.drawString("2/5", 58, layerOffset + lineHeight * 8 + 7, 20);
                            } else if (helpPage == 2) {
                                g.drawString("操作说明", 15, layerOffset + lineHeight + 3, 20);
                                g.drawString("向上键/1:向上", 4, layerOffset + lineHeight * 3 + 5, 20);
                                g.drawString("向下键/7:向下", 4, layerOffset + lineHeight * 4 + 5, 20);
                                g.drawString("向左键/4:向左", 4, layerOffset + lineHeight * 5 + 5, 20);
                                g.drawString("向右键/5:向右", 4, layerOffset + lineHeight * 6 + 5, 20);
                                g.drawString("3/5", 58, layerOffset + lineHeight * 8 + 7, 20);
                            } else if (helpPage == 3) {
                                g.drawString("操作说明", 15, layerOffset + lineHeight + 3, 20);
                                g.drawString("#键:自动发射", 4, layerOffset + lineHeight * 3 + 5, 20);
                                g.drawString("6键:发射子弹", 4, layerOffset + lineHeight * 4 + 5, 20);
                                g.drawString("右键:暂停/返回", 4, layerOffset + lineHeight * 5 + 5, 20);
                                g.drawString("左键:确认", 4, layerOffset + lineHeight * 6 + 5, 20);
                                g.drawString("4/5", 58, layerOffset + lineHeight * 8 + 7, 20);
                            } else if (helpPage == 4) {
                                g.drawString("客服联系", 15, layerOffset + lineHeight + 3, 20);
                                g.drawString("010-55501234", 4, layerOffset + lineHeight * 3 + 5, 20);
                                g.drawString("support@", 4, layerOffset + lineHeight * 4 + 5, 20);
                                g.drawString("publisher.example", 4, layerOffset + lineHeight * 5 + 5, 20);
                                g.drawString("5/5", 58, layerOffset + lineHeight * 8 + 7, 20);
                            }

                            if (animTick % 6 <= 2) {
                                g.setColor(0xFFFFFF);
                                g.drawString("左键返回", 128 - font.stringWidth("左键返回") >> 1, 114, 20);
                            }

                    }
                    break;
                case 7:
                    if (introPhase == 0) {
                        // The background is drawn only on the first passes. Later passes repaint
                        // just the blinking prompt over it.
                        if (animTick <= 1) {
                            this.drawBackground(g, 0);
                        }

                        if (animTick % 6 <= 2) {
                            g.setColor(0xFFFF00);
                        } else {
                            g.setColor(0xA9824B);
                        }

                        g.drawString("按左软键开始游戏", (128 - font.stringWidth("按左软键进入游戏")) / 2, 50 - font.getHeight(), 20);
                    } else {
                        // The title background is released once the story starts, because it is
                        // never drawn again here.
                        background = null;
                        System.gc();
                        g.setColor(0xA9824B);
                        g.fillRect(0, 0, 128, 128);
                        int lineHeight = font.getHeight();
                        int top = 30;
                        g.setColor(0xFFFFFF);
                        // The clip stops the scrolling text at y 107, so it never covers the
                        // prompt drawn at y 108. The clip is restored to full size after the text.
                        g.setClip(0, 0, 128, 107);
                        // Every line is offset by frameRate, and one blank row is left between the
                        // two paragraphs.
                        g.drawString("盘古开天，洪荒之初，", 4, top + frameRate, 20);
                        g.drawString("女娲氏造人遍及大地，", 4, top + frameRate + lineHeight, 20);
                        g.drawString("人们心地真诚，安居乐", 4, top + frameRate + lineHeight * 2, 20);
                        g.drawString("业。九黎族人悍猛骁勇", 4, top + frameRate + lineHeight * 3, 20);
                        g.drawString("嗜杀好斗。魔神蚩尤，", 4, top + frameRate + lineHeight * 4, 20);
                        g.drawString("南方极阴地气之魂魄，", 4, top + frameRate + lineHeight * 5, 20);
                        g.drawString("万年成形出世，率妖兽", 4, top + frameRate + lineHeight * 6, 20);
                        g.drawString("八十一部将九黎族人降", 4, top + frameRate + lineHeight * 7, 20);
                        g.drawString("伏，欲以狂暴战力一统", 4, top + frameRate + lineHeight * 8, 20);
                        g.drawString("天下。炎黄二帝聚天下", 4, top + frameRate + lineHeight * 9, 20);
                        g.drawString("之兵并力反击，九战九", 4, top + frameRate + lineHeight * 10, 20);
                        g.drawString("不胜退至涿鹿。", 4, top + frameRate + lineHeight * 11, 20);
                        g.drawString("朱雀，天之神官，火神", 4, top + frameRate + lineHeight * 13, 20);
                        g.drawString("祝融之子，眼见蚩尤屠", 4, top + frameRate + lineHeight * 14, 20);
                        g.drawString("戮苍生，心中急苦，遂", 4, top + frameRate + lineHeight * 15, 20);
                        g.drawString("化做火鸟与伙伴下凡，", 4, top + frameRate + lineHeight * 16, 20);
                        g.drawString("与蚩尤展开生死之战…", 4, top + frameRate + lineHeight * 17, 20);
                        g.setClip(0, 0, 128, 128);
                        if (animTick % 6 <= 2) {
                            g.setColor(0xFFFFFF);
                        } else {
                            g.setColor(0xA9824B);
                        }

                        g.drawString("按左软键开始游戏", (128 - font.stringWidth("按左软键开始游戏")) / 2, 108, 20);
                    }
                    break;
                case 8:
                    g.setColor(0xFF0000);
                    g.drawString("游戏暂停", 128 - font.stringWidth("游戏暂停") >> 1, 128 - font.getHeight() >> 3, 20);
                    // The cursor value paints one of the three items red and the others black.
                    if (difficulty2 == 1) {
                        g.setColor(0xFF0000);
                        g.drawString("继续", 128 - font.stringWidth("继续") >> 1, (128 - font.getHeight() >> 3) * 3, 20);
                        g.setColor(0);
                        g.drawString("返回", 128 - font.stringWidth("返回") >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                        g.drawString("退出", 128 - font.stringWidth("退出") >> 1, (128 - font.getHeight() >> 3) * 5, 20);
                    } else if (difficulty2 == 2) {
                        g.setColor(0);
                        g.drawString("继续", 128 - font.stringWidth("继续") >> 1, (128 - font.getHeight() >> 3) * 3, 20);
                        g.drawString("退出", 128 - font.stringWidth("退出") >> 1, (128 - font.getHeight() >> 3) * 5, 20);
                        g.setColor(0xFF0000);
                        g.drawString("返回", 128 - font.stringWidth("返回") >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                    } else if (difficulty2 == 3) {
                        g.setColor(0);
                        g.drawString("继续", 128 - font.stringWidth("继续") >> 1, (128 - font.getHeight() >> 3) * 3, 20);
                        g.drawString("返回", 128 - font.stringWidth("返回") >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                        g.setColor(0xFF0000);
                        g.drawString("退出", 128 - font.stringWidth("退出") >> 1, (128 - font.getHeight() >> 3) * 5, 20);
                    }
                    break;
                case 9:
                    g.setColor(0);
                    g.fillRect(0, 0, 128, 128);
                    g.setColor(0xFFFF00);
                    g.drawString("云帆传媒代理发行", 4, 18, 20);
                    g.drawString("http://portal.publisher.example", 4, 18 + font.getHeight() * 3, 20);
                    g.drawString("010-55501234", 4, 18 + font.getHeight() * 6, 20);
                    g.drawString("support@publisher.example", 4, 18 + font.getHeight() * 7, 20);
                    g.setColor(0xFFFFFF);
                    g.drawString("发行商网站：", 6, 18 + font.getHeight() * 2, 20);
                    g.drawString("客服电话与Email：", 6, 18 + font.getHeight() * 5, 20);
                    // The image reference is cleared so any leftover splash image can be
                    // reclaimed.
                    heartImage = null;
                    break;
                case 10:
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    // Width of the label that the name characters are placed after.
                    int labelWidth = font.stringWidth("输入姓名");
                    this.dying = false;
                    g.setClip(0, 0, 176, 218);
                    g.setColor(0xFAC156);
                    // Each character is split out and drawn in a 10-pixel cell after the label.
                    // substring(4) takes everything from the fifth character on. Fewer than four
                    // characters makes substring throw, and the catch block then draws the
                    // exception text.
                    String nameText = new String(this.nameBytes);
                    g.drawString("恭喜", 128 - font.stringWidth("恭喜") >> 1, 128 - font.getHeight() >> 3, 20);
                    g.drawString("您打破高分记录", 128 - font.stringWidth("您打破高分记录") >> 1, (128 - font.getHeight() >> 3) * 3, 20);
                    g.drawString("输入姓名 ", 10, (128 - font.getHeight() >> 3) * 5, 20);
                    this.hintLeft = nameText.substring(0, 1);
                    g.drawString(this.hintLeft, 15 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    this.hintRight = nameText.substring(1, 2);
                    g.drawString(this.hintRight, 25 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    this.hintUp = nameText.substring(2, 3);
                    g.drawString(this.hintUp, 35 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    this.hintDown = nameText.substring(3, 4);
                    g.drawString(this.hintDown, 45 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    this.hintFire = nameText.substring(4);
                    g.drawString(this.hintFire, 55 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    // Shows barWidth as the score, centred by the combined width of the label and
                    // the number.
                    g.drawString("本次得分 ".concat(String.valueOf(String.valueOf(barWidth))), 128 - font.stringWidth("本次得分") - 5 - font.stringWidth(String.valueOf(barWidth)) >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                    g.drawString("按左软键保存记录", 128 - font.stringWidth("按左软键保存记录") >> 1, (128 - font.getHeight() >> 3) * 7, 20);
                    g.setColor(0xFFFFFF);
                    // The cursor box starts 2 pixels before the edited cell. For example,
                    // nameCursor 2 puts it at x labelWidth + 33.
                    g.drawRect(15 + labelWidth + 10 * nameCursor - 2, (128 - font.getHeight() >> 3) * 5 - 2, 10, font.getHeight() + 1);
                    break;
                case 11:
                    // All loading happens on the first pass, and the resulting loading screen is
                    // left in place without clearing while animTick rises past 10.
                    if (animTick < 1) {
                        this.drawBackground(g, 1);
                        background = null;
                        this.playerImages = null;
                        this.bossFrames = null;
                        this.bossFrames = new Image[1];
                        this.atlas = new SpriteAtlas();
                        // For stages 2 and 3 the menu images are rebuilt from test.png with every
                        // font rectangle, because the earlier loading pass nulled them.
                        if (difficulty != 1) {
                            this.enemyImages2 = null;
                            this.enemyImages2 = new Image[this.atlas.fontRects.length];
                            this.loadSprites(this.enemyImages2, 0, "test.png", this.atlas.fontRects, 0, this.atlas.fontRects.length - 1);
                        }

                        // Picks one boss.png rectangle as a portrait for the stage, plus a
                        // matching caption image.
                        switch (difficulty) {
                            case 1:
                                this.loadSprites(this.bossFrames, 0, "boss.png", this.atlas.panelRects, 0, 0);
                                g.drawImage(this.bossFrames[0], 11, 14, 20);
                                g.drawImage(this.enemyImages2[24], 108, 36, 20);
                                break;
                            case 2:
                                this.loadSprites(this.bossFrames, 0, "boss.png", this.atlas.panelRects, 5, 5);
                                g.drawImage(this.bossFrames[0], 17, 16, 20);
                                g.drawImage(this.enemyImages2[25], 108, 34, 20);
                                break;
                            case 3:
                                this.loadSprites(this.bossFrames, 0, "boss.png", this.atlas.panelRects, 3, 3);
                                g.drawImage(this.bossFrames[0], 13, 15, 20);
                                g.drawImage(this.enemyImages2[26], 108, 33, 20);
                        }

                        // Picks four labels per stage starting after index 10, and two more after
                        // index 27. For example, stage 2 draws indices 15 to 18, then 30 and 31.
                        g.drawImage(this.enemyImages2[10 + (difficulty - 1) * 4 + 1], 95, 61, 20);
                        g.drawImage(this.enemyImages2[10 + (difficulty - 1) * 4 + 2], 94, 73, 20);
                        g.drawImage(this.enemyImages2[10 + (difficulty - 1) * 4 + 3], 94, 85, 20);
                        g.drawImage(this.enemyImages2[10 + (difficulty - 1) * 4 + 4], 94, 97, 20);
                        g.drawImage(this.enemyImages2[27 + (difficulty - 1) * 2 + 1], 38, 77, 20);
                        g.drawImage(this.enemyImages2[27 + (difficulty - 1) * 2 + 2], 38, 89, 20);
                        g.drawImage(this.enemyImages2[23], 109, 20, 20);
                        g.drawImage(this.enemyImages2[27], 108, 45, 20);
                        // The preview images are freed before the gameplay images are loaded,
                        // which keeps the peak of images held at one time lower.
                        this.bossFrames = null;
                        this.enemyImages2 = null;
                        this.arrows = null;
                        System.gc();
                        this.arrows = new Image[5];
                        // Array sizes match the rectangle ranges: 5 for arrows, 32 for rectangles
                        // 15 to 46, and 23 for rectangles 0 to 22.
                        this.loadSprites(this.arrows, 0, "me.png", this.atlas.iconRects, (this.chapter - 1) * 5, (this.chapter - 1) * 5 + 4);
                        this.playerImages = new Image[32];
                        this.loadSprites(this.playerImages, 0, "me.png", this.atlas.iconRects, 15, 46);
                        this.enemyImages = new Image[23];
                        this.loadSprites(this.enemyImages, 0, "mon.png", this.atlas.spriteRects, 0, 22);
                        this.atlas = null;
                        System.gc();
                    } else if (animTick > 10) {
                        if (difficulty == 1) {
                            resetLevel();
                        }

                        initLevel();
                        animTicks = 0;
                    }
                    break;
                case 999:
                    // Shows debugText as a string, so a null value appears as the text null.
                    g.drawString("".concat(String.valueOf(String.valueOf(debugText))), 20, 40, 20);
                    break;
                default:
                    break;
            }

            // Runs at the end of every pass in which no exception was thrown.
            System.gc();
        } catch (Exception ex) {
            // Prints the exception text followed by debugCode and gameState, then draws the same
            // text in white at (20, 20).
            System.out.println("paint ".concat(String.valueOf(String.valueOf((new StringBuffer()).append(ex.toString()).append(debugCode).append("gamestate").append(gameState)))));
            g.setColor(0xFFFFFF);
            g.drawString("".concat(String.valueOf(String.valueOf((new StringBuffer()).append(String.valueOf(String.valueOf(ex.toString()))).append(debugCode).append("game").append(gameState)))), 20, 20, 20);
            // Only phase 42 turns a paint failure into a request to exit.
            if (this.phase == 42) {
                exitRequested = true;
            }
        }
    }

}
