/*
 * Runs a 128x128 Nokia FullCanvas game. start() launches a thread on this Runnable. initGame()
 * sets defaults, loads records and prepares sound. initLevel() then builds the per-level entity
 * tables from the difficulty setting and sets gameState to 3. Entity pools are static int tables
 * in which each row has a marker column holding -1 while the slot is unused. drawBackground()
 * paints one of two screen backgrounds plus a mirrored corner frame through DirectGraphics, so
 * directGraphics must be assigned before any drawing.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Main game canvas: game thread, game state, level setup, sound and screen drawing.
/**
 * Extends the Nokia FullCanvas, so the whole display is available to paint. Layout is computed for
 * a 128 by 128 area, while a few clears and clips use 176 by 208.
 */
/**
 * Draws through the MIDP Graphics passed in for normal sprites and through directGraphics, the
 * Nokia extension, only for horizontally flipped ones.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Appended to the message that the catch block in paint prints and draws.
     */
	/**
	 * Set at the top of each method so that, if an exception ends the loop, the report shows which
	 * method ran last.
	 */
	/**
	 * Each method stores a distinct number in it as it reaches certain steps.
	 */
	/**
	 * Set to a fixed marker on entry to each method here, so its value shows which method ran
	 * last.
	 */
    private int debugCode;
    /**
     * Drawn as the only content while gameState is 999.
     */
    private String debugText;
    private final int maxScore = 999;
    private GameMIDlet midlet;
    private Thread gameThread;
    /**
     * Selects the screen in paint: 0 to 11 for the screens, and 999 for debug text. Paint itself
     * moves 0 to 1 and 5 to 11.
     */
	/**
	 * Selects the screen that run() and handleInput() service; 999 marks the error screen shown
	 * after an exception.
	 */
    private int gameState;
    /**
     * Chooses the sub-screen while gameState is 6: 0 main menu, 1 score table, 2 settings, 3 help.
     */
    private int menuPage;
    /**
     * Set by the exit entries of the main and pause menus, and by the catch block of paint when
     * lastKey is 42.
     */
    private boolean exitRequested = false;
	/**
	 * True from keyPressed until keyReleased; while set, run() calls handleInput() every frame, so
	 * a held key repeats.
	 */
    private boolean keyHeld;
	/**
	 * Last key code pressed; positive values are character codes such as 48 for '0', negative ones
	 * are Nokia special keys such as -6 for the left soft key.
	 */
    private int lastKey;
    private Image[] fontImages = null;
    private Image[] playerImages = null;
    /**
     * Indices 0, 5 and 10 are drawn on menu page 0. The stage-loading screen refills this array
     * with five images.
     */
    private Image[] characterImages = null;
    private Image[] enemyImages = null;
    private Image[] bossFrames = null;
    private Image specialShotImage = null;
    private Image shieldImage = null;
    private Image cornerImage = null;
    /**
     * Rendered first in the gameplay state, so every sprite drawn after it appears on top.
     */
    private TileMap tileMap = null;
    long frameTime;
    /**
     * Refreshed from the current Graphics on every pass, because a Graphics object belongs to a
     * single paint call.
     */
    DirectGraphics directGraphics;
    /**
     * Splash counter. Paint advances it once per pass in state 0 and resets it to 0 on leaving
     * that state.
     */
    int currentFrame = 0;
    /**
     * Holds whichever splash or logo image is currently shown. It is nulled once drawn so the
     * memory can be reclaimed.
     */
    Image logoImage;
    /**
     * Second splash image, which is revealed strip by strip and then released at frame 20.
     */
    Image sloganImage;
    private Random random = new Random();
	/**
	 * Frames to wait before a held key is acted on again; 4 frames at the 80 ms minimum frame time
	 * spaces repeats at least 320 ms apart.
	 */
    private int inputCooldown = 0;
    private boolean keyPending = false;
    /**
     * Toggled on settings page 2. The option drawn in white is the current value.
     */
    private boolean soundEnabled = true;
    private boolean fireEnabled = true;
    /**
     * Chooses which of the two settings rows gets the highlight colour.
     */
    private boolean fireRowSelected = false;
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
    private int difficulty = 1;
    private long lastTick;
    private int coins;
    private int blinkPhase = 0;
    /**
     * Names shown in the five rows of the score table, paired by index with scores.
     */
    private String[] labels = {"nomen", "nomen", "nomen", "nomen", "nomen"};
    /**
     * Name being typed on the record screen. It is split into five drawn characters, so it must
     * decode to at least four characters.
     */
	/**
	 * One byte per character of the name being entered, edited in place at index nameCursor (0 to
	 * 4).
	 */
    private byte[] nameBytes = {87, 87, 87, 87, 90};
    private int[] scores = {1000, 800, 600, 400, 200};
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private RecordStore recordStore;
    private int tileCount;
    /**
     * Static, so this table and the other entity tables below are shared by every GameCanvas
     * instance, and each initLevel call replaces them.
     */
    /**
     * Static pool of 30 entries. Stage clear marks every entry unused by setting its element 2 to
     * -1.
     */
   /**
    * Only the row at specialBullet is used here: column 1 is its y in tenths, column 2 is set to and
    * tested for -1 when a boss special attack ends, and column 4 is negated when the mode 7 sweep
    * hits a wall.
    */
	/**
	 * Rows of at least six ints: [0],[1] position times ten, [2] -1 for a free row, [3] kind
	 * choosing the image and the bounce rule, [4],[5] velocity added each frame.
	 */
	/**
	 * Enemy bullet pool of 30 rows: [0],[1] position in tenths of a pixel, [2] active flag (-1
	 * free), [3] image index, [4],[5] velocity, [6] damage.
	 */
	/**
	 * Bullet pool of 30 rows: [0],[1] position in tenths, [2] -1 when free and 1 when live, [3]
	 * sprite, [4],[5] velocity, [6] set to 4 on spawn.
	 */
    private static int[][] bullets;
    /**
     * Static pool of 10 entries, whose element 3 is set to -1 on stage clear.
     */
	/**
	 * Debris pool of 10 rows, free when [3] is -1; [2] image frame, [6],[7] image size in pixels,
	 * [4],[5] velocity, [8] animation counter.
	 */
	/**
	 * Item pool of 10 rows: [0],[1] position in tenths, [2] kind and sprite index, [3] -1 when
	 * free, [4],[5] velocity, [6],[7] size in pixels, [8] bounce count.
	 */
    private static int[][] items;
    /**
     * Static pool of 30 entries, whose element 2 is set to -1 on stage clear.
     */
	/**
	 * Same layout as bullets, except drawShots subtracts [5] from y, so a positive [5] moves the
	 * row up the screen; fireVolley also fills [6].
	 */
	/**
	 * Player shot pool of 30 rows, free when [2] is -1; [0],[1] position in tenths and [6] damage
	 * dealt to an actor.
	 */
    private static int[][] playerShots;
    /**
     * Static pool of 15 entries, whose element 4 is set to -1 on stage clear.
     */
   /**
    * Columns as read here: 0/1 x/y in tenths, 2 base frame, 3 compared with rageHp, 4 -1 when
    * inactive, 5 frame offset, 6 frame limit, 7 path pattern, 8/9 width/height in pixels, 10/11
    * velocity in tenths per frame, 12 animation tick, 13 speed level, 14 flip flag (-1 unflipped),
    * 15 kind, 16 fire timer, 17 entry state (-1 while entering).
    */
	/**
	 * Fifteen rows: [0],[1] position times ten, [2] kind, [4] -1 free or 1 in use, [6] lane, [7]
	 * movement pattern, [8],[9] image size, [10],[11] velocity times ten, and [13] the factor
	 * spawnUnit turns into speed.
	 */
	/**
	 * Actor pool of 15 rows, alive unless [4] is -1; [0],[1] position in tenths, [2] hitbox kind,
	 * [3] hit points, [8],[9] size in pixels, [13] shot speed factor, [15] category, [18] image
	 * index, [19] score value.
	 */
	/**
	 * Actor pool of 15 rows; [4] is -1 when free, [0],[1] position in tenths, [8],[9] size,
	 * [10],[11] velocity, [13] feeds the speed used by aimActor.
	 */
    private static int[][] actors;
    /**
     * Static pool of 20 entries, whose element 2 is set to -1 on stage clear.
     */
	/**
	 * Explosion pool of 20 rows: [0],[1] pixel centre, [2] current frame offset (-1 free), [3]
	 * base image index, [4] last frame offset, [5] delay in frames before drawing starts.
	 */
    private static int[][] effects;
	/**
	 * Its entries are used as insets that shrink the player's hitbox: [0] horizontally, [1] and
	 * [2] at the top and bottom.
	 */
	/**
	 * Read only as the inset of the player's hit box in checkPickups.
	 */
    private static int[] hitInsets;
    /**
     * Holds 21 offset pairs that all lie about 40 from the origin, running from (-40,0) through
     * (0,40) to (40,0); for example (24,33) gives 576+1089=1665, close to 40 squared.
     */
    private static int[][] arcTable = {
        {-40, 0}, {-39, 7}, {-38, 13}, {-36, 18}, {-33, 24},
        {-28, 28}, {-24, 33}, {-18, 36}, {-13, 38}, {-7, 39},
        {0, 40}, {7, 39}, {13, 38}, {18, 36}, {24, 33},
        {28, 28}, {33, 24}, {36, 18}, {38, 13}, {39, 7},
        {40, 0}
    };
    /**
     * Element 3 sets the width of the yellow bar in 8-pixel units.
     */
    /**
     * Shared across instances: index 0 holds playerX and index 1 holds playerY, rewritten whenever
     * a move or clamp happens.
     */
	/**
	 * [0],[1] hold the player's pixel position, [2] extra damage for matching effects, [3] hit
	 * points, and [4] a counter capped at bonusCount.
	 */
	/**
	 * [0],[1] player position in pixels, [2] level of the current weapon type (1 to 3), [3] a
	 * value capped at maxHp.
	 */
    private static int[] playerStats;
	/**
	 * fireVolley adds half of it to playerX to place volleys at the middle of that width.
	 */
    private static int playerWidth;
    private static int playerHeight;
    /**
     * Added to 19 to choose the playerImages icon drawn under the score. For example, 2 selects
     * playerImages[21].
     */
    private static int lives;
    /**
     * Sets the width of the red bar behind the yellow one, 8 pixels per unit.
     */
    private static int maxHp;
    private static int bonusCount;
    private static final int MAX_PLAYERS = 5;
    private static final int ROW_LIMIT = 12;
    private static int shotCounter;
    private boolean shieldOn;
    private boolean gameOver = false;
    private int score = 0;
    /**
     * Score shown on the name-entry screen.
     */
    private int lastScore;
    private int shieldFrame = 0;
    private int shieldLimit;
    private int shieldTicks;
    private int dropRate;
    private int shotKind;
    private int volleySize;
    private int activeIndex;
    /**
     * Vertical offset added to every line of the story text, so changing it scrolls the whole
     * block.
     */
    private int storyOffset = 60;
    private int pixelOffset;
    private int playerX;
    private int playerY;
    /**
     * Chooses five consecutive icon rectangles for characterImages. For example, character 2 gives rectangles
     * 5 to 9.
     */
    private int character = 1;
	/**
	 * Cycles -1, 0, 1 and is added to a base sprite index, so characterImages[1 + animPhase]
	 * steps through frames 0, 1 and 2.
	 */
    private int animPhase;
    private int animTicks;
    private int shakeAmount;
    private int playerSpeed;
    private int maxPlayerSpeed;
    private int minPlayerSpeed;
    private int shotSpeed;
	/**
	 * Frames left before the next shot; reloaded as 5 - shotSpeed, so with shotSpeed 1 a shot can fire
	 * every 4 frames.
	 */
    private int actionCooldown;
    private int jumpHeight;
    private int laneCount;
    private int moveTicks;
    /**
     * 0 shows the title prompt. Any other value shows the scrolling story. Entering menu state 6
     * resets it to 0.
     */
    private int introPhase = 0;
    private int attackTimer;
    private int defenseTimer;
    private int placed;
    /**
     * General tick used for blinking (visible when animTick % 6 is 0, 1 or 2), for the stage
     * caption and for the clear and loading timers.
     */
    private int animTick;
    private int direction = -1;
    private int lastAction = -1;
    /**
     * On stage clear it is the total that killCount is subtracted from to get the escaped count.
     * It is then reset to 0.
     */
    private int enemyTotal = 0;
    private int killCount = 0;
    private int targetX;
    private int busy;
    private int doorState;
    private int phaseA;
    private int phaseB;
    /**
     * Each lane gets one random non-negative value here and one in laneY, filled by initLevel with
     * three entries.
     */
	/**
	 * Read by pattern 4 at spawnIndex - 1, so it needs as many entries as the largest wave, three
	 * when difficulty is 3 or more.
	 */
    private int[] laneX;
    private int[] laneY;
    private int seedC;
    private int fireInterval;
    private int ammoCount = 0;
    private int fireRate;
    private int bossInterval;
    private int rageHp;
    private int dropTimer = -1;
    private boolean bombPhase = false;
    private boolean attacking = false;
    private boolean hasTarget = false;
    private boolean isNewGame = false;
    private boolean continueYes = true;
    private boolean blinkActive = false;
    private boolean specialAttack = false;
    /**
     * While true, each gameplay pass counts dialogTicks down and shows one line of boss dialog.
     */
    private boolean bossIntro = false;
    /**
     * One-shot flag. Game over and stage clear do their first-pass clearing only while it is set,
     * and then reset it.
     */
    private boolean firstPass = false;
    /**
     * Value that dialogTicks is reset to after the boss dialog ends.
     */
    private int bossIntroFrames = 50;
    /**
     * Countdown for the boss dialog. Each line occupies a window of 5 or 10 passes, and a value
     * below 0 ends the dialog.
     */
    private int dialogTicks;
   /**
    * Boss cruising velocity saved before an attack dive or special attack and copied back into
    * columns 10 and 11 when it ends.
    */
    private int cruiseVX = 0;
    private int respawnTimer = 0;
    private int bulletSpeed = 0;
    /**
     * Added to the y position of the score-table names only, not to the scores.
     */
    private int nameOffsetY = 0;
    private int blinkTicks = -1;
    /**
     * Pause-menu cursor: 1 continue, 2 return, 3 quit. Any other value draws only the title.
     */
    private int pauseCursor = 1;
   /**
    * Frames left in the current special attack; the bullets are spawned on the frame it reaches 0
    * and the attack closes once it goes below 0.
    */
    private int specialTicks;
    private int mode;
    private int specialBullet;
    private int digit;
    private int numberRest;
    /**
     * Index of the name character being edited. It moves the box on the record screen 10 pixels
     * per step.
     */
    private int nameCursor;
    private int bossHitCount;
    private boolean busy2 = false;
    private boolean hitCostsVolley;
   /**
    * Shared by all pattern-18 actors, so aiming only happens on frames where it is still 0 or 1.
    */
    private int aimCount = 0;
    private int dropDivisor;
    private boolean bossCalled = false;
    private final int UP = 0;
    private final int DOWN = 1;
    private final int LEFT = 2;
    private final int RIGHT = 3;
    private final int actionKeyA = 14;
    private final int actionKeyB = 15;
    private Sound hitSound;
    private Sound clickSound;
    /**
     * Created only around sprite loading and nulled right after, so the rectangle tables are held
     * no longer than needed.
     */
    private SpriteAtlas atlas;
	private int keyState;
	private int enemyCount;
	private boolean redrawAll;
	private int stageNumber;
	private boolean paused;
	private boolean autoFire;
    private Image[] extraSprites;
    private boolean enabled;
   private int dy;
   private int cruiseVY;
   /**
    * Shared by two uses: random explosion jitter of -31..31 pixels during the boss end sequence,
    * and otherwise the boss position in tenths saved with its cruising velocity.
    */
   private int bombOffsetX;
   private int bombOffsetY;
   /**
    * Loop bound for the actors table, which must therefore have at least 15 rows.
    */
   private static final int MAX_ACTORS = 15;
	private Image[] spriteImages;
	private int spawnChoice, posYIntro;
	/**
	 * gameState value set when the player's hit points drop below zero with no lives left.
	 */
	private static final int STATE_DEATH = 4;
	private int stage;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Must run before initLevel, because playerStats is only allocated here and initLevel writes
     * into it. hitSound.setGain is called straight after initHitSound, so initHitSound has to leave
     * hitSound non-null or this throws a NullPointerException.
     */
    private final void initGame() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        hitCostsVolley = true;
        soundEnabled = true;
        hitInsets = new int[3];
        dropDivisor = 30;
        playerStats = new int[5];
        activeIndex = -1;
        animPhase = 0;
        shieldFrame = 0;
        introPhase = 0;
        attackTimer = 0;
        defenseTimer = 0;
        placed = 0;
        lives = 3;
        shieldOn = false;
        shieldTicks = 0;

        System.gc();

        score = 0;
        loadRecords();
        initHitSound(500, 200);
        hitSound.setGain(255);
        initClickSound();
    }

    // Plays the hit tone again once it has stopped.
    private void playHitSound() {
        // play(1) plays the tone once; stop() comes first so play starts again from a reset
        // state.
        if (soundEnabled && hitSound.getState() == Sound.SOUND_STOPPED) {
            hitSound.stop();
            hitSound.play(1);
        }
    }

    /**
     * Difficulty picks the fire interval, the tile count passed to tileMap.loadTiles and the boss intro
     * length. For example, difficulty 2 gives fireInterval 80 and tileCount 8. rageHp is set only
     * for difficulty 1, so levels 2 and 3 keep whatever rageHp already held. Any value outside
     * 1–3 leaves all of these settings unchanged from before.
     */
    private void initLevel() {
        debugCode = 100;
        switch (difficulty) {
            case 1:
                fireInterval = 100;
                tileCount = 11;
                rageHp = 50;
                fireRate = 5;
                bossIntroFrames = 60;
                break;
            case 2:
                fireInterval = 80;
                tileCount = 8;
                fireRate = 5;
                bossIntroFrames = 50;
                break;
            case 3:
                fireInterval = 60;
                tileCount = 8;
                fireRate = 5;
                bossIntroFrames = 50;
                break;
        }

        // New Java arrays are zero-filled, so the loops below are what put -1 into each table's
        // marker column: index 2 for effects, playerShots and bullets, 4 for actors and 3 for
        // items.
        bullets = new int[30][7];
        items = new int[10][9];
        playerShots = new int[30][7];
        laneX = new int[3];
        laneY = new int[3];
        actors = new int[MAX_ACTORS][20];
        effects = new int[20][6];

        for (int i = 0; i < 20; i++) {
            effects[i][2] = -1;
        }
        for (int i = 0; i < MAX_ACTORS; i++) {
            actors[i][4] = -1;
        }
        for (int i = 0; i < 10; i++) {
            items[i][3] = -1;
        }
        for (int i = 0; i < 30; i++) {
            playerShots[i][2] = -1;
        }
        for (int i = 0; i < 30; i++) {
            bullets[i][2] = -1;
        }

        // Masking with Integer.MAX_VALUE clears the sign bit, so each value lies in 0..2147483647
        // and a later modulo cannot go negative; for example -5 becomes 2147483643.
        phaseA = random.nextInt() & Integer.MAX_VALUE;
        phaseB = random.nextInt() & Integer.MAX_VALUE;
        seedC = random.nextInt() & Integer.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            laneX[i] = random.nextInt() & Integer.MAX_VALUE;
            laneY[i] = random.nextInt() & Integer.MAX_VALUE;
        }

        // The tile map is created once and then reused. Each level resets its cursor, reconfigures
        // it with the current difficulty, reloads the map and reloads tiles at the tileCount chosen
        // above.
        if (tileMap == null) {
            tileMap = new TileMap();
        }
        tileMap.resetcursor();
        tileMap.definemap(128, 128, 8, 32, 16, 16, difficulty, 0, 256);
        tileMap.loadMap();
        tileMap.loadTiles(tileCount, 16, 16);

        // Centres the player horizontally and rests it on the bottom edge of the 128-pixel screen;
        // a 16x16 player gives playerX 56 and playerY 112.
        playerX = (128 - playerWidth) / 2;
        playerStats[0] = playerX;
        playerY = 128 - playerHeight;
        playerStats[1] = playerY;

        animTick = 0;
        killCount = 0;
        enemyTotal = 0;
        gameState = 3;
        // Resetting the tick time here makes timing for the first frame of the level count from
        // the end of setup rather than from an earlier level.
        lastTick = System.currentTimeMillis();
    }

    /**
     * Every call creates and starts a new thread that runs this object's run().
     */
    public final void start() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Only drops the reference and asks for garbage collection; the running thread is not
     * interrupted here.
     */
    public final void stop() {
        gameThread = null;
        System.gc();
    }

    /**
     * Index 1 draws a flat fill with a one-pixel vertical line at x 82. Any other index clears to
     * black, draws bg.png, and reloads the boss sheet on every call to draw its first frame. Both
     * paths then add the border and the four corner pieces. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    private void drawBackground(Graphics g, int index) {

        if (index == 1) {
            g.setColor(11108939);
            g.fillRect(0, 0, 128, 128);
            g.setColor(14336122);
            g.fillRect(82, 2, 1, 125);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 128);
            g.drawImage(loadImage("/bg.png"), 14, 73, 20);

            // The atlas is needed only for its panelRects while the sheet is cut into 11 frames;
            // afterwards it is released and garbage collection is requested to free memory.
            bossFrames = new Image[11];
            atlas = new SpriteAtlas();
            loadSprites(bossFrames, 0, "boss.png", atlas.panelRects, 0, 0);
            g.drawImage(bossFrames[0], 31, 17, 20);

            atlas = null;
            System.gc();
        }
        if (cornerImage == null) {
            cornerImage = loadImage("/main.png");
        }
        g.setColor(14336122);
        // The outline spans pixels 1 to 126 on both axes, leaving a one-pixel margin inside the
        // 128-pixel screen.
        g.drawRect(1, 1, 125, 125);
        // Frame corners: the same image mirrored or rotated for each corner.
        g.drawImage(cornerImage, 2, 1, 20);
        directGraphics.drawImage(cornerImage, 2, 113, 20, DirectGraphics.FLIP_VERTICAL);
        directGraphics.drawImage(cornerImage, 91, 1, 20, DirectGraphics.FLIP_HORIZONTAL);
        directGraphics.drawImage(cornerImage, 91, 113, 20, DirectGraphics.ROTATE_180);
    }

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

        try {
            switch (gameState) {
                case 0: // splash intro
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, 128, 128);
                    if (currentFrame == 0) {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 128);
                        // Both splash images are loaded on the first pass and kept until frame 20.
                        logoImage = loadImage("/monternet.png");
                        sloganImage = loadImage("/slogan.png");
                        g.setClip(21, 71, currentFrame * 10, 20);
                        g.drawImage(sloganImage, 21, 71, 20);
                    } else if (currentFrame >= 20) {
                        // This test must come before the >= 12 test, or that branch would also
                        // catch frames 20 and up and the splash would never end. Leaving releases
                        // both images and restarts currentFrame for state 1.
                        gameState = 1;
                        logoImage = null;
                        sloganImage = null;
                        System.gc();
                        currentFrame = 0;
                    } else if (currentFrame >= 12) {
                        // Frames 12 to 19 show both images in full.
                        g.drawImage(logoImage, 23, 24, 20);
                        g.drawImage(sloganImage, 21, 71, 20);
                    } else {
                        // Frames 1 to 11 reveal the image from the left, 10 pixels per frame. For
                        // example, frame 5 clips to a width of 50.
                        g.setClip(21, 71, currentFrame * 10, 20);
                        g.drawImage(sloganImage, 21, 71, 20);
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
                        logoImage = loadImage("/sinalogo.png");
                        g.drawImage(logoImage, 16, 14, 20);
                        logoImage = null;
                    }
                    System.gc();
                    break;
                case 2:
                    g.fillRect(0, 0, 128, 128);
                    this.paintCharacterSelect(g);
                    break;
                case 3:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, 128, 128);
                    // Draw order decides layering: map first, then sprites, enemies, effects and
                    // overlay, with the score and icons last so they stay visible.
                    this.tileMap.render(g);
                    this.updateEnemies(g);
                    this.moveAndDrawItems(g);
                    this.drawShots(g, 0);
                    this.drawExplosions(g);
                    this.paintPlayer(g);
                    this.drawNumber(g, score, 2, 2);
                    g.drawImage(playerImages[8], 1, 10, 20);
                    // Anchor 36 is BOTTOM|LEFT, so y 20 is the bottom edge of the icon.
                    g.drawImage(playerImages[19 + lives], 13, 20, 36);
                    g.setColor(0xFFFF00);
                    // For animTick from 1 to 20 the stage caption is shown. It is built from a
                    // prefix, the stage number and a suffix, and anchor 65 (HCENTER|BASELINE)
                    // centres it on x 64. The clip is widened first so no earlier clip cuts it.
                    if (animTick > 0 && animTick <= 20) {
                        g.setClip(0, 0, 176, 208);
                        g.drawString("第" + difficulty + "关", 64, 64, 65);
                    }

                    // boss intro: dialog lines counted down by dialogTicks, then boss sprites load
                    if (bossIntro) {
                        // Decremented before the tests, so dialogTicks starting at 50 shows
                        // its first line at 49.
                        --dialogTicks;
                        g.setColor(0xFAC156);
                        switch (difficulty) {
                            case 1:
                                // Stage 1 uses five 10-pass windows from 49 down to 0. For
                                // example, dialogTicks 35 shows the second line.
                                if (dialogTicks >= 40 && dialogTicks < 50) {
                                    this.drawBanner(g, "朱雀：听，是什么声音啊？");
                                }

                                if (dialogTicks >= 30 && dialogTicks < 40) {
                                    this.drawBanner(g, "凤凰：你说什么？我听不清楚！");
                                }

                                if (dialogTicks >= 20 && dialogTicks < 30) {
                                    this.drawBanner(g, "朱雀：难道—难道—这就是……");
                                }

                                if (dialogTicks >= 10 && dialogTicks < 20) {
                                    this.drawBanner(g, "凤凰：看！那是什么！");
                                }

                                if (dialogTicks >= 0 && dialogTicks < 10) {
                                    this.drawBanner(g, "朱雀：雷兽！真的是它！");
                                }
                                break;
                            case 2:
                                // Stage 2 starts its windows at 39, and its last four lines get
                                // only 5 passes each.
                                if (dialogTicks >= 30 && dialogTicks < 40) {
                                    this.drawBanner(g, "大雕：它终于出现了！");
                                }

                                if (dialogTicks >= 20 && dialogTicks < 30) {
                                    this.drawBanner(g, "凤凰：什么，那是什么怪物？");
                                }

                                if (dialogTicks >= 15 && dialogTicks < 20) {
                                    this.drawBanner(g, "大雕：千年猴精，六百年前作恶");
                                }

                                if (dialogTicks >= 10 && dialogTicks < 15) {
                                    this.drawBanner(g, "大雕：时被我击伤逃跑……");
                                }

                                if (dialogTicks >= 5 && dialogTicks < 10) {
                                    this.drawBanner(g, "凤凰：哦，要小心啊，");
                                }

                                if (dialogTicks >= 0 && dialogTicks < 5) {
                                    this.drawBanner(g, "凤凰：注意它的手臂！");
                                }
                                break;
                            case 3:
                                // Stage 3 also starts at 39, with two short 5-pass windows before
                                // three 10-pass ones.
                                if (dialogTicks >= 35 && dialogTicks < 40) {
                                    this.drawBanner(g, "朱雀：怎么有一股腥味？");
                                }

                                if (dialogTicks >= 30 && dialogTicks < 35) {
                                    this.drawBanner(g, "朱雀：哦，好难闻！");
                                }

                                if (dialogTicks >= 20 && dialogTicks < 30) {
                                    this.drawBanner(g, "凤凰：可恶的畜生！");
                                }

                                if (dialogTicks >= 10 && dialogTicks < 20) {
                                    this.drawBanner(g, "朱雀：它是……？？？");
                                }

                                if (dialogTicks >= 0 && dialogTicks < 10) {
                                    this.drawBanner(g, "凤凰：专吃孩子的化蛇！！！");
                                }
                                break;
                            default:
                                break;
                        }

                        // Runs once, on the pass after the last line. It clears the flag, reloads
                        // dialogTicks, loads an 11-slot boss array beside the regular enemy images
                        // and spawns the stage's unit.
                        if (dialogTicks < 0) {
                            bossIntro = false;
                            dialogTicks = bossIntroFrames;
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
                    // therefore shows only where playerStats[3] is below maxHp. For example,
                    // with maxHp 5 and playerStats[3] 3, 16 red pixels remain past x 101.
                    g.fillRoundRect(77, 2, maxHp * 8, 5, 2, 2);
                    g.setColor(0xFFFF00);
                    g.fillRoundRect(77, 2, playerStats[3] * 8, 5, 2, 2);
                    break;
                case STATE_DEATH:
                    if (firstPass) {
                        // Clears only on the first game-over pass. Later passes redraw the text
                        // over what is already there.
                        g.fillRect(0, 0, 128, 128);
                        firstPass = false;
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
                    if (firstPass) {
                        // Runs once per clear. The stats and the bonus are drawn to a black screen
                        // and left there, and the bonus is added to score exactly once because
                        // firstPass is reset.
                        g.setColor(0);
                        g.fillRect(0, 0, 128, 128);
                        firstPass = false;
                        g.setColor(0xFAC156);
                        g.drawString("胜利过关！", 128 - font.stringWidth("胜利过关！") >> 1, (128 - font.getHeight() >> 3) * 2, 20);
                        g.drawString("杀敌数量" + killCount, 40, (128 - font.getHeight() >> 3) * 4, 20);
                        // Escaped count is enemyTotal minus killCount. For example, 15 and 12 give
                        // 3 escaped and a bonus of 240.
                        g.drawString("逃跑数量" + (enemyTotal - killCount), 40, (128 - font.getHeight() >> 3) * 5, 20);
                        g.drawString("加分" + killCount * 20, 40, (128 - font.getHeight() >> 3) * 6, 20);
                        score += killCount * 20;

                        int index;
                        // Every pool entry is marked unused with -1, so no leftover bullets,
                        // enemies or effects carry into the next stage.
                        for (index = 0; index < 20; ++index) {
                            effects[index][2] = -1;
                        }

                        for (index = 0; index < MAX_ACTORS; ++index) {
                            actors[index][4] = -1;
                        }

                        for (index = 0; index < 10; ++index) {
                            items[index][3] = -1;
                        }

                        for (index = 0; index < 30; ++index) {
                            playerShots[index][2] = -1;
                        }

                        for (index = 0; index < 30; ++index) {
                            bullets[index][2] = -1;
                        }

                        // animTick restarts from 0, so the stats stay up for about 30 further
                        // ticks.
                        animTick = 0;
                        enemyTotal = 0;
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
                            g.drawImage(this.fontImages[0], 20, 30, 20);
                            g.drawImage(this.fontImages[1], 50, 30, 20);
                            g.drawImage(this.fontImages[2], 20, 45, 20);
                            g.drawImage(this.fontImages[3], 35, 45, 20);
                            g.drawImage(this.fontImages[4], 50, 45, 20);
                            g.drawImage(this.fontImages[5], 20, 60, 20);
                            g.drawImage(this.fontImages[6], 50, 60, 20);
                            g.drawImage(this.fontImages[7], 20, 75, 20);
                            g.drawImage(this.fontImages[8], 50, 75, 20);
                            g.drawImage(this.fontImages[9], 20, 90, 20);
                            g.drawImage(this.fontImages[10], 50, 90, 20);
                            g.drawImage(this.characterImages[0], 93, 28, 20);
                            g.drawImage(this.characterImages[5], 95, 54, 20);
                            g.drawImage(this.characterImages[10], 91, 79, 20);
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
                            g.drawImage(this.fontImages[2], 98, 28, 20);
                            g.drawImage(this.fontImages[3], 98, 54, 20);
                            g.drawImage(this.fontImages[4], 98, 79, 20);

                            // Rows are one font height apart, starting at y 15 plus one font
                            // height.
                            for (int row = 0; row < 5; ++row) {
                                g.drawString(labels[row], 5, 10 + nameOffsetY + (row + 1) * font.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
                                g.drawString(String.valueOf(scores[row]), 50, 10 + (row + 1) * font.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
                            }

                            // The return prompt blinks: it is drawn on three of every six ticks.
                            if (animTick % 6 <= 2) {
                                g.setColor(0xFFFFFF);
                                g.drawString("左键返回", 128 - font.stringWidth("左键返回") >> 1, 114, 20);
                            }
                            break;
                        case 2:
                            g.drawImage(this.fontImages[5], 98, 28, 20);
                            g.drawImage(this.fontImages[6], 98, 79, 20);
                            // The option drawn in white is the current setting, and the other
                            // option is drawn in the highlight colour.
                            if (soundEnabled) {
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

                            if (fireEnabled) {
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

                            if (fireRowSelected) {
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
                            g.drawImage(this.fontImages[7], 98, 28, 20);
                            g.drawImage(this.fontImages[8], 98, 79, 20);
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
                        // The frame corner image is released once the story starts, because it is
                        // never drawn again here.
                        cornerImage = null;
                        System.gc();
                        g.setColor(0xA9824B);
                        g.fillRect(0, 0, 128, 128);
                        int lineHeight = font.getHeight();
                        int top = 30;
                        g.setColor(0xFFFFFF);
                        // The clip stops the scrolling text at y 107, so it never covers the
                        // prompt drawn at y 108. The clip is restored to full size after the text.
                        g.setClip(0, 0, 128, 107);
                        // Every line is offset by storyOffset, and one blank row is left between the
                        // two paragraphs.
                        g.drawString("盘古开天，洪荒之初，", 4, top + storyOffset, 20);
                        g.drawString("女娲氏造人遍及大地，", 4, top + storyOffset + lineHeight, 20);
                        g.drawString("人们心地真诚，安居乐", 4, top + storyOffset + lineHeight * 2, 20);
                        g.drawString("业。九黎族人悍猛骁勇", 4, top + storyOffset + lineHeight * 3, 20);
                        g.drawString("嗜杀好斗。魔神蚩尤，", 4, top + storyOffset + lineHeight * 4, 20);
                        g.drawString("南方极阴地气之魂魄，", 4, top + storyOffset + lineHeight * 5, 20);
                        g.drawString("万年成形出世，率妖兽", 4, top + storyOffset + lineHeight * 6, 20);
                        g.drawString("八十一部将九黎族人降", 4, top + storyOffset + lineHeight * 7, 20);
                        g.drawString("伏，欲以狂暴战力一统", 4, top + storyOffset + lineHeight * 8, 20);
                        g.drawString("天下。炎黄二帝聚天下", 4, top + storyOffset + lineHeight * 9, 20);
                        g.drawString("之兵并力反击，九战九", 4, top + storyOffset + lineHeight * 10, 20);
                        g.drawString("不胜退至涿鹿。", 4, top + storyOffset + lineHeight * 11, 20);
                        g.drawString("朱雀，天之神官，火神", 4, top + storyOffset + lineHeight * 13, 20);
                        g.drawString("祝融之子，眼见蚩尤屠", 4, top + storyOffset + lineHeight * 14, 20);
                        g.drawString("戮苍生，心中急苦，遂", 4, top + storyOffset + lineHeight * 15, 20);
                        g.drawString("化做火鸟与伙伴下凡，", 4, top + storyOffset + lineHeight * 16, 20);
                        g.drawString("与蚩尤展开生死之战…", 4, top + storyOffset + lineHeight * 17, 20);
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
                    if (pauseCursor == 1) {
                        g.setColor(0xFF0000);
                        g.drawString("继续", 128 - font.stringWidth("继续") >> 1, (128 - font.getHeight() >> 3) * 3, 20);
                        g.setColor(0);
                        g.drawString("返回", 128 - font.stringWidth("返回") >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                        g.drawString("退出", 128 - font.stringWidth("退出") >> 1, (128 - font.getHeight() >> 3) * 5, 20);
                    } else if (pauseCursor == 2) {
                        g.setColor(0);
                        g.drawString("继续", 128 - font.stringWidth("继续") >> 1, (128 - font.getHeight() >> 3) * 3, 20);
                        g.drawString("退出", 128 - font.stringWidth("退出") >> 1, (128 - font.getHeight() >> 3) * 5, 20);
                        g.setColor(0xFF0000);
                        g.drawString("返回", 128 - font.stringWidth("返回") >> 1, (128 - font.getHeight() >> 3) * 4, 20);
                    } else if (pauseCursor == 3) {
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
                    logoImage = null;
                    break;
                case 10:
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    // Width of the label that the name characters are placed after.
                    int labelWidth = font.stringWidth("输入姓名");
                    this.firstPass = false;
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
                    g.drawString(nameText.substring(0, 1), 15 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    g.drawString(nameText.substring(1, 2), 25 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    g.drawString(nameText.substring(2, 3), 35 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    g.drawString(nameText.substring(3, 4), 45 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    g.drawString(nameText.substring(4), 55 + labelWidth, (128 - font.getHeight() >> 3) * 5, 20);
                    // Shows lastScore as the score, centred by the combined width of the label and
                    // the number.
                    g.drawString("本次得分 " + lastScore, 128 - font.stringWidth("本次得分") - 5 - font.stringWidth(String.valueOf(lastScore)) >> 1, (128 - font.getHeight() >> 3) * 4, 20);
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
                        cornerImage = null;
                        this.playerImages = null;
                        this.bossFrames = null;
                        this.bossFrames = new Image[1];
                        this.atlas = new SpriteAtlas();
                        // For stages 2 and 3 the menu images are rebuilt from test.png with every
                        // font rectangle, because the earlier loading pass nulled them.
                        if (difficulty != 1) {
                            this.fontImages = null;
                            this.fontImages = new Image[this.atlas.fontRects.length];
                            this.loadSprites(this.fontImages, 0, "test.png", this.atlas.fontRects, 0, this.atlas.fontRects.length - 1);
                        }

                        // Picks one boss.png rectangle as a portrait for the stage, plus a
                        // matching caption image.
                        switch (difficulty) {
                            case 1:
                                this.loadSprites(this.bossFrames, 0, "boss.png", this.atlas.panelRects, 0, 0);
                                g.drawImage(this.bossFrames[0], 11, 14, 20);
                                g.drawImage(this.fontImages[24], 108, 36, 20);
                                break;
                            case 2:
                                this.loadSprites(this.bossFrames, 0, "boss.png", this.atlas.panelRects, 5, 5);
                                g.drawImage(this.bossFrames[0], 17, 16, 20);
                                g.drawImage(this.fontImages[25], 108, 34, 20);
                                break;
                            case 3:
                                this.loadSprites(this.bossFrames, 0, "boss.png", this.atlas.panelRects, 3, 3);
                                g.drawImage(this.bossFrames[0], 13, 15, 20);
                                g.drawImage(this.fontImages[26], 108, 33, 20);
                        }

                        // Picks four labels per stage starting after index 10, and two more after
                        // index 27. For example, stage 2 draws indices 15 to 18, then 30 and 31.
                        g.drawImage(this.fontImages[10 + (difficulty - 1) * 4 + 1], 95, 61, 20);
                        g.drawImage(this.fontImages[10 + (difficulty - 1) * 4 + 2], 94, 73, 20);
                        g.drawImage(this.fontImages[10 + (difficulty - 1) * 4 + 3], 94, 85, 20);
                        g.drawImage(this.fontImages[10 + (difficulty - 1) * 4 + 4], 94, 97, 20);
                        g.drawImage(this.fontImages[27 + (difficulty - 1) * 2 + 1], 38, 77, 20);
                        g.drawImage(this.fontImages[27 + (difficulty - 1) * 2 + 2], 38, 89, 20);
                        g.drawImage(this.fontImages[23], 109, 20, 20);
                        g.drawImage(this.fontImages[27], 108, 45, 20);
                        // The preview images are freed before the gameplay images are loaded,
                        // which keeps the peak of images held at one time lower.
                        this.bossFrames = null;
                        this.fontImages = null;
                        this.characterImages = null;
                        System.gc();
                        this.characterImages = new Image[5];
                        // Array sizes match the rectangle ranges: 5 for characterImages, 32 for rectangles
                        // 15 to 46, and 23 for rectangles 0 to 22.
                        this.loadSprites(this.characterImages, 0, "me.png", this.atlas.iconRects, (this.character - 1) * 5, (this.character - 1) * 5 + 4);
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
                    g.drawString(String.valueOf(debugText), 20, 40, 20);
                    break;
                default:
                    break;
            }

            // Runs at the end of every pass in which no exception was thrown.
            System.gc();
        } catch (Exception ex) {
            // Prints the exception text followed by debugCode and gameState, then draws the same
            // text in white at (20, 20).
            System.out.println("paint " + ex.toString() + debugCode + "gamestate" + gameState);
            g.setColor(0xFFFFFF);
            g.drawString(ex.toString() + debugCode + "game" + gameState, 20, 20, 20);
            // Only the star key turns a paint failure into a request to exit.
            if (this.lastKey == KEY_STAR) {
                exitRequested = true;
            }
        }
    }

/*
 * Runs a Nokia full-screen game as one state machine: a worker thread loops in run(), advancing
 * whichever screen gameState selects, polling input and repainting at most once every 80 ms. Key
 * events only record the latest key code in lastKey and set a held flag; handleInput() then acts on
 * that key each frame while the key stays down, limited by frame-count cooldowns. Screen changes
 * load and drop image arrays as they go, cutting sprites out of sheet images with loadSprites().
 * Most methods first store a number in debugCode, so the crash report built in run() names the
 * last method that was entered.
 */
	/**
	 * Repeats until exitRequested is set: one step of the current state, key handling while a key
	 * is held, cooldown countdowns, a synchronous repaint, then a sleep that pads the frame to 80
	 * ms.
	 */
	public final void run() {
		long lastTime = 0L;
		frameTime = 0L;
		int scrollStep = 1;
		try {
			while (!exitRequested) {
				lastTime = System.currentTimeMillis();
				switch (gameState) {
				default:
					break;

				case 1:
					// Paint first, so the current screen is on display before initGame()
					// blocks; ten frames later the loader moves to state 9, the publisher screen.
					if (currentFrame == 2) {
						repaint();
						serviceRepaints();
						initGame();
						redrawAll = true;
					} else if (currentFrame == 12) {
						animTick = 0;
						gameState = 9;
						lastTick = System.currentTimeMillis();
					}
					currentFrame++;
					break;

				case 2:
					updateAnimation();
					break;

				case 3:
					// Scrolling waits at least 500 ms after lastTick and stops while the game is
					// over, paused or in the boss intro; animTick only grows on scrolling
					// frames.
					if (!gameOver && System.currentTimeMillis() - lastTick >= 500L
							&& (!isNewGame || !bossIntro) && !bossIntro && !paused) {
						animTick++;
						tileMap.scrollBy(scrollStep);
						storyOffset++;
					}
					updateAnimation();
					updateGame();
					runStageScript();
					// Counts how long the shield lasts; the send key (-10) also raises it, and with
					// shieldLimit at 0 it is cleared on the first frame it is counted.
					if (shieldOn) {
						shieldTicks++;
						if (shieldTicks >= shieldLimit) {
							shieldOn = false;
							shieldTicks = 0;
							shieldFrame = 0;
							shieldLimit = 0;
						}
					}

					// after a death, wait 20 frames and restart the level with one life less
					if (gameOver) {
						respawnTimer++;
						if (respawnTimer >= 20) {
							respawnTimer = 0;
							gameOver = false;
							resetLevel();
							lives--;
						}
					} else {
						checkPickups();
					}

					// resetLevel() starts this at 10, so blinkActive stays true for 11 frames (10
					// down to 0) and is cleared when the count reaches -1.
					if (blinkActive) {
						blinkTicks--;
						if (blinkTicks <= -1)
							blinkActive = false;
					}
					// Past frame 1360, particle kind 6 appears on frames 1, 201, 401 and so on,
					// and kind 7 on frames 100, 300 and so on; masking with & keeps the
					// coordinates non-negative and no larger than the mask.
					if (animTick > 1360) {
						if (animTick % 200 == 1)
							spawnItem(6, random.nextInt() & 1230, random.nextInt() & 640);
						if (animTick % 200 == 100)
							spawnItem(7, random.nextInt() & 1230, random.nextInt() & 730);
					}
					// With auto-fire switched on by the '#' key, shots keep firing at the
					// actionCooldown rate without a key being held.
					if (autoFire && actionCooldown == 0) {
						actionCooldown = 5 - shotSpeed;
						if (!gameOver)
							fireVolley();
					}
					break;

				case 5:
					animTick++;
					break;

				case 6:
					animTick++;
					storyOffset = -624;
					break;

				case 7:
					animTick++;
					if (System.currentTimeMillis() - lastTick >= 25000L
							&& introPhase == 1)
						gameState = 6;
					if (introPhase == 1)
						storyOffset--;
					break;

				case 11:
					animTick++;
					break;

				}

				// Runs after the state step, so a key press takes effect on the frame after the
				// one it arrives in.
				if (keyHeld)
					handleInput();

				if (inputCooldown > 0)
					inputCooldown--;

				if (actionCooldown > 0)
					actionCooldown--;

				repaint();
				serviceRepaints();
				System.gc();
				// Example: a frame that took 30 ms sleeps 50 ms; a frame that took 80 ms or more
				// does not sleep.
				frameTime = System.currentTimeMillis() - lastTime;
				if (frameTime < 80L)
					Thread.sleep(80L - frameTime);

			}

		} catch (Exception e) {

			// The report joins the exception text, the state number and the debugCode breadcrumb,
			// so the failing screen and method can be told apart.
			debugText = (new StringBuffer())
					.append(e.toString())
					.append(";game_state=")
					.append(gameState)
					.append(";Error=")
					.append(debugCode)
					.toString();
			System.out.println(debugText);

			gameState = 999;
			repaint();
			serviceRepaints();
			// wait for the 0 key before leaving
			do {
			} while (lastKey != KEY_NUM0);
		}
		midlet.exitGame();
	}

	/**
	 * Only records the key; all game reactions happen on the game thread in handleInput().
	 */
	protected final void keyPressed(int i) {
		if (i == -10)
			shieldOn = true;
		keyHeld = true;
		keyPending = true;
		lastKey = i;
	}

	protected final void keyReleased(int i) {
		// Direction -1 stops player movement once the key is released.
		keyState = 2;
		keyHeld = false;
		direction = -1;
	}

	/**
	 * Dispatches the held key on gameState; most branches act only when inputCooldown is 0 and
	 * then reload it to 4.
	 */
	private final void handleInput() {
		debugCode = 2;
		switch (gameState) {
		case 2:
			if (inputCooldown == 0) {
				inputCooldown = 4;
				// Up ('1' or up arrow) and down ('7' or down arrow) cycle character through 1, 2, 3
				// with wrap-around; moving up from 1 gives 3.
				if (lastKey == KEY_NUM1 || lastKey == -1) {
					// A click is started only when the previous one has finished.
					if (soundEnabled && clickSound.getState() == Sound.SOUND_STOPPED)
						clickSound.play(1);
					if (character == 1) {
						character = 3;
					} else {
						character--;
					}

				} else if (lastKey == KEY_NUM7 || lastKey == -2) {
					if (soundEnabled && clickSound.getState() == Sound.SOUND_STOPPED)
						clickSound.play(1);
					if (character == 3) {
						character = 1;
					} else {
						character++;
					}
				}
				if (lastKey == -6) {
					animTick = 0;
					keyHeld = false;
					inputCooldown = 18;
					gameState = 11;
				}
				if (lastKey == -7) {
					gameState = 6;
					menuPage = 0;
					menuCursor = 0;
				}
			}
			break;

		case 3:
			// Movement keys set direction on every frame, without the cooldown, so steering reacts
			// at once.
			if (lastKey == -3 || lastKey == KEY_NUM4)
				direction = LEFT;
			if (lastKey == -4 || lastKey == KEY_NUM5)
				direction = RIGHT;
			if (lastKey == -1 || lastKey == KEY_NUM1)
				direction = UP;
			if (lastKey == -2 || lastKey == KEY_NUM7)
				direction = DOWN;
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (lastKey == KEY_POUND) {
					autoFire = !autoFire;
					if (autoFire) {
						dropDivisor = 30;
					} else {
						dropDivisor = 20;
					}
				}
				// Leaving to the menu drops the play images and the map, then reloads the menu
				// background and player sprites from a fresh SpriteAtlas.
				if (lastKey == -6) {
					resetGame();
					score = 0;
					tileMap = null;
					characterImages = null;
					enemyImages = null;
					fontImages = null;
					playerImages = null;
					atlas = new SpriteAtlas();
					fontImages = new Image[atlas.fontRects.length];
					loadSprites(fontImages, 0, "test.png", atlas.fontRects, 0, atlas.fontRects.length - 1);
					characterImages = new Image[15];
					loadSprites(characterImages, 0, "me.png", atlas.iconRects, 0, 14);
					logoImage = null;
					atlas = null;
					// Dropping the references before gc lets the old image memory be reclaimed
					// before the next screen allocates its own.
					System.gc();
					gameState = 6;
					menuCursor = 0;
				}
				if (lastKey == -7) {
					redrawAll = true;
					gameState = 8;
				}
			}
			if (actionCooldown == 0) {
				actionCooldown = 5 - shotSpeed;
				// Fire ('6' or -5) shoots only when fireEnabled was switched on in the settings page.
				if (((lastKey == KEY_NUM6) || (lastKey == -5)) && fireEnabled) {
					if (!gameOver)
						fireVolley();
				}
			}
			break;

		case STATE_DEATH:
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (lastKey == KEY_NUM4 || lastKey == -3 || lastKey == KEY_NUM5 || lastKey == -4)
					continueYes = !continueYes;
				// Each continue adds 1 to score, so continuing is offered while its last digit is
				// below 3: score 12 may continue, score 13 goes straight to the score check.
				if (score % 10 < 3) {
					if (lastKey == -6 && continueYes) {
						inputCooldown = 4;
						gameOver = false;
						resetLevel();
						// Set after resetLevel(), so the count of 3 is what the restarted run
						// begins with.
						lives = 3;
						score++;
						resetGame();
						bossFrames = null;
						atlas = new SpriteAtlas();
						enemyImages = new Image[23];
						loadSprites(enemyImages, 0, "mon.png", atlas.spriteRects, 0, 22);
						atlas = null;
						System.gc();
						gameState = 3;
					}
					if (lastKey == -6 && !continueYes) {
						inputCooldown = 4;
						difficulty = 1;
						lastScore = score;
						bossFrames = null;
						playerImages = null;
						System.gc();
						resetGame();
						// Beating the value in scores[4] leads to name entry (state 10);
						// otherwise back to the main menu.
						if (score > scores[4]) {
							gameState = 10;
						} else {
							loadResources(1);
							gameState = 6;
							menuCursor = 0;
						}
						score = 0;
					}
					break;
				}
				// Reached only once continues are used up; ends the run after any key that passes
				// the cooldown.
				inputCooldown = 4;
				lastScore = score;
				resetGame();
				if (score > scores[4]) {
					gameState = 10;
					score = 0;
				} else {
					redrawAll = true;
					loadResources(1);
					gameState = 6;
					menuCursor = 0;
				}
			}
			break;

		case 5:
			if (difficulty == 3 && lastKey == -6) {
				inputCooldown = 4;
				lastScore = score;
				resetGame();
				if (score > scores[4]) {
					gameState = 10;
				} else {
					redrawAll = true;
					loadResources(1);
					gameState = 6;
					menuCursor = 0;
				}
				score = 0;
			}
			break;

		case 6:
			if (inputCooldown == 0) {
				inputCooldown = 4;

				switch (menuPage) {
				case 0:
					// Main menu cursor runs 0 to 4 and wraps both ways; the left soft key then
					// acts on the entry under the cursor.
					if (lastKey == KEY_NUM1 || lastKey == -1) {

						if (soundEnabled && clickSound.getState() == Sound.SOUND_STOPPED)
							clickSound.play(1);
						if (menuCursor == 0) {
							menuCursor = 4;

						} else {
							menuCursor--;

						}
					} else if (lastKey == KEY_NUM7 || lastKey == -2) {

						if (soundEnabled && clickSound.getState() == Sound.SOUND_STOPPED)
							clickSound.play(1);
						if (menuCursor == 4) {
							menuCursor = 0;
						} else {
							menuCursor++;
						}
					}

					switch (menuCursor) {
					case 0:
						if (lastKey == -6) {
							difficulty = 1;
							gameState = 2;
							keyHeld = false;
						}
						break;

					case 1:
						if (lastKey == -6) {
							gameState = 6;
							menuPage = 1;
						}
						break;

					case 2:
						if (lastKey == -6) {
							gameState = 6;
							menuPage = 2;
						}
						break;

					case 3:
						if (lastKey == -6) {
							gameState = 6;
							menuPage = 3;
						}
						break;

					case 4:
						if (lastKey == -6)
							exitRequested = true;
						break;
					}
					break;

				case 1:
					if (lastKey == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;

				case 2:
					// Up or down toggles which setting is selected; left or right flips that
					// setting.
					if (lastKey == KEY_NUM7 || lastKey == -2
							|| lastKey == KEY_NUM1 || lastKey == -1) {
						fireRowSelected = !fireRowSelected;
					}
					if (lastKey == KEY_NUM4 || lastKey == -3
							|| lastKey == KEY_NUM5 || lastKey == -4)
						if (!fireRowSelected) {
							soundEnabled = !soundEnabled;
						} else {
							fireEnabled = !fireEnabled;
						}
					if (lastKey == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;

				case 3:
					if (lastKey == KEY_NUM1 || lastKey == -1) {
						if (helpPage == 0) {
							helpPage = 4;
						} else {
							helpPage--;
						}
					} else if (lastKey == KEY_NUM7 || lastKey == -2) {
						if (helpPage == 4) {
							helpPage = 0;
						} else {
							helpPage++;
						}
					}
					if (lastKey == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;

				case 4:
					if (lastKey == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;
				}
			}

			break;

		case 7:
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (lastKey == -6) {
					// The first soft-key press swaps the logo for screen 0 and restarts the intro
					// timer; a later press jumps to the menu.
					if (introPhase == 0) {
						logoImage = null;
						bossFrames = null;
						loadResources(0);
						lastTick = System.currentTimeMillis();
						introPhase = 1;
						break;
					}
					gameState = 6;
				}
			}
			break;

		case 8:
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (lastKey == KEY_NUM1 || lastKey == -1) {
					// The pause cursor runs 1 to 3: 1 resumes play, 2 returns to the menu, 3
					// exits.
					if (pauseCursor == 1) {
						pauseCursor = 3;
					} else {
						pauseCursor--;
					}
				}
				if (lastKey == KEY_NUM7 || lastKey == -2) {
					if (pauseCursor == 3) {
						pauseCursor = 1;
					} else {
						pauseCursor++;
					}
				}
				if (lastKey == -6 && pauseCursor == 1) {
					inputCooldown = 4;
					gameState = 3;
				}
				if (lastKey == -6 && pauseCursor == 2) {
					resetGame();
					score = 0;
					tileMap = null;
					characterImages = null;
					enemyImages = null;
					fontImages = null;
					playerImages = null;
					atlas = new SpriteAtlas();
					fontImages = new Image[atlas.fontRects.length];
					loadSprites(fontImages, 0, "test.png", atlas.fontRects, 0, atlas.fontRects.length - 1);
					characterImages = new Image[15];
					loadSprites(characterImages, 0, "me.png", atlas.iconRects, 0, 14);
					atlas = null;
					System.gc();
					gameState = 6;
					menuCursor = 0;

				}
				if (lastKey == -6 && pauseCursor == 3)
					exitRequested = true;
			}
			break;

		case 9:
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (lastKey == -6)
					animTick = 0;
				gameState = 7;
			}
			break;

		case 10:
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (lastKey == KEY_NUM4 || lastKey == -3) {
					if (nameCursor == 0) {
						nameCursor = 4;
					} else {
						nameCursor--;
					}
				}
				if (lastKey == KEY_NUM5 || lastKey == -4) {
					if (nameCursor == 4) {
						nameCursor = 0;
					} else {
						nameCursor++;
					}
				}
				// letters cycle through A..Z and a space
				if (lastKey == KEY_NUM1 || lastKey == -1) {
					// Example going up: 'B' becomes 'A', 'A' becomes a space, and the space
					// becomes 'Z'.
					if (nameBytes[nameCursor] == 65) {
						nameBytes[nameCursor] = 32;
					} else if (nameBytes[nameCursor] == 32) {
						nameBytes[nameCursor] = 90;
					} else {
						nameBytes[nameCursor]--;
					}
				}
				if (lastKey == KEY_NUM7 || lastKey == -2) {
					if (nameBytes[nameCursor] == 90) {
						nameBytes[nameCursor] = 32;
					} else if (nameBytes[nameCursor] == 32) {
						nameBytes[nameCursor] = 65;
					} else {
						nameBytes[nameCursor]++;
					}
				}
				// Stores the entry, saves the table, then opens menu page 1 with the cursor on
				// entry 1.
				if (lastKey == -6) {
					saveScore();
					loadResources(1);
					gameState = 6;
					menuCursor = 1;
					menuPage = 1;
				}
			}
			break;
		}
	}

	/**
	 * Returns null instead of throwing when the resource cannot be loaded, so callers must check
	 * the result.
	 */
	private Image loadImage(String name) {
		debugCode = 7895;
		Image image = null;
		try {
			image = Image.createImage(name);
		} catch (Exception e) {
			System.out.println((new StringBuffer()).append("Image ").append(
					name).append(e));
			return null;
		}
		return image;
	}

	/**
	 * Each rects row holds x, y, width and height; sheet rows startFrom to endAt fill images from
	 * index spriteIndex onward, in the same order.
	 */
	private void loadSprites(Image images[], int spriteIndex, String fileName, int rects[][],
			int startFrom, int endAt) {
		Graphics spriteGraphics = null;
		Image spriteRack = null;
		int x = 0;
		int y = 0;
		int currentSprite = 0;

		try {
			spriteRack = Image.createImage((new StringBuffer()).append("/")
					.append(fileName).toString());

		} catch (Exception e) {

			System.out.println((new StringBuffer())
					.append("create Image error ").append(e).toString());
			e.printStackTrace();
		}
		spriteGraphics = null;
		currentSprite = 0;
		// cut each rectangle of the sheet into its own transparent image
		for (int spriteCount = startFrom; spriteCount <= endAt; spriteCount++) {
			x = rects[spriteCount][0];
			y = rects[spriteCount][1];

			currentSprite = spriteCount - startFrom + spriteIndex;

			images[currentSprite] = null;
			// Nokia DirectUtils fills the new image with ARGB colour 0, which is fully
			// transparent, so only the copied sprite pixels show.
			images[currentSprite] = DirectUtils.createImage(rects[spriteCount][2],
					rects[spriteCount][3], 0);

			spriteGraphics = images[currentSprite].getGraphics();
			// Drawing the whole sheet shifted by (-x, -y) places the wanted region at the image
			// origin, and the image size crops the rest; anchor 20 is TOP|LEFT. Example: row {10,
			// 20, 8, 8} gives an 8x8 image of sheet pixels 10 to 17 across and 20 to 27 down.
			spriteGraphics.drawImage(spriteRack, 0 - x, 0 - y, 20);

		}
		spriteGraphics = null;
		spriteRack = null;
		System.gc();
	}

	/**
	 * Loads files "/first.png" to "/last.png" into slots starting at offset.
	 */
	private void loadNumberedImages(Image images[], int first, int last, int offset) {
		debugCode = 1000;
		int index = 0;
		int slot = 0;
		try {
			for (index = first; index <= last; index++) {
				slot = index - first + offset;
				images[slot] = null;
				images[slot] = Image.createImage((new StringBuffer()).append("/")
						.append(index).append(".png").toString());
			}
		} catch (Exception e) {
			System.out.println((new StringBuffer()).append("image error")
					.append(index).toString());
			e.printStackTrace();
			images[slot] = null;
		}
	}

	private void initClickSound() {
		try {

			byte melodyBytes[] = {
					2, 74, 58, 64, 4, 0, 9, 52, -78, -20,
					37, 80, 0
			};
			// Format 1 is the Nokia tone-sequence format for the byte array.
			clickSound = new Sound(melodyBytes, 1);
			clickSound.setGain(100);
		} catch (Exception e) {
			System.out.println("createMusic Error!");
		}
	}

	private void initHitSound(int index, int i) {
		try {
			// This Sound constructor takes a frequency and a duration.
			hitSound = new Sound(index, i);
		} catch (Exception e) {
			System.out.println((new StringBuffer()).append("createMusic Error!")
					.append(e.toString()).toString());
		}
	}

	/**
	 * Advances animPhase once every 2 calls for character 1, every call for character 2 and every 3
	 * calls for character 3.
	 */
	private void updateAnimation() {
		debugCode = 11;
		animTicks++;
		if (animTicks >= 2 && character == 1) {
			animPhase++;
			if (animPhase >= 2)
				animPhase = -1;
			animTicks = 0;

		}
		if (animTicks >= 1 && character == 2) {
			animPhase++;
			if (animPhase >= 2)
				animPhase = -1;
			animTicks = 0;

		}
		if (animTicks >= 3 && character == 3) {
			animPhase++;
			if (animPhase >= 2)
				animPhase = -1;
			animTicks = 0;
		}
	}

	/**
	 * Sets the per-character values for a new attempt and centres the player at the bottom of a
	 * 128-pixel screen; characterImages must already be loaded, because it reads the size of image 1.
	 */
	private void resetLevel() {
		debugCode = 12;
		shotSpeed = 1;
		volleySize = 1;
		actionCooldown = shotSpeed;

		playerStats[2] = 1;
		blinkActive = true;
		blinkTicks = 10;

		switch (character) {
		case 1:
			shotKind = 16;
			playerStats[3] = 6;

			maxHp = 6;
			playerStats[4] = 12;

			bonusCount = 12;

			minPlayerSpeed = 5;

			playerSpeed = minPlayerSpeed;

			maxPlayerSpeed = 11;

			hitInsets[0] = 7;
			hitInsets[1] = 5;
			hitInsets[2] = 5;

			break;
		case 2:
			shotKind = 18;

			playerStats[3] = 6;

			maxHp = 6;

			playerStats[4] = 10;

			bonusCount = 10;

			minPlayerSpeed = 6;
			playerSpeed = minPlayerSpeed;

			maxPlayerSpeed = 12;

			hitInsets[0] = 5;
			hitInsets[1] = 5;
			hitInsets[2] = 7;
			break;

		case 3:
			shotKind = 17;

			playerStats[3] = 6;

			maxHp = 6;

			playerStats[4] = 16;

			bonusCount = 16;

			minPlayerSpeed = 4;
			playerSpeed = minPlayerSpeed;
			maxPlayerSpeed = 10;

			hitInsets[0] = 9;
			hitInsets[1] = 7;
			hitInsets[2] = 3;
			break;
		}

		playerWidth = characterImages[1].getWidth();
		playerHeight = characterImages[1].getHeight();
		// Example: a 16x20 sprite gives playerX = (128 - 16) / 2 = 56 and playerY = 128 - 20 =
		// 108.
		playerX = (128 - playerWidth) / 2;
		playerStats[0] = playerX;

		playerY = 128 - playerHeight;
		playerStats[1] = playerY;
	}

	/**
	 * Draws the character selection screen: the selected character's sprite is animated and framed by
	 * a round rectangle, and each character shows its own three bar heights.
	 */
	private void paintCharacterSelect(Graphics g) {
		debugCode = 13;
		int i = 0;
		g.fillRect(0, 0, 128, 128);
		drawBackground(g, 1);
		g.setColor(0xffff00);
		g.drawImage(fontImages[34], 11, 28, 20);
		g.drawImage(fontImages[35], 11, 59, 20);
		g.drawImage(fontImages[36], 11, 90, 20);
		g.drawImage(fontImages[37], 85, 96, 20);
		g.drawImage(fontImages[38], 89, 84, 20);
		g.drawImage(fontImages[38], 102, 84, 20);
		g.drawImage(fontImages[38], 115, 84, 20);
		g.setColor(0xdac07a);
		switch (character) {
		case 1:
			g.drawImage(characterImages[1 + animPhase], 41, 28, 20);
			g.drawImage(characterImages[5], 43, 55, 20);
			g.drawImage(characterImages[10], 39, 85, 20);
			g.drawRoundRect(7, 25, 64, 20, 1, 1);

			// Each bar stacks image 39 upward from y 84; when the loop ends, i is one past its
			// limit, so the cap lands at 84 - 41 - 8 = 35 for a limit of 40.
			for (i = 0; i <= 40; i++) {
				g.drawImage(fontImages[39], 89, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 89, (84 - i) - 8, 20);

			for (i = 0; i <= 36; i++) {
				g.drawImage(fontImages[39], 102, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 102, (84 - i) - 8, 20);
			for (i = 0; i <= 44; i++) {
				g.drawImage(fontImages[39], 115, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 115, (84 - i) - 8, 20);
			break;

		case 2:
			g.drawImage(characterImages[0], 41, 28, 20);
			g.drawImage(characterImages[6 + animPhase], 43, 55, 20);
			g.drawImage(characterImages[10], 39, 85, 20);
			g.drawRoundRect(7, 57, 64, 20, 1, 1);

			for (i = 0; i <= 58; i++) {
				g.drawImage(fontImages[39], 89, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 89, (84 - i) - 8, 20);
			for (i = 0; i <= 28; i++) {
				g.drawImage(fontImages[39], 102, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 102, (84 - i) - 8, 20);
			for (i = 0; i <= 48; i++) {
				g.drawImage(fontImages[39], 115, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 115, (84 - i) - 8, 20);
			break;

		case 3:
			g.drawImage(characterImages[0], 41, 28, 20);
			g.drawImage(characterImages[5], 43, 55, 20);
			g.drawImage(characterImages[11 + animPhase], 39, 85, 20);
			g.drawRoundRect(7, 87, 64, 20, 1, 1);

			for (i = 0; i <= 24; i++) {
				g.drawImage(fontImages[39], 89, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 89, (84 - i) - 8, 20);
			for (i = 0; i <= 59; i++) {
				g.drawImage(fontImages[39], 102, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 102, (84 - i) - 8, 20);
			for (i = 0; i <= 50; i++) {
				g.drawImage(fontImages[39], 115, 84 - i, 20);
			}

			g.drawImage(fontImages[40], 115, (84 - i) - 8, 20);
			break;
		}
	}

/*
 * Moves and draws the player sprite on a Nokia full-screen canvas during each paint. paintPlayer
 * steps the position by playerSpeed in the direction given by direction, clamps it at fixed edges
 * and copies it into the static playerStats array. It then draws the sprite with a blink, and
 * optionally a looping overlay animation centred on the player.
 */
    private void paintPlayer(Graphics g) {
        debugCode = 14;

        // Draw player sprite with blink effect.
        blinkPhase ^= 1;
        switch (direction) {
            case -1:
                // blinkPhase flips 0,1,0,1 each paint; while blinkTicks is zero or more, the
                // sprite draws only when it is 1, so it shows every second paint.
                if (!gameOver && (blinkTicks < 0 || blinkPhase != 0)) {
                    // Anchor 20 is Graphics.TOP|LEFT, so playerX and playerY are the sprite's
                    // top-left corner; state -1 draws without moving.
                    g.drawImage(characterImages[1 + animPhase], playerX, playerY, 20);
                }
                break;
            case UP:
                if (playerY <= -5) {
                    playerY = -5;
                    GameCanvas.playerStats[1] = playerY;
                } else {
                    playerY -= playerSpeed;
                    GameCanvas.playerStats[1] = playerY;
                }
                if (!gameOver && (blinkTicks < 0 || blinkPhase != 0)) {
                    g.drawImage(characterImages[1 + animPhase], playerX, playerY, 20);
                }
                break;
            case DOWN:
                // Downward movement stops once the sprite's top reaches 128 minus its height.
                if (playerY >= 128 - playerHeight) {
                    playerY = 128 - playerHeight;
                    GameCanvas.playerStats[1] = playerY;
                } else {
                    playerY += playerSpeed;
                    GameCanvas.playerStats[1] = playerY;
                }
                if (!gameOver && (blinkTicks < 0 || blinkPhase != 0)) {
                    g.drawImage(characterImages[1 + animPhase], playerX, playerY, 20);
                }
                break;
            case LEFT:
                // With playerWidth 20 the left limit is -10 + 10 = 0.
                if (playerX <= -playerWidth / 2 + 10) {
                    playerX = -playerWidth / 2 + 10;
                    GameCanvas.playerStats[0] = playerX;
                } else {
                    playerX -= playerSpeed;
                    GameCanvas.playerStats[0] = playerX;
                }
                if (!gameOver && (blinkTicks < 0 || blinkPhase != 0)) {
                    g.drawImage(characterImages[3], playerX, playerY, 20);
                }
                break;
            case RIGHT:
                // With playerWidth 20 the right limit is 128 - 10 - 10 = 108.
                if (playerX >= 128 - playerWidth / 2 - 10) {
                    playerX = 128 - playerWidth / 2 - 10;
                    GameCanvas.playerStats[0] = playerX;
                } else {
                    playerX += playerSpeed;
                    GameCanvas.playerStats[0] = playerX;
                }
                if (!gameOver && (blinkTicks < 0 || blinkPhase != 0)) {
                    g.drawImage(characterImages[4], playerX, playerY, 20);
                }
                break;
            default:
                break;
        }

        // Overlay animation centred on the player.
        if (shieldOn && !gameOver) {
            if (shieldImage == null) {
                shieldImage = loadImage("/w.png");
            }
            // Centres both images on the player's midpoint.
            g.drawImage(shieldImage, playerX + playerWidth / 2, playerY + playerHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(playerImages[29 + shieldFrame], playerX + playerWidth / 2, playerY + playerHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Cycles 0, 1, 2, selecting frames playerImages[29] to playerImages[31].
            shieldFrame++;
            if (shieldFrame > 2) {
                shieldFrame = 0;
            }
        } else if (!shieldOn) {
            // The image is dropped when hidden and reloaded on next show; during game over it
            // stays loaded but undrawn.
            shieldImage = null;
        }
    }

/*
 * Moves, bounces, fires and draws up to 15 enemies each frame. Each enemy is an int row in the
 * static actors table, with positions and velocities kept in tenths of a pixel on a 128-pixel-wide
 * screen. updateEnemies visits every row once and branches on column 15: kind 3 is the boss, kind
 * 2 hovers and bounces, and kinds 1 and -1 follow a scripted path chosen by column 7. The boss
 * runs a state machine spread over shared fields (bombPhase, dropTimer, specialAttack, mode,
 * specialTicks, attacking, hasTarget), and its cruising velocity is parked in cruiseVX and cruiseVY
 * so every attack can restore it. Shots go out through fireEnemy, spawnBullets and aimActor, and
 * the boss's end sequence feeds explode and finishes by setting gameState to 5.
 */
   // Per-frame update of the on-screen sprites: movement, bounce, boss attack phases, firing and animation.
   private void updateEnemies(Graphics g) {

      debugCode = 15;

      // All branches except the boss end sequence skip rows whose column 4 is -1; that sequence
      // runs only for a boss already marked inactive.
      for (int b = 0; b < MAX_ACTORS; b++) {
         // dropTimer falls by one per frame: while it is 0 or more the boss drifts and spawns
         // explosions, then about 50 frames pass with nothing drawn before the phase closes at
         // -50.
         if (bombPhase && actors[b][4] == -1 && actors[b][15] == 3) {
            dropTimer--;
            if (dropTimer >= 0) {
               actors[b][0] += actors[b][10];
               actors[b][1] += actors[b][11];
               g.drawImage(bossFrames[actors[b][2] + actors[b][5]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
               // Random sign times 20..39 gives 2.0 to 3.9 pixels per frame; a zero velocity is
               // replaced on the next frame.
               if (actors[b][10] == 0) {            actors[b][10] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 20 + 20));
               }
               if (actors[b][11] == 0) {            actors[b][11] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 20 + 20));
               }
               // Reverses at the left edge or when the right edge would pass x = 128 minus the
               // width; the vertical test below keeps the boss between a third of its height above
               // the top and y = 64 minus its height.
               if (actors[b][0] / 10 < 0 || actors[b][0] / 10 > 128 - actors[b][8]) {            actors[b][10] = -actors[b][10];
               }
               if (actors[b][1] / 10 < -actors[b][9] / 3 || actors[b][1] / 10 > 64 - actors[b][9]) {            actors[b][11] = -actors[b][11];
               }

                  // nextInt can be negative, so the remainder ranges from -31 to 31 and explosions
                  // scatter on both sides of the boss centre.
                  bombOffsetX = random.nextInt() % 32;
                  bombOffsetY = random.nextInt() % 32;

                  // Effect type 0..5 is chosen at random for each frame's explosion.
                  int ft = ((random.nextInt() & Integer.MAX_VALUE) % 6);
                  explode(actors[b][0] / 10 + actors[b][8] / 2 + bombOffsetX, actors[b][1] / 10 + actors[b][9] / 2 + bombOffsetY, ft, 1);
            }
            else if (dropTimer <= -50) {
               bombPhase = false;
               animTick = 0;
               firstPass = true;
               gameState = 5;
            }

         }

         if (actors[b][4] != -1 && actors[b][15] == 3) {
            // While specialAttack is true a special attack is running and mode selects it; ordinary
            // movement, firing and animation are skipped for those frames.
            if (specialAttack){
               // special attack in progress
               switch(mode) {
                  // Mode 7 is a horizontal sweep: vertical speed is forced to 0 and, on the first
                  // wall hit, the bullet's column 4 is flipped, the saved cruising velocity is
                  // restored and the attack ends.
                  case 7:            actors[b][11] = 0;
                     if ((actors[b][0] + actors[b][10]) / 10 < 0 || actors[b][0] / 10 > 128 - actors[b][8]) {               actors[b][10] = -actors[b][10];
                        {
                           bullets[specialBullet][4] = -bullets[specialBullet][4];
                           specialAttack = false;
                           actors[b][10] = cruiseVX;
                           actors[b][11] = cruiseVY;
                           bullets[specialBullet][2] = -1;
                        }
                     }
                     actors[b][0] += actors[b][10];
                     g.drawImage(bossFrames[actors[b][2] + actors[b][6]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                     break;
                  // Mode 8 counts down 10 frames, alternating frames 7 and 8 at an offset of (9,
                  // 16) pixels each frame, fires at 0, then waits until the bullet's y reaches 128
                  // pixels or its column 2 is -1.
                  case 8:            specialTicks--;
                     g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                     if (specialTicks > 0) {
                        if ((animTick % 2) == 1) {
                           g.drawImage(bossFrames[8], (actors[b][0] + 90) / 10, (actors[b][1] + 160) / 10, Graphics.TOP | Graphics.LEFT);
                        } else {
                           g.drawImage(bossFrames[7], (actors[b][0] + 90) / 10, (actors[b][1] + 160) / 10, Graphics.TOP | Graphics.LEFT);
                        }
                     }
                     if (specialTicks == 0) {
                        spawnBullets(b);
                     }
                     if (specialTicks < 0) {
                        if (bullets[specialBullet][1] / 10 >= 128 || bullets[specialBullet][2] == -1) {                  specialAttack = false;
                           actors[b][10] = cruiseVX;
                           actors[b][11] = cruiseVY;
                           bullets[specialBullet][2] = -1;
                        }
                     }
                     break;
                  // Mode 9 counts down 20 frames, blinking frame base+1 at (20, 13) pixels on odd
                  // animTick values, fires at 0, and ends on the very next frame.
                  case 9:            specialTicks--;
                     if (specialTicks > 0) {
                        g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                        if ((animTick % 2) == 1) {
                           g.drawImage(bossFrames[actors[b][2] + 1], actors[b][0] / 10 + 20, actors[b][1] / 10 + 13, Graphics.TOP | Graphics.LEFT);
                        }
                     }
                     if (specialTicks == 0) {
                        g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                        spawnBullets(b);
                     }
                     if (specialTicks < 0) {
                        specialAttack = false;
                        actors[b][10] = cruiseVX;
                        actors[b][11] = cruiseVY;
                     }
                     break;
                  case 10:
                     specialTicks--;
                     g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                     // Pins the boss to the horizontal centre in tenths, e.g. width 40 gives (128
                     // - 40) * 5 = 440, that is 44 pixels; it fires once the 10-frame countdown
                     // reaches 0.
                     actors[b][0] = (128 - actors[b][8]) * 5;
                     if (specialTicks == 0) {
                        spawnBullets(b);
                     }
                     if (specialTicks < 0) {
                        specialAttack = false;
                        actors[b][10] = cruiseVX;
                        actors[b][11] = cruiseVY;
                     }
                     break;
               }
            } else {
               // Not diving: bounce with a 10-pixel margin and keep the current velocity and
               // position saved, so a later attack can restore them.
               if (attacking == false) {
                  if (actors[b][17] != -1) {
                     // The next position is tested, so the boss turns before passing 10 pixels
                     // beyond either edge, and vertically before leaving the band from a third of
                     // its height above the top down to 64 minus two thirds of its height.
                     if (((actors[b][0] + actors[b][10]) / 10 < 0 - 10) || ((actors[b][0] + actors[b][10]) / 10 > 128 - actors[b][8] + 10)) {
                        actors[b][10] = -actors[b][10];
                     }
                     if (((actors[b][1] + actors[b][11]) / 10 < -actors[b][9] / 3) || ((actors[b][1] + actors[b][11]) / 10 > 64 - actors[b][9] * 2 / 3)) {
                        actors[b][11] = -actors[b][11];
                     }
                     cruiseVX = actors[b][10];
                     cruiseVY = actors[b][11];
                     bombOffsetX = actors[b][0];
                     bombOffsetY = actors[b][1];
                  } else {
                     // Entering: the boss moves on its preset velocity until y passes 0, then gets
                     // a random velocity and is marked as active in column 17.
                     if (actors[b][1] > 0) {
                        // The random value is always 20..39 in size, so each loop runs once; the
                        // loop only guards the rule that neither velocity component may be 0.
                        do actors[b][10] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 20 + 20));
                        while (actors[b][10] == 0);
                        do actors[b][11] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 20 + 20));
                        while (actors[b][11] == 0);
                        actors[b][17] = 1;
                        cruiseVX = actors[b][10];
                        cruiseVY = actors[b][11];
                        bombOffsetX = actors[b][0];
                        bombOffsetY = actors[b][1];
                     }
                  }
               } else {
                  // Dive in progress, started by aimActor. This compares the player's bottom edge
                  // (tenths) with the saved boss position plus half its height, choosing between a
                  // horizontal pass and a vertical drop.
                  if ((playerY + playerHeight) * 10 < bombOffsetY + actors[b][9] * 5) {
                     if (actors[b][0] / 10 <= (128 - actors[b][8]) / 2) {
                        hasTarget = true;
                     }
                     if (((actors[b][0] + actors[b][10]) / 10 < 0) || (actors[b][0] / 10 > (128 - actors[b][8]))) {
                        actors[b][10] = -actors[b][10];
                     }
                     if (hasTarget && (actors[b][0] + actors[b][10]) / 10 <= playerX + playerWidth) {
                        attacking = false;
                        actors[b][10] = cruiseVX;
                        actors[b][11] = cruiseVY;
                        hasTarget = false;
                     }

                  } else {
                     // Vertical drop: reverses on reaching the bottom row y = 128 minus height,
                     // then the dive ends once the boss climbs back to y = 64 minus height and its
                     // cruising velocity is restored.
                     if (actors[b][1] / 10 >= 128 - actors[b][9]) {
                        actors[b][11] = -actors[b][11];
                        hasTarget = true;
                     }
                     if (((actors[b][0] + actors[b][10]) / 10 < 0) || (actors[b][0] / 10 > (128 - actors[b][8]))) {
                        actors[b][10] = -actors[b][10];
                     }
                     if (hasTarget && (actors[b][1] / 10 <= 64 - actors[b][9])) {
                        attacking = false;
                        actors[b][10] = cruiseVX;
                        actors[b][11] = cruiseVY;
                        hasTarget = false;
                     }
                  }
               }
               // Column 16 counts frames since the last shot; bossInterval holds the shot
               // interval, 30 frames normally or 15 once column 3 is no more than rageHp.
               actors[b][16]++;
               bossInterval = 30;
               // Example: column 3 = 4 and rageHp = 4 halves the wait, so the boss acts every 15
               // frames instead of 30.
               if (actors[b][3] <= rageHp) {
                  bossInterval = 15;
               }
               // Moves only once the boss has finished entering and the timer is due; the else
               // branch moves it on all other frames.
               if (actors[b][16] >= bossInterval && actors[b][17] == 1) {
                  actors[b][0] += actors[b][10];

                  actors[b][1] += actors[b][11];
                  g.drawImage(bossFrames[actors[b][2] + actors[b][5]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                  actors[b][16] = 0;
                  ammoCount++;
                  // Every shot raises ammoCount; after fireRate + 1 shots the counter resets and a
                  // special attack or a dive is chosen instead of a plain shot.
                  if (ammoCount > fireRate) {
                     ammoCount = 0;
                     // A remainder in 0..2 means values 0 and 1 pick a special attack, about two
                     // chances in three, and 2 picks a dive toward the player.
                     if (((random.nextInt() & Integer.MAX_VALUE) % 3) <= 1) {
                        specialAttack = true;
                        int gt = 0;
                        switch(difficulty) {
                           case 1:                     mode = 7;
                              specialTicks = 1;
                              // Difficulty 1 fires at once, so mode 7 starts with its bullet
                              // already in flight; difficulties 2 and 3 fire when specialTicks
                              // reaches 0.
                              spawnBullets(b);                  break;
                           case 2:                     if (((random.nextInt() & Integer.MAX_VALUE) % 2) == 0) {                        mode = 8;
                              specialTicks = 10;
                           } else {
                              mode = 9;
                              specialTicks = 20;
                           }break;
                           case 3:
                              mode = 10;
                              specialTicks = 10;
                              break;
                        }
                     } else {
                        attacking = true;
                        aimActor(b);
                     }
                  } else {

                     fireEnemy(1, b);
                  }
               } else {
                  actors[b][0] += actors[b][10];
                  actors[b][1] += actors[b][11];
                  // For the first 5 frames after the timer resets, frame base + column 6 is drawn;
                  // this is the extra frame just past the animation cycle, because the boss cycle
                  // wraps column 5 back to 0 before it reaches column 6.
                  if (actors[b][16] > 4) {
                     g.drawImage(bossFrames[actors[b][2] + actors[b][5]], (actors[b][0] / 10), (actors[b][1] / 10), Graphics.TOP | Graphics.LEFT);
                  } else {
                     g.drawImage(bossFrames[actors[b][2] + actors[b][6]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                  }
               }
               // Advances the animation once every speed level + 3 frames, e.g. level 1 gives a
               // new frame every 4 frames.
               int speed = (actors[b][13] + 3);
               actors[b][12]++;
               if (actors[b][12] >= speed) {
                  actors[b][5] = actors[b][5] + 1;
                  if (actors[b][5] > actors[b][6] - 1) {
                     actors[b][5] = 0;
                  }
                  actors[b][12] = 0;
               }
            }
         }

         if (actors[b][4] != -1 && actors[b][15] == 2) {

            // Kind 2 hovers after entry: zero velocities get a random 20..29, and it bounces
            // between the side edges and the top half of the screen.
            if (actors[b][17] != -1) {
               if (actors[b][10] == 0) {
                  actors[b][10] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 10 + 20));
               }
               if (actors[b][11] == 0) {
                  actors[b][11] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 10 + 20));
               }

               if (actors[b][0] < 0 || actors[b][0] / 10 > 128 - actors[b][8]) {
                  actors[b][10] = -actors[b][10];
               }
               if (actors[b][1] < -actors[b][9] / 3 || actors[b][1] / 10 > (128 - actors[b][9]) / 2) {
                  actors[b][11] = -actors[b][11];
               }

            } else {
               // Still entering: once it has descended to y = 32 pixels it takes a random velocity
               // and is marked active, which also allows it to fire.
               if ((actors[b][1] / 10) >= 32) {
                  actors[b][10] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 10 + 20));
                  actors[b][11] = (((random.nextInt() & Integer.MAX_VALUE) % 2 == 0 ? 1 : -1) * ((random.nextInt() & Integer.MAX_VALUE) % 10 + 20));
                  actors[b][17] = 1;
               }
            }

            actors[b][16]++;
            // Once the timer reaches a third of fireInterval (e.g. 60 gives 20 frames), a shot
            // needs column 5 equal to column 6. Until then the timer keeps counting and the check
            // repeats every frame.
            if (actors[b][16] >= fireInterval / 3 && actors[b][17] == 1) {
               // fire when horizontally close to the player and on the last animation frame
               if ((playerX - actors[b][0] / 10 < playerWidth / 2 && actors[b][0] / 10 - playerX < playerWidth / 2) && actors[b][5] == actors[b][6]) {
                  fireEnemy(1, b);
                  actors[b][16] = 0;
               }
            }
            actors[b][0] += actors[b][10];
            actors[b][1] += actors[b][11];
            g.drawImage(enemyImages[actors[b][2] + actors[b][5]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);

            // Kind 2 wraps only when column 5 exceeds column 6, so column 6 is its last frame and
            // it is shown, unlike the boss cycle.
            int speed = (actors[b][13] + 4);
            actors[b][12]++;
            if (actors[b][12] >= speed) {

               actors[b][5] = actors[b][5] + 1;
               if (actors[b][5] > actors[b][6]) {
                  actors[b][5] = 0;
               }

               actors[b][12] = 0;
            }
         }

         if (actors[b][4] != -1 && (actors[b][15] == 1 || actors[b][15] == -1)) {

            actors[b][0] += actors[b][10];
            actors[b][1] += actors[b][11];

            // Column 14 is set to 1 by the upward-turning patterns below, so climbing enemies are
            // drawn mirrored.
            if (actors[b][14] == -1) {
               g.drawImage(enemyImages[actors[b][2] + actors[b][5]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
            } else {
               directGraphics.drawImage(enemyImages[actors[b][2] + actors[b][5]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }

            int speed = (actors[b][13] + 2);
            actors[b][12]++;
            if (actors[b][12] >= speed) {
               actors[b][5] = actors[b][5] + 1;
               if (actors[b][5] > actors[b][6]) {
                  actors[b][5] = 0;
               }

               actors[b][12] = 0;
            }
            {
               // Column 16 is replaced by a fresh non-negative random value each frame, so a shot
               // happens with about one chance in fireInterval per frame, e.g. 1 in 40 for
               // fireInterval 40.
               actors[b][16] = (random.nextInt() & Integer.MAX_VALUE);
               if (actors[b][16] % fireInterval == 1)
               {
                  fireEnemy(1, b);
               }}
            // Patterns scale their speeds by the speed level plus 2, in tenths of a pixel per
            // frame.
            int speedMultiplier = (actors[b][13] + 2);
            // movement pattern
            switch(actors[b][7]) {
               // Patterns 0 and 1 drift down and, below y = 64, gain 0.5 pixels per frame of
               // sideways speed every frame, curving right or left.
               case 0:                 if (actors[b][1] / 10 >= 64) {
                  actors[b][10] += 5;
               }
                  break;
               case 1:                 if (actors[b][1] / 10 >= 64) {
                  actors[b][10] -= 5;
               }
                  break;
               // At y = 80 the enemy turns upward at speedMultiplier * 10 + 10, e.g. speed level 1
               // gives 3 * 10 + 10 = 40, which is 4 pixels per frame. Pattern 3 does the same only
               // in the left half.
               case 2:                 if (actors[b][1] / 10 >= 80) {
                  actors[b][11] = -(speedMultiplier * 10 + 10);
                  actors[b][14] = 1;
               }
                  break;
               case 3:                 if (actors[b][1] / 10 >= 84 && actors[b][0] / 10 <= 64) {
                  actors[b][11] = -(speedMultiplier * 10 + 10);
                  actors[b][14] = 1;
               }
                  break;
               // Sideways acceleration changes sign in each 32-pixel band of height, weaving left
               // and right as the enemy crosses the screen.
               case 4:                 if (actors[b][1] / 10 <= 32) {
                  actors[b][10] -= speedMultiplier * 5 / 2;
               }
                  if (actors[b][1] / 10 > 32 && actors[b][1] / 10 <= 64) {
                     actors[b][10] += speedMultiplier * 5 / 2;
                  }
                  if (actors[b][1] / 10 > 64 && actors[b][1] / 10 <= 96) {
                     actors[b][10] -= speedMultiplier * 5 / 2;
                  }
                  if (actors[b][1] / 10 > 96) {
                     actors[b][10] += speedMultiplier * 5 / 2;
                  }
                  break;
               // Starting near the top-left corner it heads right and down, and on reaching x =
               // 100 it swings back left at a faster 12 tenths per level; pattern 11 mirrors this.
               case 10:                 if (actors[b][0] / 10 <= 25 && actors[b][1] / 10 <= 32) {
                  actors[b][10] = (speedMultiplier * 10);
                  actors[b][11] = (speedMultiplier * 4);
               }
                  if (actors[b][0] / 10 >= 100 && actors[b][1] / 10 <= 64) {
                     actors[b][10] = (-speedMultiplier * 12);
                     actors[b][11] = (speedMultiplier * 4);
                  }
                  break;
               case 11:                 if (actors[b][0] / 10 >= 100 && actors[b][1] / 10 <= 32) {
                  actors[b][10] = (-speedMultiplier * 10);
                  actors[b][11] = (speedMultiplier * 4);
               }
                  if (actors[b][0] / 10 <= 25 && actors[b][1] / 10 <= 64) {
                     actors[b][10] = (speedMultiplier * 12);
                     actors[b][11] = (speedMultiplier * 4);
                  }
                  break;
               // Below y = 64, an enemy at either edge climbs diagonally toward the middle with vx
               // and vy equal in size. Whenever y is 44 or less, the enemy drops straight down
               // unflipped.
               case 12:                 if (actors[b][1] / 10 >= 64) {
                  if (actors[b][0] / 10 <= 25 - actors[b][8] / 2) {
                     actors[b][10] = (speedMultiplier * 10);
                     actors[b][11] = (-actors[b][10]);
                     actors[b][14] = 1;
                  } else if (actors[b][0] / 10 >= (100 - actors[b][8] / 2)) {
                     actors[b][10] = (-speedMultiplier * 10);
                     actors[b][11] = (actors[b][10]);
                     actors[b][14] = 1;
                  }
               }
                  if (actors[b][1] / 10 <= 44) {
                     actors[b][10] = (0);
                     actors[b][11] = (speedMultiplier * 10);
                     actors[b][14] = -1;
                  }
                  break;
               // Like pattern 12, but the turning points are the two middle lanes: the left-middle
               // lane climbs up-left and the right-middle lane climbs up-right.
               case 13:                 if (actors[b][1] / 10 >= 64) {
                  if (actors[b][0] / 10 <= 50 - actors[b][8] / 2 && actors[b][0] / 10 > 25) {
                     actors[b][10] = (-speedMultiplier * 10);
                     actors[b][11] = (actors[b][10]);
                     actors[b][14] = 1;
                  } else if (actors[b][0] / 10 <= (75 - actors[b][8] / 2) && actors[b][0] / 10 > 50) {
                     actors[b][10] = (speedMultiplier * 10);
                     actors[b][11] = (-actors[b][10]);
                     actors[b][14] = 1;
                  }
               }
                  if (actors[b][1] / 10 <= 44) {
                     actors[b][10] = (0);
                     actors[b][11] = (speedMultiplier * 10);
                     actors[b][14] = -1;
                  }
                  break;
               // Below y = 64 it is steered toward the horizontal centre by 0.5 pixels per frame
               // each frame; pattern 16 steers away from it instead.
               case 14:                 if (actors[b][1] / 10 >= 64) {
                  if (actors[b][0] / 10 <= (128 - actors[b][8]) / 2) {
                     actors[b][10] += 5;
                  } else {
                     actors[b][10] -= 5;
                  }
               }
                  break;
               // vx is nudged by speedMultiplier each frame, and vy is set so that new vy times
               // old vy equals 2 * (10m)^2 - vx^2. Example m = 3, vx 30 to 27, vy 30: (1800 - 729)
               // / 30 = 35.
               case 15: {                  if (actors[b][0] / 10 <= 42) {
                  actors[b][10] -= speedMultiplier;
                  actors[b][11] = ((speedMultiplier * 10) * (speedMultiplier * 10) * 2 - actors[b][10] * actors[b][10]) / actors[b][11];
               }                  else {
                  actors[b][10] += speedMultiplier;
                  actors[b][11] = ((speedMultiplier * 10) * (speedMultiplier * 10) * 2 - actors[b][10] * actors[b][10]) / actors[b][11];
               }
               }
                  break;
               case 16:                 if (actors[b][1] / 10 >= 64) {
                  if (actors[b][0] / 10 <= (128 - actors[b][8]) / 2) {
                     actors[b][10] -= 5;
                  } else {
                     actors[b][10] += 5;
                  }
               }
                  break;

               // At y = 84 it launches upward at three times its sideways speed, moving right and
               // mirrored.
               case 17:                 if (actors[b][1] / 10 >= 84) {
                  actors[b][11] = (-speedMultiplier * 30);
                  actors[b][10] = (speedMultiplier * 10);
                  actors[b][14] = 1;
               }
                  break;
               // Once past y = 42 the velocity is aimed at the player's centre. Positions are in
               // tenths, and the width and height terms move the start to the sprite's centre.
               case 18:                 if (actors[b][1] / 10 >= 42 && aimCount <= 1) {
                  aimCount++;
                  // head towards the player's centre
                  int pdx = (playerX + playerWidth / 2) * 10;
                  int pdy = (playerY + playerHeight / 2) * 10;
                  int dx = pdx - actors[b][0] - actors[b][8] * 5;
                  dy = pdy - actors[b][1] - actors[b][9] * 5;
                  int velX = 0;
                  int velY = 0;
                  // A zero offset leaves the velocity unchanged, which also keeps the division
                  // below from seeing a zero sum.
                  if (dx == 0 && dy == 0)
                     break;
                  int dx1 = dx;
                  if (dx1 < 0)
                     dx1 = -dx1;
                  int dy1 = dy;
                  if (dy1 < 0)
                     dy1 = -dy1;
                  dx1 = dx1 + dy1;

                  // Speed is split by Manhattan distance so that |vx| + |vy| is about (level + 3)
                  // * 15. Example level 1 with dx = 300 and dy = 100: 60 * 300 / 400 = 45 and 60 *
                  // 100 / 400 = 15.
                  velX = (actors[b][13] + 3) * 15 * dx / dx1;
                  velY = (actors[b][13] + 3) * 15 * dy / dx1;
                  actors[b][10] = velX;
                  actors[b][11] = velY;

               }
                  break;
            }
            // An enemy that has left the screen fully past the top or left edge, or past 128
            // pixels on the other side, is marked inactive and skipped from the next frame on.
            if (actors[b][1] / 10 > 128 || actors[b][1] / 10 <= -actors[b][9]) {
               actors[b][4] = -1;
            }
            if (actors[b][0] / 10 > 128 || actors[b][0] / 10 <= -actors[b][8]) {
               actors[b][4] = -1;
            }
         }
      }
   }

/*
 * Spawns units into the shared static actors table, moves and draws two pools of projectiles, and
 * launches volleys into the playerShots pool from the playerX/playerY position. spawnUnit claims free
 * actor rows, lets configureUnit fill in stats by kind, then sets a start position and velocity
 * for each movement pattern. drawShots adds each active row's velocity to its position on every
 * call, draws it and frees rows that leave the 128 by 128 area. fireVolley writes the same
 * playerShots rows that drawShots later moves. All positions and velocities are stored times ten and
 * divided by ten only when drawn.
 */
	// Sets speed, hit points, score and related stats of a unit by its kind;
	// negative actions configure the large units drawn from bossFrames.
	private void configureUnit(int kind, int index, int action) {
		// Patterns of -1 and above take unit sizes from enemyImages; only below -1 are bossFrames
		// kinds 1, 3 and 5 set up. Kinds matched by no case keep the [13], [3] and [19] values the
		// row held before, because spawnUnit does not clear them.
		if (action >= -1) {

			switch (kind) {
				case 0:
					actors[index][13] = 2;
					actors[index][3] = 50;
					actors[index][15] = 2;
					actors[index][16] = 0;
					actors[index][18] = 14;
					actors[index][19] = 100;
					break;

				case 2:
					actors[index][13] = 2;
					actors[index][3] = 100;
					actors[index][15] = 2;
					actors[index][16] = 0;
					actors[index][18] = 14;
					actors[index][19] = 150;
					break;

				case 5:
					actors[index][13] = 1;
					actors[index][3] = 8;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 30;
					break;

				case 7:
					actors[index][13] = 2;
					actors[index][3] = 10;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 50;
					break;
				case 9:
					actors[index][13] = 1;
					actors[index][3] = 2;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 50;
					break;

				case 11:
					actors[index][13] = 1;
					actors[index][3] = 6;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 50;
					break;

				case 13:
					actors[index][13] = 1;
					actors[index][3] = 10;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 40;
					break;

				case 15:
					actors[index][13] = 2;
					actors[index][3] = 2;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 30;
					break;

				case 17:
					actors[index][13] = 2;
					actors[index][3] = 4;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 10;
					break;

				case 19:
					actors[index][13] = 2;
					actors[index][3] = 4;
					actors[index][15] = 1;
					actors[index][18] = 14;
					actors[index][19] = 10;
					break;

				case 21:
					actors[index][13] = 3;
					actors[index][3] = 4;
					actors[index][15] = -1;
					actors[index][18] = 14;
					actors[index][19] = 30;
					break;
				default:
					actors[index][15] = 1;
					actors[index][18] = 14;
					break;
			}

		} else {
			switch (kind) {
				case 1:
					actors[index][13] = 2;
					actors[index][3] = 400;
					actors[index][15] = 3;
					actors[index][18] = 14;
					actors[index][19] = 200;
					break;

				case 3:
					actors[index][13] = 2;
					actors[index][3] = 1000;
					actors[index][15] = 3;
					actors[index][18] = 14;
					actors[index][19] = 400;
					break;

				case 5:
					actors[index][13] = 2;
					actors[index][3] = 600;
					actors[index][15] = 3;
					// Unlike every other kind, this one stores 15 in column 18.
					actors[index][18] = 15;
					actors[index][19] = 300;
					break;
			}
		}
	}


	/**
	 * Wave size comes from the pattern. The loop fills the lowest free rows in index order until
	 * it has used waveSize of them. If fewer rows are free, fewer units spawn and nothing reports
	 * it. enemyTotal grows by one for each in-use row scanned before the loop stops.
	 */
	private void spawnUnit(int kind, int lane, int action) {
		debugCode = 17;
		int waveSize = 0, spawnIndex = 0;
		lastAction = action;
		// For example, pattern 4 at difficulty 3 spawns three units, pattern 5 spawns two and
		// pattern 17 spawns one.
		switch (action) {

			case 5:
			case 6:
			case 8:
			case 9:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				waveSize = 2;
				break;

			case 4:
			case 7:
				if (difficulty >= 3) {
					waveSize = 3;
				} else {
					waveSize = 2;
				}
				break;
			default:
				waveSize = 1;
				break;
		}
		debugCode = 10004;
		for (int i = 0; i < MAX_ACTORS; i++) {
			if (actors[i][4] == -1) {
				spawnIndex++;
				// spawnIndex is the 1-based place of this unit in its wave, and most patterns
				// below use it to offset wave members from each other.
				if (spawnIndex > waveSize) {
					break;
				}

				debugCode = 10005;
				actors[i][2] = kind;
				actors[i][4] = 1;
				actors[i][5] = 0;
				actors[i][6] = lane;
				actors[i][7] = action;

				if (action >= -1) {
					// kind must be a valid index into whichever image array the pattern selects;
					// the image size drives the positions below.
					actors[i][8] = enemyImages[kind].getWidth();
					actors[i][9] = enemyImages[kind].getHeight();
				} else {
					actors[i][8] = bossFrames[kind].getWidth();
					actors[i][9] = bossFrames[kind].getHeight();
				}

				actors[i][12] = 0;
				// Must run before enemySpeed is computed, because the speed is read from column 13
				// that it sets.
				configureUnit(kind, i, action);

				actors[i][17] = 0;
				actors[i][14] = -1;
				// Column 13 equal to 2 gives 40, four pixels per frame once divided by ten.
				int enemySpeed = (actors[i][13] + 2) * 10;
				debugCode = 10012;
				// start position (x10 fixed point) and velocity per movement pattern
				switch (action) {

					case -1:
						// Random x in pixels 0 up to 128 minus width, above the top edge. The
						// width must be below 128, or the modulus is zero or negative.
						actors[i][0] = ((Integer.MAX_VALUE & random.nextInt())
								% (128 - actors[i][8])) * 10;
						actors[i][1] = -actors[i][9] * 10;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						actors[i][17] = -1;
						break;

					case -2:
						// Same start as -1, but fixed at the right edge.
						actors[i][0] = (128 - actors[i][8]) * 10;
						actors[i][1] = -actors[i][9] * 10;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						actors[i][17] = -1;
						break;

					case 0:
						actors[i][0] = (128 - actors[i][8]) * 10;
						actors[i][1] = 0;
						actors[i][10] = -enemySpeed;
						actors[i][11] = enemySpeed;
						break;

					case 1:
						actors[i][0] = 0;
						actors[i][1] = 0;
						actors[i][10] = enemySpeed;
						actors[i][11] = enemySpeed;
						break;

					case 2:
						actors[i][0] = 0;
						actors[i][1] = 0;
						actors[i][10] = enemySpeed;
						actors[i][11] = enemySpeed + 10;
						break;

					case 3:
						actors[i][0] = 128 * 10;
						actors[i][1] = 0;
						actors[i][10] = -enemySpeed;
						actors[i][11] = enemySpeed + 10;
						break;

					case 4:
						// Taking laneX modulo 102 keeps the start pixel below 102.
						actors[i][0] = (laneX[spawnIndex - 1] % 102) * 10;
						actors[i][1] = 0;
						actors[i][10] = enemySpeed;
						actors[i][11] = enemySpeed;
						break;

					case 5:
						// With width 16, the first unit starts at x 560 and y 0, and the second at
						// x 1120 and half of the free height down. Both drift left.
						actors[i][0] = (((128 - actors[i][8]) * 10 * spawnIndex) / 2);
						actors[i][1] = (((128 - actors[i][9]) * 10 * (spawnIndex - 1)) / 2);
						actors[i][10] = -enemySpeed;
						// Vertical speed is cut by a fifth, so a factor of 2 gives 40 - 8 = 32.
						actors[i][11] = enemySpeed - 2 * (actors[i][13] + 2);
						break;

					case 6:
						// Mirror of pattern 5: the first unit starts on the right, the second at x
						// 0, and both drift right.
						actors[i][0] = (((128 - actors[i][8]) * 10 * (2 - spawnIndex)) / 2);
						actors[i][1] = (((128 - actors[i][9]) * 10 * (spawnIndex - 1)) / 2);
						actors[i][10] = enemySpeed;
						actors[i][11] = enemySpeed - 2 * (actors[i][13] + 2);
						break;

					case 7:
						// Each wave member takes its start x from laneY, reduced modulo 128.
						actors[i][0] = (laneY[spawnIndex - 1] % 128) * 10;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 8:
						// The first unit enters at x 0 moving right, the second at x 1280 moving
						// left. Their heights come from phaseA or phaseB modulo half the free
						// height, which must not be zero.
						if (spawnIndex <= 1) {
							actors[i][0] = (128 * (spawnIndex - 1)) * 10;
							actors[i][1] = (phaseA % ((128 - actors[i][9]) / 2)) * 10;
							actors[i][10] = enemySpeed;
							actors[i][11] = 0;
						} else {
							actors[i][0] = (128 * (spawnIndex - 1)) * 10;
							actors[i][1] = (phaseB % ((128 - actors[i][9]) / 2)) * 10;
							actors[i][10] = -enemySpeed;
							actors[i][11] = 0;
						}
						break;

					case 9:
						// Mirror of pattern 8: the first unit enters from the right, the second
						// from the left.
						if (spawnIndex <= 1) {
							actors[i][0] = (128 * (2 - spawnIndex)) * 10;
							actors[i][1] = (phaseA % ((128 - actors[i][9]) / 2)) * 10;
							actors[i][10] = -enemySpeed;
							actors[i][11] = 0;
						} else {
							actors[i][0] = (128 * (2 - spawnIndex)) * 10;
							actors[i][1] = (phaseB % ((128 - actors[i][9]) / 2)) * 10;
							actors[i][10] = enemySpeed;
							actors[i][11] = 0;
						}
						break;

					case 10:
						actors[i][0] =
								(128 - actors[i][8])
										* 10;
						actors[i][1] = 0;
						actors[i][10] = -enemySpeed;
						// Cuts vertical speed by three fifths; a factor of 2 gives 40 - 24 = 16.
						actors[i][11] = enemySpeed - 6 * (actors[i][13] + 2);
						break;

					case 11:
						actors[i][0] = 0;
						actors[i][1] = 0;
						actors[i][10] = enemySpeed;
						actors[i][11] = 0;
						break;

					case 12:
						// Integer math runs left to right: for the second unit, (1 * 128) / 5 = 25
						// and 25 * 3 = 75, so the centres land at pixels 25 and 100.
						actors[i][0] =
								(25 + ((spawnIndex - 1) * 128) / 5 * 3
										- actors[i][8] / 2)
										* 10;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 13:
						// Centres at pixels 50 and 75, since (1 * 128) / 5 = 25.
						actors[i][0] = (50 + ((spawnIndex - 1) * 128) / 5 - actors[i][8] / 2) * 10;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 14:
						actors[i][0] =
								(25 + ((spawnIndex - 1) * 128) / 5 * 3
										- actors[i][8] / 2)
										* 10;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 15:
						// The two units start at opposite sides 25 pixels down and move towards
						// each other.
						actors[i][0] = ((spawnIndex - 1) * (128 - actors[i][8] / 2)) * 10;
						actors[i][1] = 125 * 2;
						if (spawnIndex <= 1) {
							actors[i][10] = enemySpeed;
						} else {
							actors[i][10] = -enemySpeed;
						}
						actors[i][11] = enemySpeed;
						break;

					case 16:
						// The first unit's centre sits at 50; the second unit's left edge sits at
						// 75, because its width term becomes zero.
						actors[i][0] = (50 + ((spawnIndex - 1) * 128) / 5 - ((2 - spawnIndex) * actors[i][8]) / 2) * 10;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 17:
						// 420 is pixel 42.
						actors[i][0] = 70 * 6;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 18:
						// The +100 adds a 10-pixel margin, so the left edge falls between pixel 10
						// and 128 minus width minus 1.
						actors[i][0] = ((Integer.MAX_VALUE & random.nextInt())
								% (128 - actors[i][8] - 10)) * 10 + 100;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;

					case 19:
						// Multiplying by 5 instead of 10 halves the pixel value, which centres the
						// unit.
						actors[i][0] = (128 - actors[i][8]) * 5;
						actors[i][1] = 0;
						actors[i][10] = 0;
						actors[i][11] = enemySpeed;
						break;
					// Other patterns keep the position and velocity the row held before.
					default:
						break;
				}
			} else {
				enemyTotal++;
			}

		}
		debugCode = 10009;
	}

	/**
	 * Moves, draws and culls in one pass, so a row freed here is still drawn once at its last
	 * position.
	 */
	private void drawShots(Graphics g, int frame0_or_1) {
		debugCode = 1999;

		for (int i = 0; i < 30; i++) {
			if (playerShots[i][2] != -1) {
				playerShots[i][0] += playerShots[i][4];
				playerShots[i][1] -= playerShots[i][5];
				g.drawImage(playerImages[playerShots[i][3]], playerShots[i][0] / 10, playerShots[i][1] / 10, Graphics.TOP | Graphics.LEFT);
				int enemyBulletX = playerShots[i][0] / 10;
				int enemyBulletY = playerShots[i][1] / 10;

				// Rows are freed once x is at most -5 or beyond 128, or y is at most -12 or at
				// least 116.
				if (enemyBulletX <= -5 || enemyBulletX > 128) {
					playerShots[i][2] = -1;
				}
				if (enemyBulletY <= -12 || enemyBulletY >= 128 - 12) {
					playerShots[i][2] = -1;
				}

			}

		}

		for (int i = 0; i < 30; i++) {
			if (bullets[i][2] != -1) {
				bullets[i][0] += bullets[i][4];
				bullets[i][1] += bullets[i][5];
				switch (bullets[i][3]) {

					case 7:
					case 9:
						// On odd animTick values, at any difficulty but 1, the next bossFrames
						// image is drawn over the current one, so that kind flickers between two
						// frames.
						g.drawImage(bossFrames[bullets[i][3]], bullets[i][0] / 10,
								bullets[i][1] / 10, Graphics.TOP | Graphics.LEFT);
						if (difficulty != 1 && animTick % 2 == 1) {
							g.drawImage(bossFrames[bullets[i][3] + 1], bullets[i][0] / 10,
									bullets[i][1] / 10, Graphics.TOP | Graphics.LEFT);
						}
						break;

					case 14:
					case 15:
						g.drawImage(playerImages[bullets[i][3]],
								bullets[i][0] / 10,
								bullets[i][1] / 10,
								Graphics.TOP | Graphics.LEFT);
						break;

					case 49:
						// The clip shows only a 20 by 72 area of specialShotImage at the row's position.
						// The full-screen clip is restored afterwards.
						g.setClip(bullets[i][0] / 10, bullets[i][1] / 10, 20, 72);
						g.drawImage(specialShotImage, bullets[i][0] / 10, bullets[i][1] / 10,
								Graphics.TOP | Graphics.LEFT);
						g.setClip(0, 0, 128, 128);
						break;

					case 50:
						// The clip shows one 21-pixel frame. Drawing specialShotImage 21 pixels further left
						// brings its second frame into the same window on odd ticks. The
						// full-screen clip is restored afterwards.
						g.setClip(bullets[i][0] / 10, bullets[i][1] / 10, 21, 21);
						g.drawImage(specialShotImage, bullets[i][0] / 10, bullets[i][1] / 10,
								Graphics.TOP | Graphics.LEFT);
						if (difficulty != 1 && animTick % 2 == 1) {
							g.drawImage(specialShotImage, bullets[i][0] / 10 - 21, bullets[i][1] / 10,
									Graphics.TOP | Graphics.LEFT);
						}

						g.setClip(0, 0, 128, 128);
						break;

				}

				// type 50 bounces off the side walls, all others vanish off screen
				if (bullets[i][3] == 50) {
					// The bounce only flips the horizontal speed, so the row keeps moving
					// vertically until it leaves the top or bottom edge.
					if (bullets[i][0] / 10 <= 0 || bullets[i][0] / 10 + 21 > 128) {
						bullets[i][4] = -bullets[i][4];
					}
					if (bullets[i][1] / 10 <= 0 || bullets[i][1] / 10 >= 128) {
						bullets[i][2] = -1;
					}

				} else {
					// Kinds with no drawing case still move and are culled here.
					if (bullets[i][0] / 10 <= 0 || bullets[i][0] / 10 > 128) {
						bullets[i][2] = -1;
					}
					if (bullets[i][1] / 10 <= 0 || bullets[i][1] / 10 >= 128) {
						bullets[i][2] = -1;
					}
				}

			}

		}

	}

	/**
	 * introPhase is used as the loop index and placed counts free rows taken. volleySize of 1, 2
	 * or 3 fires 2, 3 or 5 shots; any other value fires none. busy counts in-use rows scanned
	 * before the loop stops.
	 */
	private void fireVolley() {
		debugCode = 19;
		placed = 0;
		busy = 0;
		switch (volleySize) {

			case 1:
				for (introPhase = 0; introPhase < 30; introPhase++) {
					if (playerShots[introPhase][2] == -1) {// inactive
						placed++;
						if (placed > 2) {
							break;
						}
						// x offsets are 5 * (placed - 2), so the two shots sit 5 pixels left of
						// the centre and at the centre.
						playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
								+ (5 * (placed - 2))) * 10;
						playerShots[introPhase][1] = (playerY + 6) * 10;
						playerShots[introPhase][2] = 1;// active
						playerShots[introPhase][3] = shotKind;
						playerShots[introPhase][4] = 0;

						// shotSpeed scales the climb speed: 0 gives 20, two pixels upward per frame,
						// and 1 doubles it.
						playerShots[introPhase][5] = 20 * (shotSpeed + 1);

						switch (character) {
							// character 1

							case 1:
								playerShots[introPhase][6] = 4;
								break;

							// character 2
							case 2:
								playerShots[introPhase][6] = 3;
								break;

							// character 3
							case 3:
								playerShots[introPhase][6] = 4;
								break;
							default:
								break;

						}

					} else {
						busy++;
					}
				}
				break;

			case 2:
				for (introPhase = 0; introPhase < 30; introPhase++) {

					if (playerShots[introPhase][2] == -1) {
						placed++;

						if (placed > 3) {
							break;
						}
						playerShots[introPhase][2] = 1;
						playerShots[introPhase][3] = shotKind;

						if (character == 2) {
							playerShots[introPhase][6] = 4;
							// The -2 shifts the group left, so the three shots sit at -7, -2 and 3
							// pixels from the centre.
							playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
									+ (5 * ((placed - 2)))
									- 2) * 10;
							playerShots[introPhase][1] = (playerY + 6) * 10;
							if (placed == 1) {
								// For character 2 the outer shots fan out by 3 sideways and climb at
								// 19 instead of 20.
								playerShots[introPhase][4] = -3 * (shotSpeed + 1);
								playerShots[introPhase][5] = 19 * (shotSpeed + 1);

							}
							if (placed == 2) {
								playerShots[introPhase][4] = 0 * (shotSpeed + 1);
								playerShots[introPhase][5] = 20 * (shotSpeed + 1);

							}
							if (placed == 3) {
								playerShots[introPhase][4] = 3 * (shotSpeed + 1);
								playerShots[introPhase][5] = 19 * (shotSpeed + 1);

							}
						}
						else if (character == 3) {

							playerShots[introPhase][6] = 5;
							playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
									+ (5 * ((placed - 2)))
									- 2) * 10;
							playerShots[introPhase][1] = (playerY + 6) * 10;
							playerShots[introPhase][4] = 0;
							playerShots[introPhase][5] = 20 * (shotSpeed + 1);
						}

						else if (character == 1) {

							playerShots[introPhase][6] = 5;
							playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
									+ (5 * ((placed - 2)))
									- 2) * 10;
							// For character 1 odd-numbered shots start 12 pixels higher, staggering
							// the volley into two rows.
							if ((placed % 2) == 1) {
								playerShots[introPhase][1] = (playerY - 12 + 6) * 10;
							} else {
								playerShots[introPhase][1] = (playerY + 6) * 10;
							}
							playerShots[introPhase][4] = 0;
							playerShots[introPhase][5] = 20 * (shotSpeed + 1);

						}
					} else {
						busy++;
					}
				}
				break;

			case 3:
				for (introPhase = 0; introPhase < 30; introPhase++) {

					if (playerShots[introPhase][2] == -1) {
						placed++;

						if (placed > 5) {
							break;
						}
						playerShots[introPhase][2] = 1;
						playerShots[introPhase][3] = shotKind;

						if (character == 2) {
							// Offsets 5 * (placed - 3) - 2 give -12, -7, -2, 3 and 8 pixels.
							playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
									+ (5 * ((placed - 3)))
									- 2) * 10;
							playerShots[introPhase][1] = (playerY + 6) * 10;
							playerShots[introPhase][6] = 4;

							if (placed == 1) {
								// Character 2 makes a fan of sideways speeds -5, -3, 0, 3 and 5,
								// with slower climbs at the edges.
								playerShots[introPhase][4] = -5 * (shotSpeed + 1);
								playerShots[introPhase][5] = 18 * (shotSpeed + 1);

							}
							if (placed == 2) {
								playerShots[introPhase][4] = -3 * (shotSpeed + 1);
								playerShots[introPhase][5] = 19 * (shotSpeed + 1);

							}
							if (placed == 3) {
								playerShots[introPhase][4] = 0 * (shotSpeed + 1);
								playerShots[introPhase][5] = 20 * (shotSpeed + 1);

							}
							if (placed == 4) {

								playerShots[introPhase][4] = 3 * (shotSpeed + 1);
								playerShots[introPhase][5] = 19 * (shotSpeed + 1);

							}
							if (placed == 5) {

								playerShots[introPhase][4] = 5 * (shotSpeed + 1);
								playerShots[introPhase][5] = 18 * (shotSpeed + 1);

							}
						} else if (character == 3) {

							playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
									+ (5 * ((placed - 3)))
									- 2) * 10;
							playerShots[introPhase][1] = (playerY + 6) * 10;
							playerShots[introPhase][6] = 5;
							playerShots[introPhase][4] = 0;
							playerShots[introPhase][5] = 20 * (shotSpeed + 1);

						}
						else if (character == 1) {

							playerShots[introPhase][6] = 5;
							// Both branches compute the same x; only the 12-pixel height shift of
							// odd shots differs.
							if ((placed % 2) == 1) {
								playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
										+ (5 * ((placed - 3)))
										- 2) * 10;

								playerShots[introPhase][1] = (playerY - 12 + 6) * 10;

							} else {

								playerShots[introPhase][0] = ((playerX) + (playerWidth / 2)
										+ (5 * ((placed - 3)))
										- 2) * 10;

								playerShots[introPhase][1] = (playerY + 6) * 10;
							}
							playerShots[introPhase][4] = 0;
							playerShots[introPhase][5] = 20 * (shotSpeed + 1);
						}

					} else {
						busy++;
					}

				}
				break;
		}
	}

/*
 * Resolves one frame's collisions for a canvas game and manages its pooled bullets, explosion
 * effects and items. Each kind of object lives in a fixed-size int array pool, and a slot is free
 * when a flag column holds -1. Spawners take the first free slot and do nothing when the pool is
 * full. updateGame checks player shots against actors, actors against the player, and enemy
 * bullets against the player, calling explode and spawnItem on hits; fireEnemy aims single
 * bullets or hands patterned volleys to fireSpread, and drawExplosions both draws and advances
 * explosion frames.
 */
	/**
	 * Runs three passes in a fixed order: player shots against actors, actor contact against the
	 * player, then enemy bullets against the player.
	 */
	private void updateGame()
	{
		debugCode = 20;
		doorState = 0;

		// Hitbox of the actor under test: origin in tenths, size in pixels, filled per actor kind
		// before each overlap test.
		int enemyX = 0;
		int enemyY = 0;
		int enemyWidth = 0;
		int enemyHeight = 0;

		// shots hitting actors
		for (int i = 0; i < 30; i++)
		{
			if (playerShots[i][2] != -1)
			{
				for (int j = 0; j < MAX_ACTORS; j++)
				{
					// Only live actors whose category is not -1 can be hit by shots; category -1
					// actors are handled only by the contact pass.
					if (actors[j][4] != -1 && actors[j][15] != -1)
					{
						// Kinds 0 to 5 use fixed offsets (in tenths) and sizes inside the sprite
						// rather than the full frame; any other kind uses the actor's own size
						// columns [8] and [9].
						if (actors[j][2] == 3)
						{
							enemyX = actors[j][0] + 150 + 80;
							enemyY = actors[j][1] + 110;
							enemyWidth = 16;
							enemyHeight = 20;
						} else if (actors[j][2] == 5)
						{
							enemyX = actors[j][0] + 130 + 50;
							enemyY = actors[j][1] + 70;
							enemyWidth = 17;
							enemyHeight = 17;
						} else if (actors[j][2] == 1)
						{
							enemyX = actors[j][0] + 150;
							enemyY = actors[j][1] + 150;
							enemyWidth = 32;
							enemyHeight = 22;
						} else if (actors[j][2] == 0)
						{
							enemyX = actors[j][0] + 70;
							enemyY = actors[j][1];
							enemyWidth = 16;
							enemyHeight = 17;
						} else if (actors[j][2] == 2)
						{
							enemyX = actors[j][0] + 60;
							enemyY = actors[j][1] + 70;
							enemyWidth = 19;
							enemyHeight = 8;
						} else
						{
							enemyX = actors[j][0];
							enemyY = actors[j][1];
							enemyWidth = actors[j][8];
							enemyHeight = actors[j][9];
						}

						// One-axis overlap in pixels: the shot's left edge is either up to 5
						// pixels left of the hitbox edge or inside its width. Example: shot at
						// 1230 tenths is 123 px, hitbox at 1250 is 125 px; 123 + 5 >= 125 and 123
						// <= 125, so it overlaps.
						if (((playerShots[i][0] / 10) + 5 >= enemyX / 10 && (playerShots[i][0] / 10) <= enemyX / 10)
								|| (((playerShots[i][0] / 10) <= enemyX / 10 + enemyWidth
										&& (playerShots[i][0] / 10) >= enemyX / 10))
								)
						{
							// The same test vertically, with 12 pixels of slack above the hitbox.
							if (((playerShots[i][1]) / 10) + 12 >= enemyY / 10
									&& ((playerShots[i][1]) / 10) <= enemyY / 10
									|| (((playerShots[i][1]) / 10) <= enemyY / 10 + enemyHeight
											&& (playerShots[i][1]) / 10 >= enemyY / 10))
							{

								// Freeing the shot before applying damage, together with the break
								// below, means one shot hurts at most one actor.
								playerShots[i][2] = -1;

								if (actors[j][17] != -1)
								{
									// Actors with [17] equal to -1 take no normal shot damage, but
									// the bonus damage below can still reach them.
									actors[j][3] -= playerShots[i][6];
								}
								{
									// The active shotKind adds playerStats[2] extra damage only to
									// actors drawn with a matching image, or to category 3 actors
									// whose [17] is 1.
									if (actors[j][18] == 14 && shotKind == 17)
									{
										actors[j][3] -= playerStats[2];
									}
									if (actors[j][18] == 15 && shotKind == 16)
									{
										actors[j][3] -= playerStats[2];
									}

									if (actors[j][15] == 3 && shotKind == 18 && actors[j][17] == 1)
									{
										actors[j][3] -= playerStats[2];
									}
								}

								if (soundEnabled)
									playHitSound();

								// Death needs hit points below zero, so an actor left at exactly 0
								// survives one more hit.
								if (actors[j][3] < 0)
								{
									killCount++;
									actors[j][4] = -1;

									// bossHitCount is shared by two counters: while busy2 is set,
									// two category 2 kills clear busy2. After animTick passes
									// 1000, category 2 kills trigger bossIntro, which needs two
									// counted kills on difficulty 3 and only one on difficulty 2
									// or below.
									if (actors[j][15] == 2)
									{
										if (busy2)
										{
											bossHitCount++;

											if (bossHitCount == 2)
											{
												busy2 = false;
												bossHitCount = 0;
											}
										}

										if (animTick > 1000)
										{
											bossHitCount++;

											if (bossHitCount == 2 && difficulty == 3)
											{
												bossCalled = true;
												bossHitCount = 0;

												bossIntro = true;
												dialogTicks = bossIntroFrames;
											} else if (difficulty <= 2)
											{
												bossCalled = true;
												bossHitCount = 0;

												bossIntro = true;
												dialogTicks = bossIntroFrames;
											}
										}

									}

									if (actors[j][15] == 3)
									{
										// The mask & 7 picks an item kind from 0 to 7, and & 1
										// picks 0 or 1.
										spawnItem(random.nextInt() & 7, actors[j][0], actors[j][1]);
										spawnItem(random.nextInt() & 1, actors[j][0], actors[j][1]);
									}

									if (actors[j][15] == 2)
									{
										spawnItem(random.nextInt() & 1, actors[j][0], actors[j][1]);
									}
									{
										// Chance-based item; dropDivisor must be non-zero, or
										// the modulo throws ArithmeticException.
										if (actors[j][15] == 1 && (random.nextInt() & (Integer.MAX_VALUE % dropDivisor)) == 1)
										{
											spawnItem(
													random.nextInt() & 7, actors[j][0] + (actors[j][8] * 5),
													actors[j][1] + (actors[j][9] * 5));
										}
									}

									score += actors[j][19];

									// playerStats[4] grows by one per kill but never past
									// bonusCount.
									if (playerStats[4] != bonusCount)
									{
										playerStats[4]++;
									}

									// Killing a category 3 actor resets the attack state, starts
									// the bomb phase and leaves the actor loop without the usual
									// explosion.
									if (actors[j][15] == 3)
									{
										ammoCount = 0;
										attacking = false;
										hasTarget = false;
										specialAttack = false;
										dropTimer = 6;
										bombPhase = true;
										break;
									}

									// The explosion is centred on the actor: position converted to
									// pixels plus half its size.
									explode(actors[j][0] / 10 + actors[j][8] / 2, actors[j][1] / 10 + actors[j][9] / 2, 0,
											1);

								} else
								{
									// A hit that does not kill only shows a small explosion at the
									// shot.
									explode(playerShots[i][0] / 10, playerShots[i][1] / 10, 0, 1);
								}
								break;
							}
						}
					}
				}
			}
		}

		// enemies
		for (int i = 0; i < MAX_ACTORS; i++)
		{
			// Contact is checked only while the game runs, blinkTicks is at most -1, the shield is
			// off, and the actor is alive with category -1 or 3. The overlap test uses the
			// player's hitbox shrunk by hitInsets.
			if (!gameOver && blinkTicks <= -1
					&& (actors[i][15] == -1 || actors[i][15] == 3)
					&& actors[i][4] != -1
					&& (((playerStats[0] + playerWidth - hitInsets[0]) >= actors[i][0] / 10
							&& (playerStats[0] + hitInsets[0]) <= actors[i][0] / 10)
							|| ((playerStats[0] + hitInsets[0] <= actors[i][0] / 10 + actors[i][8])
									&& (playerStats[0] + hitInsets[0] >= actors[i][0] / 10)))
					&& (((playerStats[1] + playerHeight - hitInsets[2]) >= (actors[i][1] / 10)
							&& (playerStats[1] + hitInsets[1]) <= (actors[i][1] / 10))
							|| ((playerStats[1] + hitInsets[1] <= actors[i][1] / 10 + actors[i][9])
									&& (playerStats[1] + hitInsets[1] >= actors[i][1] / 10)))
					&& !shieldOn)
			{

				// A category -1 actor is destroyed on contact and costs 1 hit point; a category 3
				// actor survives and costs 2.
				if (actors[i][15] == -1)
				{
					actors[i][4] = -1;

					playerStats[3]--; // currentHp
					explode(actors[i][0] / 10, actors[i][1] / 10, 0, 1);
				} else
				{
					playerStats[3] -= 2;
				}

				if (soundEnabled)
					playHitSound();
				// A survivable hit sets blinkTicks to 10, which keeps this loop from registering
				// contact until blinkTicks is back to -1. It also lowers shotSpeed (never below 1),
				// playerSpeed by 2 while above minPlayerSpeed, and volleySize when hitCostsVolley is set.
				if (playerStats[3] >= 0)
				{
					blinkActive = true;
					if (shotSpeed > 1)
						shotSpeed--;
					if (playerSpeed > minPlayerSpeed)
						playerSpeed -= 2;
					if (hitCostsVolley && volleySize > 1)
						volleySize--;
					blinkTicks = 10;
				}
				// Out of hit points with lives left, the player explodes and gameOver is set
				// without entering the death state. With no lives, the game switches to
				// STATE_DEATH with the continue choice preset to yes.
				if (playerStats[3] < 0 && lives > 0)
				{
					explode(playerStats[0], playerStats[1], 0, 1);
					gameOver = true;
					coins = 0;
				} else if (playerStats[3] < 0 && lives <= 0)
				{
					gameState = STATE_DEATH;
					firstPass = true;
					gameOver = true;
					continueYes = true;
				}
			}
		}

		// bullets
		for (int i = 0; i < 30; i++)
		{
			// Bullet hits are skipped once gameOver is set or while blinkTicks is positive, so
			// this pass resumes at 0, one tick before the contact pass does.
			if (bullets[i][2] != -1 && !gameOver & blinkTicks <= 0)
			{
				// Each kind measures what drawShots shows of it: kinds 14 and 15 their
				// playerImages frame, 7 and 9 their bossFrames frame, 49 its 20 by 72 clip and
				// 50 its 21-pixel frame.
				if (bullets[i][3] == 14 || bullets[i][3] == 15)
				{
					enemyWidth = playerImages[bullets[i][3]].getWidth();
					enemyHeight = playerImages[bullets[i][3]].getHeight();
				} else if (bullets[i][3] == 7 || bullets[i][3] == 9)
				{
					enemyWidth = bossFrames[bullets[i][3]].getWidth();
					enemyHeight = bossFrames[bullets[i][3]].getHeight();
				} else
				{
					enemyWidth = bullets[i][3] == 49 ? 20 : 21;
					enemyHeight = bullets[i][3] == 49 ? 72 : 21;
				}
				if ((((playerStats[0] + playerWidth - hitInsets[0]) >= bullets[i][0] / 10
						&& (playerStats[0] + hitInsets[0]) <= bullets[i][0] / 10)
						|| ((playerStats[0] + hitInsets[0] <= bullets[i][0] / 10 + enemyWidth)
								&& (playerStats[0] + hitInsets[0] >= bullets[i][0] / 10)))
						&& (((playerStats[1] + playerHeight - hitInsets[2]) >= bullets[i][1] / 10
								&& (playerStats[1] + hitInsets[1]) <= (bullets[i][1] / 10))
								|| ((playerStats[1] + hitInsets[1] <= bullets[i][1] / 10 + enemyHeight)
										&& (playerStats[1] + hitInsets[1] >= bullets[i][1] / 10))))
				{
					// The bullet is consumed on touch even while the shield is on, but damage and
					// its effects apply only when it is off.
					bullets[i][2] = -1;
					if (!shieldOn)
					{
						if (soundEnabled)
							playHitSound();
						playerStats[3] -= bullets[i][6];
						if (playerStats[3] >= 0)
						{
							// Bullets with damage below 4 explode where they hit. Stronger ones
							// explode at the player's right hitbox edge, or at the bullet's x when
							// only the left-edge test holds.
							if (bullets[i][6] < 4)
							{
								explode(bullets[i][0] / 10, bullets[i][1] / 10 + 6, 0, 1);
							} else
							{
								if (playerStats[0] + playerWidth - hitInsets[0] >= bullets[i][0] / 10)
									explode(playerStats[0] + playerWidth - hitInsets[0], playerStats[1], 0, 1);
								else if (playerStats[0] + hitInsets[0] <= bullets[i][0] / 10 + enemyWidth)
									explode(bullets[i][0] / 10, playerStats[1], 0, 1);
							}
							blinkActive = true;
							blinkTicks = 10;
							if (shotSpeed > 1)
								shotSpeed--;
							// A bullet lowers playerSpeed by 1, half of what contact takes.
							if (playerSpeed > minPlayerSpeed)
								playerSpeed--;
							if (hitCostsVolley && volleySize > 1)
								volleySize--;
						} else if (playerStats[3] < 0 && lives > 0)
						{
							// Game-over handling matches the contact pass, except that the
							// explosion is centred horizontally on the player.
							explode(playerStats[0] + playerWidth / 2, playerStats[1], 0, 1);
							gameOver = true;
							coins = 0;
						} else if (playerStats[3] < 0 && lives <= 0)
						{
							gameState = STATE_DEATH;
							firstPass = true;
							gameOver = true;
							continueYes = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the first free effect slot of 20 and fills it; when all are busy the explosion is
	 * dropped. defenseTimer is used as the loop index, so its old value is overwritten.
	 */
	private void explode(int explodeX, int explodeY, int explodeDelay, int explodeType)
	{
		defenseTimer = 0;

		while (defenseTimer < 20)
		{
			if (effects[defenseTimer][2] == -1)
			{
				// define the explode effect positions
				effects[defenseTimer][0] = explodeX;
				effects[defenseTimer][1] = explodeY;
				effects[defenseTimer][2] = 0;

				// Type 1 animates frames at image offsets 9 to 13 (offset 0 up to 4); any other
				// type uses 11 to 13.
				if (explodeType == 1)
				{
					effects[defenseTimer][3] = 9;
					effects[defenseTimer][4] = 4;
				} else
				{
					effects[defenseTimer][3] = 11;
					effects[defenseTimer][4] = 2;
				}

				effects[defenseTimer][5] = explodeDelay;
				break;
			}
			defenseTimer++;
		}
	}

	/**
	 * Must run once per frame, since drawing is also what advances the animation. A delayed effect
	 * first counts [5] down to 0, then draws one frame per call. Example: type 1 draws images 9
	 * through 13 over five calls, then frees the slot.
	 */
	private void drawExplosions(Graphics graphics)
	{
		debugCode = 21000;
		for (int i = 0; i < 20; i++)
		{
			if (effects[i][2] != -1)
			{
				if (effects[i][5] <= 0)
				{
					graphics.drawImage(playerImages[effects[i][3] + effects[i][2]], effects[i][0], effects[i][1],
							Graphics.HCENTER | Graphics.VCENTER);
					effects[i][2]++;
					if (effects[i][2] > effects[i][4])
						effects[i][2] = -1;
				} else
					effects[i][5]--;
			}
		}
	}

	/**
	 * Bullets are spawned by the shooter's category: category 3 fires two patterned volleys chosen
	 * by difficulty, category 2 one volley chosen by its kind, and category 1 one bullet aimed at
	 * the player. Other categories fire nothing.
	 */
	private void fireEnemy(int weaponType, int shooter)
	{
		debugCode = 22;
		int tempWeaponType = weaponType;
		int bulletStartX = 0;
		int bulletStartY = 0;

		// Player centre converted to tenths so it can be compared with pool positions.
		int playerPositionX = (playerX + playerWidth / 2) * 10;
		int playerPositionY = (playerY + playerHeight / 2) * 10;

		if (actors[shooter][15] == 3)
		{
			// if the player is above the shooter
			if (playerPositionY < actors[shooter][1])
			{
				bulletStartX = actors[shooter][0] + actors[shooter][8] / 2 * 10;
				bulletStartY = actors[shooter][1];
			} else if (playerY > (actors[shooter][1] / 20) + actors[shooter][9])
			{
				bulletStartX = actors[shooter][0] + actors[shooter][8] / 2 * 10;
				bulletStartY = actors[shooter][1] + actors[shooter][9] * 10;
			}

			// Each difficulty fires from two muzzle points offset from the actor's origin in
			// tenths. The shots argument passed to fireSpread sets both the pattern and the number
			// of bullets.
			if (difficulty == 1)
			{
				tempWeaponType = 4;

				if (playerPositionY < actors[shooter][1])
				{
					bulletStartX = actors[shooter][0] + 160;
					bulletStartY = actors[shooter][1];
				} else if (playerY > (actors[shooter][1] / 20) + actors[shooter][9])
				{
					bulletStartX = actors[shooter][0] + 160;
					bulletStartY = actors[shooter][1] + actors[shooter][9] * 10 - 100;
				}

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);

				if (playerPositionY < actors[shooter][1])
				{
					bulletStartX = actors[shooter][0] + 450;
					bulletStartY = actors[shooter][1];
				} else if (playerY > (actors[shooter][1] / 20) + actors[shooter][9])
				{
					bulletStartX = actors[shooter][0] + 480;
					bulletStartY = actors[shooter][1] + actors[shooter][9] * 10 - 100;
				}

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);
			}

			if (difficulty == 2)
			{
				tempWeaponType = 5;

				if (playerPositionY < actors[shooter][1])
				{
					bulletStartX = actors[shooter][0] + 140;
					bulletStartY = actors[shooter][1];
				} else if (playerY > (actors[shooter][1] / 20) + actors[shooter][9])
				{
					bulletStartX = actors[shooter][0] + 140;
					bulletStartY = actors[shooter][1] + actors[shooter][9] * 10 - 160;
				}

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);

				if (playerPositionY < actors[shooter][1])
				{
					bulletStartX = actors[shooter][0] + 380;
					bulletStartY = actors[shooter][1];
				} else if (playerY > (actors[shooter][1] / 20) + actors[shooter][9])
				{
					bulletStartX = actors[shooter][0] + 380;
					bulletStartY = actors[shooter][1] + actors[shooter][9] * 10 - 160;
				}

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);
			}

			if (difficulty == 3)
			{
				// left fire position
				bulletStartX = actors[shooter][0] + 180 - 30;
				// Difficulty 3 always fires from below the actor: pattern 7 from the left point
				// and pattern 6 from the right, whatever the player's position.
				bulletStartY = actors[shooter][1] + 310;

				fireSpread(bulletStartX, bulletStartY, 7, shooter);

				tempWeaponType = 6;

				bulletStartX = actors[shooter][0] + 430 - 30;
				bulletStartY = actors[shooter][1] + 310;

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);

			}
		}

		if (actors[shooter][15] == 2)
		{
			// Kind 0 fires pattern 3 and kind 2 fires pattern 4; other kinds pass the caller's
			// weaponType through unchanged.
			if (actors[shooter][2] == 0)
			{
				tempWeaponType = 3;
			}

			if (actors[shooter][2] == 2)
			{
				tempWeaponType = 4;
			}

			if (playerPositionY < actors[shooter][1])
			{
				bulletStartX = actors[shooter][0] + actors[shooter][8] * 5;
				bulletStartY = actors[shooter][1];
			} else if (playerY > (actors[shooter][1] / 20) + actors[shooter][9])
			{
				bulletStartX = actors[shooter][0] + actors[shooter][8] * 5;
				bulletStartY = actors[shooter][1] + actors[shooter][9] * 10;
			}

			fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);
		}

		int i = 0;

		while (i < 30)
		{
			// Only a category 1 shooter uses this single aimed bullet; it takes the first free
			// slot, and nothing is fired if all 30 are busy.
			if (bullets[i][2] == -1 && actors[shooter][15] == 1)
			{
				// activate a slot to contain the new bullet
				bullets[i][2] = 1;

				bullets[i][6] = 1; // bullet power

				// load bullet image to display
				bullets[i][3] = actors[shooter][18];

				playerPositionX = (playerX + playerWidth / 2) * 10;
				playerPositionY = (playerY + playerHeight / 2) * 10;

				// if the player is above the shooter
				if (playerPositionY < actors[shooter][1])
				{
					// fire position
					bullets[i][0] = actors[shooter][0] + actors[shooter][8] / 2
							* 10;
					bullets[i][1] = actors[shooter][1];
				} else if (playerY > (actors[shooter][1] / 20)
						+ actors[shooter][9])
				{
					// fire position
					bullets[i][0] = actors[shooter][0] + actors[shooter][8] / 2
							* 10;

					// fire position
					bullets[i][1] = actors[shooter][1] + actors[shooter][9] * 10;
				}

				int dx = playerPositionX - bullets[i][0];
				int dy = playerPositionY - bullets[i][1];

				int absDX = 0;
				int absDY = 0;

				// When the player centre equals the muzzle, no direction exists, so the slot is
				// released at once instead of dividing by zero.
				if (dx == 0 && dy == 0)
				{
					bullets[i][2] = -1;
				} else
				{
					if (dx < 0)
					{
						absDX = -dx;
					} else
					{
						absDX = dx;
					}
					if (dy < 0)
					{
						absDY = -dy;
					} else
					{
						absDY = dy;
					}

					// Velocity is the direction divided by its Manhattan length, so |vx| + |vy| is
					// about 15 × (speed + 2). Example: speed 1, dx 300, dy -100 gives 45 × 300 /
					// 400 = 33 and 45 × -100 / 400 = -11.
					bullets[i][4] = 15 * (actors[shooter][13] + 2) * dx
							/ (absDX + absDY);
					bullets[i][5] = 15 * (actors[shooter][13] + 2) * dy
							/ (absDX + absDY);
				}
				break;
			}
			i++;
		}
	}

	/**
	 * Fills up to shots free bullet slots, where shots selects the pattern and is also the bullet
	 * count. It stops once that many are placed or the pool runs out, so a busy pool gives a
	 * partial volley. Every bullet starts at the same point, and i is its 1-based number within
	 * the volley.
	 */
	private void fireSpread(int bulletStartX, int bulletStartY, int shots,
			int shooter)
	{
		// now get a free slot
		int i = 0;
		int j = 0;
		debugCode = 50;

		int playerPositionX = (playerX + playerWidth / 2) * 10;
		int playerPositionY = (playerY + playerHeight / 2) * 10;

		for (int b = 0; b < 30; b++)
		{
			// if the slot is free
			if (bullets[b][2] == -1)
			{
				i++;
				if (i > shots)
				{
					return;
				}
				bullets[b][2] = 1;

				// Category 3 bullets deal 2 damage, all others 1.
				if (actors[shooter][15] == 3)
					bullets[b][6] = 2; // bullet power
				else
					bullets[b][6] = 1; // bullet power

				bullets[b][3] = actors[shooter][18];

				// fire position
				bullets[b][0] = bulletStartX;
				bullets[b][1] = bulletStartY;

				// Each pattern maps bullet number i to an arcTable row j, scales that row by the
				// shooter's speed factor [13] and halves it. The vertical part is negated when the
				// player is above the shooter. Example: pattern 3 uses rows 6, 10 and 14, and
				// pattern 4 uses rows 4, 8, 12 and 16.
				switch (shots)
				{
					case 3:
					{
						j = 4 * i + 2;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;

						// if the player is above the shooter
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 4:
					{
						j = 4 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 5:
					{
						j = 1 + 3 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 6:
					{
						j = -1 + 3 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 7:
					{
						j = 2 + 2 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 8:
					{
						j = 1 + 2 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 9:
					{
						j = 2 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 10:
					{
						j = -1 + 2 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 11:
					{
						j = -2 + 2 * i;
						bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
						if (playerPositionY < actors[shooter][1])
						{
							bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
						} else
						{
							bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
						}
					}
						break;
					case 12:
					{
						// Pattern 12 maps bullets 1 to 5 to rows 0 to 8 (even), bullet 6 to row 9,
						// bullet 7 to row 11, and bullets 8 to 12 to rows 12 to 20 (even).
						switch (i)
						{
							case 6:
							{
								j = 2 + 7;
								bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
								if (playerPositionY < actors[shooter][1])
								{
									bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
								} else
								{
									bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
								}
							}
								break;

							case 7:
							{
								j = 4 + 7;
								bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
								if (playerPositionY < actors[shooter][1])
								{
									bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
								} else
								{
									bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
								}
							}
								break;

							default:
							{
								if (i < 6)
								{
									j = -2 + 2 * i;
									bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
									if (playerPositionY < actors[shooter][1])
									{
										bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
									} else
									{
										bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
									}
								} else
								{
									if (i > 7)
									{
										j = 2 * i - 4;
										bullets[b][4] = (arcTable[j][0] * actors[shooter][13]) / 2;
										if (playerPositionY < actors[shooter][1])
										{
											bullets[b][5] = -(arcTable[j][1] * actors[shooter][13]) / 2;
										} else
										{
											bullets[b][5] = (arcTable[j][1] * actors[shooter][13]) / 2;
										}
									}
								}
							}
						}
					}
						break;
				}
			}
		}
	}

	/**
	 * Launches one item from the first free slot of 10; when the pool is full nothing spawns.
	 * kind is used directly as the image index.
	 */
	private void spawnItem(int kind, int x, int y)
	{
		int i = 0;
		while (i < 10)
		{
			if (items[i][3] == -1)
			{
				// image frame
				items[i][2] = kind;

				items[i][6] = playerImages[items[i][2]].getWidth();
				items[i][7] = playerImages[items[i][2]].getHeight();

				// top-left position, centred on the given point
				items[i][0] = x - items[i][6] * 5;
				items[i][1] = y - items[i][7] * 5;

				// init
				items[i][3] = 1;

				// init animation
				items[i][8] = 0;

				// random left or right
				int xDirection = (random.nextInt() & Integer.MAX_VALUE) % 2;

				// The test is true only when xDirection is 1, which gives a leftward speed. Either
				// way the magnitude is 15 to 24 tenths per step.
				if ((xDirection ^ 1) <= 0)
				{
					items[i][4] = -((random.nextInt() & Integer.MAX_VALUE) % 10 + 15);
				} else
				{
					items[i][4] = (random.nextInt() & Integer.MAX_VALUE) % 10 + 15;
				}

				// random up or down
				int yDirection = (random.nextInt() & Integer.MAX_VALUE) % 2;

				// The same coin flip picks up or down, with the same speed range.
				if ((yDirection ^ 1) <= 0)
				{
					items[i][5] = -((random.nextInt() & Integer.MAX_VALUE) % 10 + 15);
				} else
				{
					items[i][5] = (random.nextInt() & Integer.MAX_VALUE) % 10 + 15;
				}
				break;
			}
			i++;
		}
	}

/*
 * Runs a shooting game on a Nokia full-screen canvas with a 128-pixel playfield. Items, actors,
 * bullets, effects and a second enemy pool live in fixed-size static int tables: each row is one
 * slot, and one column holds -1 when the slot is free. Moving objects keep positions and speeds in
 * tenths of a pixel and are divided by 10 when drawn. Each tick, runStageScript spawns waves keyed
 * on animTick, item movement and drawing run, and pickups are tested against the player's box.
 * resetGame must run before play to free every slot. A five-entry high-score table is kept as
 * "name$score" strings in a record store.
 */
	// Items bounce off the screen edges and fall out at the bottom after five bounces.
	private void moveAndDrawItems(Graphics g2) {
		debugCode = 1998;
		for (int i = 0; i < 10; i++) {
			if (items[i][3] == -1)
				continue;
			
			if (items[i][4] == 0) {
				// The speed is 40 to 49 tenths, which is 4.0 to 4.9 px per tick. The sign is -1
				// when the random bit is 1 and +1 when it is 0.
				int sign = (random.nextInt() & Integer.MAX_VALUE) % 2;
				items[i][4] = ((random.nextInt() & Integer.MAX_VALUE) % 10 + 40) * ((sign ^ 1) <= 0 ? -1 : 1);
			}
			
			if (items[i][5] == 0) {
				int sign = (random.nextInt() & Integer.MAX_VALUE) % 2;
				items[i][5] = ((random.nextInt() & Integer.MAX_VALUE) % 10 + 40) * ((sign ^ 1) <= 0 ? -1 : 1);
			}

			// The next position is tested before the move, so an item reverses before it leaves
			// the 128-pixel field. Every reversal counts as a bounce in [8].
			if (items[i][0] / 10 + items[i][4] / 10 < 0
					|| items[i][0] / 10 + items[i][4] / 10 > 128 - items[i][6]) {
				items[i][4] = -items[i][4];
				items[i][8]++;
			} else if (items[i][1] / 10 + items[i][5] / 10 < 0) {
				items[i][5] = -items[i][5];
				items[i][8]++;
			} else if (items[i][8] < 5 && items[i][1] / 10 + items[i][5] / 10 > 128 - items[i][7]) {
				items[i][5] = -items[i][5];
				items[i][8]++;
			} else if (items[i][8] > 5 && items[i][1] / 10 > 128) {
				items[i][3] = -1;
			}
			
			items[i][0] += items[i][4];
			items[i][1] += items[i][5];

			// Anchor 20 is TOP|LEFT. The item's kind also picks its sprite from playerImages.
			g2.drawImage(playerImages[items[i][2]], items[i][0] / 10, items[i][1] / 10, 20);
		}
	}

	private void checkPickups() {
		debugCode = 1221;
		for (int i = 0; i < 10; i++) {
			// The item is skipped when its slot is free or when its box, [0..1]/10 with size
			// [6],[7], misses the player's box inset by hitInsets.
			if (items[i][3] == -1
					|| (playerStats[0] + playerWidth - hitInsets[0] < items[i][0] / 10
							|| playerStats[0] + hitInsets[0] > items[i][0] / 10)
							&& (playerStats[0] + hitInsets[0] > items[i][0] / 10 + items[i][6]
									|| playerStats[0] + hitInsets[0] < items[i][0] / 10)
					|| (playerStats[1] + playerHeight - hitInsets[2] < items[i][1] / 10
							|| playerStats[1] + hitInsets[1] > items[i][1] / 10)
							&& (playerStats[1] + hitInsets[1] > items[i][1] / 10 + items[i][7]
									|| (playerStats[1] + hitInsets[1] < items[i][1] / 10
											&& playerStats[1] + hitInsets[1] < items[i][1] / 10)))
				continue;

			// The slot is freed before the reward, so each item pays out once.
			items[i][3] = -1;

			switch (items[i][2]) {
			case 0:
				// Most item kinds raise a counter up to its cap. Once the cap is reached, each
				// further pickup of that kind gives 100 points instead.
				if (volleySize == 3)
					score += 100;
				else
					volleySize++;
				break;

			case 1:
				shieldOn = true;
				shieldTicks = 0;

				// Ammo grows in steps of 100 while it is below 200, so it can reach at most 299.
				if (shieldLimit < 200)
					shieldLimit += 100;
				else
					score += 100;
				break;

			case 2:
				if (playerSpeed == maxPlayerSpeed)
					score += 100;
				else
					playerSpeed++;
				break;

			case 3:
				// Kinds 3, 4 and 5 pick weapon type 16, 17 or 18. Switching type restarts its
				// level at 1, and the same type raises the level up to 3.
				if(shotKind != 16)
				{
					shotKind = 16;
					playerStats[2] = 1;
					break;
				}
				else if (playerStats[2] == 3)
					score += 100;
				else
					playerStats[2]++;
				break;

			case 4:
				if(shotKind != 17)
				{
					shotKind = 17;
					playerStats[2] = 1;
					break;
				}
				else if (playerStats[2] == 3)
					score += 100;
				else
					playerStats[2]++;
				break;

			case 5:
				if(shotKind != 18)
				{
					shotKind = 18;
					playerStats[2] = 1;
					break;
				}
				else if (playerStats[2] == 3)
					score += 100;
				else
					playerStats[2]++;
				break;

			case 6:
				if (shotSpeed == 3)
					score += 100;
				else
					shotSpeed++;
				break;

			case 7:
				if (playerStats[3] == maxHp)
					score += 100;
				else
				{
					// Raises the value by half of maxHp, clamped to maxHp. For example,
					// with maxHp 10 and a value of 7: 7+5=12, which is clamped to 10.
					playerStats[3]+=maxHp/2;
					if(playerStats[3]>maxHp)
						playerStats[3] = maxHp;
				}
				break;

			case 8:
				// Lives have no cap.
				lives++;
				break;
			}
		}
	}

	// Points the actor's velocity at the player's centre.
	private void aimActor(int i) {
		// The player's centre is converted to tenths to match the actor's stored position.
		// defenseTimer and attackTimer are reused as scratch for the x and y distance.
		int x1 = (playerX + playerWidth / 2) * 10;
		int y1 = (playerY + playerHeight / 2) * 10;
		defenseTimer = x1 - actors[i][0] - actors[i][8] * 5;
		attackTimer = y1 - actors[i][1] - actors[i][9] * 5;

		int xs = 0;
		int ys = 0;

		// When both distances are zero the velocity is left as it is, which avoids dividing by
		// zero below.
		if (defenseTimer == 0 && attackTimer == 0) {
			attacking = false;
		} else {
			if (defenseTimer < 0)
				xs = -defenseTimer;
			else
				xs = defenseTimer;

			if (attackTimer < 0)
				ys = -attackTimer;
			else
				ys = attackTimer;

			// Dividing by |dx|+|dy| makes |vx|+|vy| about equal to the speed (actors[i][13]+2)*30.
			// Example: dx 300, dy 100 and [13]=0 give speed 60, vx 45, vy 15.
			int k = xs + ys;
			actors[i][10] = (actors[i][13] + 2) * 30 * defenseTimer / k;
			actors[i][11] = (actors[i][13] + 2) * 30 * attackTimer / k;
		}
	}

	private void spawnBullets(int i) {

		// Each mode fills free bullet slots (those with [2] == -1) in index order and marks them
		// live with [2]=1. Modes 7 and 8 store the slot used in specialBullet.
		switch (mode) {
		case 7:
			// The image is loaded only to read its width so the bullet can be centred under the
			// actor.
			specialShotImage = loadImage("/b.png");
			for (int i3 = 0; i3 < 30; i3++) {
				if (bullets[i3][2] == -1) {
					specialBullet = i3;
					bullets[i3][2] = 1;
					bullets[i3][6] = 4;
					bullets[i3][3] = 49;
					bullets[i3][0] = actors[i][0] + (actors[i][8] - specialShotImage.getWidth()) * 5 - 20;
					bullets[i3][1] = actors[i][1] + actors[i][9] * 10;
					// Triples the actor's own x speed and gives it to the bullet, with its sign
					// turned toward the player's side.
					actors[i][10] = actors[i][10] * 3;

					if ((playerStats[0] + 20) * 10 < (actors[i][0] + (actors[i][8]) * 5)) {
						if (actors[i][10] > 0)
							actors[i][10] = -actors[i][10];
					} else if (playerStats[0] + playerWidth - 20 >= actors[i][0] / 10 && actors[i][10] < 0)
						actors[i][10] = -actors[i][10];

					bullets[i3][4] = actors[i][10];
					bullets[i3][5] = 0;
					return;
				}
			}
			return;

		case 8:
			for (int i3 = 0; i3 < 30; i3++) {
				if (bullets[i3][2] == -1) {
					specialBullet = i3;
					bullets[i3][2] = 1;
					bullets[i3][6] = 4;
					bullets[i3][3] = 7;
					bullets[i3][0] = actors[i][0] + 90;
					bullets[i3][1] = actors[i][1] + 160;
					// The bullet moves straight down at four times the actor's y speed, forced
					// positive.
					actors[i][11] = actors[i][11] * 4;

					if (actors[i][11] < 0)
						actors[i][11] = -actors[i][11];

					bullets[i3][4] = 0;
					bullets[i3][5] = actors[i][11];
					return;
				}
			}
			return;

		case 9:
			// Places up to 14 bullets. Numbers 1 to 9 are spaced 20 px apart and alternate between
			// y 0 and a lower row; numbers 10 to 14 use double spacing on a row twice as low. They
			// stop early if fewer free slots exist.
			int stars = 14;
			int count = 0;
			for (int i3 = 0; i3 < 30; i3++) {
				if (bullets[i3][2] == -1) {
					if (++count > stars)
						break;

					bullets[i3][2] = 1;
					bullets[i3][6] = 4;
					bullets[i3][3] = 9;

					if (count < 10) {
						bullets[i3][0] = 10 + (count - 1) * 200;

						if (count % 2 == 0)
							bullets[i3][1] = playerHeight * 10 - 130;
						else if (count % 2 == 1)
							bullets[i3][1] = 0;
					} else {
						bullets[i3][0] = 2 * (count - 10) * 200 + 10;
						bullets[i3][1] = (playerHeight * 10 - 130) * 2;
					}

					if (actors[i][11] < 0)
						actors[i][11] = -actors[i][11];

					bullets[i3][4] = 0;
					bullets[i3][5] = actors[i][11];
				}
			}
			return;

		case 10:
			// Six bullets leave 40 px below the actor in a fan: x speeds ±40, ±60 and ±80, each
			// paired with a smaller downward speed as it spreads wider.
			stars = 6;
			count = 0;
			specialShotImage = loadImage("/h.png");
			for (int i3 = 0; i3 < 30; i3++) {
				if (bullets[i3][2] == -1) {
					if (++count > stars)
						break;

					bullets[i3][2] = 1;
					bullets[i3][6] = 4;
					bullets[i3][3] = 50;
					bullets[i3][0] = actors[i][0] + actors[i][8] * 5 - specialShotImage.getWidth() * 5 / 2;
					bullets[i3][1] = actors[i][1] + 400;

					// Makes the actor's own velocity positive on both axes.
					if (actors[i][10] < 0)
						actors[i][10] = -actors[i][10];

					if (actors[i][11] < 0)
						actors[i][11] = -actors[i][11];

					if (count == 1) {
						bullets[i3][4] = -80;
						bullets[i3][5] = 20;
					} else if (count == 2) {
						bullets[i3][4] = -60;
						bullets[i3][5] = 30;
					} else if (count == 3) {
						bullets[i3][4] = -40;
						bullets[i3][5] = 40;
					} else if (count == 4) {
						bullets[i3][4] = 40;
						bullets[i3][5] = 40;
					} else if (count == 5) {
						bullets[i3][4] = 60;
						bullets[i3][5] = 30;
					} else if (count == 6) {
						bullets[i3][4] = 80;
						bullets[i3][5] = 20;
					}
				}
			}
		}
	}

	// Spawns enemy waves at fixed ticks of the stage; several cases fall through on purpose.
	private void runStageScript() {
		switch (animTick) {
		case 15:
		case 20:
		case 25:
		case 30:
			// Runs once per tick. Several labels share a body, so a wave spawns each time animTick
			// hits one of the listed values.
			if (difficulty < 2) {
				spawnUnit(19, 1, 16);
			} else {
				spawnUnit(19, 1, 17);
			}
			break;

		case 35:
			if (difficulty >= 2)
				spawnUnit(19, 1, 17);
			break;

		case 50:
			// Every spawn of unit 21 is preceded by resetting aimCount to 0.
			aimCount = 0;
			spawnUnit(21, 1, 18);
			break;

		case 75:
		case 80:
		case 85:
		case 90:
		case 95:
			spawnUnit(19, 1, 19);
			break;

		// At 120 and 125, difficulty 1 spawns here and then falls into the difficulty > 1 test, so
		// every difficulty gets at most one spawn per tick.
		case 120:
		case 125:
			if (difficulty == 1)
				spawnUnit(19, 1, 4);
		case 130:
		case 145:
			if (difficulty > 1)
				spawnUnit(19, 1, 4);
			break;

		// Falls through, so tick 180 spawns both unit 21 and the first unit 9.
		case 180:
			aimCount = 0;
			spawnUnit(21, 1, 18);
		case 185:
		case 190:
		case 195:
			spawnUnit(9, 1, 17);
			break;

		case 230:
		case 235:
			if (difficulty >= 2)
				spawnUnit(11, 1, 6);
			break;

		case 255:
		case 260:
		case 265:
		case 270:
			spawnUnit(17, 1, 8);
			break;

		case 325:
		case 330:
			aimCount = 0;
			spawnUnit(21, 1, 18);
		case 335:
		case 340:
			spawnUnit(19, 1, 7);
			break;

		case 350:
			if (difficulty == 2)
				spawnUnit(0, 1, -1);
			break;

		case 380:
		case 385:
			if (difficulty >= 2)
				spawnUnit(19, 1, 1);
		case 390:
		case 395:
		case 400:
			spawnUnit(19, 1, 0);
			break;

		case 435:
		case 440:
		case 445:
		case 450:
			spawnUnit(19, 1, 7);
			break;

		// Falls through the chain until one difficulty test matches. Example: tick 455 at
		// difficulty 3 fails the tests at 455 and 465, passes at 470 and spawns unit 7. With no
		// match it falls to the unit 9 spawn at 509.
		case 455:
		case 460:
			if (difficulty == 1) {
				spawnUnit(7, 1, 6);
				break;
			}
		case 465:
			if (difficulty == 2) {
				spawnUnit(7, 1, 6);
				break;
			}
		case 470:
			if (difficulty == 3) {
				spawnUnit(7, 1, 6);
				break;
			}
		case 490:
		case 495:
		case 500:
			spawnUnit(9, 1, 0);
			break;

		case 530:
		case 535:
			if (difficulty == 1) {
				spawnUnit(7, 1, 5);
				break;
			}
		case 540:
			if (difficulty == 2) {
				spawnUnit(7, 1, 5);
				break;
			}
		case 545:
			if (difficulty == 3) {
				spawnUnit(7, 1, 5);
				break;
			}
		case 590:
		case 595:
		case 600:
			spawnUnit(19, 1, 3);
			break;

		case 605:
		case 610:
		case 625:
			spawnUnit(17, 1, 11);
			break;

		case 670:
		case 675:
			aimCount = 0;
			spawnUnit(21, 1, 18);
		case 680:
			spawnUnit(11, 1, 10);
			break;

		case 690:
		case 691:
			// Jumps animTick to 692 so this two-spawn wave fires only once even if the tick lands
			// on 690 or 691.
			busy2 = true;
			animTick = 692;
			if (difficulty <= 2) {
				spawnUnit(0, 1, -1);
				spawnUnit(0, 1, -1);
			} else {
				spawnUnit(2, 2, -1);
				spawnUnit(2, 2, -1);
			}
			break;

		case 745:
		case 750:
		case 755:
			if (difficulty <= 1) {
				spawnUnit(17, 1, 9);
			}
		case 760:
		case 765:
			if (difficulty > 1)
				spawnUnit(17, 1, 9);
			break;

		case 810:
		case 815:
		case 820:
			spawnUnit(15, 1, 10);
			break;

		// At difficulty 1 this spawns unit 5 and falls into a difficulty > 1 test that fails, so
		// only one unit spawns.
		case 830:
		case 885:
		case 890:
			if (difficulty == 1)
				spawnUnit(5, 1, 11);

		case 895:
		case 900:
			if (difficulty > 1)
				spawnUnit(17, 1, 11);
			break;

		case 950:
			aimCount = 0;
			spawnUnit(21, 1, 18);
		case 955:
		case 960:
			spawnUnit(9, 1, 16);
			break;

		case 1000:
				case 1010:case 1015:
			spawnUnit(17, 1, 14);
			break;

		case 1060:
			aimCount = 0;
			spawnUnit(21, 1, 18);
		case 1070:
		case 1075:
			spawnUnit(17, 1, 15);
			break;

		case 1080:
		case 1085:
		case 1090:
			spawnUnit(19, 1, 12);
			break;

		case 1101:
			if (difficulty <= 2) {
				spawnUnit(0, 1, -1);
			} else {
				spawnUnit(2, 2, -1);
				spawnUnit(0, 1, -1);
			}
			break;

		case 1130:
		case 1135:
		case 1140:
			if(!bossCalled)
			spawnUnit(11, 1, 13);
			break;

		case 1200:
		case 1205:
		case 1210:
		case 1215:
			if(!bossCalled)
			spawnUnit(17, 1, 14);
			break;		
		}
	}

	// Draws a five-digit number with the digit sprites.
	private void drawNumber(Graphics g2, int n, int x, int y) {
		// Writes its digits into the numberRest and digit fields, so those fields hold scratch
		// values after the call.
		debugCode = 10000;
		numberRest = n;
		// Always draws five digits with leading zeros. For example, 1234 gives 0,1,2,3,4 at x, x+8
		// … x+32. n must stay in 0..99999 so each digit picks one of the ten digit sprites
		// starting at playerImages[19].
		digit = numberRest / 10000;
		numberRest %= 10000;

		g2.drawImage(playerImages[19 + digit], x, y, 20);

		digit = numberRest / 1000;
		numberRest %= 1000;

		g2.drawImage(playerImages[19 + digit], x + 8, y, 20);

		digit = numberRest / 100;
		numberRest %= 100;

		g2.drawImage(playerImages[19 + digit], x + 16, y, 20);

		digit = numberRest / 10;
		numberRest %= 10;

		g2.drawImage(playerImages[19 + digit], x + 24, y, 20);

		g2.drawImage(playerImages[19 + numberRest], x + 32, y, 20);
	}

	private void drawBanner(Graphics g2, String text) {
		// The clip stays on the 176x25 band at y 40 after return, so later drawing in the frame is
		// confined to it unless reset.
		g2.setClip(0, 40, 176, 25);
		g2.setColor(0);
		g2.fillRect(0, 40, 176, 25);
		g2.setColor(0xffff00);
		g2.drawRect(0, 40, 175, 24);
		g2.setColor(0xffffff);
		// The text is centred vertically in the band and left-aligned.
		g2.drawString(text, 0, 40 + (25 - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}

	private void resetGame() {
		// Each pool is freed through its own flag column: effects [2], actors [4], items [3],
		// playerShots and bullets [2].
		for (int i = 0; i < 20; i++)
			effects[i][2] = -1;

		for (int i = 0; i < MAX_ACTORS; i++)
			actors[i][4] = -1;

		for (int i = 0; i < 10; i++)
			items[i][3] = -1;

		for (int i = 0; i < 30; i++)
			playerShots[i][2] = -1;

		for (int i = 0; i < 30; i++)
			bullets[i][2] = -1;

		gameOver = false;
		bombPhase = false;
		attacking = false;
		hasTarget = false;
		isNewGame = false;
		continueYes = true;
		blinkActive = false;
		specialAttack = false;
		cruiseVX = 0;
		respawnTimer = 0;
		bulletSpeed = 0;
		nameOffsetY = 0;
		blinkTicks = -1;
		pauseCursor = 1;
		activeIndex = -1;
		animPhase = 0;
		shieldFrame = 0;
		introPhase = 0;
		attackTimer = 0;
		defenseTimer = 0;
		placed = 0;
		lives = 3;
		shieldOn = false;
		shieldTicks = 0;
		ammoCount = 0;
		dropTimer = -1;
		attacking = false;
		hasTarget = false;
		isNewGame = false;
		busy2 = false;
		killCount = 0;
		enemyTotal = 0;
		storyOffset = 0;
		animTick = 0;
		// Centres the player horizontally on the bottom edge; for example, playerWidth 24 gives x
		// 52. playerX/playerY are kept equal to playerStats[0..1].
		playerX = (128 - playerWidth) / 2;
		playerStats[0] = playerX;
		playerY = 128 - playerHeight;
		playerStats[1] = playerY;
		tileMap.setScroll(0, 256);
	}

	// Each record holds "name$score".
	private void initRecords() {
		ByteArrayOutputStream byteStream = null;
		DataOutputStream dataStream = null;

		try {
			// Opening with true creates the store if it is absent. The five rows come from labels
			// and scores as they stand.
			recordStore = RecordStore.openRecordStore("RedLarK", true);

			for (int i = 0; i < 5; i++) {
				byteStream = new ByteArrayOutputStream();
				dataStream = new DataOutputStream(byteStream);
				dataStream.writeUTF(labels[i] + "$" + scores[i]);
				byte[] bytes = byteStream.toByteArray();
				recordStore.addRecord(bytes, 0, bytes.length);
			}

			byteStream.close();
			dataStream.close();
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("initRecordStore" + e);
		}
	}

	private void loadRecords() {
		try {
			recordStore = RecordStore.openRecordStore("RedLarK", true);
			// An empty store is seeded first. It is closed for initRecords, which opens and closes
			// it again, so it is opened again before reading.
			if (recordStore.getNumRecords() == 0) {
				recordStore.closeRecordStore();
				initRecords();
				recordStore = RecordStore.openRecordStore("RedLarK", true);
			}

			byte[] bytes;
			// Record IDs start at 1, so ID i fills array slot i-1.
			for (int i = 1; i <= recordStore.getNumRecords(); i++) {
				bytes = recordStore.getRecord(i);
				labels[i - 1] = new String(bytes);
				labels[i - 1] = labels[i - 1].trim();
				try {
					// The score is the text after "$", and the name is the text before it. If
					// parsing fails, that slot keeps its previous values and the load goes on.
					scores[i - 1] = Integer.parseInt(labels[i - 1].substring(labels[i - 1].indexOf("$") + 1));
					labels[i - 1] = labels[i - 1].substring(0, labels[i - 1].indexOf("$"));
					labels[i - 1] = labels[i - 1].trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String label = "";
		int score = 0;

		// Sort the table by score, highest first.
		for (int i = 0; i < 5; i++)
			for (int j = i + 1; j < 5; j++) {
				// Each swap moves the label along with its score so the names stay paired.
				if (scores[i] < scores[j]) {
					score = scores[i];
					scores[i] = scores[j];
					scores[j] = score;
					label = labels[i];
					labels[i] = labels[j];
					labels[j] = label;
					label = null;
				}
			}
	}

	// Puts the new entry in the last slot, re-sorts and rewrites the records.
	private void saveScore() {
		String label = null;
		int score = 0;

		labels[4] = new String(nameBytes);
		// lastScore holds the score being entered. It replaces the lowest entry, so after the sort
		// it is kept only if it beats that entry. Example: 500,400,300,200,100 with 250 becomes
		// 500,400,300,250,200.
		scores[4] = lastScore;

		for (int i = 0; i < 5; i++)
			for (int j = i + 1; j < 5; j++) {
				if (scores[i] < scores[j]) {
					score = scores[i];
					scores[i] = scores[j];
					scores[j] = score;
					label = labels[i];
					labels[i] = labels[j];
					labels[j] = label;
					label = null;
				}
			}

		try {
			recordStore = RecordStore.openRecordStore("RedLarK", true);
			ByteArrayOutputStream byteStream = null;
			DataOutputStream dataStream = null;

			// Overwrites every existing record by ID in sorted order. introPhase is used as the
			// loop counter and holds the record count plus one afterwards.
			for (introPhase = 1; introPhase <= recordStore.getNumRecords(); introPhase++) {
				byteStream = new ByteArrayOutputStream();
				dataStream = new DataOutputStream(byteStream);
				dataStream.writeUTF(labels[introPhase - 1] + "$" + scores[introPhase - 1]);
				byte[] record = byteStream.toByteArray();
				recordStore.setRecord(introPhase, record, 0, record.length);
			}
			byteStream.close();
			dataStream.close();
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadResources(int mode) {
		// The parameter hides the mode field. Only 1 clears the pools and game state first.
		if (mode == 1) {
			resetGame();
		}
		score = 0;
		// References are dropped before the new sprite arrays are built, which lets the old images
		// be collected.
		tileMap = null;
		characterImages = null;
		enemyImages = null;
		fontImages = null;
		playerImages = null;
		atlas = new SpriteAtlas();
		// Each array has one slot per rectangle: fontRects cut from test.png, and 15 iconRects cut
		// from me.png.
		fontImages = new Image[atlas.fontRects.length];
		loadSprites(fontImages, 0, "test.png", atlas.fontRects, 0, atlas.fontRects.length - 1);
		characterImages = new Image[15];
		loadSprites(characterImages, 0, "me.png", atlas.iconRects, 0, 14);
		// SpriteAtlas is needed only for its rectangle tables, so it is released right after loading
		// and gc is requested.
		atlas = null;
		System.gc();
	}

}
