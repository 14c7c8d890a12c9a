/*
 * Checks Continue against a save written straight into the in-memory DarkDB store. The game spends
 * one frame in state 9, then state 10 holds the saved floor, room, hero cell and lock digits. On a
 * fresh device the same key leads to state 7 instead.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Continue loads the saved game; with no save it shows the intro. */
public class ContinueTest {

    @Test
    public void continueLoadsTheSavedGame() throws Exception {
        GameHarness.newDevice();
        GameHarness.putRecord("DarkDB", GameHarness.savedGame(3, 48, 30, 20, 12345));
        GameHarness game = GameHarness.launch().toMenu().pressAndStep('2');
        GameCanvas canvas = game.canvas;
        assertEquals("loading", 9, canvas.state);
        game.step(1);
        assertEquals(10, canvas.state);
        assertEquals("floor 2F", 3, canvas.currentFloor);
        assertEquals("room", 48, canvas.currentRoom);
        assertEquals(30, canvas.entities[9][3]);
        assertEquals(20, canvas.entities[9][4]);
        // 12345 fills all five digit bytes with different values, so a lost or reordered digit
        // would show here.
        assertEquals("opened locks, five digits", 12345, canvas.openedLocks);
        game.step(1);
        assertEquals("the level is built", 21, canvas.playState);
    }

    @Test
    public void withoutASaveContinueShowsTheIntro() throws Exception {
        GameHarness game = GameHarness.atMenu().pressAndStep('2');
        assertEquals(7, game.canvas.state);
    }
}
