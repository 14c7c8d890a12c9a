import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the in-game map, pause and menu screens, handles their keys, and queues tile actions into
 * entries.
 */
public final class GameCanvas extends FullCanvas implements Runnable, GameText
{
	public DarkRebirth game;
	public Thread thread;
	public boolean running = true;
	public Graphics g = null;
	public ImageBank images;
	public CodeTables dialog;
	public SoundPlayer sound;
	public String code = "00000000000";
	public int counter;
	public int screenWidth;
	public int screenHeight;
	public int centerX;
	public int centerY;
	public int tick;
	public int frame;
	public byte phase2;
	public byte activeFlag = 0;
	public byte state;
	public byte subState;
	public byte flag;
	public byte mode2 = 3;
	public int index;
	public int row;
	public int col;
	public int result;
	public int cellType;
	public byte pending;
	public byte confirmFlag;
	public byte musicLevel;
	public static final String[] floorNames = { "\u5730\u4e0b2\u5c42", "\u5730\u4e0b1\u5c42", "1\u5c42", "2\u5c42", "3\u5c42" };
	public byte cursor3;
	public byte fromState;
	public int[] itemCounts = new int[8];
	public int difficulty;
	public int phase;
	public int mode;
	public int cameraX;
	public int mapWidth;
	/**
	 * Five action slots of ten ints: [0] x, [1] y, [4] tile, [5] in-use flag, and [6..9] hotspot
	 * bounds.
	 */
	public int entries[][] = new int[5][10];
	public int expAmount;
	public byte currentLevel;
	public int bitsets[] = new int[4];
	public byte coins3;
	public int buffTimers[] = new int[5];
	public int cursorPos[] = new int[2];
	public int effects[] = new int[3];
	public byte choiceDir[] = new byte[3];
	public int answers[] = new int[10];
	public int drawY;
	public int armorValues[] = new int[3];
	public int entities[][] = new int[10][15];
	public int coins;
	public int coins2;
	public static final byte directionTable[][];
	public static final int[] tileMap;
	public static final String[] roomNames;
	public boolean firstRun = true;

	public final void paintMap()
	{
		// phase2 == 2 is set by handleMapKey. The next paint hands over to paintMap2 and returns
		// to state 10.
		if (phase2 != 2) {
			g.setColor(128, 160, 128);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
			if (screenHeight > 130)
			{
				drawY = centerY - 45;
				g.setColor(255, 160, 0);
				g.fillRect(centerX - 41, drawY - 23, 81, 15);
				g.setColor(0);
				g.fillRect(centerX - 40, drawY - 22, 79, 13);
				g.setColor(255, 255, 255);
				g.drawString("\u8896\u73cd\u5730\u56fe", centerX, drawY - 22, 17);
				g.drawImage(images.easyImage, centerX - 6, drawY + 110 - 3, 20);
			} else
			{
				drawY = centerY - 50;
			}
			// Bit 0x8000 of coins2 gates the whole map. Without it, or when phase is above 5, only
			// a message is drawn.
			if ((coins2 & 0x8000) == 0) {
				g.drawString("\u6ca1\u6709\u5730\u56fe\u3002", centerX, centerY - 10, 17);
				return;
			} else if (phase > 5) {
				g.drawString("\u67e5\u770b\u8896\u73cd\u5730\u56fe", centerX, centerY - 20, 17);
				g.drawString("\u4e0d\u80fd\u770b\u5230\u3002", centerX, centerY, 17);
				return;
			}
			armorValues[0] = centerX - 38;
			armorValues[1] = drawY + 10;
			g.setColor(0, 160, 255);
			g.fillRect(armorValues[0], armorValues[1], 74, 39);
			// Fields 2..5 of the floor record give the floor's inner bounds relative to the map
			// origin. The bottom is taken one less before widening to unsigned.
			itemCounts[3] = toUnsigned(dialog.primaryChars[armorValues[2]][2]);
			itemCounts[4] = toUnsigned(dialog.primaryChars[armorValues[2]][3]);
			itemCounts[6] = toUnsigned(dialog.primaryChars[armorValues[2]][4]);
			itemCounts[7] = toUnsigned(dialog.primaryChars[armorValues[2]][5] - 1);
			// Border lines are drawn only on sides that don't touch the 74x39 frame.
			if (armorValues[2] != 2) {
				g.setColor(128, 160, 128);
				g.fillRect(armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[4], itemCounts[6] - 1 - itemCounts[3], itemCounts[7] - itemCounts[4]);
				g.setColor(0, 160, 255);
				if (itemCounts[3] > 0) {
					g.drawLine(armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[4], armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[7]);
				}
				if (itemCounts[6] < 74) {
					g.drawLine(armorValues[0] + itemCounts[6], armorValues[1] + itemCounts[4], armorValues[0] + itemCounts[6], armorValues[1] + itemCounts[7]);
				}
				if (itemCounts[4] > 0) {
					g.drawLine(armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[4], armorValues[0] + itemCounts[6] - 1, armorValues[1] + itemCounts[4]);
				}
				if (itemCounts[7] < 39) {
					g.drawLine(armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[7], armorValues[0] + itemCounts[6] - 1, armorValues[1] + itemCounts[7]);
				}
			}
			itemCounts[1] = toUnsigned(dialog.primaryChars[armorValues[2]][6]);
			itemCounts[2] = toUnsigned(dialog.primaryChars[armorValues[2]][7]);
			for (index = 0; index < itemCounts[1]; index++) {
				result = itemCounts[2] + index;
				drawObject(200, result);
				if (result == 47) {
					g.setColor(128, 128, 0);
				}
				else if ((buffTimers[result / 16] & 1 << result % 16) == 0) {
					g.setColor(0, 128, 0);
				}
				else {
					g.setColor(192, 192, 255);
				}
				// The rectangle uses itemCounts[3], [4], [6] and [7] as they stand after
				// drawObject returns.
				g.fillRect(armorValues[0] + itemCounts[3] + 1, armorValues[1] + itemCounts[4] + 1, itemCounts[6] - 3, itemCounts[7] - 3);
			}
			itemCounts[1] = toUnsigned(dialog.primaryChars[armorValues[2]][18]);
			itemCounts[2] = toUnsigned(dialog.primaryChars[armorValues[2]][19]);
			for (index = 0; index < itemCounts[1]; index++)
			{
				drawObject(201, itemCounts[2] + index);
				// A corridor whose itemCounts[5] is 99 is drawn in frame blue. Otherwise bit
				// itemCounts[5] of expAmount picks black or pale.
				if (itemCounts[5] == 99) {
					g.setColor(0, 160, 255);
				}
				else if ((expAmount & 1 << itemCounts[5]) != 0) {
					g.setColor(0);
				}
				else {
					g.setColor(255, 240, 192);
				}
				g.fillRect(armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[4], itemCounts[6] - 1, itemCounts[7] - 1);
			}
			// tertiaryBytes[floor][0] is a count, followed by 5-byte records whose first two bytes
			// are x and y. For example, record 2 starts at byte 11.
			itemCounts[1] = dialog.tertiaryBytes[armorValues[2]][0];
			for (index = 0; index < itemCounts[1]; index++) {
				itemCounts[0] = 1 + index * 5;
				itemCounts[3] = dialog.tertiaryBytes[armorValues[2]][itemCounts[0]];
				itemCounts[4] = dialog.tertiaryBytes[armorValues[2]][++itemCounts[0]];
				g.setColor(255, 0, 0);
				g.fillRect(armorValues[0] + itemCounts[3], armorValues[1] + itemCounts[4], 2, 2);
			}
			g.setColor(45, 45, 45);
			g.fillRect(centerX - 55, drawY + 55, 109, 45);
			g.setColor(255, 255, 255);
			g.drawRect(centerX - 55, drawY + 55, 109, 45);
			g.drawString("\u514b\u9c81\u65af", centerX - 30, drawY + 74, 17);
			g.drawString(new StringBuffer("[ ").append(floorNames[armorValues[2]]).append(" ]").toString(), centerX, drawY - 5, 17);
			g.setColor(255, 0, 0);
			g.fillRect(centerX - 50, drawY + 90, 2, 2);
			g.drawString("\u697c\u68af", centerX - 30, drawY + 87, 17);
			g.setColor(192, 192, 255);
			g.fillRect(centerX, drawY + 77, 2, 2);
			g.drawString("\u623f\u95f4", centerX + 25, drawY + 74, 17);
			g.setColor(255, 240, 192);
			g.fillRect(centerX, drawY + 90, 2, 2);
			g.drawString("\u8d70\u5eca", centerX + 25, drawY + 87, 17);
			// Reload the current floor's room count because the corridor and marker loops
			// overwrote itemCounts[1]; handleMapKey clamps cursor3 against this value, so it must
			// be the room count when painting ends.
			itemCounts[1] = toUnsigned(dialog.primaryChars[armorValues[2]][6]);
			itemCounts[2] = toUnsigned(dialog.primaryChars[armorValues[2]][7]);
			result = itemCounts[2] + cursor3;
			drawObject(200, result);
			cursorPos[0] = armorValues[0] + itemCounts[3] + 5;
			cursorPos[1] = armorValues[1] + itemCounts[4] + 5;
			if ((buffTimers[result / 16] & 1 << result % 16) == 0) {
				g.setColor(0, 128, 0);
				g.drawString("\u65e0\u6cd5\u77e5\u9053", centerX, drawY + 60, 17);
			} else {
				g.setColor(192, 192, 255);
				g.drawString(roomNames[itemCounts[2] + cursor3], centerX, drawY + 60, 17);
			}
			// The cursor marker and the player marker blink by alternating colour on each tick.
			if (tick % 2 == 0) {
				g.setColor(255, 0, 0);
			} else {
				g.setColor(255, 255, 255);
			}
			g.fillRect(centerX - 50, drawY + 77, 2, 2);
			// entities[9][3] and [4] give the player position on the map. It is shifted down 5 to
			// match the room cursor offset.
			g.fillRect(armorValues[0] + entities[9][3] - 1, armorValues[1] + entities[9][4] - 1 + 5, 2, 2);
			g.drawImage(images.pointerImage, cursorPos[0] - 12, cursorPos[1] - 5, 20);
		} else
		{
			paintMap2();
			state = 10;
		}
	}

	public final void handleMapKey(int keyCode)
	{
		switch (keyCode) {
		case -3:
		case KEY_NUM4:
			if (cursor3 > 0) {
				cursor3--;
			}
			break;

		case -4:
		case KEY_NUM6:
			// The cursor stays within 0 to itemCounts[1] - 1, the room count left by paintMap.
			if (cursor3 < itemCounts[1] - 1) {
				cursor3++;
			}
			break;

		case -5:
		case KEY_NUM0:
			phase2 = 2;
			if (mode == 99) {
				sound.playSound(0);
				return;
			}
			sound.playSound(1);
			return;
		}
	}

	public final void paintPause()
	{
		if (counter == 0)
		{
			// The background is rebuilt only on the first pause frame, or when activeFlag asks for
			// it. After that only the box is redrawn.
			if (phase2 == 0 || activeFlag == 1) {
				prepareFrame();
			}
			activeFlag = 0;
			g.setColor(0);
			g.fillRect(centerX - 30, centerY - 20, 60, 40);
			g.setColor(255, 255, 255);
			g.drawRect(centerX - 30, centerY - 20, 60, 40);
			g.fillRect(centerX - 28, centerY - 18, 57, 37);
			// The label is drawn one tick in three, so it blinks.
			if (tick % 3 == 0)
			{
				g.setColor(0);
				g.drawString("\u6682\u505c", getWidth() / 2, centerY - 3, 17);
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0xffffff);
			}
			phase2++;
		} else
		{
			state = 10;
			phase2 = 0;
			counter = 0;
			mode2 = 3;
			fromState = 21;
			// Every return to play picks sound 0 when mode is 99, and sound 1 otherwise.
			if (mode == 99) {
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
			counter = 1;
			break;
		}
	}

	public final void paintMenu()
	{
		byte savedFromState = fromState;
		if (phase2 == 0 || activeFlag == 1) {
			fromState = savedFromState;
			prepareFrame();
			phase2++;
		}
		activeFlag = 0;
		g.setColor(0);
		g.fillRect(centerX - 60, centerY - 46 + 25, 100, 92);
		g.setColor(255, 255, 255);
		g.drawRect(centerX - 60, centerY - 46 + 25, 100, 92);
		g.drawString("1. \u7ee7\u7eed", centerX - 33, centerY - 40 + 25, 20);
		g.drawString("2. \u4fdd\u5b58", centerX - 33, centerY - 26 + 25, 20);
		g.drawString("3. \u5e2e\u52a9", centerX - 33, centerY - 12 + 25, 20);
		g.drawString(new StringBuffer("4. \u58f0\u97f3[").append(musicLevel).append("]").toString(), centerX - 33, centerY + 2 + 25, 20);
		g.drawString("5. \u4e3b\u83dc\u5355", centerX - 33, centerY + 16 + 25, 20);
		g.drawString("6. \u7ed3\u675f", centerX - 33, centerY + 30 + 25, 20);
		// Rows are 14 pixels apart, matching confirmFlag 0..5.
		g.drawImage(images.pointerImage, centerX - 53 + tick % 2 * 2, centerY - 39 + 25 + confirmFlag * 14, 20);
	}

	public final void handleMainMenuKey(int keyCode)
	{
		switch (keyCode) {
		case -6:
			// the shared resume code below runs again after this
			phase2 = 0;
			mode2 = 3;
			state = 10;
			fromState = 21;
			if (mode == 99) {
				sound.playSound(0);
				break;
			}
			sound.playSound(1);
			break;

		case -1:
			// Up and down wrap over the six rows 0..5.
			if (confirmFlag == 0) {
				confirmFlag = 5;
				return;
			}
			confirmFlag--;
			return;

		case -2:
			if (confirmFlag == 5) {
				confirmFlag = 0;
				return;
			}
			confirmFlag++;
			return;

		case -5:
			switch (confirmFlag) {
			case 0:
				state = 10;
				phase2 = 0;
				mode2 = 3;
				fromState = 21;
				if (mode == 99) {
					sound.playSound(0);
					return;
				}
				sound.playSound(1);
				return;

			case 1:
				// closeMenu runs only before phase 5. The save screen (state 19) opens either way.
				if (phase < 5) {
					closeMenu();
				}
				state = 19;
				mode2 = 0;
				return;

			case 2:
				state = 1;
				subState = 3;
				flag = 1;
				pending = 0;
				firstRun = true;
				return;

			case 3:
				musicLevel++;
				if (musicLevel > 5) {
					musicLevel = 0;
				}
				redrawMap();
				return;

			case 4:
				// Stage images are released before the title frames are loaded.
				images.unloadStairImages();
				images.unloadEquipImages(phase, difficulty);
				images.loadEventImages(99);
				images.unloadJuinFrames();
				images.loadTitleFrames();
				state = 1;
				subState = 0;
				pending = 0;
				firstRun = true;
				return;

			case 5:
				sound.updateSoundStates();
				state = 1;
				subState = 6;
				return;
			}
			return;

		case -4:
			if (confirmFlag == 3)
			{
				musicLevel++;
				if (musicLevel > 5) {
					musicLevel = 0;
				}
				redrawMap();
				return;
			}
			return;

		case -3:
			if (confirmFlag == 3)
			{
				// musicLevel is a byte, so stepping below 0 gives -1, which wraps to 5. The level
				// always stays in 0..5.
				musicLevel--;
				if (musicLevel < 0) {
					musicLevel = 5;
				}
				redrawMap();
				return;
			}
			return;

		case KEY_NUM1:
			break;

		case KEY_NUM2:
			confirmFlag = 1;
			if (phase < 5) {
				closeMenu();
			}
			state = 19;
			mode2 = 0;
			return;

		case KEY_NUM3:
			confirmFlag = 2;
			state = 1;
			flag = 1;
			subState = 3;
			pending = 0;
			firstRun = true;
			return;

		case KEY_NUM4:
			confirmFlag = 3;
			musicLevel++;
			if (musicLevel > 5) {
				musicLevel = 0;
			}
			redrawMap();
			return;

		case KEY_NUM5:
			images.unloadStairImages();
			images.unloadEquipImages(phase, difficulty);
			images.loadEventImages(99);
			images.unloadJuinFrames();
			images.loadTitleFrames();
			subState = 0;
			state = 1;
			pending = 0;
			firstRun = true;
			return;

		case KEY_NUM6:
			state = 1;
			subState = 6;
			return;

		default:
			return;
		}
		// resume the game
		phase2 = 0;
		mode2 = 3;
		state = 10;
		fromState = 21;
		if (mode == 99) {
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
			// Confirm is ignored until phase2 has passed 2. Confirming copies the choice to
			// choiceDir[1] and restarts phase2.
			if (phase2 > 2)
			{
				choiceDir[1] = choiceDir[0];
				phase2 = 0;
				effects[1] = 1;
			}
			return;

		case -3:
		case KEY_NUM4:
			// choiceDir[0] is a cell 0..8 of a 3x3 grid. Left and right wrap inside the row, and
			// up and down wrap inside the column. For example, 3 moving left gives 5, and 7 moving
			// down gives 1.
			if (choiceDir[0] % 3 == 0) {
				choiceDir[0] += 2;
			}
			else {
				choiceDir[0]--;
			}
			return;

		case -2:
		case KEY_NUM8:
			if (choiceDir[0] >= 6) {
				choiceDir[0] -= 6;
			} else {
				choiceDir[0] += 3;
			}
			return;

		case -1:
		case KEY_NUM2:
			if (choiceDir[0] < 3) {
				choiceDir[0] += 6;
			} else {
				choiceDir[0] -= 3;
			}
			return;

		case -4:
		case KEY_NUM6:
			if (choiceDir[0] % 3 == 2) {
				choiceDir[0] -= 2;
			} else {
				choiceDir[0]++;
			}
			return;
		}
	}

	public final void handleTileAction(int tile, int x, int y)
	{
		// Tiles 208..223 never queue an action.
		if (tile >= 208 && tile < 224)
		{
			return;
		}
		// Take the first slot whose in-use flag [5] is 0. If all five are in use, cameraX keeps
		// its previous value and that slot is written over.
		for (col = 0; col < 5; col++) {
			if (entries[col][5] == 0) {
				cameraX = col;
				break;
			}
		}
		// Defaults are written before the early returns below, but entries[cameraX][5] is set only
		// at the end, so a slot whose action returns early stays free.
		entries[cameraX][2] = 1;
		entries[cameraX][3] = 1;
		entries[cameraX][6] = 0;
		entries[cameraX][8] = 0;

		entries[cameraX][7] = 0;
		entries[cameraX][9] = 0;

		if (tile >= 96 && tile < 112) {
			result = coins2 & 1 << tile - 96;
			if (result != 0) {
				return;
			}
		}
		else if (tile >= 112 && tile < 160)
		{
			// 112 is a multiple of 16, so tile % 16 equals (tile - 112) % 16. For example, tile
			// 130 tests bitsets[1] bit 2. A set bit means this action already happened, so nothing
			// is queued.
			result = bitsets[(tile - 112) / 16] & 1 << tile % 16;
			if (result != 0) {
				return;
			}
		}
		else if (tile >= 160 && tile < 176) {
			result = coins & 1 << tile - 160;
			if (result != 0) {
				return;
			}
		}
		switch (tile)
		{
		case 0:
			if (coins3 > 1) {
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
			entries[cameraX][2] = 3;
			setHotspot(3);
			break;

		case 2:
		{
			if (coins3 < 2 || coins3 > 3)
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
			entries[cameraX][2] = 2;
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
			entries[cameraX][2] = 2;
			setHotspot(1);
			break;

		case 8:
			spawnEntity(x, y, 304, 0);
			spawnEntity(x + 4, y, 303, 0);
			entries[cameraX][2] = 2;
			setHotspot(10);
			break;

		case 10:
		{
			setHotspot(9);
			// digits 6..9 of the code string
			byte[] bytes = code.getBytes();
			for (index = 0; index < 4; index++) {
				answers[index] = bytes[index + 6];
				answers[index + 4] = -1;
				answers[index] = bytes[index + 6] - 48;
			}
			break;
		}

		case 11:
		{
			if (coins3 > 6) {
				return;
			}
			spawnEntity(x, y, 202, 0);
			break;
		}

		case 13:
		case 14:
			entries[cameraX][2] = 3;
			break;

		case 22:
		{
			if (coins3 != 7) {
				return;
			}
			// Spawns at a fixed position, whatever x and y are.
			spawnEntity(56, 25, 201, 0);
			entries[cameraX][2] = 2;
			entries[cameraX][3] = 4;
			break;
		}

		case 29:
		case 71:
			entries[cameraX][2] = 2;
			spawnEntity(x, y, 301, 0);
			break;

		case 30:
		case 72:
			entries[cameraX][2] = 2;
			spawnEntity(x, y, 302, 0);
			break;

		case 31:
			entries[cameraX][2] = 2;
			spawnEntity(x, y + 1, 302, 0);
			break;

		case 33:
		{
			if (indexOfSlot(62) > 5) {
				return;
			}
			entries[cameraX][2] = 4;
			entries[cameraX][3] = 2;
		}
			break;

		case 36:
		{
			spawnEntity(61, 7, 108, 1);
			entries[cameraX][2] = 4;
			entries[cameraX][3] = 2;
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
			entries[cameraX][3] = 2;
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
			entries[cameraX][6] = 100;
			break;

		case 74:
			spawnEntity(x, y + 1, 70, 0);
			entries[cameraX][3] = 3;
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
			if (coins3 != 7) {
				return;
			}
			entries[cameraX][3] = 3;
			// Hotspot bounds are set directly instead of through setHotspot: centerX - 10 to
			// centerX + 5, and centerY - 20 to centerY.
			entries[cameraX][6] = centerX - 10;
			entries[cameraX][7] = centerX + 5;
			entries[cameraX][8] = centerY - 20;
			entries[cameraX][9] = centerY;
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
			entries[cameraX][2] = 3;
			setHotspot(4);
			break;

		case 228:
		{
			if (coins3 > 6) {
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
			if (mode != 99) {
				spawnEntity(x, y, 600, 0);
			}
			drawTileGroup(cellType);
			break;

		default:
			break;
		}
		// Recording the tile and setting [5] to 1 is what marks the slot as in use.
		entries[cameraX][0] = x;
		entries[cameraX][1] = y;
		entries[cameraX][4] = tile;
		entries[cameraX][5] = 1;
		effects[2] = 0;
	}

	/**
	 * directionTable[k] holds left, right, top and bottom offsets from the screen centre. They are
	 * stored as the hotspot bounds in entries[cameraX][6..9].
	 */
	public final void setHotspot(int k)
	{
		entries[cameraX][6] = centerX + directionTable[k][0];
		entries[cameraX][7] = centerX + directionTable[k][1];
		entries[cameraX][8] = centerY + directionTable[k][2];
		entries[cameraX][9] = centerY + directionTable[k][3];
	}

	/**
	 * Each group rewrites fixed cells of tileMap (column + row * mapWidth) according to one bit of
	 * currentLevel: 1, 2, 4, 8 and 0x10 for groups 229..233.
	 */
	public final void drawTileGroup(int k)
	{
		int j = 0;
		switch (k) {
		case 229:
			if ((currentLevel & 1) == 0)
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
			if ((currentLevel & 2) == 0)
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
			if ((currentLevel & 4) == 0)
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
			if ((currentLevel & 8) == 0)
			{
				tileMap[32 + 2 * mapWidth] = 249;
			} else {
				tileMap[32 + 2 * mapWidth] = 3;
			}
			break;

		case 233:
			if ((currentLevel & 0x10) == 0)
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
}
