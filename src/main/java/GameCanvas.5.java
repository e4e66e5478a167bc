/*
 * Moves, bounces, fires and draws up to 15 enemies each frame. Each enemy is an int row in the
 * static actors table, with positions and velocities kept in tenths of a pixel on a 128-pixel-wide
 * screen. updateSprites visits every row once and branches on column 15: kind 3 is the boss, kind
 * 2 hovers and bounces, and kinds 1 and -1 follow a scripted path chosen by column 7. The boss
 * runs a state machine spread over shared fields (bombPhase, dropTimer, bossDefeated, mode,
 * charIndex, attacking, hasTarget), and its cruising velocity is parked in gravityX and gravityY
 * so every attack can restore it. Shots go out through fireEnemy, spawnBullets and aimActor, and
 * the boss's end sequence feeds addEffect and finishes by setting gameState to 5.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws through the MIDP Graphics passed in for normal sprites and through directGraphics, the
 * Nokia extension, only for horizontally flipped ones.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

   private int debugCode;
   private int gameState;
   private Image[] enemyImages; private Image[] bossFrames;
   DirectGraphics directGraphics;

   private Random random;
   private boolean active;
   private int difficulty;

   /**
    * Only the row at dataIndex is used here: column 1 is its y in tenths, column 2 is set to and
    * tested for -1 when a boss special attack ends, and column 4 is negated when the mode 7 sweep
    * hits a wall.
    */
   private static int[][] bullets;
   /**
    * Columns as read here: 0/1 x/y in tenths, 2 base frame, 3 compared with counter, 4 -1 when
    * inactive, 5 frame offset, 6 frame limit, 7 path pattern, 8/9 width/height in pixels, 10/11
    * velocity in tenths per frame, 12 animation tick, 13 speed level, 14 flip flag (-1 unflipped),
    * 15 kind, 16 fire timer, 17 entry state (-1 while entering).
    */
   private static int[][] actors;
   private static int playerWidth;
   private static int playerHeight;
   private int offsetX;
   private int offsetY;
   private int dy;
   private int animTick;
   private int fireInterval;
   private int ammoCount;
   private int fireRate;
   private int armor;
   private int counter;
   private int dropTimer;
   private boolean bombPhase;
   private boolean attacking;
   private boolean hasTarget;
   private boolean bossDefeated;
   private boolean dying;
   /**
    * Boss cruising velocity saved before an attack dive or special attack and copied back into
    * columns 10 and 11 when it ends.
    */
   private int gravityX;
   private int gravityY;
   /**
    * Shared by two uses: random explosion jitter of -31..31 pixels during the boss end sequence,
    * and otherwise the boss position in tenths saved with its cruising velocity.
    */
   private int bombOffsetX;
   private int bombOffsetY;
   /**
    * Frames left in the current special attack; the bullets are spawned on the frame it reaches 0
    * and the attack closes once it goes below 0.
    */
   private int charIndex;
   private int mode;
   private int dataIndex;
   /**
    * Shared by all pattern-18 actors, so aiming only happens on frames where it is still 0 or 1.
    */
   private int scrollPos;

   /**
    * Loop bound for the actors table, which must therefore have at least 15 rows.
    */
   private static final int MAX_ACTORS = 15;

   // Per-frame update of the on-screen sprites: movement, bounce, boss attack phases, firing and animation.
   private void updateSprites(Graphics g) {

      debugCode = 15;
      int i = 0;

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
               if (actors[b][10] == 0) {            actors[b][10] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 20 + 20));
               }
               if (actors[b][11] == 0) {            actors[b][11] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 20 + 20));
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
                  int ft = ((random.nextInt() & 0x7fffffff) % 6);
                  addEffect(actors[b][0] / 10 + actors[b][8] / 2 + bombOffsetX, actors[b][1] / 10 + actors[b][9] / 2 + bombOffsetY, ft, 1);
            }
            else if (dropTimer <= -50) {
               bombPhase = false;
               animTick = 0;
               dying = true;
               gameState = 5;
            }

         }

         if (actors[b][4] != -1 && actors[b][15] == 3) {
            // While bossDefeated is true a special attack is running and mode selects it; ordinary
            // movement, firing and animation are skipped for those frames.
            if (bossDefeated){
               // special attack in progress
               switch(mode) {
                  // Mode 7 is a horizontal sweep: vertical speed is forced to 0 and, on the first
                  // wall hit, the bullet's column 4 is flipped, the saved cruising velocity is
                  // restored and the attack ends.
                  case 7:            actors[b][11] = 0;
                     if ((actors[b][0] + actors[b][10]) / 10 < 0 || actors[b][0] / 10 > 128 - actors[b][8]) {               actors[b][10] = -actors[b][10];
                        {
                           bullets[dataIndex][4] = -bullets[dataIndex][4];
                           bossDefeated = false;
                           actors[b][10] = gravityX;
                           actors[b][11] = gravityY;
                           bullets[dataIndex][2] = -1;
                        }
                     }
                     actors[b][0] += actors[b][10];
                     g.drawImage(bossFrames[actors[b][2] + actors[b][6]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                     break;
                  // Mode 8 counts down 10 frames, alternating frames 7 and 8 at an offset of (9,
                  // 16) pixels each frame, fires at 0, then waits until the bullet's y reaches 128
                  // pixels or its column 2 is -1.
                  case 8:            charIndex--;
                     g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                     if (charIndex > 0) {
                        if ((animTick % 2) == 1) {
                           g.drawImage(bossFrames[8], (actors[b][0] + 90) / 10, (actors[b][1] + 160) / 10, Graphics.TOP | Graphics.LEFT);
                        } else {
                           g.drawImage(bossFrames[7], (actors[b][0] + 90) / 10, (actors[b][1] + 160) / 10, Graphics.TOP | Graphics.LEFT);
                        }
                     }
                     if (charIndex == 0) {
                        spawnBullets(b);
                     }
                     if (charIndex < 0) {
                        if (bullets[dataIndex][1] / 10 >= 128 || bullets[dataIndex][2] == -1) {                  bossDefeated = false;
                           actors[b][10] = gravityX;
                           actors[b][11] = gravityY;
                           bullets[dataIndex][2] = -1;
                        }
                     }
                     break;
                  // Mode 9 counts down 20 frames, blinking frame base+1 at (20, 13) pixels on odd
                  // animTick values, fires at 0, and ends on the very next frame.
                  case 9:            charIndex--;
                     if (charIndex > 0) {
                        g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                        if ((animTick % 2) == 1) {
                           g.drawImage(bossFrames[actors[b][2] + 1], actors[b][0] / 10 + 20, actors[b][1] / 10 + 13, Graphics.TOP | Graphics.LEFT);
                        }
                     }
                     if (charIndex == 0) {
                        g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                        spawnBullets(b);
                     }
                     if (charIndex < 0) {
                        bossDefeated = false;
                        actors[b][10] = gravityX;
                        actors[b][11] = gravityY;
                     }
                     break;
                  case 10:
                     charIndex--;
                     g.drawImage(bossFrames[actors[b][2]], actors[b][0] / 10, actors[b][1] / 10, Graphics.TOP | Graphics.LEFT);
                     // Pins the boss to the horizontal centre in tenths, e.g. width 40 gives (128
                     // - 40) * 5 = 440, that is 44 pixels; it fires once the 10-frame countdown
                     // reaches 0.
                     actors[b][0] = (128 - actors[b][8]) * 5;
                     if (charIndex > 0) {
                     }
                     if (charIndex == 0) {
                        spawnBullets(b);
                     }
                     if (charIndex < 0) {
                        bossDefeated = false;
                        actors[b][10] = gravityX;
                        actors[b][11] = gravityY;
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
                     gravityX = actors[b][10];
                     gravityY = actors[b][11];
                     bombOffsetX = actors[b][0];
                     bombOffsetY = actors[b][1];
                  } else {
                     // Entering: the boss moves on its preset velocity until y passes 0, then gets
                     // a random velocity and is marked as active in column 17.
                     if (actors[b][1] > 0) {
                        // The random value is always 20..39 in size, so each loop runs once; the
                        // loop only guards the rule that neither velocity component may be 0.
                        do actors[b][10] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 20 + 20));
                        while (actors[b][10] == 0);
                        do actors[b][11] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 20 + 20));
                        while (actors[b][11] == 0);
                        actors[b][17] = 1;
                        gravityX = actors[b][10];
                        gravityY = actors[b][11];
                        bombOffsetX = actors[b][0];
                        bombOffsetY = actors[b][1];
                     }
                  }
               } else {
                  // Dive in progress, started by aimActor. This compares the player's bottom edge
                  // (tenths) with the saved boss position plus half its height, choosing between a
                  // horizontal pass and a vertical drop.
                  if ((offsetY + playerHeight) * 10 < bombOffsetY + actors[b][9] * 5) {
                     if (actors[b][0] / 10 <= (128 - actors[b][8]) / 2) {
                        hasTarget = true;
                     }
                     if (((actors[b][0] + actors[b][10]) / 10 < 0) || (actors[b][0] / 10 > (128 - actors[b][8]))) {
                        actors[b][10] = -actors[b][10];
                     }
                     if (hasTarget && (actors[b][0] + actors[b][10]) / 10 <= (offsetX + playerWidth) * 10) {
                        attacking = false;
                        actors[b][10] = gravityX;
                        actors[b][11] = gravityY;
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
                        actors[b][10] = gravityX;
                        actors[b][11] = gravityY;
                        hasTarget = false;
                     }
                  }
               }
               // Column 16 counts frames since the last shot; armor is reused as the shot
               // interval, 30 frames normally or 15 once column 3 is no more than counter.
               actors[b][16]++;
               armor = 30;
               // Example: column 3 = 4 and counter = 4 halves the wait, so the boss acts every 15
               // frames instead of 30.
               if (actors[b][3] <= counter) {
                  armor = 15;
               }
               // Moves only once the boss has finished entering and the timer is due; the else
               // branch moves it on all other frames.
               if (actors[b][16] >= armor && actors[b][17] == 1) {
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
                     if (((random.nextInt() & 0x7fffffff) % 3) <= 1) {
                        bossDefeated = true;
                        int gt = 0;
                        switch(difficulty) {
                           case 1:                     mode = 7;
                              charIndex = 1;
                              // Difficulty 1 fires at once, so mode 7 starts with its bullet
                              // already in flight; difficulties 2 and 3 fire when charIndex
                              // reaches 0.
                              spawnBullets(b);                  break;
                           case 2:                     if (((random.nextInt() & 0x7fffffff) % 2) == 0) {                        mode = 8;
                              charIndex = 10;
                           } else {
                              mode = 9;
                              charIndex = 20;
                           }break;
                           case 3:
                              mode = 10;
                              charIndex = 10;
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
                  actors[b][10] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 10 + 20));
               }
               if (actors[b][11] == 0) {
                  actors[b][11] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 10 + 20));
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
                  actors[b][10] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 10 + 20));
                  actors[b][11] = (((random.nextInt() & 0x7fffffff) % 2 == 0 ? 1 : -1) * ((random.nextInt() & 0x7fffffff) % 10 + 20));
                  actors[b][17] = 1;
               }
            }

            actors[b][16]++;
            // Once the timer reaches a third of fireInterval (e.g. 60 gives 20 frames), a shot
            // needs column 5 equal to column 6. Until then the timer keeps counting and the check
            // repeats every frame.
            if (actors[b][16] >= fireInterval / 3 && actors[b][17] == 1) {
               // fire when horizontally close to the player and on the last animation frame
               if ((offsetX - actors[b][0] / 10 < playerWidth / 2 || actors[b][0] / 10 - offsetX < playerWidth / 2) && actors[b][5] == actors[b][6]) {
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

            actors[b][12]++;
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
               actors[b][16] = (random.nextInt() & 0x7fffffff);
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
               // tenths, and the width and height terms shift the offset by half the sprite size.
               case 18:                 if (actors[b][1] / 10 >= 42 && scrollPos <= 1) {
                  scrollPos++;
                  // head towards the player's centre
                  int pdx = (offsetX + playerWidth / 2) * 10;
                  int pdy = (offsetY + playerHeight / 2) * 10;
                  int dx = pdx - actors[b][0] + actors[b][8] * 5;
                  dy = pdy - actors[b][1] + actors[b][9] * 5;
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
}
