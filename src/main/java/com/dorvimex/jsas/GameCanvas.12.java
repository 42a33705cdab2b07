package com.dorvimex.jsas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
	static byte xiaoguo;
	static Game game = null;
	static String hintInGameStr = null;
	static String[] hintStrInGameArray = null;
	static Random rnd = new Random();
	static int updateFrame = 0;
	static String[] txtArray = null;
	static int currentTxtSelected = 0;
	static Image[] imgui = null;
	static manAtt[] man = null;
	static GameEvent currentEvent = null;

	Ani daguang;//大光效
	Ani feng;
	fallx[] f = null;
	Vector fengvec;

	int t;

	fall fall;

	Image texiao;
	//云团
	Image clouds;
	//头像
	Image imgHead;
	// 鸟
	Image niaocg;
	//大光FRAME
	int daoguangFrame;
	Image lan = null;
	//按键提示动画
	Ani imgKeyPress;
	int textcount = 0;
	byte currentHeadId = -1;
	Ani[] headani;

	int cs;
	int currentcgy = 0;
	int currentY;
	int currentTextIndex;
	monster ourMonster;
	mapMaster mapM;
	int hintStrInGameFrame;
	String txtRollTxt;
	int currentHeadX;
	baseObj currentNPC;

	void doclouds() {
		// Each value of xiaoguo picks one map effect; resources for effects not in use are
		// released so only the current one stays loaded.
		if (xiaoguo == 2 || xiaoguo == 3) {
			clouds = null;
			fall = null;

			fall = new fall();
			this.fall.x = -60 - Tool.GetRndNum(rnd, 40);
			this.fall.y = Tool.GetRndNum(rnd, mapM.mapMaxY * mapMaster.mapTileWidth);
			clouds = Tool.createImage(clouds, "/clouds.png");
		} else {
			clouds = null;
			fall = null;
		}
		if (xiaoguo == 4 || xiaoguo == 6) {
			fengvec = new Vector();
			if (xiaoguo == 4) {
				feng = new Ani("/feng.ani");
			} else if (xiaoguo == 6) {
				feng = new Ani("/tao.ani");
			}
			// One particle for every 5000 square pixels of map area. The loop counter is a byte,
			// so a count above 127 makes the loop never end.
			int t = (mapM.mapMaxX * mapMaster.mapTileWidth * mapM.mapMaxY
					* mapMaster.mapTileWidth) / 5000;
			for (byte i = 0; i < t; i++) {
				fall f = new fall();
				f.x = Tool.GetRndNum(rnd,
						mapM.mapMaxX * mapMaster.mapTileWidth - 10) + 5;
				f.y = Tool.GetRndNum(rnd,
						mapM.mapMaxY * mapMaster.mapTileWidth - 10) + 5;
				f.frame = Tool.GetRndNum(rnd, 10);
				fengvec.addElement(f);
			}
		} else {
			if (fengvec != null) {
				fengvec.removeAllElements();
			}
			fengvec = null;
			if (feng != null) {
				Ani.release(feng);
			}
			feng = null;
		}
		if (xiaoguo == 1) {
			texiao = Tool.createImage(texiao, "/light.png");
		} else {
			texiao = null;
		}
		if (xiaoguo == 5) {
			if (lan == null) {
				lan = Tool.createImage(lan, "/ui/lan.png");
			}
			// The 50 particles are made only once and kept while effect 5 stays on.
			if (f == null) {
				f = new fallx[50];
				for (byte i = 0; i < f.length; i++) {
					f[i] = new fallx(false);
				}
			}
		} else {
			f = null;
			lan = null;
		}
	}

	private void drawjingsicg(Graphics g) {
		int old = g.getColor();
		int x = 60;
		int y = 100;

		g.setColor(0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		// The counter holds at 80 at most, but the final branch resets it once it passes 70, so it
		// never stays there.
		currentcgy++;
		if (currentcgy > 80) {
			currentcgy--;
		}

		if (currentcgy < 15) {
			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
		} else if (currentcgy < 50) {
			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
			Tool.drawRegion(g, imgHead, 131, 0, 34, 40, 0, 99, 125, 0);
		} else if (currentcgy < 60) {
			// The light animation decides when this stage ends: reaching its second-to-last frame
			// jumps the counter to 60.
			daoguangFrame++;
			if (daoguangFrame >= Ani.getActionFrames(daguang, 0) - 1) {
				currentcgy = 60;
			}
			Ani.draw(daguang, g, 120, 133, 0, daoguangFrame, false);

			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
			Tool.drawRegion(g, imgHead, 131, 0, 34, 40, 0, 99, 125, 0);
		} else if (currentcgy < 70) {
			Tool.drawRegion(g, imgHead, 0, 0, 97, 99, 0, x, y, 0);
		} else {
			// End of the sequence: release the images and the animation, then finish the current
			// event, or go back when there is none.
			currentcgy = 0;
			imgHead = null;
			daoguangFrame = 0;
			Ani.release(daguang);
			daguang = null;
			if (currentEvent != null) {
				setEventEnd(currentEvent);
				updateNextEventVec();
			} else {
				goBack();
			}
		}

		g.setColor(old);
	}

	private void drawniaocg(Graphics g) {
		// The counter moves 4 per frame, so it doubles as the x position of the first sliding
		// picture.
		currentcgy += 4;
		int y = 20;

		int oldclor = g.getColor();
		g.setColor(0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);

		if (currentcgy < 56) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, currentcgy, y, 0);
		} else if (currentcgy < 106) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
		} else if (currentcgy < 162) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
			Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, currentcgy - 106, 73, 0);
		} else if (currentcgy < 212) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
			Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, 58, 73, 0);
		} else if (currentcgy < 268) {
			Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
			Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, 58, 73, 0);
			Tool.drawRegion(g, niaocg, 68, 0, 82, 100, 0, 240 - currentcgy - 82 + 212, y, 0);
		} else {
            Tool.drawRegion(g, niaocg, 0, 2, 68, 49, 0, 58, y, 0);
            Tool.drawRegion(g, niaocg, 0, 53, 49, 47, 0, 58, 73, 0);
            Tool.drawRegion(g, niaocg, 68, 0, 82, 48 * 2 + 4, 0, 98, y, 0);
		}
		// After the last stage the picture is released and the event finishes, or the game goes
		// back when no event is running.
		if (currentcgy > 270) {
			currentcgy = 0;
            niaocg = null;
			if (currentEvent != null) {
				setEventEnd(currentEvent);
				updateNextEventVec();
			} else {
				goBack();
			}
		}
		g.setColor(oldclor);

	}

	void drawAttackMagicSel(Graphics g, monster m, int sel) {
		Game.NowKeyCt = 16;
		int oldColor = g.getColor();

		int w = Game.screenw;
		int h = Game.screenh;

		int allw = 176;
		int allh = 208;

		int sx = (w - allw) / 2;
		int sy = (h - allh) / 2;

		drawBookRect(g, sx, sy, allw, allh);

		String tt = "人物技能";
		int ttw = 108;

		drawTaitou(g, (w - ttw) / 2, sy + 15, tt);

		drawBookRect3(g, sx + 12, sy + 36, 152, 94);
		drawBookRect3(g, sx + 12, sy + 140, 152, 54);

		int strh = Game.font.getHeight();

		int allSize = getMagicCount(m);
		if (allSize > 0) {
			int onePageCount = 90 / strh;
			int startCount = 0;
			int stopCount = 0;
			int maxSize = allSize;

			// The list scrolls so the selected row stays on the last visible line; e.g. with 5
			// rows per page and sel=7, rows 3..7 are shown.
			if (sel < onePageCount) {
				startCount = 0;
				if (startCount + onePageCount >= maxSize) {
					stopCount = maxSize;
				} else {
					stopCount = startCount + onePageCount;
				}
			} else {

				startCount = sel - (onePageCount - 1);
				if (startCount + onePageCount >= maxSize) {
					stopCount = maxSize;
				} else {
					stopCount = startCount + onePageCount;
				}
			}
			int mID;
			int currentY = sy + 37;
			for (int i = startCount; i < stopCount; i++) {
				mID = m.magicArray[i][0];
				if (sel == i) {
					g.setColor(0x776694);
					g.fillRect(sx + 20, currentY, 136, strh);
				}
				String str = magic.getMagicName(mID, this);
				if (Game.PointerX > sx + 19 && Game.PointerX < sx + 132
						&& Game.PointerY > currentY
						&& Game.PointerY < currentY + strh) {
					// A first tap on a row selects it; a second tap on the same row acts like the
					// key code -5. The pointer is reset so one tap is handled only once.
					if (cs == i) {
						keypressed(-5);
					} else {
						cs = i;
					}
					Game.PointerX = 0;
					Game.PointerY = 0;

				}
				int color = 0x584080;
				if (i == cs) {
					color = 0x2D1555;
				}
				// Skills costing more than the current value in ourMonster.currentMag are drawn in
				// red.
				if(magic.getMagicMag(mID, this) > ourMonster.currentMag){
					color = 0xFF4564;
				}
				g.setColor(color);
				g.drawString(str, sx + 30, currentY, 0);

				currentY += strh;
			}
			{
				drawnavigation(g, sx + 157, sy + 36, cs, allSize, 92);
			}

			//技能简介
			{
				int oneWidth = 150;
				// The intro lines are built once and cached in mainMenu.itemIntroArray; whoever
				// changes the selection must clear it to null, or the previous intro stays on
				// screen.
				if (mainMenu.itemIntroArray == null) {// 简介初始化

					String intro = magic.getMagicIntro(
							m.magicArray[cs][0], this);

					mainMenu.itemIntroArray = Tool.getStringArray(intro,
							oneWidth, game, Game.font.stringWidth("一"));
					mainMenu.currentItemIntroSelected = 0;
				}
				drawrollintro(g, mainMenu.itemIntroArray, sx + 12, sy + 140,
						oneWidth, 52);
			}
		} else {
			String str = "角色尚未学得技能";
			g.setColor(0x584080);
			g.drawString(str, (allw - Game.font.stringWidth(str) >> 1) + sx,
					sy + 156, 0);
		}
		g.setColor(oldColor);
		drawButton(g,true,true);
	}

	static boolean isBaowuMagic(int magicId) {
		if (magicId >= 23 && magicId <= 24) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws the absolute value of number digit by digit from imgui[3], whose frames 0-9 are the
	 * digits, 6 pixels wide each. Returns the drawn width.
	 */
	static int drawNumber1(Graphics g, long number, int x, int y) {
		int width = 0;
		String numberStr = Math.abs(number) + "";
		int length = numberStr.length();

		String t;
		for (int i = 0; i < length; i++) {
			t = numberStr.substring(i, i + 1);
			Tool.cutImage(game, g, imgui[3], x, y, 6, 7, Integer.parseInt(t));
			width += 6;
			x += 6;
		}

		return width;
	}

	/**
	 * Shows number as tenths with a percent sign: 7 becomes "0.7%", 125 becomes "12.5%". Frame 12
	 * is the dot, drawn 4 pixels wide and shifted left 1, and frame 11 is the sign.
	 */
	static int drawNumber2(Graphics g, long number, int x, int y) {
		int width = 0;
		String numberStr = "";
		String t;
		number = Math.abs(number);
		if (number < 10) {
			numberStr = "0." + number + "%";
		} else {
			numberStr = number / 10 + "." + number % 10 + "%";
		}
		int length = numberStr.length();

		for (int i = 0; i < length; i++) {
			t = numberStr.substring(i, i + 1);
			if (t.equals(".")) {
				Tool.cutImage(game, g, imgui[3], x - 1, y, 6, 7, 12);
				width += 4;
				x += 4;
			} else if (t.equals("%")) {
				Tool.cutImage(game, g, imgui[3], x, y, 6, 7, 11);
				width += 6;
				x += 6;
			} else {
				Tool.cutImage(game, g, imgui[3], x, y, 6, 7, Integer.parseInt(t));
				width += 6;
				x += 6;
			}
		}

		return width;
	}

	void drawAutoHintInGame(Graphics g) {
		int y;

		int allWidth = Game.screenw;
		int strHeight = Game.font.getHeight();

		if (hintStrInGameArray == null) {
			if (hintInGameStr == null) {
				return;
			} else {
				hintStrInGameArray = Tool.getStringArray(hintInGameStr,
						allWidth - 15 * 2, game,
						Game.font.stringWidth("一"));
				if (hintStrInGameArray == null) {
					return;
				}
				// A negative frame value means the hint panel is still sliding in; its size is how
				// much height is not yet shown. The value 999 hides the panel.
				hintStrInGameFrame = -1 * (hintStrInGameArray.length * strHeight + 10);
			}
		}

		int allHeight = hintStrInGameArray.length * strHeight + 10;

		// The hint goes at the bottom of the screen when currentY is in the upper half of the map,
		// otherwise at the top.
		if (currentY <= mapM.mapMaxY * mapMaster.mapTileHeight / 2) {
			y = Game.screenh;
		} else {
			y = 0;
		}

		if (hintStrInGameFrame < 0) {
			// While sliding, only the frame is drawn, growing by the part already revealed; text
			// appears only once the frame value is 0 or more.
			int nowHeight = (int) (allHeight - Math.abs(hintStrInGameFrame));
			if (y != 0) {
				y -= nowHeight;
			}
			drawBookRect5(g, 0, y, Game.screenw, nowHeight);
		} else if (hintStrInGameFrame != 999) {
			drawBookRect5(g, 0, y != 0 ? y - allHeight : y, Game.screenw, allHeight);
			int fontSize = strHeight * hintStrInGameArray.length;
			int fSY;
			if (y != 0) {
				fSY = y - allHeight;
			} else {
				fSY = y;
			}
			int offset = (allHeight - fontSize) >> 1;
			int oldColor = g.getColor();
			g.setColor(0x7E553A);
			for (int i = 0; i < hintStrInGameArray.length; i++) {
				g.drawString(hintStrInGameArray[i],
						Game.screenw
								- Game.font.stringWidth(hintStrInGameArray[i])
								>> 1, fSY + offset + i * strHeight,
						0);
			}
			g.setColor(oldColor);
		}
	}

	// 判断是否能前移
	boolean isCanMove(int x, int y) {
		boolean z = true;
		// Points exactly on the far map edge pass this range test but then fail the tile check
		// below, since their tile index equals mapMaxX or mapMaxY.
		if (x < 0 || x > mapMaster.mapTileWidth * mapM.mapMaxX || y < 0
				|| y > mapM.mapMaxY * mapMaster.mapTileHeight) {
			z = false;
		} else {
			int x1 = x / mapMaster.mapTileWidth;
			int y1 = y / mapMaster.mapTileHeight;
			int x2 = -999;
			int y2 = -999;
			int x3 = -999;
			int y3 = -999;
			int x4 = -999;
			int y4 = -999;

			if (x % mapMaster.mapTileWidth > 0) {
				x2 = x1 + 1;
				y2 = y1;
			}
			if (y % mapMaster.mapTileHeight > 0) {
				x3 = x1;
				y3 = y1 + 1;
				x4 = x1 + 1;
				y4 = y1 + 1;
			}
			// A coordinate pair counts only when it was set; x1/y1 are always set, so the tile
			// under the point is always checked. The right and lower neighbours are checked only
			// when the point is not on a tile edge, e.g. x=33 with 16-pixel tiles also checks
			// column 3.
			if ((x1 != -999 || y1 != -999)
					&& (x1 < 0 || x1 >= mapM.mapMaxX || y1 < 0 || y1 >= mapM.mapMaxY)) {
				z = false;
			}
			if ((x2 != -999 || y2 != -999)
					&& (x2 < 0 || x2 >= mapM.mapMaxX || y2 < 0 || y2 >= mapM.mapMaxY)) {
				z = false;
			}
			if ((x3 != -999 || y3 != -999)
					&& (x3 < 0 || x3 >= mapM.mapMaxX || y3 < 0 || y3 >= mapM.mapMaxY)) {
				z = false;
			}
			if ((x4 != -999 || y4 != -999)
					&& (x4 < 0 || x4 >= mapM.mapMaxX || y4 < 0 || y4 >= mapM.mapMaxY)) {
				z = false;
			}
		}

		return z;
	}

	int[][] getCurrentXYOnMap(int x, int y, int width, int height) {
		int startX = x / mapMaster.mapTileWidth;
		int stopX = 0;
		// When x sits on a tile edge the span is counted by whole tiles of width; otherwise it
		// runs to the tile holding x+width. With 16-pixel tiles, x=32 and width=16 gives columns
		// 2..2, while x=33 gives columns 2..3.
		if (x % mapMaster.mapTileWidth == 0) {
			stopX = startX;
			if (width > mapMaster.mapTileWidth) {
				stopX += width / mapMaster.mapTileWidth;
			}
		} else {
			stopX = (x + width) / mapMaster.mapTileWidth;
		}
		int startY = y / mapMaster.mapTileHeight;
		int stopY = 0;
		if (y % mapMaster.mapTileHeight == 0) {
			stopY = startY;
			if (height > mapMaster.mapTileHeight) {
				stopY += height / mapMaster.mapTileHeight;
			}
		} else {
			stopY = (y + height) / mapMaster.mapTileHeight;
		}

		// One entry per covered tile, ordered column by column, each entry holding {column, row}.
		int[][] array = new int[(stopX - startX + 1) * (stopY - startY + 1)][2];
		int count = 0;
		for (int i = startX; i <= stopX; i++) {
			for (int j = startY; j <= stopY; j++) {
				array[count][0] = i;
				array[count][1] = j;
				count++;
			}
		}
		return array;
	}

	String getName(int id) {
		return man[getManArrayID(id)].name;
	}

	void drawTxtRoll(Graphics g) {
		Game.NowKeyCt = 10;

		int w = Game.screenw;
		int h = Game.screenh;
		int strh = Game.font.getHeight();
		int frameHeight = strh * 2 + 11 * 2;
		boolean isturn = true;
		int pian = 0;
		int[] turn = new int[1];
		turn[0] = 201;

		// 这些NPC的头像画在左侧
		for (byte i = 0; i < turn.length; i++) {
			if (currentNPC != null && currentNPC.objID == turn[i]) {
				isturn = false;
				break;
			}
		}
		if (currentNPC != null) {
			if (headani != null) {
				if (currentHeadId != -1
						&& headani[currentHeadId] != null) {
					int ww = Ani
							.getFrameWidthHeight(headani[currentHeadId], 0, 0)[0];
					if (isturn) {
						ww = w - ww / 2 + 5 - this.currentHeadX;
					} else {
						ww = ww / 2 + currentHeadX;
					}
					{
						if (isturn) {
							Ani.draw(headani[currentHeadId], g, ww, h
									- frameHeight + pian, textcount, 0, false);
						} else {
							Ani.draw(headani[currentHeadId], g, ww, h
									- frameHeight + pian, textcount, 0, false);
						}
					}
				} else {
					if (imgHead != null) {
						if (isturn) {
							Tool.drawRegion(g, imgHead, 0, 0, imgHead
									.getWidth(), imgHead.getHeight(), 0, w
									- imgHead.getWidth() + 5 - this.currentHeadX, h
									- frameHeight - imgHead.getHeight(), 0);
						} else {
							Tool.drawRegion(g, imgHead, 0, 0, imgHead
									.getWidth(), imgHead.getHeight(), 0,
									this.currentHeadX - 5, h
									- frameHeight - imgHead.getHeight(), 0);
						}
					}
				}
			} else {
				if (imgHead != null) {
					if (isturn) {
						Tool.drawRegion(g, imgHead, 0, 0,
								imgHead.getWidth(), imgHead.getHeight(), 0, w
								- imgHead.getWidth() + 5 - this.currentHeadX,
								h - frameHeight - imgHead.getHeight(),
								0);
					} else {
						Tool.drawRegion(g, imgHead, 0, 0,
								imgHead.getWidth(), imgHead.getHeight(), 0,
								this.currentHeadX - 5,
								h - frameHeight - imgHead.getHeight(), 0);
					}
				}
			}
		}

		if (currentNPC != null) {
			String name = null;
			if (currentEvent != null) {
				// Assumes any current event here is a SpeakEvent; a name it gives overrides the
				// character's own name.
				name = ((SpeakEvent) currentEvent).spename;
			}
			if (name == null) {
				name = getName(currentNPC.id2);
			}
			int width = Game.font.stringWidth(name) + 13 * 2;
			int sx = w - width;
			if (isturn) {
				sx = 0;
			}
			int sy = h - frameHeight - 20;
			drawmenubg(g, imgui[17], width, sx, sy, 9);
			g.setColor(0x2D1555);
			g.drawString(name, sx + 13, sy + (20 - strh >> 1),
					0);
		}
		// While currentHeadX is below 5, the text box grows from the bottom-right corner in tenths
		// of its full size.
		if (this.currentHeadX < 5) {
			drawBookRect5(g, w - (w / 10 * (this.currentHeadX + 5)),
					h - (frameHeight / 10 * (this.currentHeadX + 5)),
					w / 10 * (this.currentHeadX + 5),
					frameHeight / 10 * (this.currentHeadX + 5));
		} else {
			drawBookRect5(g, 0, h - frameHeight, w, frameHeight);
		}
		int oneWidth = Game.screenw - 26;
		if (txtArray == null) {

			String str = txtRollTxt;

			// Text is split into pages two lines wide; each page is then split again into single
			// lines for drawing up to currentTextIndex characters, which gives the typing effect.
			txtArray = Tool.getStringArray(str, oneWidth * 2 - Game.font.stringWidth("一"), game, Game.font.stringWidth("一"));
			currentTxtSelected = 0;
			currentTextIndex = 0;
			txtRollTxt = null;
		}
		if (txtArray != null && txtArray.length > 0) {
			if (currentTextIndex > 0) {
				final byte TXT_OFFSET = 13;
				String[] array = Tool.getStringArray(txtArray[currentTxtSelected]
						.substring(0, currentTextIndex), oneWidth, game,
						Game.font.stringWidth("一"));
				int y = h - frameHeight + 11;
				if (array != null) {
					g.setColor(0x2D1555);
					for (int i = 0; i < array.length; i++) {
						Tool.drawCustomStr1(game, g, array[i], TXT_OFFSET, y, 0, Game.font);
						y += Game.font.getHeight() + 2;
					}

				}
			}
			final byte FRAME_OFFSET = 3;
			Ani.draw(imgKeyPress, g, w - 7 - 2, h, 0, (updateFrame / FRAME_OFFSET) % 5, false);
		}
	}

	/**
	 * Draws a horizontal strip of width w from one image: left part, right part, then the middle
	 * filled with repeated inner slices. head is the width of the end cap kept out of the repeated
	 * slice.
	 */
	void drawmenubg(Graphics g, Image img, int w, int x, int y, int head) {
		int ww = 0;
		if (w < img.getWidth()) {
			ww = w - head;
		} else {
			ww = img.getWidth() - head;
		}
		Tool.drawRegion(g, img, 0, 0, ww, img.getHeight(), 0, x, y, 0);
		Tool.drawRegion(g, img, img.getWidth() - ww, 0, ww, img.getHeight(), 0,
				x + w - ww, y, 0);

		// The middle of the background is tiled with the image's inner slice of width ww-head; t
		// whole slices are drawn, then the leftover width is drawn by the call below. This divides
		// by ww-head, so ww must be larger than head.
		int t = (w - img.getWidth()) / (ww - head);
		for (byte i = 0; i < t; i++) {
			Tool.drawRegion(g, img, head, 0, ww - head, img.getHeight(), 0,
					img.getWidth() + x - head + (ww - head) * i, y, 0);
		}

		Tool.drawRegion(
				g,
				img,
				head,
				0,
				(w - img.getWidth()) % (ww - head),
				img.getHeight(),
				0,
				img.getWidth() + x - head
				+ (ww - head) * t,
				y, 0);
	}

	void setManNewHead(int manID, String headPath) {
		if (man != null) {
			man[getManArrayID(manID)].headSrc = headPath;
		}
	}

	void setManNewAni(int manID, int mapManID) {
		if (man != null) {
			man[getManArrayID(manID)].mapManID = (short) (mapManID);
		}
	}
}
