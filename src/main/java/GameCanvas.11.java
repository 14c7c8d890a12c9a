import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameText {
    public DarkRebirth game;
    public int width = getWidth();
    public Thread thread;
    public boolean running = true;
    public Graphics graphics = null;
    public RecordStorage menu = null;
    public ImageBank images;
    public CodeTables dialog;
    public Random random;
    public Calendar calendar;
    public SoundPlayer sound;
    public String code = "00000000000";

    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int frame;
    public byte phase2;
    public byte activeFlag = 0;
    public byte state;
    public byte subState;
    public byte flag;
    public byte mode2 = 3;
    public int cursor;
    public int index;
    public int row;
    public int col;
    public int result;
    public int cursor2;
    public int cellType;
    public byte pending;
    public byte confirmFlag;
    public int difficulty;
    public int phase;
    public int mode;
    public int[] effects = new int[3];
    public byte[] choiceDir = new byte[3];
    public int[] answers = new int[10];
    public byte flagE;

    public int[][] entities = new int[10][15];
    public byte cooldown;
    public int[] entityOrder = new int[10];

    public static final int[] tileMap;
    public static final String[] labels;
    public boolean firstRun = true;

    public final void drawSaveBox() {
        paintMenu();
        if (cursor == 0) {
            graphics.setColor(0x000000);
            graphics.fillRect(centerX - 55, centerY - 20, 110, 50);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(centerX - 55, centerY - 20, 110, 50);
            // The phase check comes before the cooldown check, so its message wins when both hold.
            if (phase > 5) {
                graphics.drawString("\u5728\u8ff7\u5bab\u91cc", centerX, centerY - 15, 17);
                graphics.drawString("\u4e0d\u80fd\u5b58\u50a8", centerX, centerY, 17);
            } else if (cooldown > 0) {
                graphics.drawString("\u4e2d\u6bd2\u65f6", centerX, centerY - 15, 17);
                graphics.drawString("\u4e0d\u80fd\u5b58\u50a8", centerX, centerY, 17);
            } else {
                graphics.drawString("\u5df2\u7ecf", centerX, centerY - 15, 17);
                graphics.drawString("\u5b58\u50a8\u6e38\u620f", centerX, centerY, 17);
            }
            // The marker blinks, showing on even frames only.
            if (frame % 2 == 0) {
                graphics.drawImage(images.easyImage, centerX - 7, centerY + 17, 20);
            }
        } else {
            mode2 = 0;
            phase2 = 0;
            cursor = 0;
            state = 5;
        }
    }

    /**
     * Only key code -5 is handled. Setting cursor to 1 makes the next drawSaveBox call leave the
     * box and return to state 5.
     */
    public final void onSelectKey(int keyCode) {
        switch (keyCode) {
        case -5:
            confirmFlag = 1;
            cursor = 1;
            pending = 1;
        }
    }

    public final void drawCard(int index) {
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
        graphics.drawString(loreTexts[index * 4 + 0], 40, centerY - 37, 20);
        graphics.drawString(loreTexts[index * 4 + 1], 40, centerY - 37 + 17, 20);
        graphics.drawString(loreTexts[index * 4 + 2], 40, centerY - 37 + 34, 20);
        graphics.drawString(loreTexts[index * 4 + 3], 40, centerY - 37 + 51, 20);
    }

    /**
     * Memory puzzle, one call per frame. answers[0..8] hold the cell sequence and answers[9] holds
     * the last position to play. choiceDir[0] is the pointer cell, choiceDir[1] the chosen cell
     * (-1 for none) and choiceDir[2] the position in the sequence. It returns 0 while still
     * running, 1 when the step is complete, and 2 on a wrong choice.
     */
    public final int runBattleStep(int lastIndex, int mode) {
        // Mode 0 draws a new sequence. Any negative mode keeps the old answers and only resets the
        // replay counters, so the same sequence can be shown again.
        if (mode <= 0) {
            if (mode == 0) {
                // These loops use the index field as their counter, so any value a caller left in
                // index is overwritten.
                for (index = 0; index < 9; ++index) {
                    answers[index] = 0;
                    answers[index] = randomInRange(0, 9);
                }
            }
            answers[9] = lastIndex;
            phase2 = 0;
            choiceDir[0] = 0;
            choiceDir[1] = -1;
            choiceDir[2] = 0;
            return 1;
        }

        // mode==1：展示答案序列并判定是否继续连续记忆序列
        if (mode == 1) {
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
                // The highlight blinks on odd phase2 values. Each sequence entry stays up for five
                // frames (phase2 0..4) before choiceDir[2] moves on.
                if (answers[choiceDir[2]] == index && phase2 % 2 == 1) {
                    graphics.setColor(0xFF0000);
                    graphics.drawRect((centerX - 21) + (index % 3) * 20 - 7,
                            (centerY - 22) + (index / 3) * 21 - 6, 15, 14);
                }
            }

            if (phase2 < 4) {
                phase2++;
                return 0;
            }
            phase2 = 0;
            // With answers[9] = 3, entries 0 through 3 are shown, so four cells are shown in all.
            if (choiceDir[2] < answers[9]) {
                choiceDir[2]++;
                return 0;
            }
            effects[1] = 0;
            choiceDir[2] = 0;
            return 1;
        }

        // mode==2：玩家选择答案并判定正误/继续
        if (mode == 2) {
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
                if (choiceDir[1] == index && phase2 % 2 == 1) {
                    graphics.setColor(0xFF0000);
                    graphics.drawRect((centerX - 21) + (index % 3) * 20 - 7,
                            (centerY - 22) + (index / 3) * 21 - 6, 15, 14);
                }
            }

            graphics.drawImage(images.pointerImage,
                    (centerX - 35) + choiceDir[0] % 3 * 20,
                    (centerY - 25) + choiceDir[0] / 3 * 21, 20);

            // phase2 is not reset in this mode, so after three frames it stays at 3. The highlight
            // then stays lit, and the choice is checked on every frame.
            if (phase2 < 3) {
                phase2++;
                return 0;
            }
            // A choice is judged only when effects[1] is 1. The flag is cleared here, so each
            // choice is counted once.
            if (effects[1] == 1) {
                effects[1] = 0;
                if (answers[choiceDir[2]] == choiceDir[1]) {
                    if (choiceDir[2] < answers[9]) {
                        choiceDir[2]++;
                        return 0;
                    }
                    return 1;
                }
                return 2;
            }
        }
        return 0;
    }

    public final void drawBoard() {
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

    public final void drawPauseMenu() {
        // The sound plays once on entry. onNumberKey resets phase2 to 0, so it plays again the
        // next time this screen opens.
        if (phase2 == 0) {
            sound.playSound(3);
            phase2++;
        }
        drawEntities();
        images.loadDeadImages();
        graphics.drawImage(images.gameOverImage, centerX, centerY - 10, 17);
        graphics.setColor(0x000000);
        graphics.fillRect(centerX - 56, centerY + 20, 112, 17);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(centerX - 56, centerY + 20, 112, 17);
        graphics.drawString("1.\u7ee7\u7eed 2.\u9000\u51fa", centerX, centerY + 24, 17);
    }

    public final void onNumberKey(int keyCode) {
        switch (keyCode) {
        // 49 and 50 are the key codes for '1' and '2', matching the two choices drawn by
        // drawPauseMenu.
        case 49:
            resumeGame();
            phase2 = 0;
            state = 9;
            images.unloadDeadImages();
            break;
        case 50:
            images.unloadStairImages();
            images.unloadEquipImages(phase, difficulty);
            images.loadEventImages(99);
            images.unloadJuinFrames();
            images.loadTitleFrames();
            state = 1;
            subState = 0;
            images.unloadDeadImages();
            pending = 0;
            firstRun = true;
            phase2 = 0;
        }
    }

    /**
     * Scripted scene driven by phase2. Steps 0..4 flash white on even frames and set up the level
     * at step 0. Steps 5..7 and 21 show dialogue and do not advance phase2 by themselves; that is
     * left to onAdvanceKey. The other steps advance by one each frame.
     */
    public final void runScene() {
        try {
            // This runs every frame. If the load fails, the previous npcFrames[1] is kept.
            images.npcFrames[1] = Image.createImage("/i/npc1.png");
        } catch (Exception ignored) {
        }

        if (flagE <= 1) {
            paintMap2();
            drawEntities();
        }

        images.releaseAllImages();
        int indexS;
        if (phase2 < 5) {
            if (phase2 % 2 == 0) {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }

            if (phase2 == 0) {
                phase = 2;
                mode = 47;
                images.loadEventImages(mode);
                buildLevel();

                for (indexS = 0; indexS < 10; indexS++) {
                    entities[indexS][0] = 0;
                    entityOrder[indexS] = indexS;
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
                drawEntity(9);
                loadScene();
                clearState();
                effects[0] = 0;
            }

            ++phase2;
        } else if (phase2 < 5 || phase2 > 7) {
            if (phase2 == 8) {
                entities[9][2] = 1;
                entities[9][5] = 2;
                effects[0]++;
                ++phase2;
            } else if (phase2 <= 13) {
                if (phase2 == 9) {
                    images.loadTitleFrames();
                }

                // Entity 9 moves with each call until entities[9][4] reaches 38, and then it is
                // switched off.
                if (entities[9][4] >= 38) {
                    entities[9][0] = 0;
                } else {
                    updateHotspot();
                }

                drawEntity(9);
                ++phase2;
            } else if (phase2 <= 20) {
                if (phase2 == 16) {
                    // Setting flagE to 2 stops paintMap2 and drawEntities at the top of later
                    // frames.
                    flagE = 2;
                }

                drawBackground();
                graphics.drawImage(images.titleFrames[3], centerX - 20 + 2, centerY - 38, 20);
                graphics.drawImage(images.titleFrames[4], centerX - 20 + 2, centerY - 8, 20);
                drawParallax(4);
                ++phase2;
            } else if (phase2 == 21) {
                drawParallax(4);
                showEvent(200);
                // At step 21 the row is (21 - 18) * 2 = 6, which carries on after the rows 0..5
                // used by steps 5..7.
                graphics.drawString(dialogues[9][(phase2 - 18) * 2], 5, screenHeight - 35, 20);
                graphics.drawString(dialogues[9][(phase2 - 18) * 2 + 1], 5, screenHeight - 35 + 14, 20);
            } else if (phase2 <= 45) {
                // The argument runs from -9 at step 22 to 14 at step 45.
                drawParallax(phase2 - 31);
                ++phase2;
            } else if (phase2 <= 52) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                ++phase2;
            } else if (phase2 <= 55) {
                menu.fillHeader();
                images.loadEventImages(99);
                state = 0;
                firstRun = false;
                images.unloadTitleFrames();
                if (phase2 == 55) {
                    phase2 = 0;
                }
            }
        } else {
            if (phase2 == 5) {
                showEvent(200);
            } else {
                showEvent(202);
            }

            // Step 5 reads rows 0 and 1, step 6 reads rows 2 and 3, and step 7 reads rows 4 and 5.
            graphics.drawString(dialogues[9][(phase2 - 5) * 2], 5, screenHeight - 35, 20);
            graphics.drawString(dialogues[9][(phase2 - 5) * 2 + 1], 5, screenHeight - 35 + 14, 20);
        }
    }

    public final void onAdvanceKey(int keyCode) {
        switch (keyCode) {
        case -5:
            ++phase2;
        default:
        }
    }

    public final int randomInRange(int minimum, int maximum) {
        // nextInt() >>> 1 clears the sign bit, so the remainder is never negative. The result runs
        // from minimum up to maximum - 1, so maximum is exclusive: randomInRange(0, 9) gives 0..8,
        // one of the nine grid cells. Equal bounds divide by zero and throw ArithmeticException.
        return (this.random.nextInt() >>> 1) % (maximum - minimum) + minimum;
    }
}
