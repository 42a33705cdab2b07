/*
 * Runs the turn-based battle screen. It paints both sides' monsters, the selection hand, the ring
 * menu, floating damage numbers and the end-of-fight animations. It reads keys to choose a unit, a
 * menu option and a target, and it computes damage for the player's actions and for the enemy AI.
 * Almost all shared state lives on gameCanvas: isCanAttackSel holds the phase, ourMonster and
 * enemyMonster hold the current pair, magicAttackMonster holds the current targets, and attackVec
 * queues attackObj actions. A chosen action is queued, the phase moves to 2, and
 * updateAttackScreen pops one queued entry every few frames once everyone is idle; when the queue
 * is empty, needCk passes the turn or fightState ends the fight.
 */
package com.dorvimex.jsas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Each instance is tied to one GameCanvas and Game pair. Its own fields hold only the sweep state
 * and the end-animation state; all other battle data is read from and written to gameCanvas.
 */
public class GameAttack {
	/**
	 * Phase of the sweep that runs while isCanAttackSel is 11: 0 idle, 1 head slides in, 2 head
	 * held at centre, 3 head slides out. drawAttackScreen draws the battle background image only
	 * while this is 0.
	 */
	int state;
	int acumulatelife = 0;
	/**
	 * Extra monster that is drawn and animated on our side at row 1 whenever it is non-null.
	 * Because the field is static, it is shared by every instance.
	 */
	static monster appearMonster;
	static monster tempMonster;
	/**
	 * Selects which end-of-fight animation drawend plays: -1 none, 0 set on victory, 1 set on
	 * defeat, 2 set after the sweep. When the action finishes, 1 leads to gotoFightLose and any
	 * other value leads to gotoFightWin. While it is 0 or more, the ring menu is not drawn.
	 */
	byte isend = -1;
	/**
	 * Animation loaded by gotoMieState, drawn by drawMieScreen at frame fID, and released by
	 * updateMieScreen once its action 0 has played through.
	 */
	Ani daoguangAni;
	int fID = 0;
	GameCanvas gameCanvas;
	Game game;
	/**
	 * Counter for the sweep: the head's x position in phases 1 and 3, and a frame count in phase
	 * 2.
	 */
	int frame1;
	int spike;
	/**
	 * One row for each of monsterID 0 and 1. The first three entries are the item IDs that must
	 * sit in equipment slots 1 to 3. The fourth is the magic ID that gotoAllAttack casts at the
	 * enemies once all three items are worn.
	 */
	static int[][] eqId = { { 210, 223, 236, 23 }, { 211, 224, 237, 24 } };

	/**
	 * Keeps the canvas and game whose shared fields every method here reads and writes; both sweep
	 * counters start at 0.
	 */
	public GameAttack(GameCanvas gameCanvas, Game game) {
		this.gameCanvas = gameCanvas;
		this.game = game;
		frame1 = 0;
		spike = 0;
	}

	/**
	 * Streak rows for the sweep background, each {x, y, length, colour, speed}. paint_Baowu_BG
	 * creates them on first use and keeps them for later frames.
	 */
	int[][] baowu;

	void create_Baowu_BG() {
		// The row count is a random draw from Tool.GetRndNum(rnd, 20) shifted up by 120, so
		// density varies a little between battles. The x range reaches 70 pixels past the right
		// edge, so some streaks start off screen and slide in.
		baowu = new int[Tool.GetRndNum(GameCanvas.rnd, 20) + 120][5];
		// Four red-orange colours in 0xRRGGBB form; each streak picks one at random.
		int[] temp = { 0xd70000, 0xff9600, 0xfff500, 0xff7300 };
		for (int i = 0; i < baowu.length; i++) {
			baowu[i][0] = Tool.GetRndNum(GameCanvas.rnd, Game.screenw + 70);// x
			baowu[i][1] = Tool.GetRndNum(GameCanvas.rnd, Game.screenh);// y
			baowu[i][2] = Tool.GetRndNum(GameCanvas.rnd, 20) + 70;// 长度
			baowu[i][3] = temp[Tool.GetRndNum(GameCanvas.rnd, 4)];// 颜色
			baowu[i][4] = Tool.GetRndNum(GameCanvas.rnd, 15) + 5;// 速度
		}
	}

	/**
	 * Adds a fixed 5 to the monster's anger and clamps it at maxAnger; a null monster is ignored.
	 * enemyAI calls this for every monster an enemy action hits.
	 */
	void AddAnger(monster m, int value) {
		if (m != null) {
			m.currentAnger += 5;
			if (m.currentAnger > m.maxAnger)
				m.currentAnger = m.maxAnger;
		}
	}

	// 宝物背景效果
	void paint_Baowu_BG(Graphics g) {
		// Rows are built only on the first call, so later frames move the same streaks instead of
		// scattering new ones.
		if (baowu == null)
			create_Baowu_BG();
		// Each streak is drawn as a horizontal line from x to x+length and then moved left by its
		// speed. Example: x=10, length 80, speed 15 reaches x=-95 after seven frames; since -95+80
		// < 0, it respawns.
		for (int i = 0; i < baowu.length; i++) {
			g.setColor(baowu[i][3]);
			g.drawLine(baowu[i][0], baowu[i][1], baowu[i][0] + baowu[i][2],
					baowu[i][1]);
			baowu[i][0] -= baowu[i][4];
			// A streak respawns only after the whole line has passed the left edge. It moves to
			// within 70 pixels past the right edge with a fresh y and keeps its length, colour and
			// speed.
			if (baowu[i][0] + baowu[i][2] < 0) {
				baowu[i][0] = Tool.GetRndNum(GameCanvas.rnd, 70) + Game.screenw;
				baowu[i][1] = Tool.GetRndNum(GameCanvas.rnd, Game.screenh);
			}
		}
	}

	/**
	 * Paints one battle frame. The order sets what overlaps what: background, monsters, the
	 * appearing monster, then either the selection UI or the sweep band, then damage numbers, the
	 * critical burst, the scrolling text, and the end animation on top. Target selection returns
	 * early and skips everything after its hand and info panels.
	 */
	void drawAttackScreen(Graphics g) {
		// Saved so that the selection branch can restore the caller's colour when it finishes.
		int oldColor = g.getColor();
		int offset = 0;
		// Height left for the monster rows after a 70-pixel band is set aside.
		int middleHeight = Game.screenh - 70;
		// Game.NowKeyCt is chosen from the current phase. The three checks run in order, so target
		// selection (the third check) overrides the 21 that is set while our side's ring menu is
		// open.
		if (gameCanvas.isCanAttackSel == 1) {
			Game.NowKeyCt = 20;
		}
		if (gameCanvas.currentAttackSel < gameCanvas.attackMaxMan
				&& gameCanvas.isAttackMenuStr) {
			Game.NowKeyCt = 21;
		}
		if (GameCanvas.currentState == ConstValue.TARGET_SEL) {
			Game.NowKeyCt = 20;
		}
		int startLeftX;
		int startLeftY;
		int oneHeightOffset;

		// Our column sits attackOffsetX from the left and the enemy column mirrors it from the
		// right. Example: screenh 320 gives middleHeight 250; with attackMaxMan 3, rows are
		// 250/3-5 = 78 apart and start at 250/3-20 = 63. attackMaxMan must not be zero.
		startLeftX = gameCanvas.attackOffsetX;
		startLeftY = middleHeight / 3 - 20;
		oneHeightOffset = middleHeight / gameCanvas.attackMaxMan - 5;
		int startRightX = Game.screenw - gameCanvas.attackOffsetX;
		int startRightY = startLeftY;
		// 画背景，
		if (bigMapWorld.bigWorld == null) {
			if (state == 0) {
				// ishit is decremented twice per frame. After the first decrement, a nonzero
				// multiple of 5 shifts the image by 2 pixels. Example: 11 becomes 10 (shake), then
				// 9.
				if (gameCanvas.ishit > 0)
					gameCanvas.ishit--;
				int ofx = gameCanvas.ishit % 5 == 0 && gameCanvas.ishit > 0 ? 2
						: 0;
				if (gameCanvas.ishit > 0)
					gameCanvas.ishit--;

				// The image is centred horizontally. Vertically it is top-aligned if it fits,
				// otherwise aligned to the bottom edge with a negative y. The shake offset moves
				// both axes.
				g.drawImage(
						gameCanvas.imgAttackBg,
						(Game.screenw - gameCanvas.imgAttackBg.getWidth()) / 2
								- ofx,
						(Game.screenh - gameCanvas.imgAttackBg.getHeight() >= 0 ? 0
								: Game.screenh
										- gameCanvas.imgAttackBg.getHeight())
								+ (0 - ofx), 0);
			}
		}

		// Horizontal nudge added to the hand's x; it stays 0 throughout this method.
		int offsetX = 0;
		// 画攻击信息，人物伤害值等
		if ((gameCanvas.ourMonster != null)
				&& (gameCanvas.ourMonster.state == 10
						|| gameCanvas.ourMonster.state == 1 || gameCanvas.ourMonster.state == 6)) {
			for (int i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
				if (gameCanvas.enemyMonsterArray[i] != null) {
					// Each enemy is drawn at its rest x plus the column, minus its slide offset,
					// 50 pixels below the row top, with facing 1.
					monster.drawMonsterAttack(
							gameCanvas.enemyMonsterArray[i],
							g,
							monster.getMonsterAni(
									gameCanvas.enemyMonsterArray[i].monsterID,
									gameCanvas),
							startRightX + offset
									+ gameCanvas.enemyInitXArray[i]
									- gameCanvas.enemyXoffsetArray[i],
							oneHeightOffset * i + startRightY + 50, 1);
					// Width and height are refreshed from the current frame on every paint, so
					// code that reads them sees the size of the frame drawn last.
					gameCanvas.enemyMonsterArray[i].width = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.enemyMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.enemyMonsterArray[i].actionID,
									gameCanvas.enemyMonsterArray[i].frameID)[0];
					gameCanvas.enemyMonsterArray[i].height = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.enemyMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.enemyMonsterArray[i].actionID,
									gameCanvas.enemyMonsterArray[i].frameID)[1];
					// startX and startY hold the rest position without the slide offset, with y 5
					// pixels above the draw y.
					gameCanvas.enemyMonsterArray[i].startX = startRightX
							+ offset + gameCanvas.enemyInitXArray[i];
					gameCanvas.enemyMonsterArray[i].startY = oneHeightOffset
							* i + startRightY + 45;
					// For the acting enemy, rightMonsterX/Y record where it was actually drawn;
					// the target hand and life bar are placed from these.
					if (gameCanvas.enemyMonsterArray[i] == gameCanvas.enemyMonster) {
						gameCanvas.rightMonsterX = startRightX + offset
								+ gameCanvas.enemyInitXArray[i]
								- gameCanvas.enemyXoffsetArray[i];
						gameCanvas.rightMonsterY = oneHeightOffset * i
								+ startRightY + 50;
					}
				}
			}
			// Our side mirrors the enemy loop: the slide offset is added instead of subtracted and
			// facing is -1.
			for (int i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
				if (gameCanvas.ourMonsterArray[i] != null) {
					monster.drawMonsterAttack(
							gameCanvas.ourMonsterArray[i],
							g,
							monster.getMonsterAni(
									gameCanvas.ourMonsterArray[i].monsterID,
									gameCanvas),
							startLeftX - gameCanvas.ourInitXArray[i]
									+ gameCanvas.ourXoffsetArray[i],
							oneHeightOffset * i + startLeftY + 50, -1);
					gameCanvas.ourMonsterArray[i].width = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.ourMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.ourMonsterArray[i].actionID,
									gameCanvas.ourMonsterArray[i].frameID)[0];
					gameCanvas.ourMonsterArray[i].height = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.ourMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.ourMonsterArray[i].actionID,
									gameCanvas.ourMonsterArray[i].frameID)[1];
					gameCanvas.ourMonsterArray[i].startX = startLeftX
							- gameCanvas.ourInitXArray[i];
					gameCanvas.ourMonsterArray[i].startY = oneHeightOffset * i
							+ startLeftY + 45;
					// leftMonsterX/Y record where our acting monster was drawn, for the panels
					// placed relative to it.
					if (gameCanvas.ourMonsterArray[i] == gameCanvas.ourMonster) {
						gameCanvas.leftMonsterX = startLeftX
								- gameCanvas.ourInitXArray[i]
								+ gameCanvas.ourXoffsetArray[i];
						gameCanvas.leftMonsterY = oneHeightOffset * i
								+ startLeftY + 50;
					}
				}
			}
			// Magic effects are painted after all monsters so they sit on top. Only a monster in
			// state 6 that has an effect object shows one.
			if (gameCanvas.ourMonster != null
					&& gameCanvas.ourMonster.state == 6
					&& gameCanvas.ourMonster.mg != null)
				gameCanvas.ourMonster.mg.draw(g);
			if (gameCanvas.enemyMonster != null
					&& gameCanvas.enemyMonster.state == 6
					&& gameCanvas.enemyMonster.mg != null)
				gameCanvas.enemyMonster.mg.draw(g);
		} // 如果是正常状态

		else {

			// Same drawing as the branch above, but with our side first so that enemies overlap
			// ours.
			for (int i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
				if (gameCanvas.ourMonsterArray[i] != null) {
					monster.drawMonsterAttack(
							gameCanvas.ourMonsterArray[i],
							g,
							monster.getMonsterAni(
									gameCanvas.ourMonsterArray[i].monsterID,
									gameCanvas),
							startLeftX - gameCanvas.ourInitXArray[i]
									+ gameCanvas.ourXoffsetArray[i],
							oneHeightOffset * i + startLeftY + 50, -1);
					gameCanvas.ourMonsterArray[i].width = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.ourMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.ourMonsterArray[i].actionID,
									gameCanvas.ourMonsterArray[i].frameID)[0];
					gameCanvas.ourMonsterArray[i].height = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.ourMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.ourMonsterArray[i].actionID,
									gameCanvas.ourMonsterArray[i].frameID)[1];
					gameCanvas.ourMonsterArray[i].startX = startLeftX
							- gameCanvas.ourInitXArray[i];
					gameCanvas.ourMonsterArray[i].startY = oneHeightOffset * i
							+ startLeftY + 45;
					if (gameCanvas.ourMonsterArray[i] == gameCanvas.ourMonster) {
						gameCanvas.leftMonsterX = startLeftX
								- gameCanvas.ourInitXArray[i]
								+ gameCanvas.ourXoffsetArray[i];
						gameCanvas.leftMonsterY = oneHeightOffset * i
								+ startLeftY + 50;
					}
				}
			}

			for (int i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
				if (gameCanvas.enemyMonsterArray[i] != null) {
					monster.drawMonsterAttack(
							gameCanvas.enemyMonsterArray[i],
							g,
							monster.getMonsterAni(
									gameCanvas.enemyMonsterArray[i].monsterID,
									gameCanvas),
							startRightX + offset
									+ gameCanvas.enemyInitXArray[i]
									- gameCanvas.enemyXoffsetArray[i],
							oneHeightOffset * i + startRightY + 50, 1);
					gameCanvas.enemyMonsterArray[i].width = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.enemyMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.enemyMonsterArray[i].actionID,
									gameCanvas.enemyMonsterArray[i].frameID)[0];
					gameCanvas.enemyMonsterArray[i].height = Ani
							.getFrameWidthHeight(
									monster.getMonsterAni(
											gameCanvas.enemyMonsterArray[i].monsterID,
											gameCanvas),
									gameCanvas.enemyMonsterArray[i].actionID,
									gameCanvas.enemyMonsterArray[i].frameID)[1];
					gameCanvas.enemyMonsterArray[i].startX = (i % 3 == 0 ? startRightX
							- offset
							: startRightX + offset)
							+ gameCanvas.enemyInitXArray[i];

					gameCanvas.enemyMonsterArray[i].startY = oneHeightOffset
							* i + startRightY + 45;
					if (gameCanvas.enemyMonsterArray[i] == gameCanvas.enemyMonster) {
						gameCanvas.rightMonsterX = startRightX + offset
								+ gameCanvas.enemyInitXArray[i]
								- gameCanvas.enemyXoffsetArray[i];
						gameCanvas.rightMonsterY = oneHeightOffset * i
								+ startRightY + 50;
					}
				}
			}
			if (gameCanvas.ourMonster != null
					&& gameCanvas.ourMonster.state == 6
					&& gameCanvas.ourMonster.mg != null)
				gameCanvas.ourMonster.mg.draw(g);
			if (gameCanvas.enemyMonster != null
					&& gameCanvas.enemyMonster.state == 6
					&& gameCanvas.enemyMonster.mg != null)
				gameCanvas.enemyMonster.mg.draw(g);

		}

		// Drawn on our row 1, 50 pixels right of our column, shifted left by appearMonsterInitX
		// and moved with slot 1's slide offset.
		if (appearMonster != null) {
			monster.drawMonsterAttack(
					appearMonster,
					g,
					monster.getMonsterAni(appearMonster.monsterID, gameCanvas),
					startLeftX + 50 - gameCanvas.appearMonsterInitX
							+ gameCanvas.ourXoffsetArray[1], oneHeightOffset
							* 1 + startLeftY + 50, -1);
		}
		// Phase 1 is player selection. It shows either the target cursor (TARGET_SEL) or the unit
		// cursor, with the ring menu added when it is open.
		if (gameCanvas.isCanAttackSel == 1) {

			int sel = gameCanvas.currentAttackSel;
			int x;
			int y;
			int transform;
			monster tempM;
			if (GameCanvas.currentState == ConstValue.TARGET_SEL) {
				// isAttack false means the target is on our own side: the hand is mirrored with
				// transform 2 beside our column and does not bob.
				if (!gameCanvas.isAttack) {
					// gameCanvas.targetSel must index a non-null entry. The frame height rr[1]
					// lifts the hand and life bar to the top of the sprite.
					Ani tempAni = monster.getMonsterAni(
							gameCanvas.ourMonsterArray[gameCanvas.targetSel].monsterID,
							gameCanvas);
					int[] rr = Ani.getFrameWidthHeight(tempAni,
							gameCanvas.ourMonsterArray[gameCanvas.targetSel].actionID,
							gameCanvas.ourMonsterArray[gameCanvas.targetSel].frameID);
					x = startLeftX + 15;
					// The hand y is centred on the sprite: row draw y (row top + 50) minus half
					// the frame height, then 10 pixels higher.
					y = gameCanvas.targetSel * oneHeightOffset + startLeftY
							+ 50 - rr[1] / 2 - 10;
					transform = 2;
					Tool.cutImageDirect(g, transform, GameCanvas.imgHand, x + offsetX,
							y, 0, 0, GameCanvas.imgHand.getWidth(),
							GameCanvas.imgHand.getHeight(), 0);
					gameCanvas.drawattlife(g,
							gameCanvas.ourMonsterArray[gameCanvas.targetSel],
							gameCanvas.leftMonsterX - 15, gameCanvas.targetSel
									* oneHeightOffset + startLeftY + 50
									- rr[1]);
					gameCanvas.drawBottom(g,
							gameCanvas.ourMonsterArray[gameCanvas.targetSel],
							-1);
					if (gameCanvas.ourMonsterArray[gameCanvas.targetSel] != null) {
						gameCanvas.drawBottom(g,
								gameCanvas.ourMonsterArray[gameCanvas.targetSel],
								-1);
					}
					// Returning here skips damage numbers, the critical burst, the text roll and
					// the end animation for this frame.
					return;
				} else {
					Ani tempAni = monster.getMonsterAni(
							gameCanvas.enemyMonsterArray[gameCanvas.targetSel].monsterID,
							gameCanvas);
					int[] rr = Ani.getFrameWidthHeight(
							tempAni,
							gameCanvas.enemyMonsterArray[gameCanvas.targetSel].actionID,
							gameCanvas.enemyMonsterArray[gameCanvas.targetSel].frameID);
					x = startRightX - 15 - 20;
					y = gameCanvas.targetSel * oneHeightOffset + startRightY
							+ 50 - rr[1] / 2 - 10;
					transform = 0;
					// On the enemy side the hand bobs: updateFrame/6%2*2 is 0 or 2 and switches
					// every 6 frames.
					Tool.cutImageDirect(g, transform, GameCanvas.imgHand, x + offsetX
							- GameCanvas.updateFrame / 6 % 2 * 2, y, 0, 0,
							GameCanvas.imgHand.getWidth(),
							GameCanvas.imgHand.getHeight(), 0);
					gameCanvas.drawattlife(g,
							gameCanvas.enemyMonsterArray[gameCanvas.targetSel],
							gameCanvas.rightMonsterX - 15,
							gameCanvas.targetSel * oneHeightOffset + startRightY
									+ 50 - rr[1]);
					gameCanvas.drawBottom(g,
							gameCanvas.enemyMonsterArray[gameCanvas.targetSel],
							1);
					if (gameCanvas.enemyMonsterArray[gameCanvas.targetSel] != null) {
						gameCanvas.drawBottom(g,
								gameCanvas.enemyMonsterArray[gameCanvas.targetSel],
								1);
					}
					return;
				}
			} else {
				int side;
				Ani tempAni;
				// A value below attackMaxMan indexes our array. From attackMaxMan upward it
				// indexes the enemy array after subtracting attackMaxMan. Example: with
				// attackMaxMan 3, selection 4 is enemy slot 1.
				if (gameCanvas.currentAttackSel < gameCanvas.attackMaxMan) {
					side = -1;
					tempAni = monster
							.getMonsterAni(
									gameCanvas.ourMonsterArray[gameCanvas.currentAttackSel].monsterID,
									gameCanvas);
					tempM = gameCanvas.ourMonsterArray[gameCanvas.currentAttackSel];
				} else {
					side = 1;
					tempAni = monster
							.getMonsterAni(
									gameCanvas.enemyMonsterArray[gameCanvas.currentAttackSel
											- gameCanvas.attackMaxMan].monsterID,
									gameCanvas);
					tempM = gameCanvas.enemyMonsterArray[gameCanvas.currentAttackSel
							- gameCanvas.attackMaxMan];
				}

				int[] r = Ani.getFrameWidthHeight(tempAni, tempM.actionID,
						tempM.frameID);
				if (sel < gameCanvas.attackMaxMan) {
					// The hand bobs only while the ring menu is closed; once the menu opens, the
					// hand holds still at its base x.
					x = startLeftX + 10 + (gameCanvas.isAttackMenuStr ? 0 :
							GameCanvas.updateFrame / 6 % 2 * 2);
					y = sel * oneHeightOffset + startLeftY + 50 - r[1] / 2 - 10;
					transform = 2;
				} else {
					x = startRightX - 15 - 10 - (gameCanvas.isAttackMenuStr ? 0 :
							GameCanvas.updateFrame / 6 % 2 * 2);
					y = sel * oneHeightOffset + startRightY + 50 - r[1] / 2 - 10;
					transform = 0;
				}
				Tool.cutImageDirect(g, transform, GameCanvas.imgHand, x + offsetX, y,
						0, 0, GameCanvas.imgHand.getWidth(),
						GameCanvas.imgHand.getHeight(), 0);
				// Only our units have the ring menu, so it is drawn only when the selection is on
				// our side.
				if (gameCanvas.currentAttackSel < gameCanvas.attackMaxMan) {
					if (gameCanvas.isAttackMenuStr)
						drawAttackMenuSel(g, gameCanvas.attackMenuSel);
				}
				// The side value, -1 or 1, tells drawBottom which side's monster fills the bottom
				// panel.
				gameCanvas.drawBottom(g, tempM, side);

			}
			g.setColor(oldColor);
		} else if (gameCanvas.isCanAttackSel == 11) {

			int yy = (Game.screenh - 70) >> 1;
			if (state > 0) {
				paint_Baowu_BG(g);
			}

			g.setClip(0, ((Game.screenh - 70) >> 1),
					Game.screenw, 70);
			g.setColor(0x000000);
			g.fillRect(0, ((Game.screenh - 70) >> 1),
					Game.screenw, 70);
			// In phases 1 and 3 the head is drawn at frame1-90, so it slides as frame1 grows; in
			// phase 2 it is pinned at screen centre.
			if (state != 2 && state > 0) {
				g.drawImage(gameCanvas.imgHead, frame1 - 90, yy - 50, 0);
			} else if (state == 2) {
				g.drawImage(gameCanvas.imgHead, (Game.screenw >> 1) - 90,
						yy - 50, 0);
			}
		}

		// 伤害数字
		for (int i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
			// Damage numbers are drawn for every monster on every frame, anchored 60 below the row
			// top; the side value picks the screen edge.
			if (gameCanvas.ourMonsterArray[i] != null) {
				drawnum(g, gameCanvas.ourMonsterArray[i], startLeftX
						- gameCanvas.ourInitXArray[i]
						+ gameCanvas.ourXoffsetArray[i], oneHeightOffset * i
						+ startLeftY + 60,
						monster.getMonsterAni(
								gameCanvas.ourMonsterArray[i].monsterID,
								gameCanvas), -1);
			}
		}
		for (int i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
			if (gameCanvas.enemyMonsterArray[i] != null) {

				drawnum(g, gameCanvas.enemyMonsterArray[i],
						gameCanvas.enemyInitXArray[i] + startRightX
								- gameCanvas.enemyXoffsetArray[i],
						oneHeightOffset * i + startRightY + 60,
						monster.getMonsterAni(
								gameCanvas.enemyMonsterArray[i].monsterID,
								gameCanvas), 1);
			}
		}

		// 爆击
		if (monster.isb[0] == 1) {
			// monster.isb carries a pending critical burst as {flag, x, y}. It is drawn once and
			// then cleared, so each request flashes for a single frame.
			drawbaoji(g, monster.isb[1], monster.isb[2]);
			monster.isb[0] = 0;
			monster.isb[1] = 0;
			monster.isb[2] = 0;
		}
		// drawend runs last so the end animation covers everything else.
		if (GameCanvas.txtArray != null)
			gameCanvas.drawTxtRoll(g);
		drawend(g);

	}

	/**
	 * Plays action isend of gameCanvas.attend at screen centre. effectFrame advances on even
	 * updateFrame values, so a 12-frame action lasts about 24 frames. When it completes, the
	 * defeat or victory screen is entered, and isend, gotoattstate and effectFrame are reset so
	 * the animation does not restart.
	 */
	void drawend(Graphics g) {
		if (isend >= 0) {
			int w1 = Game.screenw;
			int h1 = Game.screenh;
			Ani.draw(gameCanvas.attend, g, w1 >> 1, h1 >> 1, isend,
					GameCanvas.effectFrame, false);
			if (GameCanvas.updateFrame % 2 == 0)
				GameCanvas.effectFrame++;
			if (GameCanvas.effectFrame >= Ani.getActionFrames(
					gameCanvas.attend, isend)) {
				if (isend == 1)
					gameCanvas.gotoFightLose();
				else {
					gameCanvas.gotoFightWin();
				}
				isend = -1;
				gameCanvas.gotoattstate = 0;
				GameCanvas.effectFrame = 0;
			}
		}
	}

	/**
	 * Draws 20 white wedges in five groups; each group is repeated in all four quadrants by
	 * mirroring x and y. The outer ends reach up to 240 pixels sideways and 320 vertically, and
	 * every tip stops short of (x, y), so the centre stays open.
	 */
	void drawbaoji(Graphics g, int x, int y) {
		int col = g.getColor();
		g.setColor(0xffffff);
		g.fillTriangle(x - 56, y - 320, x - 45, y - 320, x - 12, y - 71);
		g.fillTriangle(x + 56, y - 320, x + 45, y - 320, x + 12, y - 71);
		g.fillTriangle(x - 56, y + 320, x - 45, y + 320, x - 12, y + 71);
		g.fillTriangle(x + 56, y + 320, x + 45, y + 320, x + 12, y + 71);
		g.fillTriangle(x - 196, y - 320, x - 130, y - 320, x - 24, y - 49);
		g.fillTriangle(x + 196, y - 320, x + 130, y - 320, x + 24, y - 49);
		g.fillTriangle(x - 196, y + 320, x - 130, y + 320, x - 24, y + 49);
		g.fillTriangle(x + 196, y + 320, x + 130, y + 320, x + 24, y + 49);
		g.fillTriangle(x - 240, y - 235, x - 240, y - 249, x - 61, y - 61);
		g.fillTriangle(x + 240, y - 235, x + 240, y - 249, x + 61, y - 61);
		g.fillTriangle(x - 240, y + 235, x - 240, y + 249, x - 61, y + 61);
		g.fillTriangle(x + 240, y + 235, x + 240, y + 249, x + 61, y + 61);
		g.fillTriangle(x - 240, y - 108, x - 240, y - 150, x - 48, y - 24);
		g.fillTriangle(x + 240, y - 108, x + 240, y - 150, x + 48, y - 24);
		g.fillTriangle(x - 240, y + 108, x - 240, y + 150, x - 48, y + 24);
		g.fillTriangle(x + 240, y + 108, x + 240, y + 150, x + 48, y + 24);
		g.fillTriangle(x - 240, y - 34, x - 240, y - 41, x - 76, y - 12);
		g.fillTriangle(x + 240, y - 34, x + 240, y - 41, x + 76, y - 12);
		g.fillTriangle(x - 240, y + 34, x - 240, y + 41, x - 76, y + 12);
		g.fillTriangle(x + 240, y + 34, x + 240, y + 41, x + 76, y + 12);
		g.setColor(col);
	}

	// 绘制受击数字
	private void drawnum(Graphics g, monster m, int sx, int sy, Ani ani,
			int side) {
		// Walks m.hitvalue, where each diaoxue entry is one floating number. An entry is shown
		// while its step t is below s (10) and is removed once it reaches 10; update(side)
		// advances it. When the second entry trails the first by fewer than s steps, the walk
		// stops there, so that entry is neither drawn nor advanced until the gap opens.
		int w = Game.screenw;
		int s = 10;
		diaoxue mm = new diaoxue();
		if (side == 1) {
			for (byte i = 0; i < m.hitvalue.size(); i++) {
				mm = (diaoxue) m.hitvalue.elementAt(i);
				if (i == 1
						&& ((diaoxue) m.hitvalue.elementAt(0)).t - mm.t < s)
					return;
				if (mm.t < s) {
					// A character is appended to non-negative values so they match the width of
					// negative values, which carry a '-'. Length minus 1 is then the digit count
					// either way. Example: 250 becomes "2501" and -250 is "-250"; both place x at
					// w-50.
					String t = "" + mm.diaoxue;
					if (mm.diaoxue >= 0)
						t += 1;
					// Enemy numbers are right-aligned near the right edge at 15 pixels per digit,
					// lifted above sy by the current frame height.
					drawnum(g, mm.diaoxue, w - (t.length() - 1) * 15 - 5, sy
							- Ani.getFrameWidthHeight(ani, m.actionID,
									m.frameID)[1], mm.t, mm.isbomb, mm.islan);
				} else {
					m.hitvalue.removeElementAt(i);
				}
				mm.update(side);
			}
		} else {
			for (byte i = 0; i < m.hitvalue.size(); i++) {
				mm = (diaoxue) m.hitvalue.elementAt(i);
				if (i == 1
						&& ((diaoxue) m.hitvalue.elementAt(0)).t - mm.t < s)
					break;
				if (mm.t < s) {
					String t = "" + mm.diaoxue;
					if (mm.diaoxue >= 0)
						t += 1;
					// Our numbers start 5 pixels from the left edge; the sx argument is not used
					// for placement.
					drawnum(g, mm.diaoxue, 5, sy
							- Ani.getFrameWidthHeight(ani, m.actionID,
									m.frameID)[1], mm.t, mm.isbomb, mm.islan);
				} else {
					m.hitvalue.removeElementAt(i);
				}
				mm.update(side);
			}
		}
	}

	/**
	 * Draws the absolute value with glyphs from gameCanvas.imgNumber1. The sign is never drawn as
	 * a glyph; it only selects the glyph row.
	 */
	private void drawnum(Graphics g, long number, int x, int y, int step,
			boolean isb, boolean islan) {
		int width = 0;
		int w = 12;
		int h = 17;
		int ofy = -17;
		// From step 3 onward, the larger 15x20 sheet at index 1 is used and drawn 20 pixels up
		// instead of 17, so numbers grow as they rise.
		if (step >= 3) {
			ofy = -20;
			w = 15;
			h = 20;
		}
		// Row 2 is used for critical hits. Otherwise rows 3 and 4 (islan) or rows 1 and 0 are
		// used: the first of each pair for positive values, the second for zero or below.
		int row = 0;
		if (isb)
			row = 2;
		else {
			if (islan) {
				if (number <= 0)
					row = 4;
				else
					row = 3;

			} else {
				if (number <= 0)
					row = 0;
				else
					row = 1;
			}
		}
		String numberStr = "" + Math.abs(number);
		int length = numberStr.length();
		for (int i = 0; i < length; i++) {
			int column = Integer.parseInt(numberStr.substring(i, i + 1));
			// Glyph columns run 1..9 and then 0, so digit d sits at column d-1 and 0 sits at
			// column 9. Example: a non-critical -35 uses row 0, columns 2 and 4, each glyph w
			// pixels right of the previous one.
			if (column == 0)
				column = 9;
			else
				column = column - 1;
			Tool.drawRegion(g, gameCanvas.imgNumber1[step >= 3?1:0], column * w, row * h, w,
					h, 0, x, y + ofy, 0);
			width += w;
			x += w;
		}
	}

	/**
	 * A monster with no status list can always act. One whose list reports any of states 3, 32, 4
	 * or 26 cannot. Callers use this to pick actors and to cancel queued actions.
	 */
	boolean isMonsterStateCanDo(monster m) {
		if (m.currentMagicState == null)
			return true;
		else {
			if (monster.havestate(m, 3)
					|| monster.havestate(m, 32)
					|| monster.havestate(m, 4)
					|| monster.havestate(m, 26))
				return false;
			else
				return true;
		}
	}

	/**
	 * Draws the five-option ring: four 54x54 copies of imgui[13], rotated to form a 108x108 ring
	 * around screen centre, then one icon per option. Nothing is drawn while an end animation is
	 * running.
	 */
	void drawAttackMenuSel(Graphics g, int selected) {
		if (isend >= 0)
			return;
		int w = Game.screenw;
		int h = Game.screenh;
		int x = w >> 1;
		int y = h >> 1;

		// Each row is {x, y, icon frame} for options 0..4: centre, left, right, top and bottom.
		// The key handler's moves follow this layout.
		int[][] xy = new int[][] { { x - 13, y - 10, 0 }, { x - 44, y - 10, 1 },
				{ x + 22, y - 10, 2 }, { x - 13, y - 42, 5 },
				{ x - 13, y + 21, 4 } };

		Tool.drawRegion(g, GameCanvas.imgui[13], 0, 0, 54, 54, Sprite.TRANS_ROT270, x - 54, y - 54, 0);
		Tool.drawRegion(g, GameCanvas.imgui[13], 0, 0, 54, 54, 0, x, y - 54, 0);
		Tool.drawRegion(g, GameCanvas.imgui[13], 0, 0, 54, 54, Sprite.TRANS_ROT90, x, y, 0);
		Tool.drawRegion(g, GameCanvas.imgui[13], 0, 0, 54, 54, Sprite.TRANS_ROT180, x - 54, y, 0);

		for (byte i = 0; i < xy.length; i++) {
			// The selected option uses the larger 32x26 frames of imgui[12], shifted up and left
			// by 3 and 2 pixels so it stays centred over the 26x21 frames of imgui[14].
			Image image = GameCanvas.imgui[i == selected ? 12 : 14];
			int iconW = i == selected ?32:26;
			Tool.drawRegion(g, image,xy[i][2] * iconW , 0, i == selected ?32:26, i == selected ?26 : 21, 0, xy[i][0] - (i==selected?3:0), xy[i][1] - (i==selected?2:0), 0);
		}
	}

	/**
	 * Counts living monsters in a Vector whose elements must all be monster instances.
	 */
	int getCanAttackMonsterCount(Vector v) {
		int size = v.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			monster m = (monster) v.elementAt(i);
			if (m.isAlive)
				count++;
		}
		return count;
	}

	void drawTargetSel(Graphics g) {
		drawAttackScreen(g);
	}

	/**
	 * Phase 8 makes updateAttackScreen grow the bottom panel starting from currentAA 0.
	 */
	void gotoAttackSelAppear() {
		gameCanvas.isCanAttackSel = 8;
		gameCanvas.currentAA = 0;
	}

	/**
	 * From the selection phase 1, the panel slides out (phase 9) and nextAttackSel is entered once
	 * it has closed. From any other phase, next is entered at once. Example: enemyAI calls this
	 * with 2 while already in phase 2, so nothing slides.
	 */
	void gotoAttackSelDisAppear(int next) {
		if (gameCanvas.isCanAttackSel == 1) {
			gameCanvas.isCanAttackSel = 9;
			gameCanvas.currentAA = gameCanvas.bottomHeight;
			gameCanvas.nextAttackSel = next;
		} else {
			gameCanvas.isCanAttackSel = next;
		}
	}

	/**
	 * Returns a copy without the entry at index; index must be within range or the copy overruns.
	 */
	monster[] remove(monster[] m, byte index) {
		// j advances only for kept entries, so the surviving monsters keep their order.
		monster[] copy = new monster[m.length - 1];
		byte j = 0;
		for (byte i = 0; i < m.length; i++) {
			if (i != index) {
				copy[j] = m[i];
				j++;
			}
		}
		return copy;
	}

	/**
	 * Advances one frame of battle logic by phase: 0 starts, 8 and 9 slide the panel, 11 runs the
	 * sweep, 10 animates the victory pose, and 2 resolves queued actions. The idle frame animation
	 * at the end runs in every phase.
	 */
	void updateAttackScreen() {
		if (gameCanvas.isCanAttackSel == 0)
			gotoAttackSelAppear();
		else if (gameCanvas.isCanAttackSel == 10) {
			// Phase 10 (victory pose) advances only our living monsters.
			for (byte i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
				if (gameCanvas.ourMonsterArray[i] != null
						&& gameCanvas.ourMonsterArray[i].isAlive)
					monster.update(gameCanvas.ourMonsterArray[i]);
			}
		} else if (gameCanvas.isCanAttackSel == 11) {

			// Example with screenw 240: end is 120. Starting from -50, the head moves to -10, 30,
			// 70, 110, 150 and passes end on the fifth step. frame1 then counts 1 to 10 for the
			// hold, then runs from 120 past 290 before the end animation is queued.
			int end = Game.screenw >> 1;
			int speed = 40;
			if (state == 1) {
				if (frame1 < end) {
					frame1 += speed;
					if (frame1 > end) {
						frame1 = 0;
						state = 2;
					}
				}
			} else if (state == 2) {
				frame1++;
				if (frame1 == 10) {
					state = 3;
					frame1 = Game.screenw >> 1;
				}
			} else if (state == 3) {
				frame1 += speed;
				if (frame1 > Game.screenw + 50) {
					state = 0;
					frame1 = 0;
					// isend 2 arms drawend, and gotoMieState switches to the MIE_SCREEN state.
					isend = 2;
					gotoMieState();
				}
			}
		}

		else if (gameCanvas.isCanAttackSel == 8) {
			// The panel grows 6 pixels per frame. At full height, every living monster gets its
			// side flag (-1 ours, 1 enemy) and returns to normal state, and then selection begins.
			gameCanvas.currentAA += 6;
			if (gameCanvas.currentAA >= gameCanvas.bottomHeight) {
				gameCanvas.currentAA = gameCanvas.bottomHeight;
				byte i;
				for (i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
					if (gameCanvas.ourMonsterArray[i] != null
							&& gameCanvas.ourMonsterArray[i].isAlive) {
						gameCanvas.ourMonsterArray[i].side = -1;
						monster.gotoNormalState(gameCanvas.ourMonsterArray[i]);
					}
				}
				for (i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
					if (gameCanvas.enemyMonsterArray[i] != null
							&& gameCanvas.enemyMonsterArray[i].isAlive) {
						gameCanvas.enemyMonsterArray[i].side = 1;
						monster.gotoNormalState(gameCanvas.enemyMonsterArray[i]);
					}
				}
				gotoAttackSel();
			}
		} else if (gameCanvas.isCanAttackSel == 9) {
			// The panel shrinks 6 pixels per frame, then the phase saved by gotoAttackSelDisAppear
			// is entered.
			gameCanvas.currentAA -= 6;
			if (gameCanvas.currentAA <= 0) {
				gameCanvas.currentAA = 0;
				gameCanvas.isCanAttackSel = gameCanvas.nextAttackSel;
			}
		} else if (gameCanvas.isCanAttackSel == 2) {
			int size = gameCanvas.attackVec.size();

			// A queued action starts only when both current actors are idle (state 0, or null) and
			// every current magic target has finished. This keeps one action's animation from
			// overlapping the next.
			if ((gameCanvas.ourMonster == null || gameCanvas.ourMonster.state == 0)
					&& (gameCanvas.enemyMonster == null || gameCanvas.enemyMonster.state == 0)
					&& (isMonsterFinish(gameCanvas.magicAttackMonster)))
			{

				if (size > 0) {
					// attackWait counts down and is reset to 4 on each pop, so consecutive actions
					// start at least four update frames apart.
					gameCanvas.attackWait--;
					if (gameCanvas.attackWait <= 0) {
						gameCanvas.attackWait = 4;
						attackObj ao = (attackObj) gameCanvas.attackVec
								.elementAt(0);

						// The head entry is removed before any check, so every early return below
						// discards that action instead of retrying it.
						gameCanvas.attackVec.removeElementAt(0);

						monster m = ao.m;

						switch (ao.state) {
						case 1: {

							// Normal attack: the pair is set by side. A dead target is replaced by
							// the first living monster on that side; if none is living, the action
							// is dropped.
							if (ao.magicbehit[0] != null) {
								if (ao.side == -1) {

									gameCanvas.ourMonster = ao.m;
									gameCanvas.enemyMonster = ao.magicbehit[0];
									if (!gameCanvas.enemyMonster.isAlive) {
										gameCanvas.enemyMonster = getNextCanAttMonster(gameCanvas.enemyMonsterArray);
									}
									if (gameCanvas.enemyMonster == null
											|| !gameCanvas.enemyMonster.isAlive)
										return;
								} else {
									if (ao.side == 1) {
										gameCanvas.enemyMonster = ao.m;
										gameCanvas.ourMonster = ao.magicbehit[0];
										if (!gameCanvas.ourMonster.isAlive) {
											gameCanvas.ourMonster = getNextCanAttMonster(gameCanvas.ourMonsterArray);
										}
										if (gameCanvas.ourMonster == null
												|| !gameCanvas.ourMonster.isAlive)
											return;
									}
								}

								// An attacker that died, or gained a blocking status, while its
								// action waited in the queue loses the action.
								if (m.isAlive && isMonsterStateCanDo(m))
									monster.gotoAttackState(m, ao.attackValue,
											ao.isBomb, ao.side, ao.fanji);
								else
									return;
							} else
								return;
							break;
						}

						// Magic: magicAttackMonster becomes the target list. Dead targets are
						// replaced or removed, except when the first status is 36, in which case
						// dead targets are left in place.
						case 6: {
							if (ao.magicbehit[0] != null) {
								if (ao.side == -1) {
									gameCanvas.ourMonster = ao.m;
									if (ao.magicbehit != null) {
										gameCanvas.magicAttackMonster = ao.magicbehit;
										gameCanvas.enemyMonster = ao.magicbehit[0];
										if (!gameCanvas.enemyMonster.isAlive
												&& ao.magicStateArray != null
												&& ao.magicStateArray[0].state != 36) {
											gameCanvas.enemyMonster = getNextCanAttMonster(gameCanvas.enemyMonsterArray);
											// Only slot 0 is replaced with the retargeted monster.
											// magicAttackMonster is the same array object as
											// ao.magicbehit, so that array changes too.
											gameCanvas.magicAttackMonster[0] = gameCanvas.enemyMonster;
										}
									}
									if (ao.magicStateArray != null
											&& ao.magicStateArray[0].state != 36
											&& (gameCanvas.enemyMonster == null || !gameCanvas.enemyMonster.isAlive))
										return;
								} else if (ao.side == 1) {
									gameCanvas.enemyMonster = ao.m;
									if (ao.magicbehit != null) {
										gameCanvas.magicAttackMonster = ao.magicbehit;
										if (ao.magicbehit[0].side == -1) {
											gameCanvas.ourMonster = ao.magicbehit[0];
											if (!gameCanvas.ourMonster.isAlive) {
												gameCanvas.ourMonster = getNextCanAttMonster(gameCanvas.ourMonsterArray);
												gameCanvas.magicAttackMonster[0] = gameCanvas.ourMonster;
											}
										}
									}
									if (gameCanvas.ourMonster == null
											|| !gameCanvas.ourMonster.isAlive)
										return;
								}
								// Each dead target is dropped through remove, which builds a
								// shorter array every time.
								for (byte x = 0; x < gameCanvas.magicAttackMonster.length; x++) {
									if (!gameCanvas.magicAttackMonster[x].isAlive
											&& ao.magicStateArray != null
											&& ao.magicStateArray[0].state != 36)
										gameCanvas.magicAttackMonster = remove(
												gameCanvas.magicAttackMonster, x);
								}

								// If every target was dropped, or the caster can no longer act,
								// the action is discarded.
								if (gameCanvas.magicAttackMonster.length != 0
										&& m.isAlive && isMonsterStateCanDo(m))
									monster.gotoMagicAttackState(m, ao.magicID,
											ao.magicStateArray, ao.magicLevel,
											gameCanvas.magicAttackMonster,
											ao.side, ao.isBomb, ao.fanji);
								else
									return;

							} else
								return;
							break;
						}
						// State 7 makes the monster disappear unless isPay is set.
						case 7: {
							if (!m.isPay)
								monster.gotoDisAppearState(m, ao.side);
							else
								return;
							break;
						}
						// Defend: records the pair and starts the defend animation if the actor
						// can still act.
						case 10: {
							if (ao.side == -1) {
								gameCanvas.ourMonster = ao.m;
								gameCanvas.enemyMonster = ao.magicbehit[0];
							} else if (ao.side == 1) {
								gameCanvas.enemyMonster = ao.m;
								gameCanvas.ourMonster = ao.magicbehit[0];
							}
							if (m.isAlive && isMonsterStateCanDo(m))
								monster.gotodefState(m, ao.side);
							else
								return;
							break;
						}
						// Item use: the targets are taken from ao.magicbehit, which douseitem
						// fills only for items other than 10.
						case 11: {
							if (ao.side == -1) {
								gameCanvas.ourMonster = ao.m;
								gameCanvas.enemyMonster = ao.magicbehit[0];
							} else if (ao.side == 1) {
								gameCanvas.enemyMonster = ao.m;
								gameCanvas.ourMonster = ao.magicbehit[0];
							}
							if (m.isAlive && isMonsterStateCanDo(m)) {
								gameCanvas.magicAttackMonster = ao.magicbehit;
								monster.gotouseitemstate(m, ao.attackValueArray,
										ao.isBomb, ao.side, ao.fanji);
							} else
								return;
							break;
						}
						// State 13 is the escape that doEnemyAction queues when a weak enemy
						// flees.
						case 13: {

							if (m.isAlive && isMonsterStateCanDo(m)) {
								gameCanvas.magicAttackMonster = ao.magicbehit;
								monster.gotorunawaystate(m);
							} else
								return;
							break;
						}
						}
					}
				} // 攻击等待结束
				else if (size == 0) {
					// The queue is empty and the fight goes on. Monsters flagged isPay are brought
					// back to full life and magic with no states, then needCk decides who moves
					// next.
					if (gameCanvas.fightState == 0) {
						for (byte i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
							if (gameCanvas.ourMonsterArray[i] != null
									&& gameCanvas.ourMonsterArray[i].isPay) {

								gameCanvas.ourMonsterArray[i].isAlive = true;
								gameCanvas.ourMonsterArray[i].currentLife = gameCanvas.ourMonsterArray[i].maxLife;
								gameCanvas.ourMonsterArray[i].currentMag = gameCanvas.ourMonsterArray[i].maxMag;
								gameCanvas.ourMonsterArray[i].currentMagicState
										.removeAllElements();
								gameCanvas.ourMonsterArray[i].beHitValue = 0;
								gameCanvas.ourMonsterArray[i].isPay = false;
							}
						}
						gameCanvas.magicAttackMonster = null;
						// needCk returns false when the player should choose next. True means the
						// enemy side keeps going and phase 2 continues.
						if (!needCk())
							gotoAttackSelAppear();
						return;
					} else if (gameCanvas.fightState == 1)// 如果战斗胜利了
					{
						// Victory puts our side in its pose in phase 10 and arms end animation 0.
						// Defeat returns to phase 1 with animation 1, and drawend then leaves the
						// fight.
						monster.gotowinState(gameCanvas.ourMonsterArray);
						gameCanvas.isCanAttackSel = 10;
						isend = 0;
					} else if (gameCanvas.fightState == -1)// 如果战斗失败了
					{
						gameCanvas.isCanAttackSel = 1;
						isend = 1;
					}
				}
			}
			// Each frame, the actor, the opponent and any further magic targets advance once. The
			// identity checks stop a monster that fills two roles from advancing twice.
			if (gameCanvas.ourMonster != null)
				monster.update(gameCanvas.ourMonster);
			if (gameCanvas.enemyMonster != null)
				if (gameCanvas.ourMonster != gameCanvas.enemyMonster) {
					monster.update(gameCanvas.enemyMonster);
				}
			if (gameCanvas.magicAttackMonster != null) {
				for (int i = 0; i < gameCanvas.magicAttackMonster.length; i++) {
					if ((gameCanvas.magicAttackMonster[i] != null)) {
						if (gameCanvas.magicAttackMonster[i] != gameCanvas.ourMonster
								&& gameCanvas.magicAttackMonster[i] != gameCanvas.enemyMonster)
							monster.update(gameCanvas.magicAttackMonster[i]);
					}
				}
			}
			// The outcome is rechecked every frame. If both sides are empty, the second check runs
			// last and fightState ends as 1.
			if (!gameCanvas.isHaveAlive(true))
				gameCanvas.fightState = -1;
			if (!gameCanvas.isHaveAlive(false))
				gameCanvas.fightState = 1;
		} // FIGHT_DOING
		// normal update monsterFrame
		if (appearMonster != null)
			monster.updateAppearMonster(appearMonster);
		// Idle animation for monsters in state 0 that can act. Our dead or state-32 monsters step
		// through action 0 of gameCanvas.mu on two of every four frames and then hold its last
		// frame.
		for (int i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
			if (gameCanvas.ourMonsterArray[i] != null
					&& gameCanvas.ourMonsterArray[i].state == 0) {
				if (gameCanvas.ourMonsterArray[i].state == 0
						&& isMonsterStateCanDo(gameCanvas.ourMonsterArray[i])) {
					if (!gameCanvas.ourMonsterArray[i].isAlive
							|| monster.havestate(gameCanvas.ourMonsterArray[i],
									32)) {
						if (GameCanvas.updateFrame / 2 % 2 == 0)
							gameCanvas.ourMonsterArray[i].frameID++;
						if (gameCanvas.ourMonsterArray[i].frameID >= gameCanvas.mu.actions_frm[0].length)
							gameCanvas.ourMonsterArray[i].frameID = gameCanvas.mu.actions_frm[0].length - 1;
					} else {
						// Living monsters loop their current action at half speed: frameID =
						// (updateFrame/2) mod frame count. Example: updateFrame 25 with 6 frames
						// gives 12 % 6 = 0. The check keeps actionID within the action count.
						if (gameCanvas.ourMonsterArray[i].actionID < monster
								.getMonsterAni(
										gameCanvas.ourMonsterArray[i].monsterID,
										gameCanvas).actions_frm.length) {
							gameCanvas.ourMonsterArray[i].frameID = (GameCanvas.updateFrame / 2)
									% monster.getMonsterAni(
											gameCanvas.ourMonsterArray[i].monsterID,
											gameCanvas).actions_frm[gameCanvas.ourMonsterArray[i].actionID].length;
						}
					}
				}

			}
		}
		// Enemies use the same half-speed loop but have no dead pose.
		for (int i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
			if (gameCanvas.enemyMonsterArray[i] != null
					&& gameCanvas.enemyMonsterArray[i].state == 0
					&& isMonsterStateCanDo(gameCanvas.enemyMonsterArray[i])) {
				if (gameCanvas.enemyMonsterArray[i].actionID < monster
						.getMonsterAni(
								gameCanvas.enemyMonsterArray[i].monsterID,
								gameCanvas).actions_frm.length) {
					gameCanvas.enemyMonsterArray[i].frameID = (GameCanvas.updateFrame / 2)
							% monster.getMonsterAni(
									gameCanvas.enemyMonsterArray[i].monsterID,
									gameCanvas).actions_frm[gameCanvas.enemyMonsterArray[i].actionID].length;
				}
			}
		}
	}

	// 玩家和ai回合循环
	boolean needCk() {

		// Our turn: if no unit is left to act, the turn passes to the enemy, action flags on both
		// sides are cleared, and our lasting states tick. Otherwise it returns false so the player
		// keeps choosing.
		if (gameCanvas.isOurAction) // 玩家的回合
		{
			if (isNeedChange(gameCanvas.ourMonsterArray)) {
				gameCanvas.isOurAction = false;
				setAllUnAction(gameCanvas.ourMonsterArray);
				setAllUnAction(gameCanvas.enemyMonsterArray);

				// 玩家回合的魔法状态
				for (int i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
					if (gameCanvas.ourMonsterArray[i] != null
							&& gameCanvas.ourMonsterArray[i].currentMagicState != null)
					{
						for (byte j = 0; j < gameCanvas.ourMonsterArray[i].currentMagicState
								.size(); j++) {
							magicState mg = (magicState) gameCanvas.ourMonsterArray[i].currentMagicState
									.elementAt(j);
							// States 33 and 32 never count down. On our side, an attackCount of
							// exactly 500 never counts down either; the enemy loop below has no
							// such exception.
							if (mg.state != 33
									&& mg.state != 32
									&& mg.attackCount != 500)
								mg.attackCount--;
							// A state whose count has dropped below 0 is removed. Otherwise its
							// per-turn effect applies if the holder is alive. Attributes are
							// recomputed after each state.
							if (mg.attackCount < 0)
								gameCanvas.ourMonsterArray[i].currentMagicState
										.removeElementAt(j);
							else {
								if (gameCanvas.ourMonsterArray[i].isAlive)
									doMonsterMagicState(
											gameCanvas.ourMonsterArray[i], mg);
							}
							monster.acculateCurrentAttribute(gameCanvas.ourMonsterArray[i]);
						}
					}
				}
			} else
				return false;

		} else // 敌人的回合
		{
			// Enemy turn: once every enemy has acted, flags are cleared and enemy states tick.
			// Control returns to the player if any of ours can act, and dotao applies set bonuses
			// at the start of that turn. Until then, enemyAI queues the next enemy action on each
			// call.
			if (isNeedChange(gameCanvas.enemyMonsterArray)) {
				setAllUnAction(gameCanvas.ourMonsterArray);
				setAllUnAction(gameCanvas.enemyMonsterArray);

				// 敌人回合的魔法状态
				for (int i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
					if (gameCanvas.enemyMonsterArray[i] != null
							&& gameCanvas.enemyMonsterArray[i].currentMagicState != null)
					{
						for (byte j = 0; j < gameCanvas.enemyMonsterArray[i].currentMagicState
								.size(); j++) {
							magicState mg = (magicState) gameCanvas.enemyMonsterArray[i].currentMagicState
									.elementAt(j);
							if (mg.state != 33
									&& mg.state != 32)
								mg.attackCount--;
							if (mg.attackCount < 0)
								gameCanvas.enemyMonsterArray[i].currentMagicState
										.removeElementAt(j);
							else {
								if (gameCanvas.enemyMonsterArray[i].isAlive)
									doMonsterMagicState(gameCanvas.enemyMonsterArray[i], mg);
							}

							monster.acculateCurrentAttribute(gameCanvas.enemyMonsterArray[i]);
						}
					}
				}

				// If none of ours can act, for example because all are asleep or stunned, the
				// enemy side keeps the turn and the next call runs it again.
				if (!isNeedChange(gameCanvas.ourMonsterArray)) {
					gameCanvas.isOurAction = true;
					dotao();
					return false;
				} else {
					gameCanvas.isOurAction = false;
					return true;
				}
			} else
				enemyAI();
		}
		// True tells the caller to stay in the resolution phase.
		return true;
	}

	/**
	 * At the start of each player turn, gives set bonuses. Each living monsterID 0, 1 or 2 wearing
	 * its matching four items gets a positive diaoxue of 3% of maxLife, which is passed to
	 * monster.minusLife, and 5% of maxMag as magic, capped at maxMag. Example: maxLife 1000 and
	 * maxMag 200 give 30 and 10.
	 */
	private void dotao() {
		monster m;
		for (byte i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
			m = gameCanvas.ourMonsterArray[i];
			if (m != null && m.isAlive) {

				boolean fullSet = false;
				// Each ID has its own four item IDs, checked slot by slot for slots 0 to 3; a null
				// slot fails the check.
				if (m.monsterID == 0 && m.dfdItem[0] != null
						&& m.dfdItem[1] != null && m.dfdItem[2] != null
						&& m.dfdItem[3] != null && m.dfdItem[0].itemID == 130
						&& m.dfdItem[1].itemID == 215
						&& m.dfdItem[2].itemID == 218
						&& m.dfdItem[3].itemID == 221)
					fullSet = true;
				else if (m.monsterID == 1 && m.dfdItem[0] != null
						&& m.dfdItem[1] != null && m.dfdItem[2] != null
						&& m.dfdItem[3] != null && m.dfdItem[0].itemID == 132
						&& m.dfdItem[1].itemID == 217
						&& m.dfdItem[2].itemID == 220
						&& m.dfdItem[3].itemID == 223)
					fullSet = true;
				else if (m.monsterID == 2 && m.dfdItem[0] != null
						&& m.dfdItem[1] != null && m.dfdItem[2] != null
						&& m.dfdItem[3] != null && m.dfdItem[0].itemID == 131
						&& m.dfdItem[1].itemID == 216
						&& m.dfdItem[2].itemID == 219
						&& m.dfdItem[3].itemID == 222)
					fullSet = true;
				if (fullSet) {
					diaoxue mm = new diaoxue();
					mm.m = m;
					mm.diaoxue = (m.maxLife * 3 / 100);
					m.hitvalue.addElement(mm);
					monster.minusLife(m, mm.diaoxue);
					m.currentMag += (m.maxMag / 20);
					if (m.currentMag > m.maxMag)
						m.currentMag = m.maxMag;
				}
			}
		}
	}

	/**
	 * In spike mode outside NPC fights, the sweep runs from frame1 -50 instead of normal
	 * selection.
	 */
	void gotoAttackSel() {
		if (gameCanvas.isspike && !gameCanvas.isNpcFight) {
			gameCanvas.isCanAttackSel = 11;
			frame1 = -50;
			state = 1;
		} else {
			gameCanvas.isCanAttackSel = 1;
			// The cursor starts on the first monster that is able to act, or -1 when none can.
			gameCanvas.currentAttackSel = getCurrentCanSelManID(gameCanvas.ourMonsterArray);
			exitAttackMenuSelect();
		}
	}

	/**
	 * Clears the acting pair and closes the ring menu, so the next key press starts from unit
	 * selection.
	 */
	void exitAttackMenuSelect() {
		gameCanvas.ourMonster = null;
		gameCanvas.enemyMonster = null;
		gameCanvas.isAttackMenuStr = false;
		gameCanvas.attackMenuStr = null;
	}

	int getCurrentCanSelManID(monster[] array) {
		int im = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && array[i].isAlive && !array[i].isAction
					&& isMonsterStateCanDo(array[i])) {
				im = i;
				break;
			}
		}
		return im;
	}

	/**
	 * Opens the ring menu for m with five labels, starting on the option this character last
	 * confirmed (habitssaved[id][0]).
	 */
	void gotoAttackMenuSelect(monster m) {
		gameCanvas.isAttackMenuStr = true;
		String[] temp = { "攻击", "技能", "物品", "必杀", "商城" };
		gameCanvas.attackMenuStr = temp;
		gameCanvas.attackMenuSel = gameCanvas.habitssaved[m.monsterID][0];
		gameCanvas.ourMonster = m;
	}

	/**
	 * After a catch, the caught enemy's slot (targetSel) is emptied and getOnAttackMonster
	 * supplies a replacement. With no replacement, the fight is won if no enemy lives; otherwise
	 * the screen returns to battle.
	 */
	void updateCatchOk() {
		gameCanvas.enemyMonster = null;
		gameCanvas.enemyMonsterArray[gameCanvas.targetSel] = null;
		gameCanvas.enemyMonster = gameCanvas.getOnAttackMonster(
				gameCanvas.enemyMonsterVec, gameCanvas.enemyMonsterArray,
				gameCanvas.attackVec);
		if (gameCanvas.enemyMonster == null) {
			if (!gameCanvas.isHaveAlive(false))
				gameCanvas.gotoFightWin();
			else
				exitCatchMonster();
		} else {
			gameCanvas.enemyMonster.isAction = false;
			gameCanvas.isCanAttackSel = 2;

			// The replacement takes the same slot. An initX of frame width plus 30 places it
			// offset while its appear animation plays in phase 2.
			gameCanvas.enemyMonsterArray[gameCanvas.targetSel] = gameCanvas.enemyMonster;
			gameCanvas.enemyInitXArray[gameCanvas.targetSel] = Ani
					.getFrameWidthHeight(
							monster.getMonsterAni(
									gameCanvas.enemyMonster.monsterID,
									gameCanvas),
							gameCanvas.enemyMonster.actionID,
							gameCanvas.enemyMonster.frameID)[0] + 30;
			monster.gotoAppearState(gameCanvas.enemyMonster, 1);
			exitCatchMonster();
		}
	}

	/**
	 * Keys in the selection phase. With the menu closed, up and down cycle the cursor within the
	 * current side and confirm opens the menu. With the menu open, direction keys move around the
	 * ring and confirm runs the option.
	 */
	void attackScreenKeyCode(int keyCode) {
		int sideOffset = 0;
		if (gameCanvas.isCanAttackSel == 1) {
			if (!gameCanvas.isAttackMenuStr) {
				monster[] array;
				switch (keyCode) {
				case -1:
				case 2:
					// Works in side-local indices: attackMaxMan is stripped from an enemy index,
					// the index steps and wraps within 0..attackMaxMan-1, empty slots are skipped,
					// and the offset is added back. Example: attackMaxMan 3, selection 4 moving up
					// becomes 1, then 0, or wraps to 2 if slot 0 is empty, giving 3 or 5.
					if (gameCanvas.currentAttackSel >= gameCanvas.attackMaxMan)
						sideOffset = gameCanvas.attackMaxMan;
					gameCanvas.currentAttackSel -= sideOffset;
					gameCanvas.currentAttackSel--;
					if (gameCanvas.currentAttackSel < 0)
						gameCanvas.currentAttackSel = gameCanvas.attackMaxMan - 1;
					array = null;
					monster[] monsters = array;
					if (sideOffset > 0)
						array = gameCanvas.enemyMonsterArray;
					else
						array = gameCanvas.ourMonsterArray;

					// At least one non-null slot below attackMaxMan must exist on that side, or
					// this loop never ends.
					while (array[gameCanvas.currentAttackSel] == null) {
						gameCanvas.currentAttackSel--;
						if (gameCanvas.currentAttackSel < 0)
							gameCanvas.currentAttackSel = gameCanvas.attackMaxMan - 1;
					}
					gameCanvas.currentAttackSel += sideOffset;
					break;
				case -2:
				case 8:
					if (gameCanvas.currentAttackSel >= gameCanvas.attackMaxMan)
						sideOffset = gameCanvas.attackMaxMan;
					gameCanvas.currentAttackSel -= sideOffset;
					gameCanvas.currentAttackSel++;
					if (gameCanvas.currentAttackSel >= gameCanvas.attackMaxMan)
						gameCanvas.currentAttackSel = 0;
					array = null;
					monsters = array;
					if (sideOffset > 0)
						array = gameCanvas.enemyMonsterArray;
					else
						array = gameCanvas.ourMonsterArray;
					while (array[gameCanvas.currentAttackSel] == null) {
						gameCanvas.currentAttackSel++;
						if (gameCanvas.currentAttackSel >= gameCanvas.attackMaxMan) {
							gameCanvas.currentAttackSel = 0;
						}
					}
					gameCanvas.currentAttackSel += sideOffset;
					break;
				// Keys 1 and 9 force defeat and victory, but only when Game.isDebug is set.
				case 1: {
					if (Game.isDebug)
						gameCanvas.gotoFightLose();
					break;
				}
				case 9: {
					if (Game.isDebug)
						gameCanvas.gotoFightWin();
					break;

				}
				case -6:
				case -5:
				case 5:
					// Confirm opens the menu only for a unit on our side that is living, has not
					// acted, and can act.
					if (gameCanvas.currentAttackSel < gameCanvas.attackMaxMan
							&& gameCanvas.ourMonsterArray[gameCanvas.currentAttackSel].isAlive
							&& !gameCanvas.ourMonsterArray[gameCanvas.currentAttackSel].isAction
							&& isMonsterStateCanDo(gameCanvas.ourMonsterArray[gameCanvas.currentAttackSel]))
						gotoAttackMenuSelect(gameCanvas.ourMonsterArray[gameCanvas.currentAttackSel]);
					break;
				}
			} else {
				switch (keyCode) {
				case -7:
					exitAttackMenuSelect();
					break;
				case -6:
				case -5:
				case 5:
					// The confirmed option is stored for this character so the next menu opens on
					// it.
					gameCanvas.habitssaved[gameCanvas.ourMonster.monsterID][0] = (byte) gameCanvas.attackMenuSel;
					doAttackMenu(gameCanvas.attackMenuStr[gameCanvas.attackMenuSel]);
					break;
				case -4:
				case 6:
					// Right move: centre, top and bottom go to the right icon 2, left goes to
					// centre, and right wraps to left.
					if ((gameCanvas.attackMenuSel == 0)
							|| (gameCanvas.attackMenuSel == 3)
							|| (gameCanvas.attackMenuSel == 4))
						gameCanvas.attackMenuSel = 2;
					else if (gameCanvas.attackMenuSel == 1)
						gameCanvas.attackMenuSel = 0;
					else if (gameCanvas.attackMenuSel == 2)
						gameCanvas.attackMenuSel = 1;
					break;
				case -3:
				case 4:
					// Left move mirrors it: 0, 3 and 4 go to left 1, left wraps to right 2, and
					// right returns to centre.
					if ((gameCanvas.attackMenuSel == 0)
							|| (gameCanvas.attackMenuSel == 3)
							|| (gameCanvas.attackMenuSel == 4))
						gameCanvas.attackMenuSel = 1;
					else if (gameCanvas.attackMenuSel == 1)
						gameCanvas.attackMenuSel = 2;
					else if (gameCanvas.attackMenuSel == 2)
						gameCanvas.attackMenuSel = 0;
					break;
				case -2:
				case 8:
					// Down move: the middle row 0-2 goes to bottom 4, top returns to centre, and
					// bottom wraps to top.
					if (gameCanvas.attackMenuSel <= 2)
						gameCanvas.attackMenuSel = 4;
					else if (gameCanvas.attackMenuSel == 3)
						gameCanvas.attackMenuSel = 0;
					
					else if (gameCanvas.attackMenuSel == 4)
						gameCanvas.attackMenuSel = 3;

					break;
				case -1:
				case 2:
					// Up move mirrors down: the middle row goes to top 3, top wraps to bottom 4,
					// and bottom returns to centre.
					if (gameCanvas.attackMenuSel <= 2)
						gameCanvas.attackMenuSel = 3;
					else if (gameCanvas.attackMenuSel == 3)
						gameCanvas.attackMenuSel = 4;
					else if (gameCanvas.attackMenuSel == 4)
						gameCanvas.attackMenuSel = 0;
					break;
				}
			}
		}

	}

	// 目标选择
	void gotoTargetSel(int type, boolean _isAttack) {
		// Enters target selection. The current state is pushed on backVec as "state@0" so goBack
		// can return to it. The cursor starts on the first living monster of the chosen side, and
		// at least one must be living.
		gameCanvas.isAttack = _isAttack;
		gameCanvas.targetSelType = type;
		GameCanvas.backVec.addElement(GameCanvas.currentState + "@" + 0);
		GameCanvas.currentState = ConstValue.TARGET_SEL;
		gameCanvas.targetSel = 0;
		if (gameCanvas.isAttack) {
			while ((gameCanvas.enemyMonsterArray[gameCanvas.targetSel] == null)
					|| (!gameCanvas.enemyMonsterArray[gameCanvas.targetSel].isAlive))
				gameCanvas.targetSel++;
			gameCanvas.enemyMonster = gameCanvas.enemyMonsterArray[gameCanvas.targetSel];
		} else {
			while ((gameCanvas.ourMonsterArray[gameCanvas.targetSel] == null)
					|| (!gameCanvas.ourMonsterArray[gameCanvas.targetSel].isAlive))
				gameCanvas.targetSel++;
			// enemyMonster also serves as the highlighted target when the target is one of ours.
			gameCanvas.enemyMonster = gameCanvas.ourMonsterArray[gameCanvas.targetSel];
		}
	}

	/**
	 * fID advances every other frame. When action 0 has played out, the animation is released,
	 * goBack pops the state pushed by gotoMieState, and the fight is won.
	 */
	void updateMieScreen() {
		if (GameCanvas.updateFrame % 2 == 0)
			fID++;
		if (fID >= Ani.getActionFrames(daoguangAni, 0)) {
			Ani.release(daoguangAni);
			GameCanvas.goBack();
			gameCanvas.gotoFightWin();
		}
	}

	void drawMieScreen(Graphics g) {
		int oldColor = g.getColor();
		// The backdrop is black or white by a fresh random pick on each frame, so it flickers
		// behind the animation.
		int id = Tool.GetRndNum(GameCanvas.rnd, 2);
		switch (id) {
		case 0: {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Game.screenw, Game.screenh);
			Ani.draw(daoguangAni, g, Game.screenw >> 1, Game.screenh - 20, 0,
					fID, false);
			break;
		}
		case 1: {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, Game.screenw, Game.screenh);
			Ani.draw(daoguangAni, g, Game.screenw >> 1, Game.screenh - 20, 0,
					fID, false);
			break;
		}
		}
		g.setColor(oldColor);
	}

	void gotoMieState() {
		// Blanks the confirmed label, loads the animation, pushes the current state so
		// updateMieScreen's goBack can return to it, and flags every living enemy with ismie.
		if (gameCanvas.attackMenuStr != null)
			gameCanvas.attackMenuStr[gameCanvas.attackMenuSel] = "";
		daoguangAni = new Ani("/magic/mie.ani");
		GameCanvas.backVec.addElement(GameCanvas.currentState + "@" + 0);
		GameCanvas.currentState = ConstValue.MIE_SCREEN;
		for (byte i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
			if (gameCanvas.enemyMonsterArray[i] != null
					&& gameCanvas.enemyMonsterArray[i].isAlive) {
				gameCanvas.enemyMonsterArray[i].ismie = true;
			}
		}
	}

	void doAttackMenu(String str) {

		// Dispatches on the confirmed label text. Nothing happens if ourMonster is dead or the
		// text matches no branch.
		if (gameCanvas.ourMonster.isAlive) {
			if (str.equals("必杀")) {
				// The IsPinShen path is a two-call confirm. With isOk false, a hint asks and
				// nothing else happens; once isOk is true, the flag is cleared, 2000 money is
				// taken, and MIE_SCREEN starts. Below 2000 money only a hint is shown.
				if (Game.IsPinShen) {
					if (GameCanvas.money < 2000)
						GameCanvas.gotoAutoHint("需要2000银两才能使用必杀特技！", null);
					else if (!GameCanvas.isOk) {
						GameCanvas.gotoHint("必杀特技，直接秒杀全部敌人,需要消耗2000银两，是否确定？");
					} else {
						GameCanvas.isOk = false;
						GameCanvas.money -= 2000;
						gotoMieState();
					}
				} else {
					// Otherwise the buy flow opens when payment is possible and isCanMie holds, or
					// when currentJQID is positive or the stored record for this jqid reads
					// "true".
					if (game.iscanpay) {
						if (GameCanvas.isCanMie) {
							msgApp.gotoBuyMie(gameCanvas);
						} else {
							GameCanvas.gotoAutoHint("暂时无法使用", null);
						}
					} else {
						int jqid = msgApp.currentJQID;
						String temp = Tool.loadRecord(
										Game.gameName + "jqid" + jqid);
						if (jqid > 0 || (temp != null && temp.equals("true"))) {
							if (GameCanvas.isCanMie) {
								msgApp.gotoBuyMie(gameCanvas);
							} else
								GameCanvas.gotoAutoHint("暂时无法使用", null);
						} else {
							GameCanvas.gotoAutoHint("暂时无法使用", null);
						}
					}
				}
			} else if (str.equals("逃跑")) {
				if (gameCanvas.ourMonster.isAlive) {
					// Uses the same two-call confirm through isOk. The escape is not forced, so
					// taopao's chance applies.
					if (!GameCanvas.isOk) {
						GameCanvas.gotoHint("是否确定逃跑？");
					} else {
						GameCanvas.isOk = false;
						doEscape(false);
					}
				}
			} else if (str.equals("攻击")) {
				gotoTargetSel(0, true);
			} else if (str.equals("技能")) {
				if (monster.getmagic(gameCanvas.ourMonster) == 0) {
					GameCanvas.gotoAutoHint("目前暂无技能", null);
				} else {
					gotoAttackMagicSel();
				}
			} else if (str.equals("破")) {
				monster m = gameCanvas.ourMonster;
				// All three eqId items must be in slots 1 to 3; then eqId's fourth entry is cast
				// at every living enemy. monsterID must be 0 or 1 here because eqId has only those
				// rows.
				if (m.monsterID != 2) {
					byte wornCount = 0;
					for (byte i = 0; i < 3; i++) {
						if (m.dfdItem[i + 1] != null
								&& m.dfdItem[i + 1].itemID == eqId[m.monsterID][i]) {
							wornCount++;
						}
					}
					if (wornCount == 3) {
						gotoAllAttack(true, eqId[m.monsterID][3]); // 放技能
					} else
						GameCanvas.gotoAutoHint("‘魄’功能将于收集齐三件套装后开启", null);
				} else
					GameCanvas.gotoAutoHint("魔剑无'魄'功能", null);
			}  else if (str.equals("商城")) {
				if (gameCanvas.ourMonster.isAlive) {
					gameCanvas.gotoItemshopView();
				}
			} else if (str.equals("物品")) {
				if (gameCanvas.ourMonster.isAlive) {
					gameCanvas.gotoItemView();
				}
			}

		}

	}

	/**
	 * Keys during target selection. Up and down skip empty slots, and skip dead ones only when
	 * attacking, so dead allies remain selectable. After any key, enemyMonster is synced to the
	 * cursor.
	 */
	void targetSelKeyPressed(int keyCode) {
		if (gameCanvas.isCanAttackSel == 1) {
			monster[] mArray;
			if (gameCanvas.isAttack)
				mArray = gameCanvas.enemyMonsterArray;
			else
				mArray = gameCanvas.ourMonsterArray;
			switch (keyCode) {
			case -7: {
				GameCanvas.goBack();
				break;
			}
			case -6:
			case -5:
			case 5: {
				// Confirm sets the target's side flag and then branches on targetSelType: 0 for a
				// normal attack, 1 for the selected magic, 3 for the selected item.
				gameCanvas.enemyMonster = mArray[gameCanvas.targetSel];
				if (gameCanvas.isAttack)
					gameCanvas.enemyMonster.side = 1;
				else
					gameCanvas.enemyMonster.side = -1;
				switch (gameCanvas.targetSelType) {
				// goBack pops TARGET_SEL before the attack is queued, then the panel slides out
				// toward phase 2.
				case 0: {
					GameCanvas.goBack();
					acculateNormalAttackAction();
					gotoAttackSelDisAppear(2);
					break;
				}
				case 1: {
					doAttackMagicSel();
					break;
				}
				case 3: {
					// Items need a living target, except item 11.
					if (gameCanvas.enemyMonster.isAlive
							|| gameCanvas.sc.currentSelItem.itemID == 11) {
						GameCanvas.goBack();
						douseitem();
					} else {
						gameCanvas.addmovestring("不能对死亡角色使用");
						return;
					}
					break;
				}
				}
				break;
			}
			case -2:
			case 8: {
				gameCanvas.targetSel++;
				if (gameCanvas.targetSel >= mArray.length)
					gameCanvas.targetSel = 0;
				while ((mArray[gameCanvas.targetSel] == null)
						|| ((!mArray[gameCanvas.targetSel].isAlive) && gameCanvas.isAttack)) {
					gameCanvas.targetSel++;
					if (gameCanvas.targetSel >= mArray.length)
						gameCanvas.targetSel = 0;
				}
				break;
			}
			case -1:
			case 2: {
				gameCanvas.targetSel--;
				if (gameCanvas.targetSel < 0)
					gameCanvas.targetSel = mArray.length - 1;
				while ((mArray[gameCanvas.targetSel] == null)
						|| ((!mArray[gameCanvas.targetSel].isAlive) && gameCanvas.isAttack)) {
					gameCanvas.targetSel--;
					if (gameCanvas.targetSel < 0)
						gameCanvas.targetSel = mArray.length - 1;
				}
				break;
			}
			}

			gameCanvas.enemyMonster = mArray[gameCanvas.targetSel];
		}
	}

	/**
	 * Applies the selected item through item.doItem2, consumes one, and queues a state-11 action
	 * carrying doItem2's values. Item 10 passes no target list; other items target our slot
	 * targetSel.
	 */
	void douseitem() {
		monster[] tempmonster = null;

		int itemID = gameCanvas.sc.currentSelItem.itemID;
		System.out.println(itemID);
		if (itemID != 10)
			tempmonster = new monster[] { gameCanvas.ourMonsterArray[gameCanvas.targetSel] };
		int[] attackValue = item.doItem2(gameCanvas.sc.currentSelItem,
				gameCanvas, tempmonster);
		gameCanvas.minusItem(gameCanvas.sc.currentSelItem);
		gameCanvas.ourMonster.isAction = true;
		attackObj ao = new attackObj();
		ao.state = 11;

		ao.attackValueArray = attackValue;
		// Items 4 to 7 set fanji false; every other item sets it true.
		if (itemID >= 4 && itemID <= 7)
			ao.fanji = false;
		else
			ao.fanji = true;
		ao.isBomb = false;
		ao.side = -1;
		ao.magicID = -1;
		ao.magicLevel = -1;
		ao.magicbehit = tempmonster;
		gameCanvas.ourMonster.side = 1;
		ao.m = gameCanvas.ourMonster;
		gameCanvas.attackVec.addElement(ao);
		gameCanvas.menuStr2 = null;
		gameCanvas.tempMonster = null;
		gameCanvas.cs = 0;
		gotoAttackSelDisAppear(2);
	}

	/**
	 * Catch chance in percent. Base 30; items 160 to 163 add 0, 16, 32 or 48 and subtract 16 per
	 * levelStep; then 30 is added and 3 subtracted per full tenth of life left. Example: item 161,
	 * levelStep 1, 45% life gives 30+16-16+30 = 60, minus 4*3 = 48.
	 */
	public boolean doMonsterCatch(item it, monster m) {
		int rate = 30;
		int levelStep = monster.getMonsterLevel(m.monsterID, gameCanvas);
		switch (it.itemID) {
		case 160: {
			rate += 0;
			rate -= levelStep * 16;
			break;
		}
		case 161: {
			rate += 16;
			rate -= levelStep * 16;
			break;
		}
		case 162: {
			rate += 32;
			rate -= levelStep * 16;
			break;
		}
		case 163: {
			rate += 48;
			rate -= levelStep * 16;
			break;
		}
		}
		rate += 30;
		// maxLife must be non-zero. The division floors, so 99% life counts as 9 tenths.
		int lifeTenths = (m.currentLife * 100 / m.maxLife) / 10;
		rate -= (lifeTenths * 3);
		// Results at or below 0 become 2 and results at or above 100 become 98, so a catch never
		// becomes certain or impossible.
		if (rate <= 0)
			rate = 2;
		else if (rate >= 100)
			rate = 98;
		// A level above 50 with more than two thirds of life left forces a rate of 3. maxLife/3*2
		// rounds down first, so 100 gives 66.
		if (m.level > 50 && m.currentLife > m.maxLife / 3 * 2)
			rate = 3;
		int roll = Tool.GetRndNum(GameCanvas.rnd, 100);
		// The catch succeeds when the roll is at most rate.
		boolean caught = !(roll > rate);
		return caught;
	}

	void gotoAttackMagicSel() {
		// Restores this character's last confirmed magic cursor and pushes the state so goBack
		// returns to the menu.
		gameCanvas.cs = gameCanvas.habitssaved[gameCanvas.ourMonster.monsterID][1];
		GameCanvas.backVec.addElement(GameCanvas.currentState + "@" + 0);
		mainMenu.itemIntroArray = null;
		GameCanvas.currentState = ConstValue.ATTACK_MAGIC_SEL;
	}

	/**
	 * Type advantage: 1 beats 3, 3 beats 4, 4 beats 2, 2 beats 1. Returns 1 when the first beats
	 * the second, -1 for the reverse, and 0 for equal types, the pairs 1-4 and 2-3, or any other
	 * ID.
	 */
	int attributeKe(int type1ID, int type2ID) {
		if (type1ID == 1 && type2ID == 3)
			return 1;
		else if (type1ID == 3 && type2ID == 1)
			return -1;
		else if (type1ID == 3 && type2ID == 4)
			return 1;
		else if (type1ID == 4 && type2ID == 3)
			return -1;
		else if (type1ID == 4 && type2ID == 2)
			return 1;
		else if (type1ID == 2 && type2ID == 4)
			return -1;

		else if (type1ID == 2 && type2ID == 1)
			return 1;
		else if (type1ID == 1 && type2ID == 2)
			return -1;
		else
			return 0;
	}

	// 攻击值计算 技能
	int[] getMagicAttackValue(int attackerPower, int attackerDefend,
			int attackerSpeed, int attackerLuck, int attackerAttribute,
			int defenderPower, int defenderDefend, int defenderSpeed,
			int defenderLuck, int defenderAttribute, int magicID,
			int magicLevel, int side, monster m) {
		// result[0] is 0 for a critical hit and 1 otherwise; result[1] is positive damage.
		int[] result = new int[2]; // 0 是否破后 1 攻击力

		// magicAV is a percent of the attacker's power, and defence is then subtracted. Example:
		// power 300, AV 150, defence 200 gives 450-200 = 250, doubled to 500 on a critical.
		int magicAV = magic.getMagicAV(magicID, gameCanvas, magicLevel);

		// AV 0 means the magic does no direct damage, and no critical roll is made.
		if (magicAV == 0) {
			result[0] = 1;
			result[1] = 0;
		} else {
			int baojiv = baoji(attackerLuck);
			// Criticals apply only to our attacks (side -1).
			if (baojiv > 0 && side == -1) {
				result[0] = 0;
				result[1] = attackerPower * magicAV / 100 - defenderDefend;
				result[1] *= baojiv;
				if (result[1] <= 0) {
					result[1] = Tool.GetRndNum(GameCanvas.rnd, 10);
				}
			} else {
				// Enemy attacks scale power by (9 + Tool.GetRndNum(rnd, 3)) tenths, so a draw of 1
				// keeps it whole. Damage at or below 0 becomes a small random amount.
				int scaledPower = (side == 1 ? (9 + Tool.GetRndNum(GameCanvas.rnd, 3))
						* attackerPower / 10 : attackerPower);
				result[0] = 1;
				result[1] = scaledPower * magicAV / 100 - defenderDefend;
				if (result[1] <= 0) {
					result[1] = 1 + Tool.GetRndNum(GameCanvas.rnd, 29);
				}
			}
		}
		return result;
	}

	// 攻击值计算 魔法
	int[] getNoDefendMagicAttackValue(int attackerPower, int attackerLuck,
			int attackerSpeed, int magicID, int magicLevel, int side, monster m) {
		// Like getMagicAttackValue but without a defence term: power 200 at AV 120 gives 240.
		int[] result = new int[2]; // 0 是否破后 1 攻击力
		int magicAV = magic.getMagicAV(magicID, gameCanvas, magicLevel);

		if (magicAV == 0) {
			result[0] = 1;
			result[1] = 0;
		} else {
			int baojiv = baoji(attackerLuck);
			if (baojiv > 0 && side == -1) {
				result[0] = 0;
				result[1] = attackerPower * magicAV / 100;
				result[1] *= baojiv;
				if (result[1] <= 0) {
					result[1] = Tool.GetRndNum(GameCanvas.rnd, 10);
				}
			} else if (shanbi(attackerSpeed) && side == 1) {
				result[0] = 1;
				result[1] = 0;
				if (result[1] <= 0) {
					result[1] = 0;
				}
				m.isshan = 10;
			} else {
				int scaledPower = (side == 1 ? (9 + Tool.GetRndNum(GameCanvas.rnd, 3))
						* attackerPower / 10 : attackerPower);
				result[0] = 1;
				result[1] = scaledPower * magicAV / 100;
				if (result[1] <= 0) {
					result[1] = Tool.GetRndNum(GameCanvas.rnd, 10);
				}
			}

		}
		return result;
	}

	// 攻击值计算 物理 普通攻击
	int[] getNormalAttackValue(int attackerPower, int attackerDefend,
			int attackerSpeed, int attackerLuck, int attackerAttribute,
			int defenderPower, int defenderDefend, int defenderSpeed,
			int defenderLuck, int defenderAttribute, int percent, int side, monster m) {
		int[] result = new int[2]; // 0 是否破后 1 攻击力

		// percent scales power like a magic AV; 100 is a plain attack.
		int baojiv = baoji(attackerLuck);
		if (baojiv > 0 && side == -1) {
			result[0] = 0;
			// percent scales power: power 200, percent 100, defend 50 and a crit gives
			// (200-50)*2 = 300.
			result[1] = attackerPower * percent / 100 - defenderDefend;
			result[1] *= baojiv;
			if (result[1] <= 0) {
				result[1] = 1 + Tool.GetRndNum(GameCanvas.rnd, 9);
			}
		} else if (shanbi(attackerSpeed) && side == 1) {
			result[0] = 1;
			result[1] = attackerPower * percent / 100 - defenderDefend;
			result[1] /= 5;
			if (result[1] <= 0) {
				result[1] = 1;
			}
			m.isshan = 10;
		} else {
			int scaledPower = (side == 1 ? (9 + Tool.GetRndNum(GameCanvas.rnd, 3))
					* attackerPower / 10 : attackerPower);
			result[0] = 1;
			result[1] = scaledPower * percent / 100 - defenderDefend;
			// When defence absorbs all damage, the fallback range depends on currentJQID or the
			// stored "true" record: 40 plus GetRndNum(rnd, 60), or else 1 plus GetRndNum(rnd, 29).
			// The record is read only when jqid is 0 or less.
			if (result[1] <= 0) {
				int jqid = msgApp.currentJQID;
				String temp = "";
				if (jqid <= 0) {
					temp = Tool.loadRecord(Game.gameName + "jqid"+ jqid);
				}
				if (jqid > 0 || (temp != null && temp.equals("true")))
					result[1] = 40 + Tool.GetRndNum(GameCanvas.rnd, 60);
				else
					result[1] = 1 + Tool.GetRndNum(GameCanvas.rnd, 29);

			}
		}
		return result;
	}

	void doCatchOk(int keyCode) {
	}

	void exitCatchMonster() {
		GameCanvas.currentState = ConstValue.ATTACK_SCREEN;
	}

	/**
	 * Builds, without queueing, our normal attack on enemyMonster from ourMonster's current
	 * attributes, and marks ourMonster as having acted.
	 */
	attackObj doOurNormalAction(int enemyLife, int enemyPower,
			int enemyDefend, int enemySpeed, int enemyLuck, int enemyTec,
			int attribute) {
		int[] att = acculateMonsterAttackAtt(gameCanvas.ourMonster);
		int ourPower = att[1];
		int ourDefend = att[2];
		int ourSpeed = att[3];
		int ourLuck = att[5];
		gameCanvas.ourMonster.isAction = true;
		int[] attackValue = getNormalAttackValue(ourPower, ourDefend,
				ourSpeed, ourLuck, monster.getMonsterType(
						gameCanvas.ourMonster.monsterID, gameCanvas),
				enemyPower, enemyDefend, enemySpeed, enemyLuck,
				monster.getMonsterType(gameCanvas.enemyMonster.monsterID,
						gameCanvas), 100, -1, gameCanvas.enemyMonster);
		// A defending target halves the damage and adds 1. State 35 then scales it by magic 11's
		// AV at that state's level, in percent. Example: 300 becomes 151, then 181 at AV 120.
		if (gameCanvas.enemyMonster.isdefend)
			attackValue[1] = attackValue[1] / 2 + 1;
		if (monster.havestate(gameCanvas.ourMonster, 35))
			attackValue[1] = attackValue[1]
					* magic.getMagicAV(
							11,
							gameCanvas,
							monster.getstatelev(gameCanvas.ourMonster,
									35)) / 100;
		attackObj ao = new attackObj();
		ao.state = 1;
		ao.isBomb = !(attackValue[0] == 1);
		ao.side = -1;
		// attackValue holds the signed life change, which is negative for damage.
		ao.attackValue = attackValue[1] * (-1);
		int lifeLeft = enemyLife + ao.attackValue;
		ao.magicID = -1;
		ao.magicLevel = -1;
		ao.m = gameCanvas.ourMonster;
		ao.magicbehit = new monster[1];
		ao.magicbehit[0] = gameCanvas.enemyMonster;
		return ao;
	}

	/**
	 * Returns one side's living monsters in slot order as a packed array, empty if none. Each
	 * one's side flag is set along the way (1 for enemy, -1 for ours).
	 */
	monster[] getMagicMonsterAttack(boolean isEnemy) {
		if (isEnemy) {
			Vector vec = new Vector();
			for (int i = 0; i < gameCanvas.enemyMonsterArray.length; i++) {
				if (gameCanvas.enemyMonsterArray[i] != null
						&& gameCanvas.enemyMonsterArray[i].isAlive) {
					gameCanvas.enemyMonsterArray[i].side = 1;
					vec.addElement(gameCanvas.enemyMonsterArray[i]);
				}
			}
			int size = vec.size();
			monster[] magicAttackMonster = new monster[size];
			for (int i = 0; i < size; i++) {
				magicAttackMonster[i] = (monster) vec.elementAt(i);
			}
			vec.removeAllElements();
			return magicAttackMonster;
		} else {
			Vector vec = new Vector();
			for (int i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
				if (gameCanvas.ourMonsterArray[i] != null
						&& gameCanvas.ourMonsterArray[i].isAlive) {
					gameCanvas.ourMonsterArray[i].side = -1;
					vec.addElement(gameCanvas.ourMonsterArray[i]);
				}
			}
			int size = vec.size();
			monster[] magicAttackMonster = new monster[size];
			for (int i = 0; i < size; i++) {
				magicAttackMonster[i] = (monster) vec.elementAt(i);
			}
			vec.removeAllElements();
			return magicAttackMonster;
		}
	}

	/**
	 * A dodge happens when the draw out of 1000 is at most the speed, so speed 50 is about one in
	 * twenty.
	 */
	boolean shanbi(int currentSpeed) {
		if (Tool.GetRndNum(GameCanvas.rnd, 1000) <= currentSpeed)
			return true;
		return false;
	}

	/**
	 * A critical happens when the draw out of 1000 is below the luck. Returns the multiplier 2, or
	 * 0 for no critical.
	 */
	int baoji(int currentLuck) {
		if (Tool.GetRndNum(GameCanvas.rnd, 1000) < currentLuck)
			return 2;
		return 0;
	}

	/**
	 * Always escapes when forced is set; otherwise it succeeds for draws up to 33 of 100.
	 */
	boolean taopao(boolean forced) {
		return forced || Tool.GetRndNum(GameCanvas.rnd, 100) <= 33;
	}

	/**
	 * Picks, queues and returns one action for enemyMonster against ourMonster, whose attribute
	 * snapshot enemyAI passes in. Checks run in order: flee first, then normal attack or magic.
	 * Magic branches on the magic's app state and use type.
	 */
	attackObj doEnemyAction(int ourLife, int ourPower, int ourDefend,
			int ourSpeed, int ourLuck, int attribute) {
		int[] att = acculateMonsterAttackAtt(gameCanvas.enemyMonster);
		int enemyPower = att[1];
		int enemyDefend = att[2];
		int enemySpeed = att[3];
		int enemyTec = att[4];
		int enemyLuck = att[5];

		attackObj ao = new attackObj();

		int[] attackValue = new int[2];
		attackValue[0] = 1;
		// 血量低于设定比例时按概率逃跑
		if (!gameCanvas.isNpcFight
				&& Tool.GetRndNum(GameCanvas.rnd, 100) < gameCanvas.attrate[2]
				&& gameCanvas.enemyMonster.currentLife < gameCanvas.attrate[1]
						* gameCanvas.enemyMonster.maxLife / 100)
		{
			// Flees when the fight is not an NPC fight, a draw under attrate[2] succeeds, and life
			// is below attrate[1] percent of maxLife. Example: attrate[1] 20 with maxLife 500
			// means life below 100.
			ao.isBomb = false;
			ao.state = 13;
			ao.side = 1;
			ao.attackValue = 0;
			ao.magicID = -1;
			ao.magicLevel = -1;
			ao.m = gameCanvas.enemyMonster;
			ao.count = 0;
			gameCanvas.enemyMonster.isAction = true;
			gameCanvas.attackVec.addElement(ao);
			return ao;
		}

		// A normal attack is chosen when a 1 to 100 draw exceeds rate, which is 50 plus
		// GetRndNum(rnd, 10), so a little under half of choices are normal. An enemy with no magic
		// slots always attacks normally.
		int rate = (50 + Tool.GetRndNum(GameCanvas.rnd, 10));
		boolean normalAttack;
		int d = Tool.GetRndNum(GameCanvas.rnd, 100) + 1;
		if (d > rate) {
			normalAttack = true;
		} else {
			normalAttack = false;
		}
		if (gameCanvas.enemyMonster.currentMagicCount <= 0)
			normalAttack = true;
		int magicIndex = 0;
		if (!normalAttack) {
			if (gameCanvas.enemyMonster.currentMagicCount > 0)
				magicIndex = Tool.GetRndNum(GameCanvas.rnd,
						gameCanvas.enemyMonster.currentMagicCount);
			else
				normalAttack = true;
		}
		ao.magicbehit = new monster[1];
		ao.magicbehit[0] = gameCanvas.ourMonster;
		gameCanvas.enemyMonster.isAction = true;
		// teshu stays 0 in this method, so the magic ID always comes from the chosen slot.
		int teshu = 0;

		if (normalAttack) {
			int[] a = getNormalAttackValue(enemyPower, enemyDefend, ourSpeed,
					enemyLuck, monster.getMonsterType(
							gameCanvas.enemyMonster.monsterID, gameCanvas),
					ourPower, ourDefend, enemySpeed, ourLuck,
					monster.getMonsterType(gameCanvas.ourMonster.monsterID,
							gameCanvas), 100, 1, gameCanvas.ourMonster);
			attackValue[1] = a[1];
			// Our defend halves the damage and adds 1, the same as for our attacks.
			if (gameCanvas.ourMonster.isdefend)
				attackValue[1] = (attackValue[1] / 2) + 1;
			ao.isBomb = !(a[0] == 1);
			ao.state = 1;
			ao.side = 1;
			ao.attackValue = attackValue[1] * (-1);
			ao.magicID = -1;
			ao.magicLevel = -1;
			ao.m = gameCanvas.enemyMonster;
			ao.count = 0;
			gameCanvas.enemyMonster.isAction = true;
			gameCanvas.attackVec.addElement(ao);
		} else {
			int mmID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
			if (teshu == 1) {
				magicIndex = 0;
				mmID = 27;
			} else if (teshu == 2) {
				magicIndex = 0;
				mmID = 29;
			}

			int useType = magic.getMagicUseType(mmID, gameCanvas);
			int state = magic.getMagicApp(mmID, gameCanvas);
			int[] attackValue1;
			switch (state) {
			// App state 0 is direct damage with enemyTec as power: use type 0 hits ourMonster, and
			// use type 1 hits all our living monsters.
			case 0: {
				switch (useType) {
				case 0: {
					attackValue1 = getMagicAttackValue(enemyTec,
							enemyDefend, enemySpeed, enemyLuck,
							monster.getMonsterType(
									gameCanvas.enemyMonster.monsterID,
									gameCanvas), ourPower, ourDefend,
							ourSpeed, ourLuck, attribute,
							gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas.enemyMonster.magicArray[magicIndex][1],
							1, gameCanvas.ourMonster);
					gameCanvas.magicAttackMonster = new monster[1];
					gameCanvas.magicAttackMonster[0] = gameCanvas.ourMonster;
					if (gameCanvas.ourMonster.isdefend)
						attackValue1[1] = attackValue1[1] / 2 + 1;
					ao = new attackObj();
					ao.magicbehit = new monster[1];
					ao.magicbehit[0] = gameCanvas.ourMonster;
					ao.state = 6;
					ao.side = 1;
					ao.attackValue = attackValue1[1];
					int[] attackArray2 = new int[1];
					attackArray2[0] = attackValue1[1] * (-1);
					ao.attackValueArray = attackArray2;
					magicState[] mg1 = new magicState[1];
					magicState ma1 = new magicState();
					ma1.aV = attackValue1[1] * (-1);
					ma1.attackValue = attackValue1[1] * (-1);
					ma1.state = state;
					mg1[0] = ma1;
					ao.magicStateArray = mg1;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					gameCanvas.attackVec.addElement(ao);
					return ao;
				}
				case 1: {
					gameCanvas.magicAttackMonster = getMagicMonsterAttack(false);
					int[] attackValueArray = new int[gameCanvas.magicAttackMonster.length];
					magicState[] mArray = new magicState[gameCanvas.magicAttackMonster.length];
					for (int i = 0; i < gameCanvas.magicAttackMonster.length; i++) {
						int[] magicAtt = acculateMonsterAttackAtt(gameCanvas.magicAttackMonster[i]);
						attackValue = getMagicAttackValue(enemyTec,
								enemyDefend, enemySpeed, enemyLuck,
								monster.getMonsterType(
										gameCanvas.enemyMonster.monsterID,
										gameCanvas), magicAtt[1],
								magicAtt[2], magicAtt[3], magicAtt[4],
								monster.getMonsterType(
										gameCanvas.magicAttackMonster[i].monsterID,
										gameCanvas),
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas.enemyMonster.magicArray[magicIndex][1],
								1, gameCanvas.ourMonster);
						if (gameCanvas.magicAttackMonster[i].isdefend) {
							attackValue[1] = attackValue[1] / 2 + 1;
						}
						attackValueArray[i] = attackValue[1] * (-1);
						magicState t = new magicState();
						t.state = state;
						t.aV = attackValue[1] * (-1);
						t.attackValue = attackValue[1] * (-1);
						mArray[i] = t;
					}
					ao = new attackObj();
					ao.isBomb = (attackValue[0] == 0);
					ao.magicbehit = gameCanvas.magicAttackMonster;
					ao.state = 6;
					ao.side = 1;
					ao.attackValueArray = attackValueArray;
					ao.magicStateArray = mArray;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					gameCanvas.attackVec.addElement(ao);
					break;
				}
				}
				break;
			}
			// Status magics: the hit also carries a lasting state. The state lands with
			// getMagicRate percent chance, and only if isCanAddMagicState allows it. Damage is
			// computed only when the magic's AV is above 0.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 18:
			case 19:
			case 22:
			case 26:
			case 27:
			case 29:
			case 42: {
				switch (useType) {
				case 0: {
					gameCanvas.magicAttackMonster = new monster[1];
					gameCanvas.magicAttackMonster[0] = gameCanvas.ourMonster;
					ao = new attackObj();
					ao.magicbehit = new monster[1];
					ao.magicbehit[0] = gameCanvas.ourMonster;
					ao.state = 6;
					ao.side = 1;
					if (magic.getMagicAV(gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas, 1) > 0) {
						attackValue = getMagicAttackValue(enemyTec,
								enemyDefend, ourSpeed, enemyLuck,
								monster.getMonsterType(
										gameCanvas.enemyMonster.monsterID,
										gameCanvas), ourPower, ourDefend,
								enemySpeed, ourLuck, attribute,
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas.enemyMonster.magicArray[magicIndex][1],
								1, gameCanvas.ourMonster);
						// State 42 instead drains maxMag times AV percent from the target's magic,
						// leaving 1 if it goes negative. State 5 deals maxLife times AV percent.
						// Example: maxMag 200 at AV 25 drains 50.
						if (state == 42) {
							attackValue[0] = 1;
							attackValue[1] = gameCanvas.magicAttackMonster[0].maxMag
									* magic.getMagicAV(
											gameCanvas.enemyMonster.magicArray[magicIndex][0],
											gameCanvas, 1) / 100;
							gameCanvas.magicAttackMonster[0].currentMag -= attackValue[1];
							if (gameCanvas.magicAttackMonster[0].currentMag < 0)
								gameCanvas.magicAttackMonster[0].currentMag = 1;
						} else if (state == 5) {
							attackValue[0] = 1;
							attackValue[1] = gameCanvas.magicAttackMonster[0].maxLife
									* magic.getMagicAV(
											gameCanvas.enemyMonster.magicArray[magicIndex][0],
											gameCanvas, 1) / 100;
						}
					}
					ao.isBomb = (attackValue[0] == 0);
					if (gameCanvas.ourMonster.isdefend)
						attackValue[1] = attackValue[1] / 2 + 1;
					ao.attackValue = attackValue[1] * (-1);
					int[] attackArray2 = new int[1];
					attackArray2[0] = attackValue[1] * (-1);
					ao.attackValueArray = attackArray2;
					magicState[] mg1 = new magicState[1];
					magicState ma1 = new magicState();
					ma1.aV = ao.attackValue;
					if (state == 42)
						ma1.islan = true;
					ma1.attackValue = magic.getMagicAttack(
							gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas, 1);
					ma1.state = state;
					ma1.attackCount = magic
							.getMagicAttackUseCount(
									gameCanvas.enemyMonster.magicArray[magicIndex][0],
									gameCanvas, 1);
					int rate2 = magic.getMagicRate(
							gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas, 1);
					if (Tool.GetRndNum(GameCanvas.rnd, 100) <= rate2)
						ma1.isAttack = true;
					else
						ma1.isAttack = false;
					if (ma1.isAttack) {
						if (!monster.isCanAddMagicState(
								gameCanvas.magicAttackMonster[0], state))
							ma1.isAttack = false;
					}
					mg1[0] = ma1;
					ao.magicStateArray = mg1;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					ao.count = 0;
					gameCanvas.attackVec.addElement(ao);
					return ao;
				}
				case 1: {
					gameCanvas.magicAttackMonster = getMagicMonsterAttack(false);
					int[] attackValueArray = new int[gameCanvas.magicAttackMonster.length];
					magicState[] mArray = new magicState[gameCanvas.magicAttackMonster.length];
					for (int i = 0; i < gameCanvas.magicAttackMonster.length; i++) {
						if (magic.getMagicAV(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1) > 0) {
							int[] magicAtt = acculateMonsterAttackAtt(gameCanvas.magicAttackMonster[i]);
							attackValue = getMagicAttackValue(enemyTec,
									enemyDefend, enemySpeed, enemyLuck,
									monster.getMonsterType(
											gameCanvas.enemyMonster.monsterID,
											gameCanvas), magicAtt[1],
									magicAtt[2], magicAtt[3], magicAtt[4],
									monster.getMonsterType(
											gameCanvas.magicAttackMonster[i].monsterID,
											gameCanvas),
									gameCanvas.enemyMonster.magicArray[magicIndex][0],
									gameCanvas.enemyMonster.magicArray[magicIndex][1],
									1, gameCanvas.ourMonster);
							if (state == 42) {
								attackValue[0] = 1;
								attackValue[1] = gameCanvas.magicAttackMonster[i].maxMag
										* magic.getMagicAV(
												gameCanvas.enemyMonster.magicArray[magicIndex][0],
												gameCanvas, 1) / 100;
								gameCanvas.magicAttackMonster[i].currentMag -= attackValue[1];
								if (gameCanvas.magicAttackMonster[i].currentMag < 0)
									gameCanvas.magicAttackMonster[i].currentMag = 1;
							} else if (state == 5) {
								attackValue[0] = 1;
								attackValue[1] = gameCanvas.magicAttackMonster[i].maxLife
										* magic.getMagicAV(
												gameCanvas.enemyMonster.magicArray[magicIndex][0],
												gameCanvas, 1) / 100;
							}
						}
						if (gameCanvas.ourMonster.isdefend)
							attackValue[1] = attackValue[1] / 2 + 1;
						attackValueArray[i] = attackValue[1] * (-1);
						magicState t = new magicState();

						if (state == 42)
							t.islan = true;
						t.aV = attackValue[1] * (-1);
						t.attackValue = magic.getMagicAttack(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1);
						t.state = state;
						t.attackCount = magic
								.getMagicAttackUseCount(
										gameCanvas.enemyMonster.magicArray[magicIndex][0],
										gameCanvas, 1);
						int rate3 = magic.getMagicRate(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1);
						if (Tool.GetRndNum(GameCanvas.rnd, 100) <= rate3)
							t.isAttack = true;
						else
							t.isAttack = false;
						if (t.isAttack) {
							if (!monster.isCanAddMagicState(
									gameCanvas.magicAttackMonster[i], state))
								t.isAttack = false;
						}
						mArray[i] = t;
					}
					ao = new attackObj();
					ao.isBomb = (attackValue[0] == 0);
					ao.magicbehit = new monster[1];
					ao.magicbehit = gameCanvas.magicAttackMonster;
					ao.state = 6;
					ao.side = 1;
					ao.attackValueArray = attackValueArray;
					ao.magicStateArray = mArray;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					ao.count = 0;
					gameCanvas.attackVec.addElement(ao);
					break;
				}
				}
				break;
			}
			// State 6 acts on the enemy side: use type 2 on the weakest living enemy, use type 3
			// on every living enemy. The positive amount is maxLife/10 * magic attack /10 * level.
			// Example: 1000, 5 and level 2 give 100.
			case 6: {
				switch (useType) {
				case 2: {
					gameCanvas.magicAttackMonster = new monster[1];
					gameCanvas.magicAttackMonster[0] = getWeakestMonster(gameCanvas.enemyMonsterArray);
					magicState[] mg = new magicState[1];
					magicState ma = new magicState();
					ma.attackValue = gameCanvas.magicAttackMonster[0].maxLife
							/ 10
							* magic.getMagicAttack(
									gameCanvas.enemyMonster.magicArray[magicIndex][0],
									gameCanvas, 1)
							/ 10
							* gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ma.aV = ma.attackValue;
					ma.state = state;
					mg[0] = ma;
					int[] attackValue2 = new int[1];
					attackValue2[0] = ma.attackValue;
					ao = new attackObj();
					ao.magicbehit = new monster[1];
					ao.magicbehit[0] = gameCanvas.magicAttackMonster[0];
					ao.attackValueArray = attackValue2;
					ao.magicStateArray = mg;
					ao.state = 6;
					ao.side = 1;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					gameCanvas.attackVec.addElement(ao);
					break;
				}
				case 3: {
					gameCanvas.magicAttackMonster = getMagicMonsterAttack(true);
					int[] attackValueArray = new int[gameCanvas.magicAttackMonster.length];
					magicState[] mArray = new magicState[gameCanvas.magicAttackMonster.length];
					for (int i = 0; i < gameCanvas.magicAttackMonster.length; i++) {
						// The per-target array receives attackValue[1], which is still 0 here; the
						// amount travels in each magicState instead.
						attackValueArray[i] = attackValue[1];
						magicState t = new magicState();
						t.state = state;
						t.attackValue = gameCanvas.magicAttackMonster[i].maxLife
								/ 10
								* magic.getMagicAttack(
										gameCanvas.enemyMonster.magicArray[magicIndex][0],
										gameCanvas, 1)
								/ 10
								* gameCanvas.enemyMonster.magicArray[magicIndex][1];
						t.aV = t.attackValue;
						mArray[i] = t;
						mArray[i].attackValue = t.attackValue;
					}
					ao = new attackObj();
					ao.magicbehit = gameCanvas.magicAttackMonster;
					ao.state = 6;
					ao.side = 1;
					ao.attackValueArray = attackValueArray;
					ao.magicStateArray = mArray;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					gameCanvas.attackVec.addElement(ao);
					break;
				}
				}
				break;
			}
			// State 9: every other living enemy is set to full life and magic, so its entry
			// computes as 0. The caster's entry is its missing life, and the caster's own
			// currentLife is then set to 0.
			case 9: {
				int[] attackValueArray = new int[gameCanvas.enemyMonsterArray.length];
				for (byte j = 0; j < gameCanvas.enemyMonsterArray.length; j++) {
					if (gameCanvas.enemyMonsterArray[j] != null
							&& gameCanvas.enemyMonsterArray[j].isAlive
							&& gameCanvas.enemyMonsterArray[j] != gameCanvas.enemyMonster) {
						gameCanvas.enemyMonsterArray[j].currentLife = gameCanvas.enemyMonsterArray[j].maxLife;
						gameCanvas.enemyMonsterArray[j].currentMag = gameCanvas.enemyMonsterArray[j].maxMag;
						attackValueArray[j] = gameCanvas.enemyMonsterArray[j].maxLife
								- gameCanvas.enemyMonsterArray[j].currentLife;
					} else if (gameCanvas.enemyMonsterArray[j] == gameCanvas.enemyMonster)
					{
						attackValueArray[j] = gameCanvas.enemyMonsterArray[j].maxLife
								- gameCanvas.enemyMonsterArray[j].currentLife;
					}
				}
				magicState[] mg = new magicState[1];
				magicState ma = new magicState();
				ma.aV = attackValue[1] * (-1);
				ma.attackValue = attackValue[1] * (-1);
				ma.state = state;
				mg[0] = ma;
				gameCanvas.enemyMonster.currentLife = 0;
				ao = new attackObj();
				ao.magicbehit = new monster[1];
				ao.magicbehit[0] = gameCanvas.enemyMonster;
				gameCanvas.magicAttackMonster = ao.magicbehit;
				ao.attackValueArray = attackValueArray;
				ao.magicStateArray = mg;
				ao.state = 6;
				ao.side = 1;
				ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
				ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
				ao.m = gameCanvas.enemyMonster;
				gameCanvas.attackVec.addElement(ao);
				return ao;
			}
			// State 10 is a physical skill at the magic's AV percent. Both use types fall through
			// to the single queueing step below.
			case 10: {

				switch (useType) {

				case 0: {
					gameCanvas.magicAttackMonster = new monster[1];
					gameCanvas.magicAttackMonster[0] = gameCanvas.ourMonster;
					ao = new attackObj();
					ao.magicbehit = new monster[1];
					ao.magicbehit[0] = gameCanvas.ourMonster;
					ao.state = 6;
					ao.side = 1;
					if (magic.getMagicAV(gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas, 1) > 0) {
						int percent = magic.getMagicAV(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1);
						attackValue = getNormalAttackValue(enemyPower,
								enemyDefend, enemySpeed, enemyLuck,
								monster.getMonsterType(
										gameCanvas.enemyMonster.monsterID,
										gameCanvas), ourPower, ourDefend,
								ourSpeed, ourLuck,
								monster.getMonsterType(
										gameCanvas.ourMonster.monsterID,
										gameCanvas), percent, 1,
								gameCanvas.ourMonster);
					}
					if (gameCanvas.ourMonster.isdefend)
						attackValue[1] = attackValue[1] / 2 + 1;
					if (attackValue[0] == 0)
						ao.isBomb = true;
					ao.attackValue = attackValue[1] * (-1);
					int[] attackArray2 = new int[1];
					attackArray2[0] = attackValue[1] * (-1);
					ao.attackValueArray = attackArray2;
					ao.isBomb = (attackValue[0] == 0);
					ao.magicID = mmID;

					magicState[] mg = new magicState[1];
					magicState ma = new magicState();
					ma.aV = ao.attackValue;
					ma.attackValue = magic.getMagicAttack(
							gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas, 1);
					ma.state = state;
					ma.magicid = mmID;
					ma.attackCount = magic
							.getMagicAttackUseCount(
									gameCanvas.enemyMonster.magicArray[magicIndex][0],
									gameCanvas, 1);
					int rate2 = magic.getMagicRate(
							gameCanvas.enemyMonster.magicArray[magicIndex][0],
							gameCanvas, 1);

					if (Tool.GetRndNum(GameCanvas.rnd, 100) <= rate2)
						ma.isAttack = true;
					else
						ma.isAttack = false;
					if (ma.isAttack) {
						if (!monster.isCanAddMagicState(
								gameCanvas.magicAttackMonster[0], state))
							ma.isAttack = false;
					}
					mg[0] = ma;
					ao.magicStateArray = mg;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					ao.m = gameCanvas.enemyMonster;
					ao.count = 0;

					break;
				}
				case 1: {
					gameCanvas.magicAttackMonster = getMagicMonsterAttack(false);
					ao = new attackObj();
					ao.magicbehit = gameCanvas.magicAttackMonster;
					ao.state = 6;
					ao.side = 1;
					ao.magicID = gameCanvas.enemyMonster.magicArray[magicIndex][0];
					ao.magicLevel = gameCanvas.enemyMonster.magicArray[magicIndex][1];
					attackValue1 = new int[2];
					int[] attackValueArray = new int[gameCanvas.magicAttackMonster.length];
					magicState[] mArray = new magicState[gameCanvas.magicAttackMonster.length];
					for (int i = 0; i < gameCanvas.magicAttackMonster.length; i++) {
						if (magic.getMagicAV(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1) > 0) {
							int percent = magic.getMagicAV(
									gameCanvas.enemyMonster.magicArray[magicIndex][0],
									gameCanvas, 1);
							// Each target's current attributes are passed directly, so the dodge
							// roll uses that target's own speed.
							attackValue1 = getNormalAttackValue(enemyPower,
									enemyDefend,
									gameCanvas.magicAttackMonster[i].currentSpeed,
									enemyLuck, monster
											.getMonsterType(
													gameCanvas.enemyMonster.monsterID,
													gameCanvas),
									gameCanvas.magicAttackMonster[i].currentPower,
									gameCanvas.magicAttackMonster[i].currentDefend,
									enemySpeed,
									gameCanvas.magicAttackMonster[i].currentLuck,
									monster.getMonsterType(
											gameCanvas.ourMonster.monsterID,
											gameCanvas), percent, 1,
									gameCanvas.ourMonster);
						}
						if (gameCanvas.ourMonster.isdefend)
							attackValue1[1] = attackValue1[1] / 2 + 1;
						attackValueArray[i] = attackValue1[1] * (-1);
						magicState t = new magicState();
						t.aV = attackValue1[1] * (-1);
						t.attackValue = magic.getMagicAttack(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1);
						t.state = state;
						t.attackCount = magic
								.getMagicAttackUseCount(
										gameCanvas.enemyMonster.magicArray[magicIndex][0],
										gameCanvas, 1);
						int rate3 = magic.getMagicRate(
								gameCanvas.enemyMonster.magicArray[magicIndex][0],
								gameCanvas, 1);
						if (Tool.GetRndNum(GameCanvas.rnd, 100) <= rate3)
							t.isAttack = true;
						else
							t.isAttack = false;
						if (t.isAttack) {
							if (!monster.isCanAddMagicState(
									gameCanvas.magicAttackMonster[i], state)) {
								t.isAttack = false;
							}
						}
						t.magicid = ao.magicID;
						mArray[i] = t;
					}
					ao.isBomb = (attackValue1[0] == 0);
					ao.attackValueArray = attackValueArray;
					ao.magicStateArray = mArray;
					ao.m = gameCanvas.enemyMonster;
					ao.count = 0;

					break;
				}
				}
				gameCanvas.attackVec.addElement(ao);
				return ao;
			}
			}
			// Also reached after the group branches. An app state that no case matches queues
			// nothing and only marks the enemy as having acted.
			gameCanvas.enemyMonster.isAction = true;
		} // 使用魔法
		return ao;
	}

	/**
	 * Queues our normal attack on enemyMonster, using the enemy's current attributes as the
	 * defender.
	 */
	void acculateNormalAttackAction() {
		acculateMonsterAttackAtt(gameCanvas.ourMonster);
		int[] att = acculateMonsterAttackAtt(gameCanvas.enemyMonster);
		int enemyLife = att[0];
		int enemyPower = att[1];
		int enemyDefend = att[2];
		int enemySpeed = att[3];
		int enemyTec = att[4];
		int enemyLuck = att[5];
		gameCanvas.ourMonster.isAction = true;
		attackObj ao = doOurNormalAction(
				enemyLife,
				enemyPower,
				enemyDefend,
				enemySpeed,
				enemyLuck,
				enemyTec,
				monster.getMonsterType(gameCanvas.enemyMonster.monsterID,
						gameCanvas));
		gameCanvas.attackVec.addElement(ao);
	}

	/**
	 * Marks every living monster in the array as having acted; dead ones keep their flag.
	 */
	void setAllAlreadyAction(monster[] monsterArray) {
		for (int i = 0; i < monsterArray.length; i++) {
			if (monsterArray[i] != null && monsterArray[i].isAlive) {
				monsterArray[i].isAction = true;
			}
		}
	}

	/**
	 * Clears the acted flag on living monsters to start a new turn.
	 */
	void setAllUnAction(monster[] monsterArray) {
		for (int i = 0; i < monsterArray.length; i++) {
			if (monsterArray[i] != null && monsterArray[i].isAlive) {
				monsterArray[i].isAction = false;
			}
		}
	}

	/**
	 * In NPC fights, or when the escape roll fails, our whole side is marked as having acted and
	 * needCk passes the turn. On success, every monster in allMonsterVec is left with at least 1
	 * magic and dead ones are revived at 1 life before the screen is left.
	 */
	void doEscape(boolean forced) {
		if (gameCanvas.isNpcFight) {
			gameCanvas.addAutoHintInGame("固定战斗中不能逃脱！");
			gotoAttackSelDisAppear(2);
			setAllAlreadyAction(gameCanvas.ourMonsterArray);
			needCk();
		} else {
			if (taopao(forced)) {
				for (byte i = 0; i < gameCanvas.allMonsterVec.size(); i++) {
					monster m = (monster) gameCanvas.allMonsterVec.elementAt(i);
					if (m.currentMag == 0)
						m.currentMag = 1;
					if (!m.isAlive) {
						m.isAlive = true;
						m.currentLife = 1;
					}
				}

				gameCanvas.exitAttackScreen();
				GameCanvas.hintInGameStr = null;
				GameCanvas.hintStrInGameVec = null;
				GameCanvas.hintStrInGameArray = null;
				gameCanvas.addAutoHintInGame("逃跑成功");
			} else {
				gameCanvas.addAutoHintInGame("逃跑失败!");
				setAllAlreadyAction(gameCanvas.ourMonsterArray);
				gotoAttackSelDisAppear(2);
				needCk();
			}
		}
	}

	/**
	 * Snapshot of current attributes, indexed 0 life, 1 power, 2 defence, 3 speed, 4 tec, 5 luck,
	 * 6 magic defence; callers read fixed indices.
	 */
	public int[] acculateMonsterAttackAtt(monster m) {
		int oLife = m.currentLife;
		int oPower = m.currentPower;
		int oDefend = m.currentDefend;
		int oSpeed = m.currentSpeed;
		int oTec = m.currentTec;
		int oLuck = m.currentLuck;
		int oMagicDefend = m.currentMagicDefend;
		int[] att = new int[] { oLife, oPower, oDefend, oSpeed, oTec, oLuck,
				oMagicDefend };
		return att;
	}

	public int[][] acculateMonsterAttackAtt(monster[] monsters) {

		int[][] att = new int[7][];
		return att;
	}

	/**
	 * Builds and queues one magic action from _ourMonster on every target in _enemyMonster. Index
	 * i of attackValueArray and magicStateArray matches target i, and values are signed life
	 * changes. ao.isBomb becomes true if any target takes a critical.
	 */
	void acculateMagicAttackAction(int magicID, int magicLevel,
			monster _ourMonster, monster[] _enemyMonster) {
		int[] att = acculateMonsterAttackAtt(_ourMonster);
		int ourPower = att[1];
		int ourDefend = att[2];
		int ourSpeed = att[3];
		int ourTec = att[4];
		int ourLuck = att[5];
		_ourMonster.isAction = true;
		_ourMonster.side = -1;
		int[] attackValueArray = new int[_enemyMonster.length];
		magicState[] mg = new magicState[_enemyMonster.length];
		attackObj ao = new attackObj();
		ao.state = 6;
		ao.side = -1;
		ao.isBomb = false;
		ao.attackValueArray = attackValueArray;
		ao.magicID = magicID;
		ao.magicLevel = magicLevel;
		ao.m = _ourMonster;
		ao.count = 0;
		ao.magicbehit = _enemyMonster;
		for (int i = 0; i < _enemyMonster.length; i++) {
			monster _enemy = _enemyMonster[i];
			int[] enemyAtt = acculateMonsterAttackAtt(_enemy);
			int enemyPower = enemyAtt[1];
			int enemyDefend = enemyAtt[2];
			int enemySpeed = enemyAtt[3];
			int enemyLuck = enemyAtt[5];
			int enemyMagicD = enemyAtt[6];
			int[] attackValue = new int[2];
			attackValue[0] = 1;
			int state = magic.getMagicApp(magicID, gameCanvas);
			magicState ms = new magicState();
			switch (state) {
			case 0:
			case 39: {
				// Direct magic uses tec against the target's magic defence (index 6). monsterID 1
				// with state 33 adds a fifth, and state 35 applies magic 11's multiplier.
				attackValue = getMagicAttackValue(ourTec, ourDefend,
						ourSpeed, ourLuck, monster.getMonsterType(
								_ourMonster.monsterID, gameCanvas),
						enemyPower, enemyMagicD, enemySpeed, enemyLuck,
						monster.getMonsterType(_enemy.monsterID, gameCanvas),
						magicID, magicLevel, -1, _enemy);
				if (_enemyMonster[i].isdefend)
					attackValue[1] = attackValue[1] / 2 + 1;
				if (_ourMonster.monsterID == 1
						&& monster.havestate(_ourMonster, 33))
					attackValue[1] = attackValue[1] * 6 / 5;
				if (monster.havestate(_ourMonster, 35))
					attackValue[1] = attackValue[1]
							* magic.getMagicAV(
									11,
									gameCanvas,
									monster.getstatelev(_ourMonster, 35))
							/ 100;
				ms.state = state;
				ms.lev = magicLevel;
				ms.magicid = magicID;
				ms.attackValue = attackValue[1] * (-1);
				ms.aV = attackValue[1] * (-1);
				if (attackValue[0] == 0)
					ao.isBomb = true;
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 13:
			case 14:
			case 18:
			case 19:
			case 22:
			case 26:
			case 27:
			case 29:
			case 30:
			case 31:
			case 32:
			case 34:
			case 35:
			case 38:
			case 41: {
				// State 34 uses the islan number style. Damage is computed only when the status
				// lands and AV is above 0. State 41 drains maxMag times AV percent; state 34
				// starts negative and becomes positive after the final negation. With state 33,
				// monsterID 1 gets x3/2 here.
				if (state == 34)
					ms.islan = true;
				ms.state = state;
				ms.magicid = magicID;
				ms.lev = magicLevel;
				ms.attackCount = magic.getMagicAttackUseCount(magicID,
						gameCanvas, magicLevel);
				ms.attackValue = magic.getMagicAttack(magicID, gameCanvas,
						magicLevel);
				int rate2 = magic.getMagicRate(magicID, gameCanvas, magicLevel);
				if (Tool.GetRndNum(GameCanvas.rnd, 100) <= rate2)
					ms.isAttack = true;
				else
					ms.isAttack = false;
				if (ms.isAttack) {
					if (!monster.isCanAddMagicState(_enemy, state))
						ms.isAttack = false;
				}
				if (attackValue[0] == 0)
					ao.isBomb = true;
				if (ms.isAttack
						&& magic.getMagicAV(magicID, gameCanvas, magicLevel) > 0) {
					attackValue = getMagicAttackValue(ourTec, ourDefend,
							ourSpeed, ourLuck, monster.getMonsterType(
									_ourMonster.monsterID, gameCanvas),
							enemyPower, enemyDefend, enemySpeed, enemyLuck,
							monster.getMonsterType(_enemy.monsterID, gameCanvas),
							magicID, magicLevel, -1, _enemy);
					if (state == 41) {
						attackValue[1] = _enemy.maxMag
								* magic.getMagicAV(magicID, gameCanvas,
										magicLevel) / 100;
						attackValue[0] = 1;
					} else if (state == 34) {
						attackValue[1] = _enemy.maxMag * (-1)
								* magic.getMagicAV(magicID, gameCanvas,
										magicLevel) / 100;
						attackValue[0] = 1;
					}
					if (attackValue[0] == 0)
						ao.isBomb = true;
					if (_enemyMonster[i].isdefend)
						attackValue[1] = attackValue[1] / 2 + 1;
					if (_ourMonster.monsterID == 1
							&& monster.havestate(_ourMonster, 33))
						attackValue[1] = attackValue[1] * 3 / 2;
					if (monster.havestate(_ourMonster, 35))
						attackValue[1] = attackValue[1]
								* magic.getMagicAV(
										11,
										gameCanvas,
										monster.getstatelev(_ourMonster, 35))
								/ 100;
					attackValue[1] = attackValue[1] * (-1);
					ms.aV = attackValue[1];
				}
				break;
			}
			case 6:
			case 36: {
				// States 6 and 36 give the positive amount maxLife*AV/100; for example 800 at 25
				// gives 200.
				attackValue[1] = _enemy.maxLife
						* magic.getMagicAV(magicID, gameCanvas, magicLevel)
						/ 100;
				int t1 = 0;
				attackValue[1] += t1;
				ms.attackCount = magic.getMagicAttackUseCount(magicID,
						gameCanvas, magicLevel);
				ms.lev = magicLevel;
				ms.magicid = magicID;
				ms.state = state;
				ao.side = -1;
				ms.attackValue = attackValue[1];
				ms.aV = attackValue[1];
				break;
			}
			case 9: {
				// State 9 on the caster itself gives -2*maxLife. On any other target it gives
				// missing life plus 1, refills magic, and records the effect as state 6.
				if (_enemy == _ourMonster) {
					attackValue[1] = _ourMonster.maxLife * (-2);
					ms.state = state;
				} else {
					attackValue[1] = _enemy.maxLife - _enemy.currentLife + 1;
					_enemyMonster[i].currentMag = _enemyMonster[i].maxMag;
					ms.state = 6;
				}
				ao.side = -1;
				ms.attackValue = attackValue[1];
				ms.aV = attackValue[1];
				break;
			}
			// State 10 is a physical hit at AV percent of power, with the same modifiers as the
			// direct magic case.
			case 10: {
				int percent = magic.getMagicAV(magicID, gameCanvas, magicLevel);
				attackValue = getNormalAttackValue(ourPower, ourDefend,
						ourSpeed, ourLuck, monster.getMonsterType(
								gameCanvas.ourMonster.monsterID, gameCanvas),
						enemyPower, enemyDefend, enemySpeed, enemyLuck,
						monster.getMonsterType(_enemy.monsterID, gameCanvas), percent, -1, _enemy);
				if (_ourMonster.monsterID == 1
						&& monster.havestate(_ourMonster, 33))
					attackValue[1] = attackValue[1] * 3 / 2;
				if (monster.havestate(_ourMonster, 35))
					attackValue[1] = attackValue[1]
							* magic.getMagicAV(
									11,
									gameCanvas,
									monster.getstatelev(_ourMonster, 35))
							/ 100;
				if (attackValue[0] == 0)
					ao.isBomb = true;
				if (_enemyMonster[i].isdefend)
					attackValue[1] = attackValue[1] / 2 + 1;
				if (attackValue[0] == 0)
					ao.isBomb = true;
				attackValue[1] = attackValue[1] * (-1);
				ms.magicid = magicID;
				ms.state = state;
				ms.attackValue = attackValue[1];
				ms.aV = attackValue[1];
				break;
			}
			// States 11 and 12 store a duration and a value. An immediate hit of half power (11)
			// or half tec (12) is added only when ms.isAttack is set.
			case 11: {
				ms.state = state;
				ms.attackCount = magic.getMagicAttackUseCount(magicID,
						gameCanvas, magicLevel);
				ms.attackValue = magic.getMagicAttack(magicID, gameCanvas,
						magicLevel);
				ms.magicid = magicID;
				if (ms.isAttack && magic.getMagicAV(magicID, gameCanvas, magicLevel) > 0) {
					attackValue[0] = 1;
					attackValue[1] = ourPower / 2;
					if (attackValue[0] == 0)
						ao.isBomb = true;
					if (_enemyMonster[i].isdefend)
						attackValue[1] = attackValue[1] / 2 + 1;
					attackValue[1] = attackValue[1] * (-1);
					ms.aV = attackValue[1];
				}
				break;
			}
			case 12: {
				ms.state = state;
				ms.attackCount = magic.getMagicAttackUseCount(magicID,
						gameCanvas, magicLevel);
				ms.attackValue = magic.getMagicAttack(magicID, gameCanvas,
						magicLevel);
				if (ms.isAttack && magic.getMagicAV(magicID, gameCanvas, magicLevel) > 0) {
					attackValue[0] = 1;
					attackValue[1] = ourTec / 2;
					if (attackValue[0] == 0)
						ao.isBomb = true;
					if (_enemyMonster[i].isdefend)
						attackValue[1] = attackValue[1] / 2 + 1;
					attackValue[1] = attackValue[1] * (-1);
					ms.aV = attackValue[1];
				}
				break;
			}
			// State 24 costs the target a fifth of its maxLife.
			case 24: {
				attackValue[1] = _enemy.maxLife / 5;
				ms.state = state;
				ms.magicid = magicID;
				ao.side = -1;
				ms.attackValue = attackValue[1] * (-1);
				ms.aV = attackValue[1] * (-1);
				break;
			}
			case 25: {
				ms.attackCount = magic.getMagicAttackUseCount(magicID,
						gameCanvas, magicLevel);
				ms.state = state;
				ao.side = -1;
				ms.attackValue = 0;
				ms.aV = 0;
				break;
			}
			// State 28 stores the AV itself as the value.
			case 28: {
				ms.attackCount = magic.getMagicAttackUseCount(magicID,
						gameCanvas, magicLevel);
				ms.state = state;
				ao.side = -1;
				ms.attackValue = 0;
				ms.magicid = magicID;
				ms.aV = magic.getMagicAV(magicID, gameCanvas, magicLevel);
				ms.attackValue = ms.aV;
				break;
			}
			// States 37 and 40 skip defence: 37 uses power and 40 uses tec.
			case 37: {
				attackValue = getNoDefendMagicAttackValue(ourPower, ourLuck,
						ourSpeed, magicID, magicLevel, -1, _enemy);
				if (_enemyMonster[i].isdefend)
					attackValue[1] = attackValue[1] / 2 + 1;
				if (_ourMonster.monsterID == 1
						&& monster.havestate(_ourMonster, 33))
					attackValue[1] = attackValue[1] * 6 / 5;
				if (monster.havestate(_ourMonster, 35))
					attackValue[1] = attackValue[1]
							* magic.getMagicAV(
									11,
									gameCanvas,
									monster.getstatelev(_ourMonster, 35))
							/ 100;
				ms.state = state;
				ms.magicid = magicID;
				ms.attackValue = attackValue[1] * (-1);
				ms.aV = attackValue[1] * (-1);
				if (attackValue[0] == 0)
					ao.isBomb = true;
				break;
			}
			case 40: {
				attackValue = getNoDefendMagicAttackValue(ourTec, ourLuck,
						ourSpeed, magicID, magicLevel, -1, _enemy);
				if (_enemyMonster[i].isdefend)
					attackValue[1] = attackValue[1] / 2 + 1;
				if (_ourMonster.monsterID == 1
						&& monster.havestate(_ourMonster, 33))
					attackValue[1] = attackValue[1] * 6 / 5;
				if (monster.havestate(_ourMonster, 35))
					attackValue[1] = attackValue[1]
							* magic.getMagicAV(
									11,
									gameCanvas,
									monster.getstatelev(_ourMonster, 35))
							/ 100;
				ms.state = state;
				ms.magicid = magicID;
				ms.attackValue = attackValue[1] * (-1);
				ms.aV = attackValue[1] * (-1);
				if (attackValue[0] == 0)
					ao.isBomb = true;
				break;
			}
			}
			attackValueArray[i] = attackValue[1];
			mg[i] = ms;
		}
		ao.magicStateArray = mg;
		ao.attackValueArray = attackValueArray;
		gameCanvas.attackVec.addElement(ao);
	}

	/**
	 * Spends anger when useAnger is set, else magic. A cost that would drop the pool to zero or
	 * below leaves 1, never 0.
	 */
	void minusMonsterMag(monster m, int cost, boolean useAnger) {
		if (useAnger) {
			m.currentAnger -= cost;
			if (m.currentAnger <= 0)
				m.currentAnger = 1;
		} else {
			m.currentMag -= cost;
			if (m.currentMag <= 0)
				m.currentMag = 1;
		}
	}

	// 对选中目标使用技能
	void doAttackMagicSel() {
		// Magic 100 works only on a dead target, and every other magic only on a living one. The
		// cost is paid from anger for IDs in the BaoWu range and from magic otherwise, before the
		// action is built.
		int magicID = gameCanvas.ourMonster.magicArray[gameCanvas.cs][0];
		if (magicID == 100
				&& gameCanvas.enemyMonster.isAlive)
			gameCanvas.addAutoHintInGame("只可对死亡角色使用");
		else if (magicID != 100
				&& (!gameCanvas.enemyMonster.isAlive))
			gameCanvas.addAutoHintInGame("不能对死亡角色使用");
		else {
			int cost = magic.getMagicMag(magicID, gameCanvas);
			int pool;
			pool = is_baowu_magic(magicID) ? gameCanvas.ourMonster.currentAnger
					: gameCanvas.ourMonster.currentMag;
			if (cost <= pool) {
				gameCanvas.magicAttackMonster = new monster[1];
				gameCanvas.magicAttackMonster[0] = gameCanvas.enemyMonster;
				gameCanvas.ourMonster.isAction = true;
				minusMonsterMag(gameCanvas.ourMonster, cost, is_baowu_magic(magicID));
				acculateMagicAttackAction(
						gameCanvas.ourMonster.magicArray[gameCanvas.cs][0],
						gameCanvas.ourMonster.magicArray[gameCanvas.cs][1],
						gameCanvas.ourMonster, gameCanvas.magicAttackMonster);
				// The two goBack calls pop TARGET_SEL and ATTACK_MAGIC_SEL, both of which were
				// pushed on the way here.
				GameCanvas.goBack();
				GameCanvas.goBack();
				gotoAttackSelDisAppear(2);
			} else {
				GameCanvas.goBack();
				GameCanvas.gotoAutoHint("内力不足", null);
			}
		}
	}

	/**
	 * Casts at every living monster of one side (isAttack true means enemies). BaoWu magics cast
	 * at level 1 and come straight from the ring menu with no state pushed, so only other magics
	 * pop the magic screen.
	 */
	void gotoAllAttack(boolean isAttack, int magicid) {
		int magicID = magicid;
		int cost = magic.getMagicMag(magicID, gameCanvas);
		int pool = is_baowu_magic(magicID) ? gameCanvas.ourMonster.currentAnger
				: gameCanvas.ourMonster.currentMag;
		if (cost <= pool) {
			gameCanvas.magicAttackMonster = getMagicMonsterAttack(isAttack);
			minusMonsterMag(gameCanvas.ourMonster, cost, is_baowu_magic(magicID));
			acculateMagicAttackAction(
					magicid,
					is_baowu_magic(magicID)?1:gameCanvas.ourMonster.magicArray[gameCanvas.cs][1],
					gameCanvas.ourMonster, gameCanvas.magicAttackMonster);
			if(!is_baowu_magic(magicID))
			{
				GameCanvas.goBack();
			}
			gotoAttackSelDisAppear(2);
		} else {
			if(!is_baowu_magic(magicID))
			GameCanvas.goBack();

			GameCanvas.gotoAutoHint(is_baowu_magic(magicID) ? "怒气不足"
					: "内力不足", null);
		}
	}

	// 技能选择
	void attackMagicSelKeyPressed(int keyCode) {
		// Keys on the magic list; nothing happens while the monster has no magic. Confirm routes
		// by use type: 0 targets an enemy, 2 targets an ally, 1 hits all enemies, 3 hits all
		// allies, and 4 casts on self.
		int count = gameCanvas.getMagicCount(gameCanvas.ourMonster);
		if (count > 0) {
		switch (keyCode) {
		case -7:
			mainMenu.itemIntroArray = null;
			GameCanvas.goBack();
			break;
		case -6:
		case -5:
		case 5:
			gameCanvas.habitssaved[gameCanvas.ourMonster.monsterID][1] = (byte) gameCanvas.cs;
			int magicID = gameCanvas.ourMonster.magicArray[gameCanvas.cs][0];
			int magicUseType = magic.getMagicUseType(magicID, gameCanvas);
			GameCanvas.isteshu = false;
			switch (magicUseType) {
			case 0:
				gotoTargetSel(1, true);
				break;
			case 2:
				gotoTargetSel(1, false);
				break;
			case 1:
				gotoAllAttack(true, gameCanvas.ourMonster.magicArray[gameCanvas.cs][0]);
				break;
			case 3:
				gotoAllAttack(false, gameCanvas.ourMonster.magicArray[gameCanvas.cs][0]);
				break;
			case 4: {
				// A self-cast checks and pays its own cost, then pops the magic screen.
				monster[] targets = new monster[] { gameCanvas.ourMonster };
				int cost = magic.getMagicMag(magicID, gameCanvas);
				int pool;
				pool = is_baowu_magic(magicID) ? gameCanvas.ourMonster.currentAnger
						: gameCanvas.ourMonster.currentMag;
				if (cost > pool)
				{
					GameCanvas.goBack();
					GameCanvas.gotoAutoHint(is_baowu_magic(magicID)?"怒气不足":"内力不足", null);
					break;
				}
				minusMonsterMag(gameCanvas.ourMonster, cost, is_baowu_magic(magicID));
				acculateMagicAttackAction(magicID, gameCanvas.ourMonster.magicArray[gameCanvas.cs][1], gameCanvas.ourMonster, targets);
				GameCanvas.goBack();
				gotoAttackSelDisAppear(2);
				break;
			}
			}
			break;
		case -4:
		case 6:
			// Left and right page through the intro text, so itemIntroArray must already be set.
			mainMenu.currentItemIntroSelected++;
			if (mainMenu.currentItemIntroSelected >= mainMenu.itemIntroArray.length)
				mainMenu.currentItemIntroSelected = 0;
			break;
		case -3:
		case 4:
			mainMenu.currentItemIntroSelected--;
			if (mainMenu.currentItemIntroSelected < 0)
				mainMenu.currentItemIntroSelected = mainMenu.itemIntroArray.length - 1;
			break;

		case -2:
		case 8:
			// Up and down move the cursor with wrap-around and reset the scroll and the intro
			// cache.
			gameCanvas.introScrollY = 0;
			gameCanvas.cs++;
			mainMenu.itemIntroArray = null;
			if (gameCanvas.cs >= count)
				gameCanvas.cs = 0;
			break;
		case -1:
		case 2:
			gameCanvas.introScrollY = 0;
			gameCanvas.cs--;
			mainMenu.itemIntroArray = null;
			if (gameCanvas.cs < 0)
				gameCanvas.cs = count-1;
			break;

		}
		}
	}

	/**
	 * The range is inclusive at both ends.
	 */
	boolean is_baowu_magic(int magicId) {
		return (magicId >= ConstValue.BaoWu_Magic_Start && magicId <= ConstValue.BaoWu_Magic_End);
	}

	// 统计可以行动的角色数
	byte getcanactge(monster[] m) {
		// Counts living monsters that have not yet acted and are not in state 32.
		byte j = 0;
		for (byte i = 0; i < m.length; i++) {
			if (m[i] != null && m[i].isAlive && !m[i].isAction && (!monster.havestate(m[i],32)))
				j++;
		}
		return j;
	}

	/**
	 * True when no monster in the array can still act this turn. As a side effect, a living,
	 * unacted monster in state 32 loses that state (the highest index one if there are several),
	 * so it can act next turn.
	 */
	boolean isNeedChange(monster[] monsterArray) {
		boolean rt = true;
		byte sleeper=-1;
		for (int i = 0; i < monsterArray.length; i++) {
			if (monsterArray[i] != null) {
				if (monsterArray[i].isAlive && !monsterArray[i].isAction
						&& isMonsterStateCanDo(monsterArray[i])) {
					return false;
				}
				//撤销掉睡眠以使其他人继续执行
				else if(monsterArray[i].isAlive && !monsterArray[i].isAction && monster.havestate(monsterArray[i],32))
				{
					sleeper=(byte)i;
				}
			}
		}
		if(sleeper!=-1)
		{
			monster.removestate(monsterArray[sleeper],32);
		}
		return rt;
	}

	// 获取第一个可行动角色的下标
	int getNextCanActID(monster[] monsterArray) {
		// Returns the first monster that is living, unacted and able to act, or -1 if there is
		// none.
		int id = -1;
		for (int i = 0; i < monsterArray.length; i++) {
			if (monsterArray[i] != null && !monsterArray[i].isAction
					&& monsterArray[i].isAlive && isMonsterStateCanDo(monsterArray[i])) {
				id = i;
				break;
			}
		}
		return id;
	}

	/**
	 * Falls back to any living, unacted monster regardless of status. At least one must exist, or
	 * indexing with -1 throws.
	 */
	monster getNextCanActMonster(monster[] monsterArray) {
		int id = getNextCanActID(monsterArray);
		if (id == -1) {
			for (int i = 0; i < monsterArray.length; i++) {
				if (monsterArray[i] != null && monsterArray[i].isAlive
						&& !monsterArray[i].isAction) {
					id = i;
					break;
				}
			}
		}
		return monsterArray[id];
	}

	/**
	 * Returns the first living monster, or slot 0 when none is living, so callers check for null
	 * and isAlive.
	 */
	monster getNextCanAttMonster(monster[] monsterArray) {
		int id = 0;
		for (int i = 0; i < monsterArray.length; i++) {
			if (monsterArray[i] != null && monsterArray[i].isAlive) {
				id = i;
				break;
			}
		}
		return monsterArray[id];
	}

	// 敌方AI
	void enemyAI() {
		// The target is a random living member of ours that is not in state 32, and the loop
		// repeats until one is found, so one must exist. An able ally with state 30 overrides that
		// pick, the first such ally in slot order.
		monster m = null;
		while ((m == null) || (!m.isAlive)|| monster.havestate(m,32))
			m = gameCanvas.ourMonsterArray[Tool.GetRndNum(GameCanvas.rnd,
					gameCanvas.ourMonsterArray.length)];
		byte i;
		for (i = 0; i < gameCanvas.ourMonsterArray.length; i++) {
			if (gameCanvas.ourMonsterArray[i] != null
					&& gameCanvas.ourMonsterArray[i].isAlive && isMonsterStateCanDo(gameCanvas.ourMonsterArray[i])
					&& monster.havestate(gameCanvas.ourMonsterArray[i], 30)) {
				m = gameCanvas.ourMonsterArray[i];
				break;
			}
		}
		gameCanvas.ourMonster = m;
		gameCanvas.enemyMonster = getNextCanActMonster(gameCanvas.enemyMonsterArray);
		int[] att = acculateMonsterAttackAtt(gameCanvas.ourMonster);
		attackObj ao = doEnemyAction(att[0], att[1], att[2], att[3], att[4],
				monster.getMonsterType(gameCanvas.ourMonster.monsterID,
						gameCanvas));
		// Magic adds 5 anger to each target; any other action adds it to ourMonster. The panel
		// then moves on to phase 2.
		if (ao.state == 6) {
			for (i = 0; i < gameCanvas.magicAttackMonster.length; i++)
				AddAnger(gameCanvas.magicAttackMonster[i], 5);
		} else {
			AddAnger(gameCanvas.ourMonster, 5);
		}
		gotoAttackSelDisAppear(2);
	}

	/**
	 * Ties keep m1, so getWeakestMonster keeps the earlier slot.
	 */
	monster getMoreWeaker(monster m1, monster m2) {
		return m1.currentLife > m2.currentLife ? m2 : m1;
	}

	/**
	 * Returns the living monster with the lowest currentLife, or null when none is living.
	 */
	monster getWeakestMonster(monster[] monsterArray) {
		monster m = null;
		for (int i = 0; i < monsterArray.length; i++) {
			if (monsterArray[i] != null && monsterArray[i].isAlive) {
				if (m == null)
					m = monsterArray[i];
				else
					m = getMoreWeaker(m, monsterArray[i]);
			}
		}
		return m;
	}

	/**
	 * Applies one per-turn tick of a lasting state and pushes a floating number. For states 5, 27
	 * and 29, ms.attackValue is a percent of maxLife. Example for state 5: maxLife 800 with value
	 * 5 gives -40.
	 */
	void doMonsterMagicState(monster m, magicState ms) {
		int vv;
		diaoxue mm;
		switch (ms.state) {
		case 5: {
			vv = m.maxLife * ms.attackValue / 100 * (-1);
			mm = new diaoxue();
			mm.m = m;
			mm.diaoxue = vv;
			m.hitvalue.addElement(mm);
			monster.minusLife(m, vv);
			break;
		}
		case 6: {
			vv = ms.attackValue;
			mm = new diaoxue();
			mm.m = m;
			mm.diaoxue = vv;
			m.hitvalue.addElement(mm);
			monster.minusLife(m, vv);
			break;
		}
		case 11:
		case 12: {
			vv = ms.aV;
			mm = new diaoxue();
			mm.m = m;
			mm.diaoxue = vv;
			m.hitvalue.addElement(mm);
			monster.minusLife(m, vv);
			break;
		}
		case 27:
		case 29: {
			vv = m.maxLife * ms.attackValue / 100 * (-1);
			// Above level 1, magic 3 adds -(lev*80+20) and magic 11 adds -(lev*50). Example:
			// maxLife 1000, value 4, magic 3 at level 2 gives -40-180 = -220.
			if (ms.lev > 1) {
				switch (ms.magicid) {
				case 3: {
					vv -= (ms.lev * 80 + 20);
					break;
				}
				case 11: {
					vv -= (ms.lev * 50);
					break;
				}
				}
			}
			mm = new diaoxue();
			mm.m = m;
			mm.diaoxue = vv;
			m.hitvalue.addElement(mm);
			monster.minusLife(m, vv);
			break;
		}
		// State 34 refills magic by attackValue, capped at maxMag. The number shown is maxMag/10
		// in the islan style.
		case 34: {
			m.currentMag += ms.attackValue;
			if (m.currentMag > m.maxMag)
				m.currentMag = m.maxMag;
			mm = new diaoxue();
			mm.m = m;
			mm.diaoxue = m.maxMag / 10;
			mm.islan = true;
			m.hitvalue.addElement(mm);
			break;
		}
		case 41: {
			vv = ms.aV;
			mm = new diaoxue();
			mm.m = m;
			mm.diaoxue = vv;
			m.hitvalue.addElement(mm);
			monster.minusLife(m, vv);
			break;
		}
		}
		// A tick that leaves no enemy alive ends the fight as a win at once.
		if (!gameCanvas.isHaveAlive(false))
			gameCanvas.gotoFightWin();
	}

	/**
	 * True when the array is null, or when every non-null monster is in state 0 or 8.
	 */
	boolean isMonsterFinish(monster[] monsters) {
		if (monsters != null) {
			boolean z = true;
			for (int i = 0; i < monsters.length; i++) {
				if (monsters[i] != null && monsters[i].state != 0
						&& monsters[i].state != 8)
					return false;
			}
			return z;
		} else {
			return true;
		}
	}
}
