import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable, GameText {
    public boolean running = true;
    public Graphics g = null;
    public ImageBank images;
    public Random r;
    public Calendar cal;
    public SoundPlayer sp;
    public String code = "00000000000";
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int tick;
    public byte stateStep;
    public byte subMode = 0;
    public byte gameState;
    public byte pendingState;
    public byte lastState;
    public byte countdown = 3;
    public int scrollOffset;
    public int loopIndex;
    public int slot;
    public int flagBit;
    public int pendingEvent;
    public int tem;
    public byte scene;
    public int worldIndex;
    public int roomId;
    public int floorId;
    public int objectIndex;
    public int eventId;
    public int mapWidth;
    public int offsetX;
    public int offsetY;
    /**
     * Indices 0..3 hold the map area the view is clamped to; 8 and 9 hold the view size in cells.
     */
    public int[] viewBounds = new int[10];
    public int[][] objects = new int[20][6];
    /**
     * Door columns: 2 target room, 3/4 arrival tile. The row is the door tile minus 4.
     */
    public int[][] doors = new int[3][5];
    /**
     * Zone columns: 0..3 rectangle, 5 non-zero when active, 6 equal to 100 redirects the zone's
     * event to 57.
     */
    public int[][] zones = new int[5][10];
    public int progressFlags;
    public byte storyStage;
    public int[] dialogPos = new int[2];
    public int[] dialogState = new int[3];
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public byte viewMode;
    public int drawX;
    public int drawY;
    /**
     * Actor columns: 2 action, 3/4 tile x/y, 5 facing (0 is -x, 1 is +x, 2 is +y, 3 is -y), 6/7
     * cell relative to the view offset, 9 step counter, 10/11 pixel position, 12 checked at or
     * below 0 for defeat, 13 side, 14 pose variant. Row 9 is the hero.
     */
    public int[][] actors = new int[10][15];
    public int[] itemSlots = new int[5];
    public byte alertTimer;
    public byte dashing;
    public byte walkFrame;
    public int stamina;
    public static final int[] mapTiles;

    // Advances the hero (actor 9) according to its current action
    public final void updateHero() {
        switch (actors[9][2]) {
            case 0:
                actors[9][8] = 0;
                actors[9][9] = 0;
                actors[9][14] = 0;
                // Idle regains 4 per update while under 500, so stamina can end at up to 503.
                if (stamina < 500) {
                    stamina += 4;
                    return;
                }
                break;
            case 1:
                if (actors[9][9] == 0) {
                    // Inside scene 22, eventId and dialogState[1] keep their previous values. Both
                    // are refreshed only outside that scene.
                    if (scene != 22) {
                        eventId = -1;
                        dialogState[1] = findZoneAhead();
                    }
                    // tem is shared scratch. updateScreenPos and drawHero overwrite it, so it must
                    // not be read across those calls.
                    tem = tileAhead(9);
                    // Tile 255 raises event 32, and 32..242 block and stop the hero. 10..31 are
                    // objects and 4..9 are doors. 0..3 and 243..254 fall through to the zone check
                    // and are walkable.
                    if (tem == 255) {
                        eventId = 32;
                    } else if (tem >= 32 && tem < 243) {
                        actors[9][2] = 0;
                        switch (tem) {
                            case 37:
                            case 138:
                                eventId = 193;
                                break;
                            case 38:
                            case 139:
                                eventId = 192;
                                break;
                            case 43:
                            case 44:
                            case 132:
                            case 133:
                            case 134:
                                eventId = 194;
                                break;
                            case 45:
                            case 46:
                            case 135:
                            case 136:
                            case 137:
                                eventId = 195;
                                break;
                            case 53:
                            case 54:
                                if (dialogState[1] != -1) {
                                    eventId = 201;
                                }
                                break;
                            case 80:
                            case 96:
                            case 97:
                                eventId = 200;
                                break;
                            case 85:
                                eventId = 198;
                                break;
                            case 87:
                            case 149:
                                eventId = 199;
                                break;
                            case 94:
                            case 95:
                            case 153:
                            case 154:
                                eventId = 196;
                                break;
                            case 100:
                            case 101:
                            case 102:
                            case 150:
                            case 151:
                            case 152:
                                eventId = 197;
                                break;
                            default:
                                if (dialogState[1] >= 0) {
                                    eventId = dialogState[1];
                                }
                                break;
                        }
                        // Tile events 192..201 fire only when facing 0 or 3; the hero is stopped
                        // either way.
                        if (eventId >= 192 && eventId <= 201 && (actors[9][5] == 1 || actors[9][5] == 2)) {
                            eventId = -1;
                        }
                    } else if (tem < 32 && tem >= 10) {
                        // tiles 10..31 refer to objects
                        objectIndex = tem - 10;
                        dialogState[1] = 0;
                        if (roomId == 0 && objectIndex == 14) {
                            // dialogState[1] = -1 matches none of the three branches below, so
                            // scene is not set here. Event 49 is then opened by the general event
                            // block further down.
                            if (storyStage < 8) {
                                eventId = 49;
                                dialogState[1] = -1;
                            } else {
                                dialogState[1] = 1;
                            }
                        } else if (objects[objectIndex][2] < 16) {
                            slot = itemSlotOf(objects[objectIndex][2]);
                            // A result of 5 or more leaves dialogState[1] at 0, so the default
                            // event 176 is shown.
                            if (slot < 5) {
                                itemSlots[slot] = 99;
                                dialogState[1] = 1;
                            }
                        } else if (objects[objectIndex][2] == 32) {
                            dialogState[1] = 1;
                        } else if (objects[objectIndex][2] != 177 && objects[objectIndex][2] != 178) {
                            // Types 179..183 react only when the object's column 5 equals the
                            // current floor; otherwise event 176 is shown.
                            if (objects[objectIndex][2] >= 179 && objects[objectIndex][2] <= 183 && floorId == objects[objectIndex][5]) {
                                dialogState[1] = 3;
                            }
                        } else {
                            dialogState[1] = 2;
                        }
                        if (dialogState[1] == 0) {
                            scene = 22;
                            eventId = 176;
                            stateStep = 0;
                            dialogState[0] = 0;
                        } else if (dialogState[1] == 1) {
                            scene = 24;
                            stateStep = 0;
                            viewMode = 2;
                        } else if (dialogState[1] >= 2) {
                            scene = 22;
                            eventId = objects[objectIndex][2];
                            stateStep = 0;
                            dialogState[0] = 0;
                        }
                        actors[9][2] = 0;
                    } else if (tem >= 4 && tem < 10) {
                        // tiles 4..9 are doors
                        actors[9][2] = 0;
                        // `+` binds tighter than `<<`, and `<<` tighter than `&`, so this tests
                        // bit 1 + 4 * worldIndex. World 0 tests mask 2 and world 1 tests mask 32;
                        // zero means the flag is clear.
                        flagBit = progressFlags & 1 << 1 + worldIndex * 4;
                        if (roomId == 0 && tem == 4 && flagBit == 0) {
                            scene = 22;
                            eventId = 83;
                            stateStep = 0;
                            dialogState[0] = 0;
                        } else if (storyStage < 3 && roomId == 2) {
                            scene = 22;
                            eventId = 48;
                            stateStep = 0;
                            dialogState[0] = 0;
                        } else if (storyStage < 4 && roomId == 3) {
                            scene = 22;
                            eventId = 50;
                            stateStep = 0;
                            dialogState[0] = 0;
                        } else if (worldIndex == 1 && storyStage < 6 && roomId == 4) {
                            scene = 22;
                            eventId = 67;
                            stateStep = 0;
                            dialogState[0] = 0;
                        } else {
                            // prepareRoomChange runs before roomId is overwritten, so roomId still
                            // holds the room being left. tem - 4 then gives the door row.
                            prepareRoomChange();
                            tem -= 4;
                            roomId = doors[tem][2];
                            actors[9][3] = doors[tem][3];
                            actors[9][4] = doors[tem][4];
                            offsetX = 0;
                            offsetY = 0;
                            scene = 20;
                            // viewMode 2 makes updateCamera return early, so the reset offsets are
                            // kept until viewMode changes.
                            viewMode = 2;
                        }
                    } else if (scene != 22 && dialogState[1] >= 0) {
                        // The zone index doubles as the event id, so events 0..4 are zone rows.
                        eventId = dialogState[1];
                    } else {
                        if (actors[9][5] == 0) {
                            actors[9][3]--;
                        } else if (actors[9][5] == 1) {
                            actors[9][3]++;
                        } else if (actors[9][5] == 2) {
                            actors[9][4]++;
                        } else if (actors[9][5] == 3) {
                            actors[9][4]--;
                        }
                        // While dashing the counter stays 0, so a tile is taken every update.
                        // Walking sets it to 1, and the next update only resets it, giving one
                        // tile per two updates.
                        if (dashing == 0) {
                            actors[9][9]++;
                        }
                    }
                    if (scene != 22 && eventId >= 0) {
                        actors[9][2] = 0;
                        if (eventId == 193) {
                            dialogPos[0] = -1;
                        } else {
                            dialogPos[0] = centerY - 20;
                            dialogPos[1] = centerY;
                        }
                        // The eventId < 5 test short-circuits first, so zones is only indexed with
                        // rows 0..4. A zone event whose column 6 is 100 is shown as event 57, with
                        // the zone index kept in pendingEvent.
                        if (eventId < 5 && zones[eventId][6] == 100) {
                            pendingEvent = eventId;
                            eventId = 57;
                        }
                        images.prepareDialog();
                        scene = 22;
                        stateStep = 0;
                        dialogState[0] = 0;
                    } else {
                        dialogPos[0] = -1;
                    }
                } else {
                    actors[9][9] = 0;
                }
                if (walkFrame < 3) {
                    walkFrame++;
                } else {
                    walkFrame = 0;
                }
                if (alertTimer > 0) {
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
                if (actors[9][9] < 1) {
                    actors[9][9]++;
                    return;
                }
                actors[9][9] = 0;
                if (actors[9][12] <= 0) {
                    images.onHeroDefeated();
                    actors[9][2] = 3;
                    actors[9][9] = 0;
                    return;
                }
                actors[9][2] = 0;
                return;
            case 3:
                // Action 3 lasts five more updates before switching to game state 16.
                if (actors[9][9] < 5) {
                    actors[9][9]++;
                    return;
                }
                gameState = 16;
                stateStep = 0;
                return;
            case 4:
                // Counter timeline: 0 becomes 1, a move at 1, 2 becomes 3, a move at 3, then 4 and
                // 5, then back to action 0. That is up to two tiles per jump.
                if (actors[9][9] != 1 && actors[9][9] != 3) {
                    if (actors[9][9] < 5) {
                        actors[9][9]++;
                        return;
                    }
                    actors[9][9] = 0;
                    actors[9][2] = 0;
                    return;
                }
                // Only zone row 1 stops a jump, and other zones are passed over. Tiles 4..240
                // block, so a jump is cut short at a door, an object or a wall.
                if (findZoneAhead() == 1) {
                    actors[9][2] = 0;
                    return;
                }
                tem = tileAhead(9);
                if (tem >= 4 && tem <= 240) {
                    actors[9][2] = 0;
                    return;
                }
                if (actors[9][5] == 0) {
                    actors[9][3]--;
                } else if (actors[9][5] == 1) {
                    actors[9][3]++;
                } else if (actors[9][5] == 2) {
                    actors[9][4]++;
                } else if (actors[9][5] == 3) {
                    actors[9][4]--;
                }
                actors[9][9]++;
                return;
            case 5:
                actors[9][9] = 0;
                break;
            default:
                break;
        }
    }

    public final void drawHero() {
        drawX = actors[9][10];
        drawY = actors[9][11];
        tem = actors[9][13];
        switch (actors[9][2]) {
            case 0:
                switch (actors[9][5]) {
                    case 0:
                        // Anchor 20 is TOP|LEFT. The head image sits above the body, and the head
                        // depends on facing: 0 uses 21, 1 uses 20, 2 uses 22 and 3 uses 23.
                        g.drawImage(images.heroSprites[21], drawX - 8, drawY - 32, 20);
                        g.drawImage(images.heroSprites[5], drawX - 8, drawY - 18, 20);
                        break;
                    case 1:
                        g.drawImage(images.heroSprites[20], drawX - 10, drawY - 32, 20);
                        g.drawImage(images.heroSprites[0], drawX - 8, drawY - 18, 20);
                        break;
                    case 2:
                        g.drawImage(images.heroSprites[22], drawX - 7, drawY - 32, 20);
                        g.drawImage(images.heroSprites[6], drawX - 7, drawY - 18, 20);
                        break;
                    case 3:
                        g.drawImage(images.heroSprites[23], drawX - 7, drawY - 32, 20);
                        g.drawImage(images.heroSprites[9], drawX - 7, drawY - 17, 20);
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
                switch (actors[9][5]) {
                    case 0:
                        g.drawImage(images.heroSprites[21], drawX - 8, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                g.drawImage(images.heroSprites[3], drawX - 10, drawY - 18, 20);
                                break;
                            }
                            g.drawImage(images.heroSprites[4], drawX - 10, drawY - 18, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[5], drawX - 8, drawY - 18, 20);
                        break;
                    case 1:
                        g.drawImage(images.heroSprites[20], drawX - 10, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                g.drawImage(images.heroSprites[2], drawX - 10, drawY - 18, 20);
                                break;
                            }
                            g.drawImage(images.heroSprites[1], drawX - 10, drawY - 18, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[0], drawX - 8, drawY - 18, 20);
                        break;
                    case 2:
                        g.drawImage(images.heroSprites[22], drawX - 7, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                g.drawImage(images.heroSprites[7], drawX - 7, drawY - 18, 20);
                                break;
                            }
                            g.drawImage(images.heroSprites[8], drawX - 7, drawY - 18, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[6], drawX - 7, drawY - 18, 20);
                        break;
                    case 3:
                        g.drawImage(images.heroSprites[23], drawX - 7, drawY - 32, 20);
                        if (walkFrame != 1 && walkFrame != 3) {
                            if (walkFrame == 0) {
                                g.drawImage(images.heroSprites[10], drawX - 7, drawY - 17, 20);
                                break;
                            }
                            g.drawImage(images.heroSprites[11], drawX - 8, drawY - 17, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[9], drawX - 7, drawY - 17, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                drawY--;
                // Column 13 picks the side. 0 shifts the hero 5 px left with the hit effect on its
                // left; any other value shifts it 5 px right.
                if (tem == 0) {
                    drawX -= 5;
                    g.drawImage(images.heroSprites[21], drawX - 8, drawY - 32, 20);
                    g.drawImage(images.heroSprites[5], drawX - 8, drawY - 18, 20);
                    g.drawImage(images.hitEffect, drawX - 20, drawY - 26, 20);
                    break;
                }
                drawX += 5;
                g.drawImage(images.heroSprites[20], drawX - 10, drawY - 32, 20);
                g.drawImage(images.heroSprites[0], drawX - 8, drawY - 18, 20);
                g.drawImage(images.hitEffect, drawX, drawY - 26, 20);
                break;
            case 3:
                if (tem == 0) {
                    g.drawImage(images.heroDownSprites[1], drawX - 5, drawY - 11, 20);
                    return;
                }
                g.drawImage(images.heroDownSprites[0], drawX - 21, drawY - 11, 20);
                return;
            case 4:
                // The shadow stays on the ground. Counts 1 and 5 crouch 4 px down, count 3 is the
                // 20 px peak, and other counts are 10 px up.
                g.drawImage(images.jumpShadow, drawX - 5, drawY - 1, 20);
                if (actors[9][9] != 1 && actors[9][9] != 5) {
                    if (actors[9][9] == 3) {
                        drawY -= 20;
                    } else {
                        drawY -= 10;
                    }
                } else {
                    drawY += 4;
                }
                switch (actors[9][5]) {
                    case 0:
                        g.drawImage(images.heroSprites[21], drawX - 8, drawY - 32, 20);
                        if (actors[9][9] != 1 && actors[9][9] != 5) {
                            g.drawImage(images.heroSprites[15], drawX - 8, drawY - 18, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[14], drawX - 7, drawY - 18, 20);
                        break;
                    case 1:
                        g.drawImage(images.heroSprites[20], drawX - 10, drawY - 32, 20);
                        if (actors[9][9] != 1 && actors[9][9] != 5) {
                            g.drawImage(images.heroSprites[13], drawX - 8, drawY - 18, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[12], drawX - 10, drawY - 18, 20);
                        break;
                    case 2:
                        g.drawImage(images.heroSprites[22], drawX - 7, drawY - 32, 20);
                        if (actors[9][9] != 1 && actors[9][9] != 5) {
                            g.drawImage(images.heroSprites[17], drawX - 7, drawY - 19, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[16], drawX - 7, drawY - 18, 20);
                        break;
                    case 3:
                        g.drawImage(images.heroSprites[23], drawX - 7, drawY - 33, 20);
                        if (actors[9][9] != 1 && actors[9][9] != 5) {
                            g.drawImage(images.heroSprites[19], drawX - 7, drawY - 18, 20);
                            break;
                        }
                        g.drawImage(images.heroSprites[18], drawX - 9, drawY - 18, 20);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                g.drawImage(images.heroSprites[21], drawX - 8, drawY - 31, 20);
                g.drawImage(images.heroPoseParts[0], drawX - 4, drawY - 17, 20);
                if (actors[9][14] == 0) {
                    g.drawImage(images.heroPoseParts[1], drawX - 19 + 5 + 17, drawY - 37, 20);
                    g.drawImage(images.heroPoseParts[2], drawX - 19 + 17, drawY - 37 + 11, 20);
                    return;
                }
                g.drawImage(images.heroPoseParts[3], drawX - 3 - 17, drawY - 15 + 8, 20);
                g.drawImage(images.heroPoseParts[4], drawX - 3 + 13 - 17, drawY - 15, 20);
                g.drawImage(images.heroPoseParts[5], drawX - 29, drawY - 40, 20);
                return;
            default:
                break;
        }
        // Cases 3 and 5 return early, so the alert mark is drawn only for actions 0, 1, 2 and 4.
        if (alertTimer > 0) {
            images.prepareAlertMark();
            g.drawImage(images.alertMark, drawX - 7, drawY - 13 - 30, 20);
        }
    }

    // Returns the index of the active zone in front of the hero, or -1
    public final int findZoneAhead() {
        switch (actors[9][5]) {
            case 0:
                targetX = actors[9][3] - 1;
                targetY = actors[9][4];
                break;
            case 1:
                targetX = actors[9][3] + 1;
                targetY = actors[9][4];
                break;
            case 2:
                targetX = actors[9][3];
                targetY = actors[9][4] + 1;
                break;
            case 3:
                targetX = actors[9][3];
                targetY = actors[9][4] - 1;
                break;
            // For any other facing, targetX and targetY keep their previous values.
            default:
                break;
        }
        loopIndex = 0;
        while (loopIndex < 5) {
            // Zones are half-open rectangles (x, y, width, height in columns 0..3) that count only
            // when column 5 is non-zero. The lowest matching index wins.
            if (zones[loopIndex][5] != 0 && targetX >= zones[loopIndex][0] && targetX < zones[loopIndex][0] + zones[loopIndex][2] && targetY >= zones[loopIndex][1]
                    && targetY < zones[loopIndex][1] + zones[loopIndex][3]) {
                return loopIndex;
            }
            loopIndex++;
        }
        return -1;
    }

    // Scrolls the view so that the hero stays visible
    public final void updateCamera() {
        if (viewMode == 2) {
            return;
        }
        updateScreenPos(9);
        if (floorId == 99) {
            // On floor 99 the view scrolls in 6-tile steps to keep the hero's screen cell within
            // 5..10 on both axes, with no clamp to the map area.
            while (actors[9][7] < 5 || actors[9][7] > 10) {
                if (actors[9][7] < 5) {
                    offsetY -= 6;
                } else {
                    offsetY += 6;
                }
                updateScreenPos(9);
                viewMode = 1;
            }
            while (actors[9][6] < 5 || actors[9][6] > 10) {
                if (actors[9][6] < 5) {
                    offsetX -= 6;
                } else {
                    offsetX += 6;
                }
                updateScreenPos(9);
                viewMode = 1;
            }
            return;
        }
        // Elsewhere the view flips by a whole screen (viewBounds[8] columns, viewBounds[9] rows)
        // until the hero is on screen. For example, a width of 10 and screen column 11 give
        // offsetX += 10 and column 1. viewMode 1 records that a scroll happened.
        while (actors[9][7] < 0 || actors[9][7] > viewBounds[9]) {
            if (actors[9][7] < 0) {
                offsetY -= viewBounds[9];
            } else {
                offsetY += viewBounds[9];
            }
            updateScreenPos(9);
            viewMode = 1;
        }
        while (actors[9][6] < 0 || actors[9][6] > viewBounds[8]) {
            if (actors[9][6] < 0) {
                offsetX -= viewBounds[8];
            } else {
                offsetX += viewBounds[8];
            }
            updateScreenPos(9);
            viewMode = 1;
        }
        // The view is then clamped to the map area held in viewBounds[0..3] as x, y, width and
        // height.
        if (offsetX < viewBounds[0]) {
            offsetX = viewBounds[0];
        } else if (viewBounds[0] + viewBounds[2] < offsetX + viewBounds[8]) {
            offsetX = viewBounds[0] + viewBounds[2] - viewBounds[8];
        }
        if (offsetY < viewBounds[1]) {
            offsetY = viewBounds[1];
        } else if (viewBounds[1] + viewBounds[3] < offsetY + viewBounds[9]) {
            offsetY = viewBounds[1] + viewBounds[3] - (viewBounds[9] + 1);
        }
        updateScreenPos(9);
    }

    // Returns the map tile in front of the given actor
    public final int tileAhead(int i) {
        // The caller must keep the tile ahead inside mapTiles, since the index is not checked. A
        // hero at (3,4) facing 2 on a 20-wide map reads index 3 + 5 * 20 = 103.
        switch (actors[i][5]) {
            case 0:
                return mapTiles[actors[i][3] - 1 + actors[i][4] * mapWidth];
            case 1:
                return mapTiles[actors[i][3] + 1 + actors[i][4] * mapWidth];
            case 2:
                return mapTiles[actors[i][3] + (actors[i][4] + 1) * mapWidth];
            case 3:
                return mapTiles[actors[i][3] + (actors[i][4] - 1) * mapWidth];
            default:
                return -1;
        }
    }

    public final void updateScreenPos(int i) {
        actors[i][6] = actors[i][3] - offsetX;
        actors[i][7] = actors[i][4] - offsetY;
        // Isometric projection: each column is 14 px right, and each row is 10 px down and 5 px
        // left. Column 2, row 3 lands at originX + 13, originY + 30.
        actors[i][10] = originX + actors[i][6] * 14 - actors[i][7] * 5;
        actors[i][11] = originY + actors[i][7] * 10;
        if (i == 9) {
            tem = 2;
        } else {
            tem = 14;
        }
        if (actors[i][2] == 1 && actors[i][9] != 0) {  //moving between tiles
            if (i == 9) {
                switch (actors[i][5]) {
                    case 0:
                        // The hero covers a tile in two updates (tem 2), but its tile coordinate
                        // was already advanced, so the sprite is pulled back by the untravelled
                        // share. At count 1 facing 1 that is (2 - 1) * 14 / 2 = 7 px left of the
                        // new tile.
                        actors[i][10] += (tem - actors[i][9]) * 14 / tem;
                        return;
                    case 1:
                        actors[i][10] -= (tem - actors[i][9]) * 14 / tem;
                        return;
                    case 2:
                        actors[i][10] += (tem - actors[i][9]) * 5 / tem;
                        actors[i][11] -= (tem - actors[i][9]) * 10 / tem;
                        return;
                    case 3:
                        actors[i][10] -= (tem - actors[i][9]) * 5 / tem;
                        actors[i][11] += (tem - actors[i][9]) * 10 / tem;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Other actors use 14 counts per tile and are pushed forward one pixel per count,
            // horizontally only. Facings 2 and 3 get no offset here.
            switch (actors[i][5]) {
                case 0:
                    actors[i][10] -= actors[i][9] * 14 / tem;
                    break;
                case 1:
                    actors[i][10] += actors[i][9] * 14 / tem;
                    break;
                default:
                    break;
            }
            return;
        }
        // Jump moves happen at counts 1 and 3 and leave the counter at 2 and 4. On even counts the
        // sprite is drawn part way back toward the tile it came from.
        if (actors[i][2] == 4 && actors[i][9] % 2 == 0) {  //jumping
            switch (actors[i][5]) {
                case 0:
                    actors[i][10] += 7;
                    return;
                case 1:
                    actors[i][10] -= 7;
                    return;
                case 2:
                    actors[i][10] += 5;
                    actors[i][11] -= 5;
                    return;
                case 3:
                    actors[i][10] -= 5;
                    actors[i][11] += 5;
                    break;
                default:
                    break;
            }
        }
    }

    public final void drawMessageBar(int i) {
        g.setColor(0);
        // This draws a 36 px bar across the bottom with a one-pixel line just above it.
        g.fillRect(0, screenHeight - 36, screenWidth, 36);
        g.setColor(192, 160, 0);
        g.drawLine(0, screenHeight - 37, screenWidth, screenHeight - 37);
        // The prompt arrow blinks on even ticks and is hidden when dialogState[0] is 13. Anchor 17
        // is TOP|HCENTER.
        if (dialogState[0] != 13 && tick % 2 == 0) {
            g.drawImage(images.promptArrow, centerX, screenHeight - 14, 17);
        }
        // Face 6 is drawn for 56, and 56 is not stored in dialogState[2]; every other value is.
        if (i == 56) {
            g.drawImage(images.faces[6], 3, screenHeight - 50 - 7, 20);
        } else {
            dialogState[2] = i;
        }
        // The text colour is left set for the caller: white for 200, light grey otherwise.
        if (i == 200) {
            g.setColor(255, 255, 255);
            return;
        }
        g.setColor(192, 192, 192);
    }

    public final void drawDialogFrame() {
        g.setColor(0);
        // This draws a 110 x 76 box from centerX - 55 and centerY - 43. The corners are drawn
        // after the fill so they cover the border ends.
        g.fillRect(centerX - 55, centerY - 43, 110, 76);
        g.setColor(123, 60, 57);
        g.drawRect(centerX - 55 + 1, centerY - 43 + 1, 107, 73);
        g.drawImage(images.frameCorners[0], centerX - 55, centerY - 43, 20);
        g.drawImage(images.frameCorners[2], centerX - 55, centerY + 23, 20);
        g.drawImage(images.frameCorners[1], centerX + 45, centerY - 43, 20);
        g.drawImage(images.frameCorners[3], centerX + 45, centerY + 23, 20);
    }

    public final void drawIconFrame() {
        g.setColor(139, 139, 139);
        g.fillRect(centerX - 20, centerY - 30, 39, 39);
        g.setColor(0);
        g.drawRect(centerX - 19, centerY - 29, 36, 36);
        g.drawImage(images.frameCorners[0], centerX - 20, centerY - 30, 20);
        g.drawImage(images.frameCorners[2], centerX - 20, centerY - 1, 20);
        g.drawImage(images.frameCorners[1], centerX + 20 - 10, centerY - 30, 20);
        g.drawImage(images.frameCorners[3], centerX + 20 - 10, centerY - 1, 20);
    }
}
