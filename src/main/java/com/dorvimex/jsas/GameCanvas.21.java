package com.dorvimex.jsas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas: loading screen, event flow, hint and selection menus,
 * text drawing helpers, and monster lookup and spawning.
 */
public class GameCanvas implements GameUnit
{
	static Image imgMapBuffer1;
	static Image load = null;
	static String loadStr = "";
	static boolean ishide = false;
	static GameCanvas gameCanvas = null;
	static Game game = null;

	static String hintStr = null;
	static int hintOldState = -1;
	static String[] hintStrArray = null;
	static int hintSel = 0;
	static Random rnd = new Random();

	static int updateFrame = 0;

	static int currentState = 0;

	static Image[] imgui = null;

	static GameEvent currentEvent = null;
	static boolean isOk = false;

	static String[] hintTxt = null;
	static int stroffset = 0;
	static int stroffsetin = 0;
	static int strstate = 0;
	static String[] hintTxtArray = null;
	static int rollStep = 1;
	static int rollStep1 = 1;
	static int loadingcase = 0;
	static void drawShopBg(Graphics g)
	{
		if (imgMapBuffer1 != null)
		{
			gameCanvas.drawMapScreen(g);
			if (currentState != 31)
			{
				if (gameCanvas.aAni == null)
				{
					gameCanvas.drawtop(g, 4, 4, 0, 0);
					gameCanvas.drawtop(g, 4, 19, 1, 0);
				}
			}
		}
	}

	static void drawButton(Graphics g, boolean isOk, boolean isNot)
	{
		if (currentState != 9)
		{

			if (currentState != 2)
			{
				if (ishide)
				{
					ishide = false;
				}
			}
			if (!ishide)
			{
				if (currentState == 2)
				{
					g.drawImage(imgui[30], 0, Game.screenh - 58, 0);
				} else
				{
					if (isOk)
					{
						g.drawImage(imgui[35], 0, Game.screenh - 22, 0);
					}
				}
				if (currentState == 2 && !Game.IsPinShen)
				{
					g.drawImage(imgui[31], Game.screenw - 56, Game.screenh - 58, 0);
				} else
				{
					if (isNot && currentState != 2)
					{
						g.drawImage(imgui[36], Game.screenw - 51, Game.screenh - 22, 0);
					}
				}
				if (currentState == 2)
				{
					g.drawImage(imgui[32], Game.screenw - 56, Game.screenh - 116, 0);
					g.drawImage(imgui[33], Game.screenw - 112, Game.screenh - 58, 0);
				}
			} else
			{
				g.drawImage(imgui[37], 0, Game.screenh - 26, 0);
			}
		}
	}

	void drawLoadingBar(Graphics g)
	{
		int oldColor = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);

		int sY = Game.screenh / 2 - 20 - Game.font.getHeight() * 3 - 10;
		drawWords(g, "装载中", Game.screenw - Game.font.stringWidth("装载中") >> 1, sY - Game.font.getHeight() - 5, 0xffffff, 0);

		// This is the bar width: 35 px of margin on each side for the end caps.
		final int t = Game.screenw - 70;

		if (load != null)
		{
			final int x = Game.screenw - t >> 1;
			final int y = Game.screenh - 40;
			Tool.drawRegion(g, load, 0, 0, 29, 36, 0, x - 27, y - 16, 0);
			Tool.drawRegion(g, load, 0, 0, 29, 36, 2, x + t - 2, y - 16, 0);

			// The track is tiled in 68-pixel pieces to cover t - 4 px. For example, a 240 px
			// screen gives t = 170, so (166)/68+1 = 3 pieces, clipped to t.
			int segCount = (t - 4) / 68 + 1;

			g.setClip(x, y, t, 19);
			byte idx;
			for (idx = 0; idx < segCount; idx++)
			{
				Tool.drawRegion(g, load, 27, 16, 68, 19, 0, idx * 68 + (x + 2), y, 0);
			}
			// progress fill, clipped to the current step
			segCount = game.moveStep / 79 + 1;
			g.setClip(x, y, game.moveStep, 19);
			for (idx = 0; idx < segCount; idx++)
			{
				Tool.drawRegion(g, load, 95, 16, 79, 19, 0, x + idx * 79, y, 0);
			}
			g.setClip(0, 0, Game.screenw, Game.screenh);
		}

		// The bar advances 2 px per frame, so one load lasts about t/2 frames no matter how long
		// the real work takes.
		game.moveStep += 2;
		if (game.moveStep > t) {
			updateLoadingBar(true);
			switch (loadingcase) {
				case 1:
					// 进入游戏主循环
					gotoNormalState();
					doend();
					break;
				case 5:
					currentState = 21;
					break;
				case 6:
					goBack();
					setEventEnd(currentEvent);
					updateNextEventVec();
					currentEvent = null;
					doend();
					break;
			}
			// Resetting here lets the next load start at case 0 with an empty bar. Otherwise the
			// finished branch would run again on the next frame.
			loadingcase = 0;
			game.moveStep = 0;
			load = null;
		}
		if (hintTxt != null)
		{
			for (int i = 0; i < hintTxt.length; i++)
			{
				drawWords(g, hintTxt[i], Game.screenw - Game.font.stringWidth(hintTxt[i]) >> 1, sY, 0xffffff, 0);
				sY += Game.font.getHeight();
			}
		}
		g.drawString(loadStr, 10, 20, 0);
		g.setColor(oldColor);
	}

	void doend()
	{
		// Keys pressed during the load are dropped so they don't act on the event that is about to
		// start.
		keyStateVec.removeAllElements();
		if (mainMan.allVec != null && mainMan.allVec.size() > 0)
		{
			if (mainMan.gameEventVec == null)
			{
				mainMan.setNPCEventVec(getNextEvent(mainMan.allVec));
			}
			
			if (mainMan.gameEventVec != null && mainMan.gameEventVec.size() > 0)
			{
				// The queued events move to doingEventVec, and the man's queue is cleared so the
				// same events are not started twice.
				this.doingEventVec = mainMan.gameEventVec;
				mainMan.gameEventVec = null;
				startEvent();
			}
		}
	}

	static void updateLoadingBar(boolean isLast)
	{
		if (!isLast && load == null)
		{
			load = Tool.createImage(load, "/loading.png");
		} else if (isLast)
		{
			load = null;
		}
		// The hint is picked only on entry to state 15, so the same tip stays on screen for the
		// whole load.
		if (currentState != 15)
		{
			currentState = 15;
			//hint
			if (hintTxtArray != null)
			{
				String t = hintTxtArray[Tool.GetRndNum(rnd, hintTxtArray.length)];

				hintTxt = Tool.getStringArray(t, Game.screenw - 10, game, Game.font.stringWidth("一"));
			}
		}
		// Every call restarts the bar, even when the state was already 15.
		game.moveStep = 0;
	}

	int getDistanceX(int srcX, int srcY, int targetX, int targetY)
	{
		int distance = 0;
		if (srcX < targetX || srcX > targetX)
		{
			distance += Math.abs(srcX - targetX);
		}
		return distance;
	}

	int getDistanceY(int srcX, int srcY, int targetX, int targetY)
	{
		int distance = 0;
		if (srcY < targetY || srcY > targetY)
		{
			distance += Math.abs(srcY - targetY);
		}
		return distance;
	}

	boolean isAround(int distance, int srcX, int srcY, int targetX, int targetY)
	{
		return getDistanceX(srcX, srcY, targetX, targetY) <= distance
				&& getDistanceY(srcX, srcY, targetX, targetY) <= distance;
	}

	static void gotoHint(String str)
	{
		hintStrArray = null;
		hintSel = 0;
		initChangeColor(200, 0, 0);
		// The current state is saved so the hint can return to it when dismissed.
		hintOldState = currentState;
		currentState = 8;
		hintStrArray = null;
		isOk = false;
		hintStr = str;
		rollStep = 1;
		rollStep1 = 1;
	}

	task getTask(int taskID)
	{
		int size = bigTaskID.size();

		for (int i = 0; i < size; i++)
		{

			task t = (task) bigTaskID.elementAt(i);

			if (t.taskID == taskID)
			{
				return t;
			}
		}

		return null;
	}

	boolean minusItem(item it)
	{
		// The count is decremented before the checks, so true means this use took the last one.
		// Only usable items, stones, herbs and task items are removed from their list here. For
		// the rest, the caller decides.
		it.useCount--;
		int type = item.getItemType(it.itemID, this);
		if (!item.isItemCanUse(it.itemID, this) && !item.isStone(it.itemID, gameCanvas)
				&& (item.getItemTypeName(type).indexOf("草药") == -1) && (item.getItemTypeName(type).indexOf("任务物品") == -1))
		{
			if (it.useCount <= 0)
			{
				return true;
			}

		} else if (it.useCount <= 0)
		{
			getItemVec(type).removeElement(it);
			return true;
		}
		return false;
	}

	int drawSelectRect(Graphics g, String[] str, int sX, int sY, int allWidth, int allHeight, int cs)
	{
		int oldColor = g.getColor();
		int i = allHeight + 34;
		int strHeight = Game.font.getHeight();
		// This is the number of rows that fit. For example, allHeight 100 with a 16 px font gives
		// 134/16 = 8 rows.
		int onePageCount = i / strHeight;

		int maxSize = str.length;
		int startCount, stopCount;
		if (cs < onePageCount)
		{
			startCount = 0;
			if (startCount + onePageCount >= maxSize)
			{
				stopCount = maxSize;
			} else
			{
				stopCount = startCount + onePageCount;
			}
		} else
		{
			// Past the first page, the selection is kept on the bottom row. For example, cs 10
			// with 8 rows shows rows 3 to 10.
			startCount = cs - (onePageCount - 1);
			if (startCount + onePageCount >= maxSize)
			{
				stopCount = maxSize;
			} else
			{
				stopCount = startCount + onePageCount;
			}
		}

		int currentY = sY + 15;

		// The frame grows from the centre over five frames, and rows are drawn only once it is
		// full size.
		drawBookRect5(g, (allWidth - rollStep1 * allWidth / 5) / 2 + sX,
				(i - rollStep1 * i / 5) / 2 + sY,
				rollStep1 * allWidth / 5,
				rollStep1 * i / 5);
		if (rollStep1 < 5)
		{
			rollStep1++;
		}
		if (rollStep1 >= 5)
		{
			for (int i1 = startCount; i1 < stopCount; i1++)
			{
				if (i1 == cs)
				{
					g.setColor(0x776694);
					g.fillRect(sX + 10, currentY, allWidth - 20, strHeight);
					g.setColor(0x2d1555);
				} else
				{
					g.setColor(0x584080);
				}

				//触笔按下时
				if (Game.PointerX > sX && Game.PointerX < sX + allWidth && Game.PointerY > currentY && Game.PointerY < currentY + strHeight + 4
						&& sc != null)
				{
					// Tapping a row selects it, and tapping the selected row again confirms it as
					// key -5. The pointer is zeroed so one tap is handled only once.
					if (sc.currentState != 11)
					{
						sc.sel = i1;
						if (cs != i1)
						{
							cs = i1;
						} else
						{
							keyPressed2(-5);
						}
						Game.PointerX = 0;
						Game.PointerY = 0;
					}
				}
				// When this item can't be equipped on tempMonster, the option is shown in red as a
				// warning.
				if (str[i1].equals("给予装备") && tempMonster != null
						&& (sc != null && sc.currentSelItem != null)
						&& !isMonsterCanEquip(tempMonster, sc.currentSelItem))
				{
					g.setColor(255, 0, 0);
				}
				g.drawString(str[i1], (allWidth - Game.font.stringWidth(str[i1])) / 2
						+ sX, currentY, 0);
				currentY += strHeight + 4;

			}

			if (startCount > 0)
			{
				Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, 5,
						Game.screenw - 10 >> 1, sY - 6 - updateFrame / 6 % 2 * 2, 0);
			}
			if (stopCount < maxSize)
			{
				Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, 6,
						Game.screenw - 10 >> 1, sY + i - updateFrame / 6 % 2 * 2, 0);
			}
		}

		g.setColor(oldColor);

		i = i - 20;

		// The return value may differ from the cs passed in if a row was tapped.
		return cs;
	}

	public static void drawWords(Graphics g, String str, int x, int y, int color, int color1)
	{
		int o = g.getColor();

		g.setColor(color);
		g.drawString(str, x, y, 0);

		g.setColor(o);
	}

	public static void drawWords1(Graphics g, String str, int x, int y, int color, int color1)
	{
		int o = g.getColor();

		// The outline comes from drawing in color1 at four 1-pixel offsets before drawing the text
		// in color on top.
		g.setColor(color1);
		g.drawString(str, x - 1, y, 0);
		g.drawString(str, x + 1, y, 0);
		g.drawString(str, x, y - 1, 0);
		g.drawString(str, x, y + 1, 0);

		g.setColor(color);
		g.drawString(str, x, y, 0);
		g.setColor(o);
	}

	public static void drawshortWords(Graphics g, String str, int x, int y, int color, int w, boolean b)
	{
		int col = g.getColor();
		// The scroll state is static and shared, so it tracks only one scrolling string at a time.
		// Text narrower than w, or b false, is drawn still but still clipped to w.
		stroffsetin = Game.font.stringWidth(str) - w;
		int sy = g.getClipY();
		int sh = g.getClipHeight();
		if (stroffsetin >= 0 && b)
		{
			if (strstate == 0)
			{
				strstate = 1;
				stroffsetin = w - Game.font.stringWidth(str);
				stroffset = 0;
			}
			if (strstate == 1)
			{
				stroffset++;
				if (stroffset > stroffsetin)
				{
					stroffset = stroffsetin;
					strstate = 2;
				}
			} else if (strstate == 2)
			{
				stroffset--;
				if (stroffset < 0)
				{
					stroffset = 0;
					strstate = 1;
				}
			}
			// The clip covers only the width w, and full-screen clipping is restored afterwards
			// rather than the caller's clip.
			g.setClip(x, sy, w, sh);
			x = x - stroffset;
			g.setColor(color);
			g.drawString(str, x, y, 0);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		} else
		{
			g.setClip(x, sy, w, sh);
			g.setColor(color);
			g.drawString(str, x, y, 0);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		}
	}

	public static void drawshortWords1(Graphics g, String str, int x, int y, int color, int w, boolean b)
	{
		int col = g.getColor();
		stroffsetin = Game.font.stringWidth(str) - w;
		int sy = g.getClipY();
		int sh = g.getClipHeight();
		if (stroffsetin >= 0 && b)
		{
			if (strstate == 0)
			{
				strstate = 1;
				stroffsetin = w - Game.font.stringWidth(str);
				stroffset = 0;
			}
			if (strstate == 1)
			{
				stroffset++;
				if (stroffset > stroffsetin)
				{
					stroffset = stroffsetin;
					strstate = 2;
				}
			} else if (strstate == 2)
			{
				stroffset--;
				if (stroffset < 0)
				{
					stroffset = 0;
					strstate = 1;
				}
			}
			g.setClip(x, sy, w, sh);
			x = x - stroffset;
			g.setColor(color);
			Tool.drawCustomStr1(game, g, str, x, y, 0, Game.font);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		} else
		{
			g.setClip(x, sy, w, sh);
			g.setColor(color);
			Tool.drawCustomStr1(game, g, str, x, y, 0, Game.font);
			g.setClip(0, 0, Game.screenw, Game.screenh);
			g.setColor(col);
		}
	}

	String getMonsterName(monster m, boolean is)
	{
		if (m.monsterName != null && !m.monsterName.equals(""))
		{
			// With is set, the entry name is shown with the type name in brackets. An empty
			// nickname gives just the type name, or "" when is is false.
			return is ? (m.monsterName + "(" + monster.getMonsterName(m.monsterID, this) + ")") : m.monsterName;
		} else
		{
			return is ? (monster.getMonsterName(m.monsterID, this)) : "";
		}
	}

	int getAttackBgColor(int mapState)
	{

		// State 72 always uses the palette for map state 0. Unknown map states give black.
		int i = (attackOldState == 72) ? 0 : mapState;

		int color = 0;
		switch (i)
		{
			case 0:
				color = 0x473838;
				break;
			case 1:
				color = 0x084088;
				break;
			case 2:
				color = 0x34771E;
				break;
			case 3:
				color = 0x4B1410;
				break;
			case 4:
				color = 0x030A29;
				break;
			case 5:
				color = 0x482858;
				break;
			case 6:
				color = 0x384F60;
				break;
		}
		return color;
	}

	int attackOldState;

	monster tempMonster;

	/**
	 * This returns the first live monster that is neither in cmArray nor already the changeMonster
	 * of an attack entry, or null if there is none.
	 */
	monster getOnAttackMonster(Vector _mv, monster[] cmArray, Vector attackObjVec)
	{
		final int size = _mv.size();
		for (int i = 0; i < size; i++)
		{
			monster m = (monster) _mv.elementAt(i);

			boolean is = true;
			if (m.isAlive)
			{
				//不在攻击的敌人列表中
				for (int j = 0; j < cmArray.length; j++)
				{
					if (cmArray[j] == m)
					{
						is = false;
						break;
					}
				}
				//不是被攻击的
				if (attackObjVec != null)
				{
					int ss = attackObjVec.size();
					for (int k = 0; k < ss; k++)
					{
						monster tempM = ((attackObj) attackObjVec.elementAt(k)).changeMonster;
						if (tempM == m)
						{
							is = false;
							break;
						}
					}
				}

				if (is)
				{
					return m;
				}
			}
		}
		return null;
	}

	int t;
	Vector keyStateVec;

	Vector enemyMonsterVec;

	Vector appearMonsterVec;

	int monsterMaxLevel;
	int monsterMinLevel;
	int appearEnemyMaxCount;

	// weighted pick by each entry's rate; falls back to the first entry
	monsterAppearAtt getRandomInitEnemyID(int rndValue)
	{
		monsterAppearAtt aaa = new monsterAppearAtt();
		appearMonsterVec.addElement(aaa);

		monsterAppearAtt m;
		final int size = appearMonsterVec.size();
		int rateSum = 0;
		for (int i = 0; i < size; i++)
		{
			m = (monsterAppearAtt) appearMonsterVec.elementAt(i);
			rateSum += m.rate;
			// Rates are summed as thresholds. For example, rates 30, 50 and 20 with a roll of 45
			// pick the second entry.
			if (rndValue < rateSum)
			{
				return m;
			}
		}
		m = (monsterAppearAtt) appearMonsterVec.elementAt(0);
		return m;
	}

	boolean isHaveThisMan(Vector vec, int manID)
	{
		final int size = vec.size();
		boolean ck = false;
		for (int i = 0; i < size; i++)
		{
			monster m = (monster) vec.elementAt(i);
			if (manID == m.monsterID)
			{
				ck = true;
				break;
			}
		}
		return ck;
	}

	shopScreen sc;

	Vector doingEventVec;

	//主角
	NPC mainMan;

	Vector bigTaskID;

	void initEnemyVec()
	{
		// The enemy count is 2 plus a random amount scaled by appearEnemyMaxCount - 1.
		final int enemyCount = Tool.GetRndNum(rnd, appearEnemyMaxCount - 1) + 2;
		for (int i = 0; i < enemyCount; i++)
		{
			final int level = Tool.GetRndNum(rnd, monsterMaxLevel - monsterMinLevel) + monsterMinLevel;
			// The 0..100 roll is compared against the cumulative appear rates.
			final int ran = Tool.GetRndNum(rnd, 101);
			final monsterAppearAtt maa = getRandomInitEnemyID(ran);
			final monster enemy = getOneMonster(maa.monsterID, level, maa.magicArray, maa.attackID);
			enemyMonsterVec.addElement(enemy);
		}
	}
}
