/*
 * Drives the main menu both ways. Digits 3, 4 and 5, or rows 2 to 4 with OK, open help, settings
 * and about as subStates 3 to 5. Leaving each page sets menuPointer back to that entry's row.
 * Entry 1 on a fresh device goes to the intro, state 7, and entry 6 ends the MIDlet, detected by
 * MicroEmulator no longer knowing it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu's six entries, by arrows and OK or by digits 1-6. */
public class MainMenuTest {

    private static final int OK = GameHarness.OK, UP = GameHarness.UP, DOWN = GameHarness.DOWN;

    @Test
    public void digitsOpenTheEntriesAndEachPageReturnsToItsRow() throws Exception {
        GameHarness game = GameHarness.atMenu();
        GameCanvas canvas = game.canvas;
        game.pressAndStep('3');
        assertEquals("help", 3, canvas.subState);
        game.pressAndStep(OK);
        assertEquals(0, canvas.subState);
        assertEquals(2, canvas.menuPointer);
        game.pressAndStep('4');
        assertEquals("settings", 4, canvas.subState);
        // Settings is closed here by pressing 4 again, and the arrow test below does the same on
        // row 3.
        game.pressAndStep('4');
        assertEquals(0, canvas.subState);
        assertEquals(3, canvas.menuPointer);
        game.pressAndStep('5');
        assertEquals("about", 5, canvas.subState);
        game.pressAndStep(OK);
        assertEquals(0, canvas.subState);
        assertEquals(4, canvas.menuPointer);
        game.pressAndStep('1');
        assertEquals("start: the intro, as there is no save", 7, canvas.state);
        // Quitting is checked on a new launch, as this game has already left the menu for the
        // intro.
        assertTrue("6 quits", GameHarness.atMenu().pressAndStep('6').destroyed());
    }

    @Test
    public void arrowsWrapOverTheSixEntriesAndOkOpensTheOneMarked() throws Exception {
        GameHarness game = GameHarness.atMenu();
        GameCanvas canvas = game.canvas;
        game.pressAndStep(UP);
        assertEquals("up from the first entry goes to the sixth", 5, canvas.menuPointer);
        game.pressAndStep(DOWN);
        assertEquals("down from the sixth goes to the first", 0, canvas.menuPointer);
        int[] pages = {3, 4, 5};
        for (int entry = 2; entry <= 4; entry++) {
            while (canvas.menuPointer != entry) {
                game.pressAndStep(DOWN);
            }
            game.pressAndStep(OK);
            assertEquals("entry " + (entry + 1), pages[entry - 2], canvas.subState);
            game.pressAndStep(entry == 3 ? '4' : OK);
            assertEquals(entry, canvas.menuPointer);
        }
        // From row 4, four presses of UP reach row 0 (4, 3, 2, 1, 0), so OK starts a game.
        game.pressAndStep(UP, UP, UP, UP, OK);
        assertEquals("entry 1 starts a game", 7, canvas.state);
        // UP from row 0 wraps to row 5, the sixth entry, so OK quits.
        game = GameHarness.atMenu().pressAndStep(UP, OK);
        assertTrue("entry 6 quits", game.destroyed());
    }
}
