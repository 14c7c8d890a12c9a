/*
 * Walks the help pages opened by digit 3, first from the title menu and then from the in-game
 * menu, reached through a new game and the left soft key. A shared routine checks that RIGHT steps
 * menuPointer from 0 to 10 and that the pointer wraps both ways. OK then returns to whichever menu
 * opened help.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Eleven help pages, left and right, from the title menu and from the in-game menu. */
public class HelpTest {

    private static final int OK = GameHarness.OK, LEFT = GameHarness.LEFT, RIGHT = GameHarness.RIGHT;

    /**
     * Expects help to open on index 0, and ends on index 9 after wrapping right from 10 to 0 and
     * left from 0 back to 10.
     */
    static void turnPages(GameHarness game) {
        assertEquals("page 1", 0, game.canvas.menuPointer);
        for (int page = 1; page <= 10; page++) {
            game.pressAndStep(RIGHT);
            assertEquals(page, game.canvas.menuPointer);
        }
        game.pressAndStep(RIGHT);
        assertEquals("right after page 11 is page 1", 0, game.canvas.menuPointer);
        game.pressAndStep(LEFT);
        assertEquals("left from page 1 is page 11", 10, game.canvas.menuPointer);
        game.pressAndStep(LEFT);
        assertEquals(9, game.canvas.menuPointer);
    }

    @Test
    public void fromTheTitleMenu() throws Exception {
        GameHarness game = GameHarness.atMenu().pressAndStep('3');
        assertEquals(3, game.canvas.subState);
        turnPages(game);
        game.pressAndStep(OK);
        assertEquals("back on the menu", 1, game.canvas.state);
        assertEquals(0, game.canvas.subState);
    }

    @Test
    public void fromTheInGameMenu() throws Exception {
        // Digit 1 on a fresh device starts the intro, OK skips it, and the two frames build the
        // level.
        GameHarness game = GameHarness.atMenu().pressAndStep('1').press(OK).step(2);
        assertEquals("playing", 21, game.canvas.playState);
        game.pressAndStep(GameHarness.LEFT_SOFT);
        assertEquals("the in-game menu", 5, game.canvas.state);
        game.pressAndStep('3');
        assertEquals(1, game.canvas.state);
        assertEquals(3, game.canvas.subState);
        turnPages(game);
        game.pressAndStep(OK);
        assertEquals("back on the in-game menu", 5, game.canvas.state);
        assertEquals(2, game.canvas.gameMenuPointer);
    }
}
