import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas
		extends FullCanvas implements Runnable, GameText {

	public Thread thread;

	public boolean running = true;
	public Graphics graphics = null;
	public ImageBank images;
	public Calendar calendar;
	public SoundPlayer sound;
	public String code = "00000000000";

	public int timer;
	public int screenWidth;
	public int screenHeight;
	public int centerX;
	public int centerY;
	public int tick;

	public byte state;
	public byte screen;
	public byte mode2 = 3;
	public int counter;
	public int active;
	public int index;
	public int slotIndex;
	public int cellType;
	public byte cursor3;
	public byte line;
	public int phase2;
	public int mode;
	public int mapWidth;
	public int mapHeight;
	public byte keys;
	public int healAmount;
	public int drawY;

	public int[][] entities = new int[10][15];
	public int[] ammo = new int[5];
	public int[] counters = new int[3];
	public byte[] cdigits = new byte[6];
	public byte[] chestFlags = new byte[4];
	public byte[] dy = new byte[4];
	public int[] chestLoot = new int[8];
	public byte[][] cells = new byte[13][13];
	public static final int[] tileMap;
	public static final String[] labels;

	public final void drawIcon(int slot, int x, int y) {

		// Item slots 50-64 and key slots 0-31 map to an image; any other value draws nothing.
		if (slot >= 50 && slot <= 53) {
			graphics.drawImage(images.itemImages[(slot - 50)], x, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (slot >= 54 && slot <= 57) {
			graphics.drawImage(images.itemImages[(4 + slot - 54)], x, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (slot >= 58 && slot <= 61) {
			graphics.drawImage(images.itemImages[(8 + slot - 58)], x, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (slot == 62) {
			graphics.drawImage(images.itemImages[7], x, y + 1, Graphics.TOP
					| Graphics.LEFT);
		} else if (slot >= 63 && slot <= 64) {
			graphics.drawImage(images.itemImages[(12 + slot - 63)], x + 2, y,
					Graphics.TOP | Graphics.LEFT);
		} else if (slot >= 0 && slot < 32) {
			// key icon with its number drawn through a clip window on the digit strip
			graphics.drawImage(images.keyImage, x, y, Graphics.TOP
					| Graphics.LEFT);
			cellType = slot - 0;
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

	public final int indexOfSlot(int slot) {
		for (slotIndex = 0; slotIndex < 5; slotIndex++) {
			if (ammo[slotIndex] == slot)
				return slotIndex;
		}
		// 99 means not held, and drawStatusPanel treats 99 and up as an empty box. When not found,
		// slotIndex is left at 5.
		return 99;
	}


	public final void showItemMessage(int slot) {
		clearHighlight();
		resetHighlight();

		drawIcon(slot, centerX - 7, centerY - 17);

		graphics.setColor(255, 255, 255);
		
		if (slot >= 50 && slot <= 64) {
			// labels needs at least 15 entries, one per item slot 50-64.
			graphics.drawString(labels[slot - 50], centerX, centerY + 12,17);
		} else if (slot >= 0 && slot <= 32) {
			graphics.drawString("获得" + (slot) + "号钥匙", centerX, centerY + 12,17);
		}
		

        graphics.drawImage(images.easyImage, centerX - 6 -4, centerY + 35, Graphics.TOP
                | Graphics.LEFT); 
	}

	// Carves a random maze of width x height cells and renders it into tileMap
	// (255 = wall, 3 = floor), each cell taking 4x4 tiles.
	public final void generateMaze(int width, int height) {
		// tileMap must hold mapWidth*mapHeight entries, and cells limits both sizes to 13.
		mapWidth = (width * 4) + 2;
		mapHeight = (height * 4) + 2;

		// Direction tables, indexed 0 up, 1 right, 2 down, 3 left: chestFlags holds the row step
		// and dy the column step. Entries 1 and 3 of chestFlags and 0 and 2 of dy are never
		// written here and must stay zero.
		chestFlags[0] = (byte) (-1);
		dy[1] = 1;
		chestFlags[2] = 1;
		dy[3] = -1;
		width--;
		height--;
		chestLoot[0] = randomInRange(0, width);
		chestLoot[1] = randomInRange(0, height);
		for (int i = 0; i <= width; i++) {
			for (int j = 0; j <= height; j++) {
				cells[i][j] = 0;
				chestLoot[2] = 0;
				chestLoot[3] = ((width + 1) * (height + 1)) - 1;
			}
		}
		// Randomised depth-first carving. chestLoot[0] and [1] are the current column and row, and
		// [2] counts passages opened. The loop ends once [2] reaches cells minus one, so every
		// cell joins the maze exactly once. A cell counts as visited once it is nonzero.
		while (true) {
			chestLoot[4] = 0;
			if (chestLoot[2] == chestLoot[3]) {
				break;
			} else {
				// collect the unvisited neighbours of the current cell
				if (chestLoot[1] > 0 && (cells[chestLoot[0]][(chestLoot[1] - 1)] == 0)) {
					// Candidates are stored from index 1, so cdigits needs at least five entries.
					cdigits[++chestLoot[4]] = 0;
				}
				if (chestLoot[0] < width && (cells[chestLoot[0] + 1][chestLoot[1]] == 0)) {
					cdigits[++chestLoot[4]] = 1;
				}
				if (chestLoot[1] < height&& (cells[chestLoot[0]][(chestLoot[1] + 1)] == 0)) {
					cdigits[++chestLoot[4]] = 2;
				}
				if (chestLoot[0] > 0 && (cells[chestLoot[0] - 1][chestLoot[1]] == 0)) {
					cdigits[++chestLoot[4]] = 3;
				}
				if (chestLoot[4] == 0) {
					// dead end: scan forward to the next already visited cell
					do {
						chestLoot[1]++;
						if (chestLoot[1] > height) {
							chestLoot[1] = 0;
							chestLoot[0]++;
							chestLoot[0] = chestLoot[0] > width ? 0 : chestLoot[0];
						}
					} while (cells[chestLoot[0]][chestLoot[1]] == 0);
				} else {
					// open a passage in a random direction and mark the opposite side too
					chestLoot[7] = randomInRange(0, chestLoot[4]) + 1;
					chestLoot[5] = cdigits[chestLoot[7]];
					// Cell bits follow the direction index: 1 up, 2 right, 4 down, 8 left.
					cells[chestLoot[0]][chestLoot[1]] += 1 << chestLoot[5];
					chestLoot[1] += chestFlags[chestLoot[5]];
					chestLoot[0] += dy[chestLoot[5]];
					// The opposite direction is (d + 2) mod 4, e.g. right (1) pairs with left (3).
					chestLoot[6] = chestLoot[5] - 2;
					if (chestLoot[6] < 0) {
						chestLoot[6] += 4;
					}
					cells[chestLoot[0]][chestLoot[1]] += 1 << chestLoot[6];
					chestLoot[2]++;
				}

			}
		}

		// Cell (0,0) never gets its up bit from carving, so this sets it and opens an entrance in
		// the top edge.
		cells[0][0]++;
		for (chestLoot[1] = 0; chestLoot[1] < mapHeight; chestLoot[1]++) {
			for (chestLoot[0] = 0; chestLoot[0] < mapWidth; chestLoot[0]++) {
				tileMap[chestLoot[0] + (chestLoot[1] * mapWidth)] = 255;
			}
		}
		// Each cell owns a 2x2 floor at tile columns x*4+1..x*4+2 and rows y*4+2..y*4+3. An up
		// passage floors the two rows above it. A left passage (a value above 7 means bit 8 is
		// set) widens the floor two tiles left. Down and right passages come from the neighbour's
		// up and left. For 3x3 cells mapWidth is 14, and cell (1,0) floors columns 5-6, rows 2-3.
		for (chestLoot[1] = 0; chestLoot[1] <= height; chestLoot[1]++) {
			for (chestLoot[0] = 0; chestLoot[0] <= width; chestLoot[0]++) {
				if ((cells[chestLoot[0]][chestLoot[1]] & 1) == 1) {
					cellType = 1 + (chestLoot[0] * 4) + (chestLoot[1] * 4 * mapWidth);
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					cellType = 1 + (chestLoot[0] * 4) + (chestLoot[1] * 4 + 1) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
				}
			}
			for (chestLoot[0] = 0; chestLoot[0] <= width; chestLoot[0]++) {
				if (cells[chestLoot[0]][chestLoot[1]] > 7) {
					cellType = -1 + (chestLoot[0] * 4) + (chestLoot[1] * 4 + 2) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
					cellType = -1 + (chestLoot[0] * 4) + (chestLoot[1] * 4 + 3) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
					tileMap[++cellType] = 3;
				} else {
					cellType = 1 + (chestLoot[0] * 4) + (chestLoot[1] * 4 + 2) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
					cellType = 1 + (chestLoot[0] * 4)
							+ (chestLoot[1] * 4 + 3) * mapWidth;
					tileMap[cellType] = 3;
					tileMap[++cellType] = 3;
				}
			}
		}
		// chestLoot[1] is height+1 after the loop above, so this floors the last two tile rows
		// under the bottom-right cell, opening an exit in the bottom edge.
		if (phase2 == 9) {
			cellType = width * 4 + 1 + chestLoot[1] * 4 * mapWidth;
			tileMap[cellType] = 3;
			tileMap[++cellType] = 3;
			cellType = width * 4 + 1 + (chestLoot[1] * 4 + 1) * mapWidth;
			tileMap[cellType] = 3;
			tileMap[++cellType] = 3;
		}
	}

	public final void drawStatusPanel() {
		if (state == 0) {

			graphics.setColor(128, 160, 128);
			graphics.fillRect(0, 0, screenWidth, screenHeight);

			graphics.setColor(0x000000);
			graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

			// healAmount serves here as the left edge of the 110-pixel panel.
			healAmount = centerX - 55;
			// Only screens taller than 130 get the title bar; shorter ones move the panel up 5
			// pixels.
			if (screenHeight > 130) {
				drawY = centerY - 45;
				graphics.setColor(0xffa000);
				graphics.fillRect(centerX - 41, drawY - 23, 81, 15);
				graphics.setColor(0x000000);
				graphics.fillRect(centerX - 40, drawY - 22, 79, 13);
				graphics.setColor(0xffffff);
				graphics.drawString("状态窗口", centerX, drawY - 22,17);
				graphics.drawImage(images.easyImage, centerX - 6, drawY
						+ 110 - 3, Graphics.TOP | Graphics.LEFT);
			} else {
				drawY = centerY - 50;
			}
			graphics.setColor(0x804000);
			graphics.fillRect(healAmount, drawY, 110, 105);

			graphics.drawImage(images.juinFrames[22], healAmount + 20 - 7,
					drawY + 37 - 32, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(images.juinFrames[6], healAmount + 20 - 8,
					drawY + 37 - 18, Graphics.TOP | Graphics.LEFT);

			graphics.setColor(0xffffff);
			graphics.drawString("克鲁斯", healAmount + 40, drawY + 8,20);
			graphics.drawString("HP:" + Integer.toString(entities[9][12]) + "/"
					+ 100, healAmount + 40, drawY + 23,20);

			graphics.drawImage(images.itemImages[12], healAmount + 42 - 5, drawY + 39,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(images.itemImages[13], healAmount + 72 - 5, drawY + 39,
					Graphics.TOP | Graphics.LEFT);
			// Counters show as two digits, with the tens digit only from 10 up.
			if (counters[0] >= 10) {
				graphics.drawString(Integer.toString(counters[0] / 10),
						healAmount + 51, drawY + 39,20);
			}
			graphics.drawString(Integer.toString(counters[0] % 10),
					healAmount + 55, drawY + 39,20);
			if (counters[1] >= 10) {
				graphics.drawString(Integer.toString(counters[1] / 10),
						healAmount + 81, drawY + 39,20);
			}
			graphics.drawString(Integer.toString(counters[1] % 10),
					healAmount + 85, drawY + 39,20);

			for (index = 0; index < 5; index++) {
				graphics.setColor(0x000000);
				graphics.fillRect(healAmount + 10 + index * 20, drawY + 55, 15,
						15);
				graphics.setColor(0x007fff);
				graphics
						.drawRect(healAmount + 10 + index * 20, drawY + 55, 15,
								15);
				if (ammo[index] < 99) {
					drawIcon(ammo[index], healAmount + 10 + index * 20, drawY
							+ 55);
				}
			}

			// cursor3 0-4 selects an inventory box; 5 and 6 select the two counters in the row
			// above.
			if (cursor3 < 5) {
				graphics.drawImage(images.pointerImage, healAmount + cursor3
						* 20, drawY + 55, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(images.pointerImage, healAmount + 25
						+ (cursor3 - 5) * 30, drawY + 39, Graphics.TOP
						| Graphics.LEFT);
			}

			graphics.setColor(0xffffff);
			graphics.drawRect(healAmount + 3, drawY + 71, 103, 30);
			graphics.setColor(0x000000);
			graphics.fillRect(healAmount + 4, drawY + 72, 101, 28);
			graphics.setColor(0xffffff);
			if (cursor3 == 5) {
				graphics.drawString("恢复剂", healAmount + 7, drawY + 73,
						Graphics.TOP | Graphics.LEFT);
			} else if (cursor3 == 6) {
				graphics.drawString("解毒剂", healAmount + 7, drawY + 73,
						Graphics.TOP | Graphics.LEFT);
			} else {
				if (ammo[cursor3] >= 50 && ammo[cursor3] <= 64) {
					cellType = ammo[cursor3] - 50;
					graphics.drawString(labels[cellType], healAmount + 7,
							drawY + 73, Graphics.TOP | Graphics.LEFT);
				} else if (ammo[cursor3] >= 0 && ammo[cursor3] < 16) {
					cellType = ammo[cursor3] - 0;
					graphics.drawString(cellType + "号钥匙", healAmount + 7,
							drawY + 73, Graphics.TOP | Graphics.LEFT);

				}
			}

		}
	}

	public final void handleGameKey(int keyCode) {
		switch (keyCode) {
		// Left and right wrap through 0-4 on the inventory row and swap between 5 and 6 on the
		// counter row.
		case -4: // right arrow
		case KEY_NUM6:
			if (cursor3 == 5) {
				cursor3 = 6;
			} else if (cursor3 == 6) {
				cursor3 = 5;
			} else if (cursor3 == 4) {
				cursor3 = 0;
			} else {
				cursor3++;
			}
			break;
		case -3: // left arrow
		case KEY_NUM4:
			if (cursor3 == 5) {
				cursor3 = 6;
			} else if (cursor3 == 6) {
				cursor3 = 5;
			} else if (cursor3 == 0) {
				cursor3 = 4;
			} else {
				cursor3--;
			}
			break;
		case -2: // down arrow
		case -1: // up arrow
		case KEY_NUM2:
		case KEY_NUM8:
			// Up and down switch rows, landing on the first box of the target row.
			if (cursor3 < 5) {
				cursor3 = 5;
			} else {
				cursor3 = 0;
			}
			break;
		case -5: // centre soft key
		case KEY_STAR:
			screen = 10;
			if (mode == 99) {
				sound.playSound(0);
			} else {
				sound.playSound(1);
			}
			break;
		}
	}

	public final void drawClueMenu(int line) {
		String[] menu1 = { "1层居室", "1层正门", "2层书房", "黑暗的诅咒", "寝室(1)", "神圣之房", "丽沙的房间",
				"秘密房间", "伯爵的研究室", "定时器材料", "时间机器-过去", "光的甲衣", "风的手套", "地下神殿", "灵魂之房",
				"最安全的地方", "火焰的迷宫", "蛇宝石", };
		String[] menu2 = { "去寻找", "线索！", "见", "管家！", "查一下", "书房！", "丽沙", "不知去向！",
				"勇士米亚的", "登场！", "找", "灵魂之剑", "解除封锁", "咒文书", "黑暗的", "神殿", "消灭", "教主。" };
		graphics.setColor(128, 160, 128);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.setColor(0x000000);
		graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

		healAmount = centerX - 55;
		// On shorter screens drawY is not set here and keeps the value from the last draw.
		if (screenHeight > 130) {
			drawY = centerY - 45;
			graphics.setColor(0xffa000);
			graphics.fillRect(centerX - 41, drawY - 23, 81, 15);
			graphics.setColor(0x000000);
			graphics.fillRect(centerX - 40, drawY - 22, 79, 13);
			graphics.setColor(0xffffff);
			graphics.drawString("搜寻", centerX, drawY - 21 - 1,
					Graphics.TOP | Graphics.HCENTER);
		}
		graphics.setColor(0x804000);
		graphics.fillRect(healAmount, drawY, 110, 105);
		graphics.setColor(0x000000);

		graphics.fillRect(centerX - 50, centerY - 8, 100, 44);
		graphics.setColor(0xffffff);
		graphics.drawRect(centerX - 50, centerY - 8, 100, 44);
		graphics.setColor(0xffa000);
		graphics.drawString("[ 线索 ]", centerX, centerY - 5,17);

		graphics.setColor(0xffffff);
		graphics.drawString(menu2[(line - 1) * 2], centerX, centerY - 38,17);
		graphics.drawString(menu2[(line - 1) * 2 + 1], centerX,
				centerY - 23,17);
		switch (line) {
		case 1:
			graphics.drawString(menu1[0], centerX, centerY + 10,17);
			break;
		case 2:
			graphics.drawString(menu1[1], centerX, centerY + 10,17);
			break;
		case 3:
			graphics.drawString(menu1[2 + keys], centerX, centerY + 10,17);
			break;
		case 4:
			graphics.drawString(menu1[4 + keys], centerX, centerY + 10,17);
			break;
		case 5:
			graphics.drawString(menu1[8 + keys], centerX, centerY + 10,17);
			break;
		case 6:
			if (keys == 0) {
				graphics.drawString(menu1[11], centerX, centerY + 10,17);
				graphics.drawString(menu1[12], centerX, centerY + 23,17);
			} else if (keys == 1) {
				graphics.drawString(menu1[13], centerX, centerY + 10,17);
			} else if (keys == 2) {
				graphics.drawString(menu1[14], centerX, centerY + 10,17);
			}
			break;
		case 7:
			graphics.drawString(menu1[15], centerX, centerY + 10,17);
			break;
		case 8:
			graphics.drawString(menu1[15 + keys], centerX, centerY + 10,17);
			break;
		}
		if (active == 0) {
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

	public final void handleMenuKey2(int keyCode) {
		switch (keyCode) {
		case -5: // centre soft key
		case KEY_POUND:
			// With active set to 1, the next clue draw leaves out the saved notice.
			active = 1;
			line = 21;
			screen = 10;
			if (mode == 99) {
				sound.playSound(0);
			} else {
				sound.playSound(1);
			}
			break;
		}
	}
}
