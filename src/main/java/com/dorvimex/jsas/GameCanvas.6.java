package com.dorvimex.jsas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
	static magictree[][] mtree;// 技能树配置
	static GameCanvas gameCanvas = null;
	static Game game = null;
	static long money = 0L;
	static Vector hintStrInGameVec = null;
	static String hintInGameStr = null;
	static String[] hintStrInGameArray = null;
	static int mapInScreenX = 8;
	static int mapInScreenY = 9;
	static int currentState = 0;
	static String[] txtArray = null;
	static int currentTxtSelected = 0;
	static GameEvent currentEvent = null;
	static boolean isOk = false;
	int cs1;
	int cs2;
	monster curmontor;
	int currentTextIndex;
	int currentcgy;
	Ani daguang;
	int[] needkeycode;
	Image niaocg;
	Image[] showend;
	Ani showendani;
	String teachstr;
	// 炼药配方：{成品ID, 材料ID}
	int[][] yaopin = { { 13, 404 }, { 14, 405 }, { 15, 406 }, { 16, 407 },
			{ 400, 402 }, };
	/**
	 * Row 0 and row 1 are the two treasure categories that cs1 selects from.
	 */
	short[][] BaoWu_Id = { { 110, 111, 122, 133, 210, 211, 212, 223, 224, 225, 236, 237, 238 },
			{ 500, 501, 502, 503, 504, 505, 506, 507, 508 } };
	Image baowu_tujian = null;
	int t;
	mapMaster mapM;
	int cs;
	int bufferMaxX;
	int bufferMaxY;
	int currentMapBufferX;
	int currentMapBufferY;
	int mapX;
	int mapY;
	int currentX;
	int currentY;
	Vector keyStateVec;
	int keyState;
	int currentHeadX;
	int waitFrame;
	Image imgHead;
	Vector allMonsterVec;
	boolean isNpcFight;
	shopScreen sc;
	NPC mainMan;
	Vector bigTaskID;
	int count;
	int daoguangFrame;

	void rollTxtKeyCode(int KeyCode) {
		// The first press only moves the head portrait onto its resting spot. Later presses set
		// waitFrame to 75 while the text is still rolling, or to 99 once currentTextIndex reaches
		// the end of the line.
		if (currentHeadX < 5) {
			currentHeadX = 5;
		} else {

			String str = txtArray[currentTxtSelected];
			int length = str.length();
			if (currentTextIndex != length) {
				waitFrame = 75;
			} else {
				waitFrame = 99;
			}

		}
	}

	void moveLeft(int speed) {
		int t1 = mapMaster.mapTileWidth;
		currentX -= speed;
		// A move that would leave the map, or push the collision box past the margin next to the
		// screen edge, is undone. Otherwise the map offset scrolls, and the tile buffer shifts by
		// one tile when the offset passes the centring margin.
		if (currentX < 0) {
			currentX += speed;
		} else {
			Ani ani = getMapManAni(mainMan);
			Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
			if (currentX + r.startX < ((mapInScreenX * t1 - Game.screenw) >> 1) + t1) {
				currentX += speed;
			} else {
				acculateCurrentScreenXYPix();
				int t = currentX - mapInScreenX * t1 / 2;
				if (t >= t1 && t < mapM.mapMaxX * t1 - mapInScreenX * t1 - t1) {
					int mapTemp = mapX + speed;
					if (mapTemp > (Game.screenw - mapInScreenX * t1) / 2) {
						int tempX = currentMapBufferX - 1;
						if (tempX >= 0) {
							reMapBufferLeft(tempX);
							// After the buffer shifts one column, the offset is moved back by one
							// tile width so the picture stays in place.
							mapX = mapTemp - t1;
						}
					} else {
						mapX = mapTemp;
					}

				}
			}
		}
	}

	void moveUp(int speed) {
		currentY -= speed;
		if (currentY < 0) {
			currentY += speed;
		} else {
			Ani ani = getMapManAni(mainMan);
			Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
			if (currentY + r.startY < mapMaster.mapTileHeight
					+ ((mapInScreenY * mapMaster.mapTileHeight - Game.screenh) >> 1)) {
				currentY += speed;
			} else {
				acculateCurrentScreenXYPix();
				int t = currentY - mapInScreenY * mapMaster.mapTileHeight / 2;
				if (t >= mapMaster.mapTileHeight
						&& t < mapM.mapMaxY * mapMaster.mapTileHeight
								- mapInScreenY * mapMaster.mapTileHeight
								- mapMaster.mapTileHeight) {
					int mapTemp = mapY + speed;
					if (mapTemp > (Game.screenh - mapInScreenY * mapMaster.mapTileHeight) / 2) {
						int tempY = currentMapBufferY - 1;
						if (tempY >= 0) {
							reMapBufferUP(tempY);
							mapY = mapTemp - mapMaster.mapTileHeight;
						}
					} else {
						mapY = mapTemp;
					}
				}
			}
		}
	}

	void moveRight(int speed) {
		int t1 = mapMaster.mapTileWidth;
		currentX += speed;
		// The right and bottom limits are one tile short of the map size, mapMaxX * tile - tile.
		if (currentX > mapM.mapMaxX * t1 - t1) {
			currentX -= speed;
		} else {

			Ani ani = getMapManAni(mainMan);
			Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
			if (currentX + r.startX + r.width > (mapM.mapMaxX * t1 - t1)
					- ((mapInScreenX * t1 - Game.screenw) >> 1)) {
				currentX -= speed;
			} else {
				acculateCurrentScreenXYPix();
				int t = currentX - mapInScreenX * t1 / 2;
				if (t > t1 && t <= mapM.mapMaxX * t1 - mapInScreenX * t1 - t1) {
					int mapTemp = mapX - speed;
					if (bufferMaxX * t1 + mapTemp < Game.screenw - (Game.screenw - mapInScreenX * t1)
							/ 2) {
						int tempX = currentMapBufferX + 1;
						// The buffer only shifts while its window still fits inside the map.
						if (bufferMaxX + tempX <= mapM.mapMaxX) {
							reMapBufferRight(tempX);
							mapX = mapTemp + t1;
						}
					} else {
						mapX = mapTemp;
					}

				}
			}
		}
	}

	void moveDown(int speed) {
		currentY += speed;
		if (currentY > mapM.mapMaxY * mapMaster.mapTileHeight - mapMaster.mapTileHeight) {
			currentY -= speed;
		} else {
			// Unlike the other directions, the lower margin is checked on currentY itself, without
			// the collision rectangle.
			if (currentY > (mapM.mapMaxY * mapMaster.mapTileHeight - mapMaster.mapTileHeight)
					- ((mapInScreenY * mapMaster.mapTileHeight - Game.screenh) >> 1)) {
				currentY -= speed;
			} else {

				acculateCurrentScreenXYPix();

				int t = currentY - mapInScreenY * mapMaster.mapTileHeight / 2;
				if (t > mapMaster.mapTileHeight
						&& t <= mapM.mapMaxY * mapMaster.mapTileHeight
								- mapInScreenY * mapMaster.mapTileHeight
								- mapMaster.mapTileHeight) {
					int mapTemp = mapY - speed;
					if (bufferMaxY * mapMaster.mapTileHeight + mapTemp < Game.screenh
							- (Game.screenh - mapInScreenY * mapMaster.mapTileHeight) / 2) {
						int tempY = currentMapBufferY + 1;
						if (bufferMaxY + tempY <= mapM.mapMaxY) {
							reMapBufferDown(tempY);
							mapY = mapTemp + mapMaster.mapTileHeight;
						}
					} else {
						mapY = mapTemp;
					}
				}
			}
		}
	}

	private void lianyaoKeyPressed(int keyCode) {
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		int size = yaopin.length;
		switch (keyCode) {
		case -6:
		case -5:
		case 5:
			// Brewing needs 100 money and 10 of the recipe's material. The first confirm press
			// only opens the yes/no hint, and the brewing runs on a later press once isOk has been
			// set to true.
			if (money < 100)
				gotoAutoHint("银两不足，无法炼制，需要100银两", null);
			else if (!isHaveItem(yaopin[cs][1], 10)) {
				gotoAutoHint("材料不足，无法炼制", null);
			} else {
				if (!isOk)
					gotoHint("是否要炼制" + item.getItemName(null, yaopin[cs][0], this) + "？");
				else {
					isOk = false;
					// The material entry is looked up once and minusItem is called 10 times, so
					// one unit is taken per call.
					item it = getItem(getItemVec(item.getItemType(
							yaopin[cs][1], this)), yaopin[cs][1]);
					for (byte i = 0; i < 10; i++) {
						minusItem(it);
					}
					money -= 100;
					// The product always comes out as a single item of the recipe's product ID.
					it = new item(this, yaopin[cs][0], 1);
					addItemToBag(it);
					gotoAutoHint("恭喜您，炼制成功，已放入背包", null);

				}
			}

			break;
		case -4:
		case -2:
		case 6:
		case 8:
			// The cursor is clamped to the recipe list rather than wrapping around.
			cs++;
			if (cs >= size) {
				cs = size - 1;
			}
			break;
		case -3:
		case -1:
		case 2:
		case 4:
			cs--;
			if (cs < 0) {
				cs = 0;
			}
			break;
		case -7:
			goBack();
			cs = 0;
			break;
		}
	}

	// 按当前状态分发按键
	void keyPressed2(int KeyCode) {
		// 教学提示时只响应指定的按键
		if (teachstr != null) {
			boolean ttt = true;
			for (byte i = 0; i < needkeycode.length; i++) {
				if (needkeycode[i] == KeyCode) {
					ttt = false;
					needkeycode = null;
					break;
				}
			}
			if (ttt) {
				return;
			}
			exitdrawstring();
			teachstr = null;
			setEventEnd(currentEvent);
			updateNextEventVec();
		}
		switch (currentState) {
		case 2:
			normalStateKeyCode(KeyCode, mainMan);
			break;
		case 3:
			rollTxtKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 7:
			autoHintKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 8:
			manualHintStateKey(KeyCode);
			keyreleased(KeyCode);
			break;
		case 12:
			selectScreenKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 13:
			changeMagicKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 15:
			keyStateVec.removeAllElements();
			break;
		case 16:
			getGameAttack().attackScreenKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 19:
			getGameAttack().attackMagicSelKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 20:
			keyreleased(KeyCode);
			break;
		case 21:
		case 99:
			mainMenuKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 27:
		case 28:
			giveEquipItemKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 29:
		case 30:
			giveEquipItemSelKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 31:
		case 32: {
			// State 32 revives every monster, including the dead ones, with 1 life. State 31 also
			// clears the in-game hint text but only revives monsters that are dead. Both states
			// give 1 magic to any monster at 0.
			boolean needck = false;
			if (currentState == 32) {
				needck = true;
			}
			if (currentState == 31) {
				hintInGameStr = null;
				hintStrInGameVec = null;
				hintStrInGameArray = null;
			}
			exitAttackScreen();
			if (needck) {
				for (byte i = 0; i < allMonsterVec.size(); i++) {
					monster m = (monster) allMonsterVec.elementAt(i);
					if (m.currentMag == 0) {
						m.currentMag = 1;
					}
					if (i == 0) {
						m.isAlive = true;
						m.currentLife = 1;
					} else {
						m.isAlive = true;
						m.currentLife = 1;
					}
				}
				isNpcFight = false;
			} else {
				isNpcFight = false;
				for (byte i = 0; i < allMonsterVec.size(); i++) {
					monster m = (monster) allMonsterVec.elementAt(i);
					if (m.currentMag == 0) {
						m.currentMag = 1;
					}
					if (!m.isAlive) {
						m.isAlive = true;
						m.currentLife = 1;
					}
				}
			}
			mainMenu.itemIntroArray = null;
			// The release here uses keyState, not the pressed key, as state 140 does.
			keyreleased(keyState);
			break;
		}
		case 38:
			selTaskTypeKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 72:
			bigMapWorld.bigWorld.keyPressed(KeyCode);
			break;
		case 74:
		case 75:
			sc.shopScreenKeyState(KeyCode);
			keyreleased(KeyCode);
			break;
		case 78:
		case 79:
			mainMenu.helpAboutKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 80:
			mainMenu.gameOptionKeyCode(KeyCode);
			keyreleased(KeyCode);
			break;
		case 84:
			msgApp.keyPressed(KeyCode, this);
			keyreleased(KeyCode);
			break;
		case 88:
			getGameAttack().targetSelKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 98:
			effectPoetKeyPressed(KeyCode);
			break;
		case 104:
			keyreleased(KeyCode);
			break;
		case 113:
			// The cutscene can only be skipped after currentcgy passes 250 (90 in state 114). With
			// no current event it falls back to goBack.
			if (currentcgy > 250) {
				currentcgy = 0;
				niaocg = null;
				if (currentEvent != null) {
					setEventEnd(currentEvent);
					updateNextEventVec();
				} else {
					goBack();
				}
			}
			keyreleased(KeyCode);
			break;
		case 114:
			if (currentcgy > 90) {
				currentcgy = 0;
				imgHead = null;
				daoguangFrame = 0;
				// The animation is released before the reference is dropped so its resources are
				// freed.
				Ani.release(daguang);
				daguang = null;
				if (currentEvent != null) {
					setEventEnd(currentEvent);
					updateNextEventVec();
				} else {
					goBack();
				}
			}
			keyreleased(KeyCode);
			break;
		case 122:
			keyPressedsave(KeyCode);
			keyreleased(KeyCode);
			break;
		case 124: {
			goBack();
			showend = null;
			Ani.release(showendani);
			showendani = null;
			updateNextEventVec();
			break;
		}
		case 128:
			sysKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 129:
			stateKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 132:
			keyPressedachiev(KeyCode);
			keyreleased(KeyCode);
			break;
		case 133:
			magictreeKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 136:
			keyPressedgameview(KeyCode);
			keyreleased(KeyCode);
			break;
		case 138:
			BaoWuKeyPressed(KeyCode);
			keyreleased(KeyCode);
			break;
		case 140:
			lianyaoKeyPressed(KeyCode);
			keyreleased(keyState);
			break;
		default:
			break;
		}
	}

	private void BaoWuKeyPressed(int keyCode) {

		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		baowu_tujian = null;

		switch (keyCode) {

		case -2:
		case 8:
			// In the treasure screen, cs 0 picks the category (cs1) and cs 1 picks the entry
			// within BaoWu_Id[cs1] (cs2). Changing the category resets cs2 to 0.
			if (cs == 0) {
				cs = 1;
			} else if (cs == 1) {

				cs2++;
				if (cs2 >= BaoWu_Id[cs1].length) {
					cs2 = BaoWu_Id[cs1].length - 1;
				}
			}
			break;

		case -3:
		case -1:
		case 2:
		case 4:
			if (cs == 0) {

				cs1--;
				if (cs1 < 0) {
					cs1 = 0;
				}
				cs2 = 0;
			} else if (cs == 1) {
				cs2--;
				if (cs2 < 0) {
					cs2 = 0;
				}
			}

			break;

		case -4:
		case 6:
			if (cs == 0) {
				cs1++;
				if (cs1 >= BaoWu_Id.length) {
					cs1 = BaoWu_Id.length - 1;
				}
				cs2 = 0;

			} else if (cs == 1) {

				cs2++;
				if (cs2 >= BaoWu_Id[cs1].length) {
					cs2 = BaoWu_Id[cs1].length - 1;
				}
			}

			break;

		case -7:
			if (cs == 0) {

				goBack();
				cs1 = 0;
				cs2 = 0;
			} else  if (cs == 1) {
				cs = 0;// 返回最大界面
				cs2 = 0;// 要选中显示宝物的下标

			}
			break;

		case -6:
		case -5:
		case 5:
			if (cs == 0) {
				cs = 1;// 各种宝物列表
				cs2 = 0;// 要选中显示宝物的下标

			}
			break;
		}
	}
	
	private void magictreeKeyPressed(int keyCode) {
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;

		switch (keyCode) {

		case -4:
		case 6:
			if (cs == 0) {
				cs1++;
				if (cs1 >= allMonsterVec.size()) {
					cs1 = allMonsterVec.size() - 1;
				}
				// Changing the selected monster with cs == 0 always reloads curmontor from
				// allMonsterVec.
				curmontor = (monster) allMonsterVec.elementAt(cs1);

			} else if (cs == 1) {
				cs2++;
				if (cs2 >= mtree[curmontor.mtreeid].length) {
					cs2 = mtree[curmontor.mtreeid].length - 1;
				}
			}
			break;

		case -3:
		case 4:
			if (cs == 0) {
				cs1--;
				if (cs1 < 0) {
					cs1 = 0;
				}
				curmontor = (monster) allMonsterVec.elementAt(cs1);
			} else if (cs == 1) {
				cs2--;
				if (cs2 < 0) {
					cs2 = 0;
				}
			}
			break;

		case -6:
		case -5:
		case 5:
			if (cs == 0) {
				cs = 1;
				cs2 = 0;
			} else if (cs == 1) {
				
				// A monster whose mtreeid is past the end of mtree has no skill tree, so only a
				// message is shown and nothing is spent.
				if (curmontor.mtreeid>=mtree.length) {
					gameCanvas.addmovestring("此角色无法使用技能树功能");
				}else {
					magictree mt = mtree[curmontor.mtreeid][cs2];

					// The tree node can only be raised once its linked magic has been learned;
					// break leaves the switch without spending anything.
					if (!monster.isHaveMagic(curmontor, mt.addmagic)) {
						gotoAutoHint("尚未获得技能"
								+ magic.getMagicName(mt.addmagic, this), null);
						break;
					}
					// The upgrade cost grows by 5 per level: at curlev 2 it needs (2 + 1) * 5 = 15
					// of item 400, checked here and removed one at a time below.
					int needcount = (mt.curlev + 1) * 5;
					if (!isHaveItem(400, needcount)) {
						// When item 400 is short, the order decides the outcome: the IsPinShen
						// flag only shows a hint, then iscanpay or a stored or current jqid record
						// opens the purchase screen, and otherwise the hint is shown.
						if (Game.IsPinShen) {
							gotoAutoHint("灵玉不足,需要" + needcount + "个", null);
							break;
						}
						if (game.iscanpay) {
							msgApp.gotobuydian(this);
							break;
						}
						int jqid = msgApp.currentJQID;
						String temp = Tool.loadRecord(Game.gameName + "jqid"
								+ jqid);
						if (jqid > 0 || (temp != null && temp.equals("true"))) {
							msgApp.gotobuydian(this);
							break;
						}
						gotoAutoHint("灵玉不足,需要" + needcount + "个", null);
						break;
					}

					// At maxlev nothing happens, and the items are not removed either.
					if (mt.curlev < mt.maxlev) {
						mt.curlev++;
						item temp_it = getItem(getItemVec(4), 400);
						for (short i = 0; i < needcount; i++) {
							minusItem(temp_it);
						}
						// An addmagic of -1 means the node raises no magic level, only the
						// attributes recomputed below.
						if (mt.addmagic != -1)
							monster.addMagiclev(curmontor, mt.addmagic);
						gotoAutoHint(mt.name + "提升一级成功", null);
						mainMenu.itemIntroArray = null;
						monster.acculateCurrentAttribute(curmontor);
					}
				}
			}
			break;

		case -7:
			if (cs == 0) {
				goBack();
				cs1 = 0;
				curmontor = null;
				// Leaving the screen also calls DoImage for images 24 and 25.
				DoImage(24, true, false);
				DoImage(25, true, false);
			} else if (cs == 1) {
				cs = 0;
				cs2 = 0;
			}
			break;

		case -2:
		case 8:
			if (cs == 0) {
				cs1++;
				if (cs1 >= allMonsterVec.size()) {
					cs1 = allMonsterVec.size() - 1;
				}
				curmontor = (monster) allMonsterVec.elementAt(cs1);

			} else if (cs == 1) {
				// Up and down in the tree move by 3 entries and left and right by 1, clamped to
				// the ends of this monster's tree row.
				cs2 += 3;
				if (cs2 >= mtree[curmontor.mtreeid].length) {
					cs2 = mtree[curmontor.mtreeid].length - 1;
				}
			}
			break;

		case -1:
		case 2:
			if (cs == 0) {
				cs1--;
				if (cs1 < 0) {
					cs1 = 0;
				}
				curmontor = (monster) allMonsterVec.elementAt(cs1);
			} else if (cs == 1) {
				cs2 -= 3;
				if (cs2 < 0) {
					cs2 = 0;
				}
			}
			break;

		
		}

	}

	/**
	 * 获取列表中某件物品的数量
	 */
	int getItemCount(int itemID, Vector vec) {
		// Each matching element counts as one, whatever quantity it holds.
		int count = 0;
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			item it = (item) vec.elementAt(i);
			if (it.itemID == itemID)
				count++;
		}
		return count;
	}

	/**
	 * 判断任务状态是否与给定的 isFinish、isAllFinish 同时一致
	 * 
	 * @param taskID
	 *            任务ID
	 * @param finish
	 *            任务条件是否完成
	 * @param allFinish
	 *            任务物品或对话是否完成
	 * @return true 状态一致,false 不一致或没有该任务
	 */
	boolean isTaskFinish(int taskID, boolean finish, boolean allFinish) {
		boolean used = false;
		Vector vec = bigTaskID;
		int size = vec.size();
		int i = 0;
		// Only the first task with the matching ID is checked. Without a match the result is
		// false.
		while (i < size) {
			task ts = (task) vec.elementAt(i);
			if (ts.taskID == taskID) {
				if (ts.isFinish == finish && ts.isAllFinish == allFinish)
					used = true;
				break;
			}
			i++;
		}
		return used;
	}

	/**
	 * 判断任务条件的完成状态是否与给定值一致
	 * 
	 * @param taskID
	 *            任务ID
	 * @param finish
	 *            任务条件是否完成
	 * @return true 状态一致,false 不一致或没有该任务
	 */
	boolean isTaskFinish(int taskID, boolean finish) {
		boolean used = false;
		Vector vec = bigTaskID;
		int size = vec.size();
		int i = 0;
		while (i < size) {
			task ts = (task) vec.elementAt(i);
			if (ts.taskID == taskID) {
				if (ts.isFinish == finish)
					used = true;
				break;
			}
			i++;
		}
		return used;
	}

	/***
	 * 取得当前任务id
	 */
	int currenttask() {
		int id=0;
		Vector vec = bigTaskID;
		int size = vec.size();
		for (byte i = 0; i < size; i++) {

			// This returns the first i at which tasks i and i + 1 both have their condition
			// finished, or 0 when there is no such pair. Indices are used here as task IDs.
			if (isTaskFinish(i, true) && isTaskFinish(i + 1, true)) {
				id=i;
				break;
			}

		}
		return id;
	}
}
