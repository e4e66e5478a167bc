/*
 * Resolves one frame's collisions for a canvas game and manages its pooled bullets, explosion
 * effects and debris. Each kind of object lives in a fixed-size int array pool, and a slot is free
 * when a flag column holds -1. Spawners take the first free slot and do nothing when the pool is
 * full. updateGame checks player shots against actors, actors against the player, and enemy
 * bullets against the player, calling explode and spawnDebris on hits; fireEnemy aims single
 * bullets or hands patterned volleys to fireSpread, and drawEffects both draws and advances
 * explosion frames.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable
{

	/**
	 * Set to a fixed marker on entry to each method here, so its value shows which method ran
	 * last.
	 */
	private int debugCode;
	private int gameState;
	private int phase;

	private Image[] playerImages;
	private Random random;

	private boolean musicEnabled;
	private boolean active;
	private int difficulty;
	private int coins;

	/**
	 * Enemy bullet pool of 30 rows: [0],[1] position in tenths of a pixel, [2] active flag (-1
	 * free), [3] image index, [4],[5] velocity, [6] damage.
	 */
	private static int[][] bullets;
	/**
	 * Debris pool of 10 rows, free when [3] is -1; [2] image frame, [6],[7] image size in pixels,
	 * [4],[5] velocity, [8] animation counter.
	 */
	private static int[][] enemies2;
	/**
	 * Player shot pool of 30 rows, free when [2] is -1; [0],[1] position in tenths and [6] damage
	 * dealt to an actor.
	 */
	private static int[][] enemies;
	/**
	 * Actor pool of 15 rows, alive unless [4] is -1; [0],[1] position in tenths, [2] hitbox kind,
	 * [3] hit points, [8],[9] size in pixels, [13] shot speed factor, [15] category, [18] image
	 * index, [19] score value.
	 */
	private static int[][] actors;
	/**
	 * Explosion pool of 20 rows: [0],[1] pixel centre, [2] current frame offset (-1 free), [3]
	 * base image index, [4] last frame offset, [5] delay in frames before drawing starts.
	 */
	private static int[][] effects;
	/**
	 * Its entries are used as insets that shrink the player's hitbox: [0] horizontally, [1] and
	 * [2] at the top and bottom.
	 */
	private static int[] highScores;
	/**
	 * [0],[1] hold the player's pixel position, [2] extra damage for matching effects, [3] hit
	 * points, and [4] a counter capped at bonusCount.
	 */
	private static int[] positions;
	private static int playerWidth;
	private static int playerHeight;
	private static int bombs;
	private static int bonusCount;
	private boolean fireHeld;
	private boolean gameOver;
	private int score;
	private int effectType;
	private int bonusPoints;
	private int offsetX;
	private int offsetY;
	private int chapter;
	private int energy;
	private int currentLane;
	private int armor2;
	private int defenseTimer;
	private int animTick;
	private int killCount;
	private int doorState;
	private int ammoCount;
	private int dropTimer;
	private boolean bombPhase;
	private boolean attacking;
	private boolean hasTarget;
	private boolean continueYes;
	private boolean bonusActive;
	private boolean bossIntro;
	private boolean dying;
	private int bossIntroFrames;
	private int checkpoint;
	private int bonusTicks;
	private int mode;
	private int bossHitCount;
	private boolean busy2;
	private boolean helpOn;
	private int fadeDuration;
	private boolean isDebug;

	/**
	 * gameState value set when the player's hit points drop below zero with no bombs left.
	 */
	private static final int STATE_DEATH = 4;

	/**
	 * Runs three passes in a fixed order: player shots against actors, actor contact against the
	 * player, then enemy bullets against the player. The shared hitbox locals carry over from one
	 * pass to the next.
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
			if (enemies[i][2] != -1)
			{
				for (int j = 0; j < 15; j++)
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
						if (((enemies[i][0] / 10) + 5 >= enemyX / 10 && (enemies[i][0] / 10) <= enemyX / 10)
								|| (((enemies[i][0] / 10) <= enemyX / 10 + enemyWidth
										&& (enemies[i][0] / 10) >= enemyX / 10))
								)
						{
							// The same test vertically, with 12 pixels of slack above the hitbox.
							if (((enemies[i][1]) / 10) + 12 >= enemyY / 10
									&& ((enemies[i][1]) / 10) <= enemyY / 10
									|| (((enemies[i][1]) / 10) <= enemyY / 10 + enemyHeight
											&& (enemies[i][1]) / 10 >= enemyY / 10))
							{

								// Freeing the shot before applying damage, together with the break
								// below, means one shot hurts at most one actor.
								enemies[i][2] = -1;

								if (actors[j][17] != -1)
								{
									// Actors with [17] equal to -1 take no normal shot damage, but
									// the bonus damage below can still reach them.
									actors[j][3] -= enemies[i][6];
								}
								{
									// The active effectType adds positions[2] extra damage only to
									// actors drawn with a matching image, or to category 3 actors
									// whose [17] is 1.
									if (actors[j][18] == 14 && effectType == 17)
									{
										actors[j][3] -= positions[2];
									}
									if (actors[j][18] == 15 && effectType == 16)
									{
										actors[j][3] -= positions[2];
									}

									if (actors[j][15] == 3 && effectType == 18 && actors[j][17] == 1)
									{
										actors[j][3] -= positions[2];
									}
								}

								if (musicEnabled)
									restartMusic();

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
												isDebug = true;
												bossHitCount = 0;

												bossIntro = true;
												checkpoint = bossIntroFrames;
											} else if (difficulty <= 2)
											{
												isDebug = true;
												bossHitCount = 0;

												bossIntro = true;
												checkpoint = bossIntroFrames;
											}
										}

									}

									if (actors[j][15] == 3)
									{
										// The mask & 7 picks a debris frame from 0 to 7, and & 1
										// picks 0 or 1.
										spawnDebris(random.nextInt() & 7, actors[j][0], actors[j][1]);
										spawnDebris(random.nextInt() & 1, actors[j][0], actors[j][1]);
									}

									if (actors[j][15] == 2)
									{
										spawnDebris(random.nextInt() & 1, actors[j][0], actors[j][1]);
									}
									{
										// Chance-based debris; fadeDuration must be non-zero, or
										// the modulo throws ArithmeticException.
										if (actors[j][15] == 1 && (random.nextInt() & (Integer.MAX_VALUE % fadeDuration)) == 1)
										{
											spawnDebris(
													random.nextInt() & 7, actors[j][0] + (actors[j][8] * 5),
													actors[j][1] + (actors[j][9] * 5));
										}
									}

									score += actors[j][19];

									// positions[4] grows by one per kill but never past
									// bonusCount.
									if (positions[4] != bonusCount)
									{
										positions[4]++;
									}

									// Killing a category 3 actor resets the attack state, starts
									// the bomb phase and leaves the actor loop without the usual
									// explosion.
									if (actors[j][15] == 3)
									{
										ammoCount = 0;
										attacking = false;
										hasTarget = false;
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
									explode(enemies[i][0] / 10, enemies[i][1] / 10, 0, 1);
								}
								break;
							}
						}
					}
				}
			}
		}

		// enemies
		for (int i = 0; i < 15; i++)
		{
			// Contact is checked only while the game runs, bonusTicks is at most -1, fire is not
			// held, and the actor is alive with category -1 or 3. The overlap test uses the
			// player's hitbox shrunk by the highScores insets.
			if (!gameOver && bonusTicks <= -1
					&& (actors[i][15] == -1 || actors[i][15] == 3)
					&& actors[i][4] != -1
					&& (((positions[0] + playerWidth - highScores[0]) >= actors[i][0] / 10
							&& (positions[0] + highScores[0]) <= actors[i][0] / 10)
							|| ((positions[0] + highScores[0] <= actors[i][0] / 10 + actors[i][8])
									&& (positions[0] + highScores[0] >= actors[i][0] / 10)))
					&& (((positions[1] + playerHeight - highScores[2]) >= (actors[i][1] / 10)
							&& (positions[1] + highScores[1]) <= (actors[i][1] / 10))
							|| ((positions[1] + highScores[1] <= actors[i][1] / 10 + actors[i][9])
									&& (positions[1] + highScores[1] >= actors[i][1] / 10)))
					&& !fireHeld)
			{

				// A category -1 actor is destroyed on contact and costs 1 hit point; a category 3
				// actor survives and costs 2.
				if (actors[i][15] == -1)
				{
					actors[i][4] = -1;

					positions[3]--; // currentHp
					explode(actors[i][0] / 10, actors[i][1] / 10, 0, 1);
				} else
				{
					positions[3] -= 2;
				}

				if (musicEnabled)
					restartMusic();
				// A survivable hit sets bonusTicks to 10, which keeps this loop from registering
				// contact until bonusTicks is back to -1. It also lowers armor2 (never below 1),
				// energy by 2 while above currentLane, and bonusPoints when helpOn is set.
				if (positions[3] >= 0)
				{
					bonusActive = true;
					if (armor2 > 1)
						armor2--;
					if (energy > currentLane)
						energy -= 2;
					if (helpOn && bonusPoints > 1)
						bonusPoints--;
					bonusTicks = 10;
				}
				// Out of hit points with bombs left, the player explodes and gameOver is set
				// without entering the death state. With no bombs, the game switches to
				// STATE_DEATH with the continue choice preset to yes.
				if (positions[3] < 0 && bombs > 0)
				{
					explode(positions[0], positions[1], 0, 1);
					gameOver = true;
					coins = 0;
				} else if (positions[3] < 0 && bombs <= 0)
				{
					gameState = STATE_DEATH;
					dying = true;
					gameOver = true;
					continueYes = true;
				}
			}
		}

		// bullets
		for (int i = 0; i < 30; i++)
		{
			// Bullet hits are skipped once gameOver is set or while bonusTicks is positive, so
			// this pass resumes at 0, one tick before the contact pass does.
			if (bullets[i][2] != -1 && !gameOver & bonusTicks <= 0)
			{
				// Only image kinds 14 and 15 measure their own size. Other bullets reuse the width
				// and height the locals last held from the first pass, or 0 if no actor was
				// measured.
				if (bullets[i][3] == 14 || bullets[i][3] == 15)
				{
					enemyWidth = playerImages[bullets[i][3]].getWidth();
					enemyHeight = playerImages[bullets[i][3]].getHeight();
				}
				if ((((positions[0] + playerWidth - highScores[0]) >= bullets[i][0] / 10
						&& (positions[0] + highScores[0]) <= bullets[i][0] / 10)
						|| ((positions[0] + highScores[0] <= bullets[i][0] / 10 + enemyWidth)
								&& (positions[0] + highScores[0] >= bullets[i][0] / 10)))
						&& (((positions[1] + playerHeight - highScores[2]) >= bullets[i][1] / 10
								&& (positions[1] + highScores[1]) <= (bullets[i][1] / 10))
								|| ((positions[1] + highScores[1] <= bullets[i][1] / 10 + enemyHeight)
										&& (positions[1] + highScores[1] >= bullets[i][1] / 10))))
				{
					// The bullet is consumed on touch even while fire is held, but damage and its
					// effects apply only when it is not.
					bullets[i][2] = -1;
					if (!fireHeld)
					{
						if (musicEnabled)
							restartMusic();
						positions[3] -= bullets[i][6];
						if (positions[3] >= 0)
						{
							// Bullets with damage below 4 explode where they hit. Stronger ones
							// explode at the player's right hitbox edge, or at the bullet's x when
							// only the left-edge test holds.
							if (bullets[i][6] < 4)
							{
								explode(bullets[i][0] / 10, bullets[i][1] / 10 + 6, 0, 1);
							} else
							{
								if (positions[0] + playerWidth - highScores[0] >= bullets[i][0] / 10)
									explode(positions[0] + playerWidth - highScores[0], positions[1], 0, 1);
								else if (positions[0] + highScores[0] <= bullets[i][0] / 10 + enemyWidth)
									explode(bullets[i][0] / 10, positions[1], 0, 1);
							}
							bonusActive = true;
							bonusTicks = 10;
							if (armor2 > 1)
								armor2--;
							// A bullet costs 1 energy, half of what contact costs.
							if (energy > currentLane)
								energy--;
							if (helpOn && bonusPoints > 1)
								bonusPoints--;
						} else if (positions[3] < 0 && bombs > 0)
						{
							// Game-over handling matches the contact pass, except that the
							// explosion is centred horizontally on the player.
							explode(positions[0] + playerWidth / 2, positions[1], 0, 1);
							gameOver = true;
							coins = 0;
						} else if (positions[3] < 0 && bombs <= 0)
						{
							gameState = STATE_DEATH;
							dying = true;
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
	private void drawEffects(Graphics graphics)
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
		int playerPositionX = (offsetX + playerWidth / 2) * 10;
		int playerPositionY = (offsetY + playerHeight / 2) * 10;

		if (actors[shooter][15] == 3)
		{
			// if the player is above the shooter
			if (playerPositionY < actors[shooter][1])
			{
				bulletStartX = actors[shooter][0] + actors[shooter][8] / 2 * 10;
				bulletStartY = actors[shooter][1];
			} else if (offsetY > (actors[shooter][1] / 20) + actors[shooter][9])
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
				} else if (offsetY > (actors[shooter][1] / 20) + actors[shooter][9])
				{
					bulletStartX = actors[shooter][0] + 160;
					bulletStartY = actors[shooter][1] + actors[shooter][9] * 10 - 100;
				}

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);

				if (playerPositionY < actors[shooter][1])
				{
					bulletStartX = actors[shooter][0] + 450;
					bulletStartY = actors[shooter][1];
				} else if (offsetY > (actors[shooter][1] / 20) + actors[shooter][9])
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
				} else if (offsetY > (actors[shooter][1] / 20) + actors[shooter][9])
				{
					bulletStartX = actors[shooter][0] + 140;
					bulletStartY = actors[shooter][1] + actors[shooter][9] * 10 - 160;
				}

				fireSpread(bulletStartX, bulletStartY, tempWeaponType, shooter);

				if (playerPositionY < actors[shooter][1])
				{
					bulletStartX = actors[shooter][0] + 380;
					bulletStartY = actors[shooter][1];
				} else if (offsetY > (actors[shooter][1] / 20) + actors[shooter][9])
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
			} else if (offsetY > (actors[shooter][1] / 20) + actors[shooter][9])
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

				playerPositionX = (offsetX + playerWidth / 2) * 10;
				playerPositionY = (offsetY + playerHeight / 2) * 10;

				// if the player is above the shooter
				if (playerPositionY < actors[shooter][1])
				{
					// fire position
					bullets[i][0] = actors[shooter][0] + actors[shooter][8] / 2
							* 10;
					bullets[i][1] = actors[shooter][1];
				} else if (offsetY > (actors[shooter][1] / 20)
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

		int playerPositionX = (offsetX + playerWidth / 2) * 10;
		int playerPositionY = (offsetY + playerHeight / 2) * 10;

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
	 * Launches one debris piece from the first free slot of 10; when the pool is full nothing
	 * spawns. baseFrame is used directly as the image index.
	 */
	private void spawnDebris(int baseFrame, int explodeX, int explodeY)
	{
		int i = 0;
		while (i < 10)
		{
			if (enemies2[i][3] == -1)
			{
				// image frame
				enemies2[i][2] = baseFrame + 0;

				enemies2[i][6] = playerImages[enemies2[i][2]].getWidth();
				enemies2[i][7] = playerImages[enemies2[i][2]].getHeight();

				// top-left position, centred on the given point
				enemies2[i][0] = explodeX - enemies2[i][6] * 5;
				enemies2[i][1] = explodeY - enemies2[i][7] * 5;

				// init
				enemies2[i][3] = 1;

				// init animation
				enemies2[i][8] = 0;

				// random left or right
				int xDirection = (random.nextInt() & Integer.MAX_VALUE) % 2;

				// The test is true only when xDirection is 1, which gives a leftward speed. Either
				// way the magnitude is 15 to 24 tenths per step.
				if ((xDirection ^ 1) <= 0)
				{
					enemies2[i][4] = -((random.nextInt() & Integer.MAX_VALUE) % 10 + 15);
				} else
				{
					enemies2[i][4] = (random.nextInt() & Integer.MAX_VALUE) % 10 + 15;
				}

				// random up or down
				int yDirection = (random.nextInt() & Integer.MAX_VALUE) % 2;

				// The same coin flip picks up or down, with the same speed range.
				if ((yDirection ^ 1) <= 0)
				{
					enemies2[i][5] = -((random.nextInt() & Integer.MAX_VALUE) % 10 + 15);
				} else
				{
					enemies2[i][5] = (random.nextInt() & Integer.MAX_VALUE) % 10 + 15;
				}
				break;
			}
			i++;
		}
	}
}
