/*
 * Runs a Nokia full-screen game as one state machine: a worker thread loops in run(), advancing
 * whichever screen gameState selects, polling input and repainting at most once every 80 ms. Key
 * events only record the latest key code in phase and set a held flag; handleInput() then acts on
 * that key each frame while the key stays down, limited by frame-count cooldowns. Screen changes
 * load and drop image arrays as they go, cutting sprites out of sheet images with loadSprites().
 * Most methods first store a number in errorCode, so the crash report built in run() names the
 * last method that was entered.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Set at the top of each method so that, if an exception ends the loop, the report shows which
	 * method ran last.
	 */
	private int errorCode;
	private String exceptionReason;
	private GameMIDlet midlet;
	/**
	 * Selects the screen that run() and handleInput() service; 999 marks the error screen shown
	 * after an exception.
	 */
	private int gameState;
	private int menuPage;
	private boolean exitRequested;
	/**
	 * True from keyPressed until keyReleased; while set, run() calls handleInput() every frame, so
	 * a held key repeats.
	 */
	private boolean gameOver2;
	/**
	 * Last key code pressed; positive values are character codes such as 48 for '0', negative ones
	 * are Nokia special keys such as -6 for the left soft key.
	 */
	private int phase;
	private Image backgroundImg[];
	private Image stageImages[];
	private Image playerImages[];
	private Image monsterImages[];
	private Image screenImages[];
	private Image logoImage;
	private MapLayer mapLayer;
	long frameTime;
	int currentFrame;
	private Random random;
	/**
	 * Frames to wait before a held key is acted on again; 4 frames at the 80 ms minimum frame time
	 * spaces repeats at least 320 ms apart.
	 */
	private int inputCooldown;
	private boolean keyPending;
	private boolean musicEnabled;
	private boolean hintOn;
	private boolean highScore;
	private int shopPage;
	private int menuCursor;
	private int stageResult;
	private long lastTick;
	private int timer;
	/**
	 * One byte per character of the name being entered, edited in place at index nameCursor (0 to
	 * 4).
	 */
	private byte nameBytes[];
	private int topScores[];
	private static int highScores[];
	private static int positions[];
	private static int playerWidth;
	private static int playerHeight;
	private static int roomNumber;
	private static int enemyMaxAmount;
	private static int bonusIndex;
	private boolean fireHeld;
	private boolean gameOver;
	private int score;
	private int lastScore;
	private int holdTicks;
	private int holdLimit;
	private int holdPower;
	private int bulletDamage;
	private int currentLevel;
	private int keyState;
	private int backgroundY;
	private int playerX;
	private int playerY;
	private int chapter;
	/**
	 * Cycles -1, 0, 1 and is added to a base sprite index, so playerImages[1 + animationRate]
	 * steps through frames 0, 1 and 2.
	 */
	private int animationRate;
	private int animTicks;
	private int bg1Max;
	private int bg3;
	private int bg1;
	private int armour;
	/**
	 * Frames left before the next shot; reloaded as 5 - armour, so with armour 1 a shot can fire
	 * every 4 frames.
	 */
	private int actionCooldown;
	private int enemyCount;
	private int introStep;
	private int frameCount;
	private int direction;
	private int killCount;
	private boolean isNewGame;
	private boolean continueSelected;
	private boolean bonusActive;
	private boolean bossIntro;
	private boolean redrawAll;
	private int bonusTicks;
	private int overMenuCursor;
	private int bonusCount;
	private int stageNumber;
	private int nameCursor;
	private boolean paused;
	private boolean inputOn2;
	private int fadeDuration;
	private Sound bgmSound;
	private Sound music;
	private SpriteAtlas spriteAtlas;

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
			for (; !exitRequested;) {
				lastTime = System.currentTimeMillis();
				switch (gameState) {
				default:
					break;

				case 1: // '\001'
					// Paint first, so the current screen is on display before loadResources()
					// blocks; ten frames later the loader moves to state 7.
					if (currentFrame == 2) {
						repaint();
						serviceRepaints();
						loadResources();
						redrawAll = true;
					} else if (currentFrame == 12) {
						frameCount = 0;
						gameState = 7;
						lastTick = System.currentTimeMillis();
					}
					currentFrame++;
					break;

				case 2: // '\002'
					updateAnimation();
					break;

				case 3: // '\003'
					// Scrolling waits at least 500 ms after lastTick and stops while the game is
					// over, paused or in the boss intro; frameCount only grows on scrolling
					// frames.
					if (!gameOver && System.currentTimeMillis() - lastTick >= 500L
							&& (!isNewGame || !bossIntro) && !bossIntro && !paused) {
						frameCount++;
						mapLayer.scroll(scrollStep);
						backgroundY++;
					}
					updateAnimation();
					updateGame();
					drawExplosion();
					// Counts how long the send key (-10) hold lasts; with holdLimit at 0 the hold
					// is cleared on the first frame it is counted.
					if (fireHeld) {
						holdTicks++;
						if (holdTicks >= holdLimit) {
							fireHeld = false;
							holdTicks = 0;
							holdPower = 0;
							holdLimit = 0;
						}
					}

					// after a death, wait 20 frames and restart the level with one life less
					if (gameOver) {
						timer++;
						if (timer >= 20) {
							gameOver = false;
							resetLevel();
							roomNumber--;
						}
					} else {
						checkPickups();
					}

					// resetLevel() starts this at 10, so bonusActive stays true for 11 frames (10
					// down to 0) and is cleared when the count reaches -1.
					if (bonusActive) {
						bonusTicks--;
						if (bonusTicks <= -1)
							bonusActive = false;
					}
					// Past frame 1360, particle kind 6 appears on frames 1, 201, 401 and so on,
					// and kind 7 on frames 100, 300 and so on; masking with & keeps the
					// coordinates non-negative and no larger than the mask.
					if (frameCount > 1360) {
						if (frameCount % 200 == 1)
							spawnParticle(6, random.nextInt() & 1230, random.nextInt() & 640);
						if (frameCount % 200 == 100)
							spawnParticle(7, random.nextInt() & 1230, random.nextInt() & 730);
					}
					// With auto-fire switched on by the '#' key, shots keep firing at the
					// actionCooldown rate without a key being held.
					if (inputOn2 && actionCooldown == 0) {
						actionCooldown = 5 - armour;
						if (!gameOver)
							spawnParticles();
					}
					break;

				case 5: // '\005'
					frameCount++;
					break;

				case 6: // '\006'
					frameCount++;
					backgroundY = -624;
					break;

				case 7: // '\007'
					frameCount++;
					if (System.currentTimeMillis() - lastTick >= 25000L
							&& introStep == 1)
						gameState = 6;
					if (introStep == 1)
						backgroundY--;
					break;

				case 11: // '\013'
					frameCount++;
					break;

				}

				// Runs after the state step, so a key press takes effect on the frame after the
				// one it arrives in.
				if (gameOver2)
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

			// The report joins the exception text, the state number and the errorCode breadcrumb,
			// so the failing screen and method can be told apart.
			exceptionReason = (new StringBuffer())
					.append(e.toString())
					.append(";game_state=")
					.append(gameState)
					.append(";Error=")
					.append(errorCode)
					.toString();
			System.out.println(exceptionReason);

			gameState = 999;
			repaint();
			serviceRepaints();
			// wait for the 0 key before leaving
			do {
			} while (phase != 48);
		}
		midlet.exitGame();
	}

	/**
	 * Only records the key; all game reactions happen on the game thread in handleInput().
	 */
	protected final void keyPressed(int i) {
		if (i == -10)
			fireHeld = true;
		gameOver2 = true;
		keyPending = true;
		phase = i;
	}

	protected final void keyReleased(int i) {
		// Direction -1 stops player movement once the key is released.
		keyState = 2;
		gameOver2 = false;
		direction = -1;
	}

	/**
	 * Dispatches the held key on gameState; most branches act only when inputCooldown is 0 and
	 * then reload it to 4.
	 */
	private final void handleInput() {
		errorCode = 2;
		switch (gameState) {
		case 2: // '\002'
			if (inputCooldown == 0) {
				inputCooldown = 4;
				// Up ('1' or up arrow) and down ('7' or down arrow) cycle chapter through 1, 2, 3
				// with wrap-around; moving up from 1 gives 3.
				if (phase == 49 || phase == -1) {
					// Nokia Sound state 1 is stopped, so a click is started only when the previous
					// one has finished.
					if (musicEnabled && music.getState() == 1)
						music.play(1);
					if (chapter == 1) {
						chapter = 3;
					} else {
						chapter--;
					}

				} else if (phase == 55 || phase == -2) {
					if (musicEnabled && music.getState() == 1)
						music.play(1);
					if (chapter == 3) {
						chapter = 1;
					} else {
						chapter++;
					}
				}
				if (phase == -6) {
					frameCount = 0;
					gameOver2 = false;
					inputCooldown = 18;
					gameState = 11;
				}
				if (phase == -7) {
					gameState = 6;
					menuPage = 0;
					menuCursor = 0;
				}
			}
			break;

		case 3: // '\003'
			// Movement keys set direction on every frame, without the cooldown, so steering reacts
			// at once.
			if (phase == -3 || phase == 52)
				direction = 2;
			if (phase == -4 || phase == 53)
				direction = 3;
			if (phase == -1 || phase == 49)
				direction = 0;
			if (phase == -2 || phase == 55)
				direction = 1;
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (phase == 35) {
					inputOn2 = !inputOn2;
					if (inputOn2) {
						fadeDuration = 30;
					} else {
						fadeDuration = 20;
					}
				}
				// Leaving to the menu drops the play images and the map, then reloads the menu
				// background and player sprites from a fresh SpriteAtlas.
				if (phase == -6) {
					resetGame();
					score = 0;
					mapLayer = null;
					playerImages = null;
					monsterImages = null;
					backgroundImg = null;
					stageImages = null;
					spriteAtlas = new SpriteAtlas();
					backgroundImg = new Image[spriteAtlas.backgroundRects.length];
					loadSprites(backgroundImg, 0, "test.png", spriteAtlas.backgroundRects, 0, spriteAtlas.backgroundRects.length - 1);
					playerImages = new Image[15];
					loadSprites(playerImages, 0, "me.png", spriteAtlas.playerRects, 0, 14);
					logoImage = null;
					spriteAtlas = null;
					// Dropping the references before gc lets the old image memory be reclaimed
					// before the next screen allocates its own.
					System.gc();
					gameState = 6;
					menuCursor = 0;
				}
				if (phase == 51) {
				}
				if (phase == -7) {
					redrawAll = true;
					gameState = 8;
				}
			}
			if (actionCooldown == 0) {
				actionCooldown = 5 - armour;
				// Fire ('6' or -5) shoots only when hintOn was switched on in the settings page.
				if (((phase == 54) || (phase == -5)) && hintOn) {
					if (!gameOver)
						spawnParticles();
				}
			}
			break;

		case 4: // '\004'
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (phase == 52 || phase == -3 || phase == 53 || phase == -4)
					continueSelected = !continueSelected;
				// Each continue adds 1 to score, so continuing is offered while its last digit is
				// below 3: score 12 may continue, score 13 goes straight to the score check.
				if (score % 10 < 3) {
					if (phase == -6 && continueSelected) {
						inputCooldown = 4;
						gameOver = false;
						resetLevel();
						// Set after resetLevel(), so the count of 3 is what the restarted run
						// begins with.
						roomNumber = 3;
						score++;
						resetGame();
						screenImages = null;
						spriteAtlas = new SpriteAtlas();
						monsterImages = new Image[23];
						loadSprites(monsterImages, 0, "mon.png", spriteAtlas.monsterRects, 0, 22);
						spriteAtlas = null;
						System.gc();
						gameState = 3;
					}
					if (phase == -6 && !continueSelected) {
						inputCooldown = 4;
						stageResult = 1;
						lastScore = score;
						screenImages = null;
						stageImages = null;
						System.gc();
						// Beating the value in topScores[4] leads to name entry (state 10);
						// otherwise back to the main menu.
						if (score > topScores[4]) {
							gameState = 10;
						} else {
							loadScreen(1);
							gameState = 6;
							menuCursor = 0;
						}
						score = 0;
						resetGame();
					}
					break;
				}
				// Reached only once continues are used up; ends the run after any key that passes
				// the cooldown.
				inputCooldown = 4;
				lastScore = score;
				if (score > topScores[4]) {
					gameState = 10;
					score = 0;
				} else {
					redrawAll = true;
					loadScreen(1);
					gameState = 6;
					menuCursor = 0;
				}
				resetGame();
			}
			break;

		case 5: // '\005'
			if (stageResult == 3 && phase == -6) {
				inputCooldown = 4;
				lastScore = score;
				if (score > topScores[4]) {
					gameState = 10;
				} else {
					redrawAll = true;
					gameState = 6;
					menuCursor = 0;
				}
				score = 0;
				resetGame();
			}
			break;

		case 6: // '\006'
			if (inputCooldown == 0) {
				inputCooldown = 4;

				switch (menuPage) {
				case 0: // '\0'
					// Main menu cursor runs 0 to 4 and wraps both ways; the left soft key then
					// acts on the entry under the cursor.
					if (phase == 49 || phase == -1) {

						if (musicEnabled && music.getState() == 1)
							music.play(1);
						if (menuCursor == 0) {
							menuCursor = 4;

						} else {
							menuCursor--;

						}
					} else if (phase == 55 || phase == -2) {

						if (musicEnabled && music.getState() == 1)
							music.play(1);
						if (menuCursor == 4) {
							menuCursor = 0;
						} else {
							menuCursor++;
						}
					}

					switch (menuCursor) {
					case 0: // '\0'
						if (phase == -6) {
							gameState = 2;
							gameOver2 = false;
						}
						break;

					case 1: // '\001'
						if (phase == -6) {
							gameState = 6;
							menuPage = 1;
						}
						break;

					case 2: // '\002'
						if (phase == -6) {
							gameState = 6;
							menuPage = 2;
						}
						break;

					case 3: // '\003'
						if (phase == -6) {
							gameState = 6;
							menuPage = 3;
						}
						break;

					case 4: // '\004'
						if (phase == -6)
							exitRequested = true;
						break;
					}
					break;

				case 1: // '\001'
					if (phase == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;

				case 2: // '\002'
					// Up or down toggles which setting is selected; left or right flips that
					// setting.
					if (phase == 55 || phase == -2
							|| phase == 49 || phase == -1) {
						highScore = !highScore;
					}
					if (phase == 52 || phase == -3
							|| phase == 53 || phase == -4)
						if (!highScore) {
							musicEnabled = !musicEnabled;
						} else {
							hintOn = !hintOn;
						}
					if (phase == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;

				case 3: // '\003'
					if (phase == 49 || phase == -1) {
						if (shopPage == 0) {
							shopPage = 2;
						} else {
							shopPage--;
						}
					} else if (phase == 55 || phase == -2) {
						if (shopPage == 4) {
							shopPage = 0;
						} else {
							shopPage++;
						}
					}
					if (phase == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;

				case 4: // '\004'
					if (phase == -6) {
						gameState = 6;
						menuPage = 0;
					}
					break;
				}
			}

			break;

		case 7: // '\007'
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (phase == -6) {
					// The first soft-key press swaps the logo for screen 0 and restarts the intro
					// timer; a later press jumps to the menu.
					if (introStep == 0) {
						logoImage = null;
						screenImages = null;
						loadScreen(0);
						lastTick = System.currentTimeMillis();
						introStep = 1;
						break;
					}
					gameState = 6;
				}
			}
			break;

		case 8: // '\b'
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (phase == 49 || phase == -1) {
					// The pause cursor runs 1 to 3: 1 resumes play, 2 returns to the menu, 3
					// exits.
					if (overMenuCursor == 1) {
						overMenuCursor = 3;
					} else {
						overMenuCursor--;
					}
				}
				if (phase == 55 || phase == -2) {
					if (overMenuCursor == 3) {
						overMenuCursor = 1;
					} else {
						overMenuCursor++;
					}
				}
				if (phase == -6 && overMenuCursor == 1) {
					inputCooldown = 4;
					gameState = 3;
				}
				if (phase == -6 && overMenuCursor == 2) {
					resetGame();
					score = 0;
					mapLayer = null;
					playerImages = null;
					monsterImages = null;
					backgroundImg = null;
					stageImages = null;
					spriteAtlas = new SpriteAtlas();
					backgroundImg = new Image[spriteAtlas.backgroundRects.length];
					loadSprites(backgroundImg, 0, "test.png", spriteAtlas.backgroundRects, 0, spriteAtlas.backgroundRects.length - 1);
					playerImages = new Image[15];
					loadSprites(playerImages, 0, "me.png", spriteAtlas.playerRects, 0, 14);
					spriteAtlas = null;
					System.gc();
					gameState = 6;
					menuCursor = 0;

				}
				if (phase == -6 && overMenuCursor == 3)
					exitRequested = true;
			}
			break;

		case 9: // '\t'
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (phase == -6)
					frameCount = 0;
				gameState = 7;
			}
			break;

		case 10: // '\n'
			if (inputCooldown == 0) {
				inputCooldown = 4;
				if (phase == 52 || phase == -3) {
					if (nameCursor == 0) {
						nameCursor = 4;
					} else {
						nameCursor--;
					}
				}
				if (phase == 53 || phase == -4) {
					if (nameCursor == 4) {
						nameCursor = 0;
					} else {
						nameCursor++;
					}
				}
				// letters cycle through A..Z and a space
				if (phase == 49 || phase == -1) {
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
				if (phase == 55 || phase == -2) {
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
				if (phase == -6) {
					insertHighScore();
					saveHighScores();
					loadScreen(1);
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
		errorCode = 7895;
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
	 * Each rects row holds x, y, width and height; sheet rows starFrom to endAt fill images from
	 * index spriteIndex onward, in the same order.
	 */
	private void loadSprites(Image images[], int spriteIndex, String fileName, int rects[][],
			int starFrom, int endAt) {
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
		for (int spriteCount = starFrom; spriteCount <= endAt; spriteCount++) {
			x = rects[spriteCount][0];
			y = rects[spriteCount][1];

			currentSprite = spriteCount - starFrom + spriteIndex;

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
		errorCode = 1000;
		int index = 0;
		int slot = 0;
		int count = last - first + 1;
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

	private void initMusic() {
		try {

			byte melodyBytes[] = {
					2, 74, 58, 64, 4, 0, 9, 52, -78, -20,
					37, 80, 0
			};
			// Format 1 is the Nokia tone-sequence format for the byte array.
			music = new Sound(melodyBytes, 1);
			music.setGain(100);
		} catch (Exception e) {
			System.out.println("createMusic Error!");
		}
	}

	private void initSound(int index, int i) {
		try {
			byte soundBytes[] = {
					2, 74, 58, 64, 4, 0, 9, 24, -125, -108,
					57, 80, 0
			};
			// This Sound constructor takes a frequency and a duration.
			bgmSound = new Sound(index, i);
		} catch (Exception e) {
			System.out.println((new StringBuffer()).append("createMusic Error!")
					.append(e.toString()).toString());
		}
	}

	/**
	 * Advances animationRate once every 2 calls in chapter 1, every call in chapter 2 and every 3
	 * calls in chapter 3.
	 */
	private void updateAnimation() {
		errorCode = 11;
		animTicks++;
		if (animTicks >= 2 && chapter == 1) {
			animationRate++;
			if (animationRate >= 2)
				animationRate = -1;
			animTicks = 0;

		}
		if (animTicks >= 1 && chapter == 2) {
			animationRate++;
			if (animationRate >= 2)
				animationRate = -1;
			animTicks = 0;

		}
		if (animTicks >= 3 && chapter == 3) {
			animationRate++;
			if (animationRate >= 2)
				animationRate = -1;
			animTicks = 0;
		}
	}

	/**
	 * Sets the per-chapter values for a new attempt and centres the player at the bottom of a
	 * 128-pixel screen; playerImages must already be loaded, because it reads the size of image 1.
	 */
	private void resetLevel() {
		errorCode = 12;
		armour = 1;
		currentLevel = 1;
		actionCooldown = armour;

		positions[2] = 1;
		bonusActive = true;
		bonusTicks = 10;

		switch (chapter) {
		case 1: // '\001'
			bulletDamage = 16;
			positions[3] = 6;

			enemyMaxAmount = 6;
			positions[4] = 12;

			bonusIndex = 12;

			bg1Max = 5;

			bg1 = bg1Max;

			bg3 = 11;

			highScores[0] = 7;
			highScores[1] = 5;
			highScores[2] = 5;

			break;
		case 2: // '\002'
			bulletDamage = 18;

			positions[3] = 6;

			enemyMaxAmount = 6;

			positions[4] = 10;

			bonusIndex = 10;

			bg1Max = 6;
			bg1 = bg1Max;

			bg3 = 12;

			highScores[0] = 5;
			highScores[1] = 5;
			highScores[2] = 7;
			break;

		case 3: // '\003'
			bulletDamage = 17;

			positions[3] = 6;

			enemyMaxAmount = 6;

			positions[4] = 16;

			bonusIndex = 16;

			bg1Max = 4;
			bg1 = bg1Max;
			bg3 = 10;

			highScores[0] = 9;
			highScores[1] = 7;
			highScores[2] = 3;
			break;
		}

		playerWidth = playerImages[1].getWidth();
		playerHeight = playerImages[1].getHeight();
		// Example: a 16x20 sprite gives playerX = (128 - 16) / 2 = 56 and playerY = 128 - 20 =
		// 108.
		playerX = (128 - playerWidth) / 2;
		positions[0] = playerX;

		playerY = 128 - playerHeight;
		positions[1] = playerY;
	}

	/**
	 * Draws the chapter selection screen: the selected chapter's sprite is animated and framed by
	 * a round rectangle, and each chapter shows its own three bar heights.
	 */
	private void paintScene(Graphics g) {
		errorCode = 13;
		int i = 0;
		g.fillRect(0, 0, 128, 128);
		drawBackground(g, 1);
		g.setColor(0xffff00);
		g.drawImage(backgroundImg[34], 11, 28, 20);
		g.drawImage(backgroundImg[35], 11, 59, 20);
		g.drawImage(backgroundImg[36], 11, 90, 20);
		g.drawImage(backgroundImg[37], 85, 96, 20);
		g.drawImage(backgroundImg[38], 89, 84, 20);
		g.drawImage(backgroundImg[38], 102, 84, 20);
		g.drawImage(backgroundImg[38], 115, 84, 20);
		g.setColor(0xdac07a);
		switch (chapter) {
		case 1: // '\001'
			g.drawImage(playerImages[1 + animationRate], 41, 28, 20);
			g.drawImage(playerImages[5], 43, 55, 20);
			g.drawImage(playerImages[10], 39, 85, 20);
			g.drawRoundRect(7, 25, 64, 20, 1, 1);

			// Each bar stacks image 39 upward from y 84; when the loop ends, i is one past its
			// limit, so the cap lands at 84 - 41 - 8 = 35 for a limit of 40.
			for (i = 0; i <= 40; i++) {
				g.drawImage(backgroundImg[39], 89, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 89, (84 - i) - 8, 20);

			for (i = 0; i <= 36; i++) {
				g.drawImage(backgroundImg[39], 102, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 102, (84 - i) - 8, 20);
			for (i = 0; i <= 44; i++) {
				g.drawImage(backgroundImg[39], 115, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 115, (84 - i) - 8, 20);
			break;

		case 2: // '\002'
			g.drawImage(playerImages[0], 41, 28, 20);
			g.drawImage(playerImages[6 + animationRate], 43, 55, 20);
			g.drawImage(playerImages[10], 39, 85, 20);
			g.drawRoundRect(7, 57, 64, 20, 1, 1);

			for (i = 0; i <= 58; i++) {
				g.drawImage(backgroundImg[39], 89, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 89, (84 - i) - 8, 20);
			for (i = 0; i <= 28; i++) {
				g.drawImage(backgroundImg[39], 102, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 102, (84 - i) - 8, 20);
			for (i = 0; i <= 48; i++) {
				g.drawImage(backgroundImg[39], 115, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 115, (84 - i) - 8, 20);
			break;

		case 3: // '\003'
			g.drawImage(playerImages[0], 41, 28, 20);
			g.drawImage(playerImages[5], 43, 55, 20);
			g.drawImage(playerImages[11 + animationRate], 39, 85, 20);
			g.drawRoundRect(7, 87, 64, 20, 1, 1);

			for (i = 0; i <= 24; i++) {
				g.drawImage(backgroundImg[39], 89, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 89, (84 - i) - 8, 20);
			for (i = 0; i <= 59; i++) {
				g.drawImage(backgroundImg[39], 102, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 102, (84 - i) - 8, 20);
			for (i = 0; i <= 50; i++) {
				g.drawImage(backgroundImg[39], 115, 84 - i, 20);
			}

			g.drawImage(backgroundImg[40], 115, (84 - i) - 8, 20);
			break;
		}
	}

}
