/*
 * Checks that the menu's exit entry, reached by one UP that wraps the cursor from the first entry,
 * stops the game thread within 5 s and leaves no GameMIDlet running.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEntryEndsTheLoopAndDestroysTheMidlet() throws Exception {
        GameDriver game = new GameDriver().toMenu();
        Thread loop = (Thread) game.get("gameThread");
        game.press(GameDriver.UP);
        game.press(GameDriver.LEFT_SOFT);
        loop.join(5000);
        assertFalse("the game loop ends", loop.isAlive());
        assertFalse("the MIDlet is destroyed", MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
