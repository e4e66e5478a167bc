/*
 * Moves and draws the player sprite on a Nokia full-screen canvas during each paint. paintPlayer
 * steps the position by velocity in the direction given by playerState, clamps it at fixed edges
 * and copies it into the static positions array. It then draws the sprite with a blink, and
 * optionally a looping overlay animation centred on the player.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    private int level;
    private Image[] items;
    private Image[] items4;
    private Image[] extraSprites;
    private Image onCursor;
    private boolean enabled;
    private int blinkState;
    /**
     * Shared across instances: index 0 holds playerX and index 1 holds playerY, rewritten whenever
     * a move or clamp happens.
     */
    private static int[] positions;
    private static int playerWidth;
    private static int playerHeight;
    private boolean cursorVisible;
    private boolean gameOver;
    private int missileCooldownFrame;
    private int playerX;
    private int playerY;
    private int animationFrame;
    private int velocity;
    private int playerState;
    private int stateTimer;
    private int counter;

    private void paintPlayer(Graphics g) {
        level = 14;

        // Draw player sprite with blink effect.
        blinkState ^= 1;
        switch (playerState) {
            case -1:
                // blinkState flips 0,1,0,1 each paint; while stateTimer is zero or more, the
                // sprite draws only when it is 1, so it shows every second paint.
                if (!gameOver && (stateTimer < 0 || blinkState != 0)) {
                    // Anchor 20 is Graphics.TOP|LEFT, so playerX and playerY are the sprite's
                    // top-left corner; state -1 draws without moving.
                    g.drawImage(items4[1 + animationFrame], playerX, playerY, 20);
                }
                break;
            case 0:
                if (playerY <= -5) {
                    playerY = -5;
                    GameCanvas.positions[1] = playerY;
                } else {
                    playerY -= velocity;
                    GameCanvas.positions[1] = playerY;
                }
                if (!gameOver && (stateTimer < 0 || blinkState != 0)) {
                    g.drawImage(items4[1 + animationFrame], playerX, playerY, 20);
                }
                break;
            case 1:
                // Downward movement stops once the sprite's top reaches 128 minus its height.
                if (playerY >= 128 - playerHeight) {
                    playerY = 128 - playerHeight;
                    GameCanvas.positions[1] = playerY;
                } else {
                    playerY += velocity;
                    GameCanvas.positions[1] = playerY;
                }
                if (!gameOver && (stateTimer < 0 || blinkState != 0)) {
                    g.drawImage(items4[1 + animationFrame], playerX, playerY, 20);
                }
                break;
            case 2:
                // With playerWidth 20 the left limit is -10 + 10 = 0.
                if (playerX <= -playerWidth / 2 + 10) {
                    playerX = -playerWidth / 2 + 10;
                    GameCanvas.positions[0] = playerX;
                } else {
                    playerX -= velocity;
                    GameCanvas.positions[0] = playerX;
                }
                if (!gameOver && (stateTimer < 0 || blinkState != 0)) {
                    g.drawImage(items4[3], playerX, playerY, 20);
                }
                break;
            case 3:
                // With playerWidth 20 the right limit is 128 - 10 - 10 = 108.
                if (playerX >= 128 - playerWidth / 2 - 10) {
                    playerX = 128 - playerWidth / 2 - 10;
                    GameCanvas.positions[0] = playerX;
                } else {
                    playerX += velocity;
                    GameCanvas.positions[0] = playerX;
                }
                if (!gameOver && (stateTimer < 0 || blinkState != 0)) {
                    g.drawImage(items4[4], playerX, playerY, 20);
                }
                break;
            default:
                break;
        }

        // Overlay animation centred on the player.
        if (cursorVisible && !gameOver) {
            if (onCursor == null) {
                onCursor = loadImage("/w.png");
            }
            // Anchor 1|2 is HCENTER|VCENTER, centring both images on the player's midpoint.
            g.drawImage(onCursor, playerX + playerWidth / 2, playerY + playerHeight / 2, 1 | 2);
            g.drawImage(items[29 + missileCooldownFrame], playerX + playerWidth / 2, playerY + playerHeight / 2, 1 | 2);
            // Cycles 0, 1, 2, selecting frames items[29] to items[31].
            missileCooldownFrame++;
            if (missileCooldownFrame > 2) {
                missileCooldownFrame = 0;
            }
        } else if (!cursorVisible) {
            // The image is dropped when hidden and reloaded on next show; during game over it
            // stays loaded but undrawn.
            onCursor = null;
        }
    }
}
