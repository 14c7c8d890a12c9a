/*
 * Drives the settings screen, opened with key 4 from the menu, through the game harness. RIGHT and
 * LEFT step the selected value with wraparound, and DOWN moves to the speed row. Each change is
 * written at once to the DarkDB record, where the asserts read sound from byte 0 and speed from
 * byte 2. A fresh launch then reads both back. The second test times thirty frames at each end of
 * the speed range.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sound 0-5 and speed 0-2, saved and read back at the next launch; speed sets the frame delay. */
public class SettingsTest {

    private static final int LEFT = GameHarness.LEFT, RIGHT = GameHarness.RIGHT, DOWN = GameHarness.DOWN;

    @Test
    public void soundAndSpeedAreSavedAndReadBackAtTheNextLaunch() throws Exception {
        GameHarness game = GameHarness.atMenu();
        GameCanvas canvas = game.canvas;
        assertEquals("default sound", 3, canvas.musicLevel);
        assertEquals("default speed", 1, canvas.speedLevel);
        // From the default 3, two RIGHT presses reach 5, the top of the sound range.
        game.pressAndStep('4', RIGHT, RIGHT);
        assertEquals(5, canvas.musicLevel);
        assertEquals("saved at once", 5, GameHarness.record("DarkDB")[0]);
        game.pressAndStep(RIGHT);
        assertEquals("5 wraps to 0", 0, canvas.musicLevel);
        game.pressAndStep(LEFT);
        assertEquals("0 wraps to 5", 5, canvas.musicLevel);
        // On the speed row LEFT counts up and RIGHT counts down, so here speed goes from 1 to 2.
        game.pressAndStep(DOWN, LEFT);
        assertEquals(2, canvas.speedLevel);
        game.pressAndStep(LEFT);
        assertEquals("2 wraps to 0", 0, canvas.speedLevel);
        game.pressAndStep(RIGHT);
        assertEquals("0 wraps to 2", 2, canvas.speedLevel);
        assertEquals(2, GameHarness.record("DarkDB")[2]);
        // A new launch over the same record store shows both values were persisted and not only
        // held in the canvas.
        canvas = GameHarness.launch().toMenu().canvas;
        assertEquals("sound read back", 5, canvas.musicLevel);
        assertEquals("speed read back", 2, canvas.speedLevel);
    }

    @Test
    public void speedSetsTheFrameDelay() throws Exception {
        // RIGHT lowers speed from the default 1 to 0.
        GameHarness game = GameHarness.atMenu().pressAndStep('4', DOWN, RIGHT);
        assertEquals(0, game.canvas.speedLevel);
        long fast = millisFor(game, 30);
        game.pressAndStep(LEFT, LEFT);
        assertEquals(2, game.canvas.speedLevel);
        long slow = millisFor(game, 30);
        // Requires speed 2 to take at least 750 ms longer than speed 0 over 30 frames, which is 25
        // ms more per frame.
        assertTrue("30 frames: " + fast + " ms at speed 0, " + slow + " ms at speed 2", slow - fast >= 30 * 25);
    }

    /**
     * Measures the wall-clock time of stepping the given frames, so the result includes the frame
     * delay that the speed sets.
     */
    private static long millisFor(GameHarness game, int frames) {
        long start = System.currentTimeMillis();
        game.step(frames);
        return System.currentTimeMillis() - start;
    }
}
