/*
 * Plays from two starting points: a new game walked past its opening to the front gate, or a save
 * put in DarkDB and continued. The tests then press keys between frames and read hero entity 9,
 * the view offset, stamina, the states and the SoundPlayer's players. The until helper steps
 * frames until a condition holds, and show puts a Form in front of the canvas to hide it, then
 * brings the canvas back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Walking and the view, mini-map, in-game menu, pause, tunes; and their rules. */
public class PlayTest {

    private static final int OK = GameHarness.OK, UP = GameHarness.UP, LEFT = GameHarness.LEFT, RIGHT = GameHarness.RIGHT,
            DOWN = GameHarness.DOWN, LEFT_SOFT = GameHarness.LEFT_SOFT, RIGHT_SOFT = GameHarness.RIGHT_SOFT;
    private static final int PLAYING = 0, STOPPED = 1;

    /** A new game past its opening at the front gate: the hero walks up after it and is stopped at (33, 30). */
    private static GameHarness atGate() throws Exception {
        // OK skips the intro, three frames build the level and run into the opening, and play
        // answers it. Then at most ten frames bring the hero to row 30, where OK stops him.
        GameHarness game = GameHarness.atMenu().pressAndStep('1').press(OK).step(3).play(200);
        until(game, () -> game.canvas.entities[9][4] == 30, 10);
        return game.press(OK).step(1);
    }

    /**
     * Loads the given record as the saved game on a fresh device and picks Continue. The two
     * frames run the loading and the level build.
     */
    private static GameHarness continueFrom(byte[] save) throws Exception {
        GameHarness.newDevice();
        GameHarness.putRecord("DarkDB", save);
        return GameHarness.launch().toMenu().pressAndStep('2').step(2);
    }

    /**
     * Checks done before each frame, so it steps nothing when done already holds, and fails after
     * the given count.
     */
    private static void until(GameHarness game, BooleanSupplier done, int frames) {
        for (int i = 0; i < frames && !done.getAsBoolean(); i++) {
            game.step(1);
        }
        assertTrue("not within " + frames + " frames", done.getAsBoolean());
    }

    /** From the gate up through the door at (34, 11) into the floor's corridor, room 99. */
    private static void upToTheCorridor(GameHarness game) {
        GameCanvas canvas = game.canvas;
        game.press(UP);
        // Waits for playState 24 and then for 21 again, so currentRoom is read only after the room
        // change has finished.
        until(game, () -> canvas.playState == 24, 60);
        until(game, () -> canvas.playState == 21, 20);
        assertEquals(99, canvas.currentRoom);
    }

    /** Another screen takes the display, as a call does, and the game comes back. */
    private static void show(GameHarness game, boolean shown) throws Exception {
        Display.getDisplay(game.midlet).setCurrent(shown ? game.canvas : new Form(""));
        // isShown is polled every 20 ms, up to 100 times, before the final check.
        for (int i = 0; i < 100 && game.canvas.isShown() != shown; i++) {
            Thread.sleep(20);
        }
        assertEquals(shown, game.canvas.isShown());
    }

    @Test
    public void walkRunStopAndJumpWhileTheViewFollowsTheHero() throws Exception {
        GameHarness game = atGate();
        GameCanvas canvas = game.canvas;
        int[] hero = canvas.entities[9];
        // From column 33 the walls stop LEFT at 32 and RIGHT at 34, each within six frames.
        game.press(LEFT).step(6);
        assertEquals("the wall stops the walk", 32, hero[3]);
        assertEquals(0, hero[2]);
        game.press(RIGHT).step(6);
        assertEquals("and the wall on the right", 34, hero[3]);
        // Eight frames at one tile every two frames take row 30 to 26.
        game.press(UP).step(8);
        assertEquals("a tile every two frames", 26, hero[4]);
        assertEquals(25, canvas.offsetY);
        // Four running frames move four tiles, 26 to 22, at 10 stamina a tile.
        game.press('1').step(4);
        assertEquals("running: a tile a frame", 22, hero[4]);
        assertEquals("for 10 stamina a tile", 460, canvas.stamina);
        assertEquals("the view turns up a screen", 18, canvas.offsetY);
        assertEquals(4, hero[7]);
        game.press(OK).step(2);
        assertEquals("stopped", 0, hero[2]);
        assertEquals(22, hero[4]);
        game.press('3').step(6);
        assertEquals("a jump, two tiles", 20, hero[4]);
        assertEquals(0, hero[2]);
    }

    @Test
    public void theMiniMapWalksTheFloorsRoomsAndGoesBackToPlay() throws Exception {
        byte[] save = GameHarness.savedGame(2, 47, 33, 32, 0);
        System.arraycopy(new byte[] {3, 2, 7, 6, 8}, 0, save, 47, 5); // the map found: itemsFound bit 15
        GameHarness game = continueFrom(save);
        GameCanvas canvas = game.canvas;
        assertTrue("the gate, room 47, is marked visited", (canvas.visitedRooms[2] & 1 << 15) != 0);
        game.pressAndStep('0');
        assertEquals(12, canvas.state);
        // floorLayouts[2][6] gives the room count of floor 2. Pressing RIGHT one more time than
        // that shows the pointer clamps rather than wraps.
        int rooms = canvas.codeTables.floorLayouts[2][6];
        for (int i = 0; i <= rooms; i++) {
            game.pressAndStep(RIGHT);
        }
        assertEquals("the pointer stops on the floor's last room", rooms - 1, canvas.panelPointer);
        game.pressAndStep(LEFT);
        assertEquals(rooms - 2, canvas.panelPointer);
        game.pressAndStep('0').step(1);
        assertEquals(10, canvas.state);
        assertEquals(21, canvas.playState);
        assertEquals("the room tune", PLAYING, canvas.sound.roomSound.getState());
    }

    @Test
    public void theInGameMenuResumesSavesAndLeavesForTheTitle() throws Exception {
        GameHarness game = atGate();
        GameCanvas canvas = game.canvas;
        game.pressAndStep(LEFT_SOFT);
        assertEquals(5, canvas.state);
        game.pressAndStep(OK);
        assertEquals("1. back to the game", 10, canvas.state);
        assertEquals(21, canvas.playState);
        // Opens the menu again and picks its second row, which saves at once: bytes 7 and 39 of
        // the record hold room 47 and row 30.
        game.pressAndStep(LEFT_SOFT, DOWN, OK);
        assertEquals("the save box", 19, canvas.state);
        byte[] saved = GameHarness.record("DarkDB");
        assertEquals(1, saved[91]);
        assertEquals(47, saved[7]);
        assertEquals(30, saved[39]);
        game.pressAndStep(OK);
        assertEquals("OK closes the box", 5, canvas.state);
        game.pressAndStep('5');
        assertEquals("the title menu", 1, canvas.state);
        assertEquals(0, canvas.subState);
        game.pressAndStep('2').step(2);
        assertEquals("continue loads what was saved", 47, canvas.currentRoom);
        assertEquals(30, canvas.entities[9][4]);
    }

    @Test
    public void theRightSoftKeyPausesAndSoDoesHidingTheGame() throws Exception {
        GameHarness game = atGate();
        GameCanvas canvas = game.canvas;
        // The right soft key pauses, and OK, 5 and the left soft key are then ignored.
        game.pressAndStep(RIGHT_SOFT, OK, '5', LEFT_SOFT);
        assertEquals("only the right soft key ends the pause", 13, canvas.state);
        game.pressAndStep(RIGHT_SOFT);
        assertEquals(10, canvas.state);
        assertEquals(21, canvas.playState);
        assertEquals("the room tune again", PLAYING, canvas.sound.roomSound.getState());
        // Hiding the canvas stops the room tune. Showing it again leaves the game paused, state
        // 13, until the right soft key.
        show(game, false);
        assertEquals("hiding stops the tune", STOPPED, canvas.sound.roomSound.getState());
        show(game, true);
        assertEquals(13, canvas.state);
        game.step(2).pressAndStep(RIGHT_SOFT);
        assertEquals(10, canvas.state);
    }

    @Test
    public void floorRoomAndGameOverTunes() throws Exception {
        byte[] save = GameHarness.savedGame(2, 47, 34, 32, 0);
        save[3] = 1; // past the first clue: rooms have their tune
        save[41] = 1; // one hit point left
        GameHarness game = continueFrom(save);
        GameCanvas canvas = game.canvas;
        SoundPlayer sound = canvas.sound;
        assertEquals("room tune", PLAYING, sound.roomSound.getState());
        assertNull(sound.floorSound);
        upToTheCorridor(game);
        assertEquals("floor tune", PLAYING, sound.floorSound.getState());
        // Set directly between frames. With one hit point left, the game reaches state 16 within
        // five frames, and the game-over tune plays one frame later.
        canvas.poisonTimer = 40; // poisoned, as a trap's shot leaves the hero
        game.stepUntil(16, 5).step(1);
        assertEquals("game over tune", PLAYING, sound.gameOverSound.getState());
    }

    @Test
    public void runningNeedsHealth250ToStart() throws Exception {
        GameHarness game = atGate();
        GameCanvas canvas = game.canvas;
        // The hero walks right to the wall and switches running on before going up, so stamina is
        // spent in the corridor.
        game.press(RIGHT).step(6).press('1');
        upToTheCorridor(game);
        game.press(RIGHT);
        until(game, () -> canvas.stamina < 250, 10);
        // Below 250, these two presses leave running off.
        game.press('1', '1');
        assertEquals("off, and too tired to run again", 0, canvas.dashing);
        // Three standing frames, at 4 a frame, are expected to bring stamina back to at least 250.
        game.press(OK).step(3);
        assertTrue("standing gives 4 a frame", canvas.stamina >= 250);
        game.press('1');
        assertEquals(1, canvas.dashing);
    }

    @Test
    public void pauseComesOnlyFromNormalPlay() throws Exception {
        GameHarness game = atGate();
        GameCanvas canvas = game.canvas;
        game.pressAndStep(LEFT_SOFT);
        show(game, false);
        show(game, true);
        assertEquals("the menu stays", 5, canvas.state);
        // Closes the in-game menu with 1, walks left, then walks down until the scripted event at
        // (32, 32) sets playState 22.
        game.pressAndStep('1').press(LEFT).step(3).press(DOWN);
        until(game, () -> canvas.playState == 22, 6); // the butler at (32, 32)
        // During the event, neither the right soft key nor hiding the canvas may pause the game.
        game.pressAndStep(RIGHT_SOFT);
        show(game, false);
        show(game, true);
        game.step(1);
        assertEquals("no pause in a scripted event", 10, canvas.state);
        assertEquals(22, canvas.playState);
    }

    @Test
    public void atSoundLevel0NoTuneStarts() throws Exception {
        GameHarness.newDevice();
        // A settings-only record: savedGame's defaults with byte 0, the sound level, set to 0 and
        // the saved-game marker cleared.
        byte[] settings = GameHarness.savedGame(0, 0, 0, 0, 0);
        settings[0] = 0; // sound level 0
        settings[91] = 0; // and no saved game
        GameHarness.putRecord("DarkDB", settings);
        GameHarness game = GameHarness.launch().toMenu().pressAndStep('1').press(OK).step(3).play(200);
        GameCanvas canvas = game.canvas;
        game.pressAndStep(RIGHT_SOFT, RIGHT_SOFT, LEFT_SOFT, '1');
        assertNull("neither the clue menu, the pause nor the menu started the room tune", canvas.sound.roomSound);
        game.pressAndStep(LEFT_SOFT, '4', '1');
        assertEquals(PLAYING, canvas.sound.roomSound.getState());
        game.pressAndStep(LEFT_SOFT, '4', '4', '4', '4', '4');
        assertEquals("1 up to 5 wraps to 0", 0, canvas.musicLevel);
        // Byte 0 of the stored record follows musicLevel, so DarkDB reads 0 again.
        assertEquals(0, GameHarness.record("DarkDB")[0]);
    }
}
