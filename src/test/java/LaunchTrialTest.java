/*
 * Checks the launch limit kept in the trialOnLaunches record store, and the title screen's gate to
 * the menu. Each harness launch clears the in-run trial flag. So five launches on one fresh device
 * each paint states -2, -1, 0 and 1 and raise the stored count, while later launches set no
 * display and leave the count at 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** Launch under the launch trial. */
public class LaunchTrialTest {

    @Test
    public void launchesWithinTheTrialGoSplashLogoTitleMenuAndTheSixthShowsNothing() throws Exception {
        GameHarness.newDevice();
        for (int launch = 1; launch <= 5; launch++) {
            GameHarness game = GameHarness.launch().step(4);
            assertEquals("launch " + launch, Arrays.asList(-2, -1, 0, 1), game.states);
            // Byte 0 of record 1 holds the count, so after launch 3 it reads 3.
            assertEquals("launches counted", launch, GameHarness.record("trialOnLaunches")[0]);
        }
        for (int launch = 6; launch <= 7; launch++) {
            GameHarness game = GameHarness.launch();
            assertNull("launch " + launch + " sets no display", game.midlet.display);
            assertFalse(game.canvas.isShown());
            assertEquals("the count stays at the limit", 5, GameHarness.record("trialOnLaunches")[0]);
        }
    }

    @Test
    public void onlyOkLeavesTheTitleForTheSixEntryMenu() throws Exception {
        GameHarness.newDevice();
        GameHarness game = GameHarness.launch().step(4);
        game.pressAndStep('1', '6', GameHarness.DOWN, GameHarness.LEFT_SOFT);
        assertEquals(1, game.canvas.state);
        // menuOpened stays 0 through digits, DOWN and the left soft key; only OK sets it to 1.
        assertEquals("still the title picture", 0, game.canvas.menuOpened);
        assertEquals(0, game.canvas.subState);
        game.pressAndStep(GameHarness.OK);
        assertEquals("the six entries", 1, game.canvas.menuOpened);
        assertEquals(0, game.canvas.menuPointer);
    }
}
