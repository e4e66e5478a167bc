/*
 * Runs a shooting game on a Nokia full-screen canvas with a 128-pixel playfield. Items, actors,
 * bullets, effects and a second enemy pool live in fixed-size static int tables: each row is one
 * slot, and one column holds -1 when the slot is free. Moving objects keep positions and speeds in
 * tenths of a pixel and are divided by 10 when drawn. Each tick, runStageScript spawns waves keyed
 * on animTick, item movement and drawing run, and pickups are tested against the player's box.
 * resetGame must run before play to free every slot. A five-entry high-score table is kept as
 * "name$score" strings in a record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Written with a fixed marker at the start of some methods; nothing shown reads it.
	 */
	private int debugCode;
	private final int maxScore;
	private Image[] enemyImages2;
	private Image[] playerImages;
	private Image[] arrows;
	private Image[] enemyImages;
	private Image backgroundImage;
	private Hud hud;
	private Random random;
	private boolean active;
	private int difficulty;
	private int stage;
	private String[] labels;
	private byte[] nameBytes;
	private int[] scores;
	private Font font;
	private RecordStore recordStore;
	/**
	 * Bullet pool of 30 rows: [0],[1] position in tenths, [2] -1 when free and 1 when live, [3]
	 * sprite, [4],[5] velocity, [6] set to 4 on spawn.
	 */
	private static int[][] bullets;
	/**
	 * Item pool of 10 rows: [0],[1] position in tenths, [2] kind and sprite index, [3] -1 when
	 * free, [4],[5] velocity, [6],[7] size in pixels, [8] bounce count.
	 */
	private static int[][] enemies2;
	private static int[][] enemies;
	/**
	 * Actor pool of 15 rows; [4] is -1 when free, [0],[1] position in tenths, [8],[9] size,
	 * [10],[11] velocity, [13] feeds the speed used by aimActor.
	 */
	private static int[][] actors;
	private static int[][] effects;
	/**
	 * Read only as the inset of the player's hit box in checkPickups.
	 */
	private static int[] highScores;
	/**
	 * [0],[1] player position in pixels, [2] level of the current weapon type (1 to 3), [3] a
	 * value capped at levelCount.
	 */
	private static int[] positions;
	private static int playerWidth;
	private static int playerHeight;
	private static int bombs;
	private static int levelCount;
	private boolean fireHeld;
	private boolean gameOver;
	private int score;
	private int barWidth;
	private int pulseTicks;
	private int ammo;
	private int fireCooldown;
	private int effectType;
	private int bonusPoints;
	private int activeIndex;
	private int frameRate;
	private int offsetX;
	private int offsetY;
	private int chapter;
	private int animPhase;
	private int energy;
	private int maxMissileLevel;
	private int armor2;
	private int moveTicks;
	private int introPhase;
	private int attackTimer;
	private int defenseTimer;
	private int placed;
	private int animTick;
	private int bossHealth;
	private int killCount;
	private int ammoCount;
	private int counter;
	private int dropTimer;
	private boolean bombPhase;
	private boolean attacking;
	private boolean hasTarget;
	private boolean isNewGame;
	private boolean continueYes;
	private boolean bonusActive;
	private boolean bossDefeated;
	private int gravityX;
	private int enemyTimer;
	private int bulletSpeed;
	private int pickupTimer;
	private int bonusTicks;
	private int difficulty2;
	private int mode;
	private int dataIndex;
	private int bonusTimer;
	private int bossPhase;
	private boolean busy2;
	private int scrollPos;
	private boolean isDebug;
	private LevelData levelData;

	// Items bounce off the screen edges and fall out at the bottom after five bounces.
	private void moveAndDrawEnemies(Graphics g2) {
		debugCode = 1998;
		for (int i = 0; i < 10; i++) {
			if (enemies2[i][3] == -1)
				continue;
			
			if (enemies2[i][4] == 0) {
				// The speed is 40 to 49 tenths, which is 4.0 to 4.9 px per tick. The sign is -1
				// when the random bit is 1 and +1 when it is 0.
				int sign = (random.nextInt() & 0x7fffffff) % 2;
				enemies2[i][4] = ((random.nextInt() & 0x7fffffff) % 10 + 40) * ((sign ^ 1) <= 0 ? -1 : 1);
			}
			
			if (enemies2[i][5] == 0) {
				int sign = (random.nextInt() & 0x7fffffff) % 2;
				enemies2[i][5] = ((random.nextInt() & 0x7fffffff) % 10 + 40) * ((sign ^ 1) <= 0 ? -1 : 1);
			}

			// The next position is tested before the move, so an item reverses before it leaves
			// the 128-pixel field. Every reversal counts as a bounce in [8].
			if (enemies2[i][0] / 10 + enemies2[i][4] / 10 < 0
					|| enemies2[i][0] / 10 + enemies2[i][4] / 10 > 128 - enemies2[i][6]) {
				enemies2[i][4] = -enemies2[i][4];
				enemies2[i][8]++;
			} else if (enemies2[i][1] / 10 + enemies2[i][5] / 10 < 0) {
				enemies2[i][5] = -enemies2[i][5];
				enemies2[i][8]++;
			} else if (enemies2[i][8] < 5 && enemies2[i][1] / 10 + enemies2[i][5] / 10 > 128 - enemies2[i][7]) {
				enemies2[i][5] = -enemies2[i][5];
				enemies2[i][8]++;
			} else if (enemies2[i][8] > 5 && enemies2[i][1] / 10 > 128) {
				enemies2[i][3] = -1;
			}
			
			enemies2[i][0] += enemies2[i][4];
			enemies2[i][1] += enemies2[i][5];

			// Anchor 20 is TOP|LEFT. The item's kind also picks its sprite from playerImages.
			g2.drawImage(playerImages[enemies2[i][2]], enemies2[i][0] / 10, enemies2[i][1] / 10, 20);
		}
	}

	private void checkPickups() {
		debugCode = 1221;
		for (int i = 0; i < 10; i++) {
			// The item is skipped when its slot is free or when its box, [0..1]/10 with size
			// [6],[7], misses the player's box inset by highScores.
			if (enemies2[i][3] == -1
					|| (positions[0] + playerWidth - highScores[0] < enemies2[i][0] / 10
							|| positions[0] + highScores[0] > enemies2[i][0] / 10)
							&& (positions[0] + highScores[0] > enemies2[i][0] / 10 + enemies2[i][6]
									|| positions[0] + highScores[0] < enemies2[i][0] / 10)
					|| (positions[1] + playerHeight - highScores[2] < enemies2[i][1] / 10
							|| positions[1] + highScores[1] > enemies2[i][1] / 10)
							&& (positions[1] + highScores[1] > enemies2[i][1] / 10 + enemies2[i][7]
									|| (positions[1] + highScores[1] < enemies2[i][1] / 10
											&& positions[1] + highScores[1] < enemies2[i][1] / 10)))
				continue;

			// The slot is freed before the reward, so each item pays out once.
			enemies2[i][3] = -1;

			switch (enemies2[i][2]) {
			case 0:
				// Most item kinds raise a counter up to its cap. Once the cap is reached, each
				// further pickup of that kind gives 100 points instead.
				if (bonusPoints == 3)
					score += 100;
				else
					bonusPoints++;
				break;

			case 1:
				fireHeld = true;
				fireCooldown = 0;

				// Ammo grows in steps of 100 while it is below 200, so it can reach at most 299.
				if (ammo < 200)
					ammo += 100;
				else
					score += 100;
				break;

			case 2:
				if (energy == maxMissileLevel)
					score += 100;
				else
					energy++;
				break;

			case 3:
				// Kinds 3, 4 and 5 pick weapon type 16, 17 or 18. Switching type restarts its
				// level at 1, and the same type raises the level up to 3.
				if(effectType != 16)
				{
					effectType = 16;
					positions[2] = 1;
					break;
				}
				else if (positions[2] == 3)
					score += 100;
				else
					positions[2]++;
				break;

			case 4:
				if(effectType != 17)
				{
					effectType = 17;
					positions[2] = 1;
					break;
				}
				else if (positions[2] == 3)
					score += 100;
				else
					positions[2]++;
				break;

			case 5:
				if(effectType != 18)
				{
					effectType = 18;
					positions[2] = 1;
					break;
				}
				else if (positions[2] == 3)
					score += 100;
				else
					positions[2]++;
				break;

			case 6:
				if (armor2 == 3)
					score += 100;
				else
					armor2++;
				break;

			case 7:
				if (positions[3] == levelCount)
					score += 100;
				else
				{
					// Raises the value by half of levelCount, clamped to levelCount. For example,
					// with levelCount 10 and a value of 7: 7+5=12, which is clamped to 10.
					positions[3]+=levelCount/2;
					if(positions[3]>levelCount)
						positions[3] = levelCount;
				}
				break;

			case 8:
				// Bombs have no cap.
				bombs++;
				break;
			}
		}
	}

	// Points the actor's velocity at the player's centre.
	private void aimActor(int i) {
		// The player's centre is converted to tenths to match the actor's stored position.
		// defenseTimer and attackTimer are reused as scratch for the x and y distance.
		int x1 = (offsetX + playerWidth / 2) * 10;
		int y1 = (offsetY + playerHeight / 2) * 10;
		defenseTimer = x1 - actors[i][0] + actors[i][8] / 2;
		attackTimer = y1 - actors[i][1] + actors[i][9];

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
		int i1 = 2;
		int i2 = 0;

		// Each mode fills free bullet slots (those with [2] == -1) in index order and marks them
		// live with [2]=1. Modes 7 and 8 store the slot used in dataIndex.
		switch (mode) {
		case 7:
			// The image is loaded only to read its width so the bullet can be centred under the
			// actor.
			backgroundImage = loadImage("/b.png");
			for (int i3 = 0; i3 < 30; i3++) {
				if (bullets[i3][2] == -1) {
					dataIndex = i3;
					bullets[i3][2] = 1;
					bullets[i3][6] = 4;
					bullets[i3][3] = 49;
					bullets[i3][0] = actors[i][0] + (actors[i][8] - backgroundImage.getWidth()) * 5 - 20;
					bullets[i3][1] = actors[i][1] + actors[i][9] * 10;
					// Triples the actor's own x speed and gives it to the bullet, with its sign
					// turned toward the player's side.
					actors[i][10] = actors[i][10] * 3;

					if ((positions[0] + 20) * 10 < (actors[i][0] + (actors[i][8]) * 5)) {
						if (actors[i][10] > 0)
							actors[i][10] = -actors[i][10];
					} else if (positions[0] + playerWidth - 20 >= actors[i2][0] / 10 && actors[i][10] < 0)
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
					dataIndex = i3;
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

					actors[i][11] = actors[i][11];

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
			backgroundImage = loadImage("/h.png");
			for (int i3 = 0; i3 < 30; i3++) {
				if (bullets[i3][2] == -1) {
					if (++count > stars)
						break;

					bullets[i3][2] = 1;
					bullets[i3][6] = 4;
					bullets[i3][3] = 50;
					bullets[i3][0] = actors[i][0] + actors[i][8] * 5 - backgroundImage.getWidth() * 5 / 2;
					bullets[i3][1] = actors[i][1] + 400;
					actors[i][11] = actors[i][11];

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
			// Every spawn of unit 21 is preceded by resetting scrollPos to 0.
			scrollPos = 0;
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
			scrollPos = 0;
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
			scrollPos = 0;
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
			scrollPos = 0;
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
			scrollPos = 0;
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
			scrollPos = 0;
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
			if(!isDebug)
			spawnUnit(11, 1, 13);
			break;

		case 1200:
		case 1205:
		case 1210:
		case 1215:
			if(!isDebug)
			spawnUnit(17, 1, 14);
			break;		
		}
	}

	// Draws a five-digit number with the digit sprites.
	private void drawNumber(Graphics g2, int n, int x, int y) {
		// Writes its digits into the bossPhase and bonusTimer fields, so those fields hold scratch
		// values after the call.
		debugCode = 10000;
		bossPhase = n;
		// Always draws five digits with leading zeros. For example, 1234 gives 0,1,2,3,4 at x, x+8
		// … x+32. n must stay in 0..99999 so each digit picks one of the ten digit sprites
		// starting at playerImages[19].
		bonusTimer = bossPhase / 10000;
		bossPhase %= 10000;

		g2.drawImage(playerImages[19 + bonusTimer], x, y, 20);

		bonusTimer = bossPhase / 1000;
		bossPhase %= 1000;

		g2.drawImage(playerImages[19 + bonusTimer], x + 8, y, 20);

		bonusTimer = bossPhase / 100;
		bossPhase %= 100;

		g2.drawImage(playerImages[19 + bonusTimer], x + 16, y, 20);

		bonusTimer = bossPhase / 10;
		bossPhase %= 10;

		g2.drawImage(playerImages[19 + bonusTimer], x + 24, y, 20);

		g2.drawImage(playerImages[19 + bossPhase], x + 32, y, 20);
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
		// enemies and bullets [2].
		for (int i = 0; i < 20; i++)
			effects[i][2] = -1;

		for (int i = 0; i < 15; i++)
			actors[i][4] = -1;

		for (int i = 0; i < 10; i++)
			enemies2[i][3] = -1;

		for (int i = 0; i < 30; i++)
			enemies[i][2] = -1;

		for (int i = 0; i < 30; i++)
			bullets[i][2] = -1;

		gameOver = false;
		bombPhase = false;
		attacking = false;
		hasTarget = false;
		isNewGame = false;
		continueYes = true;
		bonusActive = false;
		bossDefeated = false;
		gravityX = 0;
		enemyTimer = 0;
		bulletSpeed = 0;
		pickupTimer = 0;
		bonusTicks = -1;
		difficulty2 = 1;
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
		ammoCount = 0;
		dropTimer = -1;
		attacking = false;
		hasTarget = false;
		isNewGame = false;
		busy2 = false;
		killCount = 0;
		bossHealth = 0;
		frameRate = 0;
		animTick = 0;
		// Centres the player horizontally on the bottom edge; for example, playerWidth 24 gives x
		// 52. offsetX/offsetY are kept equal to positions[0..1].
		offsetX = (128 - playerWidth) / 2;
		positions[0] = offsetX;
		offsetY = 128 - playerHeight;
		positions[1] = offsetY;
		hud.setScroll(0, 256);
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
			// An empty store is seeded first. initRecords closes the store, so it is opened again
			// before reading.
			if (recordStore.getNumRecords() == 0) {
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
		// barWidth holds the score being entered. It replaces the lowest entry, so after the sort
		// it is kept only if it beats that entry. Example: 500,400,300,200,100 with 250 becomes
		// 500,400,300,250,200.
		scores[4] = barWidth;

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
		hud = null;
		arrows = null;
		enemyImages = null;
		enemyImages2 = null;
		playerImages = null;
		levelData = new LevelData();
		// Each array has one slot per rectangle: fontRects cut from test.png, and 15 iconRects cut
		// from me.png.
		enemyImages2 = new Image[levelData.fontRects.length];
		loadSprites(enemyImages2, 0, "test.png", levelData.fontRects, 0, levelData.fontRects.length - 1);
		arrows = new Image[15];
		loadSprites(arrows, 0, "me.png", levelData.iconRects, 0, 14);
		// LevelData is needed only for its rectangle tables, so it is released right after loading
		// and gc is requested.
		levelData = null;
		System.gc();
	}
}
