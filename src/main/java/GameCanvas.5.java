import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable, GameText {

    public DarkRebirth midlet;
    public int width = getWidth();

    public Thread thread;
    public boolean running = true;
    public Graphics graphics = null;
    public RecordStorage menu = null;

    public ImageBank images;
    public CodeTables dialog;
	public SoundPlayer sound;
    public String code = "00000000000";
    public int screenWidth, screenHeight;
    public int centerX, centerY;
	public int tick;
	public byte phase2;
	public byte state;// 状态
    public byte subState;
    public byte mode2 = 3;
    public int index;
    public int col;
    public int depth;
    public int result;
    public int cursor2;
    public int cellType;
	public byte pending;
	public byte confirmFlag;
    public static final String[] FLOOR_NAMES = {"\u5730\u4e0b2\u5c42","\u5730\u4e0b1\u5c42","1\u5c42","2\u5c42","3\u5c42"};

	public byte cursor3;
    public byte fromState;

	public int difficulty;
	public int phase;// 关卡(层)
	public int mode;

	public int cameraX;
	public int offsetX, offsetY;// 位置
	public int inventorySlots[] = new int[10];
	public int entries[][] = new int[5][10];
	public byte coins3, keys;
    public int cursorPos[] = new int[2];
    public int effects[] = new int[3];
    public byte choiceDir[] = new byte[3];
    public int answers[] = new int[10];
    public int originX, originY;
	public int healAmount;

    public int armorValues[] = new int[3];
    public int entities[][] = new int[10][15];
    public int ammo[] = new int[5];
    public int counters[] = new int[3];// 计数器
    public byte cooldown;
    public byte doorFlag;
	public byte brightness;
    public int health;
    public boolean firstRun = true;

    public final void handleKey(int key)
	{
		// fromState 21 is normal play, 22 is a scripted scene keyed by cameraX with effects[0] as
		// its step counter.
		switch(fromState)
		{
		case 21:
			// While entities[9][2] is 3, every key is ignored.
			if(entities[9][2] == 3)
				break;
			switch(key)
			{
			case -6:// 左软键
				confirmFlag = 0;
				mode2 = 0;
				if(mode2 == 0)
				{
					graphics.setColor(139, 139, 139);
					graphics.fillRect(80, screenHeight-8, 39, 7);
				}
				state = 5;
				break;
			case -7:// 右软键
				mode2 = 1;
				state = 13;
				break;
			case 42:
				phase2 = 0;
				state = 11;
				cursor3 = 0;// 移动光标至起始位置
				break;
			case 48:
				state = 12;
				// The current floor is saved before state 12 opens.
				armorValues[2] = phase;
				cursor3 = 0;
				phase2 = 0;
				break;
			case 35:
				state = 14;
				phase2 = 0;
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
			case 53:// 5
				entities[9][2] = 0;
				break;
			case -1:// 上
			case 50:// 2
				// Pressing the current facing toggles entities[9][2] between 0 and 1, and
				// brightness is reset when it turns on. Pressing another direction turns and sets
				// it to 1.
				if(entities[9][5] == 3)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						brightness = 0;
					}
				}
				else
				{
					entities[9][5] = 3;
					entities[9][2] = 1;
				}
				break;
			case -3:// 左
			case 52:// 4
				if(entities[9][5] == 0)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						brightness = 0;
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
			case 54:// 6
				if(entities[9][5] == 1)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						brightness = 0;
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
			case 56:// 8
				if(entities[9][5] == 2)
				{
					if(entities[9][2] == 1)
						entities[9][2] = 0;
					else
					{
						entities[9][2] = 1;
						brightness = 0;
					}
				}
				else
				{
					entities[9][5] = 2;
					entities[9][2] = 1;
				}
				break;
			case 49:// 1
				// Turning doorFlag on needs health of at least 250, the same line where drawHud
				// switches the health colour.
				if(doorFlag == 0 && health >= 250)
					doorFlag = 1;
				else
					doorFlag = 0;
				break;
			case 51:// 3
				if(phase < 5 && entities[9][2] != 4)
				{
					entities[9][2] = 4;
					entities[9][9] = 0;
				}
				break;
			case 55:// 7
				if(counters[0] > 0)
				{
					// Each charge from counters[0] adds 30 energy, capped at 100, e.g. 85 becomes
					// 100.
					entities[9][12] += 30;
					counters[0]--;
					if(entities[9][12] > 100)
						entities[9][12] = 100;
				}
				break;
			case 57:// 9
				// prepareItemUse runs even when counters[1] is empty.
				images.prepareItemUse();
				if(counters[1] > 0)
				{
					cooldown = 0;
					counters[1]--;
				}
				break;
			}
			break;
		case 22:
			switch(cameraX)
			{
			case 56:
				if(key == -5)
				{
					effects[0]++;
					break;
				}
				break;
			default:
				if(cameraX < 5 && entries[cameraX][4] >= 229)
				{
					if(effects[0] < 1 && key == -5)
					{
						effects[0]++;
						break;
					}
				}
				else if(cameraX < 5 && entries[cameraX][4] == 14)
				{
					if(coins3 >= 5 && keys >= 2)
						break;
					effects[0]++;
				}
				else if(cameraX < 5 && entries[cameraX][4] == 0)
				{
					if(effects[0] == 13)
					{
						switch(key)
						{
						case -3:// 左
						case 52:// 4
							// The cursor moves in steps of 10 within centerX-10..centerX+10 and
							// centerY-20..centerY+10; return skips the rest of the handler.
							if(cursorPos[0] > (centerX-10)*1)
							{
								cursorPos[0] -= 10;
								return;
							}
							break;
						case -4:// 右
						case 54:// 6
							if(cursorPos[0] < (centerX+10)*1)
							{
								cursorPos[0] += 10;
								return;
							}
							break;
						case -1:// 上
						case 50:// 2
							if(cursorPos[1] > (centerY-20)*1)
							{
								cursorPos[1] -= 10;
								return;
							}
							break;
						case -2:// 下
						case 56:// 8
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
						effects[0]++;
						break;
					}
				}
				else if(cameraX < 5 && entries[cameraX][4] == 22)
				{
					if(effects[0] != 5 && key == -5)
					{
						effects[0]++;
						break;
					}
				}
				else if(cameraX == 3)
				{
					if(effects[0] == 0 && key == -5)
					{
						effects[0]++;
						break;
					}
				}
				else if(cameraX == 23 || cameraX == 34)
				{
					// Steps 1-4 absorb keys; every other step advances on any key, not only
					// confirm.
					if(effects[0] >= 1 && effects[0] < 5)
					{
						if(effects[0] == 3)
						{
							handleChoiceKey(key);
							break;
						}
						else if(effects[0] == 4)
						{
							// A result of 1 from the battle step sends the scene back to step 2.
							int renewalThreshold = runBattleStep(7, -1);
							if(renewalThreshold == 1)
							{
								effects[0] = 2;
								break;
							}
							break;
						}
						break;
					}
					effects[0]++;
				}
				else if(cameraX == 32 || cameraX == 39)
				{
					if(effects[0] == 1)
					{
						switch(key)
						{
						case 50:// 2
							// Key 2 frees the level's images and returns to state 1 with firstRun
							// set.
							images.releaseLevelImages();
							images.unloadEquipImages(phase, difficulty);
							images.loadEventImages(99);
							images.loadMenuImages();
							images.initMenu();
							state = 1;
							subState = 0;
							images.refresh();
							pending = 0;
							firstRun = true;
							phase2 = 0;
							break;
						case 49:// 1
							if(cameraX == 32)
							{
								fromState = 21;
								// Key 1 on scene 32 resumes play, restoring energy and the three
								// counters from answers[0..3].
								entities[9][3] = 2;
								entities[9][4] = 1;
								entities[9][2] = 0;
								entities[9][5] = 2;
								entities[9][12] = answers[0];
								counters[0] = answers[1];
								counters[1] = answers[2];
								counters[2] = answers[3];
								images.refresh();
							}
							else
							{
								state = 9;
								images.refresh();
							}
							// Same sound choice as loadScene: track 0 for mode 99, otherwise 1.
							if(mode == 99)
								sound.playSound(0);
							else
								sound.playSound(1);
							break;
						}
						break;
					}
				}
				else if(cameraX < 5 && entries[cameraX][4] == 36)
				{
					if(key == -5 && effects[0] != 0)
					{
						effects[0]++;
						break;
					}
				}
				else if(cameraX == 37)
				{
					if(effects[0] == 0)
						effects[0]++;
					else if(effects[0] == 3)
						handleChoiceKey(key);
					else if(effects[0] == 6)
					{
						// Steps 6 and 7 move depth by one and restart the scene at step 0.
						depth++;
						effects[0] = 0;
						phase2 = 0;
						break;
					}
					else if(effects[0] == 7)
					{
						depth--;
						effects[0] = 0;
						phase2 = 0;
						break;
					}
					break;
				}
				else if(cameraX == 57)
				{
					if(effects[0] == 2)
					{
						switch(key)
						{
						case -3:// 左
						case 52:// 4
							// The sign of answers[choiceDir[2]] sets the required direction and
							// its size the step count kept in answers[9]. Pressing the other way,
							// or past the count, ends in effects 4 (retry or leave).
							if(answers[choiceDir[2]] >= 0 || answers[9] <= answers[choiceDir[2]])
								effects[0] = 4;
							else
							{
								choiceDir[0]--;
								answers[9]--;
							}
							break;
						case -4:// 右
						case 54:// 6
							if(answers[choiceDir[2]] <= 0 || answers[9] >= answers[choiceDir[2]])
								effects[0] = 4;
							else
							{
								choiceDir[0]++;
								answers[9]++;
							}
							break;
						}
						// choiceDir[0] cycles through 1..8.
						if(choiceDir[0] < 1)
							choiceDir[0] = 8;
						else if(choiceDir[0] > 8)
							choiceDir[0] = 1;
						if(answers[9] == answers[choiceDir[2]])
						{
							choiceDir[2]++;
							answers[9] = 0;
						}
						// answers[8] holds how many entries make up the sequence; finishing all of
						// them sets effects 3.
						if(choiceDir[2] >= answers[8])
						{
							effects[0] = 3;
							break;
						}
						break;
					}
					else if(effects[0] == 4)
					{
						switch(key)
						{
						case 49:// 1
							choiceDir[0] = 1;
							choiceDir[1] = 0;
							choiceDir[2] = 0;
							answers[9] = 0;
							phase2 = 0;
							effects[0] = 1;
							break;
						case 50:// 2
							fromState = 21;
							break;
						}
						break;
					}
					break;
				}
				else if(cameraX >= 192 && cameraX <= 201)
				{
					if(key == -5 && result == 0)
					{
						// col is a random roll in the range given to randomInRange. When a target
						// is set, a roll above 6 replaces it with 193. Every path except the mode
						// 67 jump lands on cameraX 56, which waits for confirm.
						col = randomInRange(0, 10);// 随机出数字
						cursor2 = -1;
						if(cellType == 193 && mode == 67)
							cameraX = 64;// 跳转
						else if(effects[1] == -1)
						{
							switch(cellType)
							{
							case 192:
								cursor2 = 194;
								break;

							case 195:
							case 194:
								cursor2 = 195;
								break;

							case 196:
							case 200:
								cursor2 = 196;
								break;

							case 197:
								cursor2 = 197;
								break;

							case 198:
							case 199:
								cursor2 = 193;
								break;
							}
							if(cursor2 > 0 && col > 6)
								cursor2 = 193;
							cameraX = 56;
						}
						else
						{
							switch(cellType)
							{
							case 192:
							case 194:
							case 195:
								cursor2 = 198;
								if(mode == 76)
									cursor2 = 111;
								break;

							case 196:
							case 200:
								cursor2 = 199;
								break;

							case 197:
								if(col < 7)
									cursor2 = 200;
								break;

							case 198:
							case 199:
								if(col < 5)
									cursor2 = 200;
								else
									cursor2 = 201;
								break;
							}
							cameraX = 56;
						}
						effects[0] = 0;
						phase2 = 0;
						break;
					}
					if(cursorPos[0] > 0)
					{
						switch(key)
						{
						case -3:// 左
						case 52:// 4
							if(cursorPos[0] > (centerX-10)*1)
							{
								cursorPos[0] -= 10;
								return;
							}
							break;
						case -4:// 右
						case 54:// 6
							if(cursorPos[0] < (centerX+10)*1)
							{
								cursorPos[0] += 10;
								return;
							}
							break;
						case -1:// 上
						case 50:// 2
							if(cursorPos[1] > (centerY-20)*1)
							{
								cursorPos[1] -= 10;
								return;
							}
							break;
						case -2:// 下
						case 56:// 8
							if(cursorPos[1] < (centerY+10)*1)
							{
								cursorPos[1] += 10;
								return;
							}
							break;
						case -5:
						case 53:
							effects[0]++;
							break;
						}
						break;
					}
					if(key == -5)
					{
						effects[0]++;
						break;
					}
				}
				else if(cameraX >= 177 && cameraX <= 178)
				{
					if(effects[0] == 1)
					{
						switch(key)
						{
						case -2:// 下
						case 56:// 8
							// Vertical moves wrap within a column: down from the last row
							// subtracts 9, up from the first row adds 9.
							if(choiceDir[0] >= 9)
							{
								choiceDir[0] -= 9;
								return;
							}
							else
							{
								choiceDir[0] += 3;
								return;
							}
						case -1:// 上
						case 50:// 2
							if(choiceDir[0] < 3)
							{
								choiceDir[0] += 9;
								return;
							}
							else
							{
								choiceDir[0] -= 3;
								return;
							}
						case -4:// 右
						case 54:// 6
							if(choiceDir[0] < 11)
							{
								choiceDir[0]++;
								return;
							}
							else
							{
								choiceDir[0] = 0;
								return;
							}
						case -3:// 左
						case 52:// 4
							if(choiceDir[0] > 0)
							{
								choiceDir[0]--;
								return;
							}
							else
							{
								choiceDir[0] = 11;
								return;
							}
						case -5:
						case 53:
							// The 12 cells form a 3-wide grid: 0-8 enter digits 1-9, 9 erases, 10
							// enters 0, 11 submits. Entries go to answers[4..7] and are checked
							// against answers[0..3].
							if(choiceDir[0] < 9 && choiceDir[2] < 4)
							{
								answers[choiceDir[2]+4] = choiceDir[0] + 1;
								choiceDir[2]++;
							}
							else if(choiceDir[0] == 9 && choiceDir[2] > 0)
							{
								answers[choiceDir[2]+4] = -1;
								choiceDir[2]--;
							}
							else if(choiceDir[0] == 10 && choiceDir[2] < 4)
							{
								answers[choiceDir[2]+4] = 0;
								choiceDir[2]++;
							}
							else if(choiceDir[0] == 11)
							{
								effects[0] = 5;
								col = 0;
								while(col < 4)
								{
									if(answers[col] != answers[col+4])
									{
										effects[0] = 2;
									}
									col++;
								}
							}
							// After four entries the cursor is forced onto the submit cell.
							if(choiceDir[2] > 3)
								choiceDir[0] = 11;
							break;
						}
						break;
					}
					if(effects[0] == 2)
					{
						switch(key)
						{
						case 49:// 1
							effects[0] = 0;
							break;
						case 50:// 2
							effects[0] = 3;
							break;
						}
						break;
					}
					if(effects[0] == 3 && key == -5)
					{
						effects[0]++;
						break;
					}
					if(effects[0] == 5 && key == -5)
					{
						effects[0]++;
						break;
					}
				}
				else if(cameraX < 5 && entries[cameraX][4] == 13)
				{
					if(effects[0] == 0)
					{
						// Confirming while the second cursor is on 3 or 4 leaves the puzzle before
						// any pick.
						if(key == -5 && (choiceDir[1] == 3 || choiceDir[1] == 4))
						{
							fromState = 21;
							break;
						}
						// Even steps pick an operand from answers[0..3], odd steps pick one of
						// five operator slots. Used operands are marked -1 and cannot be picked
						// again. Results are applied in pick order, with no precedence.
						if(choiceDir[0] % 2 == 0)
						{
							switch(key)
							{
							case -5:// 确认键
							case 53:// 5
								if(answers[choiceDir[1]] == -1)
									break;
								// An operand's value is its stored entry minus 49.
								if(choiceDir[0] == 0)
									result = answers[choiceDir[1]] - 49;
								else
								{
									// The operator chosen on the previous odd step was stored at
									// answers[choiceDir[0]+2], so it is read back here.
									switch(answers[choiceDir[0]+2])
									{
									case 0:
										result *= (answers[choiceDir[1]] - 49);
										break;
									case 1:
										result /= (answers[choiceDir[1]] - 49);
										break;
									case 2:
										result += (answers[choiceDir[1]] - 49);
										break;
									case 3:
										result -= (answers[choiceDir[1]] - 49);
										break;
									}
								}
								answers[choiceDir[0]+3] = answers[choiceDir[1]];
								answers[choiceDir[1]] = -1;
								choiceDir[1] = 0;
								choiceDir[0]++;
								break;
							case -3:// 左
							case 52:// 4
								if(choiceDir[1] > 0)
								{
									choiceDir[1]--;
									break;
								}
								choiceDir[1] = 3;
								break;
							case -4:// 右
							case 54:// 6
								if(choiceDir[1] < 3)
									choiceDir[1]++;
								else
									choiceDir[1] = 0;
								break;
							}
							break;
						}
						switch(key)
						{
						case -5:// 确认键
						case 53:
							answers[choiceDir[0]+3] = choiceDir[1];
							choiceDir[0]++;
							choiceDir[1] = 0;
							break;
						case -3:// 左
						case 52:// 4
							if(choiceDir[1] > 0)
							{
								choiceDir[1]--;
								break;
							}
							choiceDir[1] = 4;
							break;
						case -4:// 右
						case 54:// 6
							if(choiceDir[1] < 4)
								choiceDir[1]++;
							else
								choiceDir[1] = 0;
							break;
						}
						break;
					}
					if(effects[0] == 1)
					{
						if(key == 49)
						{
							effects[0] = 0;
							break;
						}
						if(key == 50)
						{
							fromState = 21;
							break;
						}
					}
					else if(key == -5)
					{
						effects[0]++;
						break;
					}
				}
				else if(key == -5 || key == 53)
					effects[0]++;
				break;
			}
		}
	}

	public final void loadScene()
	{
		if(mode == 99)
		{
			images.loadEventImages(99);
			offsetX = offsetY = 0;
            // Mode 99 centres a 144x120 area on screen; floors above 5 raise it by 20 px.
            originX = (centerX-72)*1;
            originY = (centerY-60)*1;
            if(phase > 5)
            	originY -= (2*10);
			sound.playSound(0);
			// These four images are kept only for phases 6 and 9.
			if(phase != 6 && phase != 9)
			{
				images.mirror0Image = null;
				images.fireBackImage = null;
				images.bt3Image = null;
				images.ibImage = null;
			}
		}
		else
		{
			if(mode == 32)
				images.loadEventImages(99);
			// loadLevel runs before the mode's event images are loaded; mode 32 also needs the
			// mode 99 set.
			loadLevel(mode);
			images.loadEventImages(mode);
			offsetX = inventorySlots[0];
			offsetY = inventorySlots[1];
            // Other modes centre a 64x60 area.
            originX = (centerX-32)*1;
            originY = (centerY-30)*1;
			inventorySlots[8] = 7;
			inventorySlots[9] = 7;
			if(coins3 != 0)
				sound.playSound(1);
		}
	}

    public final void drawHud()
	{
		// FLOOR_NAMES has five entries, so the floor label is drawn only for phase 0-4.
		if(phase < 5)
		{
			graphics.setColor(0);
			graphics.fillRect(1, 1, 50, 19);
			graphics.setColor(255, 255, 255);
			graphics.drawRect(2, 2, 48, 17);
			graphics.drawString(FLOOR_NAMES[phase], 5, 5, 20);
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
		if(health < 250)
			graphics.setColor(0xff1f3f);// 红
		else
			graphics.setColor(0x1f5fff);// 蓝
		if(health > 0)
		{
			// A health of 500 gives 10 px (12 px drawn with the +2), which fits the 13 px box;
			// cellType is only scratch space here.
			cellType = (health*10)/500;
			graphics.fillRect(screenWidth-26-25, 5, cellType+2, 13);
		}
		graphics.setColor(255, 255, 255);
		graphics.drawRect(screenWidth-(26+26), 5, 13, 13);
		if(doorFlag == 1)
			graphics.drawImage(images.runFrames[0], screenWidth-(22+26), 6+1, 20);
		else
			graphics.drawImage(images.runFrames[1], screenWidth-(22+26), 6+1, 20);
		if(difficulty == 1)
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
		healAmount = (screenWidth-40)/5;
		index = 0;
		while(index < 5)
		{
			graphics.setColor(0);
			graphics.fillRect(10+index*healAmount-7, screenHeight-17-5-3, 10+5, 10+5);
			graphics.setColor(0, 127, 255);
			graphics.drawRect(10+index*healAmount-7, screenHeight-17-5-3, 10+4, 10+4);
			// Values of 99 or more leave the slot frame empty.
			if(ammo[index] < 99)
				drawIcon(ammo[index], 10+index*healAmount-7, screenHeight-17-5-3);
			index++;
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.drawImage(images.itemImages[12], screenWidth-30, screenHeight-11*3, 20);
		graphics.drawImage(images.itemImages[13], screenWidth-30, screenHeight-20, 20);
		graphics.setColor(255, 255, 255);// 白
		// Counts are drawn as two digits, with the tens digit only from 10 up.
		if(counters[0] >= 10)
			graphics.drawString(Integer.toString(counters[0]/10), screenWidth-15, screenHeight-11*3, 20);
		graphics.drawString(Integer.toString(counters[0]%10), screenWidth-11, screenHeight-11*3, 20);
		if(counters[1] >= 10)
			graphics.drawString(Integer.toString(counters[1]/10), screenWidth-15, screenHeight-20, 20);
		graphics.drawString(Integer.toString(counters[1]%10), screenWidth-11, screenHeight-20, 20);
	}
}
