/*
 * Checks that digit 5 on the main menu opens the about page, that digit 1, LEFT and DOWN leave it
 * open, and that OK returns to the menu with the pointer on row 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The about page. */
public class AboutTest {

    @Test
    public void aboutOpensFromTheMenuAndOkGoesBack() throws Exception {
        GameHarness game = GameHarness.atMenu().pressAndStep('5');
        assertEquals(5, game.canvas.subState);
        game.pressAndStep('1', GameHarness.LEFT, GameHarness.DOWN);
        assertEquals("only OK leaves it", 5, game.canvas.subState);
        assertEquals(1, game.canvas.state);
        game.pressAndStep(GameHarness.OK);
        assertEquals(0, game.canvas.subState);
        assertEquals("the pointer rests on about", 4, game.canvas.menuPointer);
    }
}
