/*
 * Keeps the settings and one saved game in a single 92-byte record, id 1, of the record store
 * "DarkDB". The constructor opens the store, creating that record with defaults if the store is
 * empty, and copies bytes 0–2 into the canvas's music, sound and speed fields. saveSettings and
 * storeGame fill the shared buffer from the canvas and call writeRecord, which overwrites record
 * 1. restoreGame copies bytes 3–89 back into the canvas only when the saved-game marker is set.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    public RecordStore recordStore;
    public GameCanvas game;
    public byte defaultMusicLevel;
    public byte defaultSoundToggle;
    public byte defaultSpeedLevel;
    /**
     * Layout: 0 music, 1 sound toggle, 2 speed, 3–89 game state, 90 written as 0, 91 saved-game
     * marker.
     */
    public byte[] buffer;

    public RecordStorage(GameCanvas game) {
        defaultMusicLevel = 3;
        defaultSoundToggle = 1;
        defaultSpeedLevel = 1;
        this.game = game;
        // The length 92 must match the length passed to addRecord and setRecord.
        buffer = new byte[92];
        for (int i = 0; i < 92; ++i) {
            buffer[i] = 0;
        }
        openStore();
    }

    /**
     * Zeroing bytes 3–91 also clears the marker at 91, so restoreGame does nothing until the next
     * storeGame.
     */
    public final void resetBuffer() {
        buffer[0] = defaultMusicLevel;
        buffer[1] = defaultSoundToggle;
        buffer[2] = defaultSpeedLevel;
        for (int i = 3; i < 92; ++i) {
            buffer[i] = 0;
        }
    }

    // larger values are kept as five decimal digits, one per byte; byte 91 marks a saved game
    public final void restoreGame() {
        if (buffer[91] == 1) {
            game.storyStage = buffer[3];
            game.storyStep = buffer[4];
            game.currentEra = buffer[5];
            game.currentFloor = buffer[6];
            game.currentRoom = buffer[7];
            // For example, bytes 8–12 holding 0, 1, 2, 0, 7 give 1207.
            game.openedLocks = buffer[8] * 10000 + buffer[9] * 1000 + buffer[10] * 100
                    + buffer[11] * 10 + buffer[12];
            game.progressFlags = buffer[13] * 10000 + buffer[14] * 1000 + buffer[15] * 100
                    + buffer[16] * 10 + buffer[17];
            // The four values fill bytes 18–37, five per value; i = 3 reads 33–37.
            for (int i = 0; i < 4; ++i) {
                game.potionsFound[i] = buffer[i * 5 + 18] * 10000 + buffer[i * 5 + 19] * 1000
                        + buffer[i * 5 + 20] * 100 + buffer[i * 5 + 21] * 10
                        + buffer[i * 5 + 22];
            }
            // Only indices 3, 4, 5 and 12 of entity 9 are kept, one byte each.
            game.entities[9][3] = buffer[38];
            game.entities[9][4] = buffer[39];
            game.entities[9][5] = buffer[40];
            game.entities[9][12] = buffer[41];
            game.keysFound = buffer[42] * 10000 + buffer[43] * 1000 + buffer[44] * 100
                    + buffer[45] * 10 + buffer[46];
            game.itemsFound = buffer[47] * 10000 + buffer[48] * 1000 + buffer[49] * 100
                    + buffer[50] * 10 + buffer[51];
            game.potionCounts[0] = buffer[52];
            game.potionCounts[1] = buffer[53];
            // One loop fills three regions: itemSlots 54–58, storyFlags 59–63 and visitedRooms
            // 64–88, where i = 4 reads 84–88.
            for (int i = 0; i < 5; ++i) {
                game.itemSlots[i] = buffer[i + 54];
                game.storyFlags[i] = buffer[i + 59];
                game.visitedRooms[i] = buffer[i * 5 + 64] * 10000 + buffer[i * 5 + 65] * 1000
                        + buffer[i * 5 + 66] * 100 + buffer[i * 5 + 67] * 10
                        + buffer[i * 5 + 68];
            }
            // Byte 90 is never read back.
            game.switchBits = buffer[89];
        }
    }

    /**
     * The record is written whole, so the settings currently in bytes 0–2 are saved along with the
     * game.
     */
    public final void storeGame() {
        buffer[3] = game.storyStage;
        buffer[4] = game.storyStep;
        buffer[5] = (byte) game.currentEra;
        buffer[6] = (byte) game.currentFloor;
        buffer[7] = (byte) game.currentRoom;
        // Splits the value into five decimal digits; 1207 gives 0, 1, 2, 0, 7 in bytes 8–12.
        buffer[8] = (byte) (game.openedLocks / 10000);
        buffer[9] = (byte) (game.openedLocks % 10000 / 1000);
        buffer[10] = (byte) (game.openedLocks % 10000 % 1000 / 100);
        buffer[11] = (byte) (game.openedLocks % 10000 % 1000 % 100 / 10);
        buffer[12] = (byte) (game.openedLocks % 10000 % 1000 % 100 % 10);
        buffer[13] = (byte) (game.progressFlags / 10000);
        buffer[14] = (byte) (game.progressFlags % 10000 / 1000);
        buffer[15] = (byte) (game.progressFlags % 10000 % 1000 / 100);
        buffer[16] = (byte) (game.progressFlags % 10000 % 1000 % 100 / 10);
        buffer[17] = (byte) (game.progressFlags % 10000 % 1000 % 100 % 10);
        for (int i = 0; i < 4; ++i) {
            buffer[i * 5 + 18] = (byte) (game.potionsFound[i] / 10000);
            buffer[i * 5 + 19] = (byte) (game.potionsFound[i] % 10000 / 1000);
            buffer[i * 5 + 20] = (byte) (game.potionsFound[i] % 10000 % 1000 / 100);
            buffer[i * 5 + 21] = (byte) (game.potionsFound[i] % 10000 % 1000 % 100 / 10);
            buffer[i * 5 + 22] = (byte) (game.potionsFound[i] % 10000 % 1000 % 100 % 10);
        }
        buffer[38] = (byte) game.entities[9][3];
        buffer[39] = (byte) game.entities[9][4];
        buffer[40] = (byte) game.entities[9][5];
        buffer[41] = (byte) game.entities[9][12];
        buffer[42] = (byte) (game.keysFound / 10000);
        buffer[43] = (byte) (game.keysFound % 10000 / 1000);
        buffer[44] = (byte) (game.keysFound % 10000 % 1000 / 100);
        buffer[45] = (byte) (game.keysFound % 10000 % 1000 % 100 / 10);
        buffer[46] = (byte) (game.keysFound % 10000 % 1000 % 100 % 10);
        buffer[47] = (byte) (game.itemsFound / 10000);
        buffer[48] = (byte) (game.itemsFound % 10000 / 1000);
        buffer[49] = (byte) (game.itemsFound % 10000 % 1000 / 100);
        buffer[50] = (byte) (game.itemsFound % 10000 % 1000 % 100 / 10);
        buffer[51] = (byte) (game.itemsFound % 10000 % 1000 % 100 % 10);
        buffer[52] = (byte) game.potionCounts[0];
        buffer[53] = (byte) game.potionCounts[1];
        for (int i = 0; i < 5; ++i) {
            buffer[i + 54] = (byte) game.itemSlots[i];
            buffer[i + 59] = game.storyFlags[i];
            buffer[i * 5 + 64] = (byte) (game.visitedRooms[i] / 10000);
            buffer[i * 5 + 65] = (byte) (game.visitedRooms[i] % 10000 / 1000);
            buffer[i * 5 + 66] = (byte) (game.visitedRooms[i] % 10000 % 1000 / 100);
            buffer[i * 5 + 67] = (byte) (game.visitedRooms[i] % 10000 % 1000 % 100 / 10);
            buffer[i * 5 + 68] = (byte) (game.visitedRooms[i] % 10000 % 1000 % 100 % 10);
        }
        buffer[89] = game.switchBits;
        buffer[90] = 0;
        // Set on every store and cleared by resetBuffer; restoreGame reads only when it is 1.
        buffer[91] = 1;
        writeRecord();
    }

    public final void openStore() {
        // Any exception is swallowed: the canvas settings keep their earlier values, and buffer
        // keeps whatever was last assigned to it.
        try {
            // The true argument creates the store when it does not exist yet.
            recordStore = RecordStore.openRecordStore("DarkDB", true);
            // Next id 1 means the store is empty, so a fresh record is added, giving
            // default settings 3, 1 and 1.
            if (recordStore.getNextRecordID() == 1) {
                resetBuffer();
                recordStore.addRecord(buffer, 0, 92);
                recordStore.closeRecordStore();
            } else {
                // The stored array replaces buffer. Its length is whatever was stored, which is 92
                // when this class wrote it.
                buffer = recordStore.getRecord(1);
                recordStore.closeRecordStore();
            }

            // Runs for both branches, so after a successful open the canvas settings match bytes
            // 0–2.
            game.musicLevel = buffer[0];
            game.soundToggle = buffer[1];
            game.speedLevel = buffer[2];
        } catch (Exception ex) {
        }
    }

    /**
     * Only bytes 0–2 change, but the whole buffer, including any game state in it, is rewritten.
     */
    public final void saveSettings() {
        buffer[0] = game.musicLevel;
        buffer[1] = (byte) game.soundToggle;
        buffer[2] = game.speedLevel;
        writeRecord();
    }

    public final void writeRecord() {
        try {
            recordStore = RecordStore.openRecordStore("DarkDB", true);
            // Assumes record 1 exists from openStore; any failure here is silently ignored.
            recordStore.setRecord(1, buffer, 0, 92);
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
