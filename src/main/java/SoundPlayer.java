/*
 * Plays three tunes (floor, room and game over) from bundled .ott resources, each held in its own
 * Sound field. playSound acts only when the canvas music level is above zero, and only for ids 0,
 * 1 and 3. It stops the earlier sound of that kind, loads a fresh one and plays it once.
 * stopSounds halts whichever sounds are playing and records each one's state as it was before
 * stopping.
 */
import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.io.InputStream;

public final class SoundPlayer {

    public Sound roomSound = null;
    public Sound floorSound = null;
    public Sound gameOverSound = null;
    /**
     * Each of the three states is set only by stopSounds, and only when its sound exists.
     */
    public int floorState;
    public int roomState;
    public int gameOverState;
    public GameCanvas game;

    public SoundPlayer(GameCanvas game) {
        this.game = game;
    }

    public final void stopSounds() {
        if (floorSound != null) {
            floorState = floorSound.getState();
            if (floorState == Sound.SOUND_PLAYING) {
                floorSound.stop();
            }
        }
        if (roomSound != null) {
            roomState = roomSound.getState();
            if (roomState == Sound.SOUND_PLAYING) {
                roomSound.stop();
            }
        }
        if (gameOverSound != null) {
            gameOverState = gameOverSound.getState();
            if (gameOverState == Sound.SOUND_PLAYING) {
                gameOverSound.stop();
            }
        }
    }

    public final void playSound(int id) {
        // With music level 0 nothing is stopped or loaded, so a sound already playing keeps going.
        if (game.musicLevel > 0) {
            if (id == 0) {
                try {
                    if (floorSound != null) {
                        floorSound.stop();
                    }
                    // A new Sound is created on every call and the previous one is dropped.
                    floorSound = loadSound("/sound/floar.ott");
                    // If loadSound returned null, play throws and the catch leaves the field null.
                    floorSound.play(1);
                } catch (Exception ex) {
                }
            }
            if (id == 1) {
                try {
                    if (roomSound != null) {
                        roomSound.stop();
                    }
                    roomSound = loadSound("/sound/room.ott");
                    roomSound.play(1);
                } catch (Exception ex) {
                }
            }
            if (id == 3) {
                try {
                    if (gameOverSound != null) {
                        gameOverSound.stop();
                    }
                    gameOverSound = loadSound("/sound/gameover.ott");
                    gameOverSound.play(1);
                } catch (Exception ex) {
                }
            }
        }
    }

    private Sound loadSound(String path) {
        Sound sound = null;
        // Only the bytes from the single read call, at most 150, reach Sound; the rest of the
        // array stays zero.
        byte[] data = new byte[150];
        try {
            InputStream stream = getClass().getResourceAsStream(path);
            stream.read(data);
            sound = new Sound(data, 1);
            stream.close();
        } catch (IOException ex) {
        }
        // Returns null after an IOException; a missing resource instead throws, which the caller's
        // catch absorbs.
        return sound;
    }
}
