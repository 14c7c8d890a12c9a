import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

/**
 * Each entities row holds: [0] 1 while the slot is in use, [1] type code, [2] state, [3] and [4]
 * tile column and row, [5] direction, [9] and [14] per-type counters, [10] and [11] drawing x and
 * y, [12] hit points for type 108 and the player. The fields index, row, col, result and cellType
 * are shared loop counters and scratch values, so a method must not change one while its caller is
 * looping on it.
 */
public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {
    public int canvasWidth = getWidth();
    public boolean active = true;
    public Graphics graphics = null;
    public Images images;
    public GameData data;
    public Calendar calendar;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int frame;
    public byte phase;
    public byte subPhase;
    public int index;
    public int row;
    public int col;
    public int result;
    public int cellType;
    public int mode;
    public int mapWidth;
    public int[] effects = new int[3];
    public int drawX;
    public int drawY2;
    // Slot 9 holds the player; slots 0-8 hold the other entities.
    public int[][] entities = new int[10][15];
    public int[][] itemTable = new int[3][4];
    public byte cooldown;
    /**
     * Must hold each slot number 0-9 exactly once. drawEntities only reorders it, so a repeated or
     * missing number would draw one slot twice and skip another.
     */
    public int[] entityOrder = new int[10];
    public static final int[] tileMap;

    public final void spawnEntity(int i, int i1, int i2, int i3) {
        // Only slots 0-8 are searched, so slot 9 is never taken; when all nine are busy the call
        // does nothing. i and i1 become tile x and y, i2 the type and i3 the direction.
        for (col = 0; col < 9; col++) {
            if (entities[col][0] == 0) {
                entities[col][1] = i2;
                entities[col][3] = i;
                entities[col][4] = i1;
                entities[col][5] = i3;
                // A reused slot keeps its old values, so state and both counters are cleared here.
                entities[col][2] = 0;
                entities[col][9] = 0;
                entities[col][14] = 0;
                entities[col][0] = 1;
                if (i2 == 108) {
                    entities[col][12] = 100;
                } else if (i2 >= 500 && i2 <= 502) {
                    // The counter starts from randomInRange(10, 15), at or past the end of the 0-9
                    // firing part of the cycle in actEntity.
                    entities[col][14] = randomInRange(10, 15);
                    if (mode != 99) {
                        // Outside mode 99, the launcher's own cell in tileMap becomes 82. The
                        // index is x + y * mapWidth, so x 3, y 2 and mapWidth 20 give 43.
                        tileMap[entities[col][3] + (entities[col][4]
                                * mapWidth)] = 82;
                    }
                } else if (i2 == 504) {
                    // 504 always starts facing 0 and 505 facing 3, whatever i3 was; the first move
                    // in actEntity flips these to 1 and 2.
                    entities[col][5] = 0;
                } else if (i2 == 505) {
                    entities[col][5] = 3;
                } else if (i2 >= 506 && i2 <= 507) {
                    entities[col][5] = 0 + (i2 - 506);
                    entities[col][2] = 1;
                }
                // In mode 99, swing traps take [9] and [14] from the first itemTable row whose
                // first two values match their tile; with no match both stay 0.
                if (i2 >= 506 && i2 <= 507 && mode == 99) {
                    for (result = 0; result < 3; result++) {
                        if (itemTable[result][0] == i && itemTable[result][1]
                                == i1) {
                            entities[col][9] = itemTable[result][2];
                            entities[col][14] = itemTable[result][3];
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
                    updateSpecialEntity();
                    if (effects[2] == 200) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every image here.
                        // The indicator sits 2 px lower for each unit of frame.
                        graphics.drawImage(images.indicatorImage, entities[entityOrder[index
                                ]][10] - 8, entities[entityOrder[index]][11]
                                + (frame * 2) - 45, 20);
                    }
                } else {
                    prepareEntity(entityOrder[index]);
                    cellType = entities[entityOrder[index]][1];
                    drawX = entities[entityOrder[index]][10];
                    drawY2 = entities[entityOrder[index]][11];
                    if (cellType == 108) {
                        if (entities[entityOrder[index]][12] > 0) {
                            // The bar width scales [12] from 0-100 to 0-20 px: 100 gives 20, and
                            // 45 gives 9 after integer division. The outline starts one pixel left
                            // of and above the fill so it frames it.
                            cellType = (entities[entityOrder[index]][12] * 20)
                                    / 100;
                            graphics.setColor(255, 255, 255);
                            graphics.drawRect(drawX - 1, drawY2 - 39, 21, 3);
                            graphics.setColor(255, 0, 0);
                            graphics.fillRect(drawX, drawY2 - 38, cellType, 2);
                        }
                        if (effects[2] == 201) {
                            graphics.drawImage(images.indicatorImage, drawX, drawY2
                                    + (frame * 2) - 45, 20);
                        }
                        // State 2 is what the traps in actEntity set on a hit, and it adds
                        // hurtImage.
                        if (entities[entityOrder[index]][2] == 5) {
                            graphics.drawImage(images.playerImages[0], drawX - 8, drawY2
                                    - 32, 20);
                            graphics.drawImage(images.playerImages[1], (drawX - 8) + 25,
                                    drawY2 - 18, 20);
                            // Frame parity switches between two images to animate.
                            if (frame % 2 == 0) {
                                graphics.drawImage(images.playerImages[3],
                                        drawX + 25, drawY2 - 27, 20);
                            }
                        } else if (entities[entityOrder[index]][2] == 2) {
                            graphics.drawImage(images.playerImages[0], drawX - 18,
                                    drawY2 - 32, 20);
                            graphics.drawImage(images.playerImages[2],
                                    (drawX - 18) + 25, drawY2 - 27, 20);
                            graphics.drawImage(images.hurtImage, drawX - 12,
                                    drawY2 - 26, 20);
                        } else {
                            graphics.drawImage(images.playerImages[0], drawX - 8, drawY2
                                    - 32, 20);
                            graphics.drawImage(images.playerImages[2],
                                    (drawX - 8) + 25, drawY2 - 27, 20);
                        }
                    } else if (cellType == 109) {
                        if (frame % 2 == 0) {
                            graphics.drawImage(images.tallSpriteImages[0], drawX - 9, drawY2
                                    - 75, 20);
                            graphics.drawImage(images.tallSpriteImages[1],
                                    drawX - 11, drawY2 - 38, 20);
                        } else {
                            graphics.drawImage(images.tallSpriteImages[0], drawX - 9, drawY2
                                    - 75, 20);
                            graphics.drawImage(images.tallSpriteImages[2],
                                    drawX - 11, drawY2 - 38, 20);
                        }
                    } else if (cellType >= 201 && cellType <= 203) {
                        graphics.drawImage(images.itemImages[cellType - 201], drawX - 9,
                                drawY2 - 30, 20);
                        if (effects[2] == cellType) {
                            graphics.drawImage(images.indicatorImage, drawX - 8, drawY2
                                    + (frame * 2) - 45, 20);
                        }
                    } else if (cellType == 70) {
                        graphics.drawImage(images.pickupImage, (drawX - 7) + 2,
                                drawY2 - 25, 20);
                    } else if (cellType == 205) {
                        graphics.drawImage(images.smallPickupImage, drawX - 6, drawY2
                                - 12, 20);
                    } else if (cellType == 601) {
                        graphics.drawImage(images.turretImages[1], drawX - 8, drawY2
                                - 30, 20);
                        graphics.drawImage(images.turretImages[2], drawX - 7,
                                (drawY2 - 30) + 16, 20);
                    } else if (cellType == 605) {
                        // When [5] is 1, type 605 gets the slanted shape; any other value gets the
                        // upright frame.
                        if (entities[entityOrder[index]][5] == 1) {
                            graphics.setColor(31, 255, 191);
                            graphics.fillRect(drawX - 9, (drawY2 - 54) + 18,
                                    2, 43);
                            graphics.drawLine(drawX - 9, (drawY2 - 54) + 18,
                                    (drawX - 9) + 9, drawY2 - 54);
                            graphics.drawLine((drawX - 9) + 1, (drawY2 - 54)
                                    + 18, ((drawX - 9) + 9) + 1, drawY2 - 54);
                            graphics.fillRect((drawX - 9) + 9, drawY2 - 54, 2,
                                    43);
                        } else {
                            graphics.setColor(31, 255, 191);
                            graphics.fillRect(drawX - 5, drawY2 - 46, 2, 41);
                            graphics.fillRect((drawX - 5) + 2, drawY2 - 46, 24,
                                    2);
                            graphics.fillRect((drawX - 5) + 26, drawY2 - 46, 2,
                                    41);
                        }
                    } else if (cellType == 305) {
                        graphics.drawImage(images.narrowPropImage, drawX - 3, drawY2
                                - 28, 20);
                    } else if (cellType == 303) {
                        graphics.drawImage(images.widePropImage, drawX - 11,
                                drawY2 - 29, 20);
                    } else if (cellType == 304) {
                        graphics.drawImage(images.lowPropImage, (drawX - 9) + 3,
                                (drawY2 - 35) + 8, 20);
                    } else if (cellType == 301) {
                        graphics.drawImage(images.stackBaseImage, drawX - 9, drawY2
                                - 25, 20);
                        graphics.drawImage(images.stackTopImage, (drawX + 4) - 13,
                                drawY2 - 33, 20);
                    } else if (cellType == 302) {
                        graphics.drawImage(images.stackTopImage, (drawX + 9) - 13,
                                (drawY2 - 10) - 33, 20);
                    } else if (cellType == 207) {
                        graphics.drawImage(images.boxImage, drawX - 8, drawY2
                                - 24, 20);
                    } else if (cellType == 600) {
                        graphics.drawImage(images.turretImages[2], drawX - 8,
                                (drawY2 - 30) + 17, 20);
                        graphics.drawImage(images.turretImages[0], drawX - 7, drawY2
                                - 30, 20);
                    } else if (cellType == 601 || cellType == 500) {
                        graphics.drawImage(images.turretImages[1], drawX - 8, drawY2
                                - 30, 20);
                        graphics.drawImage(images.turretImages[2], drawX - 7,
                                (drawY2 - 30) + 16, 20);
                        if (entities[entityOrder[index]][2] == 1) {
                            graphics.drawImage(images.shotImage, drawX - 6, 5
                                    + drawY2, 20);
                            if (frame % 2 == 0) {
                                graphics.drawImage(images.trapImages[2], drawX - 8,
                                        (5 + drawY2) - 20, 20);
                            } else {
                                graphics.drawImage(images.trapImages[2], drawX - 9,
                                        (5 + drawY2) - 20, 20);
                            }
                        }
                    } else if (cellType == 602 || cellType == 501) {
                        graphics.drawImage(images.trapImages[4], drawX - 6, drawY2
                                - 29, 20);
                        graphics.drawImage(images.trapImages[6], drawX - 6,
                                (drawY2 - 29) + 16, 20);
                        if (entities[entityOrder[index]][2] == 1) {
                            graphics.drawImage(images.shotImage,
                                    (drawX - 14) - 6, drawY2, 20);
                            if (frame % 2 == 0) {
                                graphics.drawImage(images.trapImages[2],
                                        (drawX - 14) - 8, (drawY2 - 10) - 20,
                                        20);
                            } else {
                                graphics.drawImage(images.trapImages[2],
                                        (drawX - 14) - 9, (drawY2 - 10) - 20,
                                        20);
                            }
                        }
                    } else if (cellType == 603 || cellType == 502) {
                        graphics.drawImage(images.trapImages[5], drawX - 6, drawY2
                                - 29, 20);
                        graphics.drawImage(images.trapImages[6], drawX - 6,
                                (drawY2 - 29) + 16, 20);
                        if (entities[entityOrder[index]][2] == 1) {
                            graphics.drawImage(images.shotImage, (14 + drawX) - 6,
                                    drawY2, 20);
                            if (frame % 2 == 0) {
                                graphics.drawImage(images.trapImages[2], (14 + drawX) - 8,
                                        (drawY2 - 10) - 20, 20);
                            } else {
                                graphics.drawImage(images.trapImages[2], (14 + drawX) - 9,
                                        (drawY2 - 10) - 20, 20);
                            }
                        }
                    } else if (cellType >= 506 && cellType <= 508) {
                        graphics.drawImage(images.trapImages[3], drawX - 7,
                                drawY2 - 44, 20);
                    } else if (cellType >= 503 && cellType <= 505) {
                        if (frame % 2 == 0) {
                            graphics.drawImage(images.trapImages[0], drawX - 8,
                                    (drawY2 - 0) - 6, 20);
                        } else {
                            graphics.drawImage(images.trapImages[1], drawX - 8,
                                    (drawY2 - 0) - 12, 20);
                        }
                    } else if (cellType == 509) {
                        // Type 509 is drawn over five tiles 14 px apart, matching its five-tile
                        // hit range in actEntity.
                        for (col = 0; col < 5; col++) {
                            if (frame % 2 == 0) {
                                graphics.drawImage(images.trapImages[0],
                                        (drawX + (col * 14)) - 8, (drawY2 - 0) - 6, 20);
                            } else {
                                graphics.drawImage(images.trapImages[1],
                                        (drawX + (col * 14)) - 8, (drawY2 - 0) - 12, 20);
                            }
                        }
                    }
                }
            }
        }
        // Cleared after every draw, so the indicator target has to be set again before each
        // drawEntities call.
        effects[2] = 0;
    }

    public final void actEntity(int i, int i1) {
        switch (i1) {
            case 500:
            case 501:
            case 502:
                // Launcher cycle over [14]: 0-9 firing (state 1), 10-14 idle (state 0), and 15
                // resets to 0, so one cycle takes 16 calls.
                if (entities[i][14] < 10) {
                    entities[i][2] = 1;
                    entities[i][14]++;
                    // While cooldown is above 0, the firing frames still advance but cannot
                    // register a hit.
                    if (cooldown > 0) {
                        break;
                    }
                    // Each launcher checks the tile its shot is drawn toward: 500 the tile below,
                    // 501 the tile to the left, 502 the tile to the right. A hit only sets
                    // cooldown to 40; no hit points are taken here.
                    if (i1 == 500) {
                        if ((entities[i][3] == entities[9][3])
                                && ((entities[i][4] + 1) == entities[9][4])) {
                            cooldown = 40;
                        }
                    } else if (i1 == 501) {
                        if ((entities[i][4] == entities[9][4])
                                && ((entities[i][3] - 1) == entities[9][3])) {
                            cooldown = 40;
                        }
                    } else if (i1 == 502) {
                        if ((entities[i][4] == entities[9][4])
                                && ((entities[i][3] + 1) == entities[9][3])) {
                            cooldown = 40;
                        }
                    }
                } else if (entities[i][14] < 15) {
                    entities[i][2] = 0;
                    entities[i][14]++;
                } else {
                    entities[i][14] = 0;
                }
                break;
            case 503:
                // State 4 makes the player immune to this trap. A hit costs 10 points, sets state
                // 2 and pushes the player one tile against its facing. Facing 0 moves it to x+1, 1
                // to x-1, 2 to y-1 and 3 to y+1, the reverse of how 504/505 step with the same
                // codes.
                if (entities[9][2] != 4) {
                    if ((entities[i][4] == entities[9][4])
                            && (entities[i][3] == entities[9][3])) {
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
                if (entities[i][9] == 0) {
                    switch (entities[i][5]) {
                        case 0:
                            entities[i][5] = 1;
                            break;
                        case 1:
                            entities[i][5] = 0;
                            break;
                        case 2:
                            entities[i][5] = 3;
                            break;
                        case 3:
                            entities[i][5] = 2;
                            break;
                    }
                    switch (entities[i][5]) {
                        case 0:
                            entities[i][3]--;
                            break;
                        case 1:
                            entities[i][3]++;
                            break;
                        case 2:
                            entities[i][4]++;
                            break;
                        case 3:
                            entities[i][4]--;
                            break;
                    }
                }
                if (entities[i][9] < 9) {
                    entities[i][9]++;
                } else {
                    entities[i][9] = 0;
                }
                // Moving traps hurt the player on the same tile, like 503.
                if (entities[9][2] != 4) {
                    if ((entities[i][4] == entities[9][4])
                            && (entities[i][3] == entities[9][3])) {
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
                if (entities[i][14] == 0) {
                    if (entities[i][9] < 25) {
                        entities[i][9]++;
                    } else {
                        entities[i][14] = 1;
                    }
                } else if (entities[i][9] > -25) {
                    entities[i][9]--;
                } else {
                    entities[i][14] = 0;
                }
                // falls through to the contact check
            case 508:
                // prepareEntity runs before [10] is read, in the same order as in drawEntities.
                prepareEntity(i);
                // Contact means the same row and drawing x values less than 14 apart, so a trap at
                // 100 hits a player at 87 to 113. A hit costs 15 points and pushes the player one
                // tile away from the trap. When the x values are equal, the player's facing picks
                // the side.
                if ((entities[i][4] == entities[9][4])
                        && ((entities[i][10] - 14
                        < entities[9][10] && entities[9][10]
                        < (entities[i][10] + 14)))) {
                    entities[9][2] = 2;
                    entities[9][12] -= 15;
                    if (entities[i][10] > entities[9][10]) {
                        entities[9][3]--;
                    } else if (entities[i][10] < entities[9][10]) {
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
                    if ((entities[i][4] == entities[9][4])
                            && (entities[i][3] <= entities[9][3])
                            && ((entities[i][3] + 5) > entities[9][3])) {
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
                graphics.drawImage(images.tileImages[5], index * 28, row * 30, 20);
            }
        }
    }

    public final void drawParallax(int i) {
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, centring these two images on centerX.
        graphics.drawImage(images.tileImages[3], centerX, centerY - 28, 17);
        graphics.drawImage(images.tileImages[4], centerX, 2 + centerY, 17);
        for (row = 0; row < (screenHeight / 60 + 1); row++) {
            for (index = 0; index < 4; index++) {
                // The left strip is at centerX - 94 + 5i and the right strip at centerX + 67 - 5i,
                // so each unit of i moves both 5 px toward the centre. Rows repeat every 60 px.
                graphics.drawImage(images.tileImages[2], (((centerX - 60) - 27) + 13)
                        - 20 + (i * 5), row * 60, 20);
                graphics.drawImage(images.tileImages[2], ((centerX + 60) - 13) + 20
                        - (i * 5), row * 60, 20);
            }
        }
    }
}
