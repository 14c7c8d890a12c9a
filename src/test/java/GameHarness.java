import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the MIDlet DarkRebirth in MicroEmulator's headless device, set up as
 * org.microemu.app.Headless sets it up, with the record stores in memory.
 *
 * The device paints only the frames a test asks for: before each further frame its event thread
 * waits at the frame boundary, so between two calls the game stands still, and a key pressed
 * through the canvas lands between two frames, as on the phone.
 */
public final class GameHarness {

    public static final int OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static Common emulator;
    private static GameHarness current;

    public final DarkRebirth midlet;
    public final GameCanvas canvas;
    /** The canvas state at the start of each frame painted, in order. */
    public final List<Integer> states = new ArrayList<>();
    private int allowed;

    private static final EmulatorContext CONTEXT = new EmulatorContext() {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent() {
            public void repaintRequest(int x, int y, int width, int height) {
                GameHarness game = current;
                if (game == null || !game.canvas.isShown()) {
                    return;
                }
                synchronized (GameHarness.class) {
                    while (game == current && game.states.size() >= game.allowed) {
                        try {
                            GameHarness.class.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (game != current) {
                        return;
                    }
                }
                int state = game.canvas.state;
                super.repaintRequest(x, y, width, height);
                synchronized (GameHarness.class) {
                    game.states.add(state);
                    GameHarness.class.notifyAll();
                }
            }
        };
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return displayComponent;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            return false;
        }
    };

    private GameHarness(DarkRebirth midlet) {
        this.midlet = midlet;
        this.canvas = midlet.game;
    }

    private static synchronized Common emulator() {
        if (emulator == null) {
            emulator = new Common(CONTEXT);
            emulator.setRecordStoreManager(new MemoryRecordStoreManager());
            List<String> params = new ArrayList<>(Arrays.asList("--logCallLocation", "false", "--appclassloader", "system", "DarkRebirth"));
            DeviceEntry device = new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false);
            emulator.initParams(params, device, J2SEDevice.class);
        }
        return emulator;
    }

    /** A phone fresh from the shop: no record stores, so no save, default settings, no launches used. */
    public static void newDevice() {
        emulator().setRecordStoreManager(new MemoryRecordStoreManager());
    }

    /**
     * Starts the MIDlet as a new run of the program, behind the trial check: the flag that skips
     * the check within one run is cleared first, as a restart of the phone clears it. The device
     * then waits before the first frame.
     */
    public static GameHarness launch() throws Exception {
        Field checked = DarkRebirth.class.getDeclaredField("isTrialStarted");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
        synchronized (GameHarness.class) {
            current = null;
            GameHarness.class.notifyAll();
        }
        emulator().initMIDlet(true);
        GameHarness game = new GameHarness((DarkRebirth) MIDletBridge.getCurrentMIDlet());
        current = game;
        return game;
    }

    /** Launches on a new device and goes through splash, logo and title to the six-entry menu. */
    public static GameHarness atMenu() throws Exception {
        newDevice();
        return launch().toMenu();
    }

    /** Paints the four launch frames (splash, logo, title, menu) and opens the menu with OK. */
    public GameHarness toMenu() {
        step(4);
        return press(OK).step(1);
    }

    /** Lets the device paint n more frames and waits until it has; the game then stands still. */
    public GameHarness step(int n) {
        long end = System.currentTimeMillis() + 10000 + 100L * n;
        synchronized (GameHarness.class) {
            allowed = states.size() + n;
            GameHarness.class.notifyAll();
            while (states.size() < allowed) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("frame " + allowed + " never came; frames painted, by state: " + states);
                }
                try {
                    GameHarness.class.wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return this;
    }

    /** Steps frames until the canvas is in the given state, at most max frames. */
    public GameHarness stepUntil(int state, int max) {
        for (int i = 0; i < max && canvas.state != state; i++) {
            step(1);
        }
        if (canvas.state != state) {
            throw new AssertionError("state " + canvas.state + " after " + max + " frames, not " + state);
        }
        return this;
    }

    /** Presses keys on the canvas, each between two frames, as the device delivers them. */
    public GameHarness press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
        return this;
    }

    /** Presses each key and lets one frame follow it. */
    public GameHarness pressAndStep(int... keys) {
        for (int key : keys) {
            press(key).step(1);
        }
        return this;
    }

    /** The running event: a zone's action id, or the event id itself. */
    public int event() {
        return canvas.currentEvent >= 0 && canvas.currentEvent < 5 ? canvas.zones[canvas.currentEvent][4] : canvas.currentEvent;
    }

    /** Answers the running event as a player does, until play goes on. */
    public GameHarness play(int max) {
        for (int i = 0; i < max; i++) {
            if (canvas.state == 14) {
                press(OK).step(1);
                continue;
            }
            if (canvas.state != 10 || canvas.playState == 21 || canvas.playState == 20) {
                break;
            }
            int eventId = event(), eventStep = canvas.eventState[0];
            if (canvas.playState == 24 || eventId == 33 || (eventId >= 224 && eventId <= 227 && canvas.eventState[1] != 0)
                    || ((eventId == 177 || eventId == 178) && eventStep == 0) || (eventId == 57 && eventStep != 2)
                    || ((eventId == 23 || eventId == 34 || eventId == 37) && (eventStep == 1 || eventStep == 2 || eventStep == 4 || eventStep == 5))
                    || (eventId == 36 && eventStep == 0)) {
                step(1);
            } else if ((eventId == 0 && eventStep == 13) || (canvas.currentEvent >= 192 && canvas.currentEvent <= 201)) {
                point(canvas.eventState[1]);
                step(1).press(OK).step(1);
            } else if (eventId == 57 && eventStep == 2) {
                press(canvas.puzzleValues[canvas.puzzleCursor[2]] < 0 ? LEFT : RIGHT);
            } else if ((eventId == 177 || eventId == 178) && eventStep == 1) {
                for (int k = 0; k < 5; k++) {
                    int cell = k == 4 ? 11 : canvas.puzzleValues[k] == 0 ? 10 : canvas.puzzleValues[k] - 1;
                    while (canvas.puzzleCursor[0] != cell) {
                        press(RIGHT);
                    }
                    press(OK);
                }
                step(1);
            } else if ((eventId == 23 || eventId == 34 || eventId == 37) && eventStep == 3) {
                int want = canvas.puzzleValues[canvas.puzzleCursor[2]];
                while (canvas.puzzleCursor[0] != want) {
                    press(canvas.puzzleCursor[0] / 3 != want / 3 ? DOWN : RIGHT);
                }
                while (canvas.stateStep <= 2) {
                    step(1);
                }
                press(OK).step(4);
            } else {
                step(1);
                if (canvas.playState == 22 && canvas.state == 10) {
                    press(OK).step(1);
                }
            }
        }
        return this;
    }

    /** Moves the search pointer into the hotspot of the zone. */
    private void point(int zone) {
        for (int k = 0; zone >= 0 && zone < 5 && k < 8; k++) {
            int[] e = canvas.zones[zone];
            int key = canvas.cursorPos[0] < e[6] ? RIGHT : canvas.cursorPos[0] > e[7] ? LEFT
                    : canvas.cursorPos[1] < e[8] ? DOWN : canvas.cursorPos[1] > e[9] ? UP : 0;
            if (key == 0) {
                return;
            }
            press(key).step(1);
        }
    }

    /** The MIDlet has left: MicroEmulator no longer knows it. */
    public boolean destroyed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** Record 1 of a record store on the device, or null when there is none. */
    public static byte[] record(String store) throws Exception {
        RecordStore records;
        try {
            records = emulator().getRecordStoreManager().openRecordStore(store, false);
        } catch (Exception noStore) {
            return null;
        }
        try {
            return records.getNumRecords() == 0 ? null : records.getRecord(1);
        } finally {
            records.closeRecordStore();
        }
    }

    /**
     * A "DarkDB" record as RecordStorage.storeGame leaves it: default settings 3, 1, 1, then the
     * floor (currentFloor), room (currentRoom), hero cell, hit points 100, the opened locks as five
     * decimal digits, and the saved-game marker in byte 91.
     */
    public static byte[] savedGame(int floor, int room, int x, int y, int openedLocks) {
        byte[] data = new byte[92];
        data[0] = 3;
        data[1] = 1;
        data[2] = 1;
        data[6] = (byte) floor;
        data[7] = (byte) room;
        for (int i = 12; i >= 8; i--, openedLocks /= 10) {
            data[i] = (byte) (openedLocks % 10);
        }
        data[38] = (byte) x;
        data[39] = (byte) y;
        data[41] = 100;
        data[91] = 1;
        return data;
    }

    /** Writes record 1 of a record store on the device. */
    public static void putRecord(String store, byte[] data) throws Exception {
        RecordStore records = emulator().getRecordStoreManager().openRecordStore(store, true);
        if (records.getNumRecords() == 0) {
            records.addRecord(data, 0, data.length);
        } else {
            records.setRecord(1, data, 0, data.length);
        }
        records.closeRecordStore();
    }
}
