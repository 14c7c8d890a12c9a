/*
 * Follows a new game from the main menu. With no save, digit 1 goes straight to the scrolling
 * intro, state 7. OK, or enough frames, moves it to state 8, and the next frames build the level
 * on floor 2, room 47, with the hero at (33, 32). With a save present, digit 1 first shows a
 * prompt, state 17, which only 1 or 2 answer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New game, the overwrite prompt, the intro scroll, the front gate and its opening. */
public class NewGameTest {

    @Test
    public void theIntroScrollsOkSkipsItAndPlayStartsAtTheFrontGateWithTheOpening() throws Exception {
        GameHarness game = GameHarness.atMenu().pressAndStep('1');
        GameCanvas canvas = game.canvas;
        assertEquals("no save, so straight to the intro", 7, canvas.state);
        game.step(8);
        assertTrue("the story scrolls", canvas.stateStep > 0);
        assertEquals(7, canvas.state);
        game.press(GameHarness.OK);
        assertEquals(8, canvas.state);
        game.step(2);
        assertEquals(10, canvas.state);
        assertEquals("the level is built", 21, canvas.playState);
        assertEquals("floor 1F", 2, canvas.currentFloor);
        assertEquals("the front gate", 47, canvas.currentRoom);
        assertEquals(33, canvas.entities[9][3]);
        assertEquals(32, canvas.entities[9][4]);
        // Drawing a null image throws, so a frame that paints means every image it draws is loaded.
        game.step(1);
        assertEquals("the first step runs into the opening", 22, canvas.playState);
        assertEquals(0, game.event());
        // play answers each step of the opening as a player would. It stops once the canvas is
        // back in state 10 with playState 21 or 20, or after 200 rounds.
        game.play(200);
        assertEquals("the first clue", 1, canvas.storyStage);
        game.pressAndStep('#');
        assertEquals("the clue menu paints", 14, canvas.state);
        game.pressAndStep(GameHarness.OK);
        assertEquals(10, canvas.state);
        assertEquals("back to play", 21, canvas.playState);
    }

    @Test
    public void theIntroEndsByItself() throws Exception {
        GameHarness game = GameHarness.atMenu().pressAndStep('1').stepUntil(8, 400);
        // Without a key, reaching state 8 is allowed up to 400 frames, and the scroll counter then
        // reads 93.
        assertEquals(93, game.canvas.stateStep);
    }

    @Test
    public void aSaveIsKeptWith2AndOverwrittenOnlyAfter1() throws Exception {
        GameHarness.newDevice();
        GameHarness.putRecord("DarkDB", GameHarness.savedGame(3, 48, 30, 20, 500));
        GameHarness game = GameHarness.launch().toMenu().pressAndStep('1');
        GameCanvas canvas = game.canvas;
        assertEquals("the prompt", 17, canvas.state);
        game.pressAndStep(GameHarness.OK, '3', GameHarness.LEFT_SOFT);
        assertEquals("only 1 and 2 answer it", 17, canvas.state);
        game.pressAndStep('2');
        assertEquals("2: back to the menu", 1, canvas.state);
        assertEquals(0, canvas.subState);
        // Byte 91 is the saved-game marker set by savedGame, so reading 1 means answer 2 left the
        // record in place.
        assertEquals("the save is kept", 1, GameHarness.record("DarkDB")[91]);
        // The first 1 opens the prompt again from the menu, and the second answers it.
        game.pressAndStep('1', '1');
        assertEquals("1: the intro", 7, canvas.state);
    }
}
