/*
 * Plays the game world end to end through the harness. load writes a save record into DarkDB and
 * continues from it. path runs a breadth-first search over the tile map from the hero's cell, and
 * walk turns that path into arrow presses, so that bump and door can reach a cell and push onward.
 * Each test then asserts the story, room, floor, item and state values that the canvas exposes.
 * load must run first in every test, since it sets game and canvas. Movement reads the hero's row
 * entities[9], whose columns 3 and 4 hold its cell.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The world of CodeTables played, each test from a save placed just before it. The hero
 * is walked with the arrow keys along the shortest free path, and events are answered as a
 * player answers them.
 */
public class WorldTest {

    /**
     * Direction d indexes all three arrays alike: 0 left, 1 right, 2 down, 3 up, with y growing
     * downward. path encodes its moves in this numbering, and walk compares the hero's
     * entities[9][5] against it.
     */
    private static final int[] DX = {-1, 1, 0, 0}, DY = {0, 0, 1, -1};
    private static final int[] KEY = {GameHarness.LEFT, GameHarness.RIGHT, GameHarness.DOWN, GameHarness.UP};
    private GameHarness game;
    private GameCanvas canvas;

    /** Continues from a save: floor, room, cell, story stage and step, era, flags and items. */
    private void load(int floor, int room, int x, int y, int stage, int step, int era, int progressFlags, int itemsFound,
            int... items) throws Exception {
        GameHarness.newDevice();
        byte[] d = GameHarness.savedGame(floor, room, x, y, 0);
        d[2] = 0;
        d[3] = (byte) stage;
        d[4] = (byte) step;
        d[5] = (byte) era;
        d[40] = 3;
        // Writes progressFlags as five decimal digits, most significant first, into bytes 13 to
        // 17: 210 becomes 0, 0, 2, 1, 0.
        for (int i = 17, v = progressFlags; i >= 13; i--, v /= 10) {
            d[i] = (byte) (v % 10);
        }
        // The same digit encoding for itemsFound uses bytes 47 to 51; for example, 8 fills byte 51
        // alone.
        for (int i = 51, v = itemsFound; i >= 47; i--, v /= 10) {
            d[i] = (byte) (v % 10);
        }
        // Fills five item slots from byte 54. Slots beyond the given items get 99, the value the
        // asserts expect in unused itemSlots.
        for (int i = 0; i < 5; i++) {
            d[54 + i] = (byte) (i < items.length ? items[i] : 99);
        }
        GameHarness.putRecord("DarkDB", d);
        // Launches, goes to the menu, picks 2 to continue, and lets three frames pass. Play state
        // 21 is required here and is the same state walk demands while moving.
        game = GameHarness.launch().toMenu().pressAndStep('2').step(3);
        canvas = game.canvas;
        assertEquals(21, canvas.playState);
    }

    /**
     * The tile map is row-major, with mapWidth as the row stride.
     */
    private int tile(int x, int y) {
        return GameCanvas.tileMap[x + y * canvas.mapWidth];
    }

    /**
     * A cell is free when its tile is 3 or lower, or, with traps allowed, from 243 to 254. It must
     * also lie outside every zone whose column 5 is nonzero. Unless the current room is 99, it
     * must sit strictly inside the room rectangle, off its wall border.
     */
    private boolean free(int x, int y, boolean traps) {
        int v = tile(x, y);
        if (!(v <= 3 || (traps && v >= 243 && v < 255))) {
            return false;
        }
        for (int[] e : canvas.zones) {
            if (e[5] != 0 && x >= e[0] && x < e[0] + e[2] && y >= e[1] && y < e[1] + e[3]) {
                return false;
            }
        }
        int[] r = canvas.roomLayout;
        return canvas.currentRoom == 99 || (x > r[0] && x < r[0] + r[2] - 1 && y > r[1] && y < r[1] + r[3] - 1);
    }

    /**
     * Breadth-first search from the hero's cell. prev holds each reached cell's predecessor, or -1
     * when unseen, and the start points to itself. The search stops once the target is reached, so
     * the path is a shortest one. If no path avoids traps, it retries with traps allowed and
     * returns null only if that also fails. A target equal to the start gives an empty list.
     */
    private List<Integer> path(int tx, int ty, boolean traps) {
        int w = canvas.mapWidth;
        int[] prev = new int[w * canvas.mapHeight];
        Arrays.fill(prev, -1);
        int s = canvas.entities[9][3] + canvas.entities[9][4] * w, t = tx + ty * w;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(s);
        prev[s] = s;
        while (!queue.isEmpty() && prev[t] < 0) {
            int p = queue.poll();
            for (int d = 0; d < 4; d++) {
                int x = p % w + DX[d], y = p / w + DY[d];
                if (x >= 0 && y >= 0 && x < w && y < canvas.mapHeight && prev[x + y * w] < 0 && free(x, y, traps)) {
                    prev[x + y * w] = p;
                    queue.add(x + y * w);
                }
            }
        }
        if (prev[t] < 0) {
            return traps ? null : path(tx, ty, true);
        }
        LinkedList<Integer> dirs = new LinkedList<>();
        // Follows prev back from the target and turns each step's coordinate delta into a
        // direction index, prepending it so the list runs from start to target.
        for (; t != s; t = prev[t]) {
            int dx = t % w - prev[t] % w, dy = t / w - prev[t] / w;
            dirs.addFirst(dx == -1 ? 0 : dx == 1 ? 1 : dy == 1 ? 2 : 3);
        }
        return dirs;
    }

    /** Walks to a cell: one key press starts each straight run, OK stops it at its end. */
    private void walk(int tx, int ty) {
        // Each try waits up to 20 frames while column 2 is 2 or column 9 is nonzero. It then
        // replans from the current cell and walks only the first straight run. Replanning every
        // try absorbs overshoot and blocked moves; after 300 tries without arrival, the test
        // fails.
        for (int tries = 0; tries < 300; tries++) {
            for (int i = 0; i < 20 && (canvas.entities[9][2] == 2 || canvas.entities[9][9] != 0); i++) {
                game.step(1);
            }
            if (canvas.entities[9][3] == tx && canvas.entities[9][4] == ty) {
                return;
            }
            List<Integer> p = path(tx, ty, false);
            assertTrue("a way to " + tx + "," + ty, p != null);
            // n counts the leading moves that share the first direction. From 5,2 with moves
            // right, right, down, the run ends at 7,2.
            int d = p.get(0), n = 0;
            while (n < p.size() && p.get(n) == d) {
                n++;
            }
            int ex = canvas.entities[9][3] + DX[d] * n, ey = canvas.entities[9][4] + DY[d] * n;
            // A key is pressed unless the hero already faces d with column 2 at 1, the value the
            // loop below treats as moving. A second press follows if column 2 is still not 1.
            if (canvas.entities[9][5] != d || canvas.entities[9][2] != 1) {
                game.press(KEY[d]);
            }
            if (canvas.entities[9][2] != 1) {
                game.press(KEY[d]);
            }
            // Steps until the run's end cell is reached or the hero stops, for at most 200 frames.
            // Leaving play state 21 on the way fails the test.
            for (int i = 0; i < 200 && canvas.entities[9][2] == 1 && (canvas.entities[9][3] != ex || canvas.entities[9][4] != ey); i++) {
                game.step(1);
                assertEquals("walking is not interrupted", 21, canvas.playState);
            }
            if (canvas.entities[9][2] == 1) {
                game.press(GameHarness.OK);
            }
            game.step(1);
        }
        throw new AssertionError("did not reach " + tx + "," + ty);
    }

    /** Walks to a cell, then pushes on toward the next one (a door, stair, zone or furniture). */
    private void bump(int x, int y, int d) {
        // After reaching the cell, one press toward d, or two if the first leaves column 2 off 1,
        // pushes into the neighbour. Up to six frames then pass while play state stays 21 and
        // state stays 10, so a door, stair or event can take over.
        walk(x, y);
        game.press(KEY[d]);
        if (canvas.entities[9][2] != 1) {
            game.press(KEY[d]);
        }
        for (int i = 0; i < 6 && canvas.playState == 21 && canvas.state == 10; i++) {
            game.step(1);
        }
    }

    // A generated maze walls off some sides of a cell: bump from the first side that can be reached.
    private void bumpFromReachable(int[][] sides) {
        // Each side is {x, y, direction}. The first side that path can reach gets the bump; if
        // none is reachable, nothing happens.
        for (int[] a : sides) {
            if (path(a[0], a[1], false) != null) {
                bump(a[0], a[1], a[2]);
                return;
            }
        }
    }

    /** Goes through a door of the current floor or room: to the room, or out of it. */
    private void door(int room) {
        // Lets up to ten frames pass so that play state 21 can return after an earlier scene.
        for (int i = 0; i < 10 && canvas.playState != 21; i++) {
            game.step(1);
        }
        // Door i is used only when its column 4 names the room and its cell still shows tile 10 +
        // i. The hero bumps it from below, above, the right or the left, whichever is reachable
        // first, and the harness then plays on for 300 frames.
        for (int i = 0; i < 20; i++) {
            int[] a = canvas.doors[i];
            if (a[4] == room && tile(a[0], a[1]) == 10 + i) {
                int x = a[0], y = a[1];
                bumpFromReachable(new int[][] {{x, y + 1, 3}, {x, y - 1, 2}, {x + 1, y, 0}, {x - 1, y, 1}});
                game.play(300);
                return;
            }
        }
        throw new AssertionError("no door of room " + room);
    }

    @Test
    public void doorsKeysKeypadAndGears() throws Exception {
        // Room 99 skips the room-rectangle limit in free, so paths may cross the whole floor.
        load(3, 99, 11, 14, 4, 0, 0, 210, 0, 0);
        door(49);
        assertEquals("key 0 opens bedroom(1)", 49, canvas.currentRoom);
        bump(11, 7, 3);
        game.play(100);
        assertEquals("key 1 on the table", 1, canvas.storyStep);
        assertArrayEquals("key 0 used up", new int[] {1, 99, 99, 99, 99}, canvas.itemSlots);
        door(49);
        bump(34, 13, 3);
        game.play(50);
        assertEquals("up to 3F", 4, canvas.currentFloor);
        // Any door whose column 4 is 76 must have 72 in column 5.
        for (int[] a : canvas.doors) {
            assertTrue("the secret room opens only from Lisa's bedroom", a[4] != 76 || a[5] == 72);
        }
        door(72);
        assertEquals("Lisa's bedroom takes key 2", 99, canvas.currentRoom);
        door(74);
        assertEquals("gear door 183", 74, canvas.currentRoom);
        // After the gear door, bit 14 of progressFlags must be set. Bit 9 (512) is checked the
        // same way after the keypad below.
        assertTrue((canvas.progressFlags & 1 << 14) != 0);
        door(74);
        door(77);
        assertEquals("key 1 opens the holy room", 77, canvas.currentRoom);
        bump(41, 18, 3);
        game.play(100);
        assertEquals("key 2 there", 2, canvas.storyStep);
        door(77);
        door(72);
        assertEquals(72, canvas.currentRoom);
        door(76);
        assertEquals("keypad 178, code 0000", 76, canvas.currentRoom);
        assertTrue((canvas.progressFlags & 512) != 0);
        bump(50, 21, 3);
        game.play(300);
        assertEquals("Lisa: stage 5", 5, canvas.storyStage);
        assertArrayEquals("keys 0, 1 and 2 used, only Lisa's key 3 carried", new int[] {3, 99, 99, 99, 99}, canvas.itemSlots);
    }

    @Test
    public void stairsAndTheirStoryGates() throws Exception {
        load(2, 99, 36, 9, 3, 0, 0, 210, 0);
        bump(36, 8, 3);
        game.play(50);
        assertEquals("1F to 2F", 3, canvas.currentFloor);
        bump(34, 15, 2);
        assertEquals("2F is left only after the study", 50, game.event());
        game.play(50);
        // Raising storyStage to 4 by hand lets the same stair bump go down this time, instead of
        // raising event 50.
        canvas.storyStage = 4;
        bump(34, 15, 2);
        game.play(50);
        assertEquals("2F down to 1F", 2, canvas.currentFloor);
    }

    @Test
    public void searchingTheLivingRoomTable() throws Exception {
        load(2, 32, 5, 2, 1, 0, 0, 210, 0);
        bump(6, 2, 3);
        assertEquals("the table opens search screen 197", 197, canvas.currentEvent);
        // One frame, then OK away from any hotspot, then three frames so the reply event can
        // appear.
        game.step(1).press(GameHarness.OK).step(3);
        assertEquals("OK off the hotspot: a remark", 56, canvas.currentEvent);
        game.play(50);
        bump(5, 2, 3);
        game.play(100);
        assertEquals("the notebook in hotspot 3", 2, canvas.storyStage);
        // A second load in the same test replaces both game and canvas.
        load(4, 76, 58, 17, 7, 0, 0, 210, 0);
        bump(58, 17, 3);
        assertEquals("the picture over the seal", 1, canvas.eventState[1]);
        game.pressAndStep('4', '4', '4', '4').press(GameHarness.OK).step(3);
        // The remark is accepted as a range of arguments, 193 to 201, not as one value.
        assertTrue("OK off the seal: a remark", canvas.eventArgument >= 193 && canvas.eventArgument <= 201);
        game.step(20);
        assertEquals("then play again", 21, canvas.playState);
    }

    @Test
    public void pickupsStatusPotionAndAntidote() throws Exception {
        load(1, 17, 22, 10, 6, 0, 0, 210, 0);
        bump(28, 5, 1);
        game.play(50);
        assertEquals("antidote", 1, canvas.potionCounts[1]);
        // The poison timer is set by hand so key 9 has something to cure; it must clear the timer
        // and use up the antidote.
        canvas.poisonTimer = 30;
        game.pressAndStep('9');
        assertEquals(0, canvas.poisonTimer);
        assertEquals(0, canvas.potionCounts[1]);
        door(17);
        door(15);
        bump(17, 5, 1);
        game.play(400);
        assertEquals("potion from the chest", 1, canvas.potionCounts[0]);
        // Hit points in column 12 are lowered to 50 so the potion's effect shows: key 7 raises
        // them to 80.
        canvas.entities[9][12] = 50;
        game.pressAndStep('7');
        assertEquals(80, canvas.entities[9][12]);
        game.pressAndStep('*');
        assertEquals("status window", 11, canvas.state);
    }

    @Test
    public void chestWithTheDial() throws Exception {
        load(4, 65, 4, 10, 5, 1, 0, 210, 0);
        bump(4, 9, 3);
        assertEquals("the dial comes first", 57, canvas.currentEvent);
        game.play(400);
        assertEquals("item 52", 52, canvas.itemSlots[0]);
    }

    @Test
    public void trapsHurtAndKillTheGameOverMenu() throws Exception {
        load(1, 21, 27, 20, 6, 0, 0, 210, 0);
        int hp = canvas.entities[9][12];
        bump(27, 19, 3);
        game.step(10);
        assertTrue("the trap hurts", canvas.entities[9][12] < hp);
        // With 5 hit points, UP is pressed whenever column 2 is 0, driving the hero back onto the
        // trap until state leaves 10 or 60 frames pass.
        canvas.entities[9][12] = 5;
        for (int i = 0; i < 60 && canvas.state == 10; i++) {
            if (canvas.entities[9][2] == 0) {
                game.press(GameHarness.UP);
            }
            game.step(1);
        }
        assertEquals("game over", 16, canvas.state);
        // From game over, key 1 continues from the save. The hero is back in state 10 in room 21,
        // where load placed the save.
        game.step(2).pressAndStep('1').step(3);
        assertEquals("1: continue from the save", 10, canvas.state);
        assertEquals(21, canvas.currentRoom);
    }

    @Test
    public void storyEventClueMenuAndSave() throws Exception {
        load(2, 47, 32, 34, 2, 0, 0, 210, 0);
        bump(32, 33, 3);
        game.play(100);
        assertEquals("the butler's second talk", 3, canvas.storyStage);
        // Byte 3 of the record is where load writes the story stage, so this shows the game saved
        // on its own.
        assertEquals("saved at the clue", 3, GameHarness.record("DarkDB")[3]);
        game.pressAndStep('#');
        assertEquals("clue menu", 14, canvas.state);
    }

    @Test
    public void eventTwentyFiveShowsItsOwnLoreCard() throws Exception {
        load(1, 27, 63, 7, 6, 0, 0, 210, 0);
        bump(63, 5, 3);
        game.play(1);
        assertEquals("the table's search screen in room 27", 25, game.event());
        final List<String> shown = new ArrayList<>();
        // The drawing surface is replaced by a Graphics that records only drawn strings. The text
        // from runEvent can then be compared with lore texts 88 to 91.
        canvas.graphics = new Graphics() {
            public void setColor(int rgb) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawRect(int x, int y, int width, int height) {
            }

            public void drawImage(Image image, int x, int y, int anchor) {
            }

            public void drawString(String text, int x, int y, int anchor) {
                shown.add(text);
            }
        };
        canvas.runEvent();
        assertEquals("card 22, not event 27's card 25", Arrays.asList(GameText.loreTexts).subList(88, 92), shown);
    }

    @Test
    public void formulaTimeMachineAndClock() throws Exception {
        load(4, 68, 34, 8, 5, 1, 0, 210, 0, 50, 51, 52, 3);
        bump(34, 7, 3);
        game.step(2);
        // Each pick presses RIGHT until the cursor's second coordinate equals the wanted value,
        // then confirms with OK. The five picks form the formula that must yield item 53.
        int[] picks = {0, 2, 1, 0, 2};
        for (int want : picks) {
            while (canvas.puzzleCursor[1] != want) {
                game.press(GameHarness.RIGHT);
            }
            game.press(GameHarness.OK).step(1);
        }
        game.play(50);
        assertEquals("(1 + 2) x 3 = 9 gives the time matter", 53, canvas.itemSlots[0]);
        assertEquals(2, canvas.storyStep);
        bump(29, 10, 3);
        game.play(100);
        assertEquals("the past", 1, canvas.currentEra);
        door(68);
        door(67);
        bump(22, 6, 3);
        game.step(1).press(GameHarness.OK).step(3);
        assertEquals("the count's clock", 64, canvas.currentEvent);
    }

    @Test
    public void takingAStoneBackWithStone62StartsTheRitual() throws Exception {
        // The save passes progressFlags 1, and afterwards bit 0 of progressFlags must be clear.
        load(0, 99, 26, 15, 8, 1, 0, 1, 0, 59, 60, 62);
        bump(26, 14, 3);
        assertEquals("socket 224 holds stone 58", 224, game.event());
        game.play(400);
        assertEquals("the stone is taken back", 0, canvas.progressFlags & 1);
        assertArrayEquals("the four stones become stone 61", new int[] {61, 99, 99, 99, 99}, canvas.itemSlots);
    }

    @Test
    public void theFireMazeAndTheChaosCave() throws Exception {
        // itemsFound is 8, and stones 58 to 60 sit in slots 0 to 2. The fire maze must add 62 in
        // slot 3.
        load(0, 10, 51, 9, 8, 1, 0, 210, 8, 58, 59, 60);
        bump(51, 8, 3);
        game.play(50);
        game.step(2);
        assertEquals("fire maze", 9, canvas.currentFloor);
        // The goal cell 50,52 is approached from above, the left or the right, whichever the
        // generated maze leaves reachable.
        bumpFromReachable(new int[][] {{50, 51, 2}, {49, 52, 1}, {51, 52, 0}});
        game.play(400);
        assertEquals(62, canvas.itemSlots[3]);
        bump(49, 52, 2);
        game.play(50);
        game.step(3);
        assertEquals("out at B2, room 10", 10, canvas.currentRoom);
        assertEquals(2, canvas.storyStep);
        load(2, 35, 21, 5, 3, 0, 0, 210, 0);
        canvas.storyFlags[4] = 1;
        bump(21, 4, 3);
        game.play(50);
        game.step(3);
        assertEquals("chaos cave", 6, canvas.currentFloor);
        bumpFromReachable(new int[][] {{38, 38, 2}, {37, 39, 1}, {39, 39, 0}});
        game.play(400);
        game.step(3);
        assertEquals("back in room 35, through the dial", 35, canvas.currentRoom);
        // Bit 15 (0x8000) of itemsFound is the one asserted for the map.
        assertTrue("with the map", (canvas.itemsFound & 0x8000) != 0);
    }

    @Test
    public void bossFightEndingAndTitle() throws Exception {
        load(0, 12, 68, 11, 8, 2, 0, 904, 0, 56);
        bump(68, 11, 3);
        game.play(3000);
        assertEquals("the ending", 18, canvas.state);
        // The ending is state 18. OK on every fifth frame pages through it until state 0 returns,
        // within 300 frames.
        for (int i = 0; i < 300 && canvas.state == 18; i++) {
            game.step(1);
            if (i % 5 == 4) {
                game.press(GameHarness.OK);
            }
        }
        assertEquals("back to the title", 0, canvas.state);
    }
}
