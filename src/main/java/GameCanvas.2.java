import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends FullCanvas implements Runnable, GameText {
    public DarkRebirth game;
    public int canvasWidth = getWidth();
    public Thread thread;
    public boolean running = true;
    public Graphics graphics = null;
    public GameMenu menu = null;
    public ImageStore images;
    public LevelData dialog;
    public Random random;
    public Calendar calendar;
    public SoundPlayer sound;
    public String digitText = "00000000000";
    public int tickCount;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int frame;
    public byte phase2;
    public byte activeFlag = 0;
    public byte state;
    public byte mode2 = 3;
    public int active;
    public int index;
    public int row;
    public int col;
    public int result;
    public int cellType;
    public byte pending;
    public int[] spawnList = new int[15];
    public int spawnCount;
    public byte fromState;
    /**
     * The loaders use this as scratch: [0] is a read cursor and [1] is a record count.
     */
    public int[] itemCounts = new int[8];
    public int difficulty;
    public int phase;
    public int mode;
    public int mapWidth;
    public int mapHeight;
    public int offsetX;
    public int offsetY;
    public int animFrame;
    public int bonusPoints;
    public int[] equipSlots = new int[4];
    public int[] inventorySlots = new int[10];
    public int[][] actors = new int[20][6];
    public int[][] doors = new int[3][5];
    public int goldAmount;
    public int expAmount;
    public int[] bitsets = new int[4];
    public byte coins3;
    public byte keys;
    public byte[] buffStates = new byte[5];
    /**
     * loadLevel also uses this array as a bitset of modes entered.
     */
    public int[] buffTimers = new int[5];
    public int originX;
    public int originY;
    public int drawY;
    public int[][] entities = new int[10][15];
    public int[] ammo = new int[5];
    public int coins;
    public int coins2;
    public int[] counters = new int[3];
    public byte cooldown;
    public int health;
    public int[] entityOrder = new int[10];

    // Tile map of the current room, indexed by x + y * mapWidth
    public static int[] tileMap;
    public boolean firstRun = true;

    public final void drawHelpPage() {
        if (firstRun) {
            firstRun = false;
        }

        graphics.setColor(0);
        graphics.fillRect(0, centerY - 55, screenWidth, 115);
        graphics.setColor(0, 128, 255);
        // pending selects the page, 0..10, and the header shows it as 1..11. Any other value draws
        // only the frame and the footer image.
        graphics.drawString(" 游戏方法 (" + Integer.toString(pending + 1) + "/11)", centerX, centerY - 50, 17);

        // The arrows blink because they are drawn on even frames only. Anchor 17 is TOP|HCENTER,
        // 20 is TOP|LEFT and 24 is TOP|RIGHT.
        if (frame % 2 == 0) {
            graphics.drawString("<", centerX - 57, centerY - 50, 20);
            graphics.drawString(">", centerX + 57, centerY - 50, 24);
        }

        graphics.setColor(255, 255, 255);
        graphics.drawRect(0, centerY - 55, screenWidth - 1, 115);
        graphics.drawLine(0, centerY - 35, screenWidth, centerY - 35);

        // Each page shows a contiguous slice of helpTexts, using indices 0..45 in all, at 15 px
        // line spacing unless noted.
        switch (pending) {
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

                // The saved notice is white on every third frame and blue otherwise.
                if (frame % 3 == 0) {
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
        if (firstRun) {
            firstRun = false;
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

    public final void drawCreditsScroll() {
        if (firstRun) {
            firstRun = false;
        }
        if (phase2 == 0 || activeFlag > 0) {
            this.sound.playSound(1);
            activeFlag = 0;
        }

        drawBackground();

        for (index = 1; index < 10; index++) {
            drawY = ((centerY + 50) + (index * 20)) - (phase2 * 3);
            graphics.setColor(255, 255, 255);

            // Lines within 30 px of the top or bottom edge are not drawn.
            if (drawY > 30 && drawY < screenHeight - 30) {
                graphics.drawString(GameText.storyLines[index - 1], centerX, drawY, 17);
            }
        }

        // phase2 advances only on even frames. Once it reaches 93, the loading screen is drawn and
        // state 8 is entered.
        if (frame % 2 == 0) {
            if (phase2 < 93) {
                phase2++;
                return;
            }

            drawMapLoading();
            state = 8;
            System.gc();
        }
    }

    public final void handleFireKey(int keyCode) {
        // Key code -5 ends the scroll early through the same path as its natural end.
        if (keyCode == -5) {
            drawMapLoading();
            state = 8;
            System.gc();
        }

    }

    public final void quitGame() {
        // Sound state is updated before the MIDlet is told to exit.
        this.sound.updateSoundStates();
        ((MIDlet) this.game).notifyDestroyed();
        this.game.destroyApp(true);
    }

    public final void resetGame() {
        this.firstRun = true;
        this.phase2 = 0;
        expAmount = 0;
        // The starting mask is 2 + 16 + 64 + 128 = 210, which sets bits 1, 4, 6 and 7. Case 201 of
        // drawObject tests bit flag - 1 + difficulty * 4, so these bits open flags 2, 5, 7 and 8
        // on difficulty 0 and flags 1, 3 and 4 on difficulty 1.
        expAmount += 2;
        expAmount += 16;
        expAmount += 64;
        expAmount += 128;
        coins3 = 0;
        this.keys = 0;
        goldAmount = 0;

        for (index = 0; index < 4; ++index) {
            this.bitsets[index] = 0;
        }

        for (index = 0; index < 5; ++index) {
            buffStates[index] = 0;
            buffTimers[index] = 0;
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
        this.cooldown = 0;
        this.health = 500;
        this.coins = 0;
        this.coins2 = 0;

        for (index = 0; index < 2; ++index) {
            this.counters[index] = 0;
        }

        for (index = 0; index < 5; ++index) {
            this.ammo[index] = 99;
        }

        this.difficulty = 0;
        this.phase = 2;
        this.mode = 47;
        this.active = 1;
        this.images.clearImages();
        this.images.loadCommonImages();
        this.images.loadSpriteImages();
        this.images.loadRoomImages(this.mode);
        state = 10;
        fromState = 20;
        this.phase2 = 0;
    }

    public final void closeMenu() {
        this.menu.storeGame();
        active = 0;
    }

    public final void loadGame() {
        this.drawMapLoading();
        this.menu.restoreGame();
        // Only when byte 91 equals 1 does play resume from the restored data. Any other value
        // falls back to state 7 with firstRun set.
        if (this.menu.buffer[91] == 1) {
            this.originX = this.centerX - 72;
            this.originY = this.centerY - 70;
            this.offsetX = 0;
            this.offsetY = 0;
            this.phase2 = 0;

            for (index = 0; index < 10; ++index) {
                this.entities[index][0] = 0;
                entityOrder[index] = index;
            }

            // Unlike resetGame, this leaves entity slot 9's fields from 3 upward unchanged.
            this.entities[9][0] = 1;
            this.entities[9][1] = 200;
            this.entities[9][2] = 0;
            this.cooldown = 0;
            this.health = 500;
            this.mode2 = 3;
            this.active = 1;
            this.images.clearImages();
            this.images.loadCommonImages();
            this.images.loadSpriteImages();
            // Unlike resetGame, this also loads stage images for the restored phase and
            // difficulty.
            this.images.loadStageImages(this.phase, this.difficulty);
            this.images.loadRoomImages(this.mode);
            state = 10;
            fromState = 20;
            this.phase2 = 0;
        } else {
            this.phase2 = 0;
            this.firstRun = true;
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
        // Header of primaryChars[phase]: [0] width, [1] height, [2..5] inner rectangle, [6..7]
        // count and first index of type 200 objects, [8..9] packed value per difficulty, [10..17]
        // four equip tiles per difficulty, [18..19] count and first index of type 201 objects,
        // [20] tile record count. tileMap must already hold width * height cells.
        this.mapWidth = this.toUnsigned(this.dialog.primaryChars[this.phase][0]);
        this.mapHeight = this.toUnsigned(this.dialog.primaryChars[this.phase][1]);

        for (int i = 0; i < this.mapWidth; ++i) {
            tileMap[i] = 32;
            tileMap[i + (this.mapHeight - 1) * this.mapWidth] = 32;
        }

        for (int i = 0; i < this.mapHeight; ++i) {
            tileMap[i * this.mapWidth] = 32;
            tileMap[this.mapWidth - 1 + i * this.mapWidth] = 32;
        }

        this.itemCounts[3] = this.toUnsigned(this.dialog.primaryChars[this.phase][2]);
        this.itemCounts[4] = this.toUnsigned(this.dialog.primaryChars[this.phase][3]);
        this.itemCounts[6] = this.toUnsigned(this.dialog.primaryChars[this.phase][4]);
        this.itemCounts[7] = this.toUnsigned(this.dialog.primaryChars[this.phase][5]);

        // Clears the inner rectangle to 0, covering x in [itemCounts[3], itemCounts[6]) and y in
        // [itemCounts[4], itemCounts[7]). Walls go on its first column, its first row, one column
        // past its last column, and its last row. Each wall is skipped where that side lies on the
        // map edge.
        for (row = this.itemCounts[4]; row < this.itemCounts[7]; ++row) {
            for (index = this.itemCounts[3]; index < this.itemCounts[6]; ++index) {
                tileMap[index + row * this.mapWidth] = 0;
                if (index == this.itemCounts[3] && index != 0) {
                    tileMap[index + row * this.mapWidth] = 32;
                }

                if (index == this.itemCounts[6] - 1 && index != this.mapWidth - 1) {
                    tileMap[index + 1 + row * this.mapWidth] = 32;
                }

                if (row == this.itemCounts[4] && row != 0) {
                    tileMap[index + row * this.mapWidth] = 32;
                }

                if (row == this.itemCounts[7] - 1 && row != this.mapHeight - 1) {
                    tileMap[index + row * this.mapWidth] = 32;
                }
            }
        }

        this.itemCounts[1] = this.toUnsigned(this.dialog.primaryChars[this.phase][6]);
        this.itemCounts[2] = this.toUnsigned(this.dialog.primaryChars[this.phase][7]);

        for (int i = 0; i < this.itemCounts[1]; ++i) {
            this.drawObject(200, this.itemCounts[2] + i);
        }

        // The high nibble goes to animFrame and the low nibble to bonusPoints, so 83 (0x53) gives
        // 5 and 3.
        this.cellType = this.toUnsigned(this.dialog.primaryChars[this.phase][8 + this.difficulty]);
        this.animFrame = this.cellType / 16;
        this.bonusPoints = this.cellType % 16;

        for (int i = 0; i < 4; ++i) {
            // Difficulty 0 reads indices 10..13 and difficulty 1 reads 14..17.
            this.equipSlots[i] = this.toUnsigned(this.dialog.primaryChars[this.phase][10 + i + this.difficulty * 4]);
        }

        this.itemCounts[1] = this.toUnsigned(this.dialog.primaryChars[this.phase][18]);
        this.itemCounts[2] = this.toUnsigned(this.dialog.primaryChars[this.phase][19]);

        for (int i = 0; i < this.itemCounts[1]; ++i) {
            this.drawObject(201, this.itemCounts[2] + i);
        }

        // The cursor starts at 19, so the pre-increment reads the count at 20. Each record that
        // follows is tile, x, y, difficulty filter.
        this.itemCounts[0] = 19;
        this.itemCounts[1] = this.toUnsigned(this.dialog.primaryChars[this.phase][++this.itemCounts[0]]);

        for (int i = 0; i < this.itemCounts[1]; ++i) {
            this.itemCounts[5] = this.toUnsigned(this.dialog.primaryChars[this.phase][++this.itemCounts[0]]);
            this.itemCounts[3] = this.toUnsigned(this.dialog.primaryChars[this.phase][++this.itemCounts[0]]);
            this.itemCounts[4] = this.toUnsigned(this.dialog.primaryChars[this.phase][++this.itemCounts[0]]);
            this.itemCounts[2] = this.toUnsigned(this.dialog.primaryChars[this.phase][++this.itemCounts[0]]);
            // A filter of 2 applies on every difficulty. Any other filter must equal the current
            // difficulty.
            if (this.itemCounts[2] == 2 || this.itemCounts[2] == this.difficulty) {
                this.cellType = this.itemCounts[3] + this.itemCounts[4] * this.mapWidth;
                // Index 0 is excluded, as is anything past the end of the map.
                if (this.cellType > 0 && this.cellType < this.mapWidth * this.mapHeight) {
                    tileMap[this.cellType] = this.itemCounts[5];
                }

                // Tiles 224..239 also trigger drawTileGroup.
                if (this.itemCounts[5] >= 224 && this.itemCounts[5] < 240) {
                    this.drawTileGroup(this.itemCounts[5]);
                }
            }
        }

        this.itemCounts[1] = this.dialog.secondaryChars[this.phase][0];

        for (int i = 0; i < this.itemCounts[1]; ++i) {
            this.drawObject(202, i);
        }

        this.itemCounts[1] = this.dialog.tertiaryBytes[this.phase][0];

        for (int i = 0; i < this.itemCounts[1]; ++i) {
            this.drawObject(203, i);
        }
    }

    /**
     * Callers loop on itemCounts[1] and itemCounts[2], so no case here may write those two. The
     * cases reuse itemCounts[0] and [3..7], plus the fields row, col, cellType and result, as
     * scratch.
     */
    public final void drawObject(int type, int objectIndex) {
        switch (type) {
            case 200:
                this.itemCounts[3] = this.dialog.primaryBytes[objectIndex][0];
                this.itemCounts[4] = this.dialog.primaryBytes[objectIndex][1];
                this.itemCounts[6] = this.dialog.primaryBytes[objectIndex][2];
                this.itemCounts[7] = this.dialog.primaryBytes[objectIndex][3];
                // In state 12 the bounds are still loaded into itemCounts, but nothing is written
                // to the map.
                if (state == 12) {
                    return;
                }

                // Here row walks the x offset across width itemCounts[6], and col walks the y
                // offset down height itemCounts[7]. Edge cells become wall 32 and inner cells
                // become 1.
                for (row = 0; row < this.itemCounts[6]; ++row) {
                    for (col = 0; col < this.itemCounts[7]; ++col) {
                        this.cellType = this.itemCounts[3] + row + (this.itemCounts[4] + col) * this.mapWidth;
                        if (row == 0 || row == this.itemCounts[6] - 1) {
                            tileMap[this.cellType] = 32;
                        } else if (col == 0 || col == this.itemCounts[7] - 1) {
                            tileMap[this.cellType] = 32;
                        } else {
                            tileMap[this.cellType] = 1;
                        }
                    }
                }
                break;
            case 201:
                this.itemCounts[3] = this.dialog.secondaryBytes[objectIndex][0];
                this.itemCounts[4] = this.dialog.secondaryBytes[objectIndex][1];
                this.itemCounts[6] = this.dialog.secondaryBytes[objectIndex][2];
                this.itemCounts[7] = this.dialog.secondaryBytes[objectIndex][3];
                this.itemCounts[5] = this.dialog.flagBytes[objectIndex];
                if (state == 12) {
                    return;
                }

                // Flag 0 always opens the area (3) and flag 99 always walls it (32). Any other
                // flag opens it only if its expAmount bit is set.
                if (this.itemCounts[5] == 0) {
                    this.result = 3;
                } else if (this.itemCounts[5] == 99) {
                    this.result = 32;
                } else {
                    // The shift binds after the arithmetic, so this is 1 << (flag - 1 + difficulty
                    // * 4). Flag 2 on difficulty 1 tests bit 5 (value 32) of expAmount.
                    this.cellType = 1 << this.itemCounts[5] - 1 + this.difficulty * 4;
                    if ((expAmount & this.cellType) != 0) {
                        this.result = 3;
                    } else {
                        this.result = 32;
                    }
                }

                for (col = 0; col < this.itemCounts[7]; ++col) {
                    for (row = 0; row < this.itemCounts[6]; ++row) {
                        this.cellType = this.itemCounts[3] + row + (this.itemCounts[4] + col) * this.mapWidth;
                        tileMap[this.cellType] = this.result;
                        if (this.result != 32) {
                            // Strips taller than they are wide get markers in the column to their
                            // left. Wider or square strips get them in the row above. Only cells
                            // that are still wall 32 are replaced.
                            if (this.itemCounts[6] < this.itemCounts[7]) {
                                if (row == 0 && col > 0 && col < this.itemCounts[7] - 2) {
                                    this.cellType = this.itemCounts[3] - 1 + (this.itemCounts[4] + col) * this.mapWidth;
                                    if (tileMap[this.cellType] == 32) {
                                        // Columns 1, 4, 7, ... get equipSlots[0]. A col with col %
                                        // 9 == 6 (6, 15, ...) always has col % 3 == 0, so the two
                                        // rules never hit the same cell. The first column and the
                                        // last two get nothing.
                                        if (col % 3 == 1) {
                                            tileMap[this.cellType] = this.equipSlots[0];
                                        } else if (col % 9 == 6) {
                                            tileMap[this.cellType] = this.equipSlots[1];
                                        }
                                    }
                                }
                            } else if (col == 0 && row > 0 && row < this.itemCounts[6] - 2) {
                                this.cellType = this.itemCounts[3] + row + (this.itemCounts[4] - 1) * this.mapWidth;
                                if (tileMap[this.cellType] == 32) {
                                    // Rows 1, 4, 7, ... get equipSlots[2]. Rows 3, 12, ... get
                                    // equipSlots[3], but only when both horizontal neighbours are
                                    // wall 32.
                                    if (row % 3 == 1) {
                                        tileMap[this.cellType] = this.equipSlots[2];
                                    } else if (row % 9 == 3 && tileMap[this.cellType - 1] == 32 && tileMap[this.cellType + 1] == 32) {
                                        tileMap[this.cellType] = this.equipSlots[3];
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 202:
                // Each actor record is 8 values after the count at index 0, so actor 2 reads
                // indices 17..24. Each difficulty-dependent field has two consecutive values:
                // difficulty 0 takes the first and any other difficulty takes the second.
                this.itemCounts[0] = 1 + objectIndex * 8;
                this.actors[objectIndex][0] = this.dialog.secondaryChars[this.phase][this.itemCounts[0]];
                this.actors[objectIndex][1] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                if (this.difficulty == 0) {
                    this.actors[objectIndex][3] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                    ++this.itemCounts[0];
                } else {
                    ++this.itemCounts[0];
                    this.actors[objectIndex][3] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                }

                this.actors[objectIndex][4] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                this.actors[objectIndex][5] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                if (this.difficulty == 0) {
                    this.actors[objectIndex][2] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                    ++this.itemCounts[0];
                } else {
                    ++this.itemCounts[0];
                    this.actors[objectIndex][2] = this.dialog.secondaryChars[this.phase][++this.itemCounts[0]];
                }

                this.result = 0;
                if (this.actors[objectIndex][2] >= 177 && this.actors[objectIndex][2] <= 183) {
                    // Parsed as expAmount & (1 << (value - 169)), so value 177 tests bit 8 and
                    // value 183 tests bit 14.
                    this.result = expAmount & 1 << this.actors[objectIndex][2] - 177 + 8;
                } else if (this.actors[objectIndex][2] < 16) {
                    this.result = goldAmount & 1 << this.actors[objectIndex][2];
                }

                // If the flag is already set in expAmount or goldAmount, field 2 is replaced with
                // 32.
                if (this.result != 0) {
                    this.actors[objectIndex][2] = 32;
                }

                // Type 6 claims three cells in a row. Other types claim two cells, placed below
                // rather than to the right when the right-hand cell already holds a tile in 1..15.
                if (this.actors[objectIndex][3] == 6) {
                    tileMap[this.actors[objectIndex][0] + this.actors[objectIndex][1] * this.mapWidth] = 10 + objectIndex;
                    tileMap[this.actors[objectIndex][0] + 1 + this.actors[objectIndex][1] * this.mapWidth] = 10 + objectIndex;
                    tileMap[this.actors[objectIndex][0] + 2 + this.actors[objectIndex][1] * this.mapWidth] = 10 + objectIndex;
                } else {
                    tileMap[this.actors[objectIndex][0] + this.actors[objectIndex][1] * this.mapWidth] = 10 + objectIndex;
                    this.cellType = tileMap[this.actors[objectIndex][0] + 1 + this.actors[objectIndex][1] * this.mapWidth];
                    if (this.cellType > 0 && this.cellType < 16) {
                        tileMap[this.actors[objectIndex][0] + (this.actors[objectIndex][1] + 1) * this.mapWidth] = 10 + objectIndex;
                    } else {
                        tileMap[this.actors[objectIndex][0] + 1 + this.actors[objectIndex][1] * this.mapWidth] = 10 + objectIndex;
                    }
                }
                break;
            case 203:
                // Door records are 5 values after the count, so door 1 reads indices 6..10. The
                // tile id 4 + objectIndex gives each of the three doors its own value in the map.
                this.itemCounts[0] = 1 + objectIndex * 5;
                this.doors[objectIndex][0] = this.dialog.tertiaryBytes[this.phase][this.itemCounts[0]];
                this.doors[objectIndex][1] = this.dialog.tertiaryBytes[this.phase][++this.itemCounts[0]];
                this.doors[objectIndex][2] = this.dialog.tertiaryBytes[this.phase][++this.itemCounts[0]];
                this.doors[objectIndex][3] = this.dialog.tertiaryBytes[this.phase][++this.itemCounts[0]];
                this.doors[objectIndex][4] = this.dialog.tertiaryBytes[this.phase][++this.itemCounts[0]];
                // While phase is below the door's field 2, the two cells above the door are
                // walled.
                if (this.phase < this.doors[objectIndex][2]) {
                    tileMap[this.doors[objectIndex][0] + (this.doors[objectIndex][1] - 1) * this.mapWidth] = 32;
                    tileMap[this.doors[objectIndex][0] + 1 + (this.doors[objectIndex][1] - 1) * this.mapWidth] = 32;
                }

                // The door fills a 2x2 block whose top-left corner is at its fields 0 and 1.
                tileMap[this.doors[objectIndex][0] + this.doors[objectIndex][1] * this.mapWidth] = 4 + objectIndex;
                tileMap[this.doors[objectIndex][0] + 1 + this.doors[objectIndex][1] * this.mapWidth] = 4 + objectIndex;
                tileMap[this.doors[objectIndex][0] + (this.doors[objectIndex][1] + 1) * this.mapWidth] = 4 + objectIndex;
                tileMap[this.doors[objectIndex][0] + 1 + (this.doors[objectIndex][1] + 1) * this.mapWidth] = 4 + objectIndex;
        }

    }

    public final void loadLevel(int level) {
        this.spawnCount = 0;
        // Marks the mode as entered by setting bit mode % 16 of buffTimers[mode / 16]. For
        // example, mode 47 sets bit 15 of buffTimers[2]. The bit is added only when it is clear,
        // because adding it twice would carry into the next bit. Five words cover modes 0..79.
        if ((buffTimers[mode / 16] & 1 << mode % 16) == 0) {
            buffTimers[mode / 16] += 1 << mode % 16;
        }

        this.itemCounts[0] = 0;
        this.inventorySlots[0] = this.dialog.primaryBytes[mode][this.itemCounts[0]];
        this.inventorySlots[1] = this.dialog.primaryBytes[mode][++this.itemCounts[0]];
        this.inventorySlots[2] = this.dialog.primaryBytes[mode][++this.itemCounts[0]];
        this.inventorySlots[3] = this.dialog.primaryBytes[mode][++this.itemCounts[0]];
        this.cellType = this.dialog.rowChars[mode][difficulty];
        this.inventorySlots[6] = this.cellType / 16;
        this.inventorySlots[7] = this.cellType % 16;
        // rowChars[mode] holds the packed value per difficulty at [0] and [1], so the cursor
        // restarts at 1 and the first count comes from [2]. Four groups follow, each led by its
        // count: 4-value tile actions, 3-value entities, then two groups of 2-value placeTile
        // records.
        this.itemCounts[0] = 1;
        this.itemCounts[1] = this.dialog.rowChars[mode][++this.itemCounts[0]];

        // The loop counter is the field index, so a callee that changes index, itemCounts[0] or
        // itemCounts[1] changes the walk through rowChars.
        for (index = 0; index < this.itemCounts[1]; ++index) {
            this.itemCounts[5] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[3] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[4] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[2] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            if (this.itemCounts[2] == 2 || this.itemCounts[2] == this.difficulty) {
                this.handleTileAction(this.itemCounts[5], this.itemCounts[3], this.itemCounts[4]);
            }
        }

        this.itemCounts[1] = this.dialog.rowChars[mode][++this.itemCounts[0]];

        for (index = 0; index < this.itemCounts[1]; ++index) {
            this.itemCounts[5] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[3] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[4] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            // Entity types are offset by 500 before spawning.
            this.spawnEntity(this.itemCounts[3], this.itemCounts[4], this.itemCounts[5] + 500, 0);
        }

        this.itemCounts[1] = this.dialog.rowChars[mode][++this.itemCounts[0]];
        // For this whole group the third placeTile argument is fixed at inventorySlots[1] + 1, and
        // the second is read per record.
        this.itemCounts[4] = this.inventorySlots[1] + 1;

        for (index = 0; index < this.itemCounts[1]; ++index) {
            this.itemCounts[2] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[3] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            // spawnList holds 15 ids, and both placeTile groups share it. spawnCount restarts at 0
            // only at the top of this method.
            this.spawnList[this.spawnCount] = this.itemCounts[2];
            ++this.spawnCount;
            this.placeTile(this.itemCounts[2], this.itemCounts[3], this.itemCounts[4]);
        }

        this.itemCounts[1] = this.dialog.rowChars[mode][++this.itemCounts[0]];
        // In this group the second argument is fixed at inventorySlots[0] + 1, and the third is
        // read per record.
        this.itemCounts[3] = this.inventorySlots[0] + 1;

        for (index = 0; index < this.itemCounts[1]; ++index) {
            this.itemCounts[2] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.itemCounts[4] = this.dialog.rowChars[mode][++this.itemCounts[0]];
            this.spawnList[this.spawnCount] = this.itemCounts[2];
            ++this.spawnCount;
            this.placeTile(this.itemCounts[2], this.itemCounts[3], this.itemCounts[4]);
        }

        // Mode 47, the mode resetGame starts in, gets tile 91 in columns 31 and 35 on rows
        // inventorySlots[1] + 1 through inventorySlots[1] + inventorySlots[3] - 1.
        if (this.mode == 47) {
            for (index = 1; index < this.inventorySlots[3]; ++index) {
                tileMap[31 + (this.inventorySlots[1] + index) * this.mapWidth] = 91;
                tileMap[35 + (this.inventorySlots[1] + index) * this.mapWidth] = 91;
            }
        }

    }

}
