import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable, GameText 
{

    
    /**
     * viewH holds half the width (the horizontal centre) and viewW half the height (the vertical
     * centre); on a 176x208 screen that is viewH 88, viewW 104.
     */
    public GameCanvas (DarkRebirth game) 
    {
        thread = new Thread(this);
        sound = new SoundPlayer(this);
        midlet = game;
        width = getWidth();
        height = getHeight();
        viewH = width >> 1;
        viewW = height >> 1;
        rand = new Random();
        record = new RecordStorage(this);
        loader = new ImageBank();
        loader.loadMonternetImages();
        loader.loadRunFrames();
        loader.loadTitleFrames();
        codeTables = new CodeTables();
        // run() sleeps before its first repaint, and each paint() queues the next run() through
        // callSerially.
        thread.start();
        date = Calendar.getInstance();
        // Mode -2 shows the splash, which moves to -1 (logo) and then 0 (title), one frame each.
        mode = -2;
    }

    // One frame: repaints once; paint() schedules the next frame through callSerially.
    public final void run() 
    {
        try {
            // Frame delay grows 20 ms per speed step: speed 0, 1 and 2 give 30, 50 and 70 ms.
            Thread.sleep(speed * 20 + 30);
            Thread.yield();
        } catch (Exception exception) {
        }
        repaint(0, 0, width, height);
        counter++;
        counter2 = counter % 2;
        // Wrapping to 10 keeps counter positive, so counter % 2 and the pointer jitter in drawMenu
        // stay 0 or 1.
        if (counter > 30000) {
            counter = 10;
        }
    }

    

    public final void showNotify() 
    {
        // When the game screen (mode 10) comes back with modeBackup 21, it is sent to the pause
        // screen (mode 13).
        pause = (byte) 1;
        if (mode == 10 && modeBackup == 21) {
            mode = 13;
            return;
        }
        if (mode == 10 && modeBackup == 22) {
            modeBackup = 22;
            return;
        }
    }

    public final void paint(final Graphics graphics) 
    {
        g = graphics;

        // Font.getFont(0, 0, 8) is FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL.
        g.setFont(Font.getFont((byte) (64 - 64), (byte) (64 - 64), (byte) (48 - 40)));
        // Modes with no case here (2, 4, 15) draw nothing, but the next frame is still queued
        // below.
        switch (mode) 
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
                paintMenu();
                break;

            case 6:
                drawAboutPage();
                break;

            case 7:
                drawCreditsScroll();
                break;

            case 8:
                resetGame();
                break;

            case 9:
                loadGame();
                break;

            case 10:
                paintGame();
                break;

            case 11:
                drawStatusPanel();
                break;
                
            case 12:
                paintMap();
                break;

            case 13:
                paintPause();
                break;

            case 14:
                drawClueMenu(selected2);
                break;
            case 16:
                drawPauseMenu();
                break;

            case 17:
                drawDialog();
                break;

            case 18:
                runScene();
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
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        // Anchor 20 is TOP|LEFT, so the 115x87 image sits centred on the screen.
        g.drawImage(loader.monternetTopImage, (canvasWidth - 115) / 2, (canvasHeight - 87) / 2, 20);
        // The splash is drawn for exactly one frame.
        mode = -1;
    }

    public final void drawLogo() {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.drawImage(loader.monternetBottomImage, 0, 0, 20);
        // Centres the 108-pixel-wide image horizontally and puts its top 106 px above the bottom
        // edge.
        g.drawImage(loader.mfunLogoImage, (canvasWidth - 108) / 2, canvasHeight - 106, 20);
        try {
            // This sleeps inside paint, so the logo stays on screen for two seconds before the
            // title.
            Thread.sleep(2000);
        } catch (Exception exception) {
        }
        
        mode = 0;
    }

    public final void hideNotify() {
        sound.updateSoundStates();
    }

    public final void keyPressed(int keyCode) {
        switch (mode) {
            case 0:
                handleStartKey(keyCode);
                return;

            case 1:
                handleMenuKey(keyCode);
                return;
            case 5:
                handleMainMenuKey(keyCode);
                return;
            case 7:
                handleFireKey(keyCode);
                return;
            case 10:
                handleKey(keyCode);
                return;
            case 11:
                handleGameKey(keyCode);
                return;
            case 12:
                handleMapKey(keyCode);
                return;
            case 13:
                handlePauseKey(keyCode);
                break;

            case 14:
                handleMenuKey2(keyCode);
                return;

            case 16:
                onNumberKey(keyCode);
                return;
            case 17:
                handleDialogKey(keyCode);
                return;
            case 18:
                onAdvanceKey(keyCode);
                return;
            case 19:
                onSelectKey(keyCode);
                return;
        }
    }

    public final void redrawMap() {
        record.saveHeader();
    }

    public final void showTitle() 
    {
        // Releases the splash and logo images on the first title frame, before any menu drawing.
        if (flagChanged == 0) {
            loader.unloadMonternetImages();
            flagChanged++;
        }
        try {
            Thread.sleep(2000);
        } catch (Exception exception) {
        }
        g.setClip(0, 0, width, height);
        sel = 0;
        mode = 1;
        // flagChanged goes back to 0 because mode is now 1, so this method does not run again
        // until mode is set to 0 again.
        flagChanged = 0;
        counter = 0;
        if (firstLaunch) {
             firstLaunch = false;
        }
    }

    public final void handleStartKey(int key) {
        // -5 is the select key; any other key is ignored on the title.
        if (key == -5) {
            g.setClip(0, 0, width, height);
            sel = 0;
            mode = 1;
            flagChanged = 0;
            counter = 0;
        }
    }

    public final void drawMapLoading() {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(255, 255, 255);
        // Anchor 17 is TOP|HCENTER, centring the text on the screen.
        g.drawString("\u5730\u56fe\u88c5\u8f7d\u4e2d...", viewH, viewW, 17);//"\u5730\u56fe\u88c5\u8f7d\u4e2d..." == "Map Loading" + "..."
    }

    /**
     * subgame 0 is the splash-style title; subgame 1 dispatches on sel, where 0 is the six-item
     * menu and 1 to 6 are the chosen entries.
     */
    public final void drawMenu() 
    {
        if (subgame == 0) {
            drawBackground();
            g.drawImage(loader.titleFrames[3], viewH, viewW - 45, 17);
            g.drawImage(loader.titleFrames[4], viewH, viewW - 15, 17);
            rowIndex = 0;
            // height / 60 + 1 rows cover a partial last tile; height 208 gives 4 rows, at y 0, 60,
            // 120 and 180.
            while (rowIndex < height / 60 + 1) {
                loopIndex = 0;
                while (loopIndex < 4) {
                    // The side columns sit at viewH - 74 on the left and viewH + 47 on the right.
                    g.drawImage(loader.titleFrames[2], viewH - 60 - 27 + 13, rowIndex * 60, 20);
                    g.drawImage(loader.titleFrames[2], viewH + 60 - 13, rowIndex * 60, 20);
                    loopIndex++;
                }
                rowIndex++;
            }
            g.drawImage(loader.titleFrames[0], viewH, viewW + 18, 17);
            g.drawImage(loader.titleFrames[1], viewH, viewW + 41, 17);
            g.drawImage(loader.easyImage, viewH, height - 20, 17);
            return;
        } else if (subgame == 1) {
            switch (sel) {
                case 0:
                    String[] items = {"1. \u5f00\u59cb", "2. \u7ee7\u7eed", "3. \u5e2e\u52a9", "4. \u8bbe\u5b9a", "5. \u5173\u4e8e", "6. \u7ed3\u675f"};
                    drawBackground();
                    g.setColor(0);
                    g.fillRect(viewH - 45, viewW - 55, 90, 110);
                    g.setColor(255, 255, 255);
                    g.drawRect(viewH - 45, viewW - 55, 90, 110);
                    g.drawImage(loader.titleFrames[0], viewH, viewW - 66, 17);
                    g.drawImage(loader.titleFrames[1], viewH, viewW + 45, 17);
                    // Pointer rows are 14 px apart, matching the item rows below. counter % 2 * 3
                    // shifts the pointer 3 px on alternate frames.
                    g.drawImage(loader.pointerImage, viewH - 43 + counter % 2 * 3, viewW - 40 + pointer * 14, 20);
                    for (int index = 0; index < items.length; index++) {
                        g.drawString(items[index], viewH - 23, viewW - 41 + index * 14, 20);
                    }
                    break;

                case 1:
                    flagChanged = 0;
                    drawBackground();
                    firstRun = true;
                    // Byte 91 of the record buffer decides the route. When it is 1, starting goes
                    // through the two-choice dialog (mode 17); otherwise it goes straight to mode
                    // 7.
                    if (record.buffer[91] == 1) {
                        mode = 17;
                    } else {
                        mode = 7;
                    }
                    break;
                case 2:
                    flagChanged = 0;
                    // With byte 91 equal to 1, continuing loads the saved game (mode 9); otherwise
                    // it falls back to mode 7.
                    if (record.buffer[91] == 1) {
                        mode = 9;
                    } else {
                        mode = 7;
                    }
                    break;
                case 3:
                    flagChanged = 0;
                    // mode2 0 means help was opened from the title menu, over the plain
                    // background. mode2 1 means it was opened from the in-game menu, over
                    // paintMenu().
                    if (mode2 == 0) {
                        drawBackground();
                        drawHelpPage();
                        break;
                    } else if (mode2 == 1) {
                        paintMenu();
                        drawHelpPage();
                        break;
                    }
                    break;
                case 4:
                    drawBackground();
                    g.setColor(0);
                    g.fillRect(viewH - 55, viewW - 60, 110, 120);
                    g.setColor(255, 0, 0);
                    // The red bar follows pointer in 20 px steps: row 0 sound, 1 speed, 2 main
                    // menu.
                    g.fillRect(viewH - 43, viewW - 16 + pointer * 20, 90, 2);
                    g.setColor(0, 128, 255);
                    g.drawString(" - \u73af\u5883\u8bbe\u5b9a - ", viewH, viewW - 55, 17);
                    g.setColor(255, 255, 255);
                    g.drawLine(viewH - 55, viewW - 40, viewH + 55, viewW - 40);
                    g.drawRect(viewH - 55, viewW - 60, 110, 120);
                    g.drawString("1.\u58f0\u97f3", viewH - 45, viewW - 30, 20);
                    g.drawString("2.\u901f\u5ea6", viewH - 45, viewW - 10, 20);
                    g.drawString("3.\u4e3b\u83dc\u5355", viewH - 45, viewW + 10, 20);
                    // Row 2 only returns to the menu, so it gets no left/right arrows.
                    if (pointer != 2) {
                        g.drawImage(loader.arrowLeftImage, viewH + 11, viewW - 29 + pointer * 20, 20);
                        g.drawImage(loader.arrowRightImage, viewH + 47, viewW - 29 + pointer * 20, 20);
                    }
                    if (pointer == 0) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    if (sound2 != 0) {
                        g.setColor(255, 0, 0);
                        loopIndex = 0;
                        // Draws sound2 + 1 rising bars, each 2 px taller than the last. sound2 3
                        // gives heights 0, 2, 4 and 6, so the first bar is empty.
                        while (loopIndex < sound2 + 1) {
                            g.fillRect(viewH + 20 + loopIndex * 3, viewW - 20 - loopIndex * 2, 2, loopIndex * 2);
                            loopIndex++;
                        }
                    } else {
                        g.drawString("\u5173", viewH + 20, viewW - 30, 20);// "\u5173" == "Off"
                    }
                    if (pointer == 2) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    switch (speed) {
                        case 0:
                            g.drawString("\u5feb", viewH + 20, viewW - 10, 20);
                            break;
                        case 1:
                            g.drawString("\u666e\u901a", viewH + 20, viewW - 10, 20);
                            break;
                        case 2:
                            g.drawString("\u6162", viewH + 20, viewW - 10, 20);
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
        switch (sel) {
            case 0:
                // In subgame 0, only select leaves the title for the menu.
                if (key == -5 && subgame == 0) {
                    subgame = 1;
                    break;
                }
                if (subgame == 1) {
                    switch (key) {
                        case -5:
                            switch (pointer) {
                                case 0:
                                    sel = 1;
                                    break;
                                case 1:
                                    // Draws with the Graphics kept from the last paint before the
                                    // load starts.
                                    drawMapLoading();
                                    sel = 2;
                                    break;
                                case 2:
                                    firstRun = true;
                                    mode2 = 0;
                                    sel = 3;
                                    break;
                                case 3:
                                    // Arrow images are loaded only while the settings page is open
                                    // and are released by both exits from it.
                                    loader.loadArrowImages();
                                    sel = 4;
                                    break;
                                case 4:
                                    firstRun = true;
                                    sel = 5;
                                    break;
                                case 5:
                                    sel = 6;
                                    break;
                            }
                            // Leaving the menu always resets pointer, so each sub-page starts on
                            // its first row.
                            pointer = 0;
                            break;
                        case -2:
                            // Down (-2) and up (-1) wrap around the six entries, 0 to 5.
                            pointer++;
                            if (pointer > 5) {
                                pointer = 0;
                            }
                            break;
                        case -1:
                            pointer--;
                            if (pointer < 0) {
                                pointer = 5;
                            }
                            break;
                        // Digit keys 1 to 6 jump straight to an entry, with the same side effects
                        // as selecting it.
                        case 49:// '1'
                            pointer = 0;
                            sel = 1;
                            break;
                        case 50:// '2'
                            drawMapLoading();
                            pointer = 0;
                            sel = 2;
                            break;
                        case 51:// '3'
                            pointer = 0;
                            mode2 = 0;
                            firstRun = true;
                            sel = 3;
                            break;
                        case 52:// '4'
                            loader.loadArrowImages();
                            pointer = 0;
                            sel = 4;
                            break;
                        case 53:// '5'
                            pointer = 0;
                            firstRun = true;
                            sel = 5;
                            break;
                        case 54:// '6'
                            pointer = 0;
                            sel = 6;
                            break;
                    }
                    break;
                }
                break;
            case 3:
                switch (key) {
                    case -5:
                        if (mode2 == 0) {
                            // Returning to the title menu puts the pointer back on the help entry
                            // (row 2).
                            pointer = 2;
                            sel = 0;
                            break;
                        }
                        if (mode2 == 1) {
                            // Returning from in-game help reloads the images needed for the game
                            // menu before switching to mode 5.
                            levelState = 2;
                            loader.loadStairImages();
                            loader.loadEquipImages(dungeonLevel, dungeonPhase);
                            pointer = 2;
                            flagChanged = 0;
                            phase2 = 0;
                            mode = 5;
                            loader.loadJuinFrames();
                        }
                        break;
                    
                    case -4:
                        // Right (-4) and left (-3) page through help pages 0 to 10, wrapping at
                        // both ends.
                        pointer++;
                        if (pointer > 10) {
                            pointer = 0;
                        }
                        break;
                    case -3:
                        pointer--;
                        if (pointer < 0) {
                            pointer = 10;
                        }
                        break;
                }
                break;
            case 4:
                switch (key) {
                    case -5:
                        switch (pointer) {
                            case 0:
                                // Sound level cycles 0 to 5 and wraps to 0. redrawMap() stores it
                                // through record.saveHeader().
                                sound2++;
                                if (sound2 > 5) {
                                    sound2 = 0x0;
                                }
                                redrawMap();
                                break;

                            case 1:
                                // Select and right lower speed and left raises it, wrapping within
                                // 0 to 2. Each change is saved at once.
                                speed--;
                                if (speed < 0) {
                                    speed = 2;
                                }
                                record.saveHeader();
                                break;

                            case 2:
                                // Back on the main menu, the pointer rests on the settings entry
                                // (row 3).
                                pointer = 3;
                                sel = 0;
                                loader.unloadArrowImages();
                                break;
                        }
                        break;
                    case -4:
                        switch (pointer) {
                            case 0:
                                sound2++;
                                if (sound2 > 5) {
                                    sound2 = 0x0;
                                }
                                redrawMap();
                                break;
                            case 1:
                                speed--;
                                if (speed < 0) {
                                    speed = 2;
                                }
                                record.saveHeader();
                                break;
                        }
                        break;
                    case -3:
                        switch (pointer) {
                            case 0:
                                sound2--;
                                if (sound2 < 0) {
                                    sound2 = 5;
                                }
                                redrawMap();
                                break;

                            case 1:
                                speed++;
                                if (speed > 2) {
                                    speed = 0;
                                }
                                record.saveHeader();
                                break;
                        }
                        break;
                    case -2:
                        pointer++;
                        if (pointer > 2) {
                            pointer = 0;
                        }
                        break;
                    case -1:
                        pointer--;
                        if (pointer < 0) {
                            pointer = 2;
                        }
                        break;
                    case 49:
                        sound2++;
                        if (sound2 > 5) {
                            sound2 = 0x0;
                        }
                        pointer = 0;
                        redrawMap();
                        break;

                    case 50:
                        // Toggles musicSwitch between 0 and 1. It is saved either way; pointer
                        // moves to row 1 only when it becomes 0.
                        musicSwitch = (1 - musicSwitch);
                        if (musicSwitch != 1) {
                            pointer = 1;
                            record.saveHeader();
                            break;
                        }
                        record.saveHeader();
                        break;

                    case 51:
                        speed--;
                        if (speed < 0) {
                            speed = 2;
                        }
                        pointer = 2;
                        record.saveHeader();
                        break;
                    case 52:
                        pointer = 3;
                        sel = 0;
                        loader.unloadArrowImages();
                        break;
                }
                break;
            case 5: {
                if (key == -5) {
                    // Back on the main menu, the pointer rests on the about entry (row 4).
                    pointer = 4;
                    sel = 0;
                    System.gc();
                    break;
                }
                break;
            }
        }
    }

    public final void drawDialog() {
        drawBackground();
        if (firstRun) {
            firstRun = false;
        }
        g.setColor(0);
        g.fillRect(viewH - 50, viewW - 46, 100, 97);
        g.setColor(255, 255, 255);
        g.drawRect(viewH - 50, viewW - 46, 100, 97);
        for (int index = 0; index < 4; index++) {
            // The fourth prompt is drawn 10 px lower than the 17 px spacing would place it,
            // leaving a gap above it.
            if (index == 3) {
                g.drawString(GameText.choicePrompts[index], viewH, viewW - 20 + index * 17, 17);
            } else {
                g.drawString(GameText.choicePrompts[index], viewH, viewW - 30 + index * 17, 17);
            }
        }
    }

    public final void handleDialogKey(final int key) {
        // Only 1 and 2 act here; every other key is ignored while the dialog is shown.
        switch (key) {
            case 49:// '1'
                flagChanged = 0;
                firstRun = true;
                mode = 7;
                System.gc();
                break;
            case 50:// '2'
                flagChanged = 0;
                mode = 1;
                sel = 0;
                System.gc();
                break;
        }
    }

    public DarkRebirth midlet;
    /**
     * Field initialisers run before the constructor body, so these equal width and height as set
     * there.
     */
    public int canvasWidth = getWidth();
    public int canvasHeight = getHeight();
    public Thread thread;
    public boolean firstLaunch = true;
    public Graphics g = null;
    public RecordStorage record = null;
    public ImageBank loader;
    public CodeTables codeTables;
    public Random rand;
    public Calendar date;
    public SoundPlayer sound;
    public String crcCode = "00000000000";
    public int pts;
    public int width;
    public int height;
    public int viewH;
    public int viewW;
    public int counter;
    public int counter2;
    public byte flagChanged;
    public byte pause = 0;
    /**
     * Current screen state. paint() and keyPressed() both dispatch on it, from -2 (splash) up to
     * 19.
     */
    public byte mode;
    public byte sel;
    public byte mode2;
    public byte phase2 = 3;
    public int currentLayer;
    public int currentScene;
    public int loopIndex;
    public int rowIndex;
    public int tempValue;
    public int tempIndex;
    public int tempCount;
    public int tempOffset;
    public int tempLimit;
    /**
     * Row highlighted on the current menu page. Each page wraps it within its own range.
     */
    public byte pointer;
    public byte subgame;
    public byte levelState;
    /**
     * Sound level, 0 to 5.
     */
    public byte sound2;
    public int musicSwitch;
    /**
     * Speed setting, 0 to 2. It adds 20 ms per step to the frame delay in run().
     */
    public byte speed;
    public int[] itemCounts = new int[15];
    public int selectedItem;
    public static final String[] floorNames = {"\u5730\u4e0b2\u5c42","\u5730\u4e0b1\u5c42",
                                               "1\u5c42","2\u5c42","3\u5c42"};//"\u5730\u4e0b2\u5c42" == "basement level 2"
    public int[] markerValues = new int[2];
    public byte stateFlag;
    public byte modeBackup;
    public int[] bagSlots = new int[8];
    public int dungeonPhase;
    public int dungeonLevel;
    public int difficulty;
    public int phase;
    public int heroHp;
    public int heroMp;
    public int heroStatus;
    public int cameraX;
    public int levelWidth;
    public int levelHeight;
    public int frameCount;
    public int[] baseStats = new int[4];
    public int[] globalStats = new int[10];
    public int[][] actorTable = new int[20][6];
    public int[][] statTable = new int[3][5];
    public int[][] floorFlags = new int[5][10];
    public int gold;
    public int experience;
    public byte equipCount;
    public int[] equipStats = new int[4];
    public byte selected2;
    public byte menuIndex;
    public byte[] slotFlags = new byte[5];
    public int[] slotValues = new int[5];
    public int[] targetPos = new int[2];
    public int[] effectValues = new int[3];
    public byte[] effectFlags = new byte[3];
    public int[] eventValues = new int[10];
    public int hitEffect;
    public int equipDodge;
    public int strength;
    public int totalAttack;
    public int totalDefense;
    public int[] attackValues = new int[3];
    public byte attackIndex;
    public int[] defenseValues = new int[3];
    public int totalSpeed;
    public int dodge;
    public int[][] monsterTable = new int[10][15];
    public int[][] bossTable = new int[3][4];
    public int[] magicValues = new int[5];
    public int magic;
    public int magicMax;
    public int[] armorValues = new int[3];
    public byte mapIndex;
    public byte doorIndex;
    public byte roomIndex;
    public int armor;
    public int[] clueFlags = new int[10];
    public byte[] keyFlags = new byte[6];
    public byte[] switchFlags = new byte[4];
    public byte[] gateFlags = new byte[4];
    public int[] timerValues = new int[8];
    public byte[][] mapGrid = new byte[13][13];

    public static final byte[][] directionTable;

    static {
        // In every row the first value is below the second and the third below the fourth.
        directionTable = (new byte[][] {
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
     * Holds 15 names, the same count as itemCounts.
     */
    public static final String[] labels = {"\u68d2\u69cc","\u5b9d\u77f3","\u50ac\u5316\u5242",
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

    public boolean firstRun = true;
    
}
