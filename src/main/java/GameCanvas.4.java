import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas whose methods share these public fields as state and scratch. index, col and
 * cellType are fields, so a method called inside another's loop overwrites them.
 */
public final class GameCanvas extends FullCanvas implements Runnable, GameText {

    public DarkRebirth game;

    /**
     * Read once while the canvas is constructed.
     */
    public int width = ((Canvas) this).getWidth();

    public Thread thread;

    public boolean running = true;

    public Graphics graphics = null;

    public RecordStorage menu = null;

    public ImageBank images;

    public int screenWidth;

    public int screenHeight;

    public int centerX;

    public int centerY;

    public int tick;

    public int frame;

    public byte phase2;

    public byte activeFlag = 0;

    public byte state;

    public byte flag;

    public byte mode2 = 3;

    public int index;

    public int col;

    public int depth;

    public int cellType;

    public byte fromState;

    public int difficulty;

    public int phase;

    public int mode;

    public int currentSlot;

    public int offsetX;

    public int offsetY;

    public int animFrame;

    public int bonusPoints;

    public int[] inventorySlots = new int[10];

    public int[][] actors = new int[20][6];

    public int[][] entries = new int[5][10];

    public int goldAmount;

    public int[] answers = new int[10];

    public int originX;

    public int originY;

    public byte flagE;

    public int drawX;

    public int drawY2;

    public int[][] entities = new int[10][15];

    public int[][] itemTable = new int[3][4];

    public int[] counters = new int[3];

    public byte cooldown;

    public static final String[] roomNames;

    public boolean firstRun = true;

    // Draws the object standing on map cell (x, y); ids above 224 draw nothing.
    public final void drawTallObject(int x, int y, int objectId) {
        // Ids 10 to 31 are actors in row id - 10 of actors, and 32 to 58 are wall cells on a base
        // image that depends on the room. Other ids are single objects. Ids below 10 and unlisted
        // ids outside 32 to 58 draw nothing.
        if (objectId > 224) {
            return;
        }
        // Screen position of the cell.
        drawX = originX + (x * 14) - (y * 5);
        drawY2 = originY + (y * 10);

        if (objectId == 0x6b) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so every offset here places an image's
            // top-left corner relative to the cell point.
            graphics.drawImage(images.mt0Image, (drawX - 28) - 9, drawY2 - 47,
                    20);
            return;
        }
        if (objectId == 0x68) {
            graphics.drawImage(images.mt3Image, drawX - 17, drawY2 - 35, 20);
            return;
        }
        if (objectId == 112) {
            graphics.drawImage(images.udi2Image, drawX - 9, drawY2 - 34, 20);
            return;
        } else if (objectId == 113) {
            graphics.drawImage(images.udi2Image, drawX - 9, drawY2 - 34, 20);
            return;
        } else if (objectId == 114) {
            graphics.drawImage(images.udi1Image, drawX - 9, drawY2 - 34, 20);
            return;
        } else if (objectId == 116) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY2 - 36, 20);
            return;
        } else if (objectId == 117) {
            graphics.drawImage(images.mainFrames[1], drawX - 11, drawY2 - 40,
                    20);
            return;
        } else if (objectId >= 176 && objectId <= 178) {
            graphics.drawImage(images.udi1Image, drawX - 9, drawY2 - 34, 20);
            return;
        } else if (objectId == 180) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY2 - 36, 20);
            return;
        } else if (objectId == 181) {
            graphics.drawImage(images.mainFrames[1], drawX - 11, drawY2 - 40,
                    20);
            return;
        } else if (objectId == 0x76) {
            graphics.drawImage(images.udi3Image, drawX - 9, drawY2 - 34, 20);
            return;
        } else if (objectId == 182) {
            graphics.drawImage(images.udi3Image, drawX - 9, drawY2 - 34, 20);
            return;
        }
        if (objectId == 120) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY2 - 36, 20);
            return;
        } else if (objectId == 121) {
            graphics.drawImage(images.udi0Image, drawX - 9, drawY2 - 36, 20);
            return;
        } else if (objectId == 0x5c) {
            graphics.drawImage(images.hazardFrames[4], drawX - 6, drawY2 - 29,
                    20);
            graphics.drawImage(images.hazardFrames[6], drawX - 6, (drawY2 - 29)
                    + 16, 20);
            return;
        } else if (objectId == 0x5d) {
            graphics.drawImage(images.hazardFrames[5], drawX - 6, drawY2 - 29,
                    20);
            graphics.drawImage(images.hazardFrames[6], drawX - 6, (drawY2 - 29)
                    + 16, 20);
            return;
        } else if (objectId == 0x5f) {
            graphics.drawImage(images.mt1Image, drawX - 20, drawY2 - 38, 20);
            return;
        } else if (objectId == 0x61) {
            graphics.drawImage(images.mt1Image, drawX - 20, drawY2 - 37, 20);
            return;
        } else if (objectId == 0x66) {
            graphics.drawImage(images.mt2Image, drawX - 36, drawY2 - 20, 20);
            return;
        } else if (objectId == 0x63) {
            graphics.drawImage(images.mt4Image, drawX - 23, drawY2 - 21, 20);
            return;
        } else if (objectId == 0x58) {
            graphics.drawImage(images.mt5Image, drawX - 6, drawY2 - 38, 20);
            return;
        }
        if (objectId == 0x51) {
            graphics.drawImage(images.udW7Image, drawX - 10, drawY2 - 11, 20);
            return;
        } else if (objectId == 0x52 || objectId == 0x50) {
            // The lower frame is drawn first, so the upper one covers any overlap.
            graphics.drawImage(images.udOFrames[2], drawX - 8,
                    (drawY2 - 30) + 17, 20);
            graphics.drawImage(images.udOFrames[0], drawX - 7, drawY2 - 30, 20);
            return;
        } else if (objectId == 0x53) {
            graphics.drawImage(images.udOFrames[1], drawX - 8, drawY2 - 30, 20);
            graphics.drawImage(images.udOFrames[2], drawX - 7,
                    (drawY2 - 30) + 16, 20);
            return;
        } else if (objectId == 0x54) {
            graphics.drawImage(images.udOFrames[3], drawX - 8, drawY2 - 30, 20);
            return;
        } else if (objectId == 0x55) {
            graphics.drawImage(images.udO1Image, drawX - 6, drawY2 - 20, 20);
            return;
        } else if (objectId == 0x57) {
            graphics.drawImage(images.udO1Image, drawX - 7,
                    ((drawY2 - 28) - 7) + 17, 20);
            graphics.drawImage(images.udO1Image, drawX - 7, (drawY2 - 28) - 7,
                    20);
            return;
        } else if (objectId == 0x59) {
            graphics.drawImage(images.udO3Image, drawX - 6, drawY2 - 29, 20);
            return;
        } else if (objectId == 0x5b) {
            graphics.drawImage(images.udO2Image, drawX - 7, drawY2 - 14, 20);
            return;
        } else if (objectId >= 32 && objectId <= 58) {
            // The base wall follows bonusPoints in room 99 and inventorySlots[7] elsewhere. The
            // overlay below is drawn on top of it, and ids in this range without an overlay, such
            // as 32, show only the base.
            if (mode == 99) {
                cellType = bonusPoints;
            } else {
                cellType = inventorySlots[7];
            }

            if (cellType < 4) {
                if (cellType == 2) {
                    graphics.drawImage(images.uwt0Image, drawX - 9,
                            drawY2 - 35, 20);
                } else if (cellType == 1) {
                    graphics.drawImage(images.uwt1Image, drawX - 9,
                            drawY2 - 35, 20);
                } else if (cellType == 0) {
                    graphics.drawImage(images.uwt2Image, drawX - 9,
                            drawY2 - 35, 20);
                } else {
                    graphics.drawImage(images.uwt1Image, drawX - 9,
                            drawY2 - 35, 20);
                }
            } else if (cellType == 4) {
                graphics.drawImage(images.mainFrames[2], drawX - 9,
                        drawY2 - 35, 20);
            } else if (cellType == 5) {
                graphics.drawImage(images.uwt3Image, drawX - 9, drawY2 - 35, 20);
            } else {
                graphics.drawImage(images.uwt0Image, drawX - 9, drawY2 - 35, 20);
            }

            if (objectId == 33) {
                graphics.drawImage(images.udW0Image, drawX - 15, drawY2 - 30,
                        20);
                return;
            } else if (objectId == 35) {
                graphics.drawImage(images.udW1Image, drawX - 15, drawY2 - 30,
                        20);
                return;
            } else if (objectId == 0x24) {
                graphics.drawImage(images.udW1Image, drawX - 15, drawY2 - 30,
                        20);
                return;
            } else if (objectId == 0x25) {
                graphics.drawImage(images.udW2Image, drawX - 9, drawY2 - 30, 20);
                return;
            } else if (objectId == 0x26) {
                graphics.drawImage(images.evtObj1Image, drawX - 11, drawY2 - 29,
                        20);
                return;
            } else if (objectId == 0x2b || objectId == 0x2d) {
                graphics.drawImage(images.udW4Image, drawX - 9, drawY2 - 25, 20);
                return;
            } else if (objectId == 0x2c || objectId == 0x2e) {
                graphics.drawImage(images.udW4Image, (drawX - 9) - 14,
                        drawY2 - 25, 20);
                return;
            } else if (objectId == 0x31) {
                graphics.drawImage(images.udW0Image, drawX - 15, drawY2 - 30,
                        20);
                return;
            } else if (objectId == 0x32) {
                graphics.drawImage(images.udW6Image, drawX - 15, drawY2 - 30,
                        20);
                return;
            } else if (objectId == 0x35) {
                graphics.drawImage(images.window0Image, drawX - 9, drawY2 - 35,
                        20);
                return;
            } else if (objectId == 0x36) {
                graphics.drawImage(images.window0Image, (drawX - 9) - 14,
                        drawY2 - 35, 20);
                return;
            }
        } else if (objectId >= 10 && objectId < 32) {
            // An actor is drawn only on the map column it stands in, with offsetX turning the
            // screen column into a map column. Its type in column 3 picks the image.
            cellType = actors[objectId - 10][3];

            if (cellType == 6) {
                if (actors[objectId - 10][0] == (offsetX + x)) {
                    graphics.drawImage(images.mainFrames[0], drawX - 9,
                            drawY2 - 43, 20);
                    graphics.drawImage(images.mainFrames[3], drawX - 9,
                            drawY2 - 4, 20);
                    return;
                }
            } else if (actors[objectId - 10][0] == (offsetX + x)) {
                if (cellType < 3) {
                    if (cellType == 0) {
                        graphics.drawImage(images.udt1Image, drawX - 9,
                                drawY2 - 35, 20);
                        return;
                    } else if (cellType == 1) {
                        graphics.drawImage(images.udt0Image, drawX - 9,
                                drawY2 - 35, 20);
                        return;
                    } else {
                        graphics.drawImage(images.udt0Image, drawX - 9,
                                drawY2 - 35, 20);
                        return;
                    }
                } else if (cellType == 4) {
                    graphics.drawImage(images.udt2Image, drawX - 9, drawY2 - 35,
                            20);
                    return;
                } else if (cellType == 5) {
                    graphics.drawImage(images.udt4Image, drawX - 9, drawY2 - 35,
                            20);
                }
            }
        }

    }

    public final void drawFloorCell(int x, int y, int objectId, int renderMode) {
        if (objectId > 224) {
            return;
        }
        // Each column moves 14 pixels right, and each row moves 10 down and 5 left. Cell (2, 3)
        // lands at originX + 13, originY + 30.
        drawX = originX + (x * 14) - (y * 5);
        drawY2 = originY + (y * 10);

        // In render mode 1 every id from 32 up is drawn as plain 32. Otherwise only actor ids do
        // anything, and they spawn instead of drawing.
        if (objectId >= 32) {
            if (renderMode == 1) {
                drawObject(x, y, 32);
            }
        } else {
            if (renderMode == 1) {
                drawObject(x, y, objectId);
            } else {
                // An actor spawns only from the cell matching both its map column and row, one row
                // below itself, and in room 99 only when flagE is 1.
                if (actors[objectId - 10][0] == (x + offsetX)) {
                    if (actors[objectId - 10][1] == (y + offsetY)) {
                        if (mode != 99 || flagE == 1) {
                            spawnEntity(actors[objectId - 10][0],
                                    actors[objectId - 10][1] + 1, 0x25d, 1);
                        }
                    }
                }
            }
        }
    }

    public final void drawTallCell(int x, int y, int objectId, int renderMode) {
        if (objectId > 224) {
            return;
        }
        drawX = originX + (x * 14) - (y * 5);
        drawY2 = originY + (y * 10);

        if (objectId >= 32) {
            if (renderMode == 1) {
                // Ids 32 and up always reach drawTallObject as 32, so only the base wall is drawn
                // for them from here.
                drawTallObject(x, y, 32);
            }
        } else {
            if (renderMode == 1) {
                drawTallObject(x, y, objectId);
            } else {
                // Same test as drawFloorCell, but the spawn lands on the actor's own row and
                // passes 2 instead of 1.
                if (actors[objectId - 10][0] == (x + offsetX)) {
                    if (actors[objectId - 10][1] == (y + offsetY)) {
                        if (mode != 99 || flagE == 1) {
                            spawnEntity(actors[objectId - 10][0],
                                    actors[objectId - 10][1], 0x25d, 2);
                        }
                    }
                }
            }
        }
    }

    // Draws the door being passed (closed for action 0, open otherwise) and the name of the room behind it.
    public final void drawDoorPreview(int action) {
        if (mode == 99) {
            cellType = bonusPoints;
        } else {
            cellType = inventorySlots[7];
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
        if (action == 0) {
            cellType = actors[currentSlot][3];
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
            cellType = actors[currentSlot][3];
            // Types above 6 draw no open door. Each open door is two halves 23 pixels apart, and
            // types 5 and 6 fill the doorway black first so the halves sit on black.
            if (actors[currentSlot][3] <= 6) {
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
        if (actors[currentSlot][4] == mode) {
            cellType = actors[currentSlot][5];
        } else {
            cellType = actors[currentSlot][4];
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
        // flagE restarts at 0 on every step. State 21 draws only while it stays at 1 or below, and
        // in room 99 the cell drawers spawn only when it equals 1.
        flagE = 0;

        switch (fromState) {
            case 21:
                if (phase == 9) {
                    if (entities[9][14] < 10) {
                        entities[9][14]++;
                    } else {
                        entities[9][14] = 0;
                        entities[9][12]--;
                        // Switching to state 16 doesn't end this step, so the update and draw
                        // below still run.
                        if (entities[9][12] < 0) {
                            images.loadDeadImages();
                            entities[9][2] = 3;
                            state = 16;
                            phase2 = 0;
                        }
                    }
                } else if (cooldown > 0) {
                    // Outside phase 9, each cooldown step also takes one from entities[9][12], the
                    // same counter that ends the level when it goes below 0.
                    cooldown--;
                    entities[9][12]--;
                    if (entities[9][12] < 0) {
                        images.loadDeadImages();
                        entities[9][2] = 3;
                        state = 16;
                        phase2 = 0;
                    }
                }

                updatePlayer();
                updateCamera();

                // Only rows 0 to 8 act here, and row 9 is never passed to actEntity. The counter
                // is the shared index field.
                for (index = 0; index < 9; index++) {
                    if (entities[index][0] == 1) {
                        actEntity(index, entities[index][1]);
                    }
                }

                if (flagE <= 1) {
                    paintMap2();
                    drawEntities();
                    drawHud();
                }
                break;

            case 22:
                paintMap2();
                drawEntities();
                drawHud();
                drawScene();
                break;

            case 20:
                // Clears the per-level tables: column 5 of entries, the active flag of entity rows
                // 0 to 8, and every itemTable slot. Row 9 isn't cleared.
                for (index = 0; index < 5; index++) {
                    entries[index][5] = 0;
                }

                for (index = 0; index < 9; index++) {
                    entities[index][0] = 0;
                }

                for (col = 0; col < 3; col++) {
                    itemTable[col][0] = 0;
                    itemTable[col][1] = 0;
                    itemTable[col][2] = 0;
                    itemTable[col][3] = 0;
                }

                // Phases 6 and 9 build a generated maze in room 99 instead of calling buildLevel.
                // Row 9 starts at (2, 2) with direction 2. answers[0..3] keep entities[9][12] and
                // the three counters as they stood when the level began.
                if (phase == 6) {
                    generateMaze(10, 10);
                    handleTileAction(72, 1, 0);
                    handleTileAction(73, 38, 39);
                    entities[9][3] = 2;
                    entities[9][4] = 2;
                    entities[9][2] = 0;
                    entities[9][5] = 2;
                    mode = 99;
                    animFrame = 11;
                    answers[0] = entities[9][12];
                    answers[1] = counters[0];
                    answers[2] = counters[1];
                    answers[3] = counters[2];
                } else if (phase == 9) {
                    generateMaze(13, 13);
                    handleTileAction(108, 50, 52);
                    handleTileAction(30, 1, 0);
                    handleTileAction(31, 49, 53);
                    entities[9][3] = 2;
                    entities[9][4] = 2;
                    entities[9][2] = 0;
                    entities[9][5] = 2;
                    mode = 99;
                    animFrame = 11;
                    answers[0] = entities[9][12];
                    answers[1] = counters[0];
                    answers[2] = counters[1];
                    answers[3] = counters[2];
                } else {
                    buildLevel();
                }

                loadScene();
                fromState = 21;
                images.unloadStageImages(phase, difficulty);
                images.loadEquipImages(phase, difficulty);
                break;

            case 24:
                drawEntities();
                drawTransition();

                if (phase2 == 4) {
                    if (actors[currentSlot][2] < 16) {
                        // The reward doubles with column 2: a value of 3 adds 8 gold and 0 adds 1,
                        // while 16 to 31 add nothing. Setting 32 marks it as taken, so frame 4
                        // pays it only once and the blink above stops.
                        goldAmount += 1 << actors[currentSlot][2];
                    }
                    actors[currentSlot][2] = 32;
                }

                // phase2 counts the frames of the passage. Frames 0 to 3 show the closed door, 4
                // to 6 show it open, and 7 carries the move into the room on the other side.
                if (phase2 < 4) {
                    drawDoorPreview(0);
                    if (actors[currentSlot][2] != 32) {
                        // The marker blinks on frames 0 and 2 until the reward is taken.
                        if ((phase2 % 2) == 0) {
                            graphics.drawImage(images.pImage, centerX - 7,
                                    centerY - 5, 20);
                        }
                    }
                } else if (phase2 >= 7) {
                    for (index = 0; index < 5; index++) {
                        entries[index][5] = 0;
                    }

                    for (index = 0; index < 9; index++) {
                        entities[index][0] = 0;
                    }

                    for (col = 0; col < 3; col++) {
                        itemTable[col][0] = 0;
                        itemTable[col][1] = 0;
                        itemTable[col][2] = 0;
                        itemTable[col][3] = 0;
                    }

                    // A door's columns 4 and 5 hold the rooms on its two sides and mode holds the
                    // current one, so this flips mode to the far side. drawDoorPreview picks the
                    // name it shows by the same rule.
                    if (mode == actors[currentSlot][4]) {
                        mode = actors[currentSlot][5];
                    } else {
                        mode = actors[currentSlot][4];
                    }

                    loadScene();

                    // Direction column 5 carries row 9 two cells through the door. 0 and 1 move
                    // column 3 down and up by 2, and 2 and 3 move column 4 up and down. This
                    // happens after loadScene, so updateCamera below sees the moved position.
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

                    // Room 99 calls loadEquipImages, and every other room calls unloadStageImages.
                    if (mode != 99) {
                        images.unloadStageImages(phase, difficulty);
                    } else if (mode == 99) {
                        images.loadEquipImages(phase, difficulty);
                    }

                    paintMap2();
                    fromState = 21;
                    firstRun = true;
                    // Returning here skips drawHud and the phase2 increment, so phase2 is left at
                    // 7.
                    return;
                } else {
                    drawDoorPreview(1);
                }

                drawHud();
                phase2++;
                break;
        }
    }

}
