/*
 * Spawns units into the shared static actors table, moves and draws two pools of projectiles, and
 * launches volleys into the enemies pool from the offsetX/offsetY position. spawnUnit claims free
 * actor rows, lets configureUnit fill in stats by kind, then sets a start position and velocity
 * for each movement pattern. drawEffects adds each active row's velocity to its position on every
 * call, draws it and frees rows that leave the 128 by 128 area. spawnParticles writes the same
 * enemies rows that drawEffects later moves. All positions and velocities are stored times ten and
 * divided by ten only when drawn.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Only written in the shown code: each method stores a distinct number in it as it reaches
	 * certain steps.
	 */
	private int debugCode;
	private Image[] spriteImages;
	private Image[] playerImages;
	private Image[] enemyImages;
	private Image[] bossFrames;
	private Image image0;
	private Random random;
	private int difficulty;
	/**
	 * Rows of at least six ints: [0],[1] position times ten, [2] -1 for a free row, [3] kind
	 * choosing the image and the bounce rule, [4],[5] velocity added each frame.
	 */
	private static int[][] bullets;
	/**
	 * Same layout as bullets, except drawEffects subtracts [5] from y, so a positive [5] moves the
	 * row up the screen; spawnParticles also fills [6].
	 */
	private static int[][] enemies;
	/**
	 * Fifteen rows: [0],[1] position times ten, [2] kind, [4] -1 free or 1 in use, [6] lane, [7]
	 * movement pattern, [8],[9] image size, [10],[11] velocity times ten, and [13] the factor
	 * spawnUnit turns into speed.
	 */
	private static int[][] actors;
	/**
	 * spawnParticles adds half of it to offsetX to place volleys at the middle of that width.
	 */
	private static int playerWidth;
	private int effectType, bonusPoints, offsetX, offsetY, chapter, armor2;
	private int introPhase, placed, animTick, lastAction, bossHp, busy, mode;
	private int phaseA, phaseB;
	/**
	 * Read by pattern 4 at spawnIndex - 1, so it needs as many entries as the largest wave, three
	 * when difficulty is 3 or more.
	 */
	private int[] laneX;
	private int[] laneY;
	private int spawnChoice, posYIntro;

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
	 * it. bossHp grows by one for each in-use row scanned before the loop stops.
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
		for (int i = 0; i < 15; i++) {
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
						actors[i][0] = ((0x7fffffff & random.nextInt())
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
						actors[i][0] = ((0x7fffffff & random.nextInt())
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
				bossHp++;
			}

		}
		debugCode = 10009;
	}

	/**
	 * Moves, draws and culls in one pass, so a row freed here is still drawn once at its last
	 * position.
	 */
	private void drawEffects(Graphics g, int frame0_or_1) {
		debugCode = 1999;

		for (int i = 0; i < 30; i++) {
			if (enemies[i][2] != -1) {
				enemies[i][0] += enemies[i][4];
				enemies[i][1] -= enemies[i][5];
				g.drawImage(playerImages[enemies[i][3]], enemies[i][0] / 10, enemies[i][1] / 10, Graphics.TOP | Graphics.LEFT);
				int enemyBulletX = enemies[i][0] / 10;
				int enemyBulletY = enemies[i][1] / 10;

				// Rows are freed once x is at most -5 or beyond 128, or y is at most -12 or at
				// least 116.
				if (enemyBulletX <= -5 || enemyBulletX > 128) {
					enemies[i][2] = -1;
				}
				if (enemyBulletY <= -12 || enemyBulletY >= 128 - 12) {
					enemies[i][2] = -1;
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
						// The clip shows only a 20 by 72 area of image0 at the row's position.
						g.setClip(bullets[i][0] / 10, bullets[i][1] / 10, 20, 72);
						g.drawImage(image0, bullets[i][0] / 10, bullets[i][1] / 10,
								Graphics.TOP | Graphics.LEFT);
						break;

					case 50:
						// The clip shows one 21-pixel frame. Drawing image0 21 pixels further left
						// brings its second frame into the same window on odd ticks. The
						// full-screen clip is restored afterwards.
						g.setClip(bullets[i][0] / 10, bullets[i][1] / 10, 21, 21);
						g.drawImage(image0, bullets[i][0] / 10, bullets[i][1] / 10,
								Graphics.TOP | Graphics.LEFT);
						if (difficulty != 1 && animTick % 2 == 1) {
							g.drawImage(image0, bullets[i][0] / 10 - 21, bullets[i][1] / 10,
									Graphics.TOP | Graphics.LEFT);
						}

						g.setClip(0, 0, 128, 128);
						break;

				}

				// type 50 bounces off the side walls, all others vanish off screen
				if (bullets[i][3] == 50) {
					// The bounce only flips the horizontal speed, so the row keeps moving
					// vertically until it leaves the top or bottom edge.
					if (bullets[i][0] / 10 <= 0 || bullets[i][0] / 10 + image0.getWidth() > 128) {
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
	 * introPhase is used as the loop index and placed counts free rows taken. bonusPoints of 1, 2
	 * or 3 fires 2, 3 or 5 shots; any other value fires none. busy counts in-use rows scanned
	 * before the loop stops.
	 */
	private void spawnParticles() {
		debugCode = 19;
		placed = 0;
		busy = 0;
		switch (bonusPoints) {

			case 1:
				for (introPhase = 0; introPhase < 30; introPhase++) {
					if (enemies[introPhase][2] == -1) {// inactive
						placed++;
						if (placed > 2) {
							break;
						}
						// x offsets are 5 * (placed - 2), so the two shots sit 5 pixels left of
						// the centre and at the centre.
						enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
								+ (5 * (placed - 2))) * 10;
						enemies[introPhase][1] = (offsetY + 6) * 10;
						enemies[introPhase][2] = 1;// active
						enemies[introPhase][3] = effectType;
						enemies[introPhase][4] = 0;

						// armor2 scales the climb speed: 0 gives 20, two pixels upward per frame,
						// and 1 doubles it.
						enemies[introPhase][5] = 20 * (armor2 + 1);

						switch (chapter) {
							// chap 1

							case 1:
								enemies[introPhase][6] = 4;
								break;

							// chap 2
							case 2:
								enemies[introPhase][6] = 3;
								break;

							// chap 3
							case 3:
								enemies[introPhase][6] = 4;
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

					if (enemies[introPhase][2] == -1) {
						placed++;

						if (placed > 3) {
							break;
						}
						enemies[introPhase][2] = 1;
						enemies[introPhase][3] = effectType;

						if (chapter == 2) {
							enemies[introPhase][6] = 4;
							// The -2 shifts the group left, so the three shots sit at -7, -2 and 3
							// pixels from the centre.
							enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
									+ (5 * ((placed - 2)))
									- 2) * 10;
							enemies[introPhase][1] = (offsetY + 6) * 10;
							if (placed == 1) {
								// In chapter 2 the outer shots fan out by 3 sideways and climb at
								// 19 instead of 20.
								enemies[introPhase][4] = -3 * (armor2 + 1);
								enemies[introPhase][5] = 19 * (armor2 + 1);

							}
							if (placed == 2) {
								enemies[introPhase][4] = 0 * (armor2 + 1);
								enemies[introPhase][5] = 20 * (armor2 + 1);

							}
							if (placed == 3) {
								enemies[introPhase][4] = 3 * (armor2 + 1);
								enemies[introPhase][5] = 19 * (armor2 + 1);

							}
						}
						else if (chapter == 3) {

							enemies[introPhase][6] = 5;
							enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
									+ (5 * ((placed - 2)))
									- 2) * 10;
							enemies[introPhase][1] = (offsetY + 6) * 10;
							enemies[introPhase][4] = 0;
							enemies[introPhase][5] = 20 * (armor2 + 1);
						}

						else if (chapter == 1) {

							enemies[introPhase][6] = 5;
							enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
									+ (5 * ((placed - 2)))
									- 2) * 10;
							// In chapter 1 odd-numbered shots start 12 pixels higher, staggering
							// the volley into two rows.
							if ((placed % 2) == 1) {
								enemies[introPhase][1] = (offsetY - 12 + 6) * 10;
							} else {
								enemies[introPhase][1] = (offsetY + 6) * 10;
							}
							enemies[introPhase][4] = 0;
							enemies[introPhase][5] = 20 * (armor2 + 1);

						}
					} else {
						busy++;
					}
				}
				break;

			case 3:
				for (introPhase = 0; introPhase < 30; introPhase++) {

					if (enemies[introPhase][2] == -1) {
						placed++;

						if (placed > 5) {
							break;
						}
						enemies[introPhase][2] = 1;
						enemies[introPhase][3] = effectType;

						if (chapter == 2) {
							// Offsets 5 * (placed - 3) - 2 give -12, -7, -2, 3 and 8 pixels.
							enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
									+ (5 * ((placed - 3)))
									- 2) * 10;
							enemies[introPhase][1] = (offsetY + 6) * 10;
							enemies[introPhase][6] = 4;

							if (placed == 1) {
								// Chapter 2 makes a fan of sideways speeds -5, -3, 0, 3 and 5,
								// with slower climbs at the edges.
								enemies[introPhase][4] = -5 * (armor2 + 1);
								enemies[introPhase][5] = 18 * (armor2 + 1);

							}
							if (placed == 2) {
								enemies[introPhase][4] = -3 * (armor2 + 1);
								enemies[introPhase][5] = 19 * (armor2 + 1);

							}
							if (placed == 3) {
								enemies[introPhase][4] = 0 * (armor2 + 1);
								enemies[introPhase][5] = 20 * (armor2 + 1);

							}
							if (placed == 4) {

								enemies[introPhase][4] = 3 * (armor2 + 1);
								enemies[introPhase][5] = 19 * (armor2 + 1);

							}
							if (placed == 5) {

								enemies[introPhase][4] = 5 * (armor2 + 1);
								enemies[introPhase][5] = 18 * (armor2 + 1);

							}
						} else if (chapter == 3) {

							enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
									+ (5 * ((placed - 3)))
									- 2) * 10;
							enemies[introPhase][1] = (offsetY + 6) * 10;
							enemies[introPhase][6] = 5;
							enemies[introPhase][4] = 0;
							enemies[introPhase][5] = 20 * (armor2 + 1);

						}
						else if (chapter == 1) {

							enemies[introPhase][6] = 5;
							// Both branches compute the same x; only the 12-pixel height shift of
							// odd shots differs.
							if ((placed % 2) == 1) {
								enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
										+ (5 * ((placed - 3)))
										- 2) * 10;

								enemies[introPhase][1] = (offsetY - 12 + 6) * 10;

							} else {

								enemies[introPhase][0] = ((offsetX) + (playerWidth / 2)
										+ (5 * ((placed - 3)))
										- 2) * 10;

								enemies[introPhase][1] = (offsetY + 6) * 10;
							}
							enemies[introPhase][4] = 0;
							enemies[introPhase][5] = 20 * (armor2 + 1);
						}

					} else {
						busy++;
					}

				}
				break;
		}
	}

}
