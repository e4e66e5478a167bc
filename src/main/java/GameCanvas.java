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
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Main game canvas: game thread, game state, level setup, music and screen drawing.
public final class GameCanvas extends FullCanvas implements Runnable {

    private int debugCode;
    private String debugText;

    private final int maxScore = 999;
    private GameMIDlet midlet;
    private Thread gameThread;
    private int gameState;
    private int menuPage;
    private boolean exitRequested = false;
    private boolean gameOver2;

    private int phase;

    private Image[] enemyImages2 = null;
    private Image[] playerImages = null;
    private Image[] arrows = null;
    private Image[] enemyImages = null;
    private Image[] bossFrames = null;
    private Image backgroundImage = null;
    private Image cursorImage = null;
    private Image background = null;
    private TileMap hud = null;

    long frameTime;
    DirectGraphics directGraphics;
    int currentFrame = 0;
    Image heartImage;
    Image gameOverImage;

    private Random random = new Random();
    private int inputCooldown = 0;
    private boolean keyPending = false;
    private boolean musicEnabled = true;
    private boolean hintOn = true;
    private boolean active = false;
    private int helpPage;
    private int menuCursor;
    private int difficulty = 1;
    private long lastTick;
    private int coins;
    private int blinkPhase = 0;
    private String[] labels = {"nomen", "nomen", "nomen", "nomen", "nomen"};
    private String hintFire = "W";
    private String hintDown = "W";
    private String hintUp = "W";
    private String hintRight = "W";
    private String hintLeft = "W";
    private byte[] nameBytes = {87, 87, 87, 87, 90};
    private int[] scores = {1000, 800, 600, 400, 200};
    private Font font;
    private RecordStore recordStore;
    private int tileSize;

    /**
     * Static, so this table and the other entity tables below are shared by every GameCanvas
     * instance, and each initLevel call replaces them.
     */
    private static int[][] bullets;

    private static int[][] enemies2;
    private static int[][] enemies;
    private static int[][] actors;
    private static int[][] effects;
    private static int[] highScores;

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

    private static int[] positions;
    private static int playerWidth;
    private static int playerHeight;

    private static int bombs;
    private static int levelCount;
    private static int bonusCount;
    private static final int MAX_PLAYERS = 5;
    private static final int ROW_LIMIT = 12;
    private static int shotCounter;

    private boolean fireHeld;
    private boolean gameOver = false;

    private int score = 0;
    private int barWidth;
    private int pulseTicks = 0;
    private int ammo;
    private int fireCooldown;
    private int dropRate;
    private int effectType;
    private int bonusPoints;
    private int activeIndex;
    private int frameRate = 60;
    private int pixelOffset;
    private int offsetX;
    private int offsetY;
    private int chapter = 1;
    private int animPhase;
    private int animTicks;
    private int shakeAmount;
    private int energy;
    private int maxMissileLevel;
    private int currentLane;
    private int armor2;
    private int actionCooldown;
    private int jumpHeight;
    private int laneCount;
    private int moveTicks;
    private int introPhase = 0;
    private int attackTimer;
    private int defenseTimer;
    private int placed;
    private int animTick;
    private int direction = -1;
    private int lastAction = -1;
    private int bossHealth = 0;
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
    private int[] laneX;
    private int[] laneY;
    private int seedC;

    private int fireInterval;
    private int ammoCount = 0;
    private int fireRate;
    private int armor;
    private int counter;
    private int dropTimer = -1;
    private boolean bombPhase = false;
    private boolean attacking = false;
    private boolean hasTarget = false;
    private boolean isNewGame = false;
    private boolean continueYes = true;
    private boolean bonusActive = false;
    private boolean bossDefeated = false;
    private boolean bossIntro = false;
    private boolean dying = false;
    private int bossIntroFrames = 50;
    private int checkpoint;
    private int gravityX = 0;

    private int enemyTimer = 0;
    private int bulletSpeed = 0;
    private int pickupTimer = 0;
    private int bonusTicks = -1;
    private int difficulty2 = 1;
    private int charIndex;
    private int mode;
    private int dataIndex;
    private int bonusTimer;
    private int bossPhase;
    private int nameCursor;
    private int bossHitCount;
    private boolean busy2 = false;
    private boolean helpOn;
    private int scrollPos = 0;

    private int fadeDuration;
    private boolean isDebug = false;
    private final int UP = 0;
    private final int DOWN = 1;
    private final int LEFT = 2;
    private final int RIGHT = 3;
    private final int actionKeyA = 14;
    private final int actionKeyB = 15;
    private Sound bgmSound;
    private Sound music;
    private SpriteAtlas atlas;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Must run before initLevel, because positions is only allocated here and initLevel writes
     * into it. bgmSound.setGain is called straight after initSound, so initSound has to leave
     * bgmSound non-null or this throws a NullPointerException.
     */
    private final void initGame() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        helpOn = true;
        musicEnabled = true;
        // initLevel allocates this again, so any high-score values stored in between are lost at
        // each level start.
        highScores = new int[3];
        fadeDuration = 30;
        positions = new int[5];
        activeIndex = -1;
        animPhase = 0;
        pulseTicks = 0;
        introPhase = 0;
        attackTimer = 0;
        defenseTimer = 0;
        placed = 0;
        bombs = 3;
        fireHeld = false;
        fireCooldown = 0;

        atlas = new SpriteAtlas();
        atlas = null;
        System.gc();

        score = 0;
        loadRecords();
        initSound(500, 200);
        bgmSound.setGain(255);
        initMusic();
    }

    // Replays the background music once it has stopped.
    private void restartMusic() {
        // play(1) plays the tune only once, so the music loops only if this check is called
        // repeatedly; stop() comes first so play starts again from a reset state.
        if (musicEnabled && bgmSound.getState() == 1) {
            bgmSound.stop();
            bgmSound.play(1);
        }
    }

    /**
     * Difficulty picks the fire interval, the tile size passed to hud.loadTiles and the boss intro
     * length. For example, difficulty 2 gives fireInterval 80 and tileSize 8. counter is set only
     * for difficulty 1, so levels 2 and 3 keep whatever counter already held. Any value outside
     * 1–3 leaves all of these settings unchanged from before.
     */
    private void initLevel() {
        debugCode = 100;
        switch (difficulty) {
            case 1:
                fireInterval = 100;
                tileSize = 11;
                counter = 50;
                fireRate = 5;
                bossIntroFrames = 60;
                break;
            case 2:
                fireInterval = 80;
                tileSize = 8;
                fireRate = 5;
                bossIntroFrames = 50;
                break;
            case 3:
                fireInterval = 60;
                tileSize = 8;
                fireRate = 5;
                bossIntroFrames = 50;
                break;
        }

        // New Java arrays are zero-filled, so the loops below are what put -1 into each table's
        // marker column: index 2 for effects, enemies and bullets, 4 for actors and 3 for
        // enemies2.
        bullets = new int[30][7];
        enemies2 = new int[10][9];
        highScores = new int[3];
        enemies = new int[30][7];
        laneX = new int[3];
        laneY = new int[3];
        actors = new int[15][20];
        effects = new int[20][6];

        for (int i = 0; i < 20; i++) {
            effects[i][2] = -1;
        }
        for (int i = 0; i < 15; i++) {
            actors[i][4] = -1;
        }
        for (int i = 0; i < 10; i++) {
            enemies2[i][3] = -1;
        }
        for (int i = 0; i < 30; i++) {
            enemies[i][2] = -1;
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
        // it with the current difficulty, reloads the map and reloads tiles at the tileSize chosen
        // above.
        if (hud == null) {
            hud = new TileMap();
        }
        hud.resetCursor();
        hud.configure(128, 128, 8, 32, 16, 16, difficulty, 0, 256);
        hud.loadMap();
        hud.loadTiles(tileSize, 16, 16);

        // Centres the player horizontally and rests it on the bottom edge of the 128-pixel screen;
        // a 16x16 player gives offsetX 56 and offsetY 112.
        offsetX = (128 - playerWidth) / 2;
        positions[0] = offsetX;
        offsetY = 128 - playerHeight;
        positions[1] = offsetY;

        animTick = 0;
        killCount = 0;
        bossHealth = 0;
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
            Image bossImage = null;
            if (bossImage == null) {
                bossImage = loadImage("/bg.png");
            }
            g.drawImage(bossImage, 14, 73, 20);

            // The atlas is needed only for its panelRects while the sheet is cut into 11 frames;
            // afterwards it is released and garbage collection is requested to free memory.
            bossFrames = new Image[11];
            atlas = new SpriteAtlas();
            loadSprites(bossFrames, 0, "boss.png", atlas.panelRects, 0, 0);
            g.drawImage(bossFrames[0], 31, 17, 20);

            atlas = null;
            System.gc();
        }
        if (background == null) {
            background = loadImage("/main.png");
        }
        g.setColor(14336122);
        // The outline spans pixels 1 to 126 on both axes, leaving a one-pixel margin inside the
        // 128-pixel screen.
        g.drawRect(1, 1, 125, 125);
        // Frame corners: the same image mirrored or rotated for each corner.
        g.drawImage(background, 2, 1, 20);
        directGraphics.drawImage(background, 2, 113, 20, DirectGraphics.FLIP_VERTICAL);
        directGraphics.drawImage(background, 91, 1, 20, DirectGraphics.FLIP_HORIZONTAL);
        directGraphics.drawImage(background, 91, 113, 20, DirectGraphics.ROTATE_180);
    }

}
