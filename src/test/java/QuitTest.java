/*
 * Starts the game at its menu, checks the MIDlet is still live, then presses key 6 and expects it
 * destroyed.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Quit from the menu. */
public class QuitTest {

    @Test
    public void sixEndsTheMidlet() throws Exception {
        GameHarness game = GameHarness.atMenu();
        assertFalse(game.destroyed());
        game.pressAndStep('6');
        assertTrue(game.destroyed());
    }
}
