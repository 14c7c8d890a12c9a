import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameText 
{

    
    /**
     * centerX holds half the screenWidth (the horizontal centre) and centerY half the screenHeight (the vertical
     * centre); on a 176x208 screen that is centerX 88, centerY 104.
     */
    public GameCanvas (DarkRebirth midlet) 
    {
        thread = new Thread(this);
        sound = new SoundPlayer(this);
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        random = new Random();
        storage = new RecordStorage(this);
        images = new ImageBank();
        images.loadLogoImages();
        images.loadPlayerImages();
        images.loadTitleImages();
        codeTables = new CodeTables();
        // run() sleeps before its first repaint, and each paint() queues the next run() through
        // callSerially.
        thread.start();
        calendar = Calendar.getInstance();
        // State -2 shows the splash, which moves to -1 (logo) and then 0 (title), one frame each.
        state = -2;
    }

    // One frame: repaints once; paint() schedules the next frame through callSerially.
    public final void run() 
    {
        try {
            // Frame delay grows 20 ms per speed step: speedLevel 0, 1 and 2 give 30, 50 and 70 ms.
            Thread.sleep(speedLevel * 20 + 30);
            Thread.yield();
        } catch (Exception exception) {
        }
        repaint(0, 0, screenWidth, screenHeight);
        tick++;
        blinkPhase = tick % 2;
        // Wrapping to 10 keeps tick positive, so tick % 2 and the pointer jitter in drawMenu
        // stay 0 or 1.
        if (tick > 30000) {
            tick = 10;
        }
    }

    

    public final void showNotify() 
    {
        // When the game screen (state 10) comes back with playState 21, it is sent to the pause
        // screen (state 13).
        shownAgain = 1;
        if (state == 10 && playState == 21) {
            state = 13;
            return;
        }
        if (state == 10 && playState == 22) {
            playState = 22;
            return;
        }
    }

    public final void paint(final Graphics graphics) 
    {
        this.graphics = graphics;

        // Font.getFont(0, 0, 8) is FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL.
        graphics.setFont(Font.getFont((byte) (64 - 64), (byte) (64 - 64), (byte) (48 - 40)));
        // States with no case here (2, 4, 15) draw nothing, but the next frame is still queued
        // below.
        switch (state) 
        {
            case -2:
                drawSplash();
                break;

            case -1:
                drawLogo();
                break;

            case 0:
                showTitle();
                break;

            case 1:
                drawMenu();
                break;

            case 3:
                drawHelpPage();
                break;

            case 5:
                drawGameMenu();
                break;

            case 6:
                drawAboutPage();
                break;

            case 7:
                drawIntroScroll();
                break;

            case 8:
                resetGame();
                break;

            case 9:
                loadGame();
                break;

            case 10:
                updatePlayState();
                break;

            case 11:
                drawStatusPanel();
                break;
                
            case 12:
                drawMiniMap();
                break;

            case 13:
                paintPause();
                break;

            case 14:
                drawClueMenu(storyStage);
                break;
            case 16:
                drawGameOver();
                break;

            case 17:
                drawOverwritePrompt();
                break;

            case 18:
                runEnding();
                break;

            case 19:
                drawSaveBox();
                break;

        }
        
        // This keeps the frame loop going. Without it run() is never called again and nothing
        // repaints after this frame.
        midlet.display.callSerially(this);
    }

    public final void drawSplash() {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 20 is TOP|LEFT, so the 115x87 image sits centred on the screen.
        graphics.drawImage(images.monternetTopImage, (screenWidth - 115) / 2, (screenHeight - 87) / 2, 20);
        // The splash is drawn for exactly one frame.
        state = -1;
    }

    public final void drawLogo() {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(images.monternetBottomImage, 0, 0, 20);
        // Centres the 108-pixel-wide image horizontally and puts its top 106 px above the bottom
        // edge.
        graphics.drawImage(images.mfunLogoImage, (screenWidth - 108) / 2, screenHeight - 106, 20);
        try {
            // This sleeps inside paint, so the logo stays on screen for two seconds before the
            // title.
            Thread.sleep(2000);
        } catch (Exception exception) {
        }
        
        state = 0;
    }

    public final void hideNotify() {
        sound.stopSounds();
    }

    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                handleStartKey(keyCode);
                return;

            case 1:
                handleMenuKey(keyCode);
                return;
            case 5:
                handleGameMenuKey(keyCode);
                return;
            case 7:
                handleIntroKey(keyCode);
                return;
            case 10:
                handleKey(keyCode);
                return;
            case 11:
                handleStatusKey(keyCode);
                return;
            case 12:
                handleMapKey(keyCode);
                return;
            case 13:
                handlePauseKey(keyCode);
                break;

            case 14:
                handleClueKey(keyCode);
                return;

            case 16:
                handleGameOverKey(keyCode);
                return;
            case 17:
                handleOverwriteKey(keyCode);
                return;
            case 18:
                handleEndingKey(keyCode);
                return;
            case 19:
                handleSaveBoxKey(keyCode);
                return;
        }
    }

    public final void saveSettings() {
        storage.saveSettings();
    }

    public final void showTitle() 
    {
        // Releases the splash and logo images on the first title frame, before any menu drawing.
        if (stateStep == 0) {
            images.releaseLogoImages();
            stateStep++;
        }
        try {
            Thread.sleep(2000);
        } catch (Exception exception) {
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        subState = 0;
        state = 1;
        // stateStep goes back to 0 because state is now 1, so this method does not run again
        // until state is set to 0 again.
        stateStep = 0;
        tick = 0;
        if (firstTitle) {
             firstTitle = false;
        }
    }

    public final void handleStartKey(int key) {
        // -5 is the select key; any other key is ignored on the title.
        if (key == -5) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            subState = 0;
            state = 1;
            stateStep = 0;
            tick = 0;
        }
    }

    public final void drawMapLoading() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        // Anchor 17 is TOP|HCENTER, centring the text on the screen.
        graphics.drawString("\u5730\u56fe\u88c5\u8f7d\u4e2d...", centerX, centerY, 17);//"\u5730\u56fe\u88c5\u8f7d\u4e2d..." == "Map Loading" + "..."
    }

    /**
     * menuOpened 0 is the splash-style title; menuOpened 1 dispatches on sel, where 0 is the
     * six-item menu and 1 to 6 are the chosen entries.
     */
    public final void drawMenu() 
    {
        if (menuOpened == 0) {
            drawBackground();
            graphics.drawImage(images.titleFrames[3], centerX, centerY - 45, 17);
            graphics.drawImage(images.titleFrames[4], centerX, centerY - 15, 17);
            row = 0;
            // screenHeight / 60 + 1 rows cover a partial last tile; screenHeight 208 gives 4 rows, at y 0, 60,
            // 120 and 180.
            while (row < screenHeight / 60 + 1) {
                index = 0;
                while (index < 4) {
                    // The side columns sit at centerX - 74 on the left and centerX + 47 on the right.
                    graphics.drawImage(images.titleFrames[2], centerX - 60 - 27 + 13, row * 60, 20);
                    graphics.drawImage(images.titleFrames[2], centerX + 60 - 13, row * 60, 20);
                    index++;
                }
                row++;
            }
            graphics.drawImage(images.titleFrames[0], centerX, centerY + 18, 17);
            graphics.drawImage(images.titleFrames[1], centerX, centerY + 41, 17);
            graphics.drawImage(images.easyImage, centerX, screenHeight - 20, 17);
            return;
        } else if (menuOpened == 1) {
            switch (subState) {
                case 0:
                    String[] items = {"1. \u5f00\u59cb", "2. \u7ee7\u7eed", "3. \u5e2e\u52a9", "4. \u8bbe\u5b9a", "5. \u5173\u4e8e", "6. \u7ed3\u675f"};
                    drawBackground();
                    graphics.setColor(0);
                    graphics.fillRect(centerX - 45, centerY - 55, 90, 110);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(centerX - 45, centerY - 55, 90, 110);
                    graphics.drawImage(images.titleFrames[0], centerX, centerY - 66, 17);
                    graphics.drawImage(images.titleFrames[1], centerX, centerY + 45, 17);
                    // Pointer rows are 14 px apart, matching the item rows below. tick % 2 * 3
                    // shifts the pointer 3 px on alternate frames.
                    graphics.drawImage(images.pointerImage, centerX - 43 + tick % 2 * 3, centerY - 40 + menuPointer * 14, 20);
                    for (int index = 0; index < items.length; index++) {
                        graphics.drawString(items[index], centerX - 23, centerY - 41 + index * 14, 20);
                    }
                    break;

                case 1:
                    stateStep = 0;
                    drawBackground();
                    firstFrame = true;
                    // Byte 91 of the record buffer decides the route. When it is 1, starting goes
                    // through the two-choice dialog (state 17); otherwise it goes straight to state
                    // 7.
                    if (storage.buffer[91] == 1) {
                        state = 17;
                    } else {
                        state = 7;
                    }
                    break;
                case 2:
                    stateStep = 0;
                    // With byte 91 equal to 1, continuing loads the saved game (state 9); otherwise
                    // it falls back to state 7.
                    if (storage.buffer[91] == 1) {
                        state = 9;
                    } else {
                        state = 7;
                    }
                    break;
                case 3:
                    stateStep = 0;
                    // helpFromGame 0 means help was opened from the title menu, over the plain
                    // background. helpFromGame 1 means it was opened from the in-game menu, over
                    // drawGameMenu().
                    if (helpFromGame == 0) {
                        drawBackground();
                        drawHelpPage();
                        break;
                    } else if (helpFromGame == 1) {
                        drawGameMenu();
                        drawHelpPage();
                        break;
                    }
                    break;
                case 4:
                    drawBackground();
                    graphics.setColor(0);
                    graphics.fillRect(centerX - 55, centerY - 60, 110, 120);
                    graphics.setColor(255, 0, 0);
                    // The red bar follows pointer in 20 px steps: row 0 sound, 1 speed, 2 main
                    // menu.
                    graphics.fillRect(centerX - 43, centerY - 16 + menuPointer * 20, 90, 2);
                    graphics.setColor(0, 128, 255);
                    graphics.drawString(" - \u73af\u5883\u8bbe\u5b9a - ", centerX, centerY - 55, 17);
                    graphics.setColor(255, 255, 255);
                    graphics.drawLine(centerX - 55, centerY - 40, centerX + 55, centerY - 40);
                    graphics.drawRect(centerX - 55, centerY - 60, 110, 120);
                    graphics.drawString("1.\u58f0\u97f3", centerX - 45, centerY - 30, 20);
                    graphics.drawString("2.\u901f\u5ea6", centerX - 45, centerY - 10, 20);
                    graphics.drawString("3.\u4e3b\u83dc\u5355", centerX - 45, centerY + 10, 20);
                    // Row 2 only returns to the menu, so it gets no left/right arrows.
                    if (menuPointer != 2) {
                        graphics.drawImage(images.arrowLeftImage, centerX + 11, centerY - 29 + menuPointer * 20, 20);
                        graphics.drawImage(images.arrowRightImage, centerX + 47, centerY - 29 + menuPointer * 20, 20);
                    }
                    if (menuPointer == 0) {
                        graphics.setColor(255, 0, 0);
                    } else {
                        graphics.setColor(255, 255, 255);
                    }
                    if (musicLevel != 0) {
                        graphics.setColor(255, 0, 0);
                        index = 0;
                        // Draws musicLevel + 1 rising bars, each 2 px taller than the last. musicLevel 3
                        // gives heights 0, 2, 4 and 6, so the first bar is empty.
                        while (index < musicLevel + 1) {
                            graphics.fillRect(centerX + 20 + index * 3, centerY - 20 - index * 2, 2, index * 2);
                            index++;
                        }
                    } else {
                        graphics.drawString("\u5173", centerX + 20, centerY - 30, 20);// "\u5173" == "Off"
                    }
                    if (menuPointer == 1) {
                        graphics.setColor(255, 0, 0);
                    } else {
                        graphics.setColor(255, 255, 255);
                    }
                    switch (speedLevel) {
                        case 0:
                            graphics.drawString("\u5feb", centerX + 20, centerY - 10, 20);
                            break;
                        case 1:
                            graphics.drawString("\u666e\u901a", centerX + 20, centerY - 10, 20);
                            break;
                        case 2:
                            graphics.drawString("\u6162", centerX + 20, centerY - 10, 20);
                            break;
                    }
                    break;
                case 5:
                    drawBackground();
                    drawAboutPage();
                    break;
                case 6:
                    quitGame();
                    break;
            }
        }
    }

    public final void handleMenuKey(final int key) {
        switch (subState) {
            case 0:
                // In menuOpened 0, only select leaves the title for the menu.
                if (key == -5 && menuOpened == 0) {
                    menuOpened = 1;
                    break;
                }
                if (menuOpened == 1) {
                    switch (key) {
                        case -5:
                            switch (menuPointer) {
                                case 0:
                                    subState = 1;
                                    break;
                                case 1:
                                    // Draws with the Graphics kept from the last paint before the
                                    // load starts.
                                    drawMapLoading();
                                    subState = 2;
                                    break;
                                case 2:
                                    firstFrame = true;
                                    helpFromGame = 0;
                                    subState = 3;
                                    break;
                                case 3:
                                    // Arrow images are loaded only while the settings page is open
                                    // and are released by both exits from it.
                                    images.loadArrowImages();
                                    subState = 4;
                                    break;
                                case 4:
                                    firstFrame = true;
                                    subState = 5;
                                    break;
                                case 5:
                                    subState = 6;
                                    break;
                            }
                            // Leaving the menu always resets pointer, so each sub-page starts on
                            // its first row.
                            menuPointer = 0;
                            break;
                        case -2:
                            // Down (-2) and up (-1) wrap around the six entries, 0 to 5.
                            menuPointer++;
                            if (menuPointer > 5) {
                                menuPointer = 0;
                            }
                            break;
                        case -1:
                            menuPointer--;
                            if (menuPointer < 0) {
                                menuPointer = 5;
                            }
                            break;
                        // Digit keys 1 to 6 jump straight to an entry, with the same side effects
                        // as selecting it.
                        case KEY_NUM1:
                            menuPointer = 0;
                            subState = 1;
                            break;
                        case KEY_NUM2:
                            drawMapLoading();
                            menuPointer = 0;
                            subState = 2;
                            break;
                        case KEY_NUM3:
                            menuPointer = 0;
                            helpFromGame = 0;
                            firstFrame = true;
                            subState = 3;
                            break;
                        case KEY_NUM4:
                            images.loadArrowImages();
                            menuPointer = 0;
                            subState = 4;
                            break;
                        case KEY_NUM5:
                            menuPointer = 0;
                            firstFrame = true;
                            subState = 5;
                            break;
                        case KEY_NUM6:
                            menuPointer = 0;
                            subState = 6;
                            break;
                    }
                    break;
                }
                break;
            case 3:
                switch (key) {
                    case -5:
                        if (helpFromGame == 0) {
                            // Returning to the title menu puts the pointer back on the help entry
                            // (row 2).
                            menuPointer = 2;
                            subState = 0;
                            break;
                        }
                        if (helpFromGame == 1) {
                            // Returning from in-game help reloads the images needed for the game
                            // menu before switching to state 5.
                            gameMenuPointer = 2;
                            images.loadStairImages();
                            images.loadMapImages(currentFloor, currentEra);
                            menuPointer = 2;
                            stateStep = 0;
                            overlay = 0;
                            state = 5;
                            images.loadJuinImages();
                        }
                        break;
                    
                    case -4:
                        // Right (-4) and left (-3) page through help pages 0 to 10, wrapping at
                        // both ends.
                        menuPointer++;
                        if (menuPointer > 10) {
                            menuPointer = 0;
                        }
                        break;
                    case -3:
                        menuPointer--;
                        if (menuPointer < 0) {
                            menuPointer = 10;
                        }
                        break;
                }
                break;
            case 4:
                switch (key) {
                    case -5:
                        switch (menuPointer) {
                            case 0:
                                // Sound level cycles 0 to 5 and wraps to 0. saveSettings() stores
                                // it through storage.saveSettings().
                                musicLevel++;
                                if (musicLevel > 5) {
                                    musicLevel = 0x0;
                                }
                                saveSettings();
                                break;

                            case 1:
                                // Select and right lower speed and left raises it, wrapping within
                                // 0 to 2. Each change is saved at once.
                                speedLevel--;
                                if (speedLevel < 0) {
                                    speedLevel = 2;
                                }
                                storage.saveSettings();
                                break;

                            case 2:
                                // Back on the main menu, the pointer rests on the settings entry
                                // (row 3).
                                menuPointer = 3;
                                subState = 0;
                                images.releaseArrowImages();
                                break;
                        }
                        break;
                    case -4:
                        switch (menuPointer) {
                            case 0:
                                musicLevel++;
                                if (musicLevel > 5) {
                                    musicLevel = 0x0;
                                }
                                saveSettings();
                                break;
                            case 1:
                                speedLevel--;
                                if (speedLevel < 0) {
                                    speedLevel = 2;
                                }
                                storage.saveSettings();
                                break;
                        }
                        break;
                    case -3:
                        switch (menuPointer) {
                            case 0:
                                musicLevel--;
                                if (musicLevel < 0) {
                                    musicLevel = 5;
                                }
                                saveSettings();
                                break;

                            case 1:
                                speedLevel++;
                                if (speedLevel > 2) {
                                    speedLevel = 0;
                                }
                                storage.saveSettings();
                                break;
                        }
                        break;
                    case -2:
                        menuPointer++;
                        if (menuPointer > 2) {
                            menuPointer = 0;
                        }
                        break;
                    case -1:
                        menuPointer--;
                        if (menuPointer < 0) {
                            menuPointer = 2;
                        }
                        break;
                    case KEY_NUM1:
                        musicLevel++;
                        if (musicLevel > 5) {
                            musicLevel = 0x0;
                        }
                        menuPointer = 0;
                        saveSettings();
                        break;

                    case KEY_NUM2:
                        // Toggles soundToggle between 0 and 1. It is saved either way; pointer
                        // moves to row 1 only when it becomes 0.
                        soundToggle = (1 - soundToggle);
                        if (soundToggle != 1) {
                            menuPointer = 1;
                            storage.saveSettings();
                            break;
                        }
                        storage.saveSettings();
                        break;

                    case KEY_NUM3:
                        speedLevel--;
                        if (speedLevel < 0) {
                            speedLevel = 2;
                        }
                        menuPointer = 2;
                        storage.saveSettings();
                        break;
                    case KEY_NUM4:
                        menuPointer = 3;
                        subState = 0;
                        images.releaseArrowImages();
                        break;
                }
                break;
            case 5: {
                if (key == -5) {
                    // Back on the main menu, the pointer rests on the about entry (row 4).
                    menuPointer = 4;
                    subState = 0;
                    System.gc();
                    break;
                }
                break;
            }
        }
    }

    public final void drawOverwritePrompt() {
        drawBackground();
        if (firstFrame) {
            firstFrame = false;
        }
        graphics.setColor(0);
        graphics.fillRect(centerX - 50, centerY - 46, 100, 97);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(centerX - 50, centerY - 46, 100, 97);
        for (int index = 0; index < 4; index++) {
            // The fourth prompt is drawn 10 px lower than the 17 px spacing would place it,
            // leaving a gap above it.
            if (index == 3) {
                graphics.drawString(GameText.overwritePromptLines[index], centerX, centerY - 20 + index * 17, 17);
            } else {
                graphics.drawString(GameText.overwritePromptLines[index], centerX, centerY - 30 + index * 17, 17);
            }
        }
    }

    public final void handleOverwriteKey(final int key) {
        // Only 1 and 2 act here; every other key is ignored while the dialog is shown.
        switch (key) {
            case KEY_NUM1:
                stateStep = 0;
                firstFrame = true;
                state = 7;
                System.gc();
                break;
            case KEY_NUM2:
                stateStep = 0;
                state = 1;
                subState = 0;
                System.gc();
                break;
        }
    }

    public DarkRebirth midlet;
    public Thread thread;
    public boolean firstTitle = true;
    public Graphics graphics = null;
    public RecordStorage storage = null;
    public ImageBank images;
    public CodeTables codeTables;
    public Random random;
    public Calendar calendar;
    public SoundPlayer sound;
    public String code = "00000000000";
    public int resumeRequested;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int tick;
    public int blinkPhase;
    public byte stateStep;
    public byte shownAgain = 0;
    /**
     * Current screen state. paint() and keyPressed() both dispatch on it, from -2 (splash) up to
     * 19.
     */
    public byte state;
    public byte subState;
    public byte helpFromGame;
    public byte overlay = 3;
    public int saveBoxClosed;
    public int hideSavedNotice;
    public int index;
    public int row;
    public int col;
    public int depth;
    public int result;
    public int eventArgument;
    public int cellType;
    /**
     * Row highlighted on the current menu page. Each page wraps it within its own range.
     */
    public byte menuPointer;
    public byte menuOpened;
    public byte gameMenuPointer;
    /**
     * Sound level, 0 to 5.
     */
    public byte musicLevel;
    public int soundToggle;
    /**
     * Speed setting, 0 to 2. It adds 20 ms per step to the frame delay in run().
     */
    public byte speedLevel;
    public int[] placedTiles = new int[15];
    public int placedTileCount;
    public static final String[] floorNames = {"\u5730\u4e0b2\u5c42","\u5730\u4e0b1\u5c42",
                                               "1\u5c42","2\u5c42","3\u5c42"};//"\u5730\u4e0b2\u5c42" == "basement level 2"
    public int[] clockTime = new int[2];
    public byte panelPointer;
    public byte playState;
    public int[] recordFields = new int[8];
    public int currentEra;
    public int currentFloor;
    public int currentRoom;
    public int currentDoor;
    public int currentEvent;
    public int mapWidth;
    public int mapHeight;
    public int offsetX;
    public int offsetY;
    public int corridorFloorStyle;
    public int corridorWallStyle;
    public int[] corridorWallMarkers = new int[4];
    public int[] roomLayout = new int[10];
    public int[][] doors = new int[20][6];
    public int[][] stairs = new int[3][5];
    public int[][] zones = new int[5][10];
    public int openedLocks;
    public int progressFlags;
    public byte switchBits;
    public int[] potionsFound = new int[4];
    public byte storyStage;
    public byte storyStep;
    public byte[] storyFlags = new byte[5];
    public int[] visitedRooms = new int[5];
    public int[] cursorPos = new int[2];
    public int[] eventState = new int[3];
    public byte[] puzzleCursor = new byte[3];
    public int[] puzzleValues = new int[10];
    public int originX;
    public int originY;
    public int tileValue;
    public int scratchX;
    public int scratchY;
    public int[] bounds = new int[3];
    public byte viewMode;
    public int[] mapView = new int[3];
    public int drawX;
    public int drawY;
    public int[][] entities = new int[10][15];
    public int[][] swingTraps = new int[3][4];
    public int[] itemSlots = new int[5];
    public int keysFound;
    public int itemsFound;
    public int[] potionCounts = new int[3];
    public byte poisonTimer;
    public byte dashing;
    public byte walkFrame;
    public int stamina;
    public int[] entityOrder = new int[10];
    public byte[] mazeChoices = new byte[6];
    public byte[] mazeRowSteps = new byte[4];
    public byte[] mazeColSteps = new byte[4];
    public int[] mazeState = new int[8];
    public byte[][] mazeCells = new byte[13][13];

    public static final byte[][] hotspotOffsets;

    static {
        // In every row the first value is below the second and the third below the fourth.
        hotspotOffsets = (new byte[][] {
                {
                        -10, 10, -15, -5
                }, {
                        -10, 10, -5, 5
                }, {
                        -10, 10, 5, 15
                }, {
                        -10, 10, -20, -5
                }, {
                        5, 20, -5, 5
                }, {
                        -6, 6, -25, -12
                }, {
                        -6, 6, -10, 5
                }, {
                        -7, 7, -20, -10
                }, {
                        -7, 7, -9, 1
                }, {
                        -10, 5, -20, 0
                }, {
                        -10, 10, -20, 10
                }
        });
    }

    /**
     * Static, so one array of 3000 entries is shared by every GameCanvas.
     */
    public static final int[] tileMap = new int[3000];

    /**
     * Holds 15 names, the same count as placedTiles.
     */
    public static final String[] itemNames = {"\u68d2\u69cc","\u5b9d\u77f3","\u50ac\u5316\u5242",
                                           "\u65f6\u95f4\u7269\u8d28","\u624b\u5957","\u7532\u8863","\u7075\u9b42\u4e4b\u5251",
                                           "\u89e3\u9664\u5c01\u9501\u5492\u6587\u4e66","\u7eff\u77ff\u77f3","\u6c34\u6676",
                                           "\u84dd\u77ff\u77f3","\u86c7\u5b9d\u77f3","\u86c7\u5b9d\u77f3\u7ec4\u5408\u4e66",
                                           "\u6062\u590d\u5242","\u89e3\u6bd2\u5242"};

    public static final String[] roomNames = 
    {"B201\u53f7","B202\u53f7","B203\u53f7","B204\u53f7","B205\u53f7",
     "B206\u53f7","B207\u53f7","B208\u53f7","B209\u53f7","B210\u53f7","B211\u53f7",
     "\u9ed1\u6697\u795e\u6bbf\u7684\u5165\u53e3","\u9ed1\u6697\u795e\u6bbf","B212\u53f7","B213\u53f7",
     "B101\u53f7","B102\u53f7","B103\u53f7","B104\u53f7","B105\u53f7","B106\u53f7",
     "B107\u53f7","B108\u53f7","B109\u53f7","B110\u53f7","B111\u53f7","B112\u53f7","B113\u53f7",
     "B114\u53f7","\u7075\u9b42\u4e4b\u623f\u95f4","B116\u53f7","B117\u53f7",
     "1\u5c42\u5c45\u5ba4","1\u5c42\u5c45\u5ba4","\u7a7a\u623f\u95f4",
     "\u7a7a\u623f\u95f4","\u5bb6\u52a1\u5ba4","1\u5c42\u4f11\u606f\u5ba4",
     "\u4f2f\u7235\u7684\u5bb6\u52a1\u5ba4","1\u5c42\u4ed3\u5e93","1\u5c42\u4ed3\u5e93","\u5bb6\u52a1\u5ba4","\u4f11\u606f\u5ba4","\u5bb6\u52a1\u5ba4(1)","\u5bb6\u52a1\u5ba4(2)",
     "1\u5c42\u4f11\u606f\u5ba4","1\u5c42\u4f11\u606f\u5ba4","\u6b63\u95e8",
     "2\u5c42\u4e66\u623f","\u5bdd\u5ba4(1)","\u52c7\u58eb\u7684\u5bdd\u5ba4",
     "\u5bdd\u5ba4(2)","\u52c7\u58eb\u7684\u623f\u95f4","\u5bdd\u5ba4(3)",
     "2\u5c42\u4e66\u623f","\u7ba1\u5bb6\u5bdd\u5ba4","\u5bdd\u5ba4(4)","\u5bdd\u5ba4(5)","\u5bdd\u5ba4(6)","\u5bdd\u5ba4(7)",
     "\u957f\u7684\u5bdd\u5ba4","2\u5c42\u4ed3\u5e93","\u7ba1\u5bb6\u7684\u4e66\u623f","2\u5c42\u5c45\u5ba4","2\u5c42\u5c45\u5ba4","\u4f2f\u7235\u7684\u5bdd\u5ba4","\u7814\u7a76\u5ba4\u5165\u53e3",
     "\u4f2f\u7235\u7684\u4e66\u623f","\u4f2f\u7235\u7684\u7814\u7a76\u5ba4","3\u5c42\u4ed3\u5e93(1)",
     "3\u5c42\u4ed3\u5e93(2)","\u4e3d\u6c99\u7684\u4e66\u623f",
     "\u4e3d\u6c99\u7684\u5bdd\u5ba4","\u5bdd\u5ba4(9)","3\u5c42\u5c45\u5ba4","\u5bdd\u5ba4(10)","\u79d8\u5bc6\u623f\u95f4","\u795e\u5723\u7684\u623f\u95f4"};

    public boolean firstFrame = true;


    public final void drawHelpPage() {
        if (firstFrame) {
            firstFrame = false;
        }

        graphics.setColor(0);
        graphics.fillRect(0, centerY - 55, screenWidth, 115);
        graphics.setColor(0, 128, 255);
        // menuPointer selects the page, 0..10, and the header shows it as 1..11. Any other value
        // draws only the frame and the footer image.
        graphics.drawString(" 游戏方法 (" + Integer.toString(menuPointer + 1) + "/11)", centerX, centerY - 50, 17);

        // The arrows blink because they are drawn on even frames only. Anchor 17 is TOP|HCENTER,
        // 20 is TOP|LEFT and 24 is TOP|RIGHT.
        if (blinkPhase % 2 == 0) {
            graphics.drawString("<", centerX - 57, centerY - 50, 20);
            graphics.drawString(">", centerX + 57, centerY - 50, 24);
        }

        graphics.setColor(255, 255, 255);
        graphics.drawRect(0, centerY - 55, screenWidth - 1, 115);
        graphics.drawLine(0, centerY - 35, screenWidth, centerY - 35);

        // Each page shows a contiguous slice of helpTexts, using indices 0..45 in all, at 15 px
        // line spacing unless noted.
        switch (menuPointer) {
            case 0:
                for (int i = 0; i < 5; i++) {
                    graphics.drawString(GameText.helpTexts[i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
            case 1:
                for (int i = 0; i < 4; i++) {
                    graphics.drawString(GameText.helpTexts[5 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
            case 2:
                for (int i = 0; i < 5; i++) {
                    graphics.drawString(GameText.helpTexts[9 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
            case 3:
                for (int i = 0; i < 4; i++) {
                    graphics.drawString(GameText.helpTexts[14 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
            case 4:
                graphics.setColor(255, 255, 255);
                graphics.drawRect(centerX - 51, centerY - 31, 13, 13);
                graphics.drawRect(centerX - 51, centerY - 16, 13, 13);
                graphics.drawImage(this.images.runFrames[0], (centerX - 45) - 2, (centerY - 25) - 4, 20);
                graphics.drawImage(this.images.runFrames[1], (centerX - 45) - 2, (centerY - 10) - 4, 20);

                for (int i = 0; i < 2; i++) {
                    graphics.drawString(GameText.helpTexts[18 + i], centerX - 30, (centerY - 30) + (i * 15), 20);
                }
                for (int i = 0; i < 3; i++) {
                    graphics.drawString(GameText.helpTexts[20 + i], centerX - 50, (centerY + 2) + (i * 15), 20);
                }
                break;
            case 5:
                graphics.drawImage(this.images.itemImages[12], (centerX - 45) - 5, centerY - 25, 20);
                graphics.drawImage(this.images.itemImages[13], (centerX - 45) - 5, centerY + 10, 20);

                // This draws two rows 35 px apart. Texts 23 and 25 go beside the first image, and
                // texts 24 and 26 beside the second.
                for (int i = 0; i < 2; i++) {
                    graphics.drawString(GameText.helpTexts[23 + i], centerX - 35, (centerY - 30) + (i * 35), 20);
                    graphics.drawString(GameText.helpTexts[25 + i], centerX - 35, (centerY - 16) + (i * 35), 20);
                }
                break;
            case 6:
                graphics.drawImage(this.images.keyImage, (centerX - 52), (centerY - 32), 20);
                graphics.drawImage(this.images.lockItemImage, (centerX - 49), (centerY - 1), 20);

                for (int i = 0; i < 2; i++) {
                    graphics.drawString(GameText.helpTexts[27 + i], centerX - 30, (centerY - 30) + (i * 30), 20);
                }
                graphics.drawString(GameText.helpTexts[29], centerX - 50, centerY - 15, 20);
                for (int i = 0; i < 2; i++) {
                    graphics.drawString(GameText.helpTexts[30 + i], centerX - 50, (centerY + 16) + (i * 15), 20);
                }
                break;
            case 7:
                for (int i = 0; i < 3; i++) {
                    graphics.drawString(GameText.helpTexts[32 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
            case 8:
                for (int i = 0; i < 3; i++) {
                    graphics.drawString(GameText.helpTexts[35 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }

                // The saved notice is white when blinkPhase % 3 is 0, every other frame, and blue
                // otherwise.
                if (blinkPhase % 3 == 0) {
                    graphics.setColor(255, 255, 255);
                } else {
                    graphics.setColor(0, 0, 255);
                }
                graphics.drawString("[游戏已被保存]", centerX - 52, centerY + 15, 20);
                break;
            case 9:
                for (int i = 0; i < 5; i++) {
                    graphics.drawString(GameText.helpTexts[38 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
            case 10:
                for (int i = 0; i < 3; i++) {
                    graphics.drawString(GameText.helpTexts[43 + i], centerX - 50, (centerY - 30) + (i * 15), 20);
                }
                break;
        }

        graphics.drawImage(this.images.easyImage, centerX, centerY + 50 - 4, 17);
    }

    public final void drawAboutPage() {
        if (firstFrame) {
            firstFrame = false;
        }

        graphics.setColor(0);
        graphics.fillRect(0, centerY - 65, screenWidth, 125);
        graphics.setColor(0, 128, 255);
        graphics.drawString("- 游戏关于 -", centerX, centerY - 60, 17);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(0, centerY - 65, screenWidth - 1, 125);
        graphics.drawString("星河工作室", centerX, centerY - 40, 17);

        for (int i = 0; i < 3; i++) {
            graphics.drawString(GameText.supportContacts[i], centerX, (centerY - 25) + (i * 30), 17);
        }

        graphics.drawLine(1, centerY - 45, screenWidth - 2, centerY - 45);
        graphics.setColor(255, 0, 0);

        for (int i = 0; i < 2; i++) {
            graphics.drawString(GameText.supportContacts[3 + i], centerX, (centerY - 10) + (i * 30), 17);
        }

        graphics.drawImage(this.images.easyImage, centerX, centerY + 50 - 4, 17);
    }

    public final void drawIntroScroll() {
        if (firstFrame) {
            firstFrame = false;
        }
        if (stateStep == 0 || shownAgain > 0) {
            this.sound.playSound(1);
            shownAgain = 0;
        }

        drawBackground();

        for (index = 1; index < 10; index++) {
            scratchY = ((centerY + 50) + (index * 20)) - (stateStep * 3);
            graphics.setColor(255, 255, 255);

            // Lines within 30 px of the top or bottom edge are not drawn.
            if (scratchY > 30 && scratchY < screenHeight - 30) {
                graphics.drawString(GameText.storyLines[index - 1], centerX, scratchY, 17);
            }
        }

        // stateStep advances only on even frames. Once it reaches 93, the loading screen is drawn
        // and state 8 is entered.
        if (blinkPhase % 2 == 0) {
            if (stateStep < 93) {
                stateStep++;
                return;
            }

            drawMapLoading();
            state = 8;
            System.gc();
        }
    }

    public final void handleIntroKey(int keyCode) {
        // Key code -5 ends the scroll early through the same path as its natural end.
        if (keyCode == -5) {
            drawMapLoading();
            state = 8;
            System.gc();
        }

    }

    public final void quitGame() {
        // Playing tunes are stopped before the MIDlet is told to exit.
        this.sound.stopSounds();
        this.midlet.notifyDestroyed();
        this.midlet.destroyApp(true);
    }

    public final void resetGame() {
        this.firstFrame = true;
        this.stateStep = 0;
        progressFlags = 0;
        // The starting mask is 2 + 16 + 64 + 128 = 210, which sets bits 1, 4, 6 and 7. Case 201 of
        // placeMapPart tests bit flag - 1 + currentEra * 4, so these bits open flags 2, 5, 7 and 8
        // in era 0 and flags 1, 3 and 4 in era 1.
        progressFlags += 2;
        progressFlags += 16;
        progressFlags += 64;
        progressFlags += 128;
        storyStage = 0;
        this.storyStep = 0;
        openedLocks = 0;

        for (index = 0; index < 4; ++index) {
            this.potionsFound[index] = 0;
        }

        for (index = 0; index < 5; ++index) {
            storyFlags[index] = 0;
            visitedRooms[index] = 0;
        }

        // entityOrder starts as the identity 0..9. Every slot is cleared, then slot 9 is the only
        // one made active.
        for (index = 0; index < 10; ++index) {
            this.entities[index][0] = 0;
            entityOrder[index] = index;
        }

        this.entities[9][0] = 1;
        this.entities[9][1] = 200;
        this.entities[9][2] = 1;
        this.entities[9][3] = 33;
        this.entities[9][4] = 32;
        this.entities[9][5] = 0;
        this.entities[9][8] = 0;
        this.entities[9][12] = 100;
        this.poisonTimer = 0;
        this.stamina = 500;
        this.keysFound = 0;
        this.itemsFound = 0;

        for (index = 0; index < 2; ++index) {
            this.potionCounts[index] = 0;
        }

        for (index = 0; index < 5; ++index) {
            this.itemSlots[index] = 99;
        }

        this.currentEra = 0;
        this.currentFloor = 2;
        this.currentRoom = 47;
        this.hideSavedNotice = 1;
        this.images.loadKeyImage();
        this.images.loadStairImages();
        this.images.loadJuinImages();
        this.images.loadRoomImages(this.currentRoom);
        state = 10;
        playState = 20;
        this.stateStep = 0;
    }

    public final void saveGame() {
        this.storage.storeGame();
        hideSavedNotice = 0;
    }

    public final void loadGame() {
        this.drawMapLoading();
        this.storage.restoreGame();
        // Only when byte 91 equals 1 does play resume from the restored data. Any other value
        // falls back to state 7 with firstFrame set.
        if (this.storage.buffer[91] == 1) {
            this.originX = this.centerX - 72;
            this.originY = this.centerY - 70;
            this.offsetX = 0;
            this.offsetY = 0;
            this.stateStep = 0;

            for (index = 0; index < 10; ++index) {
                this.entities[index][0] = 0;
                entityOrder[index] = index;
            }

            // Unlike resetGame, this leaves entity slot 9's fields from 3 upward unchanged.
            this.entities[9][0] = 1;
            this.entities[9][1] = 200;
            this.entities[9][2] = 0;
            this.poisonTimer = 0;
            this.stamina = 500;
            this.overlay = 3;
            this.hideSavedNotice = 1;
            this.images.loadKeyImage();
            this.images.loadStairImages();
            this.images.loadJuinImages();
            // Unlike resetGame, this also loads stage images for the restored floor and
            // era.
            this.images.loadMapImages(this.currentFloor, this.currentEra);
            this.images.loadRoomImages(this.currentRoom);
            state = 10;
            playState = 20;
            this.stateStep = 0;
        } else {
            this.stateStep = 0;
            this.firstFrame = true;
            state = 7;
        }

    }

    // Maps a signed byte value to the range 0..255
    public final int toUnsigned(int b) {
        // This overwrites the field cellType, so a caller holding a value there loses it on every
        // call. Example: -1 becomes 255, -128 becomes 128, and 0..255 pass through unchanged.
        cellType = b;
        if (cellType < 0) {
            cellType += 256;
        }

        return cellType;
    }

    public final void buildLevel() {
        // Header of floorLayouts[currentFloor]: [0] width, [1] height, [2..5] inner rectangle,
        // [6..7] count and first index of type 200 objects, [8..9] packed value per era, [10..17]
        // four wall marker tiles per era, [18..19] count and first index of type 201 objects,
        // [20] tile record count. tileMap must already hold width * height cells.
        this.mapWidth = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][0]);
        this.mapHeight = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][1]);

        for (int i = 0; i < this.mapWidth; ++i) {
            tileMap[i] = 32;
            tileMap[i + (this.mapHeight - 1) * this.mapWidth] = 32;
        }

        for (int i = 0; i < this.mapHeight; ++i) {
            tileMap[i * this.mapWidth] = 32;
            tileMap[this.mapWidth - 1 + i * this.mapWidth] = 32;
        }

        this.recordFields[3] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][2]);
        this.recordFields[4] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][3]);
        this.recordFields[6] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][4]);
        this.recordFields[7] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][5]);

        // Clears the inner rectangle to 0, covering x in [recordFields[3], recordFields[6]) and y
        // in [recordFields[4], recordFields[7]). Walls go on its first column, its first row, one
        // column past its last column, and its last row. Each wall is skipped where that side lies
        // on the map edge.
        for (row = this.recordFields[4]; row < this.recordFields[7]; ++row) {
            for (index = this.recordFields[3]; index < this.recordFields[6]; ++index) {
                tileMap[index + row * this.mapWidth] = 0;
                if (index == this.recordFields[3] && index != 0) {
                    tileMap[index + row * this.mapWidth] = 32;
                }

                if (index == this.recordFields[6] - 1 && index != this.mapWidth - 1) {
                    tileMap[index + 1 + row * this.mapWidth] = 32;
                }

                if (row == this.recordFields[4] && row != 0) {
                    tileMap[index + row * this.mapWidth] = 32;
                }

                if (row == this.recordFields[7] - 1 && row != this.mapHeight - 1) {
                    tileMap[index + row * this.mapWidth] = 32;
                }
            }
        }

        this.recordFields[1] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][6]);
        this.recordFields[2] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][7]);

        for (int i = 0; i < this.recordFields[1]; ++i) {
            this.placeMapPart(200, this.recordFields[2] + i);
        }

        // The high nibble goes to corridorFloorStyle and the low nibble to corridorWallStyle, so 83
        // (0x53) gives 5 and 3.
        this.cellType = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][8 + this.currentEra]);
        this.corridorFloorStyle = this.cellType / 16;
        this.corridorWallStyle = this.cellType % 16;

        for (int i = 0; i < 4; ++i) {
            // Era 0 reads indices 10..13 and era 1 reads 14..17.
            this.corridorWallMarkers[i] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][10 + i + this.currentEra * 4]);
        }

        this.recordFields[1] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][18]);
        this.recordFields[2] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][19]);

        for (int i = 0; i < this.recordFields[1]; ++i) {
            this.placeMapPart(201, this.recordFields[2] + i);
        }

        // The cursor starts at 19, so the pre-increment reads the count at 20. Each record that
        // follows is tile, x, y, era filter.
        this.recordFields[0] = 19;
        this.recordFields[1] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][++this.recordFields[0]]);

        for (int i = 0; i < this.recordFields[1]; ++i) {
            this.recordFields[5] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][++this.recordFields[0]]);
            this.recordFields[3] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][++this.recordFields[0]]);
            this.recordFields[4] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][++this.recordFields[0]]);
            this.recordFields[2] = this.toUnsigned(this.codeTables.floorLayouts[this.currentFloor][++this.recordFields[0]]);
            // A filter of 2 applies in every era. Any other filter must equal the current
            // era.
            if (this.recordFields[2] == 2 || this.recordFields[2] == this.currentEra) {
                this.cellType = this.recordFields[3] + this.recordFields[4] * this.mapWidth;
                // Index 0 is excluded, as is anything past the end of the map.
                if (this.cellType > 0 && this.cellType < this.mapWidth * this.mapHeight) {
                    tileMap[this.cellType] = this.recordFields[5];
                }

                // Tiles 224..239 also trigger applySwitch.
                if (this.recordFields[5] >= 224 && this.recordFields[5] < 240) {
                    this.applySwitch(this.recordFields[5]);
                }
            }
        }

        this.recordFields[1] = this.codeTables.floorDoors[this.currentFloor][0];

        for (int i = 0; i < this.recordFields[1]; ++i) {
            this.placeMapPart(202, i);
        }

        this.recordFields[1] = this.codeTables.floorStairs[this.currentFloor][0];

        for (int i = 0; i < this.recordFields[1]; ++i) {
            this.placeMapPart(203, i);
        }
    }

    /**
     * Callers loop on recordFields[1] and recordFields[2], so no case here may write those two. The
     * cases reuse recordFields[0] and [3..7], plus the fields row, col, cellType and result, as
     * scratch.
     */
    public final void placeMapPart(int partType, int partIndex) {
        switch (partType) {
            case 200:
                this.recordFields[3] = this.codeTables.roomBounds[partIndex][0];
                this.recordFields[4] = this.codeTables.roomBounds[partIndex][1];
                this.recordFields[6] = this.codeTables.roomBounds[partIndex][2];
                this.recordFields[7] = this.codeTables.roomBounds[partIndex][3];
                // In state 12 the bounds are still loaded into recordFields, but nothing is written
                // to the map.
                if (state == 12) {
                    return;
                }

                // Here row walks the x offset across width recordFields[6], and col walks the y
                // offset down height recordFields[7]. Edge cells become wall 32 and inner cells
                // become 1.
                for (row = 0; row < this.recordFields[6]; ++row) {
                    for (col = 0; col < this.recordFields[7]; ++col) {
                        this.cellType = this.recordFields[3] + row + (this.recordFields[4] + col) * this.mapWidth;
                        if (row == 0 || row == this.recordFields[6] - 1) {
                            tileMap[this.cellType] = 32;
                        } else if (col == 0 || col == this.recordFields[7] - 1) {
                            tileMap[this.cellType] = 32;
                        } else {
                            tileMap[this.cellType] = 1;
                        }
                    }
                }
                break;
            case 201:
                this.recordFields[3] = this.codeTables.corridorBounds[partIndex][0];
                this.recordFields[4] = this.codeTables.corridorBounds[partIndex][1];
                this.recordFields[6] = this.codeTables.corridorBounds[partIndex][2];
                this.recordFields[7] = this.codeTables.corridorBounds[partIndex][3];
                this.recordFields[5] = this.codeTables.corridorGates[partIndex];
                if (state == 12) {
                    return;
                }

                // Flag 0 always opens the area (3) and flag 99 always walls it (32). Any other
                // flag opens it only if its progressFlags bit is set.
                if (this.recordFields[5] == 0) {
                    this.result = 3;
                } else if (this.recordFields[5] == 99) {
                    this.result = 32;
                } else {
                    // The shift binds after the arithmetic, so this is 1 << (flag - 1 + currentEra
                    // * 4). Flag 2 in era 1 tests bit 5 (value 32) of progressFlags.
                    this.cellType = 1 << this.recordFields[5] - 1 + this.currentEra * 4;
                    if ((progressFlags & this.cellType) != 0) {
                        this.result = 3;
                    } else {
                        this.result = 32;
                    }
                }

                for (col = 0; col < this.recordFields[7]; ++col) {
                    for (row = 0; row < this.recordFields[6]; ++row) {
                        this.cellType = this.recordFields[3] + row + (this.recordFields[4] + col) * this.mapWidth;
                        tileMap[this.cellType] = this.result;
                        if (this.result != 32) {
                            // Strips taller than they are wide get markers in the column to their
                            // left. Wider or square strips get them in the row above. Only cells
                            // that are still wall 32 are replaced.
                            if (this.recordFields[6] < this.recordFields[7]) {
                                if (row == 0 && col > 0 && col < this.recordFields[7] - 2) {
                                    this.cellType = this.recordFields[3] - 1 + (this.recordFields[4] + col) * this.mapWidth;
                                    if (tileMap[this.cellType] == 32) {
                                        // Columns 1, 4, 7, ... get corridorWallMarkers[0]. A col
                                        // with col % 9 == 6 (6, 15, ...) always has col % 3 == 0,
                                        // so the two rules never hit the same cell. The first
                                        // column and the last two get nothing.
                                        if (col % 3 == 1) {
                                            tileMap[this.cellType] = this.corridorWallMarkers[0];
                                        } else if (col % 9 == 6) {
                                            tileMap[this.cellType] = this.corridorWallMarkers[1];
                                        }
                                    }
                                }
                            } else if (col == 0 && row > 0 && row < this.recordFields[6] - 2) {
                                this.cellType = this.recordFields[3] + row + (this.recordFields[4] - 1) * this.mapWidth;
                                if (tileMap[this.cellType] == 32) {
                                    // Rows 1, 4, 7, ... get corridorWallMarkers[2]. Rows 3, 12, ...
                                    // get corridorWallMarkers[3], but only when both horizontal
                                    // neighbours are wall 32.
                                    if (row % 3 == 1) {
                                        tileMap[this.cellType] = this.corridorWallMarkers[2];
                                    } else if (row % 9 == 3 && tileMap[this.cellType - 1] == 32 && tileMap[this.cellType + 1] == 32) {
                                        tileMap[this.cellType] = this.corridorWallMarkers[3];
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 202:
                // Each door record is 8 values after the count at index 0, so door 2 reads
                // indices 17..24. Each era-dependent field has two consecutive values:
                // era 0 takes the first and any other era takes the second.
                this.recordFields[0] = 1 + partIndex * 8;
                this.doors[partIndex][0] = this.codeTables.floorDoors[this.currentFloor][this.recordFields[0]];
                this.doors[partIndex][1] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                if (this.currentEra == 0) {
                    this.doors[partIndex][3] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                    ++this.recordFields[0];
                } else {
                    ++this.recordFields[0];
                    this.doors[partIndex][3] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                }

                this.doors[partIndex][4] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                this.doors[partIndex][5] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                if (this.currentEra == 0) {
                    this.doors[partIndex][2] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                    ++this.recordFields[0];
                } else {
                    ++this.recordFields[0];
                    this.doors[partIndex][2] = this.codeTables.floorDoors[this.currentFloor][++this.recordFields[0]];
                }

                this.result = 0;
                if (this.doors[partIndex][2] >= 177 && this.doors[partIndex][2] <= 183) {
                    // Parsed as progressFlags & (1 << (value - 169)), so value 177 tests bit 8 and
                    // value 183 tests bit 14.
                    this.result = progressFlags & 1 << this.doors[partIndex][2] - 177 + 8;
                } else if (this.doors[partIndex][2] < 16) {
                    this.result = openedLocks & 1 << this.doors[partIndex][2];
                }

                // If the flag is already set in progressFlags or openedLocks, field 2 is replaced
                // with 32.
                if (this.result != 0) {
                    this.doors[partIndex][2] = 32;
                }

                // Type 6 claims three cells in a row. Other types claim two cells, placed below
                // rather than to the right when the right-hand cell already holds a tile in 1..15.
                if (this.doors[partIndex][3] == 6) {
                    tileMap[this.doors[partIndex][0] + this.doors[partIndex][1] * this.mapWidth] = 10 + partIndex;
                    tileMap[this.doors[partIndex][0] + 1 + this.doors[partIndex][1] * this.mapWidth] = 10 + partIndex;
                    tileMap[this.doors[partIndex][0] + 2 + this.doors[partIndex][1] * this.mapWidth] = 10 + partIndex;
                } else {
                    tileMap[this.doors[partIndex][0] + this.doors[partIndex][1] * this.mapWidth] = 10 + partIndex;
                    this.cellType = tileMap[this.doors[partIndex][0] + 1 + this.doors[partIndex][1] * this.mapWidth];
                    if (this.cellType > 0 && this.cellType < 16) {
                        tileMap[this.doors[partIndex][0] + (this.doors[partIndex][1] + 1) * this.mapWidth] = 10 + partIndex;
                    } else {
                        tileMap[this.doors[partIndex][0] + 1 + this.doors[partIndex][1] * this.mapWidth] = 10 + partIndex;
                    }
                }
                break;
            case 203:
                // Stair records are 5 values after the count, so stair 1 reads indices 6..10. The
                // tile id 4 + partIndex gives each of the three stairs its own value in the map.
                this.recordFields[0] = 1 + partIndex * 5;
                this.stairs[partIndex][0] = this.codeTables.floorStairs[this.currentFloor][this.recordFields[0]];
                this.stairs[partIndex][1] = this.codeTables.floorStairs[this.currentFloor][++this.recordFields[0]];
                this.stairs[partIndex][2] = this.codeTables.floorStairs[this.currentFloor][++this.recordFields[0]];
                this.stairs[partIndex][3] = this.codeTables.floorStairs[this.currentFloor][++this.recordFields[0]];
                this.stairs[partIndex][4] = this.codeTables.floorStairs[this.currentFloor][++this.recordFields[0]];
                // While currentFloor is below the stair's field 2, the two cells above the stair
                // are walled.
                if (this.currentFloor < this.stairs[partIndex][2]) {
                    tileMap[this.stairs[partIndex][0] + (this.stairs[partIndex][1] - 1) * this.mapWidth] = 32;
                    tileMap[this.stairs[partIndex][0] + 1 + (this.stairs[partIndex][1] - 1) * this.mapWidth] = 32;
                }

                // The stair fills a 2x2 block whose top-left corner is at its fields 0 and 1.
                tileMap[this.stairs[partIndex][0] + this.stairs[partIndex][1] * this.mapWidth] = 4 + partIndex;
                tileMap[this.stairs[partIndex][0] + 1 + this.stairs[partIndex][1] * this.mapWidth] = 4 + partIndex;
                tileMap[this.stairs[partIndex][0] + (this.stairs[partIndex][1] + 1) * this.mapWidth] = 4 + partIndex;
                tileMap[this.stairs[partIndex][0] + 1 + (this.stairs[partIndex][1] + 1) * this.mapWidth] = 4 + partIndex;
        }

    }

    public final void loadRoom(int roomNumber) {
        this.placedTileCount = 0;
        // Marks the room as entered by setting bit currentRoom % 16 of
        // visitedRooms[currentRoom / 16]. For example, room 47 sets bit 15 of visitedRooms[2]. The
        // bit is added only when it is clear, because adding it twice would carry into the next
        // bit. Five words cover rooms 0..79.
        if ((visitedRooms[currentRoom / 16] & 1 << currentRoom % 16) == 0) {
            visitedRooms[currentRoom / 16] += 1 << currentRoom % 16;
        }

        this.recordFields[0] = 0;
        this.roomLayout[0] = this.codeTables.roomBounds[currentRoom][this.recordFields[0]];
        this.roomLayout[1] = this.codeTables.roomBounds[currentRoom][++this.recordFields[0]];
        this.roomLayout[2] = this.codeTables.roomBounds[currentRoom][++this.recordFields[0]];
        this.roomLayout[3] = this.codeTables.roomBounds[currentRoom][++this.recordFields[0]];
        this.cellType = this.codeTables.roomContents[currentRoom][currentEra];
        this.roomLayout[6] = this.cellType / 16;
        this.roomLayout[7] = this.cellType % 16;
        // roomContents[currentRoom] holds the packed value per era at [0] and [1], so the cursor
        // restarts at 1 and the first count comes from [2]. Four groups follow, each led by its
        // count: 4-value tile actions, 3-value entities, then two groups of 2-value placeTile
        // records.
        this.recordFields[0] = 1;
        this.recordFields[1] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];

        // The loop counter is the field index, so a callee that changes index, recordFields[0] or
        // recordFields[1] changes the walk through roomContents.
        for (index = 0; index < this.recordFields[1]; ++index) {
            this.recordFields[5] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[3] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[4] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[2] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            if (this.recordFields[2] == 2 || this.recordFields[2] == this.currentEra) {
                this.handleTileAction(this.recordFields[5], this.recordFields[3], this.recordFields[4]);
            }
        }

        this.recordFields[1] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];

        for (index = 0; index < this.recordFields[1]; ++index) {
            this.recordFields[5] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[3] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[4] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            // Entity types are offset by 500 before spawning.
            this.spawnEntity(this.recordFields[3], this.recordFields[4], this.recordFields[5] + 500, 0);
        }

        this.recordFields[1] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
        // For this whole group the third placeTile argument is fixed at roomLayout[1] + 1, and
        // the second is read per record.
        this.recordFields[4] = this.roomLayout[1] + 1;

        for (index = 0; index < this.recordFields[1]; ++index) {
            this.recordFields[2] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[3] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            // placedTiles holds 15 ids, and both placeTile groups share it. placedTileCount
            // restarts at 0 only at the top of this method.
            this.placedTiles[this.placedTileCount] = this.recordFields[2];
            ++this.placedTileCount;
            this.placeTile(this.recordFields[2], this.recordFields[3], this.recordFields[4]);
        }

        this.recordFields[1] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
        // In this group the second argument is fixed at roomLayout[0] + 1, and the third is
        // read per record.
        this.recordFields[3] = this.roomLayout[0] + 1;

        for (index = 0; index < this.recordFields[1]; ++index) {
            this.recordFields[2] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.recordFields[4] = this.codeTables.roomContents[currentRoom][++this.recordFields[0]];
            this.placedTiles[this.placedTileCount] = this.recordFields[2];
            ++this.placedTileCount;
            this.placeTile(this.recordFields[2], this.recordFields[3], this.recordFields[4]);
        }

        // Room 47, the room resetGame starts in, gets tile 91 in columns 31 and 35 on rows
        // roomLayout[1] + 1 through roomLayout[1] + roomLayout[3] - 1.
        if (this.currentRoom == 47) {
            for (index = 1; index < this.roomLayout[3]; ++index) {
                tileMap[31 + (this.roomLayout[1] + index) * this.mapWidth] = 91;
                tileMap[35 + (this.roomLayout[1] + index) * this.mapWidth] = 91;
            }
        }

    }

  // Writes a tile code into the map, covering the cells its footprint needs.
  public final void placeTile( int value, int x, int y ) {

    // No bounds check is made. Footprints reach from x-1 to x+1 and from y-1 to y+2, so callers
    // keep those cells inside the map; otherwise writes wrap into a neighbouring row or throw. The
    // shared field col is overwritten as the loop counter, and codes outside every listed range
    // write nothing.
    if( value==105 ) {
      for( col=0; col<2; col++ ) tileMap[ x+col+y*mapWidth ] = value+col;
      return;
    }

    if( value==103 ) {
      tileMap[ (x)+y*mapWidth ]     = value;
      tileMap[ (x+1)+y*mapWidth ]   = value;
      tileMap[ (x)+(y+1)*mapWidth ] = value;
      // Three cells hold 103 and only the bottom-right one holds 104. At (5,2) on a 20-wide map,
      // indices 45, 46 and 65 get 103 and index 66 gets 104.
      tileMap[ (x+1)+(y+1)*mapWidth ]=value+1;
      return;
    }

    if( value==100 ) {
      for( col=0; col<3; col++ ) tileMap[ x+col+y*mapWidth ] = value+col;
      return;
    }

    if( value>=94 && value<=99 ) {
      for( col=0; col<2; col++ ) tileMap[ x+col+y*mapWidth ] = value+col;
      return;
    }

    if( value>=80 && value<=93 ) { tileMap[ x+y*mapWidth ] = value; return; }

    // These footprints sit one row up, on y-1, at x and x+1.
    if( value>=51 && value<=58 ) {
      tileMap[ x+(y-1)*mapWidth ]   = value;
      tileMap[ x+1+(y-1)*mapWidth ] = value+1;
      return;
    }

    // 43 and 45 fall inside the 33..50 range below, so this test must come first; otherwise they
    // would get a one-cell footprint instead of two.
    if( value==43 || value==45 ) {
      tileMap[ x+(y-1)*mapWidth ]   = value;
      tileMap[ x+1+(y-1)*mapWidth ] = value+1;
      return;
    }

    if( value>=33 && value<=50 ) { tileMap[ x+(y-1)*mapWidth ] = value; return; }

    if( value>=112 && value<=121 ) { tileMap[ x+(y-1)*mapWidth ] = value; return; }

    if( value==149 ) { tileMap[ (x)+y*mapWidth ] = value; return; }

    if( value==150 ) {
      tileMap[ x+y*mapWidth ]     = value;
      tileMap[ x+(y+1)*mapWidth ] = value+1;
      tileMap[ x+(y+2)*mapWidth ] = value+2;
      return;
    }

    if( value==153 ) {
      tileMap[ (x)+y*mapWidth ]   = value;
      tileMap[ (x)+(y+1)*mapWidth ] = value+1;
      return;
    }

    // 132 and 135 fall inside 128..140, so this three-cell vertical footprint must be tested
    // before the single-cell range that follows.
    if( value==132 || value==135 ) {
      tileMap[ x-1+y*mapWidth ]   = value;
      tileMap[ x-1+(y+1)*mapWidth ] = value+1;
      tileMap[ x-1+(y+2)*mapWidth ] = value+2;
      return;
    }

    // Codes 128..140 and 176..185 are stored one column left, at x-1.
    if( value>=128 && value<=140 ) { tileMap[ x-1+y*mapWidth ] = value; return; }

    if( value>=176 && value<=185 )   tileMap[ x-1+y*mapWidth ] = value;

  }

  /**
   * On floor 5 and above, the fire background is tiled and only code-3 cells are drawn. Below
   * floor 5 the screen is cleared to black. Room 99 then redraws the whole view, and any other
   * room redraws only the rectangle in roomLayout.
   */
  public final void drawRoomView() {

    if( currentFloor<5 ) {

      graphics.setColor( 0 );
      graphics.fillRect( 0, 0, screenWidth, screenHeight );

      if( currentRoom==99 ) {
        // Both limits start at 18, above the last column 12, so the first test against them always
        // passes; later columns only lower them.
        bounds[0] = 18;
        bounds[1] = 18;

        cellType = 0;

        // A refresh empties entity slots 0..8. Kinds 506 and 507 are first copied into swingTraps,
        // which has three rows. Slot 9 is kept because its fields 6 and 7 serve as thresholds
        // further down.
        if( viewMode==1 ) {
          for( int i=0; i<9; i++ ) {
            if( entities[i][0]!=0 ) {
              if( entities[i][1]>=506 && entities[i][1]<=507 ) {
                swingTraps[cellType][0]=entities[i][3];
                swingTraps[cellType][1]=entities[i][4];
                swingTraps[cellType][2]=entities[i][9];
                swingTraps[cellType][3]=entities[i][14];
                cellType++;
              }
              entities[i][0]=0;
            }
          }
          for( int i=0; i<5; i++ ) zones[i][5]=0;
        }

        for( row=2; row<13; row++ ) {

          scratchY=offsetY+row;
          if( scratchY>=0 && scratchY<mapHeight ) {
          for( index=3; index<13; index++ ) {

            scratchX=offsetX+index;
            if( scratchX>=0 && scratchX<mapWidth ) {

              bounds[2]=0;
              tileValue=tileMap[scratchX+scratchY*mapWidth];

              if( tileValue>=208 || (tileValue>=3 && tileValue<10) ) {

                // Each column steps 14 px right, and each row steps 10 px down and 5 px left.
                // Column 3, row 2 lands at originX+32, originY+20.
                drawX=originX+index*14-row*5; drawY=originY+row*10;

                if( tileValue==3 || tileValue>=208 ) drawFloorTile( index, row, corridorFloorStyle );
                else {
                  // Codes 4..9 index stairs by code minus 4. The stair image is drawn only when
                  // this cell is one right of and one below the stair's stored position.
                  tileValue-=4;
                  if( stairs[tileValue][0]+1==scratchX && stairs[tileValue][1]+1==scratchY ) {
                    if( stairs[tileValue][2]<currentFloor ) graphics.drawImage( images.stairImage0, drawX-24, drawY-14, 0x14 );
                    else {
                      graphics.setColor( 0 );
                      graphics.fillRect( drawX-9, drawY-49, 0x15, 0x13 );
                      graphics.drawImage( images.stairImage1, drawX-24, drawY-32, 0x14 );
                    }
                  }
                }

                // In this region, left neighbours are drawn only at columns not right of
                // bounds[0], and bounds[0] is lowered to each such column.
                if( index>4 && row>5 ) bounds[2]=1; else bounds[2]=0;

                // Neighbour reads are not clamped, so at map column 0 the left read lands on the
                // previous row's last cell.
                cellType=tileMap[(scratchX-1)+scratchY*mapWidth];
                if( bounds[2]==0 ) drawLeftWallObject( index-1, row, cellType );
                else {
                  if( index<=bounds[0] ) {
                    bounds[0]=index;
                    if( cellType>=10 ) drawLeftWallObject( index-1, row, cellType );
                  }
                }

                // bounds[1] records the first column in the region whose upper neighbour is below
                // 10; upper walls in later columns are skipped from then on.
                cellType=tileMap[scratchX+(scratchY-1)*mapWidth];
                if( bounds[2]==0 ) drawBackWallObject( index, row-1, cellType );
                else {
                  if( index<=bounds[1] ) {
                    if( index>6 && row>6 && index<bounds[0] ) bounds[0]=index;
                    if( cellType>=10 ) drawBackWallObject( index, row-1, cellType );
                    else bounds[1]=index;
                  }
                }

                // Inside this second region cells only spawn entities, and only during a refresh.
                // Outside it, codes 208..210 and 240..242 draw fixed walls.
                if( index>2 && row>4 ) bounds[2]=1; else bounds[2]=0;

                if( tileValue>=208 ) {
                  // Codes 224..239 trigger their action only during a refresh pass, before this
                  // cell's wall or spawn is handled.
                  if( tileValue>=224 && tileValue<240 && viewMode==1 ) handleTileAction( tileValue, scratchX, scratchY );
                  if( bounds[2]==0 ) {
                    if( tileValue==228 || tileValue<224 || tileValue>=240 ) {
                      if( tileValue==208 || tileValue==240 ) drawBackWallObject( index, row, 0x53 );
                      else {
                        if( tileValue==209 || tileValue==241 ) drawBackWallObject( index, row, 0x5c );
                        else {
                          if( tileValue==210 || tileValue==242 ) drawBackWallObject( index, row, 0x5d );
                          else {
                            // Kind is 500 plus the excess over 240. For example, 246 gives 506 and
                            // 247 gives 507, the kinds gathered into swingTraps on the next
                            // refresh.
                            if( tileValue>=246 && viewMode==1 ) spawnEntity( scratchX, scratchY, 500+(tileValue-240), 0 );
                          }
                        }
                      }
                    } else drawBackWallObject( index, row, 0x52 );
                  } else {
                    if( viewMode==1 ) {
                      if( tileValue>=208 && tileValue<=210 ) spawnEntity( scratchX, scratchY, 601+(tileValue-208), 0 );
                      else {
                        if( tileValue==228 || tileValue<224 || tileValue>=240 ) {
                          if( tileValue>=240 ) spawnEntity( scratchX, scratchY, 500+(tileValue-240), 0 );
                        } else spawnEntity( scratchX, scratchY, 600, 0 );
                      }
                    }
                  }
                }

                cellType=tileMap[(scratchX+1)+scratchY*mapWidth];
                if( cellType>=10 && cellType<208 ) {
                  if( row>3 && index>=entities[9][6] ) drawRightWallObject( index+1, row, cellType, 0 );
                  else {
                    if( index>=4 ) {
                      if( index<bounds[0] && index<bounds[1] ) drawRightWallObject( index, row, cellType, 1 );
                      else drawRightWallObject( index+1, row, cellType, 0 );
                    } else drawRightWallObject( index, row, cellType, 1 );
                  }
                }

                cellType=tileMap[scratchX+(scratchY+1)*mapWidth];
                if( cellType<208 && cellType>=10 ) {
                  if( row>=entities[9][7] ) drawFrontWallObject( index, row+1, cellType, 0 );
                  else {
                    if( row>=4 ) {
                      if( index<bounds[0] && index<bounds[1] ) drawFrontWallObject( index, row, cellType, 1 );
                      else drawFrontWallObject( index, row+1, cellType, 0 );
                    } else drawFrontWallObject( index, row, cellType, 1 );
                  }
                }
              }
            }
          }
          }
        }
        return;
      }

      // Redraw only the rectangle held in roomLayout[0..3], floor kind in roomLayout[6].
      roomLayout[4]=roomLayout[0]-offsetX;
      // roomLayout[0..1] hold the rectangle's map corner and [2..3] its width and height;
      // [4..5] convert the corner to view cells. Only the interior, one cell in from each edge, is
      // redrawn. A corner x of 10, width 5 and offsetX 4 give [4]=6 and x from 7 to 9.
      roomLayout[5]=roomLayout[1]-offsetY;
      for( col=0; col<9; col++ ) {
        // Kind 605 entities are cleared before the area is redrawn.
        if( entities[col][0]!=0 && entities[col][1]==605 ) entities[col][0]=0;
      }
      for( int y=roomLayout[5]+1; y<roomLayout[5]+roomLayout[3]-1; y++ ) {
        scratchY=offsetY+y;
        for( int x=roomLayout[4]+1; x<roomLayout[4]+roomLayout[2]-1; x++ ) {
          scratchX=offsetX+x;
          tileValue=tileMap[scratchX+scratchY*mapWidth];
          drawFloorTile( x, y, roomLayout[6] );
          // Edge cells also redraw the neighbour just outside the rectangle, since its sprite
          // overlaps the redrawn cells.
          if( x==roomLayout[4]+1 ) {
            cellType=tileMap[(scratchX-1)+scratchY*mapWidth];
            if( cellType>=10 ) drawLeftWallObject( x-1, y, cellType );
          } else {
            if( x==roomLayout[4]+roomLayout[2]-2 ) {
              cellType=tileMap[(scratchX+1)+scratchY*mapWidth];
              if( cellType>=10 ) drawRightWallObject( x+1, y, cellType, 0 );
            }
          }
          if( y==roomLayout[5]+1 ) {
            cellType=tileMap[scratchX+(scratchY-1)*mapWidth];
            if( cellType>=10 ) drawBackWallObject( x, y-1, cellType );
          } else {
            if( y==roomLayout[5]+roomLayout[3]-2 ) {
              cellType=tileMap[scratchX+(scratchY+1)*mapWidth];
              if( cellType>=10 ) drawFrontWallObject( x, y+1, cellType, 0 );
            }
          }
          // Codes 128 and up go to drawLeftWallObject and 10..127 to drawBackWallObject; below 10
          // only the floor is drawn.
          if( tileValue>=128 ) drawLeftWallObject( x, y, tileValue );
          else {
            if( tileValue>=10 ) drawBackWallObject( x, y, tileValue );
          }
        }
      }
      return;
    }

    // One extra column and row cover the partial tile at the edges. A 176-px-wide screen gets 7
    // columns, 196 px.
    for( index=0; index<(((screenWidth/28)+1)); index++ )
      for( row=0; row<(((screenHeight/30)+1)); row++ )
        graphics.drawImage( images.fireBackImage, index*28, row*30, 0x14 );

    for( int y=-2; y<18; y++ ) {
      scratchY=offsetY+y;
      if( scratchY>=0 && scratchY<mapHeight ) {
        for( int x=0; x<16; x++ ) {
          scratchX=offsetX+x;
          if( scratchX>=0 && scratchX<mapWidth ) {
            tileValue=tileMap[scratchX+scratchY*mapWidth];
            if( tileValue==3 ) drawFloorTile( x, y, corridorFloorStyle );
          }
        }
      }
    }

  }

  /**
   * Anchor 0x14 is Graphics.TOP|LEFT. Kinds with no branch draw nothing.
   */
  public final void drawFloorTile( int x, int y, int style ) {

    drawX=originX+x*14-y*5; drawY=originY+y*10;

    if( style==0 ) { graphics.drawImage( images.bt6Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==1 ) { graphics.drawImage( images.bt0Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==2 ) { graphics.drawImage( images.bt6Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==3 || style==6 || style==9 ) { graphics.drawImage( images.bt1Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==5 ) { graphics.drawImage( images.bt4Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==4 ) { graphics.drawImage( images.bt2Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==0xb ) { graphics.drawImage( images.bt3Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==7 || style==8 || style==0xa ) { graphics.drawImage( images.bt1Image, drawX-9, drawY-4, 0x14 ); return; }
    if( style==8 ) { graphics.drawImage( images.bt4Image, drawX-9, drawY-4, 0x14 ); return; }

  }

  /**
   * Codes above 224 draw nothing. This method overwrites the shared field cellType, so callers set
   * it again before each use.
   */
  public final void drawLeftWallObject( int x, int y, int objectId ) {

    if( objectId>224 ) return;

    drawX=originX+x*14-y*5; drawY=originY+y*10;

    if( objectId==114 ) {
      graphics.drawImage( images.ldi1Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==112 ) {
      graphics.drawImage( images.ldi2Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==113 ) {
      graphics.drawImage( images.ldi1Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==116 || objectId==117 ) {
      graphics.drawImage( images.ldi0Image, drawX+5, drawY-(50-6), 0x14 );
      return;
    }

    if( objectId==118 || objectId==182 ) {
      graphics.drawImage( images.ldi3Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==120 || objectId==184 ) {
      graphics.drawImage( images.ldi0Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==121 || objectId==185 ) {
      graphics.drawImage( images.ldi0Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==176 ) {
      graphics.drawImage( images.ldi2Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==177 ) {
      graphics.drawImage( images.ldi2Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==178 ) {
      graphics.drawImage( images.ldi1Image, drawX+4, drawY-(50-9), 0x14 );
      return;
    }

    if( objectId==180 || objectId==181 ) {
      graphics.drawImage( images.ldi0Image, drawX+5, drawY-(50-6), 0x14 );
      return;
    }

    if( objectId==149 ) {
      graphics.drawImage( images.lmt2Image, drawX-9, (drawY-29)+13, 0x14 );
      graphics.drawImage( images.lmt2Image, drawX-9, drawY-29, 0x14 );
      return;
    }

    if( objectId==152 ) {
      graphics.drawImage( images.lmt0Image, drawX-9, drawY-38, 0x14 );
      return;
    }

    if( objectId==154 ) {
      graphics.drawImage( images.lmt1Image, drawX-7, drawY-43, 0x14 );
      return;
    }

    if( objectId==32 || (objectId>=128 && objectId<=140) ) {
      // The backdrop style comes from corridorWallStyle in room 99 and from roomLayout[7]
      // otherwise. A style of 3 uses lwt2, and 4 or anything above 7 draws no backdrop.
      if( currentRoom==99 ) cellType=corridorWallStyle;
      else cellType=roomLayout[7];
      if( cellType<4 ) {
        if( cellType==0 ) graphics.drawImage( images.lwt2Image, drawX+5, drawY-(50-6), 0x14 );
        else {
          if( cellType==1 ) graphics.drawImage( images.lwt1Image, drawX+5, drawY-(50-6), 0x14 );
          else {
            if( cellType==2 ) graphics.drawImage( images.lwt0Image, drawX+5, drawY-(50-6), 0x14 );
            else graphics.drawImage( images.lwt2Image, drawX+5, drawY-(50-6), 0x14 );
          }
        }
      } else {
        switch( cellType ) {
          case 7: graphics.drawImage( images.lwt1Image, drawX+5, drawY-(50-6), 0x14 ); break;
          case 5: graphics.drawImage( images.lwt3Image, drawX+5, drawY-(50-6), 0x14 ); break;
          case 6: graphics.drawImage( images.lwt0Image, drawX+5, drawY-(50-6), 0x14 ); break;
        }
      }
      if( objectId>=128 && objectId<=140 ) {
        if( objectId==128 ) { graphics.drawImage( images.ldW1Image, drawX+7, drawY-(50-5), 0x14 ); return; }
        if( objectId==129 ) { graphics.drawImage( images.ldW3Image, drawX+7, drawY-(50-10), 0x14 ); return; }
        if( objectId>=130 && objectId<=131 ) { graphics.drawImage( images.ldW4Image, drawX+7, drawY-(50-10), 0x14 ); return; }
        if( objectId==134 || objectId==137 ) { graphics.drawImage( images.ldW0Image, drawX+8, (drawY-35)-20, 0x14 ); return; }
        if( objectId==138 ) { graphics.drawImage( images.ldW2Image, drawX+5, drawY-(50-19), 0x14 ); return; }
        if( objectId==139 ) { graphics.drawImage( images.mirror0Image, drawX+7, drawY-(50-10), 0x14 ); return; }
        if( objectId==140 ) { graphics.drawImage( images.ldW5Image, drawX+7, drawY-(50-12), 0x14 ); return; }
      }
      return;
    }

    if( objectId>=10 && objectId<32 ) {
      // Codes 10..31 index doors by code minus 10. Frame 1 is used when the door's field 1
      // equals this cell's map row, and frame 0 otherwise.
      cellType=doors[objectId-10][3];
      if( doors[objectId-10][1]!=offsetY+y ) {
        if( cellType==0 ) graphics.drawImage( images.ldo0Frames[0], drawX+5, drawY-(50-8), 0x14 );
        else {
          if( cellType==1 ) graphics.drawImage( images.ldo2Frames[0], drawX+5, drawY-(50-8), 0x14 );
          else {
            if( cellType==3 ) graphics.drawImage( images.ldo3Frames[0], drawX+5, drawY-(50-6), 0x14 );
            else {
              if( cellType==4 ) graphics.drawImage( images.ldo4Frames[0], drawX+5, drawY-(50-8), 0x14 );
              else graphics.drawImage( images.ldo2Frames[0], drawX+5, drawY-(50-8), 0x14 );
            }
          }
        }
      } else {
        if( cellType==0 ) graphics.drawImage( images.ldo0Frames[1], drawX+5, drawY-(50-8), 0x14 );
        else {
          if( cellType==1 ) graphics.drawImage( images.ldo2Frames[1], drawX+5, drawY-(50-8), 0x14 );
          else {
            if( cellType==3 ) graphics.drawImage( images.ldo3Frames[1], drawX+5, drawY-(50-6), 0x14 );
            else {
              if( cellType==4 ) graphics.drawImage( images.ldo4Frames[1], drawX+5, drawY-(50-8), 0x14 );
              else graphics.drawImage( images.ldo2Frames[1], drawX+5, drawY-(50-8), 0x14 );
            }
          }
        }
      }
    }

  }

    // Draws the object standing on map cell (x, y); ids above 224 draw nothing.
    public final void drawBackWallObject(int x, int y, int objectId) {
        // Ids 10 to 31 are doors in row id - 10 of doors, and 32 to 58 are wall cells on a base
        // image that depends on the room. Other ids are single objects. Ids below 10 and unlisted
        // ids outside 32 to 58 draw nothing.
        if (objectId > 224) {
            return;
        }
        // Screen position of the cell.
        drawX = originX + (x * 14) - (y * 5);
        drawY = originY + (y * 10);

        if (objectId == 0x6b) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so every offset here places an image's
            // top-left corner relative to the cell point.
            graphics.drawImage(images.mt0Image, (drawX - 28) - 9, drawY - 47,
                    20);
            return;
        }
        if (objectId == 0x68) {
            graphics.drawImage(images.mt3Image, drawX - 17, drawY - 35, 20);
            return;
        }
        if (objectId == 112) {
            graphics.drawImage(images.udi2Image, drawX - 9, drawY - 34, 20);
            return;
        } else if (objectId == 113) {
            graphics.drawImage(images.udi2Image, drawX - 9, drawY - 34, 20);
            return;
        } else if (objectId == 114) {
            graphics.drawImage(images.udi1Image, drawX - 9, drawY - 34, 20);
            return;
        } else if (objectId == 116) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY - 36, 20);
            return;
        } else if (objectId == 117) {
            graphics.drawImage(images.mainFrames[1], drawX - 11, drawY - 40,
                    20);
            return;
        } else if (objectId >= 176 && objectId <= 178) {
            graphics.drawImage(images.udi1Image, drawX - 9, drawY - 34, 20);
            return;
        } else if (objectId == 180) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY - 36, 20);
            return;
        } else if (objectId == 181) {
            graphics.drawImage(images.mainFrames[1], drawX - 11, drawY - 40,
                    20);
            return;
        } else if (objectId == 0x76) {
            graphics.drawImage(images.udi3Image, drawX - 9, drawY - 34, 20);
            return;
        } else if (objectId == 182) {
            graphics.drawImage(images.udi3Image, drawX - 9, drawY - 34, 20);
            return;
        }
        if (objectId == 120) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY - 36, 20);
            return;
        } else if (objectId == 121) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY - 36, 20);
            return;
        } else if (objectId == 0x5c) {
            graphics.drawImage(images.hazardFrames[4], drawX - 6, drawY - 29,
                    20);
            graphics.drawImage(images.hazardFrames[6], drawX - 6, (drawY - 29)
                    + 16, 20);
            return;
        } else if (objectId == 0x5d) {
            graphics.drawImage(images.hazardFrames[5], drawX - 6, drawY - 29,
                    20);
            graphics.drawImage(images.hazardFrames[6], drawX - 6, (drawY - 29)
                    + 16, 20);
            return;
        } else if (objectId == 0x5f) {
            graphics.drawImage(images.mt1Image, drawX - 20, drawY - 38, 20);
            return;
        } else if (objectId == 0x61) {
            graphics.drawImage(images.mt1Image, drawX - 20, drawY - 37, 20);
            return;
        } else if (objectId == 0x66) {
            graphics.drawImage(images.mt2Image, drawX - 36, drawY - 20, 20);
            return;
        } else if (objectId == 0x63) {
            graphics.drawImage(images.mt4Image, drawX - 23, drawY - 21, 20);
            return;
        } else if (objectId == 0x58) {
            graphics.drawImage(images.mt5Image, drawX - 6, drawY - 38, 20);
            return;
        }
        if (objectId == 0x51) {
            graphics.drawImage(images.udW7Image, drawX - 10, drawY - 11, 20);
            return;
        } else if (objectId == 0x52 || objectId == 0x50) {
            // The lower frame is drawn first, so the upper one covers any overlap.
            graphics.drawImage(images.udOFrames[2], drawX - 8,
                    (drawY - 30) + 17, 20);
            graphics.drawImage(images.udOFrames[0], drawX - 7, drawY - 30, 20);
            return;
        } else if (objectId == 0x53) {
            graphics.drawImage(images.udOFrames[1], drawX - 8, drawY - 30, 20);
            graphics.drawImage(images.udOFrames[2], drawX - 7,
                    (drawY - 30) + 16, 20);
            return;
        } else if (objectId == 0x54) {
            graphics.drawImage(images.udOFrames[3], drawX - 8, drawY - 30, 20);
            return;
        } else if (objectId == 0x55) {
            graphics.drawImage(images.udO1Image, drawX - 6, drawY - 20, 20);
            return;
        } else if (objectId == 0x57) {
            graphics.drawImage(images.udO1Image, drawX - 7,
                    ((drawY - 28) - 7) + 17, 20);
            graphics.drawImage(images.udO1Image, drawX - 7, (drawY - 28) - 7,
                    20);
            return;
        } else if (objectId == 0x59) {
            graphics.drawImage(images.udO3Image, drawX - 6, drawY - 29, 20);
            return;
        } else if (objectId == 0x5b) {
            graphics.drawImage(images.udO2Image, drawX - 7, drawY - 14, 20);
            return;
        } else if (objectId >= 32 && objectId <= 58) {
            // The base wall follows corridorWallStyle in room 99 and roomLayout[7] elsewhere. The
            // overlay below is drawn on top of it, and ids in this range without an overlay, such
            // as 32, show only the base.
            if (currentRoom == 99) {
                cellType = corridorWallStyle;
            } else {
                cellType = roomLayout[7];
            }

            if (cellType < 4) {
                if (cellType == 2) {
                    graphics.drawImage(images.uwt0Image, drawX - 9,
                            drawY - 35, 20);
                } else if (cellType == 1) {
                    graphics.drawImage(images.uwt1Image, drawX - 9,
                            drawY - 35, 20);
                } else if (cellType == 0) {
                    graphics.drawImage(images.uwt2Image, drawX - 9,
                            drawY - 35, 20);
                } else {
                    graphics.drawImage(images.uwt1Image, drawX - 9,
                            drawY - 35, 20);
                }
            } else if (cellType == 4) {
                graphics.drawImage(images.mainFrames[2], drawX - 9,
                        drawY - 35, 20);
            } else if (cellType == 5) {
                graphics.drawImage(images.uwt3Image, drawX - 9, drawY - 35, 20);
            } else {
                graphics.drawImage(images.uwt0Image, drawX - 9, drawY - 35, 20);
            }

            if (objectId == 33) {
                graphics.drawImage(images.udW0Image, drawX - 15, drawY - 30,
                        20);
                return;
            } else if (objectId == 35) {
                graphics.drawImage(images.udW1Image, drawX - 15, drawY - 30,
                        20);
                return;
            } else if (objectId == 0x24) {
                graphics.drawImage(images.udW1Image, drawX - 15, drawY - 30,
                        20);
                return;
            } else if (objectId == 0x25) {
                graphics.drawImage(images.udW2Image, drawX - 9, drawY - 30, 20);
                return;
            } else if (objectId == 0x26) {
                graphics.drawImage(images.evtObj1Image, drawX - 11, drawY - 29,
                        20);
                return;
            } else if (objectId == 0x2b || objectId == 0x2d) {
                graphics.drawImage(images.udW4Image, drawX - 9, drawY - 25, 20);
                return;
            } else if (objectId == 0x2c || objectId == 0x2e) {
                graphics.drawImage(images.udW4Image, (drawX - 9) - 14,
                        drawY - 25, 20);
                return;
            } else if (objectId == 0x31) {
                graphics.drawImage(images.udW0Image, drawX - 15, drawY - 30,
                        20);
                return;
            } else if (objectId == 0x32) {
                graphics.drawImage(images.udW6Image, drawX - 15, drawY - 30,
                        20);
                return;
            } else if (objectId == 0x35) {
                graphics.drawImage(images.window0Image, drawX - 9, drawY - 35,
                        20);
                return;
            } else if (objectId == 0x36) {
                graphics.drawImage(images.window0Image, (drawX - 9) - 14,
                        drawY - 35, 20);
                return;
            }
        } else if (objectId >= 10 && objectId < 32) {
            // An actor is drawn only on the map column it stands in, with offsetX turning the
            // screen column into a map column. Its type in column 3 picks the image.
            cellType = doors[objectId - 10][3];

            if (cellType == 6) {
                if (doors[objectId - 10][0] == (offsetX + x)) {
                    graphics.drawImage(images.mainFrames[0], drawX - 9,
                            drawY - 43, 20);
                    graphics.drawImage(images.mainFrames[3], drawX - 9,
                            drawY - 4, 20);
                    return;
                }
            } else if (doors[objectId - 10][0] == (offsetX + x)) {
                if (cellType < 3) {
                    if (cellType == 0) {
                        graphics.drawImage(images.udt1Image, drawX - 9,
                                drawY - 35, 20);
                        return;
                    } else if (cellType == 1) {
                        graphics.drawImage(images.udt0Image, drawX - 9,
                                drawY - 35, 20);
                        return;
                    } else {
                        graphics.drawImage(images.udt0Image, drawX - 9,
                                drawY - 35, 20);
                        return;
                    }
                } else if (cellType == 4) {
                    graphics.drawImage(images.udt2Image, drawX - 9, drawY - 35,
                            20);
                    return;
                } else if (cellType == 5) {
                    graphics.drawImage(images.udt4Image, drawX - 9, drawY - 35,
                            20);
                }
            }
        }

    }

    public final void drawRightWallObject(int x, int y, int objectId, int renderMode) {
        if (objectId > 224) {
            return;
        }
        // Each column moves 14 pixels right, and each row moves 10 down and 5 left. Cell (2, 3)
        // lands at originX + 13, originY + 30.
        drawX = originX + (x * 14) - (y * 5);
        drawY = originY + (y * 10);

        // In render mode 1 every id from 32 up is drawn as plain 32. Otherwise only door ids do
        // anything, and they spawn instead of drawing.
        if (objectId >= 32) {
            if (renderMode == 1) {
                drawLeftWallObject(x, y, 32);
            }
        } else {
            if (renderMode == 1) {
                drawLeftWallObject(x, y, objectId);
            } else {
                // A door spawns only from the cell matching both its map column and row, one row
                // below itself, and in room 99 only when viewMode is 1.
                if (doors[objectId - 10][0] == (x + offsetX)) {
                    if (doors[objectId - 10][1] == (y + offsetY)) {
                        if (currentRoom != 99 || viewMode == 1) {
                            spawnEntity(doors[objectId - 10][0],
                                    doors[objectId - 10][1] + 1, 0x25d, 1);
                        }
                    }
                }
            }
        }
    }

    public final void drawFrontWallObject(int x, int y, int objectId, int renderMode) {
        if (objectId > 224) {
            return;
        }
        drawX = originX + (x * 14) - (y * 5);
        drawY = originY + (y * 10);

        if (objectId >= 32) {
            if (renderMode == 1) {
                // Ids 32 and up always reach drawBackWallObject as 32, so only the base wall is
                // drawn for them from here.
                drawBackWallObject(x, y, 32);
            }
        } else {
            if (renderMode == 1) {
                drawBackWallObject(x, y, objectId);
            } else {
                // Same test as drawRightWallObject, but the spawn lands on the door's own row and
                // passes 2 instead of 1.
                if (doors[objectId - 10][0] == (x + offsetX)) {
                    if (doors[objectId - 10][1] == (y + offsetY)) {
                        if (currentRoom != 99 || viewMode == 1) {
                            spawnEntity(doors[objectId - 10][0],
                                    doors[objectId - 10][1], 0x25d, 2);
                        }
                    }
                }
            }
        }
    }

    // Draws the door being passed (closed for action 0, open otherwise) and the name of the room behind it.
    public final void drawDoorPreview(int doorOpen) {
        if (currentRoom == 99) {
            cellType = corridorWallStyle;
        } else {
            cellType = roomLayout[7];
        }

        // Two wall tiles 42 pixels apart flank the door: col 0 at centerX - 28 and col 1 at
        // centerX + 14, both at centerY - 25. This loop overwrites the col field.
        for (col = 0; col < 2; col++) {
            if (cellType < 6) {
                if (cellType == 0) {
                    graphics.drawImage(images.uwt2Image, ((centerX - 19)
                            + (col * 42) - 9), (centerY + 10) - 35, 20);
                } else if (cellType == 2) {
                    graphics.drawImage(images.uwt0Image, ((centerX - 19)
                            + (col * 42) - 9), (centerY + 10) - 35, 20);
                } else if (cellType == 1) {
                    graphics.drawImage(images.uwt1Image, ((centerX - 19)
                            + (col * 42) - 9), (centerY + 10) - 35, 20);
                } else if (cellType == 5) {
                    graphics.drawImage(images.uwt3Image, ((centerX - 19)
                            + (col * 42) - 9), (centerY + 10) - 35, 20);
                } else {
                    graphics.drawImage(images.uwt0Image, ((centerX - 19)
                            + (col * 42) - 9), (centerY + 10) - 35, 20);
                }
            } else {
                graphics.drawImage(images.uwt0Image, ((centerX - 19)
                        + (col * 42) - 9), (centerY + 10) - 35, 20);
            }
        }

        // The closed door image follows the type in column 3 of the current door.
        if (doorOpen == 0) {
            cellType = doors[currentDoor][3];
            switch (cellType) {
                case 0:
                    graphics.drawImage(images.udt1Image, ((centerX - 5) - 9),
                            (centerY + 10) - 35, 20);
                    break;
                case 1:
                    graphics.drawImage(images.udt0Image, ((centerX - 5) - 9),
                            (centerY + 10) - 35, 20);
                    break;
                case 2:
                    graphics.drawImage(images.udt0Image, ((centerX - 5) - 9),
                            (centerY + 10) - 35, 20);
                    break;
                case 3:
                    graphics.drawImage(images.udt3Image, ((centerX - 5) - 9),
                            (centerY + 10) - 35, 20);
                    break;
                case 4:
                    graphics.drawImage(images.udt2Image, ((centerX - 5) - 9),
                            (centerY + 10) - 35, 20);
                    break;
                case 5:
                    graphics.drawImage(images.udt4Image, ((centerX - 5) - 9),
                            (centerY + 10) - 35, 20);
                    break;
                case 6:
                    graphics.drawImage(images.mainFrames[0], centerX - 20,
                            centerY - 25, 20);
                    break;
            }
        } else {
            cellType = doors[currentDoor][3];
            // Types above 6 draw no open door. Each open door is two halves 23 pixels apart, and
            // types 5 and 6 fill the doorway black first so the halves sit on black.
            if (doors[currentDoor][3] <= 6) {
                switch (cellType) {
                    case 0:
                        graphics.drawImage(images.ldo0Frames[0], centerX - 14,
                                (centerY + 3) - 35, 20);
                        graphics.drawImage(images.ldo0Frames[2],
                                (centerX - 14) + 23, (centerY + 3) - 35, 20);
                        break;
                    case 1:
                        graphics.drawImage(images.ldo2Frames[0], centerX - 14,
                                (centerY + 3) - 35, 20);
                        graphics.drawImage(images.ldo2Frames[2],
                                (centerX - 14) + 23, (centerY + 3) - 35, 20);
                        break;
                    case 2:
                        graphics.drawImage(images.ldo2Frames[0], centerX - 14,
                                (centerY + 3) - 35, 20);
                        graphics.drawImage(images.ldo2Frames[2],
                                (centerX - 14) + 23, (centerY + 3) - 35, 20);
                        break;
                    case 3:
                        graphics.drawImage(images.ldo3Frames[0], centerX - 14,
                                (centerY + 3) - 35, 20);
                        graphics.drawImage(images.ldo3Frames[2],
                                (centerX - 14) + 23, (centerY + 3) - 35, 20);
                        break;
                    case 4:
                        graphics.drawImage(images.ldo4Frames[0], centerX - 14,
                                (centerY + 3) - 35, 20);
                        graphics.drawImage(images.ldo4Frames[2],
                                (centerX - 14) + 23, (centerY + 3) - 35, 20);
                        break;
                    case 5:
                        graphics.drawImage(images.udt4Image, ((centerX - 5) - 9),
                                (centerY + 10) - 35, 20);
                        graphics.setColor(0);
                        graphics.fillRect((centerX - 14) + 5, ((centerY + 3) - 35)
                                + 13 + 7, 18, 28);
                        graphics.drawImage(images.ldo5Frames[0],
                                (centerX - 14) + 5, ((centerY + 3) - 35) + 13
                                + 7, 20);
                        graphics.drawImage(images.ldo5Frames[1],
                                ((centerX - 14) + 5) + 10 + 4, ((centerY + 3) - 35)
                                + 13 + 7, 20);
                        break;
                    case 6:
                        graphics.drawImage(images.mainFrames[0], centerX - 20,
                                centerY - 25, 20);
                        graphics.setColor(0);
                        graphics.fillRect(centerX - 12, ((centerY + 10) - 35) + 9,
                                26, 32);
                        graphics.drawImage(images.ldo6Frames[0], (centerX - 11),
                                ((centerY + 10) - 35) + 9, 20);
                        graphics.drawImage(images.ldo6Frames[1], centerX + 9,
                                ((centerY + 10) - 35) + 9, 20);
                        break;
                }
            }
        }

        // Names the room on the far side of the door: column 5 when column 4 is the current room,
        // column 4 otherwise.
        if (doors[currentDoor][4] == currentRoom) {
            cellType = doors[currentDoor][5];
        } else {
            cellType = doors[currentDoor][4];
        }

        graphics.setColor(0xff, 0xff, 0xff);
        // roomNames is indexed only below 99. Room 99 and above show the fixed label instead.
        if (cellType < 99) {
            // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so the name is centred on centerX.
            graphics.drawString(roomNames[cellType], centerX, centerY + 18,
                    17);
        } else {
            graphics.drawString("\u6b63\u95e8", centerX, centerY + 18, 17);
        }
    }

    // Steps the play state: 20 sets up the level, 21 runs it, 22 redraws it, 24 animates a door passage.
    public final void updatePlayState() {
        // viewMode restarts at 0 on every step. State 21 draws only while it stays at 1 or below,
        // and in room 99 the cell drawers spawn only when it equals 1.
        viewMode = 0;

        switch (playState) {
            case 21:
                if (currentFloor == 9) {
                    if (entities[9][14] < 10) {
                        entities[9][14]++;
                    } else {
                        entities[9][14] = 0;
                        entities[9][12]--;
                        // Switching to state 16 doesn't end this step, so the update and draw
                        // below still run.
                        if (entities[9][12] < 0) {
                            images.loadGameOverImages();
                            entities[9][2] = 3;
                            state = 16;
                            stateStep = 0;
                        }
                    }
                } else if (poisonTimer > 0) {
                    // Outside floor 9, each poisonTimer step also takes one from entities[9][12],
                    // the same counter that ends the level when it goes below 0.
                    poisonTimer--;
                    entities[9][12]--;
                    if (entities[9][12] < 0) {
                        images.loadGameOverImages();
                        entities[9][2] = 3;
                        state = 16;
                        stateStep = 0;
                    }
                }

                updateHero();
                updateCamera();

                // Only rows 0 to 8 act here, and row 9 is never passed to actEntity. The counter
                // is the shared index field.
                for (index = 0; index < 9; index++) {
                    if (entities[index][0] == 1) {
                        actEntity(index, entities[index][1]);
                    }
                }

                if (viewMode <= 1) {
                    drawRoomView();
                    drawEntities();
                    drawHud();
                }
                break;

            case 22:
                drawRoomView();
                drawEntities();
                drawHud();
                runEvent();
                break;

            case 20:
                // Clears the per-level tables: column 5 of zones, the active flag of entity rows
                // 0 to 8, and every swingTraps slot. Row 9 isn't cleared.
                for (index = 0; index < 5; index++) {
                    zones[index][5] = 0;
                }

                for (index = 0; index < 9; index++) {
                    entities[index][0] = 0;
                }

                for (col = 0; col < 3; col++) {
                    swingTraps[col][0] = 0;
                    swingTraps[col][1] = 0;
                    swingTraps[col][2] = 0;
                    swingTraps[col][3] = 0;
                }

                // Floors 6 and 9 build a generated maze in room 99 instead of calling buildLevel.
                // Row 9 starts at (2, 2) with direction 2. puzzleValues[0..3] keep entities[9][12]
                // and the three potionCounts as they stood when the level began.
                if (currentFloor == 6) {
                    generateMaze(10, 10);
                    handleTileAction(72, 1, 0);
                    handleTileAction(73, 38, 39);
                    entities[9][3] = 2;
                    entities[9][4] = 2;
                    entities[9][2] = 0;
                    entities[9][5] = 2;
                    currentRoom = 99;
                    corridorFloorStyle = 11;
                    puzzleValues[0] = entities[9][12];
                    puzzleValues[1] = potionCounts[0];
                    puzzleValues[2] = potionCounts[1];
                    puzzleValues[3] = potionCounts[2];
                } else if (currentFloor == 9) {
                    generateMaze(13, 13);
                    handleTileAction(108, 50, 52);
                    handleTileAction(30, 1, 0);
                    handleTileAction(31, 49, 53);
                    entities[9][3] = 2;
                    entities[9][4] = 2;
                    entities[9][2] = 0;
                    entities[9][5] = 2;
                    currentRoom = 99;
                    corridorFloorStyle = 11;
                    puzzleValues[0] = entities[9][12];
                    puzzleValues[1] = potionCounts[0];
                    puzzleValues[2] = potionCounts[1];
                    puzzleValues[3] = potionCounts[2];
                } else {
                    buildLevel();
                }

                enterRoom();
                playState = 21;
                images.releasePreviousMapImages(currentFloor, currentEra);
                images.loadMapImages(currentFloor, currentEra);
                break;

            case 24:
                drawEntities();
                drawDialogFrame();

                if (stateStep == 4) {
                    if (doors[currentDoor][2] < 16) {
                        // Column 2 holds the door's key number, and a key number below 16 sets that
                        // bit of openedLocks: 3 sets 8 and 0 sets 1. Setting 32 marks the lock as
                        // opened, so step 4 sets the bit only once and the blink above stops.
                        openedLocks += 1 << doors[currentDoor][2];
                    }
                    doors[currentDoor][2] = 32;
                }

                // stateStep counts the frames of the passage. Frames 0 to 3 show the closed door, 4
                // to 6 show it open, and 7 carries the move into the room on the other side.
                if (stateStep < 4) {
                    drawDoorPreview(0);
                    if (doors[currentDoor][2] != 32) {
                        // The marker blinks on frames 0 and 2 until the reward is taken.
                        if ((stateStep % 2) == 0) {
                            graphics.drawImage(images.pImage, centerX - 7,
                                    centerY - 5, 20);
                        }
                    }
                } else if (stateStep >= 7) {
                    for (index = 0; index < 5; index++) {
                        zones[index][5] = 0;
                    }

                    for (index = 0; index < 9; index++) {
                        entities[index][0] = 0;
                    }

                    for (col = 0; col < 3; col++) {
                        swingTraps[col][0] = 0;
                        swingTraps[col][1] = 0;
                        swingTraps[col][2] = 0;
                        swingTraps[col][3] = 0;
                    }

                    // A door's columns 4 and 5 hold the rooms on its two sides and currentRoom
                    // holds the current one, so this flips currentRoom to the far side.
                    // drawDoorPreview picks the name it shows by the same rule.
                    if (currentRoom == doors[currentDoor][4]) {
                        currentRoom = doors[currentDoor][5];
                    } else {
                        currentRoom = doors[currentDoor][4];
                    }

                    enterRoom();

                    // Direction column 5 carries row 9 two cells through the door. 0 and 1 move
                    // column 3 down and up by 2, and 2 and 3 move column 4 up and down. This
                    // happens after enterRoom, so updateCamera below sees the moved position.
                    switch (entities[9][5]) {
                        case 0:
                            entities[9][3] = entities[9][3] - 2;
                            break;
                        case 1:
                            entities[9][3] = entities[9][3] + 2;
                            break;
                        case 2:
                            entities[9][4] = entities[9][4] + 2;
                            break;
                        case 3:
                            entities[9][4] = entities[9][4] - 2;
                            break;
                    }

                    updateCamera();

                    // Room 99 calls loadMapImages, and every other room calls releasePreviousMapImages.
                    if (currentRoom != 99) {
                        images.releasePreviousMapImages(currentFloor, currentEra);
                    } else if (currentRoom == 99) {
                        images.loadMapImages(currentFloor, currentEra);
                    }

                    drawRoomView();
                    playState = 21;
                    firstFrame = true;
                    // Returning here skips drawHud and the stateStep increment, so stateStep is
                    // left at 7.
                    return;
                } else {
                    drawDoorPreview(1);
                }

                drawHud();
                stateStep++;
                break;
        }
    }

    public final void handleKey(int key)
	{
		// playState 21 is normal play, 22 is a scripted scene keyed by currentEvent with
		// eventState[0] as its step counter.
		switch(playState)
		{
		case 21:
			// While entities[9][2] is 3, every key is ignored.
			if(entities[9][2] == 3)
				break;
			switch(key)
			{
			case -6:// 左软键
				gameMenuPointer = 0;
				overlay = 0;
				if(overlay == 0)
				{
					graphics.setColor(139, 139, 139);
					graphics.fillRect(80, screenHeight-8, 39, 7);
				}
				state = 5;
				break;
			case -7:// 右软键
				overlay = 1;
				state = 13;
				break;
			case KEY_STAR:
				stateStep = 0;
				state = 11;
				panelPointer = 0;// 移动光标至起始位置
				break;
			case KEY_NUM0:
				state = 12;
				// The current floor is saved before state 12 opens.
				mapView[2] = currentFloor;
				panelPointer = 0;
				stateStep = 0;
				break;
			case KEY_POUND:
				state = 14;
				stateStep = 0;
				break;
			}
			// The soft keys, *, 0 and # above work in any movement state; the movement and item
			// keys below are ignored while entities[9][2] is 2 or 4, or entities[9][8] is
			// positive.
			if(entities[9][2] == 2 || entities[9][8] > 0)
				break;
			if(entities[9][2] == 4)
				break;
			switch(key)
			{
			case -5:// 确认键
			case KEY_NUM5:
				entities[9][2] = 0;
				break;
			case -1:// 上
			case KEY_NUM2:
				// Pressing the current facing toggles entities[9][2] between 0 and 1, and
				// walkFrame is reset when it turns on. Pressing another direction turns and sets
				// it to 1.
				if(entities[9][5] == 3)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						walkFrame = 0;
					}
				}
				else
				{
					entities[9][5] = 3;
					entities[9][2] = 1;
				}
				break;
			case -3:// 左
			case KEY_NUM4:
				if(entities[9][5] == 0)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						walkFrame = 0;
					}
				}
				else
				{
					// Only left and right record entities[9][13], so it keeps the last horizontal
					// facing through up/down moves.
					entities[9][5] = 0;
					entities[9][13] = 0;
					entities[9][2] = 1;
				}
				break;
			case -4:// 右
			case KEY_NUM6:
				if(entities[9][5] == 1)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						walkFrame = 0;
					}
				}
				else
				{
					entities[9][5] = 1;
					entities[9][13] = 1;
					entities[9][2] = 1;
				}
				break;
			case -2:// 下
			case KEY_NUM8:
				if(entities[9][5] == 2)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						walkFrame = 0;
					}
				}
				else
				{
					entities[9][5] = 2;
					entities[9][2] = 1;
				}
				break;
			case KEY_NUM1:
				// Turning dashing on needs stamina of at least 250, the same line where drawHud
				// switches the stamina colour.
				if(dashing == 0 && stamina >= 250)
					dashing = 1;
				else
					dashing = 0;
				break;
			case KEY_NUM3:
				if(currentFloor < 5 && entities[9][2] != 4)
				{
					entities[9][2] = 4;
					entities[9][9] = 0;
				}
				break;
			case KEY_NUM7:
				if(potionCounts[0] > 0)
				{
					// Each charge from potionCounts[0] adds 30 energy, capped at 100, e.g. 85
					// becomes 100.
					entities[9][12] += 30;
					potionCounts[0]--;
					if(entities[9][12] > 100)
						entities[9][12] = 100;
				}
				break;
			case KEY_NUM9:
				// loadKeyImage runs even when potionCounts[1] is empty.
				images.loadKeyImage();
				if(potionCounts[1] > 0)
				{
					poisonTimer = 0;
					potionCounts[1]--;
				}
				break;
			}
			break;
		case 22:
			switch(currentEvent)
			{
			case 56:
				if(key == -5)
				{
					eventState[0]++;
					break;
				}
				break;
			default:
				if(currentEvent < 5 && zones[currentEvent][4] >= 229)
				{
					if(eventState[0] < 1 && key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent < 5 && zones[currentEvent][4] == 14)
				{
					if(storyStage >= 5 && storyStep >= 2)
						break;
					eventState[0]++;
				}
				else if(currentEvent < 5 && zones[currentEvent][4] == 0)
				{
					if(eventState[0] == 13)
					{
						switch(key)
						{
						case -3:// 左
						case KEY_NUM4:
							// The cursor moves in steps of 10 within centerX-10..centerX+10 and
							// centerY-20..centerY+10; return skips the rest of the handler.
							if(cursorPos[0] > (centerX-10)*1)
							{
								cursorPos[0] -= 10;
								return;
							}
							break;
						case -4:// 右
						case KEY_NUM6:
							if(cursorPos[0] < (centerX+10)*1)
							{
								cursorPos[0] += 10;
								return;
							}
							break;
						case -1:// 上
						case KEY_NUM2:
							if(cursorPos[1] > (centerY-20)*1)
							{
								cursorPos[1] -= 10;
								return;
							}
							break;
						case -2:// 下
						case KEY_NUM8:
							if(cursorPos[1] < (centerY+10)*1)
							{
								cursorPos[1] += 10;
								break;
							}
							break;
						}
						break;
					}
					if(key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent < 5 && zones[currentEvent][4] == 22)
				{
					if(eventState[0] != 5 && key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent == 3)
				{
					if(eventState[0] == 0 && key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent == 23 || currentEvent == 34)
				{
					// Steps 1-4 absorb keys; every other step advances on any key, not only
					// confirm.
					if(eventState[0] >= 1 && eventState[0] < 5)
					{
						if(eventState[0] == 3)
						{
							handleChoiceKey(key);
							break;
						}
						else if(eventState[0] == 4)
						{
							// A result of 1 from the memory puzzle sends the scene back to step 2.
							if(runMemoryPuzzle(7, -1) == 1)
							{
								eventState[0] = 2;
								break;
							}
							break;
						}
						break;
					}
					eventState[0]++;
				}
				else if(currentEvent == 32 || currentEvent == 39)
				{
					if(eventState[0] == 1)
					{
						switch(key)
						{
						case KEY_NUM2:
							// Key 2 frees the level's images and returns to state 1 with firstFrame
							// set.
							images.releaseStairImages();
							images.releaseMapImages(currentFloor, currentEra);
							images.loadRoomImages(99);
							images.releaseJuinImages();
							images.loadTitleImages();
							state = 1;
							subState = 0;
							images.releaseGameOverImages();
							menuPointer = 0;
							firstFrame = true;
							stateStep = 0;
							break;
						case KEY_NUM1:
							if(currentEvent == 32)
							{
								playState = 21;
								// Key 1 on scene 32 resumes play, restoring energy and the three
								// potionCounts from puzzleValues[0..3].
								entities[9][3] = 2;
								entities[9][4] = 1;
								entities[9][2] = 0;
								entities[9][5] = 2;
								entities[9][12] = puzzleValues[0];
								potionCounts[0] = puzzleValues[1];
								potionCounts[1] = puzzleValues[2];
								potionCounts[2] = puzzleValues[3];
								images.releaseGameOverImages();
							}
							else
							{
								state = 9;
								images.releaseGameOverImages();
							}
							// Same sound choice as enterRoom: track 0 for room 99, otherwise 1.
							if(currentRoom == 99)
								sound.playSound(0);
							else
								sound.playSound(1);
							break;
						}
						break;
					}
				}
				else if(currentEvent < 5 && zones[currentEvent][4] == 36)
				{
					if(key == -5 && eventState[0] != 0)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent == 37)
				{
					if(eventState[0] == 0)
						eventState[0]++;
					else if(eventState[0] == 3)
						handleChoiceKey(key);
					else if(eventState[0] == 6)
					{
						// Steps 6 and 7 move depth by one and restart the scene at step 0.
						depth++;
						eventState[0] = 0;
						stateStep = 0;
						break;
					}
					else if(eventState[0] == 7)
					{
						depth--;
						eventState[0] = 0;
						stateStep = 0;
						break;
					}
					break;
				}
				else if(currentEvent == 57)
				{
					if(eventState[0] == 2)
					{
						switch(key)
						{
						case -3:// 左
						case KEY_NUM4:
							// The sign of puzzleValues[puzzleCursor[2]] sets the required direction
							// and its size the step count kept in puzzleValues[9]. Pressing the
							// other way, or past the count, ends in step 4 (retry or leave).
							if(puzzleValues[puzzleCursor[2]] >= 0 || puzzleValues[9] <= puzzleValues[puzzleCursor[2]])
								eventState[0] = 4;
							else
							{
								puzzleCursor[0]--;
								puzzleValues[9]--;
							}
							break;
						case -4:// 右
						case KEY_NUM6:
							if(puzzleValues[puzzleCursor[2]] <= 0 || puzzleValues[9] >= puzzleValues[puzzleCursor[2]])
								eventState[0] = 4;
							else
							{
								puzzleCursor[0]++;
								puzzleValues[9]++;
							}
							break;
						}
						// puzzleCursor[0] cycles through 1..8.
						if(puzzleCursor[0] < 1)
							puzzleCursor[0] = 8;
						else if(puzzleCursor[0] > 8)
							puzzleCursor[0] = 1;
						if(puzzleValues[9] == puzzleValues[puzzleCursor[2]])
						{
							puzzleCursor[2]++;
							puzzleValues[9] = 0;
						}
						// puzzleValues[8] holds how many entries make up the sequence; finishing
						// all of them sets step 3.
						if(puzzleCursor[2] >= puzzleValues[8])
						{
							eventState[0] = 3;
							break;
						}
						break;
					}
					else if(eventState[0] == 4)
					{
						switch(key)
						{
						case KEY_NUM1:
							puzzleCursor[0] = 1;
							puzzleCursor[1] = 0;
							puzzleCursor[2] = 0;
							puzzleValues[9] = 0;
							stateStep = 0;
							eventState[0] = 1;
							break;
						case KEY_NUM2:
							playState = 21;
							break;
						}
						break;
					}
					break;
				}
				else if(currentEvent >= 192 && currentEvent <= 201)
				{
					if(key == -5 && result == 0)
					{
						// col is a random roll in the range given to randomInRange. When a target
						// is set, a roll above 6 replaces it with 193. Every path except the room
						// 67 jump lands on currentEvent 56, which waits for confirm.
						col = randomInRange(0, 10);// 随机出数字
						eventArgument = -1;
						if(cellType == 193 && currentRoom == 67)
							currentEvent = 64;// 跳转
						else if(eventState[1] == -1)
						{
							switch(cellType)
							{
							case 192:
								eventArgument = 194;
								break;

							case 195:
							case 194:
								eventArgument = 195;
								break;

							case 196:
							case 200:
								eventArgument = 196;
								break;

							case 197:
								eventArgument = 197;
								break;

							case 198:
							case 199:
								eventArgument = 193;
								break;
							}
							if(eventArgument > 0 && col > 6)
								eventArgument = 193;
							currentEvent = 56;
						}
						else
						{
							switch(cellType)
							{
							case 192:
							case 194:
							case 195:
								eventArgument = 198;
								if(currentRoom == 76)
									eventArgument = 195;
								break;

							case 196:
							case 200:
								eventArgument = 199;
								break;

							case 197:
								if(col < 7)
									eventArgument = 200;
								break;

							case 198:
							case 199:
								if(col < 5)
									eventArgument = 200;
								else
									eventArgument = 201;
								break;
							}
							currentEvent = 56;
						}
						eventState[0] = 0;
						stateStep = 0;
						break;
					}
					if(cursorPos[0] > 0)
					{
						switch(key)
						{
						case -3:// 左
						case KEY_NUM4:
							if(cursorPos[0] > (centerX-10)*1)
							{
								cursorPos[0] -= 10;
								return;
							}
							break;
						case -4:// 右
						case KEY_NUM6:
							if(cursorPos[0] < (centerX+10)*1)
							{
								cursorPos[0] += 10;
								return;
							}
							break;
						case -1:// 上
						case KEY_NUM2:
							if(cursorPos[1] > (centerY-20)*1)
							{
								cursorPos[1] -= 10;
								return;
							}
							break;
						case -2:// 下
						case KEY_NUM8:
							if(cursorPos[1] < (centerY+10)*1)
							{
								cursorPos[1] += 10;
								return;
							}
							break;
						case -5:
						case KEY_NUM5:
							eventState[0]++;
							break;
						}
						break;
					}
					if(key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent >= 177 && currentEvent <= 178)
				{
					if(eventState[0] == 1)
					{
						switch(key)
						{
						case -2:// 下
						case KEY_NUM8:
							// Vertical moves wrap within a column: down from the last row
							// subtracts 9, up from the first row adds 9.
							if(puzzleCursor[0] >= 9)
							{
								puzzleCursor[0] -= 9;
								return;
							}
							else
							{
								puzzleCursor[0] += 3;
								return;
							}
						case -1:// 上
						case KEY_NUM2:
							if(puzzleCursor[0] < 3)
							{
								puzzleCursor[0] += 9;
								return;
							}
							else
							{
								puzzleCursor[0] -= 3;
								return;
							}
						case -4:// 右
						case KEY_NUM6:
							if(puzzleCursor[0] < 11)
							{
								puzzleCursor[0]++;
								return;
							}
							else
							{
								puzzleCursor[0] = 0;
								return;
							}
						case -3:// 左
						case KEY_NUM4:
							if(puzzleCursor[0] > 0)
							{
								puzzleCursor[0]--;
								return;
							}
							else
							{
								puzzleCursor[0] = 11;
								return;
							}
						case -5:
						case KEY_NUM5:
							// The 12 cells form a 3-wide grid: 0-8 enter digits 1-9, 9 erases, 10
							// enters 0, 11 submits. Entries go to puzzleValues[4..7] and are
							// checked against puzzleValues[0..3].
							if(puzzleCursor[0] < 9 && puzzleCursor[2] < 4)
							{
								puzzleValues[puzzleCursor[2]+4] = puzzleCursor[0] + 1;
								puzzleCursor[2]++;
							}
							else if(puzzleCursor[0] == 9 && puzzleCursor[2] > 0)
							{
								puzzleCursor[2]--;
								puzzleValues[puzzleCursor[2]+4] = -1;
							}
							else if(puzzleCursor[0] == 10 && puzzleCursor[2] < 4)
							{
								puzzleValues[puzzleCursor[2]+4] = 0;
								puzzleCursor[2]++;
							}
							else if(puzzleCursor[0] == 11)
							{
								eventState[0] = 5;
								col = 0;
								while(col < 4)
								{
									if(puzzleValues[col] != puzzleValues[col+4])
									{
										eventState[0] = 2;
									}
									col++;
								}
							}
							// After four entries the cursor is forced onto the submit cell.
							if(puzzleCursor[2] > 3)
								puzzleCursor[0] = 11;
							break;
						}
						break;
					}
					if(eventState[0] == 2)
					{
						switch(key)
						{
						case KEY_NUM1:
							eventState[0] = 0;
							break;
						case KEY_NUM2:
							eventState[0] = 3;
							break;
						}
						break;
					}
					if(eventState[0] == 3 && key == -5)
					{
						eventState[0]++;
						break;
					}
					if(eventState[0] == 5 && key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(currentEvent < 5 && zones[currentEvent][4] == 13)
				{
					if(eventState[0] == 0)
					{
						// Confirming while the second cursor is on 3 or 4 leaves the puzzle before
						// any pick.
						if(key == -5 && (puzzleCursor[1] == 3 || puzzleCursor[1] == 4))
						{
							playState = 21;
							break;
						}
						// Even steps pick an operand from puzzleValues[0..3], odd steps pick one of
						// five operator slots. Used operands are marked -1 and cannot be picked
						// again. Results are applied in pick order, with no precedence.
						if(puzzleCursor[0] % 2 == 0)
						{
							switch(key)
							{
							case -5:// 确认键
							case KEY_NUM5:
								if(puzzleValues[puzzleCursor[1]] == -1)
									break;
								// An operand's value is its stored entry minus 49.
								if(puzzleCursor[0] == 0)
									result = puzzleValues[puzzleCursor[1]] - 49;
								else
								{
									// The operator chosen on the previous odd step was stored at
									// puzzleValues[puzzleCursor[0]+2], so it is read back here.
									switch(puzzleValues[puzzleCursor[0]+2])
									{
									case 0:
										result *= (puzzleValues[puzzleCursor[1]] - 49);
										break;
									case 1:
										result /= (puzzleValues[puzzleCursor[1]] - 49);
										break;
									case 2:
										result += (puzzleValues[puzzleCursor[1]] - 49);
										break;
									case 3:
										result -= (puzzleValues[puzzleCursor[1]] - 49);
										break;
									}
								}
								puzzleValues[puzzleCursor[0]+3] = puzzleValues[puzzleCursor[1]];
								puzzleValues[puzzleCursor[1]] = -1;
								puzzleCursor[1] = 0;
								puzzleCursor[0]++;
								break;
							case -3:// 左
							case KEY_NUM4:
								if(puzzleCursor[1] > 0)
								{
									puzzleCursor[1]--;
									break;
								}
								puzzleCursor[1] = 3;
								break;
							case -4:// 右
							case KEY_NUM6:
								if(puzzleCursor[1] < 3)
									puzzleCursor[1]++;
								else
									puzzleCursor[1] = 0;
								break;
							}
							break;
						}
						switch(key)
						{
						case -5:// 确认键
						case KEY_NUM5:
							puzzleValues[puzzleCursor[0]+3] = puzzleCursor[1];
							puzzleCursor[0]++;
							puzzleCursor[1] = 0;
							break;
						case -3:// 左
						case KEY_NUM4:
							if(puzzleCursor[1] > 0)
							{
								puzzleCursor[1]--;
								break;
							}
							puzzleCursor[1] = 4;
							break;
						case -4:// 右
						case KEY_NUM6:
							if(puzzleCursor[1] < 4)
								puzzleCursor[1]++;
							else
								puzzleCursor[1] = 0;
							break;
						}
						break;
					}
					if(eventState[0] == 1)
					{
						if(key == KEY_NUM1)
						{
							eventState[0] = 0;
							break;
						}
						if(key == KEY_NUM2)
						{
							playState = 21;
							break;
						}
					}
					else if(key == -5)
					{
						eventState[0]++;
						break;
					}
				}
				else if(key == -5 || key == KEY_NUM5)
					eventState[0]++;
				break;
			}
		}
	}

	public final void enterRoom()
	{
		if(currentRoom == 99)
		{
			images.loadRoomImages(99);
			offsetX = offsetY = 0;
            // Room 99 centres a 144x120 area on screen; floors above 5 raise it by 20 px.
            originX = (centerX-72)*1;
            originY = (centerY-60)*1;
            if(currentFloor > 5)
            	originY -= (2*10);
			sound.playSound(0);
			// These four images are kept only for floors 6 and 9.
			if(currentFloor != 6 && currentFloor != 9)
			{
				images.mirror0Image = null;
				images.fireBackImage = null;
				images.bt3Image = null;
				images.ibImage = null;
			}
		}
		else
		{
			if(currentRoom == 32)
				images.loadRoomImages(99);
			// loadRoom runs before the room's event images are loaded; room 32 also needs the
			// room 99 set.
			loadRoom(currentRoom);
			images.loadRoomImages(currentRoom);
			offsetX = roomLayout[0];
			offsetY = roomLayout[1];
            // Other modes centre a 64x60 area.
            originX = (centerX-32)*1;
            originY = (centerY-30)*1;
			roomLayout[8] = 7;
			roomLayout[9] = 7;
			if(storyStage != 0)
				sound.playSound(1);
		}
	}

    public final void drawHud()
	{
		// floorNames has five entries, so the floor label is drawn only for floors 0-4.
		if(currentFloor < 5)
		{
			graphics.setColor(0);
			graphics.fillRect(1, 1, 50, 19);
			graphics.setColor(255, 255, 255);
			graphics.drawRect(2, 2, 48, 17);
			graphics.drawString(floorNames[currentFloor], 5, 5, 20);
		}
		graphics.setColor(0x000000);// 黑
		graphics.fillRect(screenWidth-28, 8, 25, 8);
		graphics.setColor(0xff0000);// 红
		// The energy value is capped at 100 by key 7, so dividing by 4 gives at most 25 px, the
		// width of the frame at screenWidth-28; the bar grows leftward from screenWidth-3, e.g.
		// energy 60 fills 15 px starting at screenWidth-18.
		graphics.fillRect(screenWidth-3-(entities[9][12]/4), 8, (entities[9][12]/4), 8);
		graphics.setColor(0x00ff00);// 绿
		graphics.drawString("E", screenWidth-36, 6, 20);
		graphics.setColor(255, 255, 255);
		graphics.drawRect(screenWidth-28, 8, 25, 8);
		if(stamina < 250)
			graphics.setColor(0xff1f3f);// 红
		else
			graphics.setColor(0x1f5fff);// 蓝
		if(stamina > 0)
		{
			// A stamina of 500 gives 10 px (12 px drawn with the +2), which fits the 13 px box;
			// cellType is only scratch space here.
			cellType = (stamina*10)/500;
			graphics.fillRect(screenWidth-26-25, 5, cellType+2, 13);
		}
		graphics.setColor(255, 255, 255);
		graphics.drawRect(screenWidth-(26+26), 5, 13, 13);
		if(dashing == 1)
			graphics.drawImage(images.runFrames[0], screenWidth-(22+26), 6+1, 20);
		else
			graphics.drawImage(images.runFrames[1], screenWidth-(22+26), 6+1, 20);
		if(currentEra == 1)
		{
			graphics.setColor(255, 255, 255);// 白
			graphics.fillArc(screenWidth-(40+27), 6, 12, 12, 0, 360);
			graphics.setColor(128, 128, 192);// 紫
			graphics.drawArc(screenWidth-(40+27), 6, 11, 11, 0, 360);
			graphics.setColor(0x000000);// 黑
			graphics.drawLine(screenWidth-(34+27), 7, screenWidth-(34+27), 11);
			graphics.drawLine(screenWidth-(34+27), 11, screenWidth-(30+27), 11);
		}
        // Screens shorter than 130 px get no bottom bar, item slots or counters.
        if(screenHeight < 130)
        	return;
		index = 0;
		while(index < screenWidth/16+1)
		{
			graphics.setColor(139, 139, 139);// 灰
			graphics.fillRect(0, screenHeight-27-(1*8), 15*8, 35);
			graphics.setColor(255, 255, 255);
			graphics.drawLine(0, screenHeight-27-(1*8), 15*8, screenHeight-27-(1*8));
			index++;
		}
		// Five slots share the width minus a 40 px margin, e.g. 176 px gives a 27 px pitch.
		scratchX = (screenWidth-40)/5;
		index = 0;
		while(index < 5)
		{
			graphics.setColor(0);
			graphics.fillRect(10+index*scratchX-7, screenHeight-17-5-3, 10+5, 10+5);
			graphics.setColor(0, 127, 255);
			graphics.drawRect(10+index*scratchX-7, screenHeight-17-5-3, 10+4, 10+4);
			// Values of 99 or more leave the slot frame empty.
			if(itemSlots[index] < 99)
				drawIcon(itemSlots[index], 10+index*scratchX-7, screenHeight-17-5-3);
			index++;
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.drawImage(images.itemImages[12], screenWidth-30, screenHeight-11*3, 20);
		graphics.drawImage(images.itemImages[13], screenWidth-30, screenHeight-20, 20);
		graphics.setColor(255, 255, 255);// 白
		// Counts are drawn as two digits, with the tens digit only from 10 up.
		if(potionCounts[0] >= 10)
			graphics.drawString(Integer.toString(potionCounts[0]/10), screenWidth-15, screenHeight-11*3, 20);
		graphics.drawString(Integer.toString(potionCounts[0]%10), screenWidth-11, screenHeight-11*3, 20);
		if(potionCounts[1] >= 10)
			graphics.drawString(Integer.toString(potionCounts[1]/10), screenWidth-15, screenHeight-20, 20);
		graphics.drawString(Integer.toString(potionCounts[1]%10), screenWidth-11, screenHeight-20, 20);
	}

    public final void spawnEntity(int tileX, int tileY, int entityType, int facing) {
        // Only slots 0-8 are searched, so slot 9 is never taken; when all nine are busy the call
        // does nothing. tileX and tileY give the cell, entityType the type and facing the
        // direction.
        for (col = 0; col < 9; col++) {
            if (entities[col][0] == 0) {
                entities[col][1] = entityType;
                entities[col][3] = tileX;
                entities[col][4] = tileY;
                entities[col][5] = facing;
                // A reused slot keeps its old values, so state and both counters are cleared here.
                entities[col][2] = 0;
                entities[col][9] = 0;
                entities[col][14] = 0;
                entities[col][0] = 1;
                if (entityType == 108) {
                    entities[col][12] = 100;
                } else if (entityType >= 500 && entityType <= 502) {
                    // The counter starts from randomInRange(10, 15), at or past the end of the 0-9
                    // firing part of the cycle in actEntity.
                    entities[col][14] = randomInRange(10, 15);
                    if (currentRoom != 99) {
                        // Outside room 99, the launcher's own cell in tileMap becomes 82. The
                        // index is x + y * mapWidth, so x 3, y 2 and mapWidth 20 give 43.
                        tileMap[entities[col][3] + (entities[col][4]
                                * mapWidth)] = 82;
                    }
                } else if (entityType == 504) {
                    // 504 always starts facing 0 and 505 facing 3, whatever facing was; the first
                    // move in actEntity flips these to 1 and 2.
                    entities[col][5] = 0;
                } else if (entityType == 505) {
                    entities[col][5] = 3;
                } else if (entityType >= 506 && entityType <= 507) {
                    entities[col][5] = 0 + (entityType - 506);
                    entities[col][2] = 1;
                }
                // In room 99, swing traps take [9] and [14] from the first swingTraps row whose
                // first two values match their tile; with no match both stay 0.
                if (entityType >= 506 && entityType <= 507 && currentRoom == 99) {
                    for (result = 0; result < 3; result++) {
                        if (swingTraps[result][0] == tileX && swingTraps[result][1]
                                == tileY) {
                            entities[col][9] = swingTraps[result][2];
                            entities[col][14] = swingTraps[result][3];
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    public final void drawEntities() {
        // Sort the draw order by screen y so lower entities are drawn on top.
        for (index = 0; index < 10; index++) {
            // This exchange sort is ascending by [11] and swaps only on strictly greater, but it
            // is not stable. Inactive slots are sorted too and are skipped by the draw loop below.
            for (row = index; row < 10; row++) {
                if (entities[entityOrder[index]][11] > entities[entityOrder[row
                        ]][11]) {
                    cellType = entityOrder[index];
                    entityOrder[index] = entityOrder[row];
                    entityOrder[row] = cellType;
                }
            }
        }
        for (index = 0; index < 10; index++) {
            if (entities[entityOrder[index]][0] == 1) {
                if (entities[entityOrder[index]][1] == 200) {
                    drawHero();
                    if (eventState[2] == 200) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every image here.
                        // The indicator sits 2 px lower for each unit of blinkPhase.
                        graphics.drawImage(images.pImage, entities[entityOrder[index
                                ]][10] - 8, entities[entityOrder[index]][11]
                                + (blinkPhase * 2) - 45, 20);
                    }
                } else {
                    updateScreenPos(entityOrder[index]);
                    cellType = entities[entityOrder[index]][1];
                    drawX = entities[entityOrder[index]][10];
                    drawY = entities[entityOrder[index]][11];
                    if (cellType == 108) {
                        if (entities[entityOrder[index]][12] > 0) {
                            // The bar width scales [12] from 0-100 to 0-20 px: 100 gives 20, and
                            // 45 gives 9 after integer division. The outline starts one pixel left
                            // of and above the fill so it frames it.
                            cellType = (entities[entityOrder[index]][12] * 20)
                                    / 100;
                            graphics.setColor(255, 255, 255);
                            graphics.drawRect(drawX - 1, drawY - 39, 21, 3);
                            graphics.setColor(255, 0, 0);
                            graphics.fillRect(drawX, drawY - 38, cellType, 2);
                        }
                        if (eventState[2] == 201) {
                            graphics.drawImage(images.pImage, drawX, drawY
                                    + (blinkPhase * 2) - 45, 20);
                        }
                        // State 2 is what the traps in actEntity set on a hit, and it adds
                        // hitImage.
                        if (entities[entityOrder[index]][2] == 5) {
                            graphics.drawImage(images.bossFrames[0], drawX - 8, drawY
                                    - 32, 20);
                            graphics.drawImage(images.bossFrames[1], (drawX - 8) + 25,
                                    drawY - 18, 20);
                            // Frame parity switches between two images to animate.
                            if (blinkPhase % 2 == 0) {
                                graphics.drawImage(images.bossFrames[3],
                                        drawX + 25, drawY - 27, 20);
                            }
                        } else if (entities[entityOrder[index]][2] == 2) {
                            graphics.drawImage(images.bossFrames[0], drawX - 18,
                                    drawY - 32, 20);
                            graphics.drawImage(images.bossFrames[2],
                                    (drawX - 18) + 25, drawY - 27, 20);
                            graphics.drawImage(images.hitImage, drawX - 12,
                                    drawY - 26, 20);
                        } else {
                            graphics.drawImage(images.bossFrames[0], drawX - 8, drawY
                                    - 32, 20);
                            graphics.drawImage(images.bossFrames[2],
                                    (drawX - 8) + 25, drawY - 27, 20);
                        }
                    } else if (cellType == 109) {
                        if (blinkPhase % 2 == 0) {
                            graphics.drawImage(images.lightFrames[0], drawX - 9, drawY
                                    - 75, 20);
                            graphics.drawImage(images.lightFrames[1],
                                    drawX - 11, drawY - 38, 20);
                        } else {
                            graphics.drawImage(images.lightFrames[0], drawX - 9, drawY
                                    - 75, 20);
                            graphics.drawImage(images.lightFrames[2],
                                    drawX - 11, drawY - 38, 20);
                        }
                    } else if (cellType >= 201 && cellType <= 203) {
                        graphics.drawImage(images.npcFrames[cellType - 201], drawX - 9,
                                drawY - 30, 20);
                        if (eventState[2] == cellType) {
                            graphics.drawImage(images.pImage, drawX - 8, drawY
                                    + (blinkPhase * 2) - 45, 20);
                        }
                    } else if (cellType == 70) {
                        graphics.drawImage(images.evtItemImage, (drawX - 7) + 2,
                                drawY - 25, 20);
                    } else if (cellType == 205) {
                        graphics.drawImage(images.ibImage, drawX - 6, drawY
                                - 12, 20);
                    } else if (cellType == 601) {
                        graphics.drawImage(images.udOFrames[1], drawX - 8, drawY
                                - 30, 20);
                        graphics.drawImage(images.udOFrames[2], drawX - 7,
                                (drawY - 30) + 16, 20);
                    } else if (cellType == 605) {
                        // When [5] is 1, type 605 gets the slanted shape; any other value gets the
                        // upright frame.
                        if (entities[entityOrder[index]][5] == 1) {
                            graphics.setColor(31, 255, 191);
                            graphics.fillRect(drawX - 9, (drawY - 54) + 18,
                                    2, 43);
                            graphics.drawLine(drawX - 9, (drawY - 54) + 18,
                                    (drawX - 9) + 9, drawY - 54);
                            graphics.drawLine((drawX - 9) + 1, (drawY - 54)
                                    + 18, ((drawX - 9) + 9) + 1, drawY - 54);
                            graphics.fillRect((drawX - 9) + 9, drawY - 54, 2,
                                    43);
                        } else {
                            graphics.setColor(31, 255, 191);
                            graphics.fillRect(drawX - 5, drawY - 46, 2, 41);
                            graphics.fillRect((drawX - 5) + 2, drawY - 46, 24,
                                    2);
                            graphics.fillRect((drawX - 5) + 26, drawY - 46, 2,
                                    41);
                        }
                    } else if (cellType == 305) {
                        graphics.drawImage(images.evtObj0Image, drawX - 3, drawY
                                - 28, 20);
                    } else if (cellType == 303) {
                        graphics.drawImage(images.widePropImage, drawX - 11,
                                drawY - 29, 20);
                    } else if (cellType == 304) {
                        graphics.drawImage(images.lowPropImage, (drawX - 9) + 3,
                                (drawY - 35) + 8, 20);
                    } else if (cellType == 301) {
                        graphics.drawImage(images.stackBaseImage, drawX - 9, drawY
                                - 25, 20);
                        graphics.drawImage(images.stackTopImage, (drawX + 4) - 13,
                                drawY - 33, 20);
                    } else if (cellType == 302) {
                        graphics.drawImage(images.stackTopImage, (drawX + 9) - 13,
                                (drawY - 10) - 33, 20);
                    } else if (cellType == 207) {
                        graphics.drawImage(images.boxImage, drawX - 8, drawY
                                - 24, 20);
                    } else if (cellType == 600) {
                        graphics.drawImage(images.udOFrames[2], drawX - 8,
                                (drawY - 30) + 17, 20);
                        graphics.drawImage(images.udOFrames[0], drawX - 7, drawY
                                - 30, 20);
                    } else if (cellType == 601 || cellType == 500) {
                        graphics.drawImage(images.udOFrames[1], drawX - 8, drawY
                                - 30, 20);
                        graphics.drawImage(images.udOFrames[2], drawX - 7,
                                (drawY - 30) + 16, 20);
                        if (entities[entityOrder[index]][2] == 1) {
                            graphics.drawImage(images.hitImage, drawX - 6, 5
                                    + drawY, 20);
                            if (blinkPhase % 2 == 0) {
                                graphics.drawImage(images.hazardFrames[2], drawX - 8,
                                        (5 + drawY) - 20, 20);
                            } else {
                                graphics.drawImage(images.hazardFrames[2], drawX - 9,
                                        (5 + drawY) - 20, 20);
                            }
                        }
                    } else if (cellType == 602 || cellType == 501) {
                        graphics.drawImage(images.hazardFrames[4], drawX - 6, drawY
                                - 29, 20);
                        graphics.drawImage(images.hazardFrames[6], drawX - 6,
                                (drawY - 29) + 16, 20);
                        if (entities[entityOrder[index]][2] == 1) {
                            graphics.drawImage(images.hitImage,
                                    (drawX - 14) - 6, drawY, 20);
                            if (blinkPhase % 2 == 0) {
                                graphics.drawImage(images.hazardFrames[2],
                                        (drawX - 14) - 8, (drawY - 10) - 20,
                                        20);
                            } else {
                                graphics.drawImage(images.hazardFrames[2],
                                        (drawX - 14) - 9, (drawY - 10) - 20,
                                        20);
                            }
                        }
                    } else if (cellType == 603 || cellType == 502) {
                        graphics.drawImage(images.hazardFrames[5], drawX - 6, drawY
                                - 29, 20);
                        graphics.drawImage(images.hazardFrames[6], drawX - 6,
                                (drawY - 29) + 16, 20);
                        if (entities[entityOrder[index]][2] == 1) {
                            graphics.drawImage(images.hitImage, (14 + drawX) - 6,
                                    drawY, 20);
                            if (blinkPhase % 2 == 0) {
                                graphics.drawImage(images.hazardFrames[2], (14 + drawX) - 8,
                                        (drawY - 10) - 20, 20);
                            } else {
                                graphics.drawImage(images.hazardFrames[2], (14 + drawX) - 9,
                                        (drawY - 10) - 20, 20);
                            }
                        }
                    } else if (cellType >= 506 && cellType <= 508) {
                        graphics.drawImage(images.hazardFrames[3], drawX - 7,
                                drawY - 44, 20);
                    } else if (cellType >= 503 && cellType <= 505) {
                        if (blinkPhase % 2 == 0) {
                            graphics.drawImage(images.hazardFrames[0], drawX - 8,
                                    (drawY - 0) - 6, 20);
                        } else {
                            graphics.drawImage(images.hazardFrames[1], drawX - 8,
                                    (drawY - 0) - 12, 20);
                        }
                    } else if (cellType == 509) {
                        // Type 509 is drawn over five tiles 14 px apart, matching its five-tile
                        // hit range in actEntity.
                        for (col = 0; col < 5; col++) {
                            if (blinkPhase % 2 == 0) {
                                graphics.drawImage(images.hazardFrames[0],
                                        (drawX + (col * 14)) - 8, (drawY - 0) - 6, 20);
                            } else {
                                graphics.drawImage(images.hazardFrames[1],
                                        (drawX + (col * 14)) - 8, (drawY - 0) - 12, 20);
                            }
                        }
                    }
                }
            }
        }
        // Cleared after every draw, so the indicator target has to be set again before each
        // drawEntities call.
        eventState[2] = 0;
    }

    public final void actEntity(int entity, int entityType) {
        switch (entityType) {
            case 500:
            case 501:
            case 502:
                // Launcher cycle over [14]: 0-9 firing (state 1), 10-14 idle (state 0), and 15
                // resets to 0, so one cycle takes 16 calls.
                if (entities[entity][14] < 10) {
                    entities[entity][2] = 1;
                    entities[entity][14]++;
                    // While poisonTimer is above 0, the firing frames still advance but cannot
                    // register a hit.
                    if (poisonTimer > 0) {
                        break;
                    }
                    // Each launcher checks the tile its shot is drawn toward: 500 the tile below,
                    // 501 the tile to the left, 502 the tile to the right. A hit only sets
                    // poisonTimer to 40; no hit points are taken here.
                    if (entityType == 500) {
                        if ((entities[entity][3] == entities[9][3])
                                && ((entities[entity][4] + 1) == entities[9][4])) {
                            poisonTimer = 40;
                        }
                    } else if (entityType == 501) {
                        if ((entities[entity][4] == entities[9][4])
                                && ((entities[entity][3] - 1) == entities[9][3])) {
                            poisonTimer = 40;
                        }
                    } else if (entityType == 502) {
                        if ((entities[entity][4] == entities[9][4])
                                && ((entities[entity][3] + 1) == entities[9][3])) {
                            poisonTimer = 40;
                        }
                    }
                } else if (entities[entity][14] < 15) {
                    entities[entity][2] = 0;
                    entities[entity][14]++;
                } else {
                    entities[entity][14] = 0;
                }
                break;
            case 503:
                // State 4 makes the player immune to this trap. A hit costs 10 points, sets state
                // 2 and pushes the player one tile against its facing. Facing 0 moves it to x+1, 1
                // to x-1, 2 to y-1 and 3 to y+1, the reverse of how 504/505 step with the same
                // codes.
                if (entities[9][2] != 4) {
                    if ((entities[entity][4] == entities[9][4])
                            && (entities[entity][3] == entities[9][3])) {
                        entities[9][2] = 2;
                        entities[9][12] -= 10;
                        switch (entities[9][5]) {
                            case 0:
                                entities[9][3]++;
                                break;
                            case 1:
                                entities[9][3]--;
                                break;
                            case 2:
                                entities[9][4]--;
                                break;
                            case 3:
                                entities[9][4]++;
                                break;
                        }
                    }
                }
                break;
            case 504:
            case 505:
                // The direction flips (0 and 1, 2 and 3) and the trap steps one tile only when [9]
                // is 0. [9] counts 0-9 and wraps, so this happens every 10 calls. Example: a 504
                // spawned at x 5 flips from 0 to 1 and moves to 6, then flips back to 0 and
                // returns to 5, so it shuttles between two tiles. Spawning sets [9] to 0, so the
                // first step happens on the first call.
                if (entities[entity][9] == 0) {
                    switch (entities[entity][5]) {
                        case 0:
                            entities[entity][5] = 1;
                            break;
                        case 1:
                            entities[entity][5] = 0;
                            break;
                        case 2:
                            entities[entity][5] = 3;
                            break;
                        case 3:
                            entities[entity][5] = 2;
                            break;
                    }
                    switch (entities[entity][5]) {
                        case 0:
                            entities[entity][3]--;
                            break;
                        case 1:
                            entities[entity][3]++;
                            break;
                        case 2:
                            entities[entity][4]++;
                            break;
                        case 3:
                            entities[entity][4]--;
                            break;
                    }
                }
                if (entities[entity][9] < 9) {
                    entities[entity][9]++;
                } else {
                    entities[entity][9] = 0;
                }
                // Moving traps hurt the player on the same tile, like 503.
                if (entities[9][2] != 4) {
                    if ((entities[entity][4] == entities[9][4])
                            && (entities[entity][3] == entities[9][3])) {
                        entities[9][2] = 2;
                        entities[9][12] -= 10;
                        switch (entities[9][5]) {
                            case 0:
                                entities[9][3]++;
                                break;
                            case 1:
                                entities[9][3]--;
                                break;
                            case 2:
                                entities[9][4]--;
                                break;
                            case 3:
                                entities[9][4]++;
                                break;
                        }
                    }
                }
                break;
            case 506:
            case 507:
                // [9] rises from 0 to 25, then falls to -25, then rises again. [14] holds the
                // direction: 0 rising, 1 falling.
                if (entities[entity][14] == 0) {
                    if (entities[entity][9] < 25) {
                        entities[entity][9]++;
                    } else {
                        entities[entity][14] = 1;
                    }
                } else if (entities[entity][9] > -25) {
                    entities[entity][9]--;
                } else {
                    entities[entity][14] = 0;
                }
                // falls through to the contact check
            case 508:
                // updateScreenPos runs before [10] is read, in the same order as in drawEntities.
                updateScreenPos(entity);
                // Contact means the same row and drawing x values less than 14 apart, so a trap at
                // 100 hits a player at 87 to 113. A hit costs 15 points and pushes the player one
                // tile away from the trap. When the x values are equal, the player's facing picks
                // the side.
                if ((entities[entity][4] == entities[9][4])
                        && ((entities[entity][10] - 14
                        < entities[9][10] && entities[9][10]
                        < (entities[entity][10] + 14)))) {
                    entities[9][2] = 2;
                    entities[9][12] -= 15;
                    if (entities[entity][10] > entities[9][10]) {
                        entities[9][3]--;
                    } else if (entities[entity][10] < entities[9][10]) {
                        entities[9][3]++;
                    } else if (entities[9][5] == 0) {
                        entities[9][3]++;
                    } else {
                        entities[9][3]--;
                    }
                }
                break;
            case 509:
                // Type 509 covers tiles x to x+4 of its row, so one at x 3 hits x 3 to 7.
                if (entities[9][2] != 4) {
                    if ((entities[entity][4] == entities[9][4])
                            && (entities[entity][3] <= entities[9][3])
                            && ((entities[entity][3] + 5) > entities[9][3])) {
                        entities[9][2] = 2;
                        entities[9][12] -= 10;
                        switch (entities[9][5]) {
                            case 0:
                                entities[9][3]++;
                                break;
                            case 1:
                                entities[9][3]--;
                                break;
                            case 2:
                                entities[9][4]--;
                                break;
                            case 3:
                                entities[9][4]++;
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void drawBackground() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Tiles are 28 by 30 px, and the extra column and row cover the remainder: a width of 176
        // gives 6 + 1 = 7 columns, 196 px.
        for (index = 0; index < (screenWidth / 28 + 1); index++) {
            for (row = 0; row < (screenHeight / 30 + 1); row++) {
                graphics.drawImage(images.titleFrames[5], index * 28, row * 30, 20);
            }
        }
    }

    public final void drawParallax(int inset) {
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, centring these two images on centerX.
        graphics.drawImage(images.titleFrames[3], centerX, centerY - 28, 17);
        graphics.drawImage(images.titleFrames[4], centerX, 2 + centerY, 17);
        for (row = 0; row < (screenHeight / 60 + 1); row++) {
            for (index = 0; index < 4; index++) {
                // The left strip is at centerX - 94 + 5i and the right strip at centerX + 67 - 5i,
                // so each unit of inset moves both 5 px toward the centre. Rows repeat every 60 px.
                graphics.drawImage(images.titleFrames[2], (((centerX - 60) - 27) + 13)
                        - 20 + (inset * 5), row * 60, 20);
                graphics.drawImage(images.titleFrames[2], ((centerX + 60) - 13) + 20
                        - (inset * 5), row * 60, 20);
            }
        }
    }

    // Advances the hero (actor 9) according to its current action
    public final void updateHero() {
        switch (entities[9][2]) {
            case 0:
                entities[9][8] = 0;
                entities[9][9] = 0;
                entities[9][14] = 0;
                // Idle regains 4 per update while under 500, so stamina can end at up to 503.
                if (stamina < 500) {
                    stamina += 4;
                    return;
                }
                break;
            case 1:
                if (entities[9][9] == 0) {
                    // Inside playState 22, currentEvent and eventState[1] keep their previous
                    // values. Both are refreshed only outside that scene.
                    if (playState != 22) {
                        currentEvent = -1;
                        eventState[1] = findZoneAhead();
                    }
                    // cellType is shared scratch. updateScreenPos and drawHero overwrite it, so it
                    // must not be read across those calls.
                    cellType = tileAhead(9);
                    // Tile 255 raises event 32, and 32..242 block and stop the hero. 10..31 are
                    // doors and 4..9 are stairs. 0..3 and 243..254 fall through to the zone check
                    // and are walkable.
                    if (cellType == 255) {
                        currentEvent = 32;
                    } else if (cellType >= 32 && cellType < 243) {
                        entities[9][2] = 0;
                        switch (cellType) {
                            case 37:
                            case 138:
                                currentEvent = 193;
                                break;
                            case 38:
                            case 139:
                                currentEvent = 192;
                                break;
                            case 43:
                            case 44:
                            case 132:
                            case 133:
                            case 134:
                                currentEvent = 194;
                                break;
                            case 45:
                            case 46:
                            case 135:
                            case 136:
                            case 137:
                                currentEvent = 195;
                                break;
                            case 53:
                            case 54:
                                if (eventState[1] != -1) {
                                    currentEvent = 201;
                                }
                                break;
                            case 80:
                            case 96:
                            case 97:
                                currentEvent = 200;
                                break;
                            case 85:
                                currentEvent = 198;
                                break;
                            case 87:
                            case 149:
                                currentEvent = 199;
                                break;
                            case 94:
                            case 95:
                            case 153:
                            case 154:
                                currentEvent = 196;
                                break;
                            case 100:
                            case 101:
                            case 102:
                            case 150:
                            case 151:
                            case 152:
                                currentEvent = 197;
                                break;
                            default:
                                if (eventState[1] >= 0) {
                                    currentEvent = eventState[1];
                                }
                                break;
                        }
                        // Tile events 192..201 fire only when facing 0 or 3; the hero is stopped
                        // either way.
                        if (currentEvent >= 192 && currentEvent <= 201 && (entities[9][5] == 1 || entities[9][5] == 2)) {
                            currentEvent = -1;
                        }
                    } else if (cellType < 32 && cellType >= 10) {
                        // tiles 10..31 refer to doors
                        currentDoor = cellType - 10;
                        eventState[1] = 0;
                        if (currentFloor == 0 && currentDoor == 14) {
                            // eventState[1] = -1 matches none of the three branches below, so
                            // playState is not set here. Event 49 is then opened by the general
                            // event block further down.
                            if (storyStage < 8) {
                                currentEvent = 49;
                                eventState[1] = -1;
                            } else {
                                eventState[1] = 1;
                            }
                        } else if (doors[currentDoor][2] < 16) {
                            depth = findItemSlot(doors[currentDoor][2]);
                            // A result of 5 or more leaves eventState[1] at 0, so the default
                            // event 176 is shown.
                            if (depth < 5) {
                                itemSlots[depth] = 99;
                                eventState[1] = 1;
                            }
                        } else if (doors[currentDoor][2] == 32) {
                            eventState[1] = 1;
                        } else if (doors[currentDoor][2] != 177 && doors[currentDoor][2] != 178) {
                            // Types 179..183 react only when the object's column 5 equals the
                            // current floor; otherwise event 176 is shown.
                            if (doors[currentDoor][2] >= 179 && doors[currentDoor][2] <= 183 && currentRoom == doors[currentDoor][5]) {
                                eventState[1] = 3;
                            }
                        } else {
                            eventState[1] = 2;
                        }
                        if (eventState[1] == 0) {
                            playState = 22;
                            currentEvent = 176;
                            stateStep = 0;
                            eventState[0] = 0;
                        } else if (eventState[1] == 1) {
                            playState = 24;
                            stateStep = 0;
                            viewMode = 2;
                        } else if (eventState[1] >= 2) {
                            playState = 22;
                            currentEvent = doors[currentDoor][2];
                            stateStep = 0;
                            eventState[0] = 0;
                        }
                        entities[9][2] = 0;
                    } else if (cellType >= 4 && cellType < 10) {
                        // tiles 4..9 are stairs
                        entities[9][2] = 0;
                        // `+` binds tighter than `<<`, and `<<` tighter than `&`, so this tests
                        // bit 1 + 4 * currentEra. Era 0 tests mask 2 and era 1 tests mask 32;
                        // zero means the flag is clear.
                        result = progressFlags & 1 << 1 + currentEra * 4;
                        if (currentFloor == 0 && cellType == 4 && result == 0) {
                            playState = 22;
                            currentEvent = 83;
                            stateStep = 0;
                            eventState[0] = 0;
                        } else if (storyStage < 3 && currentFloor == 2) {
                            playState = 22;
                            currentEvent = 48;
                            stateStep = 0;
                            eventState[0] = 0;
                        } else if (storyStage < 4 && currentFloor == 3) {
                            playState = 22;
                            currentEvent = 50;
                            stateStep = 0;
                            eventState[0] = 0;
                        } else if (currentEra == 1 && storyStage < 6 && currentFloor == 4) {
                            playState = 22;
                            currentEvent = 67;
                            stateStep = 0;
                            eventState[0] = 0;
                        } else {
                            // drawMapLoading runs before currentFloor is overwritten, so it still
                            // holds the floor being left. cellType - 4 then gives the stair row.
                            drawMapLoading();
                            cellType -= 4;
                            currentFloor = stairs[cellType][2];
                            entities[9][3] = stairs[cellType][3];
                            entities[9][4] = stairs[cellType][4];
                            offsetX = 0;
                            offsetY = 0;
                            playState = 20;
                            // viewMode 2 makes updateCamera return early, so the reset offsets are
                            // kept until viewMode changes.
                            viewMode = 2;
                        }
                    } else if (playState != 22 && eventState[1] >= 0) {
                        // The zone index doubles as the event id, so events 0..4 are zone rows.
                        currentEvent = eventState[1];
                    } else {
                        if (entities[9][5] == 0) {
                            entities[9][3]--;
                        } else if (entities[9][5] == 1) {
                            entities[9][3]++;
                        } else if (entities[9][5] == 2) {
                            entities[9][4]++;
                        } else if (entities[9][5] == 3) {
                            entities[9][4]--;
                        }
                        // While dashing the counter stays 0, so a tile is taken every update.
                        // Walking sets it to 1, and the next update only resets it, giving one
                        // tile per two updates.
                        if (dashing == 0) {
                            entities[9][9]++;
                        }
                    }
                    if (playState != 22 && currentEvent >= 0) {
                        entities[9][2] = 0;
                        if (currentEvent == 193) {
                            cursorPos[0] = -1;
                        } else {
                            cursorPos[0] = centerY - 20;
                            cursorPos[1] = centerY;
                        }
                        // The currentEvent < 5 test short-circuits first, so zones is only indexed
                        // with rows 0..4. A zone event whose column 6 is 100 is shown as event 57,
                        // with the zone index kept in eventArgument.
                        if (currentEvent < 5 && zones[currentEvent][6] == 100) {
                            eventArgument = currentEvent;
                            currentEvent = 57;
                        }
                        images.loadMlImages();
                        playState = 22;
                        stateStep = 0;
                        eventState[0] = 0;
                    } else {
                        cursorPos[0] = -1;
                    }
                } else {
                    entities[9][9] = 0;
                }
                if (walkFrame < 3) {
                    walkFrame++;
                } else {
                    walkFrame = 0;
                }
                if (poisonTimer > 0) {
                    dashing = 0;
                    return;
                }
                // Dashing costs 10 per update and stops once stamina is not positive, so stamina
                // can dip to -9 before the check ends it.
                if (dashing == 1) {
                    if (stamina > 0) {
                        stamina -= 10;
                        return;
                    }
                    dashing = 0;
                    return;
                }
                if (stamina < 500) {
                    stamina++;
                    return;
                }
                break;
            case 2:
                // The action holds for two updates, then ends in action 3 if column 12 is at or
                // below 0.
                if (entities[9][9] < 1) {
                    entities[9][9]++;
                    return;
                }
                entities[9][9] = 0;
                if (entities[9][12] <= 0) {
                    images.loadGameOverImages();
                    entities[9][2] = 3;
                    entities[9][9] = 0;
                    return;
                }
                entities[9][2] = 0;
                return;
            case 3:
                // Action 3 lasts five more updates before switching to game state 16.
                if (entities[9][9] < 5) {
                    entities[9][9]++;
                    return;
                }
                state = 16;
                stateStep = 0;
                return;
            case 4:
                // Counter timeline: 0 becomes 1, a move at 1, 2 becomes 3, a move at 3, then 4 and
                // 5, then back to action 0. That is up to two tiles per jump.
                if (entities[9][9] != 1 && entities[9][9] != 3) {
                    if (entities[9][9] < 5) {
                        entities[9][9]++;
                        return;
                    }
                    entities[9][9] = 0;
                    entities[9][2] = 0;
                    return;
                }
                // Only zone row 1 stops a jump, and other zones are passed over. Tiles 4..240
                // block, so a jump is cut short at a door, an object or a wall.
                if (findZoneAhead() == 1) {
                    entities[9][2] = 0;
                    return;
                }
                cellType = tileAhead(9);
                if (cellType >= 4 && cellType <= 240) {
                    entities[9][2] = 0;
                    return;
                }
                if (entities[9][5] == 0) {
                    entities[9][3]--;
                } else if (entities[9][5] == 1) {
                    entities[9][3]++;
                } else if (entities[9][5] == 2) {
                    entities[9][4]++;
                } else if (entities[9][5] == 3) {
                    entities[9][4]--;
                }
                entities[9][9]++;
                return;
            case 5:
                entities[9][9] = 0;
                break;
            default:
                break;
        }
    }

    public final void drawHero() {
        drawX = entities[9][10];
        drawY = entities[9][11];
        cellType = entities[9][13];
        switch (entities[9][2]) {
            case 0:
                switch (entities[9][5]) {
                    case 0:
                        // Anchor 20 is TOP|LEFT. The head image sits above the body, and the head
                        // depends on facing: 0 uses 21, 1 uses 20, 2 uses 22 and 3 uses 23.
                        graphics.drawImage(images.juinFrames[21], drawX - 8, drawY - 32, 20);
                        graphics.drawImage(images.juinFrames[5], drawX - 8, drawY - 18, 20);
                        break;
                    case 1:
                        graphics.drawImage(images.juinFrames[20], drawX - 10, drawY - 32, 20);
                        graphics.drawImage(images.juinFrames[0], drawX - 8, drawY - 18, 20);
                        break;
                    case 2:
                        graphics.drawImage(images.juinFrames[22], drawX - 7, drawY - 32, 20);
                        graphics.drawImage(images.juinFrames[6], drawX - 7, drawY - 18, 20);
                        break;
                    case 3:
                        graphics.drawImage(images.juinFrames[23], drawX - 7, drawY - 32, 20);
                        graphics.drawImage(images.juinFrames[9], drawX - 7, drawY - 17, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // walking bob
                if (walkFrame == 1 || walkFrame == 3) {
                    drawY++;
                }
                // Frames 1 and 3 drop 1 px and use the standing body; frames 0 and 2 use the two
                // stride bodies.
                switch (entities[9][5]) {
                    case 0:
                        graphics.drawImage(images.juinFrames[21], drawX - 8, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                graphics.drawImage(images.juinFrames[3], drawX - 10, drawY - 18, 20);
                                break;
                            }
                            graphics.drawImage(images.juinFrames[4], drawX - 10, drawY - 18, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[5], drawX - 8, drawY - 18, 20);
                        break;
                    case 1:
                        graphics.drawImage(images.juinFrames[20], drawX - 10, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                graphics.drawImage(images.juinFrames[2], drawX - 10, drawY - 18, 20);
                                break;
                            }
                            graphics.drawImage(images.juinFrames[1], drawX - 10, drawY - 18, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[0], drawX - 8, drawY - 18, 20);
                        break;
                    case 2:
                        graphics.drawImage(images.juinFrames[22], drawX - 7, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                graphics.drawImage(images.juinFrames[7], drawX - 7, drawY - 18, 20);
                                break;
                            }
                            graphics.drawImage(images.juinFrames[8], drawX - 7, drawY - 18, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[6], drawX - 7, drawY - 18, 20);
                        break;
                    case 3:
                        graphics.drawImage(images.juinFrames[23], drawX - 7, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                graphics.drawImage(images.juinFrames[10], drawX - 7, drawY - 17, 20);
                                break;
                            }
                            graphics.drawImage(images.juinFrames[11], drawX - 8, drawY - 17, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[9], drawX - 7, drawY - 17, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                drawY--;
                // Column 13 picks the side. 0 shifts the hero 5 px left with the hit effect on its
                // left; any other value shifts it 5 px right.
                if (cellType == 0) {
                    drawX -= 5;
                    graphics.drawImage(images.juinFrames[21], drawX - 8, drawY - 32, 20);
                    graphics.drawImage(images.juinFrames[5], drawX - 8, drawY - 18, 20);
                    graphics.drawImage(images.hitImage, drawX - 20, drawY - 26, 20);
                    break;
                }
                drawX += 5;
                graphics.drawImage(images.juinFrames[20], drawX - 10, drawY - 32, 20);
                graphics.drawImage(images.juinFrames[0], drawX - 8, drawY - 18, 20);
                graphics.drawImage(images.hitImage, drawX, drawY - 26, 20);
                break;
            case 3:
                if (cellType == 0) {
                    graphics.drawImage(images.deadFrames[1], drawX - 5, drawY - 11, 20);
                    return;
                }
                graphics.drawImage(images.deadFrames[0], drawX - 21, drawY - 11, 20);
                return;
            case 4:
                // The shadow stays on the ground. Counts 1 and 5 crouch 4 px down, count 3 is the
                // 20 px peak, and other counts are 10 px up.
                graphics.drawImage(images.juinShadowImage, drawX - 5, drawY - 1, 20);
                if (entities[9][9] != 1 && entities[9][9] != 5) {
                    if (entities[9][9] == 3) {
                        drawY -= 20;
                    } else {
                        drawY -= 10;
                    }
                } else {
                    drawY += 4;
                }
                switch (entities[9][5]) {
                    case 0:
                        graphics.drawImage(images.juinFrames[21], drawX - 8, drawY - 32, 20);
                        if (entities[9][9] != 1 && entities[9][9] != 5) {
                            graphics.drawImage(images.juinFrames[15], drawX - 8, drawY - 18, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[14], drawX - 7, drawY - 18, 20);
                        break;
                    case 1:
                        graphics.drawImage(images.juinFrames[20], drawX - 10, drawY - 32, 20);
                        if (entities[9][9] != 1 && entities[9][9] != 5) {
                            graphics.drawImage(images.juinFrames[13], drawX - 8, drawY - 18, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[12], drawX - 10, drawY - 18, 20);
                        break;
                    case 2:
                        graphics.drawImage(images.juinFrames[22], drawX - 7, drawY - 32, 20);
                        if (entities[9][9] != 1 && entities[9][9] != 5) {
                            graphics.drawImage(images.juinFrames[17], drawX - 7, drawY - 19, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[16], drawX - 7, drawY - 18, 20);
                        break;
                    case 3:
                        graphics.drawImage(images.juinFrames[23], drawX - 7, drawY - 33, 20);
                        if (entities[9][9] != 1 && entities[9][9] != 5) {
                            graphics.drawImage(images.juinFrames[19], drawX - 7, drawY - 18, 20);
                            break;
                        }
                        graphics.drawImage(images.juinFrames[18], drawX - 9, drawY - 18, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                graphics.drawImage(images.juinFrames[21], drawX - 8, drawY - 31, 20);
                graphics.drawImage(images.attackFrames[0], drawX - 4, drawY - 17, 20);
                if (entities[9][14] == 0) {
                    graphics.drawImage(images.attackFrames[1], drawX - 19 + 5 + 17, drawY - 37, 20);
                    graphics.drawImage(images.attackFrames[2], drawX - 19 + 17, drawY - 37 + 11, 20);
                    return;
                }
                graphics.drawImage(images.attackFrames[3], drawX - 3 - 17, drawY - 15 + 8, 20);
                graphics.drawImage(images.attackFrames[4], drawX - 3 + 13 - 17, drawY - 15, 20);
                graphics.drawImage(images.attackFrames[5], drawX - 29, drawY - 40, 20);
                return;
            default:
                break;
        }
        // Cases 3 and 5 return early, so the alert mark is drawn only for actions 0, 1, 2 and 4.
        if (poisonTimer > 0) {
            images.loadKeyImage();
            graphics.drawImage(images.pImage, drawX - 7, drawY - 13 - 30, 20);
        }
    }

    // Returns the index of the active zone in front of the hero, or -1
    public final int findZoneAhead() {
        switch (entities[9][5]) {
            case 0:
                scratchX = entities[9][3] - 1;
                scratchY = entities[9][4];
                break;
            case 1:
                scratchX = entities[9][3] + 1;
                scratchY = entities[9][4];
                break;
            case 2:
                scratchX = entities[9][3];
                scratchY = entities[9][4] + 1;
                break;
            case 3:
                scratchX = entities[9][3];
                scratchY = entities[9][4] - 1;
                break;
            // For any other facing, scratchX and scratchY keep their previous values.
            default:
                break;
        }
        index = 0;
        while (index < 5) {
            // Zones are half-open rectangles (x, y, width, height in columns 0..3) that count only
            // when column 5 is non-zero. The lowest matching index wins.
            if (zones[index][5] != 0 && scratchX >= zones[index][0] && scratchX < zones[index][0] + zones[index][2] && scratchY >= zones[index][1]
                    && scratchY < zones[index][1] + zones[index][3]) {
                return index;
            }
            index++;
        }
        return -1;
    }

    // Scrolls the view so that the hero stays visible
    public final void updateCamera() {
        if (viewMode == 2) {
            return;
        }
        updateScreenPos(9);
        if (currentRoom == 99) {
            // On floor 99 the view scrolls in 6-tile steps to keep the hero's screen cell within
            // 5..10 on both axes, with no clamp to the map area.
            while (entities[9][7] < 5 || entities[9][7] > 10) {
                if (entities[9][7] < 5) {
                    offsetY -= 6;
                } else {
                    offsetY += 6;
                }
                updateScreenPos(9);
                viewMode = 1;
            }
            while (entities[9][6] < 5 || entities[9][6] > 10) {
                if (entities[9][6] < 5) {
                    offsetX -= 6;
                } else {
                    offsetX += 6;
                }
                updateScreenPos(9);
                viewMode = 1;
            }
            return;
        }
        // Elsewhere the view flips by a whole screen (roomLayout[8] columns, roomLayout[9] rows)
        // until the hero is on screen. For example, a width of 10 and screen column 11 give
        // offsetX += 10 and column 1. viewMode 1 records that a scroll happened.
        while (entities[9][7] < 0 || entities[9][7] > roomLayout[9]) {
            if (entities[9][7] < 0) {
                offsetY -= roomLayout[9];
            } else {
                offsetY += roomLayout[9];
            }
            updateScreenPos(9);
            viewMode = 1;
        }
        while (entities[9][6] < 0 || entities[9][6] > roomLayout[8]) {
            if (entities[9][6] < 0) {
                offsetX -= roomLayout[8];
            } else {
                offsetX += roomLayout[8];
            }
            updateScreenPos(9);
            viewMode = 1;
        }
        // The view is then clamped to the map area held in roomLayout[0..3] as x, y, width and
        // height.
        if (offsetX < roomLayout[0]) {
            offsetX = roomLayout[0];
        } else if (roomLayout[0] + roomLayout[2] < offsetX + roomLayout[8]) {
            offsetX = roomLayout[0] + roomLayout[2] - roomLayout[8];
        }
        if (offsetY < roomLayout[1]) {
            offsetY = roomLayout[1];
        } else if (roomLayout[1] + roomLayout[3] < offsetY + roomLayout[9]) {
            offsetY = roomLayout[1] + roomLayout[3] - (roomLayout[9] + 1);
        }
        updateScreenPos(9);
    }

    // Returns the map tile in front of the given actor
    public final int tileAhead(int entity) {
        // The caller must keep the tile ahead inside tileMap, since the index is not checked. A
        // hero at (3,4) facing 2 on a 20-wide map reads index 3 + 5 * 20 = 103.
        switch (entities[entity][5]) {
            case 0:
                return tileMap[entities[entity][3] - 1 + entities[entity][4] * mapWidth];
            case 1:
                return tileMap[entities[entity][3] + 1 + entities[entity][4] * mapWidth];
            case 2:
                return tileMap[entities[entity][3] + (entities[entity][4] + 1) * mapWidth];
            case 3:
                return tileMap[entities[entity][3] + (entities[entity][4] - 1) * mapWidth];
            default:
                return -1;
        }
    }

    public final void updateScreenPos(int entity) {
        entities[entity][6] = entities[entity][3] - offsetX;
        entities[entity][7] = entities[entity][4] - offsetY;
        // Isometric projection: each column is 14 px right, and each row is 10 px down and 5 px
        // left. Column 2, row 3 lands at originX + 13, originY + 30.
        entities[entity][10] = originX + entities[entity][6] * 14 - entities[entity][7] * 5;
        entities[entity][11] = originY + entities[entity][7] * 10;
        if (entity == 9) {
            cellType = 2;
        } else {
            cellType = 14;
        }
        if (entities[entity][2] == 1 && entities[entity][9] != 0) {  //moving between tiles
            if (entity == 9) {
                switch (entities[entity][5]) {
                    case 0:
                        // The hero covers a tile in two updates (cellType 2), but its tile coordinate
                        // was already advanced, so the sprite is pulled back by the untravelled
                        // share. At count 1 facing 1 that is (2 - 1) * 14 / 2 = 7 px left of the
                        // new tile.
                        entities[entity][10] += (cellType - entities[entity][9]) * 14 / cellType;
                        return;
                    case 1:
                        entities[entity][10] -= (cellType - entities[entity][9]) * 14 / cellType;
                        return;
                    case 2:
                        entities[entity][10] += (cellType - entities[entity][9]) * 5 / cellType;
                        entities[entity][11] -= (cellType - entities[entity][9]) * 10 / cellType;
                        return;
                    case 3:
                        entities[entity][10] -= (cellType - entities[entity][9]) * 5 / cellType;
                        entities[entity][11] += (cellType - entities[entity][9]) * 10 / cellType;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Other actors use 14 counts per tile and are pushed forward one pixel per count,
            // horizontally only. Facings 2 and 3 get no offset here.
            switch (entities[entity][5]) {
                case 0:
                    entities[entity][10] -= entities[entity][9] * 14 / cellType;
                    break;
                case 1:
                    entities[entity][10] += entities[entity][9] * 14 / cellType;
                    break;
                default:
                    break;
            }
            return;
        }
        // Jump moves happen at counts 1 and 3 and leave the counter at 2 and 4. On even counts the
        // sprite is drawn part way back toward the tile it came from.
        if (entities[entity][2] == 4 && entities[entity][9] % 2 == 0) {  //jumping
            switch (entities[entity][5]) {
                case 0:
                    entities[entity][10] += 7;
                    return;
                case 1:
                    entities[entity][10] -= 7;
                    return;
                case 2:
                    entities[entity][10] += 5;
                    entities[entity][11] -= 5;
                    return;
                case 3:
                    entities[entity][10] -= 5;
                    entities[entity][11] += 5;
                    break;
                default:
                    break;
            }
        }
    }

    public final void drawMessageBar(int speaker) {
        graphics.setColor(0);
        // This draws a 36 px bar across the bottom with a one-pixel line just above it.
        graphics.fillRect(0, screenHeight - 36, screenWidth, 36);
        graphics.setColor(192, 160, 0);
        graphics.drawLine(0, screenHeight - 37, screenWidth, screenHeight - 37);
        // The prompt arrow blinks on even ticks and is hidden when eventState[0] is 13. Anchor 17
        // is TOP|HCENTER.
        if (eventState[0] != 13 && tick % 2 == 0) {
            graphics.drawImage(images.talkBoxImage, centerX, screenHeight - 14, 17);
        }
        // Face 6 is drawn for 56, and 56 is not stored in eventState[2]; every other value is.
        if (speaker == 56) {
            graphics.drawImage(images.juinFrames[6], 3, screenHeight - 50 - 7, 20);
        } else {
            eventState[2] = speaker;
        }
        // The text colour is left set for the caller: white for 200, light grey otherwise.
        if (speaker == 200) {
            graphics.setColor(255, 255, 255);
            return;
        }
        graphics.setColor(192, 192, 192);
    }

    public final void drawDialogFrame() {
        graphics.setColor(0);
        // This draws a 110 x 76 box from centerX - 55 and centerY - 43. The corners are drawn
        // after the fill so they cover the border ends.
        graphics.fillRect(centerX - 55, centerY - 43, 110, 76);
        graphics.setColor(123, 60, 57);
        graphics.drawRect(centerX - 55 + 1, centerY - 43 + 1, 107, 73);
        graphics.drawImage(images.evtBackFrames[0], centerX - 55, centerY - 43, 20);
        graphics.drawImage(images.evtBackFrames[2], centerX - 55, centerY + 23, 20);
        graphics.drawImage(images.evtBackFrames[1], centerX + 45, centerY - 43, 20);
        graphics.drawImage(images.evtBackFrames[3], centerX + 45, centerY + 23, 20);
    }

    public final void drawIconFrame() {
        graphics.setColor(139, 139, 139);
        graphics.fillRect(centerX - 20, centerY - 30, 39, 39);
        graphics.setColor(0);
        graphics.drawRect(centerX - 19, centerY - 29, 36, 36);
        graphics.drawImage(images.evtBackFrames[0], centerX - 20, centerY - 30, 20);
        graphics.drawImage(images.evtBackFrames[2], centerX - 20, centerY - 1, 20);
        graphics.drawImage(images.evtBackFrames[1], centerX + 20 - 10, centerY - 30, 20);
        graphics.drawImage(images.evtBackFrames[3], centerX + 20 - 10, centerY - 1, 20);
    }

	public final void drawIcon(int itemId, int x, int y) {

		// Item ids 50-64 and key numbers 0-31 map to an image; any other value draws nothing.
		if (itemId >= 50 && itemId <= 53) {
			graphics.drawImage(images.itemImages[(itemId - 50)], x, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (itemId >= 54 && itemId <= 57) {
			graphics.drawImage(images.itemImages[(4 + itemId - 54)], x, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (itemId >= 58 && itemId <= 61) {
			graphics.drawImage(images.itemImages[(8 + itemId - 58)], x, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (itemId == 62) {
			graphics.drawImage(images.itemImages[7], x, y + 1, Graphics.TOP
					| Graphics.LEFT);
		} else if (itemId >= 63 && itemId <= 64) {
			graphics.drawImage(images.itemImages[(12 + itemId - 63)], x + 2, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (itemId >= 0 && itemId < 32) {
			// key icon with its number drawn through a clip window on the digit strip
			graphics.drawImage(images.keyImage, x, y, Graphics.TOP
					| Graphics.LEFT);
			cellType = itemId - 0;
			// Two-digit numbers get a one-pixel column of the strip at x+7 before the units digit.
			if (cellType >= 10) {
				graphics.setClip(x + 7, y + 3, 1, 5);
				graphics.drawImage(images.keyNumImage, x + 7 - 5, y + 3,
						Graphics.TOP | Graphics.LEFT);
			}
			graphics.setClip(x + 9, y + 3, 3, 5);
			// Digits sit 4 pixels apart on the strip. Shifting it left by 4*d puts digit d in the
			// 3x5 clip, e.g. 7 draws the strip at x-19.
			graphics.drawImage(images.keyNumImage, x + 9 - (cellType % 10) * 4,
					y + 3, Graphics.TOP | Graphics.LEFT);
			// The clip goes back to the full screen because later drawing assumes none.
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	public final int findItemSlot(int itemId) {
		for (depth = 0; depth < 5; depth++) {
			if (itemSlots[depth] == itemId)
				return depth;
		}
		// 99 means not held, and drawStatusPanel treats 99 and up as an empty box. When not found,
		// depth is left at 5.
		return 99;
	}


	public final void showItemMessage(int itemId) {
		drawBackground();
		drawIconFrame();

		drawIcon(itemId, centerX - 7, centerY - 17);

		graphics.setColor(255, 255, 255);
		
		if (itemId >= 50 && itemId <= 64) {
			// itemNames needs at least 15 entries, one per item slot 50-64.
			graphics.drawString(itemNames[itemId - 50], centerX, centerY + 12,17);
		} else if (itemId >= 0 && itemId <= 32) {
			graphics.drawString("获得" + (itemId) + "号钥匙", centerX, centerY + 12,17);
		}
		

        graphics.drawImage(images.easyImage, centerX - 6 -4, centerY + 35, Graphics.TOP
                | Graphics.LEFT); 
	}

	// Carves a random maze of width x height cells and renders it into tileMap
	// (255 = wall, 3 = floor), each cell taking 4x4 tiles.
	public final void generateMaze(int mazeWidth, int mazeHeight) {
		// tileMap must hold mapWidth*mapHeight entries, and mazeCells limits both sizes to 13.
		mapWidth = (mazeWidth * 4) + 2;
		mapHeight = (mazeHeight * 4) + 2;

		// Direction tables, indexed 0 up, 1 right, 2 down, 3 left: mazeRowSteps holds the row step
		// and mazeColSteps the column step. Entries 1 and 3 of mazeRowSteps and 0 and 2 of
		// mazeColSteps are never written here and must stay zero.
		mazeRowSteps[0] = -1;
		mazeColSteps[1] = 1;
		mazeRowSteps[2] = 1;
		mazeColSteps[3] = -1;
		mazeWidth--;
		mazeHeight--;
		mazeState[0] = randomInRange(0, mazeWidth);
		mazeState[1] = randomInRange(0, mazeHeight);
		for (int i = 0; i <= mazeWidth; i++) {
			for (int j = 0; j <= mazeHeight; j++) {
				mazeCells[i][j] = 0;
				mazeState[2] = 0;
				mazeState[3] = ((mazeWidth + 1) * (mazeHeight + 1)) - 1;
			}
		}
		// Randomised depth-first carving. mazeState[0] and [1] are the current column and row, and
		// [2] counts passages opened. The loop ends once [2] reaches cells minus one, so every
		// cell joins the maze exactly once. A cell counts as visited once it is nonzero.
		while (true) {
			mazeState[4] = 0;
			if (mazeState[2] == mazeState[3]) {
				break;
			} else {
				// collect the unvisited neighbours of the current cell
				if (mazeState[1] > 0 && (mazeCells[mazeState[0]][(mazeState[1] - 1)] == 0)) {
					// Candidates are stored from index 1, so mazeChoices needs at least five
					// entries.
					mazeChoices[++mazeState[4]] = 0;
				}
				if (mazeState[0] < mazeWidth && (mazeCells[mazeState[0] + 1][mazeState[1]] == 0)) {
					mazeChoices[++mazeState[4]] = 1;
				}
				if (mazeState[1] < mazeHeight&& (mazeCells[mazeState[0]][(mazeState[1] + 1)] == 0)) {
					mazeChoices[++mazeState[4]] = 2;
				}
				if (mazeState[0] > 0 && (mazeCells[mazeState[0] - 1][mazeState[1]] == 0)) {
					mazeChoices[++mazeState[4]] = 3;
				}
				if (mazeState[4] == 0) {
					// dead end: scan forward to the next already visited cell
					do {
						mazeState[1]++;
						if (mazeState[1] > mazeHeight) {
							mazeState[1] = 0;
							mazeState[0]++;
							mazeState[0] = mazeState[0] > mazeWidth ? 0 : mazeState[0];
						}
					} while (mazeCells[mazeState[0]][mazeState[1]] == 0);
				} else {
					// open a passage in a random direction and mark the opposite side too
					mazeState[7] = randomInRange(0, mazeState[4]) + 1;
					mazeState[5] = mazeChoices[mazeState[7]];
					// Cell bits follow the direction index: 1 up, 2 right, 4 down, 8 left.
					mazeCells[mazeState[0]][mazeState[1]] += 1 << mazeState[5];
					mazeState[1] += mazeRowSteps[mazeState[5]];
					mazeState[0] += mazeColSteps[mazeState[5]];
					// The opposite direction is (d + 2) mod 4, e.g. right (1) pairs with left (3).
					mazeState[6] = mazeState[5] - 2;
					if (mazeState[6] < 0) {
						mazeState[6] += 4;
					}
					mazeCells[mazeState[0]][mazeState[1]] += 1 << mazeState[6];
					mazeState[2]++;
				}

			}
		}

		// Cell (0,0) never gets its up bit from carving, so this sets it and opens an entrance in
		// the top edge.
		mazeCells[0][0]++;
		for (mazeState[1] = 0; mazeState[1] < mapHeight; mazeState[1]++) {
			for (mazeState[0] = 0; mazeState[0] < mapWidth; mazeState[0]++) {
				tileMap[mazeState[0] + (mazeState[1] * mapWidth)] = 255;
			}
		}
		// Each cell owns a 2x2 floor at tile columns x*4+1..x*4+2 and rows y*4+2..y*4+3. An up
		// passage floors the two rows above it. A left passage (a value above 7 means bit 8 is
		// set) widens the floor two tiles left. Down and right passages come from the neighbour's
		// up and left. For 3x3 cells mapWidth is 14, and cell (1,0) floors columns 5-6, rows 2-3.
		for (mazeState[1] = 0; mazeState[1] <= mazeHeight; mazeState[1]++) {
			for (mazeState[0] = 0; mazeState[0] <= mazeWidth; mazeState[0]++) {
				if ((mazeCells[mazeState[0]][mazeState[1]] & 1) == 1) {
					cellType = 1 + (mazeState[0] * 4) + (mazeState[1] * 4 * mapWidth);
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					cellType = 1 + (mazeState[0] * 4) + (mazeState[1] * 4 + 1) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
				}
			}
			for (mazeState[0] = 0; mazeState[0] <= mazeWidth; mazeState[0]++) {
				if (mazeCells[mazeState[0]][mazeState[1]] > 7) {
					cellType = -1 + (mazeState[0] * 4) + (mazeState[1] * 4 + 2) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
					cellType = -1 + (mazeState[0] * 4) + (mazeState[1] * 4 + 3) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
				} else {
					cellType = 1 + (mazeState[0] * 4) + (mazeState[1] * 4 + 2) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					cellType = 1 + (mazeState[0] * 4)
							+ (mazeState[1] * 4 + 3) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
				}
			}
		}
		// mazeState[1] is height+1 after the loop above, so this floors the last two tile rows
		// under the bottom-right cell, opening an exit in the bottom edge.
		if (currentFloor == 9) {
			cellType = mazeWidth * 4 + 1 + mazeState[1] * 4 * mapWidth;
			tileMap[cellType] = 3;
			tileMap[++cellType] = 3;
			cellType = mazeWidth * 4 + 1 + (mazeState[1] * 4 + 1) * mapWidth;
			tileMap[cellType] = 3;
			tileMap[++cellType] = 3;
		}
	}

	public final void drawStatusPanel() {
		if (stateStep == 0) {

			graphics.setColor(128, 160, 128);
			graphics.fillRect(0, 0, screenWidth, screenHeight);

			graphics.setColor(0x000000);
			graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

			// scratchX serves here as the left edge of the 110-pixel panel.
			scratchX = centerX - 55;
			// Only screens taller than 130 get the title bar; shorter ones move the panel up 5
			// pixels.
			if (screenHeight > 130) {
				scratchY = centerY - 45;
				graphics.setColor(0xffa000);
				graphics.fillRect(centerX - 41, scratchY - 23, 81, 15);
				graphics.setColor(0x000000);
				graphics.fillRect(centerX - 40, scratchY - 22, 79, 13);
				graphics.setColor(0xffffff);
				graphics.drawString("状态窗口", centerX, scratchY - 22,17);
				graphics.drawImage(images.easyImage, centerX - 6, scratchY
						+ 110 - 3, Graphics.TOP | Graphics.LEFT);
			} else {
				scratchY = centerY - 50;
			}
			graphics.setColor(0x804000);
			graphics.fillRect(scratchX, scratchY, 110, 105);

			graphics.drawImage(images.juinFrames[22], scratchX + 20 - 7,
					scratchY + 37 - 32, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(images.juinFrames[6], scratchX + 20 - 8,
					scratchY + 37 - 18, Graphics.TOP | Graphics.LEFT);

			graphics.setColor(0xffffff);
			graphics.drawString("克鲁斯", scratchX + 40, scratchY + 8,20);
			graphics.drawString("HP:" + Integer.toString(entities[9][12]) + "/"
					+ 100, scratchX + 40, scratchY + 23,20);

			graphics.drawImage(images.itemImages[12], scratchX + 42 - 5, scratchY + 39,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(images.itemImages[13], scratchX + 72 - 5, scratchY + 39,
					Graphics.TOP | Graphics.LEFT);
			// Counters show as two digits, with the tens digit only from 10 up.
			if (potionCounts[0] >= 10) {
				graphics.drawString(Integer.toString(potionCounts[0] / 10),
						scratchX + 51, scratchY + 39,20);
			}
			graphics.drawString(Integer.toString(potionCounts[0] % 10),
					scratchX + 55, scratchY + 39,20);
			if (potionCounts[1] >= 10) {
				graphics.drawString(Integer.toString(potionCounts[1] / 10),
						scratchX + 81, scratchY + 39,20);
			}
			graphics.drawString(Integer.toString(potionCounts[1] % 10),
					scratchX + 85, scratchY + 39,20);

			for (index = 0; index < 5; index++) {
				graphics.setColor(0x000000);
				graphics.fillRect(scratchX + 10 + index * 20, scratchY + 55, 15,
						15);
				graphics.setColor(0x007fff);
				graphics
						.drawRect(scratchX + 10 + index * 20, scratchY + 55, 15,
								15);
				if (itemSlots[index] < 99) {
					drawIcon(itemSlots[index], scratchX + 10 + index * 20, scratchY
							+ 55);
				}
			}

			// panelPointer 0-4 selects an inventory box; 5 and 6 select the two counters in the row
			// above.
			if (panelPointer < 5) {
				graphics.drawImage(images.pointerImage, scratchX + panelPointer
						* 20, scratchY + 55, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(images.pointerImage, scratchX + 25
						+ (panelPointer - 5) * 30, scratchY + 39, Graphics.TOP
						| Graphics.LEFT);
			}

			graphics.setColor(0xffffff);
			graphics.drawRect(scratchX + 3, scratchY + 71, 103, 30);
			graphics.setColor(0x000000);
			graphics.fillRect(scratchX + 4, scratchY + 72, 101, 28);
			graphics.setColor(0xffffff);
			if (panelPointer == 5) {
				graphics.drawString("恢复剂", scratchX + 7, scratchY + 73,
						Graphics.TOP | Graphics.LEFT);
			} else if (panelPointer == 6) {
				graphics.drawString("解毒剂", scratchX + 7, scratchY + 73,
						Graphics.TOP | Graphics.LEFT);
			} else {
				if (itemSlots[panelPointer] >= 50 && itemSlots[panelPointer] <= 64) {
					cellType = itemSlots[panelPointer] - 50;
					graphics.drawString(itemNames[cellType], scratchX + 7,
							scratchY + 73, Graphics.TOP | Graphics.LEFT);
				} else if (itemSlots[panelPointer] >= 0 && itemSlots[panelPointer] < 16) {
					cellType = itemSlots[panelPointer] - 0;
					graphics.drawString(cellType + "号钥匙", scratchX + 7,
							scratchY + 73, Graphics.TOP | Graphics.LEFT);

				}
			}

		}
	}

	public final void handleStatusKey(int keyCode) {
		switch (keyCode) {
		// Left and right wrap through 0-4 on the inventory row and swap between 5 and 6 on the
		// counter row.
		case -4: // right arrow
		case KEY_NUM6:
			if (panelPointer == 5) {
				panelPointer = 6;
			} else if (panelPointer == 6) {
				panelPointer = 5;
			} else if (panelPointer == 4) {
				panelPointer = 0;
			} else {
				panelPointer++;
			}
			break;
		case -3: // left arrow
		case KEY_NUM4:
			if (panelPointer == 5) {
				panelPointer = 6;
			} else if (panelPointer == 6) {
				panelPointer = 5;
			} else if (panelPointer == 0) {
				panelPointer = 4;
			} else {
				panelPointer--;
			}
			break;
		case -2: // down arrow
		case -1: // up arrow
		case KEY_NUM2:
		case KEY_NUM8:
			// Up and down switch rows, landing on the first box of the target row.
			if (panelPointer < 5) {
				panelPointer = 5;
			} else {
				panelPointer = 0;
			}
			break;
		case -5: // centre soft key
		case KEY_STAR:
			state = 10;
			if (currentRoom == 99) {
				sound.playSound(0);
			} else {
				sound.playSound(1);
			}
			break;
		}
	}

	public final void drawClueMenu(int clue) {
		String[] clueTargets = { "1层居室", "1层正门", "2层书房", "黑暗的诅咒", "寝室(1)", "神圣之房", "丽沙的房间",
				"秘密房间", "伯爵的研究室", "定时器材料", "时间机器-过去", "光的甲衣", "风的手套", "地下神殿", "灵魂之房",
				"最安全的地方", "火焰的迷宫", "蛇宝石", };
		String[] clueLines = { "去寻找", "线索！", "见", "管家！", "查一下", "书房！", "丽沙", "不知去向！",
				"勇士米亚的", "登场！", "找", "灵魂之剑", "解除封锁", "咒文书", "黑暗的", "神殿", "消灭", "教主。" };
		graphics.setColor(128, 160, 128);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.setColor(0x000000);
		graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

		scratchX = centerX - 55;
		// On shorter screens scratchY is not set here and keeps the value from the last draw.
		if (screenHeight > 130) {
			scratchY = centerY - 45;
			graphics.setColor(0xffa000);
			graphics.fillRect(centerX - 41, scratchY - 23, 81, 15);
			graphics.setColor(0x000000);
			graphics.fillRect(centerX - 40, scratchY - 22, 79, 13);
			graphics.setColor(0xffffff);
			graphics.drawString("搜寻", centerX, scratchY - 21 - 1,
					Graphics.TOP | Graphics.HCENTER);
		}
		graphics.setColor(0x804000);
		graphics.fillRect(scratchX, scratchY, 110, 105);
		graphics.setColor(0x000000);

		graphics.fillRect(centerX - 50, centerY - 8, 100, 44);
		graphics.setColor(0xffffff);
		graphics.drawRect(centerX - 50, centerY - 8, 100, 44);
		graphics.setColor(0xffa000);
		graphics.drawString("[ 线索 ]", centerX, centerY - 5,17);

		graphics.setColor(0xffffff);
		graphics.drawString(clueLines[(clue - 1) * 2], centerX, centerY - 38,17);
		graphics.drawString(clueLines[(clue - 1) * 2 + 1], centerX,
				centerY - 23,17);
		switch (clue) {
		case 1:
			graphics.drawString(clueTargets[0], centerX, centerY + 10,17);
			break;
		case 2:
			graphics.drawString(clueTargets[1], centerX, centerY + 10,17);
			break;
		case 3:
			graphics.drawString(clueTargets[2 + storyStep], centerX, centerY + 10,17);
			break;
		case 4:
			graphics.drawString(clueTargets[4 + storyStep], centerX, centerY + 10,17);
			break;
		case 5:
			graphics.drawString(clueTargets[8 + storyStep], centerX, centerY + 10,17);
			break;
		case 6:
			if (storyStep == 0) {
				graphics.drawString(clueTargets[11], centerX, centerY + 10,17);
				graphics.drawString(clueTargets[12], centerX, centerY + 23,17);
			} else if (storyStep == 1) {
				graphics.drawString(clueTargets[13], centerX, centerY + 10,17);
			} else if (storyStep == 2) {
				graphics.drawString(clueTargets[14], centerX, centerY + 10,17);
			}
			break;
		case 7:
			graphics.drawString(clueTargets[15], centerX, centerY + 10,17);
			break;
		case 8:
			graphics.drawString(clueTargets[15 + storyStep], centerX, centerY + 10,17);
			break;
		}
		if (hideSavedNotice == 0) {
			// blinking "game saved" notice
			if (tick % 3 == 0) {
				graphics.setColor(0xffffff);
			} else {
				graphics.setColor(0x0000ff);
			}
			graphics.drawString("[游戏已保存]",
					centerX, centerY + 40,17
					);
		}
		graphics.drawImage(images.easyImage, centerX - 10, 127,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void handleClueKey(int keyCode) {
		switch (keyCode) {
		case -5: // centre soft key
		case KEY_POUND:
			// With hideSavedNotice set to 1, the next clue draw leaves out the saved notice.
			hideSavedNotice = 1;
			playState = 21;
			state = 10;
			if (currentRoom == 99) {
				sound.playSound(0);
			} else {
				sound.playSound(1);
			}
			break;
		}
	}

	public final void drawMiniMap()
	{
		// stateStep == 2 is set by handleMapKey. The next paint hands over to drawRoomView and
		// returns to state 10.
		if (stateStep != 2) {
			graphics.setColor(128, 160, 128);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
			if (screenHeight > 130)
			{
				scratchY = centerY - 45;
				graphics.setColor(255, 160, 0);
				graphics.fillRect(centerX - 41, scratchY - 23, 81, 15);
				graphics.setColor(0);
				graphics.fillRect(centerX - 40, scratchY - 22, 79, 13);
				graphics.setColor(255, 255, 255);
				graphics.drawString("\u8896\u73cd\u5730\u56fe", centerX, scratchY - 22, 17);
				graphics.drawImage(images.easyImage, centerX - 6, scratchY + 110 - 3, 20);
			} else
			{
				scratchY = centerY - 50;
			}
			// Bit 0x8000 of itemsFound gates the whole map. Without it, or when currentFloor is
			// above 5, only a message is drawn.
			if ((itemsFound & 0x8000) == 0) {
				graphics.drawString("\u6ca1\u6709\u5730\u56fe\u3002", centerX, centerY - 10, 17);
				return;
			} else if (currentFloor > 5) {
				graphics.drawString("\u67e5\u770b\u8896\u73cd\u5730\u56fe", centerX, centerY - 20, 17);
				graphics.drawString("\u4e0d\u80fd\u770b\u5230\u3002", centerX, centerY, 17);
				return;
			}
			mapView[0] = centerX - 38;
			mapView[1] = scratchY + 10;
			graphics.setColor(0, 160, 255);
			graphics.fillRect(mapView[0], mapView[1], 74, 39);
			// Fields 2..5 of the floor record give the floor's inner bounds relative to the map
			// origin. The bottom is taken one less before widening to unsigned.
			recordFields[3] = toUnsigned(codeTables.floorLayouts[mapView[2]][2]);
			recordFields[4] = toUnsigned(codeTables.floorLayouts[mapView[2]][3]);
			recordFields[6] = toUnsigned(codeTables.floorLayouts[mapView[2]][4]);
			recordFields[7] = toUnsigned(codeTables.floorLayouts[mapView[2]][5] - 1);
			// Border lines are drawn only on sides that don't touch the 74x39 frame.
			if (mapView[2] != 2) {
				graphics.setColor(128, 160, 128);
				graphics.fillRect(mapView[0] + recordFields[3], mapView[1] + recordFields[4], recordFields[6] - 1 - recordFields[3], recordFields[7] - recordFields[4]);
				graphics.setColor(0, 160, 255);
				if (recordFields[3] > 0) {
					graphics.drawLine(mapView[0] + recordFields[3], mapView[1] + recordFields[4], mapView[0] + recordFields[3], mapView[1] + recordFields[7]);
				}
				if (recordFields[6] < 74) {
					graphics.drawLine(mapView[0] + recordFields[6], mapView[1] + recordFields[4], mapView[0] + recordFields[6], mapView[1] + recordFields[7]);
				}
				if (recordFields[4] > 0) {
					graphics.drawLine(mapView[0] + recordFields[3], mapView[1] + recordFields[4], mapView[0] + recordFields[6] - 1, mapView[1] + recordFields[4]);
				}
				if (recordFields[7] < 39) {
					graphics.drawLine(mapView[0] + recordFields[3], mapView[1] + recordFields[7], mapView[0] + recordFields[6] - 1, mapView[1] + recordFields[7]);
				}
			}
			recordFields[1] = toUnsigned(codeTables.floorLayouts[mapView[2]][6]);
			recordFields[2] = toUnsigned(codeTables.floorLayouts[mapView[2]][7]);
			for (index = 0; index < recordFields[1]; index++) {
				result = recordFields[2] + index;
				placeMapPart(200, result);
				if (result == 47) {
					graphics.setColor(128, 128, 0);
				}
				else if ((visitedRooms[result / 16] & 1 << result % 16) == 0) {
					graphics.setColor(0, 128, 0);
				}
				else {
					graphics.setColor(192, 192, 255);
				}
				// The rectangle uses recordFields[3], [4], [6] and [7] as they stand after
				// placeMapPart returns.
				graphics.fillRect(mapView[0] + recordFields[3] + 1, mapView[1] + recordFields[4] + 1, recordFields[6] - 3, recordFields[7] - 3);
			}
			recordFields[1] = toUnsigned(codeTables.floorLayouts[mapView[2]][18]);
			recordFields[2] = toUnsigned(codeTables.floorLayouts[mapView[2]][19]);
			for (index = 0; index < recordFields[1]; index++)
			{
				placeMapPart(201, recordFields[2] + index);
				// A corridor whose recordFields[5] is 99 is drawn in frame blue. Otherwise bit
				// recordFields[5] of progressFlags picks black or pale.
				if (recordFields[5] == 99) {
					graphics.setColor(0, 160, 255);
				}
				else if ((progressFlags & 1 << recordFields[5]) != 0) {
					graphics.setColor(0);
				}
				else {
					graphics.setColor(255, 240, 192);
				}
				graphics.fillRect(mapView[0] + recordFields[3], mapView[1] + recordFields[4], recordFields[6] - 1, recordFields[7] - 1);
			}
			// floorStairs[floor][0] is a count, followed by 5-byte records whose first two bytes
			// are x and y. For example, record 2 starts at byte 11.
			recordFields[1] = codeTables.floorStairs[mapView[2]][0];
			for (index = 0; index < recordFields[1]; index++) {
				recordFields[0] = 1 + index * 5;
				recordFields[3] = codeTables.floorStairs[mapView[2]][recordFields[0]];
				recordFields[4] = codeTables.floorStairs[mapView[2]][++recordFields[0]];
				graphics.setColor(255, 0, 0);
				graphics.fillRect(mapView[0] + recordFields[3], mapView[1] + recordFields[4], 2, 2);
			}
			graphics.setColor(45, 45, 45);
			graphics.fillRect(centerX - 55, scratchY + 55, 109, 45);
			graphics.setColor(255, 255, 255);
			graphics.drawRect(centerX - 55, scratchY + 55, 109, 45);
			graphics.drawString("\u514b\u9c81\u65af", centerX - 30, scratchY + 74, 17);
			graphics.drawString("[ " + floorNames[mapView[2]] + " ]", centerX, scratchY - 5, 17);
			graphics.setColor(255, 0, 0);
			graphics.fillRect(centerX - 50, scratchY + 90, 2, 2);
			graphics.drawString("\u697c\u68af", centerX - 30, scratchY + 87, 17);
			graphics.setColor(192, 192, 255);
			graphics.fillRect(centerX, scratchY + 77, 2, 2);
			graphics.drawString("\u623f\u95f4", centerX + 25, scratchY + 74, 17);
			graphics.setColor(255, 240, 192);
			graphics.fillRect(centerX, scratchY + 90, 2, 2);
			graphics.drawString("\u8d70\u5eca", centerX + 25, scratchY + 87, 17);
			// Reload the current floor's room count because the corridor and marker loops
			// overwrote recordFields[1]; handleMapKey clamps panelPointer against this value, so it
			// must be the room count when painting ends.
			recordFields[1] = toUnsigned(codeTables.floorLayouts[mapView[2]][6]);
			recordFields[2] = toUnsigned(codeTables.floorLayouts[mapView[2]][7]);
			result = recordFields[2] + panelPointer;
			placeMapPart(200, result);
			cursorPos[0] = mapView[0] + recordFields[3] + 5;
			cursorPos[1] = mapView[1] + recordFields[4] + 5;
			if ((visitedRooms[result / 16] & 1 << result % 16) == 0) {
				graphics.setColor(0, 128, 0);
				graphics.drawString("\u65e0\u6cd5\u77e5\u9053", centerX, scratchY + 60, 17);
			} else {
				graphics.setColor(192, 192, 255);
				graphics.drawString(roomNames[recordFields[2] + panelPointer], centerX, scratchY + 60, 17);
			}
			// The cursor marker and the player marker blink by alternating colour on each tick.
			if (tick % 2 == 0) {
				graphics.setColor(255, 0, 0);
			} else {
				graphics.setColor(255, 255, 255);
			}
			graphics.fillRect(centerX - 50, scratchY + 77, 2, 2);
			// entities[9][3] and [4] give the player position on the map.
			graphics.fillRect(mapView[0] + entities[9][3] - 1, mapView[1] + entities[9][4] - 1, 2, 2);
			graphics.drawImage(images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
		} else
		{
			drawRoomView();
			state = 10;
		}
	}

	public final void handleMapKey(int keyCode)
	{
		switch (keyCode) {
		case -3:
		case KEY_NUM4:
			if (panelPointer > 0) {
				panelPointer--;
			}
			break;

		case -4:
		case KEY_NUM6:
			// The cursor stays within 0 to recordFields[1] - 1, the room count left by drawMiniMap.
			if (panelPointer < recordFields[1] - 1) {
				panelPointer++;
			}
			break;

		case -5:
		case KEY_NUM0:
			stateStep = 2;
			if (currentRoom == 99) {
				sound.playSound(0);
				return;
			}
			sound.playSound(1);
			return;
		}
	}

	public final void paintPause()
	{
		if (resumeRequested == 0)
		{
			// The background is rebuilt only on the first pause frame, or when shownAgain asks for
			// it. After that only the box is redrawn.
			if (stateStep == 0 || shownAgain == 1) {
				drawPlayView();
			}
			shownAgain = 0;
			graphics.setColor(0);
			graphics.fillRect(centerX - 30, centerY - 20, 60, 40);
			graphics.setColor(255, 255, 255);
			graphics.drawRect(centerX - 30, centerY - 20, 60, 40);
			graphics.fillRect(centerX - 28, centerY - 18, 57, 37);
			// The label is drawn one tick in three, so it blinks.
			if (tick % 3 == 0)
			{
				graphics.setColor(0);
				graphics.drawString("\u6682\u505c", getWidth() / 2, centerY - 3, 17);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0xffffff);
			}
			stateStep++;
		} else
		{
			state = 10;
			stateStep = 0;
			resumeRequested = 0;
			overlay = 3;
			playState = 21;
			// Every return to play picks sound 0 when currentRoom is 99, and sound 1 otherwise.
			if (currentRoom == 99) {
				sound.playSound(0);
				return;
			}
			sound.playSound(1);
		}
	}

	public final void handlePauseKey(int keyCode)
	{
		switch (keyCode) {
		case -7:
			resumeRequested = 1;
			break;
		}
	}

	public final void drawGameMenu()
	{
		if (stateStep == 0 || shownAgain == 1) {
			drawPlayView();
			stateStep++;
		}
		shownAgain = 0;
		graphics.setColor(0);
		graphics.fillRect(centerX - 60, centerY - 46 + 25, 100, 92);
		graphics.setColor(255, 255, 255);
		graphics.drawRect(centerX - 60, centerY - 46 + 25, 100, 92);
		graphics.drawString("1. \u7ee7\u7eed", centerX - 33, centerY - 40 + 25, 20);
		graphics.drawString("2. \u4fdd\u5b58", centerX - 33, centerY - 26 + 25, 20);
		graphics.drawString("3. \u5e2e\u52a9", centerX - 33, centerY - 12 + 25, 20);
		graphics.drawString("4. \u58f0\u97f3[" + musicLevel + "]", centerX - 33, centerY + 2 + 25, 20);
		graphics.drawString("5. \u4e3b\u83dc\u5355", centerX - 33, centerY + 16 + 25, 20);
		graphics.drawString("6. \u7ed3\u675f", centerX - 33, centerY + 30 + 25, 20);
		// Rows are 14 pixels apart, matching gameMenuPointer 0..5.
		graphics.drawImage(images.pointerImage, centerX - 53 + tick % 2 * 2, centerY - 39 + 25 + gameMenuPointer * 14, 20);
	}

	public final void handleGameMenuKey(int keyCode)
	{
		switch (keyCode) {
		case -6:
			// the shared resume code below runs again after this
			stateStep = 0;
			overlay = 3;
			state = 10;
			playState = 21;
			if (currentRoom == 99) {
				sound.playSound(0);
				break;
			}
			sound.playSound(1);
			break;

		case -1:
			// Up and down wrap over the six rows 0..5.
			if (gameMenuPointer == 0) {
				gameMenuPointer = 5;
				return;
			}
			gameMenuPointer--;
			return;

		case -2:
			if (gameMenuPointer == 5) {
				gameMenuPointer = 0;
				return;
			}
			gameMenuPointer++;
			return;

		case -5:
			switch (gameMenuPointer) {
			case 0:
				state = 10;
				stateStep = 0;
				overlay = 3;
				playState = 21;
				if (currentRoom == 99) {
					sound.playSound(0);
					return;
				}
				sound.playSound(1);
				return;

			case 1:
				// saveGame runs only below floor 5. The save screen (state 19) opens either way.
				if (currentFloor < 5) {
					saveGame();
				}
				state = 19;
				overlay = 0;
				return;

			case 2:
				state = 1;
				subState = 3;
				helpFromGame = 1;
				menuPointer = 0;
				firstFrame = true;
				return;

			case 3:
				musicLevel++;
				if (musicLevel > 5) {
					musicLevel = 0;
				}
				saveSettings();
				return;

			case 4:
				// Stage images are released before the title frames are loaded.
				images.releaseStairImages();
				images.releaseMapImages(currentFloor, currentEra);
				images.loadRoomImages(99);
				images.releaseJuinImages();
				images.loadTitleImages();
				state = 1;
				subState = 0;
				menuPointer = 0;
				firstFrame = true;
				return;

			case 5:
				sound.stopSounds();
				state = 1;
				subState = 6;
				return;
			}
			return;

		case -4:
			if (gameMenuPointer == 3)
			{
				musicLevel++;
				if (musicLevel > 5) {
					musicLevel = 0;
				}
				saveSettings();
				return;
			}
			return;

		case -3:
			if (gameMenuPointer == 3)
			{
				// musicLevel is a byte, so stepping below 0 gives -1, which wraps to 5. The level
				// always stays in 0..5.
				musicLevel--;
				if (musicLevel < 0) {
					musicLevel = 5;
				}
				saveSettings();
				return;
			}
			return;

		case KEY_NUM1:
			break;

		case KEY_NUM2:
			gameMenuPointer = 1;
			if (currentFloor < 5) {
				saveGame();
			}
			state = 19;
			overlay = 0;
			return;

		case KEY_NUM3:
			gameMenuPointer = 2;
			state = 1;
			helpFromGame = 1;
			subState = 3;
			menuPointer = 0;
			firstFrame = true;
			return;

		case KEY_NUM4:
			gameMenuPointer = 3;
			musicLevel++;
			if (musicLevel > 5) {
				musicLevel = 0;
			}
			saveSettings();
			return;

		case KEY_NUM5:
			images.releaseStairImages();
			images.releaseMapImages(currentFloor, currentEra);
			images.loadRoomImages(99);
			images.releaseJuinImages();
			images.loadTitleImages();
			subState = 0;
			state = 1;
			menuPointer = 0;
			firstFrame = true;
			return;

		case KEY_NUM6:
			sound.stopSounds();
			state = 1;
			subState = 6;
			return;

		default:
			return;
		}
		// resume the game
		stateStep = 0;
		overlay = 3;
		state = 10;
		playState = 21;
		if (currentRoom == 99) {
			sound.playSound(0);
			return;
		}
		sound.playSound(1);
	}

	public final void handleChoiceKey(int keyCode)
	{
		switch (keyCode) {
		case -5:
		case KEY_NUM5:
			// Confirm is ignored until stateStep has passed 2. Confirming copies the choice to
			// puzzleCursor[1] and restarts stateStep.
			if (stateStep > 2)
			{
				puzzleCursor[1] = puzzleCursor[0];
				stateStep = 0;
				eventState[1] = 1;
			}
			return;

		case -3:
		case KEY_NUM4:
			// puzzleCursor[0] is a cell 0..8 of a 3x3 grid. Left and right wrap inside the row, and
			// up and down wrap inside the column. For example, 3 moving left gives 5, and 7 moving
			// down gives 1.
			if (puzzleCursor[0] % 3 == 0) {
				puzzleCursor[0] += 2;
			}
			else {
				puzzleCursor[0]--;
			}
			return;

		case -2:
		case KEY_NUM8:
			if (puzzleCursor[0] >= 6) {
				puzzleCursor[0] -= 6;
			} else {
				puzzleCursor[0] += 3;
			}
			return;

		case -1:
		case KEY_NUM2:
			if (puzzleCursor[0] < 3) {
				puzzleCursor[0] += 6;
			} else {
				puzzleCursor[0] -= 3;
			}
			return;

		case -4:
		case KEY_NUM6:
			if (puzzleCursor[0] % 3 == 2) {
				puzzleCursor[0] -= 2;
			} else {
				puzzleCursor[0]++;
			}
			return;
		}
	}

	public final void handleTileAction(int actionId, int x, int y)
	{
		// Tiles 208..223 never queue an action.
		if (actionId >= 208 && actionId < 224)
		{
			return;
		}
		// Take the first slot whose in-use flag [5] is 0. If all five are in use, currentEvent
		// keeps its previous value and that slot is written over.
		for (col = 0; col < 5; col++) {
			if (zones[col][5] == 0) {
				currentEvent = col;
				break;
			}
		}
		// Defaults are written before the early returns below, but zones[currentEvent][5] is set
		// only at the end, so a slot whose action returns early stays free.
		zones[currentEvent][2] = 1;
		zones[currentEvent][3] = 1;
		zones[currentEvent][6] = 0;
		zones[currentEvent][8] = 0;

		zones[currentEvent][7] = 0;
		zones[currentEvent][9] = 0;

		if (actionId >= 96 && actionId < 112) {
			result = itemsFound & 1 << actionId - 96;
			if (result != 0) {
				return;
			}
		}
		else if (actionId >= 112 && actionId < 160)
		{
			// 112 is a multiple of 16, so tile % 16 equals (tile - 112) % 16. For example, tile
			// 130 tests potionsFound[1] bit 2. A set bit means this action already happened, so
			// nothing is queued.
			result = potionsFound[(actionId - 112) / 16] & 1 << actionId % 16;
			if (result != 0) {
				return;
			}
		}
		else if (actionId >= 160 && actionId < 176) {
			result = keysFound & 1 << actionId - 160;
			if (result != 0) {
				return;
			}
		}
		switch (actionId)
		{
		case 0:
			if (storyStage > 1) {
				return;
			}
			setHotspot(0);
			spawnEntity(x, y, 201, 0);
			break;

		case 1:
		case 4:
		case 12:
		case 16:
		case 19:
		case 20:
		case 25:
		case 26:
		case 76:
		case 78:
		case 79:
			spawnEntity(x + 1, y, 70, 0);
			zones[currentEvent][2] = 3;
			setHotspot(3);
			break;

		case 2:
		{
			if (storyStage < 2 || storyStage > 3)
			{
				return;
			}
			spawnEntity(x, y, 201, 0);
			break;
		}

		case 3:
		case 7:
		case 15:
		case 28:
		case 68:
		case 77:
		{
			zones[currentEvent][2] = 2;
			setHotspot(0);
			break;
		}

		case 5:
		case 6:
		case 9:
		case 17:
		case 24:
		case 27:
		case 69:
		case 70:
		case 80:
			zones[currentEvent][2] = 2;
			setHotspot(1);
			break;

		case 8:
			spawnEntity(x, y, 304, 0);
			spawnEntity(x + 4, y, 303, 0);
			zones[currentEvent][2] = 2;
			setHotspot(10);
			break;

		case 10:
		{
			setHotspot(9);
			// digits 6..9 of the code string
			byte[] bytes = code.getBytes();
			for (index = 0; index < 4; index++) {
				puzzleValues[index] = bytes[index + 6];
				puzzleValues[index + 4] = -1;
				puzzleValues[index] = bytes[index + 6] - 48;
			}
			break;
		}

		case 11:
		{
			if (storyStage > 6) {
				return;
			}
			spawnEntity(x, y, 202, 0);
			break;
		}

		case 13:
		case 14:
			zones[currentEvent][2] = 3;
			break;

		case 22:
		{
			if (storyStage != 7) {
				return;
			}
			// Spawns at a fixed position, whatever x and y are.
			spawnEntity(56, 25, 201, 0);
			zones[currentEvent][2] = 2;
			zones[currentEvent][3] = 4;
			break;
		}

		case 29:
		case 71:
			zones[currentEvent][2] = 2;
			spawnEntity(x, y, 301, 0);
			break;

		case 30:
		case 72:
			zones[currentEvent][2] = 2;
			spawnEntity(x, y, 302, 0);
			break;

		case 31:
			zones[currentEvent][2] = 2;
			spawnEntity(x, y + 1, 302, 0);
			break;

		case 33:
		{
			if (findItemSlot(62) > 5) {
				return;
			}
			zones[currentEvent][2] = 4;
			zones[currentEvent][3] = 2;
		}
			break;

		case 36:
		{
			spawnEntity(61, 7, 108, 1);
			zones[currentEvent][2] = 4;
			zones[currentEvent][3] = 2;
		}
			break;

		case 51:
		case 66:
		case 94:
		case 95:
			spawnEntity(x, y, 207, 2);
			break;

		case 52:
		case 55:
		case 65:
		case 81:
		case 82:
			zones[currentEvent][3] = 2;
			setHotspot(1);
			break;

		case 73:
		case 96:
		case 98:
		case 100:
		case 101:
		case 102:
		case 108:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 128:
		case 135:
		case 139:
		case 144:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 153:
		case 169:
		case 171:
		case 172:
		case 173:
		case 174:
			spawnEntity(x, y, 205, 0);
			zones[currentEvent][6] = 100;
			break;

		case 74:
			spawnEntity(x, y + 1, 70, 0);
			zones[currentEvent][3] = 3;
			setHotspot(3);
			break;

		case 97:
		case 129:
		case 136:
		case 138:
			setHotspot(8);
			break;

		case 103:
		{
			if (storyStage != 7) {
				return;
			}
			zones[currentEvent][3] = 3;
			// Hotspot bounds are set directly instead of through setHotspot: centerX - 10 to
			// centerX + 5, and centerY - 20 to centerY.
			zones[currentEvent][6] = centerX - 10;
			zones[currentEvent][7] = centerX + 5;
			zones[currentEvent][8] = centerY - 20;
			zones[currentEvent][9] = centerY;
		}
			break;

		case 127:
		case 133:
		case 140:
		case 165:
		case 167:
			setHotspot(7);
			break;

		case 130:
		case 131:
		case 132:
		case 141:
		case 150:
		case 151:
		case 152:
		case 154:
		case 162:
		case 166:
			spawnEntity(x, y, 305, 0);
			setHotspot(5);
			break;

		case 134:
		case 137:
		case 161:
		case 168:
		case 170:
			zones[currentEvent][2] = 3;
			setHotspot(4);
			break;

		case 228:
		{
			if (storyStage > 6) {
				// tileMap is row-major, indexed as x + y * mapWidth.
				tileMap[x + y * mapWidth] = 3;
				return;
			}
			spawnEntity(x, y, 203, 0);
		}
			break;

		case 229:
		case 230:
		case 231:
		case 232:
		case 233:
			if (currentRoom != 99) {
				spawnEntity(x, y, 600, 0);
			}
			applySwitch(actionId);
			break;

		default:
			break;
		}
		// Recording the tile and setting [5] to 1 is what marks the slot as in use.
		zones[currentEvent][0] = x;
		zones[currentEvent][1] = y;
		zones[currentEvent][4] = actionId;
		zones[currentEvent][5] = 1;
		eventState[2] = 0;
	}

	/**
	 * hotspotOffsets[k] holds left, right, top and bottom offsets from the screen centre. They are
	 * stored as the hotspot bounds in zones[currentEvent][6..9].
	 */
	public final void setHotspot(int hotspot)
	{
		zones[currentEvent][6] = centerX + hotspotOffsets[hotspot][0];
		zones[currentEvent][7] = centerX + hotspotOffsets[hotspot][1];
		zones[currentEvent][8] = centerY + hotspotOffsets[hotspot][2];
		zones[currentEvent][9] = centerY + hotspotOffsets[hotspot][3];
	}

	/**
	 * Each group rewrites fixed cells of tileMap (column + row * mapWidth) according to one bit of
	 * switchBits: 1, 2, 4, 8 and 0x10 for groups 229..233.
	 */
	public final void applySwitch(int switchTile)
	{
		int j = 0;
		switch (switchTile) {
		case 229:
			if ((switchBits & 1) == 0)
			{
				for (j = 0; j < 3; j++) {
					tileMap[67 + (25 + j) * mapWidth] = 248;
					tileMap[68 + (25 + j) * mapWidth] = 3;
				}
			} else {
				for (j = 0; j < 3; j++)
				{
					tileMap[67 + (25 + j) * mapWidth] = 3;
				}
				tileMap[68 + 25 * mapWidth] = 246;
				tileMap[68 + 26 * mapWidth] = 247;
				tileMap[68 + 27 * mapWidth] = 246;
			}
			break;

		case 230:
			if ((switchBits & 2) == 0)
			{
				for (j = 0; j < 2; j++) {
					tileMap[32 + (1 + j) * mapWidth] = 248;
				}
			} else {
				for (j = 0; j < 2; j++) {
					tileMap[32 + (1 + j) * mapWidth] = 246 + j;
				}
			}
			break;

		case 231:
			if ((switchBits & 4) == 0)
			{
				for (j = 0; j < 2; j++) {
					tileMap[20 + (1 + j) * mapWidth] = 246 + j;
				}
			} else {
				for (j = 0; j < 2; j++) {
					tileMap[20 + (1 + j) * mapWidth] = 248;
				}
			}
			break;

		case 232:
			if ((switchBits & 8) == 0)
			{
				tileMap[32 + 2 * mapWidth] = 249;
			} else {
				tileMap[32 + 2 * mapWidth] = 3;
			}
			break;

		case 233:
			if ((switchBits & 0x10) == 0)
			{
				for (j = 0; j < 3; j++) {
					// j % 2 alternates 246, 247, 246 down the three rows.
					tileMap[56 + (12 + j) * mapWidth] = 246 + j % 2;
					tileMap[44 + (12 + j) * mapWidth] = 248;
				}
			} else {
				for (j = 0; j < 3; j++) {
					tileMap[56 + (12 + j) * mapWidth] = 248;
					tileMap[44 + (12 + j) * mapWidth] = 246 + j % 2;
				}
			}
			break;

		default:
			break;
		}
	}

    // Draws and advances the event scene selected by currentEvent.
    public final void runEvent() {
        // Values below 5 are slots in zones and take their event id from column 4. Anything
        // larger is already an event id. Cases that write zones[currentEvent] need currentEvent to
        // be such a slot.
        if (currentEvent < 5) {
            cellType = zones[currentEvent][4];
        } else {
            cellType = currentEvent;
        }
        switch (cellType) {
            case 0:
                if (storyStage < 1) {
                    if (eventState[0] != 0 && eventState[0] != 6) {
                        drawMessageBar(201);
                    } else {
                        drawMessageBar(200);
                    }
                    if (eventState[0] < 11) {
                        graphics.drawString(GameText.dialogues[10][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[10][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    }
                    if (eventState[0] >= 11 && eventState[0] < 17) {
                        graphics.drawString(GameText.dialogues[10][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        if (eventState[0] != 16) {
                            graphics.drawString(GameText.dialogues[10][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                        }
                        result = 0;
                        // Inclusive hit test: zones[n][6] to [7] bound x and [8] to [9] bound y.
                        // eventState[1] must be an entry slot from 0 to 4 here, because it is used
                        // as an index without a range check.
                        if (cursorPos[0] >= zones[eventState[1]][6] && cursorPos[0] <= zones[eventState[1]][7] && cursorPos[1] >= zones[eventState[1]][8] && cursorPos[1] <= zones[eventState[1]][9]) {
                            result = 1;
                            if (eventState[0] == 13) {
                                eventState[0] = 14;
                            }
                        }
                        drawBackground();
                        graphics.drawImage(images.mt1Image, this.centerX + 6 - 20, this.centerY + 10 - 38, 20);
                        if (cursorPos[0] > 0) {
                            if (result == 0) {
                                graphics.drawImage(images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
                            } else if (blinkPhase == 0) {
                                graphics.drawImage(images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
                            }
                        }
                    } else if (eventState[0] == 17) {
                        drawMessageBar(201);
                        graphics.drawString("到居室去看一下吧！", 5, this.screenHeight - 35, 20);
                    } else if (eventState[0] == 18) {
                        // Stage change: storyStage moves on, storyStep restarts at 0 and state is
                        // set to 14. The same three assignments mark every stage change below.
                        storyStage = 1;
                        storyStep = 0;
                        state = 14;
                        this.entities[9][5] = 3;
                        this.entities[9][2] = 1;
                        saveGame();
                    }
                } else if (eventState[0] == 0) {
                    drawMessageBar(201);
                    graphics.drawString("到居室去看一下吧！", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 1:
                if (eventState[0] < 2) {
                    drawLoreCard(eventState[0]);
                } else if (storyStage == 1) {
                    if (eventState[0] == 2) {
                        drawMessageBar(200);
                        graphics.drawString("什么内容？管家肯定知道些什么", 5, this.screenHeight - 35, 20);
                        graphics.drawString("！", 5, this.screenHeight - 35 + 14, 20);
                    } else {
                        storyStage = 2;
                        storyStep = 0;
                        state = 14;
                        saveGame();
                    }
                } else {
                    playState = 21;
                }
                break;

            case 2:
                if (storyStage == 2) {
                    if (eventState[0] == 0) {
                        drawMessageBar(200);
                    } else {
                        drawMessageBar(201);
                    }
                    if (eventState[0] < 4) {
                        graphics.drawString(GameText.dialogues[0][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[0][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else {
                        storyStage = 3;
                        storyStep = 0;
                        state = 14;
                        saveGame();
                    }
                } else if (eventState[0] == 0) {
                    drawMessageBar(201);
                    graphics.drawString("那就拜托你了.", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 3:
                if (eventState[0] < 2) {
                    drawLoreCard(4 + eventState[0]);
                } else {
                    if (storyStage != 3 || storyStep >= 1) {
                        playState = 21;
                        break;
                    }
                    if (eventState[0] < 4) {
                        drawMessageBar(200);
                        graphics.drawString(GameText.dialogues[1][(eventState[0] - 2) * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[1][(eventState[0] - 2) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else {
                        storyStep = 1;
                        state = 14;
                        playState = 21;
                    }
                }
                break;

            case 4:
                if (eventState[0] == 0) {
                    drawLoreCard(6);
                } else if (eventState[0] == 1) {
                    drawLoreCard(7);
                } else if (storyStage != 3) {
                    playState = 21;
                } else if (eventState[0] == 2) {
                    showItemMessage(0);
                    // The item screen redraws on every call, and the stateStep == 0 guard grants
                    // the item and the keysFound bit once. findItemSlot(99) finds an empty slot,
                    // since taken items are overwritten with 99.
                    if (stateStep == 0) {
                        itemSlots[findItemSlot(99)] = 0;
                        keysFound++;
                        stateStep++;
                    }
                } else if (eventState[0] < 5) {
                    drawMessageBar(200);
                    graphics.drawString(GameText.dialogues[2][(eventState[0] - 3) * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[2][(eventState[0] - 3) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    storyStage = 4;
                    storyStep = 0;
                    state = 14;
                    saveGame();
                }
                break;

            case 5:
                if (eventState[0] < 2) {
                    drawLoreCard(2 + eventState[0]);
                } else {
                    playState = 21;
                }
                break;

            case 6:
            case 7:
                if (eventState[0] == 0) {
                    // Event 6 shows message 8 and event 7 shows message 9.
                    drawLoreCard(8 + (cellType - 6));
                } else {
                    playState = 21;
                }
                break;

            case 8:
                index = 0;
                // Removes the first type 304 entity among entities 0 to 8, then clears the entry
                // and map cell (10, 72) and ends.
                while (index < 9) {
                    if (entities[index][1] == 304) {
                        entities[index][0] = 0;
                        break;
                    }
                    index++;
                }
                zones[currentEvent][5] = 0;
                setMapCell(10, 72, 0);
                playState = 21;
                break;

            case 9:
                if (eventState[0] == 0) {
                    drawLoreCard(10);
                } else {
                    playState = 21;
                }
                break;

            case 10:
                if (eventState[0] == 0) {
                    drawBackground();
                    graphics.setColor(31, 159, 255);
                    graphics.fillRect(this.centerX - 14 - 5, this.centerY + 10 - 35, 40, 32);

                    index = 0;
                    while (index < 4) {
                        graphics.setClip(this.centerX + 8 - 7 * index, this.centerY - 10, 5, 8);
                        // num1Image is read in reverse, with digit d in cell 9 - d. So d = 2
                        // shifts the strip 42 pixels left. Index 0 is the rightmost of the four
                        // digits, and each further index sits 7 pixels to the left.
                        graphics.drawImage(this.images.num1Image, this.centerX + 8 - 7 * index - (9 - this.puzzleValues[index]) * 6, this.centerY - 10, 20);
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        index++;
                    }

                    graphics.drawImage(this.images.easyImage, this.centerX - 10, this.centerY + 30 - 15, 20);
                } else {
                    playState = 21;
                }
                break;

            case 11:
                if (storyStage < 5) {
                    if (eventState[0] == 1 || eventState[0] == 2) {
                        drawMessageBar(200);
                    } else {
                        drawMessageBar(202);
                    }
                    if (eventState[0] < 10) {
                        graphics.drawString(GameText.dialogues[11][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[11][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else if (eventState[0] == 10) {
                        showItemMessage(3);
                        if (stateStep == 0) {
                            itemSlots[findItemSlot(99)] = 3;
                            stateStep++;
                        }
                    } else if (eventState[0] == 11) {
                        drawMessageBar(202);
                        graphics.drawString("拜托了..", 5, this.screenHeight - 35, 20);
                    } else if (eventState[0] == 12) {
                        storyStage = 5;
                        storyStep = 0;
                        state = 14;
                        saveGame();
                    }
                } else if (eventState[0] == 0) {
                    drawMessageBar(202);
                    graphics.drawString("拜托了..", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 12:
                if (eventState[0] == 0) {
                    drawLoreCard(11);
                } else if (storyStage == 5 && storyStep == 0) {
                    if (eventState[0] == 1) {
                        showItemMessage(4);
                        if (stateStep == 0) {
                            itemSlots[findItemSlot(99)] = 4;
                            // Bit 4 (16) of keysFound, the same bit pickup 164 sets for item 4.
                            keysFound += 16;
                            stateStep++;
                        }
                    } else {
                        storyStep = 1;
                        state = 14;
                        playState = 21;
                    }
                } else {
                    playState = 21;
                }
                break;

            case 13:
                String[] ops = {"x", "/", "+", "-", "="};

                if (eventState[0] == 0) {
                    if (stateStep == 0) {

                        // puzzleValues is reused as the puzzle board. Slots 0 to 2 hold items 50,
                        // 51 and 52 when carried, else -1. Slots 3 to 9 are the seven formula
                        // cells.
                        col = 0;
                        while (col < 10) {
                            puzzleValues[col] = -1;
                            col++;
                        }

                        this.result = 0;
                        depth = findItemSlot(50);
                        if (depth < 5) {
                            puzzleValues[0] = itemSlots[depth];
                        }
                        depth = findItemSlot(51);
                        if (depth < 5) {
                            puzzleValues[1] = itemSlots[depth];
                        }
                        depth = findItemSlot(52);
                        if (depth < 5) {
                            puzzleValues[2] = itemSlots[depth];
                        }
                        // The last formula cell, column 6, is preset to item 53.
                        puzzleValues[9] = 53;
                        puzzleCursor[0] = 0;
                        puzzleCursor[1] = 0;
                        puzzleCursor[2] = 0;
                        stateStep++;
                    }

                    drawBackground();

                    col = 0;
                    // Seven columns: even columns are item boxes drawing puzzleValues[col + 3], and
                    // odd columns are operators. Column 5 always shows ops[4].
                    while (col < 7) {
                        if (col % 2 == 0) {
                            graphics.setColor(0);
                            graphics.fillRect(this.centerX - 46 + 15 * col - 7, this.centerY - 27 - 7, 15, 15);
                            graphics.setColor(0, 127, 255);
                            graphics.drawRect(this.centerX - 46 + 15 * col - 7, this.centerY - 27 - 7, 15, 15);

                            drawIcon(puzzleValues[col + 3], this.centerX - 45 + 15 * col - 7, this.centerY - 27 - 7);
                        } else if (col == 5) {
                            graphics.setColor(255, 255, 255);
                            graphics.drawString(ops[4], this.centerX - 46 + 15 * col - 6 + 4, this.centerY - 27 - 5, 20);
                        } else if (puzzleValues[col + 3] >= 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.drawString(ops[puzzleValues[col + 3]], this.centerX - 46 + 15 * col - 6 + 4, this.centerY - 27 - 5, 20);
                        } else if (puzzleCursor[0] == col) {
                            graphics.setColor(255, 255, 255);
                            // An empty operator column under the cursor cycles through the four
                            // operators with tick.
                            graphics.drawString(ops[tick % 4], this.centerX - 46 + 15 * col - 6 + 4, this.centerY - 27 - 5, 20);
                        }
                        col++;
                    }

                    col = 0;
                    while (col < 3) {
                        graphics.setColor(0);
                        graphics.fillRect(this.centerX - 31 + 30 * col - 7, this.centerY - 7 - 7, 15, 15);
                        graphics.setColor(0, 127, 255);
                        graphics.drawRect(this.centerX - 31 + 30 * col - 7, this.centerY - 7 - 7, 15, 15);

                        if (puzzleValues[col] >= 0) {
                            drawIcon(puzzleValues[col], this.centerX - 31 + 30 * col - 7, this.centerY - 7 - 7);
                        }
                        col++;
                    }

                    graphics.setColor(255, 255, 255);
                    col = 0;
                    while (col < 4) {
                        graphics.drawString(ops[col], this.centerX - 31 + 20 * col - 6, this.centerY + 8 - 5, 20);
                        col++;
                    }

                    graphics.drawString("[取消]", this.centerX, this.centerY + 18, 17);

                    // Reaching column 5 ends the entry. Only result 9 counts as correct. It takes
                    // items 50 to 52 by writing 99 into their slots, and jumps past the error step
                    // 1 to step 2.
                    if (puzzleCursor[0] == 5) {
                        if (this.result != 9) {
                            eventState[0]++;
                        } else {
                            eventState[0] += 2;
                            itemSlots[findItemSlot(50)] = 99;
                            itemSlots[findItemSlot(51)] = 99;
                            itemSlots[findItemSlot(52)] = 99;
                        }
                        stateStep = 0;
                    } else if (puzzleCursor[0] % 2 == 0) {
                        // The pointer row follows the column parity. On an item column, index 3 is
                        // the cancel label; on an operator column, index 4 is.
                        if (puzzleCursor[1] == 3) {
                            graphics.drawImage(this.images.pointerImage, this.centerX - 32, this.centerY + 18, 20);
                        } else {
                            graphics.drawImage(this.images.pointerImage, this.centerX - 40 + 30 * puzzleCursor[1] - 12, this.centerY - 7 - 5, 20);
                        }
                    } else if (puzzleCursor[1] == 4) {
                        graphics.drawImage(this.images.pointerImage, this.centerX - 32, this.centerY + 18, 20);
                    } else {
                        graphics.drawImage(this.images.pointerImage, this.centerX - 40 + 20 * puzzleCursor[1] - 12, this.centerY + 8 - 5, 20);
                    }
                } else if (eventState[0] == 1) {
                    drawBackground();
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("公式有错。", this.centerX, this.centerY - 20, 17);
                    graphics.drawString("1.重试 2.退出", this.centerX, this.centerY + 5, 17);
                } else if (eventState[0] == 2) {
                    showItemMessage(53);
                    if (stateStep == 0) {
                        itemSlots[findItemSlot(99)] = 53;
                        // Bit 3 (8) of itemsFound, the same bit pickup 99 sets for item 53. Event
                        // 14 tests it.
                        itemsFound += 8;
                        stateStep++;
                    }
                } else {
                    // Progress moves on only when leaving from step 3 while at stage 5, sub-step
                    // 1.
                    if (eventState[0] == 3 && storyStage == 5 && storyStep == 1) {
                        storyStep = 2;
                        state = 14;
                    }
                    playState = 21;
                    // Drops the references to the three item images this puzzle drew.
                    images.itemImages[0] = null;
                    images.itemImages[1] = null;
                    images.itemImages[2] = null;
                }
                break;

            case 14:
                if (storyStage == 6 && storyStep == 0) {
                    if (eventState[0] == 0) {
                        drawMessageBar(200);
                        graphics.drawString("要找到勇士的装备。", 5, this.screenHeight - 35, 20);
                    } else {
                        playState = 21;
                    }
                } else if ((itemsFound & 8) != 0) {
                    if (eventState[0] == 0) {
                        if (stateStep == 0) {
                            // Guarded by stateStep 0 and by findItemSlot, so item 53 is taken once
                            // even though this step draws for six frames.
                            if (findItemSlot(53) < 5) {
                                itemSlots[findItemSlot(53)] = 99;
                            }
                        }
                        drawBackground();
                        drawIconFrame();
                        drawIcon(53, this.centerX - 10, this.centerY - 18);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("准备时间移动中", this.centerX, this.centerY + 12, 17);
                        if (stateStep < 5) {
                            stateStep++;
                        } else {
                            eventState[0]++;
                        }
                    } else if (eventState[0] < 5) {
                        if (blinkPhase % 2 == 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        }
                        eventState[0]++;
                    } else if (currentEra == 0) {
                        currentEra = 1;
                        playState = 20;
                    } else if (currentEra == 1) {
                        currentEra = 0;
                        playState = 20;
                    }
                } else if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("需要定时器", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 15:
            case 16:
            case 17:
                if (eventState[0] == 0) {
                    drawLoreCard(12 + (cellType - 15));
                } else {
                    playState = 21;
                }
                break;

            case 18:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("回归找灵魂的的剑吧。", 5, this.screenHeight - 35, 20);
                } else {
                    itemSlots[findItemSlot(54)] = 99;
                    itemSlots[findItemSlot(55)] = 99;
                    storyStep = 1;
                    state = 14;
                    playState = 21;
                }
                break;

            case 19:
                if (eventState[0] == 0) {
                    drawLoreCard(15);
                } else if (eventState[0] == 1) {
                    drawLoreCard(16);
                } else {
                    playState = 21;
                }
                break;

            case 20:
                if (eventState[0] < 2) {
                    drawLoreCard(17 + eventState[0]);
                } else {
                    if (storyStage == 6 && storyStep == 1) {
                        storyStep = 2;
                        state = 14;
                    }
                    playState = 21;
                }
                break;

            case 21:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("终于找到了。这是勇士的提示。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 1) {
                    drawLoreCard(19);
                } else {
                    storyStage = 7;
                    storyStep = 0;
                    state = 14;
                    saveGame();
                }
                break;

            case 22:
                if (eventState[0] == 1 || eventState[0] == 2 || eventState[0] == 3) {
                    drawMessageBar(201);
                } else {
                    drawMessageBar(200);
                }
                if (eventState[0] < 5) {
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else if (eventState[0] == 5) {
                    if (stateStep == 0) {
                        this.images.loadLightImages();

                        // Timeline of this step. Frame 0 spawns a type 109 entity at entity 9's
                        // tile, frames 1 to 14 animate, 15 to 17 black out, 18 and 19 flash once,
                        // and stateStep 20 advances.
                        spawnEntity(this.entities[9][3], this.entities[9][4], 109, 0);
                        stateStep++;
                    } else if (stateStep < 15) {
                        this.entities[9][2] = 2;
                        updateScreenPos(9);

                        graphics.drawString(GameText.dialogues[13][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[13][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                        stateStep++;
                    } else if (stateStep < 18) {

                        if (stateStep == 15) {
                            this.images.releaseLightImages();

                            // Removes leftover entities of types 201 and 109 among the first
                            // eight. It then moves entity 9 back 3 on x.
                            col = 0;
                            while (col < 8) {
                                if (entities[col][1] == 201) {
                                    this.entities[col][0] = 0;
                                } else if (entities[col][1] == 109) {
                                    this.entities[col][0] = 0;
                                }
                                col++;
                            }
                            this.entities[9][2] = 0;
                            this.entities[9][3] -= 3;
                            updateScreenPos(9);
                        }

                        graphics.setColor(0);
                        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        stateStep++;
                    } else if (stateStep < 20) {
                        if (stateStep % 2 == 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        }
                        stateStep++;
                    } else {
                        eventState[0]++;
                    }
                } else if (eventState[0] < 8) {
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    // Resets stateStep so that step counting starts over from 0 after these text
                    // steps.
                    stateStep = 0;
                } else {
                    zones[currentEvent][5] = 0;
                    playState = 21;
                }
                break;

            case 23:
                if (eventState[0] == 0) {
                    this.images.loadScrollImages();
                    drawMessageBar(200);
                    graphics.drawString("现在解除封锁吧。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 1) {
                    // runMemoryPuzzle returns 1 to move on. In the final step, 2 means failure,
                    // which step 4 reports.
                    if (runMemoryPuzzle(6, 0) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 2) {
                    if (runMemoryPuzzle(0, 1) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 3) {
                    this.result = runMemoryPuzzle(0, 2);
                    if (this.result == 1) {

                        eventState[0] = 5;
                        stateStep = 0;
                    } else if (this.result == 2) {
                        eventState[0] = 4;
                    }
                } else if (eventState[0] == 4) {
                    drawMessageBar(200);
                    graphics.drawString("失败了。重新来一遍。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 5) {
                    this.images.loadMagicImage();

                    graphics.drawImage(this.images.magicImage, this.entities[9][10] - 14, this.entities[9][11] + this.stateStep * 3 - 32, 20);

                    if (stateStep < 5) {
                        stateStep++;
                    } else {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 6) {
                    this.images.releaseMagicImage();
                    drawMessageBar(200);
                    graphics.drawString("成功了！去地下的神殿吧。", 5, this.screenHeight - 35, 20);
                } else {
                    itemSlots[findItemSlot(57)] = 99;
                    storyStage = 8;
                    storyStep = 0;
                    state = 14;
                    saveGame();
                    this.images.releaseScrollImages();
                }
                break;

            case 24:
            case 25:
                if (eventState[0] == 0) {
                    // Event 24 shows message 21 and event 25 shows message 22.
                    drawLoreCard(21 + (cellType - 24));
                } else {
                    playState = 21;
                }
                break;

            case 26:
                if (eventState[0] == 0) {
                    drawLoreCard(23);
                } else if (eventState[0] == 1) {
                    drawLoreCard(24);
                } else {
                    if (storyStage == 8 && storyStep == 0) {
                        storyStep = 1;
                        state = 14;
                    }
                    playState = 21;
                }
                break;

            case 27:
            case 28:
                if (eventState[0] == 0) {
                    drawLoreCard(25 + (cellType - 27));
                } else {
                    playState = 21;
                }
                break;

            case 29:
                if (storyStage == 8 && storyStep == 1) {
                    col = 0;
                    // Counts carried stones 58, 59 and 60 in order and stops at the first missing
                    // one, so col below 3 means at least one is missing.
                    while (col < 3 && findItemSlot(58 + col) <= 4) {
                        col++;
                    }
                    if (col < 3) {
                        if (eventState[0] == 0) {
                            drawMessageBar(200);
                            graphics.drawString("先找到结界石。", 5, this.screenHeight - 35, 20);
                        } else {
                            playState = 21;
                        }
                    } else if (eventState[0] == 0) {
                        drawMessageBar(200);
                        graphics.drawString("这就是黑暗的镜子是吗？进去看", 5, this.screenHeight - 35, 20);
                        graphics.drawString("一下。", 5, this.screenHeight - 35 + 14, 20);
                        storage.storeGame();
                    } else {
                        currentFloor = 9;
                        images.loadMapImages(currentFloor, currentEra);
                        playState = 20;
                    }
                } else if (storyStage == 8 && storyStep < 1) {
                    if (eventState[0] == 0) {
                        drawMessageBar(200);
                        graphics.drawString("这是什么？", 5, this.screenHeight - 35, 20);
                    } else {
                        playState = 21;
                    }
                } else {
                    playState = 21;
                    images.releaseMagicImage();
                }
                break;

            case 30:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("不能就这么走！", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 31:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("现在回去制作蛇宝石…", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 1) {
                    if (stateStep == 0) {
                        if (storyStage == 8 && storyStep == 1) {
                            storyStep = 2;

                            stateStep++;
                        }
                    }
                    drawClueMenu(storyStage);
                } else {
                    currentFloor = 0;
                    currentRoom = 10;
                    entities[9][3] = 49;
                    entities[9][4] = 11;
                    playState = 20;
                }
                break;

            case 32:
            case 39:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("啊…啊~", 5, this.screenHeight - 35, 20);

                    if (cellType == 39) {
                        // Event 39 holds pose 2 for two frames, then loads and holds pose 3 until
                        // stateStep 7 ends the step.
                        if (stateStep < 2) {
                            this.entities[9][2] = 2;

                            this.entities[9][12] = 0;
                        } else {
                            this.images.loadGameOverImages();

                            this.entities[9][2] = 3;

                            if (stateStep == 7) {
                                eventState[0]++;
                            }
                        }
                    } else if (stateStep == 0) {
                        this.entities[9][2] = 2;

                        this.entities[9][12] = 0;

                        // Direction code in column 5: 0 moves x down, 1 moves x up, 2 moves y up
                        // and 3 moves y down, each by one.
                        if (this.entities[9][5] == 0) {

                            this.entities[9][3]--;
                        } else if (this.entities[9][5] == 1) {

                            this.entities[9][3]++;
                        } else if (this.entities[9][5] == 2) {

                            this.entities[9][4]++;
                        } else if (this.entities[9][5] == 3) {

                            this.entities[9][4]--;
                        }
                    } else if (stateStep < 5) {
                        updateScreenPos(9);
                        // The offset grows by stateStep * 3. Frames 1 to 4 add 3, 6, 9 and 12, 30
                        // pixels in all.
                        this.entities[9][11] += this.stateStep * 3;
                    } else {
                        eventState[0]++;
                    }
                    stateStep++;
                } else if (stateStep == 6) {
                    stateStep = 0;
                } else {
                    state = 16;
                }
                break;

            case 33:
                result = 1;

                // A findItemSlot result of 99 is read as not carried, so stones 58, 59, 60 and 62
                // are all required.
                if (findItemSlot(58) == 99) {
                    result = 0;
                }

                if (findItemSlot(59) == 99) {
                    result = 0;
                }

                if (findItemSlot(60) == 99) {
                    result = 0;
                }

                if (findItemSlot(62) == 99) {
                    result = 0;
                }

                if (this.result == 0) {
                    if (eventState[0] == 0) {
                        drawMessageBar(200);
                        graphics.drawString("先找到结果石。", 5, this.screenHeight - 35, 20);
                    } else {
                        zones[currentEvent][5] = 0;

                        playState = 21;
                    }
                } else {

                    // The entry is cleared while currentEvent still names the slot; the move to
                    // event 34 takes effect on the next call.
                    zones[currentEvent][5] = 0;

                    currentEvent = 34;
                    stateStep = 0;
                    eventState[0] = 0;
                }
                break;

            case 34:
                if (eventState[0] == 0) {
                    this.images.loadScrollImages();
                    drawMessageBar(200);
                    graphics.drawString(GameText.dialogues[3][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[3][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else if (eventState[0] == 1) {
                    if (runMemoryPuzzle(7, 0) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 2) {
                    if (runMemoryPuzzle(0, 1) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 3) {
                    this.result = runMemoryPuzzle(0, 2);
                    if (this.result == 1) {
                        // On success the four stones are taken by marking their slots 99, before
                        // item 61 is handed out in step 6.
                        itemSlots[findItemSlot(58)] = 99;
                        itemSlots[findItemSlot(59)] = 99;
                        itemSlots[findItemSlot(60)] = 99;
                        itemSlots[findItemSlot(62)] = 99;

                        stateStep = 0;
                        eventState[0] = 5;
                        break;
                    }
                    if (this.result == 2) {
                        eventState[0] = 4;
                    }
                } else if (eventState[0] == 4) {
                    drawMessageBar(200);
                    graphics.drawString("失败了。重新来一遍。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 5) {
                    this.images.loadMagicImage();
                    graphics.drawImage(this.images.magicImage, this.entities[9][10] - 14, this.entities[9][11] + this.stateStep * 3 - 32, 20);
                    if (stateStep < 5) {
                        stateStep++;
                    } else {
                        eventState[0]++;
                        stateStep = 0;
                    }
                } else if (eventState[0] == 6) {

                    this.images.releaseMagicImage();
                    showItemMessage(61);
                    if (stateStep == 0) {
                        itemSlots[findItemSlot(99)] = 61;
                        stateStep++;
                    }
                } else if (eventState[0] <= 8) {
                    drawMessageBar(200);
                    graphics.drawString(GameText.dialogues[3][(eventState[0] - 6) * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[3][(eventState[0] - 6) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    playState = 21;
                    this.images.releaseScrollImages();
                }
                break;

            case 35:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("在去往黑暗神殿的路上。", 5, this.screenHeight - 35, 20);
                } else {
                    zones[currentEvent][5] = 0;
                    hideSavedNotice = 1;
                    state = 14;
                    saveGame();
                }
                break;

            case 36:
                this.images.loadAttackImages();

                if (eventState[0] == 0) {
                    // Walks entity 9 along y (code 3) until y is at most 7, then along x (code 0)
                    // until x is at most 66. Only after both does the step end.
                    if (this.entities[9][4] > 7) {
                        this.entities[9][2] = 1;

                        this.entities[9][5] = 3;
                    } else if (this.entities[9][3] > 66) {
                        this.entities[9][2] = 1;

                        this.entities[9][5] = 0;

                        this.entities[9][13] = 0;
                    } else {
                        eventState[0]++;
                        this.entities[9][2] = 0;
                    }
                    updateHero();
                    updateCamera();

                    // With viewMode above 1 nothing is drawn, and the method returns before the
                    // sound check at the end.
                    if (this.viewMode <= 1) {
                        drawRoomView();
                        drawEntities();
                        drawHud();
                    } else {
                        return;
                    }
                } else if (eventState[0] < 4) {

                    if (eventState[0] == 3) {
                        drawMessageBar(200);
                    } else {
                        drawMessageBar(201);
                    }
                    graphics.drawString(GameText.dialogues[4][(eventState[0] - 1) * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[4][(eventState[0] - 1) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else if (eventState[0] == 4) {
                    drawClueMenu(9);
                } else {
                    // The entry is cleared before currentEvent is replaced, because afterwards
                    // currentEvent is 37 and no longer an entry slot.
                    zones[currentEvent][5] = 0;

                    storyStage = 9;
                    storyStep = 0;
                    currentEvent = 37;
                    eventState[0] = 0;
                    stateStep = 0;
                    depth = 0;
                }
                break;

            case 37:
                if (eventState[0] == 0) {
                    if (stateStep == 0) {
                        this.images.loadScrollImages();
                        stateStep++;
                    }

                    // Entity 9 is checked first, so when both column-12 values reach zero in the
                    // same frame, event 39 runs rather than 38.
                    if (this.entities[9][12] <= 0) {

                        currentEvent = 39;

                        eventState[0] = 0;
                        stateStep = 0;
                        return;
                    }

                    if (this.entities[0][12] <= 0) {

                        currentEvent = 38;

                        eventState[0] = 0;
                        stateStep = 0;
                        return;
                    }

                    // Attack strength is kept in 2 to 9. Even values use one label, leading to
                    // step 6 on success and step 4 on failure. Odd values use the other label,
                    // with steps 5 and 7.
                    if (depth < 2) {
                        depth = 2;
                    } else if (depth > 9) {
                        depth = 9;
                    }

                    graphics.setColor(0);
                    graphics.fillRect(this.centerX - 45, this.centerY - 20, 90, 30);

                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(this.centerX - 45, this.centerY - 20, 89, 29);

                    if (depth % 2 == 0) {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("卡恩攻击", this.centerX, this.centerY - 15, 17);
                    } else {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("克鲁斯攻击", this.centerX, this.centerY - 15, 17);
                    }

                    graphics.drawImage(this.images.easyImage, this.centerX - 8, this.centerY, 20);
                } else if (eventState[0] == 1) {
                    // depth / 2 + 1 picks the battle argument, so depth 2 gives 1 and depth 9
                    // gives 5.
                    if (runMemoryPuzzle(depth / 2 + 1, 0) == 1) {
                        eventState[0]++;
                    } else if (runMemoryPuzzle(9, 0) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 2) {
                    if (runMemoryPuzzle(0, 1) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 3) {
                    this.result = runMemoryPuzzle(0, 2);
                    if (this.result == 1) {
                        stateStep = 0;
                        if (depth % 2 == 0) {
                            eventState[0] = 6;
                        } else {
                            eventState[0] = 5;
                        }
                    } else if (this.result == 2) {
                        stateStep = 0;
                        if (depth % 2 == 0) {
                            eventState[0] = 4;
                        } else {
                            eventState[0] = 7;
                        }
                    }
                } else if (eventState[0] == 4) {
                    if (stateStep == 0) {

                        this.entities[0][2] = 5;

                        this.images.loadLightImages();

                        spawnEntity(this.entities[9][3], this.entities[9][4], 109, 0);

                        stateStep++;
                    } else if (stateStep < 15) {
                        this.entities[9][2] = 2;

                        updateScreenPos(9);

                        drawMessageBar(200);
                        graphics.drawString("啊…啊~", 5, this.screenHeight - 35, 20);

                        stateStep++;
                    } else {
                        this.images.releaseLightImages();

                        this.entities[0][2] = 0;

                        col = 0;
                        while (col < 8) {
                            if (this.entities[col][1] == 109) {
                                this.entities[col][0] = 0;
                            }
                            col++;
                        }
                        this.entities[9][2] = 0;

                        // Damage is depth * 5, so depth 4 takes 20 from entity 9.
                        this.entities[9][12] -= depth * 5;

                        updateScreenPos(9);

                        // After this hit depth climbs, but turns back down once it is above 7.
                        if (depth > 7) {
                            depth--;
                        } else {
                            depth++;
                        }
                        eventState[0] = 0;
                    }
                } else if (eventState[0] == 5) {
                    if (stateStep == 0) {
                        this.entities[9][2] = 5;

                        this.entities[9][14] = 0;

                        // Entity 9 moves back 2, then 1, and later forward 3, so its x is
                        // unchanged when the step ends.
                        this.entities[9][3] -= 2;

                        stateStep++;
                    } else if (stateStep == 1) {
                        this.entities[9][14] = 1;

                        this.entities[9][3]--;

                        stateStep++;
                    } else if (stateStep <= 3) {
                        this.entities[0][2] = 2;
                        drawMessageBar(201);
                        graphics.drawString("可恶…", 5, this.screenHeight - 35, 20);

                        stateStep++;
                    } else {
                        this.entities[9][2] = 0;

                        this.entities[9][3] += 3;

                        this.entities[0][2] = 0;

                        // Damage is depth * 5, taken from entity 0; depth then rises and is
                        // clamped on the next pass through step 0.
                        this.entities[0][12] -= depth * 5;

                        depth++;
                        eventState[0] = 0;
                    }

                    updateScreenPos(9);
                } else if (eventState[0] == 6) {
                    drawMessageBar(201);
                    graphics.drawString("啊！抵挡我的攻击…", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 7) {
                    drawMessageBar(201);
                    graphics.drawString("哈哈！那样能赢我吗？", 5, this.screenHeight - 35, 20);
                }
                break;

            case 38:
                if (eventState[0] < 2) {
                    drawMessageBar(201);
                    graphics.drawString(GameText.dialogues[5][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[5][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    state = 18;
                    this.images.releaseScrollImages();
                    this.images.releaseAttackImages();
                    stateStep = 0;
                }
                break;

            case 48:
                if (eventState[0] == 0) {
                    if (storyStage == 1) {
                        drawMessageBar(200);
                        graphics.drawString("居室在1层。", 5, this.screenHeight - 35, 20);
                    } else {
                        drawMessageBar(200);
                        graphics.drawString("要到走廊正门。", 5, this.screenHeight - 35, 20);
                    }
                } else {
                    playState = 21;
                }
                break;

            case 49:
                if (eventState[0] < 3) {
                    drawMessageBar(200);
                    graphics.drawString(GameText.dialogues[6][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[6][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    playState = 21;
                }
                break;

            case 50:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("书房在2层！", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 51:
                if (eventState[0] == 0) {
                    drawLoreCard(27);
                } else {
                    playState = 21;
                }
                break;

            case 52:
                if (eventState[0] < 2) {
                    drawLoreCard(28 + eventState[0]);
                } else {
                    playState = 21;
                }
                break;

            case 53:
            case 54:
                if (eventState[0] == 0) {
                    drawMessageBar(200);

                    if (cellType == 53) {
                        graphics.drawString("用数字键7，使用恢复剂。", 5, this.screenHeight - 35, 20);
                    } else if (cellType == 54) {
                        graphics.drawString("用数字键9，使用解毒剂。", 5, this.screenHeight - 35, 20);
                    }
                } else {
                    playState = 21;
                }
                break;

            case 55:
                if (eventState[0] == 0) {
                    drawLoreCard(20);
                } else {
                    playState = 21;
                }
                break;

            case 56:
                String[] remarks = {"什么都没有。", "我的确长得帅。", "图片很美。", "没有可看的书。", "空桌子。", "是什么？", "仔细看一下。", "再看一下。",
                        "查看一下抽屉。"};

                if (eventArgument > 0 && eventState[0] == 0) {
                    drawMessageBar(200);
                    // eventArgument is expected in 193 to 201, which maps onto the nine strings.
                    graphics.drawString(remarks[eventArgument - 193], 5, this.screenHeight - 35, 20);
                    // Moves on by itself after ten frames.
                    if (stateStep < 10) {
                        stateStep++;
                    } else {
                        eventState[0]++;
                    }
                } else {
                    playState = 21;
                }
                break;

            case 57:
                int markerDx = 0;
                int markerDy = 0;

                drawIconFrame();
                graphics.drawImage(this.images.mlFrames[0], this.centerX - 9, this.centerY - 19, 20);

                graphics.setColor(0);
                graphics.fillRect(this.centerX - 6, this.centerY + 10, 12, 12);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(this.centerX - 6, this.centerY + 10, 12, 12);

                if (eventState[0] == 0) {
                    puzzleCursor[0] = 1;
                    puzzleCursor[1] = 0;
                    puzzleCursor[2] = 0;

                    index = 0;
                    while (index < 10) {
                        puzzleValues[index] = 0;
                        index++;
                    }

                    // Number of turns by floor: floors 0 and 1 give 5, floors 2 and 3 give 3,
                    // later floors give 4. puzzleValues[8] holds the count and puzzleValues[9] the
                    // progress within the current turn. puzzleCursor[0] is the dial position from 1
                    // to 8, and puzzleCursor[2] is the turn index.
                    if (currentFloor < 2) {
                        puzzleValues[8] = 5;
                    } else if (currentFloor < 4) {
                        puzzleValues[8] = 3;
                    } else {
                        puzzleValues[8] = 4;
                    }

                    // Turn amounts alternate direction: even steps negative, odd steps positive.
                    index = 0;
                    while (index < puzzleValues[8]) {
                        cellType = randomInRange(1, 6);
                        if (index % 2 == 0) {
                            puzzleValues[index] = -cellType;
                        } else {
                            puzzleValues[index] = cellType;
                        }
                        index++;
                    }
                    puzzleValues[9] = 0;
                    stateStep = 0;
                    eventState[0]++;
                } else if (eventState[0] == 1) {
                    if (stateStep < 2) {
                        stateStep++;
                    } else {
                        // The dial moves one step every third frame. A positive turn steps upward
                        // until puzzleValues[9] reaches it, a negative one steps downward. For
                        // example, turns -3 then 2 starting from position 1 visit 8, 7, 6, then 7,
                        // 8.
                        if (puzzleValues[puzzleCursor[2]] > 0 && puzzleValues[9] < puzzleValues[puzzleCursor[2]]) {

                            puzzleCursor[0]++;

                            puzzleValues[9]++;
                        } else if (puzzleValues[puzzleCursor[2]] < 0 && puzzleValues[9] > puzzleValues[puzzleCursor[2]]) {

                            puzzleCursor[0]--;

                            puzzleValues[9]--;
                        } else {

                            puzzleValues[9] = 0;

                            // Slots past the last turn hold zero, so the index after the last turn
                            // lands in this branch and ends the sequence.
                            if (puzzleCursor[2] < puzzleValues[8]) {

                                puzzleCursor[2]++;

                                graphics.setClip(this.centerX - 2, this.centerY + 12, 5, 8);

                                graphics.drawImage(this.images.num0Image, this.centerX - 2 - 6 * puzzleCursor[0], this.centerY + 12, 20);
                            } else {

                                eventState[0]++;
                                puzzleCursor[0] = 1;
                                puzzleCursor[1] = 0;
                                puzzleCursor[2] = 0;
                            }
                            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        }

                        // Keeps the dial in 1 to 8, wrapping both ways.
                        if (puzzleCursor[0] < 1) {
                            puzzleCursor[0] = 8;
                        } else if (puzzleCursor[0] > 8) {
                            puzzleCursor[0] = 1;
                        }

                        stateStep = 0;
                    }

                    // Shows which way the current turn goes.
                    if (puzzleValues[puzzleCursor[2]] > 0) {
                        graphics.drawImage(this.images.option0Image, this.centerX + 15, this.centerY + 12, 20);
                    } else {

                        graphics.drawImage(this.images.option1Image, this.centerX - 21, this.centerY + 12, 20);
                    }
                } else if (eventState[0] == 2) {
                    if (blinkPhase % 2 == 0) {
                        graphics.drawImage(this.images.option0Image, this.centerX + 15, this.centerY + 12, 20);

                        graphics.drawImage(this.images.option1Image, this.centerX - 21, this.centerY + 12, 20);
                    }

                    graphics.setClip(this.centerX - 2, this.centerY + 12, 5, 8);

                    graphics.drawImage(this.images.num0Image, this.centerX - 2 - 6 * puzzleCursor[0], this.centerY + 12, 20);
                } else if (eventState[0] == 3) {
                    // Step 3 hands over to the event held in eventArgument, starting it from step
                    // 0.
                    currentEvent = this.eventArgument;
                    eventState[0] = 0;
                    stateStep = 0;
                } else if (eventState[0] == 4) {

                    graphics.setColor(0);
                    graphics.fillRect(this.centerX - 50, this.centerY + 10, 100, 30);

                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(this.centerX - 50, this.centerY + 10, 100, 30);

                    graphics.drawString("[失败]", this.centerX + 1, this.centerY + 12, 17);

                    graphics.drawString("1.重试 2.暂停", this.centerX + 1, this.centerY + 26, 17);
                }

                // Dial marker offset for each of the eight positions, clockwise from the top.
                if (puzzleCursor[0] == 1) {

                    markerDx = 0;
                    markerDy = -11;
                } else if (puzzleCursor[0] == 2) {

                    markerDx = 7;
                    markerDy = -8;
                } else if (puzzleCursor[0] == 3) {

                    markerDx = 10;
                    markerDy = 0;
                } else if (puzzleCursor[0] == 4) {

                    markerDx = 7;
                    markerDy = 7;
                } else if (puzzleCursor[0] == 5) {

                    markerDx = 0;
                    markerDy = 10;
                } else if (puzzleCursor[0] == 6) {

                    markerDx = -8;
                    markerDy = 7;
                } else if (puzzleCursor[0] == 7) {

                    markerDx = -11;
                    markerDy = 0;
                } else if (puzzleCursor[0] == 8) {

                    markerDx = -8;
                    markerDy = -8;
                }

                graphics.setClip(this.centerX + markerDx, this.centerY + markerDy - 10, 3, 3);

                graphics.drawImage(this.images.mlFrames[puzzleCursor[0]], this.centerX + markerDx, this.centerY + markerDy - 10, 20);

                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                break;

            case 64:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("这表很奇怪！难道坏了吗？", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 65:
            case 66:
                if (eventState[0] == 0) {
                    drawLoreCard(30 + (cellType - 65));
                } else {
                    playState = 21;
                }
                break;

            case 67:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("应该见勇士。", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 68:
            case 69:
            case 70:
                if (eventState[0] == 0) {
                    drawLoreCard(32 + (cellType - 68));
                } else {
                    // Sets storyFlags[4] once, and event 71 reads it to choose between its two
                    // texts.
                    if (this.storyFlags[4] == 0) {
                        this.storyFlags[4] = 1;
                    }

                    playState = 21;
                }
                break;

            case 71:
                if ((itemsFound & 32768) == 0) {
                    if (this.storyFlags[4] == 0) {
                        if (eventState[0] == 0) {
                            drawMessageBar(200);
                            graphics.drawString(GameText.dialogues[7][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        } else {
                            playState = 21;
                        }
                    } else if (eventState[0] == 0) {
                        drawMessageBar(200);
                        graphics.drawString(GameText.dialogues[7][(eventState[0] + 1) * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[7][eventState[0] + 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else if (eventState[0] == 1) {
                        drawMessageBar(200);
                        graphics.drawString(GameText.dialogues[7][(eventState[0] + 1) * 2], 5, this.screenHeight - 35, 20);

                        this.storage.storeGame();
                    } else {
                        currentFloor = 6;
                        images.loadMapImages(currentFloor, currentEra);
                        playState = 20;
                    }
                } else if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("地图已经找到。", 5, this.screenHeight - 35, 20);
                } else {
                    playState = 21;
                }
                break;

            case 72:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("回去吧。", 5, this.screenHeight - 35, 20);
                } else {

                    currentFloor = 2;
                    currentRoom = 35;
                    entities[9][3] = 25;
                    entities[9][4] = 1;
                    playState = 20;
                }
                break;

            case 73:
                if (eventState[0] < 2) {
                    drawMessageBar(200);
                    graphics.drawString(GameText.dialogues[8][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[8][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    // Sets bit 15 of itemsFound, which event 71 tests to pick its second branch.
                    itemsFound += 32768;

                    zones[currentEvent][5] = 0;

                    col = 0;
                    while (col < 9) {
                        // Removes the first of entities 0 to 8 whose columns 3 and 4 match this
                        // entry's columns 0 and 1.
                        if (this.entities[col][3] == zones[currentEvent][0] && this.entities[col][4] == zones[currentEvent][1]) {
                            this.entities[col][0] = 0;
                            break;
                        }
                        col++;
                    }
                    currentFloor = 2;
                    currentRoom = 35;
                    entities[9][3] = 25;
                    entities[9][4] = 1;
                    playState = 20;
                }
                break;

            case 74:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
                if (eventState[0] == 0) {
                    // Message index is 35 + (cellType - 74), so 74 gives 35 and 82 gives 43. It is
                    // kept in eventArgument as well.
                    eventArgument = (35 + (cellType - 74));

                    drawLoreCard(eventArgument);
                } else {
                    if (cellType == 78 && eventState[0] == 1) {
                        drawMessageBar(200);
                        graphics.drawString("你怎么知道我？？", 5, this.screenHeight - 35, 20);
                    } else {

                        playState = 21;
                    }
                }
                break;

            case 83:
                if (eventState[0] == 0) {
                    drawMessageBar(200);
                    graphics.drawString("路被堵了。", 5, this.screenHeight - 35, 20);
                } else {

                    playState = 21;
                }
                break;

            case 94:
            case 95:
                if (eventState[0] == 0) {
                    drawLoreCard(44 + (cellType - 94));
                } else {

                    playState = 21;
                }
                break;

            case 176:
                if (eventState[0] == 0) {
                    drawBackground();
                    drawDoorPreview(0);
                    graphics.drawImage(this.images.lockItemImage, this.centerX - 7, this.centerY - 5, 20);

                    // Only values below 32 get a number drawn on the lock.
                    if (doors[this.currentDoor][2] < 32) {

                        graphics.drawImage(this.images.lockBackImage, this.centerX - 3, this.centerY + 1, 20);

                        cellType = doors[this.currentDoor][2];

                        if (cellType >= 10) {
                            graphics.setClip(this.centerX - 2, this.centerY + 2, 1, 5);

                            graphics.drawImage(this.images.keyNumImage, this.centerX - 2 - 5, this.centerY + 2, 20);

                            graphics.setClip(this.centerX, this.centerY + 2, 3, 5);

                            // keyNumImage cells are 4 pixels wide and clipped to 3, so the value
                            // 27 shows cell 7, 28 pixels in. For every value from 10 to 31 the
                            // same fixed 1-pixel slice is drawn to the left as well.
                            graphics.drawImage(this.images.keyNumImage, this.centerX - 4 * (cellType % 10), this.centerY + 2, 20);
                        } else {
                            graphics.setClip(this.centerX, this.centerY + 2, 3, 5);

                            graphics.drawImage(this.images.keyNumImage, this.centerX - 4 * (cellType % 10), this.centerY + 2, 20);
                        }
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                    }
                } else if (eventState[0] == 1) {
                    drawMessageBar(200);
                    graphics.drawString("门被锁了。", 5, this.screenHeight - 35, 20);
                } else {

                    playState = 21;
                }
                break;

            case 177:
            case 178:
                this.images.loadNumberImages();

                if (eventState[0] == 0) {
                    this.puzzleCursor[0] = 0;
                    this.puzzleCursor[2] = 0;
                    this.puzzleCursor[1] = 0;

                    byte[] codeBytes = this.code.getBytes();
                    if (cellType != 177) {
                        index = 0;
                        while (index < 4) {
                            // Reads characters 6 to 9 of code. Subtracting 48, the character '0',
                            // turns each into 0 to 9, so code needs at least ten characters.
                            puzzleValues[index] = codeBytes[index + 6] - 48;
                            index++;
                        }
                    } else {
                        // Forces a clock-style value: the first digit is 1, the second 0 or 1, the
                        // third 0 to 5 and the fourth 0 to 9. That gives hours 10 or 11 and
                        // minutes 00 to 59. puzzleValues[1] to [3] are reduced from whatever they
                        // already hold.
                        puzzleValues[0] = 1;
                        puzzleValues[1] = puzzleValues[1] % 2;
                        puzzleValues[2] = puzzleValues[2] % 6;
                        puzzleValues[3] = puzzleValues[3] % 10;
                    }

                    eventState[0]++;
                } else if (eventState[0] == 1) {
                    drawKeypad();
                    index = 0;
                    while (index < this.puzzleCursor[2]) {
                        if (puzzleValues[index + 4] >= 0) {

                            graphics.setClip(this.centerX - 10 + 6 * index, this.centerY - 30, 5, 8);

                            // num0Image holds digit cells 6 pixels apart, and the 5-pixel clip
                            // shows cell puzzleValues[index + 4]. For example, 7 shifts the strip
                            // 42 pixels left. Values below 0 are digits not yet entered and are
                            // skipped.
                            graphics.drawImage(this.images.num0Image, this.centerX - 10 + 6 * index - puzzleValues[index + 4] * 6, this.centerY - 30, 20);

                            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        }
                        index++;
                    }
                    // Pointer on a grid three keys wide with 13-pixel cells. Key 5 sits in column
                    // 2, row 1.
                    graphics.drawImage(this.images.pointerImage, this.centerX - 15 + this.puzzleCursor[0] % 3 * 13 - 12, this.centerY - 11 + this.puzzleCursor[0] / 3 * 13 - 5, 20);
                } else if (eventState[0] == 2) {
                    drawKeypad();
                    graphics.setColor(0);
                    graphics.fillRect(this.centerX - 50, this.centerY - 10, 100, 40);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(this.centerX - 50, this.centerY - 10, 100, 40);
                    graphics.drawString("错误", this.centerX + 1, this.centerY - 5, 17);
                    graphics.drawString("1.再输入 2.暂停", this.centerX + 1, this.centerY + 10, 17);
                } else if (eventState[0] == 3) {
                    drawMessageBar(200);
                    graphics.drawString("线索应该在某个地方！", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 4) {
                    playState = 21;
                    this.images.releaseClearImage();
                } else if (eventState[0] == 5) {

                    drawKeypad();
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("通过", this.centerX, this.centerY - 32, 17);
                    if (stateStep < 5) {
                        stateStep++;
                    } else {
                        eventState[0]++;
                    }
                } else {
                    // Shift binds looser than addition, so this sets bit cellType - 169. Event 177
                    // sets bit 8 (256) and 178 sets bit 9 (512), clear of the socket bits 0 to 7
                    // used by events 224 to 227.
                    this.progressFlags += 1 << cellType - 177 + 8;

                    playState = 24;
                    this.images.releaseClearImage();
                    stateStep = 0;
                }
                break;

            case 228:
                if (storyStage < 6) {
                    if (eventState[0] < 6) {
                        if (eventState[0] % 2 == 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        }
                        eventState[0]++;
                    } else if (eventState[0] < 16) {
                        drawMessageBar(203);
                        graphics.drawString(GameText.dialogues[12][(eventState[0] - 6) * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[12][(eventState[0] - 6) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else if (eventState[0] == 16) {
                        storyStage = 6;
                        storyStep = 0;
                        state = 14;
                        saveGame();
                    }
                } else if (eventState[0] == 0) {
                    drawMessageBar(203);
                    graphics.drawString("一定要把黑暗的意识抵挡住。", 5, this.screenHeight - 35, 20);
                } else {

                    playState = 21;
                }
                break;

            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
                if (stateStep == 0) {
                    this.images.loadGearImages();
                    stateStep++;
                }
                drawBackground();
                drawIconFrame();
                graphics.drawImage(this.images.gearFrames[2], this.centerX - 6, this.centerY - 10 - 9, 20);
                // Shift binds looser than subtraction, so switch 229 tests bit 0 and 233 tests bit
                // 4 (16). The value is re-read on every call, so once stateStep 1 toggles the bit
                // the remaining frames draw the new position.
                this.result = this.switchBits & 1 << cellType - 229;

                graphics.setColor(255, 255, 255);
                if (this.result == 0) {

                    graphics.drawString("停止装备", this.centerX + 1, this.centerY + 12, 17);
                } else {

                    graphics.drawString("装备在启动", this.centerX + 1, this.centerY + 12, 17);
                }

                if (eventState[0] == 0) {

                    if ((this.switchBits & 1 << cellType - 229) == 0) {

                        graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 27, 20);

                        graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 20, 20);
                    } else {

                        graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 1, 20);

                        graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 6, 20);
                    }

                    graphics.drawImage(this.images.easyImage, this.centerX, this.centerY + 25 + 12, 17);
                } else if (eventState[0] == 1) {
                    if (stateStep < 5) {
                        if (stateStep == 1) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 14, 20);
                            if ((this.switchBits & 1 << cellType - 229) == 0) {
                                // The bit is tested before adding or subtracting it, so switchBits
                                // keeps exactly one bit per switch.
                                this.switchBits += 1 << cellType - 229;
                            } else {

                                this.switchBits -= 1 << cellType - 229;
                            }
                            stateStep++;
                        } else if (this.result == 0) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 27, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 20, 20);
                            stateStep++;
                        } else {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 1, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 6, 20);
                            stateStep++;
                        }
                    } else {
                        applySwitch(cellType);
                        playState = 21;
                        this.images.releaseGearImages();
                    }
                }
                break;

            default:
                if (cellType >= 179 && cellType <= 186) {
                    if (eventState[0] == 0) {
                        // stateStep stops at 2, so the open-door picture stays until eventState[0]
                        // is moved on.
                        if (stateStep == 0) {
                            this.images.loadGearImages();
                        }
                        drawBackground();

                        drawIconFrame();

                        graphics.drawImage(this.images.gearFrames[2], this.centerX - 6, this.centerY - 10 - 9, 20);

                        if (stateStep == 0) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 27, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 20, 20);
                            stateStep++;
                        } else if (stateStep == 1) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 14, 20);
                            stateStep++;
                        } else if (stateStep == 2) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 1, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 6, 20);

                            graphics.setColor(255, 255, 255);
                            graphics.drawString("门已打开。", this.centerX + 1, this.centerY + 12, 17);
                            graphics.drawImage(this.images.easyImage, this.centerX, this.centerY + 25, 17);
                        }

                    } else {

                        // Same bit rule as the keypad doors, 1 << (cellType - 169). Doors 179 to
                        // 186 set bits 10 to 17, so 179 adds 1024.
                        this.progressFlags += 1 << cellType - 177 + 8;

                        playState = 24;
                        this.images.releaseGearImages();
                        stateStep = 0;
                    }
                } else if (cellType >= 96 && cellType < 112) {
                    if (eventState[0] == 0) {
                        showItemMessage(50 + cellType - 96);
                        if (stateStep == 0) {
                            itemSlots[findItemSlot(99)] = 50 + cellType - 96;
                            // Records the pickup as bit cellType - 96 of itemsFound. Id 99 sets 8,
                            // which event 14 tests, and ids 100 and 101 set 16 and 32, tested
                            // below.
                            itemsFound += 1 << cellType - 96;
                        }
                        stateStep++;

                    } else {

                        zones[currentEvent][5] = 0;

                        col = 0;
                        while (col < 9) {
                            if (this.entities[col][3] == zones[currentEvent][0] && this.entities[col][4] == zones[currentEvent][1]) {
                                this.entities[col][0] = 0;
                                break;
                            }
                            col++;
                        }
                        if (cellType != 100 && cellType != 101) {
                            if (cellType == 102) {
                                currentEvent = 21;
                                stateStep = 0;
                                eventState[0] = 0;
                            } else if (cellType == 103) {
                                currentEvent = 23;
                                stateStep = 0;
                                eventState[0] = 0;
                            } else {
                                playState = 21;
                            }

                        } else if ((itemsFound & 16) != 0 && (itemsFound & 32) != 0) {
                            currentEvent = 18;

                            stateStep = 0;
                            eventState[0] = 0;
                        } else {
                            playState = 21;
                        }
                    }
                } else if (cellType >= 112 && cellType < 160) {
                    if (eventState[0] == 0) {
                        if (cellType < 144) {
                            showItemMessage(63);
                        } else {

                            showItemMessage(64);
                        }
                        if (stateStep == 0) {
                            stateStep++;
                        }
                    } else {

                        if (cellType < 144) {
                            this.potionCounts[0]++;
                        } else {
                            this.potionCounts[1]++;
                        }

                        zones[currentEvent][5] = 0;

                        col = 0;
                        while (col < 9) {
                            if (this.entities[col][3] == zones[currentEvent][0] && this.entities[col][4] == zones[currentEvent][1]) {
                                this.entities[col][0] = 0;
                                break;
                            }
                            col++;
                        }
                        // Both words are zero only before any id from 112 to 143 was recorded. So
                        // event 53 plays on the first pickup in that range, and event 54 on the
                        // first pickup from 144 up.
                        if (cellType < 144 && this.potionsFound[0] == 0 && this.potionsFound[1] == 0) {

                            currentEvent = 53;
                            eventState[0] = 0;
                            stateStep = 0;

                        } else if (cellType >= 144 && this.potionsFound[2] == 0) {

                            currentEvent = 54;
                            eventState[0] = 0;
                            stateStep = 0;
                        } else {
                            playState = 21;
                        }

                        // Remainder binds tighter than the shift. For example, cellType 130 adds 1
                        // << 2 = 4 to potionsFound[1]. Ids 112 to 127 use potionsFound[0], 128 to
                        // 143 use potionsFound[1] and 144 to 159 use potionsFound[2]. This runs
                        // after the checks above, so those checks see the state from before this
                        // pickup.
                        this.potionsFound[(cellType - 112) / 16] += 1 << cellType % 16;
                    }
                } else if (cellType >= 160 && cellType < 176) {
                    if (eventState[0] == 0) {
                        showItemMessage(0 + cellType - 160);
                        if (stateStep == 0) {
                            stateStep++;
                        }
                    } else {

                        col = 0;
                        while (col < 9) {
                            if (this.entities[col][3] == zones[currentEvent][0] && this.entities[col][4] == zones[currentEvent][1]) {
                                this.entities[col][0] = 0;
                                break;
                            }
                            col++;
                        }
                        if (cellType == 161) {
                            storyStep = 1;
                            state = 14;
                        } else if (cellType == 162) {
                            storyStep = 2;
                            state = 14;
                        }

                        itemSlots[findItemSlot(99)] = 0 + cellType - 160;
                        // Sets bit cellType - 160 of keysFound. Events 4 and 12 set bits 1 and 16
                        // directly when they hand out items 0 and 4, matching pickups 160 and 164.
                        keysFound += 1 << cellType - 160;
                        stateStep++;

                        zones[currentEvent][5] = 0;

                        playState = 21;
                    }
                } else if (cellType >= 192 && cellType <= 201) {
                    this.result = 0;

                    // eventState[1] is range-checked before indexing, because a negative value
                    // means no entry is targeted.
                    if (this.eventState[1] >= 0 && this.eventState[1] < 5 && cursorPos[0] >= zones[this.eventState[1]][6] && cursorPos[0] <= zones[this.eventState[1]][7]
                            && cursorPos[1] >= zones[this.eventState[1]][8] && cursorPos[1] <= zones[this.eventState[1]][9]) {
                        this.result = 1;
                    }
                    drawBackground();

                    if (this.result == 0) {
                        graphics.drawImage(this.images.easyImage, this.centerX - 8, this.centerY + 22 - 4, 20);
                    }

                    switch (cellType) {
                        case 192:

                            graphics.setColor(31, 159, 255);
                            graphics.fillRect(this.centerX - 5 - 5, this.centerY + 5 - 27, 20, 32);

                            graphics.drawImage(this.images.juinFrames[22], this.centerX - 7, this.centerY + 10 - 32, 20);

                            graphics.drawImage(this.images.juinFrames[6], this.centerX - 8, this.centerY + 10 - 18, 20);

                            graphics.drawImage(this.images.juinFrames[23], this.centerX - 7, this.centerY + 30 - 32, 20);

                            graphics.drawImage(this.images.juinFrames[9], this.centerX - 8, this.centerY + 30 - 18, 20);
                            break;

                        case 193:

                            graphics.drawImage(this.images.udW2Image, this.centerX + 2 - 9, this.centerY + 10 - 40, 20);

                            graphics.setColor(255, 255, 255);
                            if (currentRoom == 67) {

                                byte[] codeBytes = this.code.getBytes();

                                index = 0;
                                while (index < 4) {
                                    puzzleValues[index] = codeBytes[index + 6];
                                    puzzleValues[index + 4] = -1;
                                    index++;
                                }
                                // Same reduction as in event 177, applied here to the character
                                // codes copied above.
                                puzzleValues[0] = 1;
                                puzzleValues[1] = puzzleValues[1] % 2;
                                puzzleValues[2] = puzzleValues[2] % 6;
                                puzzleValues[3] = puzzleValues[3] % 10;

                                graphics.drawString("" + puzzleValues[0] + puzzleValues[1] + "时" + " " + puzzleValues[2] + puzzleValues[3] + "分", this.centerX, this.centerY + 5, 17);
                            } else {

                                // Calendar.HOUR (10) and Calendar.MINUTE (12) give a 12-hour
                                // reading and the minute.
                                this.clockTime[0] = this.calendar.get(10);
                                this.clockTime[1] = this.calendar.get(12);

                                graphics.drawString(clockTime[0] + "时" + " " + this.clockTime[1] + "分", this.centerX, this.centerY + 5, 17);
                            }
                            break;

                        case 194:
                        case 195:

                            graphics.drawImage(this.images.udW4Image, this.centerX - 5 - 9, this.centerY + 10 - 25, 20);
                            break;

                        case 196:
                        case 200:
                            graphics.drawImage(this.images.mt1Image, this.centerX + 6 - 20, this.centerY + 10 - 37, 20);
                            break;

                        case 197:

                            graphics.drawImage(this.images.mt2Image, this.centerX + 15 - 36, this.centerY + 5 - 27, 20);
                            break;

                        case 198:

                            graphics.drawImage(this.images.udO1Image, this.centerX - 1 - 6, this.centerY + 5 - 20, 20);
                            break;

                        case 199:

                            graphics.drawImage(this.images.udO1Image, this.centerX - 7, this.centerY + 5 - 28 + 17, 20);

                            graphics.drawImage(this.images.udO1Image, this.centerX - 7, this.centerY + 5 - 28, 20);
                            break;

                        case 201:

                            graphics.drawImage(this.images.window0Image, this.centerX - 4 - 9, this.centerY + 5 - 35, 20);

                            graphics.drawImage(this.images.window1Image, this.centerX - 4 - 9 + 3, this.centerY + 5 - 35 + 8, 20);
                            break;
                    }

                    if (this.eventState[1] >= 0) {
                        switch (zones[this.eventState[1]][4]) {
                            case 1:
                            case 4:
                            case 12:
                            case 16:
                            case 19:
                            case 20:
                            case 25:
                            case 26:
                            case 74:
                            case 76:
                            case 78:
                            case 79:
                            case 85:

                                graphics.drawImage(this.images.evtItemImage, this.centerX - 10 + 2, this.centerY - 25, 20);
                                break;

                            case 103:

                                graphics.drawImage(this.images.udW4Image, this.centerX - 5 - 9, this.centerY + 10 - 25, 20);
                                break;

                            case 130:
                            case 131:
                            case 132:
                            case 141:
                            case 150:
                            case 151:
                            case 152:
                            case 154:
                            case 160:
                            case 162:
                            case 166:

                                graphics.drawImage(this.images.evtObj0Image, this.centerX - 1 - 3, this.centerY + 5 - 28, 20);
                                break;
                        }
                    }
                    if (cursorPos[0] > 0) {
                        if (this.result == 0) {

                            graphics.drawImage(this.images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
                        } else if (blinkPhase == 0) {

                            graphics.drawImage(this.images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
                        }
                    }

                    // Any nonzero eventState[0] is used up here. With the pointer inside the
                    // target entry's box, the scene switches to that entry slot. Otherwise it
                    // stays open and goes back to 0.
                    if (eventState[0] != 0) {
                        if (this.result == 1) {
                            currentEvent = this.eventState[1];
                            stateStep = 0;
                        }
                        eventState[0] = 0;
                    }
                } else if (cellType >= 224 && cellType <= 227) {
                    if (stateStep == 0) {
                        // Bit cellType - 224 + currentEra * 4 marks a filled socket, so each
                        // era keeps its own four bits: socket 226 in era 1 is bit 6
                        // (64). eventState[1] is fixed once at stateStep 0. That keeps the branch
                        // from switching after step 10 flips the bit. 0 means empty and the stone
                        // is not carried, 1 means empty and carried, 2 means already filled.
                        this.result = this.progressFlags & 1 << cellType - 224 + this.currentEra * 4;

                        if (this.result == 0) {
                            col = findItemSlot(58 + cellType - 224);
                            if (col < 5) {
                                eventState[1] = 1;
                            } else {
                                eventState[1] = 0;
                            }
                        } else {
                            eventState[1] = 2;
                        }
                        stateStep++;
                    }

                    if (eventState[1] == 0) {
                        if (eventState[0] == 0) {
                            drawBackground();

                            drawIconFrame();
                            graphics.drawImage(images.itemImages[8 + cellType - 224], this.centerX - 5, this.centerY - 10 - 5, 20);

                            graphics.setColor(255, 255, 255);
                            graphics.drawString(" 需要" + itemNames[8 + cellType - 224], this.centerX, this.centerY + 11, 17);

                            graphics.drawImage(this.images.easyImage, this.centerX - 8, this.centerY + 25, 20);
                        } else {
                            playState = 21;
                            stateStep = 0;
                        }
                    } else if (this.eventState[1] == 1) {
                        if (eventState[0] < 5) {
                            drawBackground();
                            drawIconFrame();
                            graphics.drawImage(images.itemImages[8 + cellType - 224], this.centerX - 7, this.centerY - 10 - 7, 20);

                            graphics.setColor(255, 255, 255);
                            graphics.drawString(" 插入" + itemNames[cellType - 224 + 8], this.centerX, this.centerY + 11, 17);

                            graphics.drawImage(this.images.easyImage, this.centerX - 8, this.centerY + 25, 20);
                            // Steps 0 to 4 show the prompt and advance one per call. Steps 5 to 9
                            // flash on even steps. Step 10 applies the change once.
                            eventState[0]++;
                        } else if (eventState[0] <= 10) {
                            if (eventState[0] == 10) {
                                this.progressFlags += 1 << cellType - 224 + this.currentEra * 4;

                                col = findItemSlot(58 + cellType - 224);
                                if (col < 5) {
                                    itemSlots[col] = 99;
                                }
                                switch (cellType) {
                                    case 224:

                                        placeMapPart(201, 28);
                                        break;

                                    case 225:

                                        placeMapPart(201, 15);

                                        placeMapPart(203, 0);
                                        break;

                                    case 226:

                                        placeMapPart(201, 1);
                                        break;

                                    case 227:

                                        placeMapPart(201, 8);

                                        placeMapPart(201, 9);
                                        break;
                                }
                                drawRoomView();
                            } else if (eventState[0] % 2 == 0) {
                                graphics.setColor(255, 255, 255);
                                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                            }

                            eventState[0]++;
                        } else {

                            if (cellType == 227) {
                                eventState[0] = 0;
                                stateStep = 0;
                                // Rewrites this slot's event id, so the next call runs event 35
                                // from step 0 instead of ending.
                                zones[currentEvent][4] = 35;
                            } else {
                                playState = 21;
                                stateStep = 0;
                            }
                        }
                    } else if (this.eventState[1] == 2) {
                        if (eventState[0] < 5) {

                            showItemMessage(58 + cellType - 224);
                            eventState[0]++;
                        } else if (eventState[0] <= 10) {
                            // Reverse of step 10 above: clears the socket bit and returns the
                            // stone to a free slot if one exists.
                            if (eventState[0] == 10) {
                                this.progressFlags -= 1 << cellType - 224 + this.currentEra * 4;

                                col = findItemSlot(99);
                                if (col < 5) {
                                    itemSlots[col] = 58 + cellType - 224;
                                }
                                switch (cellType) {
                                    case 224:

                                        placeMapPart(201, 28);
                                        break;

                                    case 225:

                                        placeMapPart(201, 15);

                                        placeMapPart(203, 0);
                                        break;

                                    case 226:

                                        placeMapPart(201, 1);
                                        break;

                                    case 227:

                                        placeMapPart(201, 8);

                                        placeMapPart(201, 9);
                                        break;
                                }
                                drawRoomView();
                            } else if (eventState[0] % 2 == 0) {
                                graphics.setColor(255, 255, 255);
                                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                            }

                            eventState[0]++;

                        } else if (findItemSlot(62) < 5) {

                            zones[currentEvent][4] = 33;
                            stateStep = 0;
                            eventState[0] = 0;
                        } else {
                            zones[currentEvent][5] = 0;

                            playState = 21;
                            stateStep = 0;
                        }
                    }
                }
                break;
        }

        // Only a finished event (playState 21) plays a sound: 0 when currentRoom is 99, 1
        // otherwise. Endings with 20 or 24, and cases that return early, stay silent.
        if (playState == 21) {
            if (currentRoom == 99) {
                sound.playSound(0);
                return;
            }
            sound.playSound(1);
        }
    }

    public final void drawSaveBox() {
        drawGameMenu();
        if (saveBoxClosed == 0) {
            graphics.setColor(0x000000);
            graphics.fillRect(centerX - 55, centerY - 20, 110, 50);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(centerX - 55, centerY - 20, 110, 50);
            // The floor check comes before the poisonTimer check, so its message wins when both
            // hold.
            if (currentFloor > 5) {
                graphics.drawString("\u5728\u8ff7\u5bab\u91cc", centerX, centerY - 15, 17);
                graphics.drawString("\u4e0d\u80fd\u5b58\u50a8", centerX, centerY, 17);
            } else if (poisonTimer > 0) {
                graphics.drawString("\u4e2d\u6bd2\u65f6", centerX, centerY - 15, 17);
                graphics.drawString("\u4e0d\u80fd\u5b58\u50a8", centerX, centerY, 17);
            } else {
                graphics.drawString("\u5df2\u7ecf", centerX, centerY - 15, 17);
                graphics.drawString("\u5b58\u50a8\u6e38\u620f", centerX, centerY, 17);
            }
            // The marker blinks, showing on even frames only.
            if (blinkPhase % 2 == 0) {
                graphics.drawImage(images.easyImage, centerX - 7, centerY + 17, 20);
            }
        } else {
            overlay = 0;
            stateStep = 0;
            saveBoxClosed = 0;
            state = 5;
        }
    }

    /**
     * Only key code -5 is handled. Setting saveBoxClosed to 1 makes the next drawSaveBox call leave
     * the box and return to state 5.
     */
    public final void handleSaveBoxKey(int keyCode) {
        switch (keyCode) {
        case -5:
            gameMenuPointer = 1;
            saveBoxClosed = 1;
            menuPointer = 1;
        }
    }

    public final void drawLoreCard(int card) {
        graphics.setColor(0xFFFFC0);
        graphics.fillRect(centerX - 57, centerY - 48, 114, 89);
        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 57, centerY - 48, 113, 88);
        graphics.drawRect(centerX - 57 + 2, centerY - 48 + 2, 109, 84);
        graphics.setColor(0x7B3C39);
        graphics.drawRect(centerX - 57 + 1, centerY - 48 + 1, 111, 86);
        graphics.drawImage(images.evtBackFrames[0], centerX - 57, centerY - 48, 20);
        graphics.drawImage(images.evtBackFrames[2], centerX - 57, centerY + 31, 20);
        graphics.drawImage(images.evtBackFrames[1], centerX + 47, centerY - 48, 20);
        graphics.drawImage(images.evtBackFrames[3], centerX + 47, centerY + 31, 20);
        graphics.drawString(loreTexts[card * 4 + 0], 40, centerY - 37, 20);
        graphics.drawString(loreTexts[card * 4 + 1], 40, centerY - 37 + 17, 20);
        graphics.drawString(loreTexts[card * 4 + 2], 40, centerY - 37 + 34, 20);
        graphics.drawString(loreTexts[card * 4 + 3], 40, centerY - 37 + 51, 20);
    }

    /**
     * Memory puzzle, one call per frame. puzzleValues[0..8] hold the cell sequence and
     * puzzleValues[9] holds the last position to play. puzzleCursor[0] is the pointer cell,
     * puzzleCursor[1] the chosen cell (-1 for none) and puzzleCursor[2] the position in the
     * sequence. It returns 0 while still running, 1 when the step is complete, and 2 on a wrong
     * choice.
     */
    public final int runMemoryPuzzle(int lastIndex, int puzzleMode) {
        // Mode 0 draws a new sequence. Any negative mode keeps the old answers and only resets the
        // replay counters, so the same sequence can be shown again.
        if (puzzleMode <= 0) {
            if (puzzleMode == 0) {
                // These loops use the index field as their counter, so any value a caller left in
                // index is overwritten.
                for (index = 0; index < 9; ++index) {
                    puzzleValues[index] = 0;
                    puzzleValues[index] = randomInRange(0, 9);
                }
            }
            puzzleValues[9] = lastIndex;
            stateStep = 0;
            puzzleCursor[0] = 0;
            puzzleCursor[1] = -1;
            puzzleCursor[2] = 0;
            return 1;
        }

        // puzzleMode==1：展示答案序列并判定是否继续连续记忆序列
        if (puzzleMode == 1) {
            graphics.drawImage(images.scrollFrames[0], centerX - 43, centerY - 40, 20);
            graphics.drawImage(images.scrollFrames[2], centerX - 34, centerY - 40, 20);
            graphics.drawImage(images.scrollFrames[1], centerX + 34, centerY - 37, 20);
            graphics.drawImage(images.scrollFrames[3], centerX - 34, centerY + 32, 20);
            graphics.setColor(0xFF9F3F);
            graphics.fillRect(centerX - 34, centerY - 30, 68, 62);

            for (index = 0; index < 9; ++index) {
                // Cell i sits at column i % 3 and row i / 3, 20 px apart across and 21 px down.
                // For example, cell 5 is drawn at (centerX + 12, centerY - 7).
                graphics.drawImage(images.scrollTxtFrames[index],
                        (centerX - 21) + (index % 3) * 20 - 7,
                        (centerY - 22) + (index / 3) * 21 - 6, 20);
            }

            for (index = 0; index < 9; ++index) {
                // The highlight blinks on odd stateStep values. Each sequence entry stays up for
                // five frames (stateStep 0..4) before puzzleCursor[2] moves on.
                if (puzzleValues[puzzleCursor[2]] == index && stateStep % 2 == 1) {
                    graphics.setColor(0xFF0000);
                    graphics.drawRect((centerX - 21) + (index % 3) * 20 - 7,
                            (centerY - 22) + (index / 3) * 21 - 6, 15, 14);
                }
            }

            if (stateStep < 4) {
                stateStep++;
                return 0;
            }
            stateStep = 0;
            // With puzzleValues[9] = 3, entries 0 through 3 are shown, so four cells are shown in
            // all.
            if (puzzleCursor[2] < puzzleValues[9]) {
                puzzleCursor[2]++;
                return 0;
            }
            eventState[1] = 0;
            puzzleCursor[2] = 0;
            return 1;
        }

        // puzzleMode==2：玩家选择答案并判定正误/继续
        if (puzzleMode == 2) {
            graphics.drawImage(images.scrollFrames[0], centerX - 43, centerY - 40, 20);
            graphics.drawImage(images.scrollFrames[2], centerX - 34, centerY - 40, 20);
            graphics.drawImage(images.scrollFrames[1], centerX + 34, centerY - 37, 20);
            graphics.drawImage(images.scrollFrames[3], centerX - 34, centerY + 32, 20);
            graphics.setColor(0xFF9F3F);
            graphics.fillRect(centerX - 34, centerY - 30, 68, 62);

            for (index = 0; index < 9; ++index) {
                graphics.drawImage(images.scrollTxtFrames[index],
                        (centerX - 21) + (index % 3) * 20 - 7,
                        (centerY - 22) + (index / 3) * 21 - 6, 20);
            }

            for (index = 0; index < 9; ++index) {
                if (puzzleCursor[1] == index && stateStep % 2 == 1) {
                    graphics.setColor(0xFF0000);
                    graphics.drawRect((centerX - 21) + (index % 3) * 20 - 7,
                            (centerY - 22) + (index / 3) * 21 - 6, 15, 14);
                }
            }

            graphics.drawImage(images.pointerImage,
                    (centerX - 35) + puzzleCursor[0] % 3 * 20,
                    (centerY - 25) + puzzleCursor[0] / 3 * 21, 20);

            // stateStep is not reset in this mode, so after three frames it stays at 3. The
            // highlight then stays lit, and the choice is checked on every frame.
            if (stateStep < 3) {
                stateStep++;
                return 0;
            }
            // A choice is judged only when eventState[1] is 1. The flag is cleared here, so each
            // choice is counted once.
            if (eventState[1] == 1) {
                eventState[1] = 0;
                if (puzzleValues[puzzleCursor[2]] == puzzleCursor[1]) {
                    if (puzzleCursor[2] < puzzleValues[9]) {
                        puzzleCursor[2]++;
                        return 0;
                    }
                    return 1;
                }
                return 2;
            }
        }
        return 0;
    }

    public final void drawKeypad() {
        graphics.setColor(0x80A080);
        graphics.fillRect(centerX - 28, centerY - 37, 56, 74);
        graphics.setColor(0x000000);
        graphics.fillRect(centerX - 18, centerY - 32, 36, 11);
        graphics.drawRect(centerX - 27, centerY - 36, 53, 71);
        graphics.drawImage(images.evtBackFrames[0], centerX - 28, centerY - 37, 20);
        graphics.drawImage(images.evtBackFrames[1], centerX + 18, centerY - 37, 20);
        graphics.drawImage(images.evtBackFrames[2], centerX - 28, centerY + 27, 20);
        graphics.drawImage(images.evtBackFrames[3], centerX + 18, centerY + 27, 20);

        for (index = 0; index < 3; ++index) {
            for (row = 0; row < 4; ++row) {
                // The bottom-left and bottom-right keys draw images in place of numbered keys.
                if (row == 3 && (index == 0 || index == 2)) {
                    if (index == 0) {
                        graphics.drawImage(images.clr0Image,
                                centerX - 19 + index * 13,
                                centerY - 17 + 13 * row, 20);
                    } else {
                        graphics.drawImage(images.easyImage,
                                centerX - 18 + index * 13,
                                centerY - 17 + 13 * row, 20);
                    }
                } else {
                    graphics.setColor(0x804000);
                    graphics.fillRect(centerX - 18 + index * 13,
                            centerY - 18 + 13 * row, 11, 12);
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(centerX - 18 + index * 13 + 1,
                            centerY - 18 + 13 * row + 1, 9, 10);
                    graphics.setColor(0xFFC000);
                    graphics.fillRect(centerX - 18 + index * 13 + 2,
                            centerY - 18 + 13 * row + 2, 8, 9);
                    if (row == 3 && index == 1) {
                        // Bottom middle key shows the first digit of the strip (0).
                        graphics.setClip(centerX - 15 + index * 13,
                                centerY - 16 + 13 * row, 5, 8);
                        graphics.drawImage(images.num0Image,
                                centerX - 15 + index * 13,
                                centerY - 16 + 13 * row, 20);
                        // The full-screen clip is restored here, or all later drawing in this
                        // frame would be cut to the key window.
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    } else {
                        // A 5x8 clip window shows one glyph of the num0Image strip. The strip is
                        // shifted left 6 px per digit, and the key number is index + row * 3 + 1.
                        // For example, row 1, column 2 is key 6, so the strip is shifted by -36.
                        graphics.setClip(centerX - 15 + index * 13,
                                centerY - 16 + 13 * row, 5, 8);
                        graphics.drawImage(images.num0Image,
                                centerX - 15 + index * 13 - 6 * (index + row * 3 + 1),
                                centerY - 16 + 13 * row, 20);
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                }
            }
        }
    }

    public final void drawGameOver() {
        // The sound plays once on entry. handleGameOverKey resets stateStep to 0, so it plays again
        // the next time this screen opens.
        if (stateStep == 0) {
            sound.playSound(3);
            stateStep++;
        }
        drawEntities();
        images.loadGameOverImages();
        graphics.drawImage(images.gameOverImage, centerX, centerY - 10, 17);
        graphics.setColor(0x000000);
        graphics.fillRect(centerX - 56, centerY + 20, 112, 17);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(centerX - 56, centerY + 20, 112, 17);
        graphics.drawString("1.\u7ee7\u7eed 2.\u9000\u51fa", centerX, centerY + 24, 17);
    }

    public final void handleGameOverKey(int keyCode) {
        switch (keyCode) {
        // Keys 1 and 2 match the two choices drawn by drawGameOver.
        case KEY_NUM1:
            stateStep = 0;
            state = 9;
            images.releaseGameOverImages();
            break;
        case KEY_NUM2:
            images.releaseStairImages();
            images.releaseMapImages(currentFloor, currentEra);
            images.loadRoomImages(99);
            images.releaseJuinImages();
            images.loadTitleImages();
            state = 1;
            subState = 0;
            images.releaseGameOverImages();
            menuPointer = 0;
            firstFrame = true;
            stateStep = 0;
        }
    }

    /**
     * Scripted scene driven by stateStep. Steps 0..4 flash white on even frames and set up the
     * level at step 0. Steps 5..7 and 21 show dialogue and do not advance stateStep by themselves;
     * that is left to handleEndingKey. The other steps advance by one each frame.
     */
    public final void runEnding() {
        try {
            // This runs every frame. If the load fails, the previous npcFrames[1] is kept.
            images.npcFrames[1] = Image.createImage("/i/npc1.png");
        } catch (Exception ignored) {
        }

        if (viewMode <= 1) {
            drawRoomView();
            drawEntities();
        }

        int entitySlot;
        if (stateStep < 5) {
            if (stateStep % 2 == 0) {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }

            if (stateStep == 0) {
                currentFloor = 2;
                currentRoom = 47;
                images.loadRoomImages(currentRoom);
                buildLevel();

                for (entitySlot = 0; entitySlot < 10; entitySlot++) {
                    entities[entitySlot][0] = 0;
                    entityOrder[entitySlot] = entitySlot;
                }

                entities[9][0] = 1;
                entities[9][1] = 200;
                entities[9][2] = 0;
                entities[9][5] = 3;
                entities[9][3] = 33;
                entities[9][4] = 32;
                entities[0][0] = 1;
                entities[0][1] = 202;
                entities[0][2] = 0;
                entities[0][5] = 2;
                entities[0][3] = 33;
                entities[0][4] = 31;
                updateScreenPos(9);
                enterRoom();
                updateCamera();
                eventState[0] = 0;
            }

            ++stateStep;
        } else if (stateStep < 5 || stateStep > 7) {
            if (stateStep == 8) {
                entities[9][2] = 1;
                entities[9][5] = 2;
                eventState[0]++;
                ++stateStep;
            } else if (stateStep <= 13) {
                if (stateStep == 9) {
                    images.loadTitleImages();
                }

                // Entity 9 moves with each call until entities[9][4] reaches 38, and then it is
                // switched off.
                if (entities[9][4] >= 38) {
                    entities[9][0] = 0;
                } else {
                    updateHero();
                }

                updateScreenPos(9);
                ++stateStep;
            } else if (stateStep <= 20) {
                if (stateStep == 16) {
                    // Setting viewMode to 2 stops drawRoomView and drawEntities at the top of later
                    // frames.
                    viewMode = 2;
                }

                drawBackground();
                graphics.drawImage(images.titleFrames[3], centerX - 20 + 2, centerY - 38, 20);
                graphics.drawImage(images.titleFrames[4], centerX - 20 + 2, centerY - 8, 20);
                drawParallax(4);
                ++stateStep;
            } else if (stateStep == 21) {
                drawParallax(4);
                drawMessageBar(200);
                // At step 21 the row is (21 - 18) * 2 = 6, the one line left after the rows 0..5
                // used by steps 5..7.
                graphics.drawString(dialogues[9][(stateStep - 18) * 2], 5, screenHeight - 35, 20);
            } else if (stateStep <= 45) {
                // The argument runs from -9 at step 22 to 14 at step 45.
                drawParallax(stateStep - 31);
                ++stateStep;
            } else if (stateStep <= 52) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                ++stateStep;
            } else if (stateStep <= 55) {
                storage.resetBuffer();
                images.loadRoomImages(99);
                state = 0;
                firstFrame = false;
                if (stateStep == 55) {
                    stateStep = 0;
                }
            }
        } else {
            if (stateStep == 5) {
                drawMessageBar(200);
            } else {
                drawMessageBar(202);
            }

            // Step 5 reads rows 0 and 1, step 6 reads rows 2 and 3, and step 7 reads rows 4 and 5.
            graphics.drawString(dialogues[9][(stateStep - 5) * 2], 5, screenHeight - 35, 20);
            graphics.drawString(dialogues[9][(stateStep - 5) * 2 + 1], 5, screenHeight - 35 + 14, 20);
        }
    }

    public final void handleEndingKey(int keyCode) {
        switch (keyCode) {
        case -5:
            ++stateStep;
        default:
        }
    }

    public final int randomInRange(int minimum, int maximum) {
        // nextInt() >>> 1 clears the sign bit, so the remainder is never negative. The result runs
        // from minimum up to maximum - 1, so maximum is exclusive: randomInRange(0, 9) gives 0..8,
        // one of the nine grid cells. Equal bounds divide by zero and throw ArithmeticException.
        return (this.random.nextInt() >>> 1) % (maximum - minimum) + minimum;
    }

    // Event 8 opens one cell of the floor: tileMap is indexed column + row * mapWidth.
    public final void setMapCell(int row, int col, int value) {
        tileMap[col + row * mapWidth] = value;
    }

    // Redraws the game view under the pause box and the in-game menu without advancing the game.
    public final void drawPlayView() {
        drawRoomView();
        drawEntities();
        drawHud();
    }
}
