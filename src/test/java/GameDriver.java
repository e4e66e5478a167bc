import java.lang.reflect.Field;

import com.nokia.mid.sound.Sound;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Starts GameMIDlet in MicroEmulator's headless launcher and drives it through its keys, the way
 * the phone hands them to the canvas; fields are read or set by reflection.
 */
public class GameDriver {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    final GameCanvas canvas;

    GameDriver() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        Object midlet = null;
        for (int i = 0; i < 100 && midlet == null; i++) {
            midlet = MIDletBridge.getCurrentMIDlet();
            Thread.sleep(50);
        }
        canvas = (GameCanvas) field(GameMIDlet.class, "screen").get(midlet);
    }

    /** From the start through the publisher screen, the title and the story to the main menu. */
    GameDriver toMenu() throws Exception {
        waitFor("gameState", 9);
        press(FIRE);
        waitFor("gameState", 7);
        press(LEFT_SOFT, 2);
        waitFor("gameState", 6);
        return this;
    }

    /** From the main menu through character select and the loading screen into stage 1. */
    GameDriver toStage(int downs) throws Exception {
        press(LEFT_SOFT);
        waitFor("gameState", 2);
        press(DOWN, downs);
        press(LEFT_SOFT);
        waitFor("gameState", 3);
        return this;
    }

    /** Puts a sound in the field that counts how often the game plays it. */
    CountingSound countPlays(String name) throws Exception {
        CountingSound sound = new CountingSound();
        set(name, sound);
        return sound;
    }

    static class CountingSound extends Sound {
        int plays;

        CountingSound() {
            super(500, 200);
        }

        public void play(int loop) {
            plays++;
            super.play(loop);
        }
    }

    /** Holds a key down for a while, as a player steering does. */
    void hold(int key, int millis) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        Thread.sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        Thread.sleep(100);
    }

    /** The colour on the phone's screen at x, y. */
    int screen(int x, int y) {
        int[] rgb = new int[1];
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    int[] playerStats() throws Exception {
        return (int[]) get("playerStats");
    }

    /** Puts an enemy bullet of power 1 on the player, in tenths of a pixel like the game's. */
    void shootPlayer() throws Exception {
        putBullet(14, (playerStats()[0] + 12) * 10, (playerStats()[1] + 6) * 10, 1);
    }

    /** Puts a still enemy bullet of the kind and power in the first row, at x, y in tenths. */
    int[] putBullet(int kind, int x, int y, int power) throws Exception {
        int[] bullet = ((int[][]) get("bullets"))[0];
        bullet[0] = x;
        bullet[1] = y;
        bullet[3] = kind;
        bullet[4] = 0;
        bullet[5] = 0;
        bullet[6] = power;
        bullet[2] = 1;
        return bullet;
    }

    /** Drops an item of the kind on the player and waits until it is picked up. */
    void giveItem(int kind) throws Exception {
        int[] item = ((int[][]) get("items"))[0];
        item[0] = (playerStats()[0] + 8) * 10;
        item[1] = (playerStats()[1] + 5) * 10;
        item[2] = kind;
        item[4] = 1;
        item[5] = 1;
        item[6] = 8;
        item[7] = 8;
        item[8] = 0;
        item[3] = 1;
        for (int i = 0; i < 100 && item[3] != -1; i++) {
            Thread.sleep(20);
        }
        if (item[3] != -1) {
            throw new AssertionError("item " + kind + " is not picked up");
        }
    }

    /** Presses a key until the game has taken it, then releases it and waits for that frame to end. */
    void press(int key) throws Exception {
        waitFor("inputCooldown", 0);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        // The game reads a held key once a frame and reloads inputCooldown when it takes it.
        for (int i = 0; i < 200 && getInt("inputCooldown") == 0; i++) {
            Thread.sleep(5);
        }
        int taken = getInt("inputCooldown");
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        // The key's branch may still be loading; the frame counts inputCooldown down after it.
        for (int i = 0; i < 200 && taken != 0 && getInt("inputCooldown") == taken; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(100);
    }

    void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Waits until the field holds the value, at most 10 s. */
    void waitFor(String name, Object value) throws Exception {
        for (int i = 0; i < 200 && !value.equals(get(name)); i++) {
            Thread.sleep(50);
        }
        if (!value.equals(get(name))) {
            throw new AssertionError(name + " stays " + get(name) + ", not " + value);
        }
    }

    Object get(String name) throws Exception {
        return field(GameCanvas.class, name).get(canvas);
    }

    int getInt(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(GameCanvas.class, name).set(canvas, value);
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
