package com.dorvimex.jsas;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen drawing shared through static state: current state number, back stack, money, item
 * vectors and screen-transition effects. Each screen method sets Game.NowKeyCt, which selects the
 * matching key context.
 */
public class GameCanvas implements GameUnit {
	static Image[] word;
	static GameCanvas gameCanvas = null;
	static Game game = null;
	static long money = 0;
	static int updateFrame = 0;
	static int currentState = 0;
	static Image[] imgui = null;
	static Vector backVec = new Vector();
	static GameEvent currentEvent = null;
	static int effectFrame = 0;
	static int effectType = 0;
	static Vector[] itemVectors = new Vector[0];
	Image img = null;
	int t;
	byte pressframe1;
	int cs;
	int currentY;
	Vector allMonsterVec;
	String[] menuStr;
	Vector bigTaskID;
	Ani daoguangAni;
	int daoguangFrame;

	void drawsys(Graphics g) {
		Game.NowKeyCt = 18;
		int w = Game.screenw;
		int h = Game.screenh;
		drawShopBg(g);
		int co = g.getColor();
		int allWidth = 176;
		int allHeight = 208;
		// Centres the 176x208 panel; on a 240-wide screen, (240-176)>>1 = 32.
		int sx = (w - allWidth) >> 1;
		int sy = (h - allHeight) >> 1;
		drawBookRect(g, sx, sy, allWidth, allHeight);
		drawTaitou(g, sx + 34, sy + 15, "系统设置");
		for (byte i = 0; i < 4; i++) {
			int y = sy + 50 + i * 25;
			// Each of the 4 rows is 25 pixels apart. The button strip holds the highlighted frame
			// at source y 0 and the normal frame at y 20.
			Tool.drawRegion(g, imgui[6], 0, i == cs ? 0 : 20, 97, 20, 0,
					(Game.screenw - 97) >> 1, y, 0);
			// The label strip stacks 12-pixel-high labels, so row i reads from y = i*12.
			Tool.drawRegion(g, word[6], 0, i * 12, 66, 12, 0,
					(Game.screenw - 66) >> 1, y + 4, 0);
		}
		drawButton(g, true, true);
		g.setColor(co);
	}

	int cs1, cs2, cs3, cs4;
	monster curmontor;
	Ani curmontorani;
	int showMonsterID;

	void drawTaskType(Graphics g) {
		Game.NowKeyCt = 16;
		drawShopBg(g);
		int oldColor = g.getColor();
		int w = Game.screenw;
		int h = Game.screenh;
		// background
		int allw = 176;
		int allh = 208;
		int sx = (w - allw) / 2;
		int sy = (h - allh) / 2;
		drawBookRect(g, sx, sy, allw, allh);
		// title
		drawTaitou(g, sx + 34, sy + 15, "任务提示");

		// draw task name
		drawBookRect3(g, sx + 18, sy + 40, 140, 90);
		// draw task intro
		drawBookRect3(g, sx + 18, sy + 140, 140, 54);

		int strh = Game.font.getHeight();
		int allSize = bigTaskID.size();

		if (allSize > 0) {
			int onePageCount = 86 / strh;
			int startCount;
			int stopCount;
			int maxSize = allSize;

			// Paging keeps the selected task visible. With a font height of 16, onePageCount is
			// 86/16 = 5, and while cs2 is 0 to 4 the list starts at 0. Once cs2 reaches 5, the
			// start becomes cs2-4 so the selection sits on the last row: cs2 = 7 shows rows 3 to
			// 7. stopCount never passes the list size.
			if (cs2 < onePageCount) {
				startCount = 0;
				if (startCount + onePageCount < maxSize) {
					stopCount = startCount + onePageCount;
				} else {
					stopCount = maxSize;
				}
			} else {
				startCount = cs2 - (onePageCount - 1);
				if (startCount + onePageCount < maxSize) {
					stopCount = startCount + onePageCount;
				} else {
					stopCount = maxSize;
				}
			}

			// draw menu
			int currentY = sy + 42;

			for (int i = startCount; i < stopCount; i++) {
				task t = (task) bigTaskID.elementAt(i);
				String str = task.getTaskName(t.taskID, this);
				if (Game.PointerX > sx + 19
						&& Game.PointerX < sx + 19 + 113
						&& Game.PointerY > currentY
						&& Game.PointerY < currentY + strh) {
					// A first tap on a row only moves the selection; a tap on the already selected
					// row acts as the confirm key (-5). The pointer is then zeroed so one tap is
					// handled only once.
					if (cs2 == i) {
						keypressed(-5);
					} else {
						cs2 = i;
					}
					Game.PointerX = 0;
					Game.PointerY = 0;
				}

				// Task IDs above 25 are labelled as side quests.
				str += (t.taskID > 25) ? " (支线)" : " ";

				if (t.isAllFinish) {
					str += "(完成)";
				}

				if (cs2 == i) {
					g.setColor(0x776694);
					g.fillRect(sx + 19, currentY, 113 + 19, strh);
					g.setColor(0x2d1555);
					drawshortWords(g, str, sx + 19, currentY, 0x2d1555,
							113 + 19, true);
					currentY += strh;
				} else {
					g.setColor(0x584080);
					drawshortWords(g, str, sx + 19, currentY, 0x584080,
							113 + 19, false);
					currentY += strh;
				}
			}
		} else {
			String str = "暂无任务";
			g.setColor(0x584080);
			g.drawString(str, (w - allw) / 2
					+ ((allw - Game.font.stringWidth(str)) >> 1), sy + 76, 0);
		}

		// The intro lines are built once and reused every frame until itemIntroArray is set back
		// to null. With no tasks, a two-space placeholder stands in for the text.
		if (mainMenu.itemIntroArray == null) {
			String intro = "  ";
			if (bigTaskID.size() > 0) {
				task t = (task) bigTaskID.elementAt(cs2);
				intro = game.getTextByUTF("/task/" + t.taskID);
			}
			// Drops the first character of the loaded text; the placeholder shrinks to a single
			// space.
			intro = intro.substring(1, intro.length());
			int oneWidth = allw - 40;
			mainMenu.itemIntroArray = Tool.getStringArray(intro, oneWidth, game, Game.font
					.stringWidth("一"));
			mainMenu.currentItemIntroSelected = 0;
		}
		drawrollintro(g, mainMenu.itemIntroArray, sx + 20, sy + 140, 136, 52);
		drawnavigation(g, sx + 151, sy + 41, mainMenu.currentItemIntroSelected,
				mainMenu.itemIntroArray.length, 88);

		// 绘制装饰图案
		if (isup) {
			// 箭头向上
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0,
					28, 39, 5, (Game.screenw - 39) >> 1, sy + 12, 0);
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 6, (w - 39) >> 1,
					(sy + 130), 0);
		} else {
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 5, (w - 39) >> 1,
					sy + 12, 0);
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0,
					28, 39, 6, (w - 39) >> 1, (sy + 130), 0);
		}
		// pressframe1 counts down once per frame. While it is above zero, the pressed arrow image
		// is shown.
		if (pressframe1 > 0) {
			pressframe1--;
		}
		g.setColor(oldColor);

		drawButton(g, true, true);
	}

	boolean isup;

	void drawDaoGuangScreen(Graphics g) {
		int x = Game.screenw / 2;
		int y = Game.screenh / 2;

		int width = Game.screenw;
		int height = Game.screenh;

		int oldColor = g.getColor();

		g.setColor(0, 0, 0);
		g.fillRect(0, (Game.screenh - height) / 2, width, height);

		Ani.draw(daoguangAni, g, x, y, 0, daoguangFrame, false);
		g.setColor(oldColor);
	}

	void drawEffect3(Graphics g) {
		int oldColor = g.getColor();
		// Bars close in from both sides, each effectFrame pixels wide, in whatever colour the
		// caller set.
		g.fillRect(0, 0, effectFrame, Game.screenh);
		g.fillRect(Game.screenw - effectFrame, 0, effectFrame, Game.screenh);
		g.setColor(oldColor);
	}

	void drawEffect2(Graphics g) {
		int oldColor = g.getColor();
		int oneWidth = 20;
		int oneHeight = Game.screenh;
		g.setColor(0, 0, 0);
		// Adding one to screenw/20 covers the partial strip at the right edge. Every 20-pixel
		// strip fills from its left side by effectFrame pixels.
		for (int i = 0, count = (Game.screenw / oneWidth) + 1; i < count; i++) {
			g.fillRect(i * oneWidth, 0, effectFrame, oneHeight);
		}
		g.setColor(oldColor);
	}

	void drawEffect1(Graphics g) {
		int oldColor = g.getColor();
		int oneWidth = 30;
		int oneHeight = 30;
		int oneX = (Game.screenw / oneWidth) + 1;
		int oneY = (Game.screenh / oneHeight) + 1;
		for (int i = 0; i < oneX; i++) {
			for (int j = 0; j < oneY; j++) {
				// Squares grow from the centre of each 30x30 cell: effectFrame 10 gives an offset
				// of (30-10)/2 = 10.
				g.fillRect((i * oneWidth) + ((oneWidth - effectFrame) / 2),
						(j * oneHeight) + ((oneHeight - effectFrame) / 2),
						effectFrame, effectFrame);
			}
		}
		g.setColor(oldColor);
	}

	void drawEffect0(Graphics g) {
		int oldColor = g.getColor();
		int oneWidth = 30;
		int oneHeight = 30;
		int oneX = (Game.screenw / oneWidth) + 1;
		int oneY = (Game.screenh / oneHeight) + 1;
		for (int i = 0; i < oneX; i++) {
			for (int j = 0; j < oneY; j++) {
				// Squares grow from the top-left corner of each 30x30 cell.
				g.fillRect(i * oneWidth, j * oneHeight, effectFrame, effectFrame);
			}
		}
		g.setColor(oldColor);
	}

	void drawEffectScreen(Graphics g) {
		int oldColor = g.getColor();
		g.setColor(0x000000);

		switch (effectType) {
		case 0:
			drawEffect0(g);
			break;
		case 1:
			drawEffect1(g);
			break;
		case 2:
			drawEffect2(g);
			break;
		case 3:
			drawEffect3(g);
			break;
		case 4:
		    drawEffect4(g);
        case 5:
            drawEffect4(g);
            break;
		}

		g.setColor(oldColor);
	}

	private void drawEffect4(Graphics g) {
	    int w = img.getWidth();
	    int h = img.getHeight();
	    int gw = Game.screenw;
	    int gh = Game.screenh;
	    g.setColor(0);
	    g.fillRect(0,0,gw,gh);
	    // shift each row sideways along a sine wave
	    for(int i = 0; i < h; i++){
            // Each image row is shifted sideways by 6*sin(effectFrame*i/200) pixels, so the shift
            // is at most 6 pixels either way. The product effectFrame*i is an int, computed before
            // the division in double.
            Tool.drawRegion(g,img, 0, i, w, 1, 0, (int)(6.0*Math.sin(effectFrame*i/200.0)), i, 0);
        }
    }

    /**
     * With an event, that event is kept as currentEvent. Without one, "state@0" is pushed on
     * backVec so the current screen can be returned to. The screen then switches to state 104.
     */
    void gotoShowMonsterScreen(int css, GameEvent e) {
		showMonsterID = css;
		if (e != null) {
			currentEvent = e;
		} else {
			String str = currentState + "@0";
			backVec.addElement(str);
		}
		currentState = 104;
	}

	/**
	 * t 0 shows money; t 1 shows the count of item 400. Other values draw nothing.
	 */
	void drawtop(Graphics g, int x, int y, int t, int value) {
		if (t == 0) {
			Tool.drawRegion(g, imgui[19], 0, 0, 15, 14, 0, x, y, 0);
			drawNumberL(g, money, x + 20, y + 5, (byte) 1);
		} else if (t == 1) {
			Tool.drawRegion(g, imgui[19], 15, 0, 15, 13, 0, x, y, 0);
			drawNumberL(g,Get_Item_Count(400), x + 20, y + 5, (byte)1);
		}
	}

	void drawstateView(Graphics g) {
		// Key context follows the sub-mode: 13 for the equip menu (cs 2), 14 for item detail (cs
		// 3), otherwise 9.
		Game.NowKeyCt = 9;
		if (cs == 2) {
			Game.NowKeyCt = 13;
		} else if (cs == 3) {
			Game.NowKeyCt = 14;
		}
		drawShopBg(g);
		int oldColor = g.getColor();
		int w = Game.screenw;
		int h = Game.screenh;
		// background
		int allw = 176;
		int allh = 208;
		int sx = (w - allw) / 2;
		int sy = (h - allh) / 2;
		drawBookRect(g, sx, sy, allw, allh);
		// title
		drawTaitou(g, sx + 34, sy + 15, "人物状态");

		drawBookRect3(g, sx + 8, sy + 146, 161, 47);

		String[] str;

		// draw name =============================================
		{
			int namex = sx + 18;
			int namey = sy + 40;
			str = new String[allMonsterVec.size()];
			for (byte i = 0; i < str.length; i++) {
				monster m = (monster) allMonsterVec.elementAt(i);
				str[i] = monster.getMonsterName(m.monsterID, this);
			}
			drawtop(g, namex, namey, cs1, str);
		}
		// draw ani
		{
			// The animation frame advances once every 4 updates and wraps at the action's frame
			// count.
			Ani.draw(curmontorani, g, sx + 110, sy + 105, 1, (updateFrame / 4)
					% (Ani.getActionFrames(curmontorani, 1)),
					false);
		}

		// Screen positions of equipment slots 0 to 3. Slots 4 to 6 of dfdItem are the treasure
		// slots drawn in the level row.
		int[][] xy = {
				{ sx + 74, sy + 56 },
				{ sx + 125, sy + 56 },
				{ sx + 74, sy + 88 },
				{ sx + 125, sy + 88 },
		};
		for (byte k = 0; k < xy.length; k++) {
			if (curmontor.dfdItem[k] != null) {
				drawbg1(g, xy[k][0], xy[k][1], false);
				Tool.cutImage(game, g, item.getItemImage(
						curmontor.dfdItem[k].itemID, gameCanvas), xy[k][0] + 2, xy[k][1] + 2, 16,
						16, item.getItemImageID(curmontor.dfdItem[k].itemID,
								this));
			} else {
				// 穿空装备
				Tool.cutImage(game, g, imgui[5], xy[k][0] - 2, xy[k][1] - 2, 24, 24, k);
			}
			if (cs == 1 && k == cs2) {
				drawbg1(g, xy[k][0], xy[k][1], true);
			}
		}

		// draw power
		{
			int namex = sx + 13;
			int namey = sy + 58;
			str = new String[4];
			str[0] = "外攻";
			str[1] = "防御";
			str[2] = "躲闪";
			str[3] = "暴击";
			int[] value = new int[4];
			value[0] = curmontor.currentPower;
			value[1] = curmontor.currentDefend;
			value[2] = curmontor.currentSpeed;
			value[3] = curmontor.currentLuck;
			for (byte k = 0; k < value.length; k++) {
				drawword(g, str[k], namex + 3, k * 14 + namey + 1);
				if (k < 2) {
					drawNumber1(g, value[k], namex + 30, k * 14 + namey + 3);
				} else {
					drawNumber2(g, value[k], namex + 30, k * 14 + namey + 3);
				}
			}
		}

		// draw life , mag ,exp
		{
			int namex = sx + 13;
			int namey = sy + 150;

			str = new String[3];
			str[0] = "气血";
			str[1] = "内力";
			str[2] = "经验";
			int[][] value = new int[3][];
			value[0] = new int[] { curmontor.currentLife, curmontor.maxLife };
			value[1] = new int[] { curmontor.currentMag, curmontor.maxMag };
			value[2] = new int[] { curmontor.currentExp, curmontor.nextExp };
			for (byte k = 0; k < str.length; k++) {
				drawword(g, str[k], namex, namey);
				// 画条
				drawlifer(g, namex + 27, namey + 2, value[k][1], value[k][0], k);
				drawnum(g, namex + 70, namey + 2, value[k][0], value[k][1],
						true);
				namey += 15;
			}
		}

		if (cs == 0 || cs == 1 || cs == 4) {
			int namex, namey;
			namex = sx + 22;
			namey = sy + 129;
			drawword(g, "等级", namex, namey);
			drawNumber1(g, curmontor.level, namex + 28, namey + 2);
			// draw baowu
			if (game.havebaowu) {
				drawword(g, "宝物", namex + 48, namey);
				for (byte k = 0; k < 3; k++) {
					// The treasure slot is highlighted when cs2 is 4 to 6.
					drawbg(g, k * 22 + namex + 75, namey - 4, (cs == 1 && k == cs2 - 4));
					if (curmontor.dfdItem[k + 4] != null) {
						Tool.cutImage(game, g, item.getItemImage(
										curmontor.dfdItem[k + 4].itemID, gameCanvas),
								k * 22 + namex + 76, namey - 3, 16, 16,
								item.getItemImageID(curmontor.dfdItem[k + 4].itemID, this));
					}
				}
			}
		} else {
			int namex = sx + 21;
			int namey = sy + 120;

			str = new String[7];
			str[0] = "武器";
			str[1] = "头盔";
			str[2] = "衣甲";
			str[3] = "靴子";
			str[4] = "宝物1";
			str[5] = "宝物1";
			str[6] = "宝物1";

			drawword(g, str[cs2], namex + 2, namey + 1);

			Vector vec = gettypeitem(curmontor.dfdItemTypeID[cs2]);
			// Items are paged 5 at a time; cs4/5*5 is the first index on the page. For example,
			// cs4 = 7 shows items 5 to 9 with slot 2 highlighted. allsize is the page count plus
			// one, so the navigation bar shows only when there are at least 5 items.
			int allsize = vec.size() / 5 + 1;
			for (byte k = 0; k < 5; k++) {
				drawbg(g, k * 21 + namex + 19, namey + 3, (k == (cs4 % 5)));
				if (cs4 / 5 * 5 + k < vec.size()) {
					item it = (item) vec.elementAt(cs4 / 5 * 5 + k);
					Tool.cutImage(game, g, item.getItemImage(it.itemID, this),
							namex + 21 + k * 21, namey + 5, 16,
							16, item.getItemImageID(it.itemID, gameCanvas));
				}
				if (cs == 2
						&& menuStr != null
						&& menuStr[0].equals("更换装备")) {
				}
			}
			if (allsize > 1) {
				drawnavigation(g, sx + 152, sy + 170, cs4 / 5, allsize, 24);
			}
		}

		// 绘制选择菜单
		if (cs == 1 && curmontor.dfdItem[cs2] != null) {
			int onew = 146;
			int strh = Game.font.getHeight();
			// The first frame only builds the intro lines; the popup is drawn from the next frame
			// on.
			if (mainMenu.itemIntroArray == null) {
				String introStr = item.getItemIntro(curmontor.dfdItem[cs2],curmontor.dfdItem[cs2].itemID, this);
				introStr = "*"
						+ item.getItemName(curmontor.dfdItem[cs2],
								curmontor.dfdItem[cs2].itemID, this) + "/&" + introStr;
				mainMenu.itemIntroArray = Tool.getStringArray(introStr, 136, game, 0);
			} else {
				int size = mainMenu.itemIntroArray.length;
				int yy;
				// For treasure slots, the popup sits above y sy+120, clamped to the top. For other
				// slots, it opens below the slot and is pushed up when it would run past the
				// screen bottom.
				if (cs2 >= 4) {
					yy = sy + 120 - (size * strh + 10);
					if (yy < 0) {
						yy = 0;
					}
				} else {
					yy = xy[cs2][1] + 20;
					if (size * strh + yy + 10 > h) {
						// 超出当前屏幕
						yy = h - (size * strh) - 10;
					}
				}
				drawintro(g, sx + 15, yy, onew, size * strh + 10, true);
				g.setColor(0xffffff);
				for (byte k = 0; k < size; k++) {
					Tool.drawCustomStr(game, g, mainMenu.itemIntroArray[k], sx + 20, yy + 5 + k
							* strh, 0, Game.font);
				}
			}
		} else if (cs == 2) {
			int strh = Game.font.getHeight();
			String[] pss = menuStr;
			int rectw = Game.font.stringWidth("更换装备");
			int recth = strh * 2 + 10;
			int x = (w - rectw) / 2;
			int y = (h - recth) / 2;
			drawSelectRect(g, pss, x, y, rectw + 20, recth, cs3);
		} else if (cs == 3) {
			int onew = 146;
			int strh = Game.font.getHeight();
			Vector vec = gettypeitem(curmontor.dfdItemTypeID[cs2]);
			item it = (item) vec.elementAt(cs4);
			if (mainMenu.itemIntroArray == null) {
				String introStr = getintro(curmontor, it, curmontor.dfdItem[cs2]);
				mainMenu.itemIntroArray = Tool.getStringArray(introStr, 136, game, 0);
			} else {
				int size = mainMenu.itemIntroArray.length;
				// The detail popup ends above y sy+120 and is clamped at the top of the screen.
				int yyy = sy + 120 - (size * strh + 10);
				if (yyy < 0) {
					yyy = 0;
				}
				drawintro(g, sx + 15, yyy, onew, size * strh + 10, true);
				for (byte k = 0; k < size; k++) {
					Tool.drawCustomStr(game, g, mainMenu.itemIntroArray[k], sx + 20, yyy + 5 + k
							* strh, 0, Game.font);
				}
			}
		}

		// 绘制装饰图案
		if (isup) {
			// 箭头向上
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0,
					28, 39, 5, sx + 43, sy + 92, 0);
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 6,sx + 43, sy + 140, 0);
		} else {
			Tool.drawRegion(g, imgui[38], 0, 0, 28, 39, 5, sx + 43, sy + 92, 0);
			Tool.drawRegion(g, pressframe1 == 0 ? imgui[38] : imgui[39], 0, 0, 28, 39, 6, sx + 43, sy + 140, 0);
		}

		if (pressframe1 > 0) {
			pressframe1--;
		}

		g.setColor(oldColor);

		drawButton(g, true, true);
	}

	/**
	 * Collects the carried items of one equipment type. Type IDs below 3 are searched in vector 1,
	 * 3 to 5 in vector 2, 6 to 9 in vector 3, and all others in vector 5.
	 */
	Vector gettypeitem(int typeid) {
		Vector vec = new Vector();
		byte id;
		if (typeid < 3) {
			id = 1;
		} else if (typeid < 6) {
			id = 2;
		} else if (typeid < 10) {
			id = 3;
		} else {
			id = 5;
		}
		for (int i = 0; i < itemVectors[id].size(); i++) {
			item it = (item) itemVectors[id].elementAt(i);
			if (item.itemType[id].getItemInfo(it.itemID).type == typeid) {
				vec.addElement(it);
			}
		}
		return vec;
	}
}
