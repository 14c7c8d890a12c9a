import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import javax.microedition.lcdui.Graphics;

/**
 * Nokia full-screen canvas that also runs as the game thread; runEvent draws the current event
 * scene and moves it on.
 */
public final class GameCanvas extends FullCanvas implements Runnable, GameText {
    public DarkRebirth midlet;
    public Thread thread;
    public boolean running = true;
    public Graphics graphics = null;
    public RecordStorage menu = null;
    public ImageBank images;
    public MapManager mapManager;
    public Calendar calendar;
    public SoundPlayer sound;
    public String code = "00000000000";
    public int counter;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int tick;
    public int blink;
    public byte frame;
    public byte activeFlag = 0;
    public byte state;
    public byte mode3;
    public byte mode2 = 3;
    public int cursor;
    public int active;
    public int index;
    public int col;
    public int depth;
    public int result;
    public int cursor2;
    public int cellType;
    public int[] expField = new int[2];
    public byte fromState;
    public int difficulty;
    public int phase;
    public int mode;
    public int currentSlot;
    public int cameraX;
    public int[][] actors = new int[20][6];
    /**
     * Five event slots. Columns 0 and 1 hold a position, 4 the event id, 5 is zeroed when the
     * event is used up, and 6 to 9 bound the pointer hit box.
     */
    public int[][] entries = new int[5][10];
    /**
     * Bit flags: 0 to 7 are filled sockets, four per difficulty. Bits 8 and 9 are keypad doors 177
     * and 178, and bits 10 to 17 are doors 179 to 186.
     */
    public int expAmount;
    /**
     * One bit per switch event, 229 to 233.
     */
    public byte switchBits;
    /**
     * One bit per pickup id from 112 to 159, sixteen per word. Only words 0 to 2 are written here.
     */
    public int[] bitsets = new int[4];
    /**
     * Story stage, tested by most events here and raised from 0 up to 9 by them. Each raise also
     * sets state to 14.
     */
    public byte coins3;
    /**
     * Sub-step within the current coins3 stage, reset to 0 whenever the stage advances.
     */
    public byte keys;
    public byte[] buffStates = new byte[5];
    public int[] stats = new int[5];
    public int[] cursorPos = new int[2];
    /**
     * [0] is the step within the running event. [1] is the targeted entry slot, or the outcome
     * chosen by sockets 224 to 227.
     */
    public int[] eventState = new int[3];
    public byte[] direction = new byte[3];
    /**
     * Scratch board reused by the puzzle, clock, keypad and dial events.
     */
    public int[] answers = new int[10];
    public byte flagE;
    public int[][] entities = new int[10][15];
    public int[][] table = new int[3][4];
    /**
     * Five carried item slots. 99 marks an empty slot, which findSlot(99) locates.
     */
    public int[] ammo = new int[5];
    /**
     * Bit n is set when item n, from 0 to 15, is obtained.
     */
    public int coins;
    /**
     * Bits 0 to 15 record pickups 96 to 111. Bit 15 is also set by event 73.
     */
    public int coins2;
    /**
     * Pickup counts: [0] for ids 112 to 143, [1] for ids 144 to 159.
     */
    public int[] counters = new int[3];
    public byte selectIndex;
    public byte pageIndex;
    public byte itemIndex;
    public byte[] stageFlags = new byte[6];
    public static final byte[][] MAP_DATA;
    public static final String[] ITEM_NAMES;

    // Draws and advances the event scene selected by cameraX.
    public final void runEvent() {
        // Values below 5 are slots in entries and take their event id from column 4. Anything
        // larger is already an event id. Cases that write entries[cameraX] need cameraX to be such
        // a slot.
        if (cameraX < 5) {
            cellType = entries[cameraX][4];
        } else {
            cellType = cameraX;
        }
        switch (cellType) {
            case 0:
                if (coins3 < 1) {
                    if (eventState[0] != 0 && eventState[0] != 6) {
                        drawTalkBox(201);
                    } else {
                        drawTalkBox(200);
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
                        // Inclusive hit test: entries[n][6] to [7] bound x and [8] to [9] bound y.
                        // eventState[1] must be an entry slot from 0 to 4 here, because it is used
                        // as an index without a range check.
                        if (cursorPos[0] >= entries[eventState[1]][6] && cursorPos[0] <= entries[eventState[1]][7] && cursorPos[1] >= entries[eventState[1]][8] && cursorPos[1] <= entries[eventState[1]][9]) {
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
                            } else if (blink == 0) {
                                graphics.drawImage(images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
                            }
                        }
                    } else if (eventState[0] == 17) {
                        drawTalkBox(201);
                        graphics.drawString("到居室去看一下吧！", 5, this.screenHeight - 35, 20);
                    } else if (eventState[0] == 18) {
                        // Stage change: coins3 moves on, keys restarts at 0 and state is set to
                        // 14. The same three assignments mark every stage change below.
                        coins3 = 1;
                        keys = 0;
                        state = 14;
                        this.entities[9][5] = 3;
                        this.entities[9][2] = 1;
                        closeMenu();
                    }
                } else if (eventState[0] == 0) {
                    drawTalkBox(201);
                    graphics.drawString("到居室去看一下吧！", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 1:
                if (eventState[0] < 2) {
                    showMessage(eventState[0]);
                } else if (coins3 == 1) {
                    if (eventState[0] == 2) {
                        drawTalkBox(200);
                        graphics.drawString("什么内容？管家肯定知道些什么", 5, this.screenHeight - 35, 20);
                        graphics.drawString("！", 5, this.screenHeight - 35 + 14, 20);
                    } else {
                        coins3 = 2;
                        keys = 0;
                        state = 14;
                        closeMenu();
                    }
                } else {
                    fromState = 21;
                }
                break;

            case 2:
                if (coins3 == 2) {
                    if (eventState[0] == 0) {
                        drawTalkBox(200);
                    } else {
                        drawTalkBox(201);
                    }
                    if (eventState[0] < 4) {
                        graphics.drawString(GameText.dialogues[0][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[0][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else {
                        coins3 = 3;
                        keys = 0;
                        state = 14;
                        closeMenu();
                    }
                } else if (eventState[0] == 0) {
                    drawTalkBox(201);
                    graphics.drawString("那就拜托你了.", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 3:
                if (eventState[0] < 2) {
                    showMessage(4 + eventState[0]);
                } else {
                    if (coins3 != 3 || keys >= 1) {
                        fromState = 21;
                        break;
                    }
                    if (eventState[0] < 4) {
                        drawTalkBox(200);
                        graphics.drawString(GameText.dialogues[1][(eventState[0] - 2) * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[1][(eventState[0] - 2) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else {
                        keys = 1;
                        state = 14;
                        fromState = 21;
                    }
                }
                break;

            case 4:
                if (eventState[0] == 0) {
                    showMessage(6);
                } else if (eventState[0] == 1) {
                    showMessage(7);
                } else if (coins3 != 3) {
                    fromState = 21;
                } else if (eventState[0] == 2) {
                    showItemGet(0);
                    // The item screen redraws on every call, and the frame == 0 guard grants the
                    // item and the coins bit once. findSlot(99) finds an empty slot, since taken
                    // items are overwritten with 99.
                    if (frame == 0) {
                        ammo[findSlot(99)] = 0;
                        coins++;
                        frame++;
                    }
                } else if (eventState[0] < 5) {
                    drawTalkBox(200);
                    graphics.drawString(GameText.dialogues[2][(eventState[0] - 3) * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[2][(eventState[0] - 3) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    coins3 = 4;
                    keys = 0;
                    state = 14;
                    closeMenu();
                }
                break;

            case 5:
                if (eventState[0] < 2) {
                    showMessage(2 + eventState[0]);
                } else {
                    fromState = 21;
                }
                break;

            case 6:
            case 7:
                if (eventState[0] == 0) {
                    // Event 6 shows message 8 and event 7 shows message 9.
                    showMessage(8 + (cellType - 6));
                } else {
                    fromState = 21;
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
                entries[cameraX][5] = 0;
                setMapCell(10, 72, 0);
                fromState = 21;
                break;

            case 9:
                if (eventState[0] == 0) {
                    showMessage(10);
                } else {
                    fromState = 21;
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
                        graphics.drawImage(this.images.num1Image, this.centerX + 8 - 7 * index - (9 - this.answers[index]) * 6, this.centerY - 10, 20);
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        index++;
                    }

                    graphics.drawImage(this.images.easyImage, this.centerX - 10, this.centerY + 30 - 15, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 11:
                if (coins3 < 5) {
                    if (eventState[0] == 1 || eventState[0] == 2) {
                        drawTalkBox(200);
                    } else {
                        drawTalkBox(202);
                    }
                    if (eventState[0] < 10) {
                        graphics.drawString(GameText.dialogues[11][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[11][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else if (eventState[0] == 10) {
                        showItemGet(3);
                        if (frame == 0) {
                            ammo[findSlot(99)] = 3;
                            frame++;
                        }
                    } else if (eventState[0] == 11) {
                        drawTalkBox(202);
                        graphics.drawString("拜托了..", 5, this.screenHeight - 35, 20);
                    } else if (eventState[0] == 12) {
                        coins3 = 5;
                        keys = 0;
                        state = 14;
                        closeMenu();
                    }
                } else if (eventState[0] == 0) {
                    drawTalkBox(202);
                    graphics.drawString("拜托了..", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 12:
                if (eventState[0] == 0) {
                    showMessage(11);
                } else if (coins3 == 5 && keys == 0) {
                    if (eventState[0] == 1) {
                        showItemGet(4);
                        if (frame == 0) {
                            ammo[findSlot(99)] = 4;
                            // Bit 4 (16) of coins, the same bit pickup 164 sets for item 4.
                            coins += 16;
                            frame++;
                        }
                    } else {
                        keys = 1;
                        state = 14;
                        fromState = 21;
                    }
                } else {
                    fromState = 21;
                }
                break;

            case 13:
                String[] ops = {"x", "/", "+", "-", "="};

                if (eventState[0] == 0) {
                    if (frame == 0) {

                        // answers is reused as the puzzle board. Slots 0 to 2 hold items 50, 51
                        // and 52 when carried, else -1. Slots 3 to 9 are the seven formula cells.
                        col = 0;
                        while (col < 10) {
                            answers[col] = -1;
                            col++;
                        }

                        this.result = 0;
                        depth = findSlot(50);
                        if (depth < 5) {
                            answers[0] = ammo[depth];
                        }
                        depth = findSlot(51);
                        if (depth < 5) {
                            answers[1] = ammo[depth];
                        }
                        depth = findSlot(52);
                        if (depth < 5) {
                            answers[2] = ammo[depth];
                        }
                        // The last formula cell, column 6, is preset to item 53.
                        answers[9] = 53;
                        direction[0] = 0;
                        direction[1] = 0;
                        direction[2] = 0;
                        frame++;
                    }

                    drawBackground();

                    col = 0;
                    // Seven columns: even columns are item boxes drawing answers[col + 3], and odd
                    // columns are operators. Column 5 always shows ops[4].
                    while (col < 7) {
                        if (col % 2 == 0) {
                            graphics.setColor(0);
                            graphics.fillRect(this.centerX - 46 + 15 * col - 7, this.centerY - 27 - 7, 15, 15);
                            graphics.setColor(0, 127, 255);
                            graphics.drawRect(this.centerX - 46 + 15 * col - 7, this.centerY - 27 - 7, 15, 15);

                            drawItemIcon(answers[col + 3], this.centerX - 45 + 15 * col - 7, this.centerY - 27 - 7);
                        } else if (col == 5) {
                            graphics.setColor(255, 255, 255);
                            graphics.drawString(ops[4], this.centerX - 46 + 15 * col - 6 + 4, this.centerY - 27 - 5, 20);
                        } else if (answers[col + 3] >= 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.drawString(ops[answers[col + 3]], this.centerX - 46 + 15 * col - 6 + 4, this.centerY - 27 - 5, 20);
                        } else if (direction[0] == col) {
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

                        if (answers[col] >= 0) {
                            drawItemIcon(answers[col], this.centerX - 31 + 30 * col - 7, this.centerY - 7 - 7);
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
                    if (direction[0] == 5) {
                        if (this.result != 9) {
                            eventState[0]++;
                        } else {
                            eventState[0] += 2;
                            ammo[findSlot(50)] = 99;
                            ammo[findSlot(51)] = 99;
                            ammo[findSlot(52)] = 99;
                        }
                        frame = 0;
                    } else if (direction[0] % 2 == 0) {
                        // The pointer row follows the column parity. On an item column, index 3 is
                        // the cancel label; on an operator column, index 4 is.
                        if (direction[1] == 3) {
                            graphics.drawImage(this.images.pointerImage, this.centerX - 32, this.centerY + 18, 20);
                        } else {
                            graphics.drawImage(this.images.pointerImage, this.centerX - 40 + 30 * direction[1] - 12, this.centerY - 7 - 5, 20);
                        }
                    } else if (direction[1] == 4) {
                        graphics.drawImage(this.images.pointerImage, this.centerX - 32, this.centerY + 18, 20);
                    } else {
                        graphics.drawImage(this.images.pointerImage, this.centerX - 40 + 20 * direction[1] - 12, this.centerY + 8 - 5, 20);
                    }
                } else if (eventState[0] == 1) {
                    drawBackground();
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("公式有错。", this.centerX, this.centerY - 20, 17);
                    graphics.drawString("1.重试 2.退出", this.centerX, this.centerY + 5, 17);
                } else if (eventState[0] == 2) {
                    showItemGet(53);
                    if (frame == 0) {
                        ammo[findSlot(99)] = 53;
                        // Bit 3 (8) of coins2, the same bit pickup 99 sets for item 53. Event 14
                        // tests it.
                        coins2 += 8;
                        frame++;
                    }
                } else {
                    // Progress moves on only when leaving from step 3 while at stage 5, sub-step
                    // 1.
                    if (eventState[0] == 3 && coins3 == 5 && keys == 1) {
                        keys = 2;
                        state = 14;
                    }
                    fromState = 21;
                    // Drops the references to the three item images this puzzle drew.
                    images.itemImages[0] = null;
                    images.itemImages[1] = null;
                    images.itemImages[2] = null;
                }
                break;

            case 14:
                if (coins3 == 6 && keys == 0) {
                    if (eventState[0] == 0) {
                        drawTalkBox(200);
                        graphics.drawString("要找到勇士的装备。", 5, this.screenHeight - 35, 20);
                    } else {
                        fromState = 21;
                    }
                } else if ((coins2 & 8) != 0) {
                    if (eventState[0] == 0) {
                        if (frame == 0) {
                            // Guarded by frame 0 and by findSlot, so item 53 is taken once even
                            // though this step draws for six frames.
                            if (findSlot(53) < 5) {
                                ammo[findSlot(53)] = 99;
                            }
                        }
                        drawBackground();
                        drawWindow();
                        drawItemIcon(53, this.centerX - 10, this.centerY - 18);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("准备时间移动中", this.centerX, this.centerY + 12, 17);
                        if (frame < 5) {
                            frame++;
                        } else {
                            eventState[0]++;
                        }
                    } else if (eventState[0] < 5) {
                        if (blink % 2 == 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        }
                        eventState[0]++;
                    } else if (difficulty == 0) {
                        difficulty = 1;
                        fromState = 20;
                    } else if (difficulty == 1) {
                        difficulty = 0;
                        fromState = 20;
                    }
                } else if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("需要定时器", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 15:
            case 16:
            case 17:
                if (eventState[0] == 0) {
                    showMessage(12 + (cellType - 15));
                } else {
                    fromState = 21;
                }
                break;

            case 18:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("回归找灵魂的的剑吧。", 5, this.screenHeight - 35, 20);
                } else {
                    ammo[findSlot(54)] = 99;
                    ammo[findSlot(55)] = 99;
                    keys = 1;
                    state = 14;
                    fromState = 21;
                }
                break;

            case 19:
                if (eventState[0] == 0) {
                    showMessage(15);
                } else if (eventState[0] == 1) {
                    showMessage(16);
                } else {
                    fromState = 21;
                }
                break;

            case 20:
                if (eventState[0] < 2) {
                    showMessage(17 + eventState[0]);
                } else {
                    if (coins3 == 6 && keys == 1) {
                        keys = 2;
                        state = 14;
                    }
                    fromState = 21;
                }
                break;

            case 21:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("终于找到了。这是勇士的提示。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 1) {
                    showMessage(19);
                } else {
                    coins3 = 7;
                    keys = 0;
                    state = 14;
                    closeMenu();
                }
                break;

            case 22:
                if (eventState[0] == 1 || eventState[0] == 2 || eventState[0] == 3) {
                    drawTalkBox(201);
                } else {
                    drawTalkBox(200);
                }
                if (eventState[0] < 5) {
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else if (eventState[0] == 5) {
                    if (frame == 0) {
                        this.images.loadLightFrames();

                        // Timeline of this step. Frame 0 spawns a type 109 entity at entity 9's
                        // tile, frames 1 to 14 animate, 15 to 17 black out, 18 and 19 flash once,
                        // and frame 20 advances.
                        spawnEntity(this.entities[9][3], this.entities[9][4], 109, 0);
                        frame++;
                    } else if (frame < 15) {
                        this.entities[9][2] = 2;
                        updateEntityPosition(9);

                        graphics.drawString(GameText.dialogues[13][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[13][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                        frame++;
                    } else if (frame < 18) {

                        if (frame == 15) {
                            this.images.unloadLightFrames();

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
                            updateEntityPosition(9);
                        }

                        graphics.setColor(0);
                        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        frame++;
                    } else if (frame < 20) {
                        if (frame % 2 == 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        }
                        frame++;
                    } else {
                        eventState[0]++;
                    }
                } else if (eventState[0] < 8) {
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[13][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    // Resets frame so that frame counting starts over from 0 after these text
                    // steps.
                    frame = 0;
                } else {
                    entries[cameraX][5] = 0;
                    fromState = 21;
                }
                break;

            case 23:
                if (eventState[0] == 0) {
                    this.images.loadScrollImages();
                    drawTalkBox(200);
                    graphics.drawString("现在解除封锁吧。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 1) {
                    // runBattleStep returns 1 to move on. In the final step, 2 means failure,
                    // which step 4 reports.
                    if (runBattleStep(6, 0) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 2) {
                    if (runBattleStep(0, 1) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 3) {
                    this.result = runBattleStep(0, 2);
                    if (this.result == 1) {

                        eventState[0] = 5;
                        frame = 0;
                    } else if (this.result == 2) {
                        eventState[0] = 4;
                    }
                } else if (eventState[0] == 4) {
                    drawTalkBox(200);
                    graphics.drawString("失败了。重新来一遍。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 5) {
                    this.images.loadMagicImage();

                    graphics.drawImage(this.images.magicImage, this.entities[9][10] - 14, this.entities[9][11] + this.frame * 3 - 32, 20);

                    if (frame < 5) {
                        frame++;
                    } else {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 6) {
                    this.images.unloadMagicImage();
                    drawTalkBox(200);
                    graphics.drawString("成功了！去地下的神殿吧。", 5, this.screenHeight - 35, 20);
                } else {
                    ammo[findSlot(57)] = 99;
                    coins3 = 8;
                    keys = 0;
                    state = 14;
                    closeMenu();
                    this.images.unloadScrollImages();
                }
                break;

            case 24:
            case 25:
                if (eventState[0] == 0) {
                    // The step of 4 makes event 24 show message 21 and event 25 show message 25.
                    showMessage(21 + (cellType - 24) * 4);
                } else {
                    fromState = 21;
                }
                break;

            case 26:
                if (eventState[0] == 0) {
                    showMessage(23);
                } else if (eventState[0] == 1) {
                    showMessage(24);
                } else {
                    if (coins3 == 8 && keys == 0) {
                        keys = 1;
                        state = 14;
                    }
                    fromState = 21;
                }
                break;

            case 27:
            case 28:
                if (eventState[0] == 0) {
                    showMessage(25 + (cellType - 27));
                } else {
                    fromState = 21;
                }
                break;

            case 29:
                if (coins3 == 8 && keys == 1) {
                    col = 0;
                    // Counts carried stones 58, 59 and 60 in order and stops at the first missing
                    // one, so col below 3 means at least one is missing.
                    while (col < 3 && findSlot(58 + col) <= 4) {
                        col++;
                    }
                    if (col < 3) {
                        if (eventState[0] == 0) {
                            drawTalkBox(200);
                            graphics.drawString("先找到结界石。", 5, this.screenHeight - 35, 20);
                        } else {
                            fromState = 21;
                        }
                    } else if (eventState[0] == 0) {
                        drawTalkBox(200);
                        graphics.drawString("这就是黑暗的镜子是吗？进去看", 5, this.screenHeight - 35, 20);
                        graphics.drawString("一下。", 5, this.screenHeight - 35 + 14, 20);
                        menu.storeGame();
                    } else {
                        phase = 9;
                        images.loadEquipImages(phase, difficulty);
                        fromState = 20;
                    }
                } else if (coins3 == 8 && keys < 1) {
                    if (eventState[0] == 0) {
                        drawTalkBox(200);
                        graphics.drawString("这是什么？", 5, this.screenHeight - 35, 20);
                    } else {
                        fromState = 21;
                    }
                } else {
                    fromState = 21;
                    images.releaseEventImages();
                }
                break;

            case 30:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("不能就这么走！", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 31:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("现在回去制作蛇宝石…", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 1) {
                    if (frame == 0) {
                        if (coins3 == 8 && keys == 1) {
                            keys = 2;

                            frame++;
                        }
                    }
                    drawClueMenu(coins3);
                } else {
                    phase = 0;
                    mode = 10;
                    entities[9][3] = 49;
                    entities[9][4] = 11;
                    fromState = 20;
                }
                break;

            case 32:
            case 39:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("啊…啊~", 5, this.screenHeight - 35, 20);

                    if (cellType == 39) {
                        // Event 39 holds pose 2 for two frames, then loads and holds pose 3 until
                        // frame 7 ends the step.
                        if (frame < 2) {
                            this.entities[9][2] = 2;

                            this.entities[9][12] = 0;
                        } else {
                            this.images.loadDeadImages();

                            this.entities[9][2] = 3;

                            if (frame == 7) {
                                eventState[0]++;
                            }
                        }
                    } else if (frame == 0) {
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
                    } else if (frame < 5) {
                        updateEntityPosition(9);
                        // The offset grows by frame * 3. Frames 1 to 4 add 3, 6, 9 and 12, 30
                        // pixels in all.
                        this.entities[9][11] += this.frame * 3;
                    } else {
                        eventState[0]++;
                    }
                    frame++;
                } else if (frame == 6) {
                    frame = 0;
                } else {
                    state = 16;
                }
                break;

            case 33:
                result = 1;

                // A findSlot result of 99 is read as not carried, so stones 58, 59, 60 and 62 are
                // all required.
                if (findSlot(58) == 99) {
                    result = 0;
                }

                if (findSlot(59) == 99) {
                    result = 0;
                }

                if (findSlot(60) == 99) {
                    result = 0;
                }

                if (findSlot(62) == 99) {
                    result = 0;
                }

                if (this.result == 0) {
                    if (eventState[0] == 0) {
                        drawTalkBox(200);
                        graphics.drawString("先找到结果石。", 5, this.screenHeight - 35, 20);
                    } else {
                        entries[cameraX][5] = 0;

                        fromState = 21;
                    }
                } else {

                    // The entry is cleared while cameraX still names the slot; the move to event
                    // 34 takes effect on the next call.
                    entries[cameraX][5] = 0;

                    cameraX = 34;
                    frame = 0;
                    eventState[0] = 0;
                }
                break;

            case 34:
                if (eventState[0] == 0) {
                    this.images.loadScrollImages();
                    drawTalkBox(200);
                    graphics.drawString(GameText.dialogues[3][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[3][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else if (eventState[0] == 1) {
                    if (runBattleStep(7, 0) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 2) {
                    if (runBattleStep(0, 1) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 3) {
                    this.result = runBattleStep(0, 2);
                    if (this.result == 1) {
                        // On success the four stones are taken by marking their slots 99, before
                        // item 61 is handed out in step 6.
                        ammo[findSlot(58)] = 99;
                        ammo[findSlot(59)] = 99;
                        ammo[findSlot(60)] = 99;
                        ammo[findSlot(62)] = 99;

                        frame = 0;
                        eventState[0] = 5;
                        break;
                    }
                    if (this.result == 2) {
                        eventState[0] = 4;
                    }
                } else if (eventState[0] == 4) {
                    drawTalkBox(200);
                    graphics.drawString("失败了。重新来一遍。", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 5) {
                    this.images.loadMagicImage();
                    graphics.drawImage(this.images.magicImage, this.entities[9][10] - 14, this.entities[9][11] + this.frame * 3 - 32, 20);
                    if (frame < 5) {
                        frame++;
                    } else {
                        eventState[0]++;
                        frame = 0;
                    }
                } else if (eventState[0] == 6) {

                    this.images.unloadMagicImage();
                    showItemGet(61);
                    if (frame == 0) {
                        ammo[findSlot(99)] = 61;
                        frame++;
                    }
                } else if (eventState[0] <= 8) {
                    drawTalkBox(200);
                    graphics.drawString(GameText.dialogues[3][(eventState[0] - 6) * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[3][(eventState[0] - 6) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    fromState = 21;
                    this.images.unloadScrollImages();
                }
                break;

            case 35:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("在去往黑暗神殿的路上。", 5, this.screenHeight - 35, 20);
                } else {
                    entries[cameraX][5] = 0;
                    active = 1;
                    state = 14;
                    closeMenu();
                }
                break;

            case 36:
                this.images.loadAttackFrames();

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
                    updatePlayer();
                    updateCamera();

                    // With flagE above 1 nothing is drawn, and the method returns before the sound
                    // check at the end.
                    if (this.flagE <= 1) {
                        drawMap();
                        drawEntities();
                        drawStatus();
                    } else {
                        return;
                    }
                } else if (eventState[0] < 4) {

                    if (eventState[0] == 3) {
                        drawTalkBox(200);
                    } else {
                        drawTalkBox(201);
                    }
                    graphics.drawString(GameText.dialogues[4][(eventState[0] - 1) * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[4][(eventState[0] - 1) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else if (eventState[0] == 4) {
                    drawClueMenu(9);
                } else {
                    // The entry is cleared before cameraX is replaced, because afterwards cameraX
                    // is 37 and no longer an entry slot.
                    entries[cameraX][5] = 0;

                    coins3 = 9;
                    keys = 0;
                    cameraX = 37;
                    eventState[0] = 0;
                    frame = 0;
                    depth = 0;
                }
                break;

            case 37:
                if (eventState[0] == 0) {
                    if (frame == 0) {
                        this.images.loadScrollImages();
                        frame++;
                    }

                    // Entity 9 is checked first, so when both column-12 values reach zero in the
                    // same frame, event 39 runs rather than 38.
                    if (this.entities[9][12] <= 0) {

                        cameraX = 39;

                        eventState[0] = 0;
                        frame = 0;
                        return;
                    }

                    if (this.entities[0][12] <= 0) {

                        cameraX = 38;

                        eventState[0] = 0;
                        frame = 0;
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
                    if (runBattleStep(depth / 2 + 1, 0) == 1) {
                        eventState[0]++;
                    } else if (runBattleStep(9, 0) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 2) {
                    if (runBattleStep(0, 1) == 1) {
                        eventState[0]++;
                    }
                } else if (eventState[0] == 3) {
                    this.result = runBattleStep(0, 2);
                    if (this.result == 1) {
                        frame = 0;
                        if (depth % 2 == 0) {
                            eventState[0] = 6;
                        } else {
                            eventState[0] = 5;
                        }
                    } else if (this.result == 2) {
                        frame = 0;
                        if (depth % 2 == 0) {
                            eventState[0] = 4;
                        } else {
                            eventState[0] = 7;
                        }
                    }
                } else if (eventState[0] == 4) {
                    if (frame == 0) {

                        this.entities[0][2] = 5;

                        this.images.loadLightFrames();

                        spawnEntity(this.entities[9][3], this.entities[9][4], 109, 0);

                        frame++;
                    } else if (frame < 15) {
                        this.entities[9][2] = 2;

                        updateEntityPosition(9);

                        drawTalkBox(200);
                        graphics.drawString("啊…啊~", 5, this.screenHeight - 35, 20);

                        frame++;
                    } else {
                        this.images.unloadLightFrames();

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

                        updateEntityPosition(9);

                        // After this hit depth climbs, but turns back down once it is above 7.
                        if (depth > 7) {
                            depth--;
                        } else {
                            depth++;
                        }
                        eventState[0] = 0;
                    }
                } else if (eventState[0] == 5) {
                    if (frame == 0) {
                        this.entities[9][2] = 5;

                        this.entities[9][14] = 0;

                        // Entity 9 moves back 2, then 1, and later forward 3, so its x is
                        // unchanged when the step ends.
                        this.entities[9][3] -= 2;

                        frame++;
                    } else if (frame == 1) {
                        this.entities[9][14] = 1;

                        this.entities[9][3]--;

                        frame++;
                    } else if (frame <= 3) {
                        this.entities[0][2] = 2;
                        drawTalkBox(201);
                        graphics.drawString("可恶…", 5, this.screenHeight - 35, 20);

                        frame++;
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

                    updateEntityPosition(9);
                } else if (eventState[0] == 6) {
                    drawTalkBox(201);
                    graphics.drawString("啊！抵挡我的攻击…", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 7) {
                    drawTalkBox(201);
                    graphics.drawString("哈哈！那样能赢我吗？", 5, this.screenHeight - 35, 20);
                }
                break;

            case 38:
                if (eventState[0] < 2) {
                    drawTalkBox(201);
                    graphics.drawString(GameText.dialogues[5][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[5][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    state = 18;
                    this.images.unloadScrollImages();
                    this.images.unloadAttackFrames();
                    frame = 0;
                }
                break;

            case 48:
                if (eventState[0] == 0) {
                    if (coins3 == 1) {
                        drawTalkBox(200);
                        graphics.drawString("居室在1层。", 5, this.screenHeight - 35, 20);
                    } else {
                        drawTalkBox(200);
                        graphics.drawString("要到走廊正门。", 5, this.screenHeight - 35, 20);
                    }
                } else {
                    fromState = 21;
                }
                break;

            case 49:
                if (eventState[0] < 3) {
                    drawTalkBox(200);
                    graphics.drawString(GameText.dialogues[6][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[6][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 50:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("书房在2层！", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 51:
                if (eventState[0] == 0) {
                    showMessage(27);
                } else {
                    fromState = 21;
                }
                break;

            case 52:
                if (eventState[0] < 2) {
                    showMessage(28 + eventState[0]);
                } else {
                    fromState = 21;
                }
                break;

            case 53:
            case 54:
                if (eventState[0] == 0) {
                    drawTalkBox(200);

                    if (cellType == 53) {
                        graphics.drawString("用数字键7，使用恢复剂。", 5, this.screenHeight - 35, 20);
                    } else if (cellType == 54) {
                        graphics.drawString("用数字键9，使用解毒剂。", 5, this.screenHeight - 35, 20);
                    }
                } else {
                    fromState = 21;
                }
                break;

            case 55:
                if (eventState[0] == 0) {
                    showMessage(20);
                } else {
                    fromState = 21;
                }
                break;

            case 56:
                String[] articles = {"什么都没有。", "我的确长得帅。", "图片很美。", "没有可看的书。", "空桌子。", "是什么？", "仔细看一下。", "再看一下。",
                        "查看一下抽屉。"};

                if (cursor2 > 0 && eventState[0] == 0) {
                    drawTalkBox(200);
                    // cursor2 is expected in 193 to 201, which maps onto the nine strings.
                    graphics.drawString(articles[cursor2 - 193], 5, this.screenHeight - 35, 20);
                    // Moves on by itself after ten frames.
                    if (frame < 10) {
                        frame++;
                    } else {
                        eventState[0]++;
                    }
                } else {
                    fromState = 21;
                }
                break;

            case 57:
                int keyDx = 0;
                int keyDy = 0;

                drawWindow();
                graphics.drawImage(this.images.mlFrames[0], this.centerX - 9, this.centerY - 19, 20);

                graphics.setColor(0);
                graphics.fillRect(this.centerX - 6, this.centerY + 10, 12, 12);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(this.centerX - 6, this.centerY + 10, 12, 12);

                if (eventState[0] == 0) {
                    direction[0] = 1;
                    direction[1] = 0;
                    direction[2] = 0;

                    index = 0;
                    while (index < 10) {
                        answers[index] = 0;
                        index++;
                    }

                    // Number of turns by phase: phases 0 and 1 give 5, phases 2 and 3 give 3,
                    // later phases give 4. answers[8] holds the count and answers[9] the progress
                    // within the current turn. direction[0] is the dial position from 1 to 8, and
                    // direction[2] is the turn index.
                    if (phase < 2) {
                        answers[8] = 5;
                    } else if (phase < 4) {
                        answers[8] = 3;
                    } else {
                        answers[8] = 4;
                    }

                    // Turn amounts alternate direction: even steps negative, odd steps positive.
                    index = 0;
                    while (index < answers[8]) {
                        cellType = randomInRange(1, 6);
                        if (index % 2 == 0) {
                            answers[index] = -cellType;
                        } else {
                            answers[index] = cellType;
                        }
                        index++;
                    }
                    answers[9] = 0;
                    frame = 0;
                    eventState[0]++;
                } else if (eventState[0] == 1) {
                    if (frame < 2) {
                        frame++;
                    } else {
                        // The dial moves one step every third frame. A positive turn steps upward
                        // until answers[9] reaches it, a negative one steps downward. For example,
                        // turns -3 then 2 starting from position 1 visit 8, 7, 6, then 7, 8.
                        if (answers[direction[2]] > 0 && answers[9] < answers[direction[2]]) {

                            direction[0]++;

                            answers[9]++;
                        } else if (answers[direction[2]] < 0 && answers[9] > answers[direction[2]]) {

                            direction[0]--;

                            answers[9]--;
                        } else {

                            answers[9] = 0;

                            // Slots past the last turn hold zero, so the index after the last turn
                            // lands in this branch and ends the sequence.
                            if (direction[2] < answers[8]) {

                                direction[2]++;

                                graphics.setClip(this.centerX - 2, this.centerY + 12, 5, 8);

                                graphics.drawImage(this.images.num0Image, this.centerX - 2 - 6 * direction[0], this.centerY + 12, 20);
                            } else {

                                eventState[0]++;
                                direction[0] = 1;
                                direction[1] = 0;
                                direction[2] = 0;
                            }
                            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        }

                        // Keeps the dial in 1 to 8, wrapping both ways.
                        if (direction[0] < 1) {
                            direction[0] = 8;
                        } else if (direction[0] > 8) {
                            direction[0] = 1;
                        }

                        frame = 0;
                    }

                    // Shows which way the current turn goes.
                    if (answers[direction[2]] > 0) {
                        graphics.drawImage(this.images.option0Image, this.centerX + 15, this.centerY + 12, 20);
                    } else {

                        graphics.drawImage(this.images.option1Image, this.centerX - 21, this.centerY + 12, 20);
                    }
                } else if (eventState[0] == 2) {
                    if (blink % 2 == 0) {
                        graphics.drawImage(this.images.option0Image, this.centerX + 15, this.centerY + 12, 20);

                        graphics.drawImage(this.images.option1Image, this.centerX - 21, this.centerY + 12, 20);
                    }

                    graphics.setClip(this.centerX - 2, this.centerY + 12, 5, 8);

                    graphics.drawImage(this.images.num0Image, this.centerX - 2 - 6 * direction[0], this.centerY + 12, 20);
                } else if (eventState[0] == 3) {
                    // Step 3 hands over to the event held in cursor2, starting it from step 0.
                    cameraX = this.cursor2;
                    eventState[0] = 0;
                    frame = 0;
                } else if (eventState[0] == 4) {

                    graphics.setColor(0);
                    graphics.fillRect(this.centerX - 50, this.centerY + 10, 100, 30);

                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(this.centerX - 50, this.centerY + 10, 100, 30);

                    graphics.drawString("[失败]", this.centerX + 1, this.centerY + 12, 17);

                    graphics.drawString("1.重试 2.暂停", this.centerX + 1, this.centerY + 26, 17);
                }

                // Dial marker offset for each of the eight positions, clockwise from the top.
                if (direction[0] == 1) {

                    keyDx = 0;
                    keyDy = -11;
                } else if (direction[0] == 2) {

                    keyDx = 7;
                    keyDy = -8;
                } else if (direction[0] == 3) {

                    keyDx = 10;
                    keyDy = 0;
                } else if (direction[0] == 4) {

                    keyDx = 7;
                    keyDy = 7;
                } else if (direction[0] == 5) {

                    keyDx = 0;
                    keyDy = 10;
                } else if (direction[0] == 6) {

                    keyDx = -8;
                    keyDy = 7;
                } else if (direction[0] == 7) {

                    keyDx = -11;
                    keyDy = 0;
                } else if (direction[0] == 8) {

                    keyDx = -8;
                    keyDy = -8;
                }

                graphics.setClip(this.centerX + keyDx, this.centerY + keyDy - 10, 3, 3);

                graphics.drawImage(this.images.mlFrames[direction[0]], this.centerX + keyDx, this.centerY + keyDy - 10, 20);

                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                break;

            case 64:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("这表很奇怪！难道坏了吗？", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 65:
            case 66:
                if (eventState[0] == 0) {
                    showMessage(30 + (cellType - 65));
                } else {
                    fromState = 21;
                }
                break;

            case 67:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("应该见勇士。", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 68:
            case 69:
            case 70:
                if (eventState[0] == 0) {
                    showMessage(32 + (cellType - 68));
                } else {
                    // Sets buffStates[4] once, and event 71 reads it to choose between its two
                    // texts.
                    if (this.buffStates[4] == 0) {
                        this.buffStates[4] = 1;
                    }

                    fromState = 21;
                }
                break;

            case 71:
                if ((coins2 & 32768) == 0) {
                    if (this.buffStates[4] == 0) {
                        if (eventState[0] == 0) {
                            drawTalkBox(200);
                            graphics.drawString(GameText.dialogues[7][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                        } else {
                            fromState = 21;
                        }
                    } else if (eventState[0] == 0) {
                        drawTalkBox(200);
                        graphics.drawString(GameText.dialogues[7][(eventState[0] + 1) * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[7][eventState[0] + 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else if (eventState[0] == 1) {
                        drawTalkBox(200);
                        graphics.drawString(GameText.dialogues[7][(eventState[0] + 1) * 2], 5, this.screenHeight - 35, 20);

                        this.menu.storeGame();
                    } else {
                        phase = 6;
                        images.loadEquipImages(phase, difficulty);
                        fromState = 20;
                    }
                } else if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("地图已经找到。", 5, this.screenHeight - 35, 20);
                } else {
                    fromState = 21;
                }
                break;

            case 72:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("回去吧。", 5, this.screenHeight - 35, 20);
                } else {

                    phase = 2;
                    mode = 35;
                    entities[9][3] = 25;
                    entities[9][4] = 1;
                    fromState = 20;
                }
                break;

            case 73:
                if (eventState[0] < 2) {
                    drawTalkBox(200);
                    graphics.drawString(GameText.dialogues[8][eventState[0] * 2], 5, this.screenHeight - 35, 20);
                    graphics.drawString(GameText.dialogues[8][eventState[0] * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                } else {
                    // Sets bit 15 of coins2, which event 71 tests to pick its second branch.
                    coins2 += 32768;

                    entries[cameraX][5] = 0;

                    col = 0;
                    while (col < 9) {
                        // Removes the first of entities 0 to 8 whose columns 3 and 4 match this
                        // entry's columns 0 and 1.
                        if (this.entities[col][3] == entries[cameraX][0] && this.entities[col][4] == entries[cameraX][1]) {
                            this.entities[col][0] = 0;
                            break;
                        }
                        col++;
                    }
                    phase = 2;
                    mode = 35;
                    entities[9][3] = 25;
                    entities[9][4] = 1;
                    fromState = 20;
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
                    // kept in cursor2 as well.
                    cursor2 = (35 + (cellType - 74));

                    showMessage(cursor2);
                } else {
                    if (cellType == 78 && eventState[0] == 1) {
                        drawTalkBox(200);
                        graphics.drawString("你怎么知道我？？", 5, this.screenHeight - 35, 20);
                    } else {

                        fromState = 21;
                    }
                }
                break;

            case 83:
                if (eventState[0] == 0) {
                    drawTalkBox(200);
                    graphics.drawString("路被堵了。", 5, this.screenHeight - 35, 20);
                } else {

                    fromState = 21;
                }
                break;

            case 94:
            case 95:
                if (eventState[0] == 0) {
                    showMessage(44 + (cellType - 94));
                } else {

                    fromState = 21;
                }
                break;

            case 176:
                if (eventState[0] == 0) {
                    drawBackground();
                    drawLockFrame(0);
                    graphics.drawImage(this.images.lockItemImage, this.centerX - 7, this.centerY - 5, 20);

                    // Only values below 32 get a number drawn on the lock.
                    if (actors[this.currentSlot][2] < 32) {

                        graphics.drawImage(this.images.lockBackImage, this.centerX - 3, this.centerY + 1, 20);

                        cellType = actors[this.currentSlot][2];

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
                            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        }
                    }
                } else if (eventState[0] == 1) {
                    drawTalkBox(200);
                    graphics.drawString("门被锁了。", 5, this.screenHeight - 35, 20);
                } else {

                    fromState = 21;
                }
                break;

            case 177:
            case 178:
                this.images.loadNumImages();

                if (eventState[0] == 0) {
                    this.direction[0] = 0;
                    this.direction[2] = 0;
                    this.direction[1] = 0;

                    Object none = null;
                    byte[] tmp = this.code.getBytes();
                    if (cellType != 177) {
                        index = 0;
                        while (index < 4) {
                            // Reads characters 6 to 9 of code. Subtracting 48, the character '0',
                            // turns each into 0 to 9, so code needs at least ten characters.
                            answers[index] = tmp[index + 6] - 48;
                            index++;
                        }
                    } else {
                        // Forces a clock-style value: the first digit is 1, the second 0 or 1, the
                        // third 0 to 5 and the fourth 0 to 9. That gives hours 10 or 11 and
                        // minutes 00 to 59. answers[1] to [3] are reduced from whatever they
                        // already hold.
                        answers[0] = 1;
                        answers[1] = answers[1] % 2;
                        answers[2] = answers[2] % 6;
                        answers[3] = answers[3] % 10;
                    }

                    eventState[0]++;
                } else if (eventState[0] == 1) {
                    drawKeypad();
                    index = 0;
                    while (index < this.direction[2]) {
                        if (answers[index + 4] >= 0) {

                            graphics.setClip(this.centerX - 10 + 6 * index, this.centerY - 30, 5, 8);

                            // num0Image holds digit cells 6 pixels apart, and the 5-pixel clip
                            // shows cell answers[index + 4]. For example, 7 shifts the strip 42
                            // pixels left. Values below 0 are digits not yet entered and are
                            // skipped.
                            graphics.drawImage(this.images.num0Image, this.centerX - 10 + 6 * index - answers[index + 4] * 6, this.centerY - 30, 20);

                            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        }
                        index++;
                    }
                    // Pointer on a grid three keys wide with 13-pixel cells. Key 5 sits in column
                    // 2, row 1.
                    graphics.drawImage(this.images.pointerImage, this.centerX - 15 + this.direction[0] % 3 * 13 - 12, this.centerY - 11 + this.direction[0] / 3 * 13 - 5, 20);
                } else if (eventState[0] == 2) {
                    drawKeypad();
                    graphics.setColor(0);
                    graphics.fillRect(this.centerX - 50, this.centerY - 10, 100, 40);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(this.centerX - 50, this.centerY - 10, 100, 40);
                    graphics.drawString("错误", this.centerX + 1, this.centerY - 5, 17);
                    graphics.drawString("1.再输入 2.暂停", this.centerX + 1, this.centerY + 10, 17);
                } else if (eventState[0] == 3) {
                    drawTalkBox(200);
                    graphics.drawString("线索应该在某个地方！", 5, this.screenHeight - 35, 20);
                } else if (eventState[0] == 4) {
                    fromState = 21;
                    this.images.unloadClrImage();
                } else if (eventState[0] == 5) {

                    drawKeypad();
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("通过", this.centerX, this.centerY - 32, 17);
                    if (frame < 5) {
                        frame++;
                    } else {
                        eventState[0]++;
                    }
                } else {
                    // Shift binds looser than addition, so this sets bit cellType - 169. Event 177
                    // sets bit 8 (256) and 178 sets bit 9 (512), clear of the socket bits 0 to 7
                    // used by events 224 to 227.
                    this.expAmount += 1 << cellType - 177 + 8;

                    fromState = 24;
                    this.images.unloadClrImage();
                    frame = 0;
                }
                break;

            case 228:
                if (coins3 < 6) {
                    if (eventState[0] < 6) {
                        if (eventState[0] % 2 == 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        }
                        eventState[0]++;
                    } else if (eventState[0] < 16) {
                        drawTalkBox(203);
                        graphics.drawString(GameText.dialogues[12][(eventState[0] - 6) * 2], 5, this.screenHeight - 35, 20);
                        graphics.drawString(GameText.dialogues[12][(eventState[0] - 6) * 2 + 1], 5, this.screenHeight - 35 + 14, 20);
                    } else if (eventState[0] == 16) {
                        coins3 = 6;
                        keys = 0;
                        state = 14;
                        closeMenu();
                    }
                } else if (eventState[0] == 0) {
                    drawTalkBox(203);
                    graphics.drawString("一定要把黑暗的意识抵挡住。", 5, this.screenHeight - 35, 20);
                } else {

                    fromState = 21;
                }
                break;

            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
                if (frame == 0) {
                    this.images.loadGearFrames();
                    frame++;
                }
                drawBackground();
                drawWindow();
                graphics.drawImage(this.images.gearFrames[2], this.centerX - 6, this.centerY - 10 - 9, 20);
                // Shift binds looser than subtraction, so switch 229 tests bit 0 and 233 tests bit
                // 4 (16). The value is re-read on every call, so once frame 1 toggles the bit the
                // remaining frames draw the new position.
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
                    if (frame < 5) {
                        if (frame == 1) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 14, 20);
                            if ((this.switchBits & 1 << cellType - 229) == 0) {
                                // The bit is tested before adding or subtracting it, so switchBits
                                // keeps exactly one bit per switch.
                                this.switchBits += 1 << cellType - 229;
                            } else {

                                this.switchBits -= 1 << cellType - 229;
                            }
                            frame++;
                        } else if (this.result == 0) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 27, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 20, 20);
                            frame++;
                        } else {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 1, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 6, 20);
                            frame++;
                        }
                    } else {
                        applySwitch(cellType);
                        fromState = 21;
                        this.images.unloadGearFrames();
                    }
                }
                break;

            default:
                if (cellType >= 179 && cellType <= 186) {
                    if (eventState[0] == 0) {
                        // frame stops at 2, so the open-door picture stays until eventState[0] is
                        // moved on.
                        if (frame == 0) {
                            this.images.loadGearFrames();
                        }
                        drawBackground();

                        drawWindow();

                        graphics.drawImage(this.images.gearFrames[2], this.centerX - 6, this.centerY - 10 - 9, 20);

                        if (frame == 0) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 27, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 20, 20);
                            frame++;
                        } else if (frame == 1) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 14, 20);
                            frame++;
                        } else if (frame == 2) {

                            graphics.drawImage(this.images.gearFrames[0], this.centerX - 4, this.centerY - 1, 20);

                            graphics.drawImage(this.images.gearFrames[1], this.centerX - 3, this.centerY - 6, 20);

                            graphics.setColor(255, 255, 255);
                            graphics.drawString("门已打开。", this.centerX + 1, this.centerY + 12, 17);
                            graphics.drawImage(this.images.easyImage, this.centerX, this.centerY + 25, 17);
                        }

                    } else {

                        // Same bit rule as the keypad doors, 1 << (cellType - 169). Doors 179 to
                        // 186 set bits 10 to 17, so 179 adds 1024.
                        this.expAmount += 1 << cellType - 177 + 8;

                        fromState = 24;
                        this.images.unloadGearFrames();
                        frame = 0;
                    }
                } else if (cellType >= 96 && cellType < 112) {
                    if (eventState[0] == 0) {
                        showItemGet(50 + cellType - 96);
                        if (frame == 0) {
                            ammo[findSlot(99)] = 50 + cellType - 96;
                            // Records the pickup as bit cellType - 96 of coins2. Id 99 sets 8,
                            // which event 14 tests, and ids 100 and 101 set 16 and 32, tested
                            // below.
                            coins2 += 1 << cellType - 96;
                        }
                        frame++;

                    } else {

                        entries[cameraX][5] = 0;

                        col = 0;
                        while (col < 9) {
                            if (this.entities[col][3] == entries[cameraX][0] && this.entities[col][4] == entries[cameraX][1]) {
                                this.entities[col][0] = 0;
                                break;
                            }
                            col++;
                        }
                        if (cellType != 100 && cellType != 101) {
                            if (cellType == 102) {
                                cameraX = 21;
                                frame = 0;
                                eventState[0] = 0;
                            } else if (cellType == 103) {
                                cameraX = 23;
                                frame = 0;
                                eventState[0] = 0;
                            } else {
                                fromState = 21;
                            }

                        } else if ((coins2 & 16) != 0 && (coins2 & 32) != 0) {
                            cameraX = 18;

                            frame = 0;
                            eventState[0] = 0;
                        } else {
                            fromState = 21;
                        }
                    }
                } else if (cellType >= 112 && cellType < 160) {
                    if (eventState[0] == 0) {
                        if (cellType < 144) {
                            showItemGet(63);
                        } else {

                            showItemGet(64);
                        }
                        if (frame == 0) {
                            frame++;
                        }
                    } else {

                        if (cellType < 144) {
                            this.counters[0]++;
                        } else {
                            this.counters[1]++;
                        }

                        entries[cameraX][5] = 0;

                        col = 0;
                        while (col < 9) {
                            if (this.entities[col][3] == entries[cameraX][0] && this.entities[col][4] == entries[cameraX][1]) {
                                this.entities[col][0] = 0;
                                break;
                            }
                            col++;
                        }
                        // Both words are zero only before any id from 112 to 143 was recorded. So
                        // event 53 plays on the first pickup in that range, and event 54 on the
                        // first pickup from 144 up.
                        if (cellType < 144 && this.bitsets[0] == 0 && this.bitsets[1] == 0) {

                            cameraX = 53;
                            eventState[0] = 0;
                            frame = 0;

                        } else if (cellType >= 144 && this.bitsets[2] == 0) {

                            cameraX = 54;
                            eventState[0] = 0;
                            frame = 0;
                        } else {
                            fromState = 21;
                        }

                        // Remainder binds tighter than the shift. For example, cellType 130 adds 1
                        // << 2 = 4 to bitsets[1]. Ids 112 to 127 use bitsets[0], 128 to 143 use
                        // bitsets[1] and 144 to 159 use bitsets[2]. This runs after the checks
                        // above, so those checks see the state from before this pickup.
                        this.bitsets[(cellType - 112) / 16] += 1 << cellType % 16;
                    }
                } else if (cellType >= 160 && cellType < 176) {
                    if (eventState[0] == 0) {
                        showItemGet(0 + cellType - 160);
                        if (frame == 0) {
                            frame++;
                        }
                    } else {

                        col = 0;
                        while (col < 9) {
                            if (this.entities[col][3] == entries[cameraX][0] && this.entities[col][4] == entries[cameraX][1]) {
                                this.entities[col][0] = 0;
                                break;
                            }
                            col++;
                        }
                        if (cellType == 161) {
                            keys = 1;
                            state = 14;
                        } else if (cellType == 162) {
                            keys = 2;
                            state = 14;
                        }

                        ammo[findSlot(99)] = 0 + cellType - 160;
                        // Sets bit cellType - 160 of coins. Events 4 and 12 set bits 1 and 16
                        // directly when they hand out items 0 and 4, matching pickups 160 and 164.
                        coins += 1 << cellType - 160;
                        frame++;

                        entries[cameraX][5] = 0;

                        fromState = 21;
                    }
                } else if (cellType >= 192 && cellType <= 201) {
                    this.result = 0;

                    // eventState[1] is range-checked before indexing, because a negative value
                    // means no entry is targeted.
                    if (this.eventState[1] >= 0 && this.eventState[1] < 5 && cursorPos[0] >= entries[this.eventState[1]][6] && cursorPos[0] <= entries[this.eventState[1]][7]
                            && cursorPos[1] >= entries[this.eventState[1]][8] && cursorPos[1] <= entries[this.eventState[1]][9]) {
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
                            if (mode == 67) {

                                Object none = null;
                                byte[] tmp = this.code.getBytes();

                                index = 0;
                                while (index < 4) {
                                    answers[index] = tmp[index + 6];
                                    answers[index + 4] = -1;
                                    index++;
                                }
                                // Same reduction as in event 177, applied here to the character
                                // codes copied above.
                                answers[0] = 1;
                                answers[1] = answers[1] % 2;
                                answers[2] = answers[2] % 6;
                                answers[3] = answers[3] % 10;

                                graphics.drawString("" + answers[0] + answers[1] + "时" + " " + answers[2] + answers[3] + "分", this.centerX, this.centerY + 5, 17);
                            } else {

                                // Calendar.HOUR (10) and Calendar.MINUTE (12) give a 12-hour
                                // reading and the minute.
                                this.expField[0] = this.calendar.get(10);
                                this.expField[1] = this.calendar.get(12);

                                graphics.drawString(expField[0] + "时" + " " + this.expField[1] + "分", this.centerX, this.centerY + 5, 17);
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
                        switch (entries[this.eventState[1]][4]) {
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
                        } else if (blink == 0) {

                            graphics.drawImage(this.images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
                        }
                    }

                    // Any nonzero eventState[0] is used up here. With the pointer inside the
                    // target entry's box, the scene switches to that entry slot. Otherwise it
                    // stays open and goes back to 0.
                    if (eventState[0] != 0) {
                        if (this.result == 1) {
                            cameraX = this.eventState[1];
                            frame = 0;
                        }
                        eventState[0] = 0;
                    }
                } else if (cellType >= 224 && cellType <= 227) {
                    if (frame == 0) {
                        // Bit cellType - 224 + difficulty * 4 marks a filled socket, so each
                        // difficulty keeps its own four bits: socket 226 on difficulty 1 is bit 6
                        // (64). eventState[1] is fixed once at frame 0. That keeps the branch from
                        // switching after step 10 flips the bit. 0 means empty and the stone is
                        // not carried, 1 means empty and carried, 2 means already filled.
                        this.result = this.expAmount & 1 << cellType - 224 + this.difficulty * 4;

                        if (this.result == 0) {
                            col = findSlot(58 + cellType - 224);
                            if (col < 5) {
                                eventState[1] = 1;
                            } else {
                                eventState[1] = 0;
                            }
                        } else {
                            eventState[1] = 2;
                        }
                        frame++;
                    }

                    if (eventState[1] == 0) {
                        if (eventState[0] == 0) {
                            drawBackground();

                            drawWindow();
                            graphics.drawImage(images.itemImages[8 + cellType - 224], this.centerX - 5, this.centerY - 10 - 5, 20);

                            graphics.setColor(255, 255, 255);
                            graphics.drawString(" 需要" + ITEM_NAMES[8 + cellType - 224], this.centerX, this.centerY + 11, 17);

                            graphics.drawImage(this.images.easyImage, this.centerX - 8, this.centerY + 25, 20);
                        } else {
                            fromState = 21;
                            frame = 0;
                        }
                    } else if (this.eventState[1] == 1) {
                        if (eventState[0] < 5) {
                            drawBackground();
                            drawWindow();
                            graphics.drawImage(images.itemImages[8 + cellType - 224], this.centerX - 7, this.centerY - 10 - 7, 20);

                            graphics.setColor(255, 255, 255);
                            graphics.drawString(" 插入" + ITEM_NAMES[cellType - 224 + 8], this.centerX, this.centerY + 11, 17);

                            graphics.drawImage(this.images.easyImage, this.centerX - 8, this.centerY + 25, 20);
                            // Steps 0 to 4 show the prompt and advance one per call. Steps 5 to 9
                            // flash on even steps. Step 10 applies the change once.
                            eventState[0]++;
                        } else if (eventState[0] <= 10) {
                            if (eventState[0] == 10) {
                                this.expAmount += 1 << cellType - 224 + this.difficulty * 4;

                                col = findSlot(58 + cellType - 224);
                                if (col < 5) {
                                    ammo[col] = 99;
                                }
                                switch (cellType) {
                                    case 224:

                                        drawObject(201, 28);
                                        break;

                                    case 225:

                                        drawObject(201, 15);

                                        drawObject(203, 0);
                                        break;

                                    case 226:

                                        drawObject(201, 1);
                                        break;

                                    case 227:

                                        drawObject(201, 8);

                                        drawObject(201, 9);
                                        break;
                                }
                                drawMap();
                            } else if (eventState[0] % 2 == 0) {
                                graphics.setColor(255, 255, 255);
                                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                            }

                            eventState[0]++;
                        } else {

                            if (cellType == 227) {
                                eventState[0] = 0;
                                frame = 0;
                                // Rewrites this slot's event id, so the next call runs event 35
                                // from step 0 instead of ending.
                                entries[cameraX][4] = 35;
                            } else {
                                fromState = 21;
                                frame = 0;
                            }
                        }
                    } else if (this.eventState[1] == 2) {
                        if (eventState[0] < 5) {

                            showItemGet(58 + cellType - 224);
                            eventState[0]++;
                        } else if (eventState[0] <= 10) {
                            // Reverse of step 10 above: clears the socket bit and returns the
                            // stone to a free slot if one exists.
                            if (eventState[0] == 10) {
                                this.expAmount -= 1 << cellType - 224 + this.difficulty * 4;

                                col = findSlot(99);
                                if (col < 5) {
                                    ammo[col] = 58 + cellType - 224;
                                }
                                switch (cellType) {
                                    case 224:

                                        drawObject(201, 28);
                                        break;

                                    case 225:

                                        drawObject(201, 15);

                                        drawObject(203, 0);
                                        break;

                                    case 226:

                                        drawObject(201, 1);
                                        break;

                                    case 227:

                                        drawObject(201, 8);

                                        drawObject(201, 9);
                                        break;
                                }
                                drawMap();
                            } else if (eventState[0] % 2 == 0) {
                                graphics.setColor(255, 255, 255);
                                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                            }

                            eventState[0]++;

                        } else if (findSlot(62) < 5) {

                            cameraX = 33;
                            frame = 0;
                            eventState[0] = 0;
                        } else {
                            entries[cameraX][5] = 0;

                            fromState = 21;
                            frame = 0;
                        }
                    }
                }
                break;
        }

        // Only a finished event (fromState 21) plays a sound: 0 when mode is 99, 1 otherwise.
        // Endings with 20 or 24, and cases that return early, stay silent.
        if (fromState == 21) {
            if (mode == 99) {
                sound.playSound(0);
                return;
            }
            sound.playSound(1);
        }
    }
}
