package com.dorvimex.jsas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {

	static boolean isadd = false;
	static boolean isCanMie = true;
	static Game game = null;
	static SoundPlay soundPlay = null;

	static byte isMusic = 0;

	static int hintOldState = -1;// 保存上一个hint的状态

	static String[] hintStrArray = null;

	static int hintSel = 0;
	static int currentState = 0;

	static Vector backVec = new Vector();

	static GameEvent currentEvent = null;
	static boolean isOk = false;

	static int isDouble = 1;

	boolean[] isfunopen = new boolean[] { true, true, true, true };

	int cs1, cs2;

	// monster
	Ani curmontorani;
	monster curmontor;
	monster[] magicAttackMonster;

	Ani attend;
	Image[] bottom;
	monster enemyMonster;
	Image[] imgNumber1;
	Ani jian;
	int loseEventID;
	Ani mie;
	Ani mu;
	int noID;
	monster ourMonster;
	Ani po;
	Ani shu;
	Ani[] state;
	Image[] state1;
	int winEventID;
	Ani xiaoshi;
	Ani daguang;
	int yesID;
	boolean isspike = false;
	Ani[] headani;
	GameAttack gameAttack;
	boolean needAliveHint;
	Image imgHead;
	Image imgAttackBg;
	Ani beAttackAni;
	Ani defend;
	Ani aAni;
	Ani bAni;
	monster[] ourMonsterArray;
	monster[] enemyMonsterArray;
	Vector allMonsterVec;
	Vector attackMonsterVec;
	Vector enemyMonsterVec;
	int fightState;
	boolean isNpcFight;
	Vector attackVec;
	shopScreen sc;
	NPC mainMan;
	int currentSceneID;

	void manualHintStateKey(int keyCode) {
		// Keys are ignored until the color transition finishes, so a press during the fade cannot
		// close the hint early.
		if (!isColorChangeOver())
			return;
		switch (keyCode) {
		case -6:
		case -5:
		case 5:
			msgApp.isSMSCk = false;
			// currentState must be restored before the key is forwarded, because the handlers
			// below act on the restored state.
			currentState = hintOldState;
			isOk = true;
			// 返回提示前的状态并把确认键交给它处理
			switch (hintOldState) {
			// State 2 is sent key code 10 instead of the pressed key, so confirmation there always
			// arrives as that code.
			case 2:
				normalStateKeyCode(10, mainMan);
				keyreleased(keyCode);
				break;
			case 13:
				changeMagicKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			case 16:
				getGameAttack().attackScreenKeyCode(keyCode); // 攻击
				break;
			case 21:
			case 99:
				mainMenuKeyPressed(keyCode);
				break;
			case 29:
			case 30:
				giveEquipItemSelKeyPressed(keyCode);
				break;
			case 35:
				getGameAttack().doCatchOk(keyCode);
				break;
			case 72:
				// 大世界大地图
				bigMapWorld.bigWorld.keyPressed(keyCode);
				break;
			case 74:
			case 75:
				sc.shopScreenKeyState(keyCode);
				break;
			case 84:
				msgApp.keyPressed(keyCode, this);
				keyreleased(keyCode);
				break;
			case 122:
				keyPressedsave(keyCode);
				keyreleased(keyCode);
				break;
			case 128:
				sysKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			case 129:
				stateKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			case 136:
				// State 136 gets -7 regardless of the key pressed, so confirming this hint acts as
				// a back press in that view.
				keyPressedgameview(-7);
				keyreleased(keyCode);
				break;
			case 140:
				lianyaoKeyPressed(keyCode);
				keyreleased(keyCode);
				break;
			default:
				break;
			}
			break;
		case -7:
			msgApp.isSMSCk = false;
			currentState = hintOldState;
			msgApp.isFly = false;
			msgApp.buydian = false;
			msgApp.istouch = false;
			msgApp.buyGold = false;
			if (msgApp.isEvent) {
				msgApp.isEvent = false;
				// A cancelled event hint is resolved with the last argument false, which the
				// confirm branch never passes.
				eventChange(yesID, noID, currentEvent, false);
			}

			if (msgApp.deadObj != null) {
				monster.gotoDeadState(msgApp.deadObj);
				// If the dismissed death leaves no living monster on our side, fightState is set
				// to -1.
				if (!isHaveAlive(true)) {
					fightState = -1;
				}
			}
			msgApp.isMie = false;
			msgApp.deadObj = null;
			// stage -1 means no pending map jump; it is reset after use so a later cancel does not
			// reinit the world map.
			if (msgApp.stage != -1) {
				bigMapWorld.bigWorld.init(msgApp.stage, currentSceneID);
			}
			msgApp.stage = -1;
			msgApp.key = false;
			break;
		case -2:
		case 8:
			// hintSel wraps in both directions; with no hint strings the selection is left
			// untouched.
			if (hintStrArray != null) {
				hintSel++;
				if (hintSel > hintStrArray.length - 1) {
					hintSel = 0;
				}
			}
			break;
		case -1:
		case 2:
			if (hintStrArray != null) {
				hintSel--;
				if (hintSel < 0) {
					hintSel = hintStrArray.length - 1;
				}
			}
			break;
		}
	}

	int attackOldState;

	// 攻击所得经验：按实际造成的伤害计算，受攻击者等级每高出攻击者10级翻一倍，至少10点
	int getExp(monster our, int attackValue, monster target) {
		int a, k, t;
		// The experience base is the damage actually dealt, capped at the target's remaining life,
		// so overkill earns nothing extra.
		if (Math.abs(attackValue) > target.currentLife) {
			a = target.currentLife;
		} else
			a = Math.abs(attackValue);
		t = target.level - our.level;
		// The multiplier is the level gap divided by 10 with integer division; gaps under 10 or
		// negative give 1. A gap of 25 gives k = 2.
		if (t / 10 <= 0) {
			k = 1;
		} else {
			k = t / 10;
		}
		a = a * k;
		// The floor of 10 is applied before the isDouble multiplier, so a minimal hit yields 10 *
		// isDouble.
		if (a < 10) {
			a = 10;
		}
		a = a * isDouble;
		// When isDouble is above 2 the result is cut to about 70%, dividing first so integer
		// truncation happens before the multiply: 105 becomes 10 * 7 = 70.
		if (isDouble > 2) {
			a = a / 10 * 7;
		}
		return a;
	}

	int getMonsterID(monster m, boolean isOur) {
		int id = -1;
		if (isOur) {

			for (int i = 0; i < (ourMonsterArray).length; i++) {
				if (ourMonsterArray[i] == m) {
					id = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < (enemyMonsterArray).length; i++) {
				if (enemyMonsterArray[i] == m) {
					id = i;
					break;
				}
			}
		}
		return id;
	}

	// 退出攻击界面

	void exitAttackScreen() {
		// Teardown order matters: animations and images are released before the monster arrays are
		// cleared, and the attack sound is replaced by music only once battle resources are freed.
		isspike = false;
		isCanMie = true;
		attackVec.removeAllElements();
		gameAttack = null;
		imgNumber1 = null;
		if (game.isreleasehead) {
			if (headani != null) {
				for (byte i = 0; i < headani.length; i++) {
					Ani.release(headani[i]);
					headani[i] = null;
				}
			}
			if (imgHead != null) {
				imgHead = null;
			}
		}
		imgHead = null;
		Ani.release(mie);
		mie = null;
		Ani.release(po);
		po = null;
		bottom = null;
		if (state != null) {
			for (byte i = 0; i < state.length; i++) {
				Ani.release(state[i]);
			}
		}
		state = null;
		Ani.release(attend);
		attend = null;
		Ani.release(jian);
		jian = null;
		Ani.release(mu);
		mu = null;
		state1 = null;
		System.gc();
		xiaoshi = null;
		if (xiaoshi != null)
			Ani.release(xiaoshi);
		xiaoshi = null;
		if (daguang != null)
			Ani.release(daguang);
		daguang = null;
		if (aAni != null)
			Ani.release(aAni);
		aAni = null;
		if (bAni != null)
			Ani.release(bAni);
		bAni = null;
		System.gc();
		if (isMusic > 0) {
			soundPlay.startSound(1);
			soundPlay.setVolume(isMusic);
			soundPlay.playAgain();
		}
		needAliveHint = true;
		// Entries are nulled before the array reference is dropped so nothing is kept reachable
		// through another holder of the array.
		if (magicAttackMonster != null) {
			for (int i = 0; i < magicAttackMonster.length; i++) {
				magicAttackMonster[i] = null;
			}
		}
		magicAttackMonster = null;
		System.gc();
		// attackMonsterVec is emptied here, so the magic-state reset loop below runs zero times.
		attackMonsterVec.removeAllElements();
		enemyMonsterVec.removeAllElements();
		System.gc();

		if (!game.isreadattack) {
			imgAttackBg = null;
		}
		
		if (shu != null)
			Ani.release(shu);
		shu = null;
		System.gc();
		item.releaseItemImg();
		System.gc();
		monster.releaseAllMonsterAni(this);
		
		System.gc();
		int size = attackMonsterVec.size();
		for (int i = 0; i < size; i++) {
			monster m = (monster) attackMonsterVec.elementAt(i);
			if (m != null) {
				// 释放被魔法影响的小怪的状态
				if (m.currentMagicState != null) {
					m.currentMagicState = null;

					m.mianyi = 0;
					m.shibai = 0;
					if (m.currentMag == 0) {
						m.currentMag = 1;

					}
					monster.acculateCurrentAttribute(m);
				}
			}
		}		
		for (int i = 0; i < (ourMonsterArray).length; i++) {
			if (ourMonsterArray[i] != null) {
				// A monster leaving battle with 0 currentMag is given 1.
				if (ourMonsterArray[i].currentMag == 0) {
					ourMonsterArray[i].currentMag = 1;

				}
				ourMonsterArray[i].actionID = 0;
				ourMonsterArray[i].isPay = false;

				ourMonsterArray[i].mianyi = 0;
				ourMonsterArray[i].shibai = 0;
				ourMonsterArray[i].currentMagicState = null;
				// Attributes are recomputed after the magic state and mianyi/shibai are cleared,
				// so battle buffs do not carry over, and only then is the slot dropped.
				monster.acculateCurrentAttribute(ourMonsterArray[i]);
				ourMonsterArray[i] = null;
			}
		}
		for (int i = 0; i < (enemyMonsterArray).length; i++) {
			enemyMonsterArray[i] = null;
		}
		System.gc();
		if (beAttackAni != null)
			Ani.release(beAttackAni);
		beAttackAni = null;
		Ani.release(defend);
		defend = null;
		System.gc();
		System.gc();
		if (ourMonster != null && ourMonster.mg != null) {
			ourMonster.mg.release();
			ourMonster.mg = null;
		}
		ourMonster = null;
		System.gc();
		if (enemyMonster != null && enemyMonster.mg != null) {
			enemyMonster.mg.release();
			enemyMonster.mg = null;
		}
		enemyMonster = null;
		System.gc();
		NPC.setStand(mainMan);
		// NPC fights leave through the win or lose event picked by state 31 or 32; the return
		// skips restoring attackOldState and updateNextEventVec.
		if (isNpcFight) {
			DelEvent e = null;
			if (currentState == 31) {
				e = new DelEvent(37, winEventID);
			} else if (currentState == 32) {
				e = new DelEvent(37, loseEventID);
			}
			doEvent(e);
			return;
		} else {
			currentState = attackOldState;
		}
		updateNextEventVec();
		return;
	}

	boolean isHaveAlive(boolean isOur) {
		boolean isHave = false;
		int size;
		if (isOur) {

			size = attackMonsterVec.size();
			for (int i = 0; i < size; i++) {
				monster m = (monster) attackMonsterVec.elementAt(i);
				if (m.isAlive) {
					isHave = true;
					break;
				}
			}
		} else {

			size = enemyMonsterVec.size();
			for (int i = 0; i < size; i++) {
				monster m = (monster) enemyMonsterVec.elementAt(i);
				if (m.isAlive) {
					isHave = true;
					break;
				}
			}
		}
		return isHave;
	}

	int getMagicArrayID(monster m, int magicID) {
		for (int i = 0; i < m.magicArray.length; i++) {
			if (magicID == m.magicArray[i][0]) {
				return i;
			}
		}
		return -1;
	}

	String[] menuStr;
	int cs;

	void mainMenuKeyPressed(int KeyCode) {
		switch (KeyCode) {
		case -7:// 右软键
			isadd = false;
			break;
		case -6:
		case -5:
		case 5:
			doMainMenu(menuStr[cs]);
			break;
		case -2:
		case 8:
			// The cursor wraps at both ends of menuStr; it must hold at least one entry or the
			// confirm key indexes past it.
			if (++cs >= menuStr.length) {
				cs = 0;
			}
			break;
		case -1:
		case 2:
			if (--cs < 0) {
				cs = menuStr.length - 1;
			}
			break;
		}
	}

	void doMainMenu(String str) {
		if (str.equals("状态")) {
			gotostate();
		}

		else if (str.equals("物品")) {
			gotoItemView();
		}

		else if (str.equals("内功")) {
			if (!isfunopen[0]) {
				addmovestring("此功能将稍后开启");
			} else {
				gotomagictree();
			}
		}

		else if (str.equals("炼药")) {
			gotolianyao();
		}

		else if (str.equals("见闻")) {
			if (!isfunopen[1]) {
				addmovestring("此功能将稍后开启");
			} else {
				gotoTuJian();
			}
		} else if (str.equals("商店")) {
			// The shop checks the same flag as 见闻, isfunopen[1], so both open or stay closed
			// together.
			if (!isfunopen[1]) {
				addmovestring("此功能将稍后开启");
			} else {
				gotofolshopView();
			}
		}

		else if (str.equals("任务")) {
			gotoSelTaskType();
		} else if (str.equals("系统")) {
			gotosys();
		}
	}

	private void gotolianyao() {
		// Each entry pushes "state@0" on backVec so the back key can return to the calling screen.
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		cs2 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		currentState = 140;
	}

	private void gotoTuJian() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		cs2 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		// Needs at least one monster in allMonsterVec or elementAt throws.
		curmontor = (monster) allMonsterVec.elementAt(cs1);
		currentState = 138;

	}

	private void gotomagictree() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		curmontor = (monster) allMonsterVec.elementAt(cs1);
		currentState = 133;
		DoImage(24, true, true);
		DoImage(25, true, true);
	}

	private void gotoachiev() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		currentState = 132;
		DoImage(22, true, true);

	}

	private void gotostate() {
		String str = "" + currentState + "@" + 0;
		backVec.addElement(str);
		cs = 0;
		cs1 = 0;
		curmontor = (monster) allMonsterVec.elementAt(cs);
		mainMenu.itemIntroArray = null;
		mainMenu.currentItemIntroSelected = 0;
		curmontorani = getMapManAni(1);
		currentState = 129;
		DoImage(6, true, true);
		DoImage(7, true, true);
		DoImage(8, true, true);
		DoImage(14, true, true);
		DoImage(15, true, true);
		DoImage(5, false, true);
		DoImage(7, false, true);
		DoImage(8, false, true);
		DoImage(9, false, true);
	}

	private void doAttribute(int a) {
		Vector vec = new Vector();
		if (a == 0) {
			vec.addElement("更换装备");
			vec.addElement("卸下装备");
		}
		if (a == 1) {
			vec.addElement("替换装备");
			vec.addElement("丢弃装备");
		}
		// "升级宝物" appears only for slots above 3, when replacing, or when the equipped item's dVec
		// holds fewer than 2 entries.
		if ((cs2 > 3 && ((curmontor.dfdItem[cs2] != null && curmontor.dfdItem[cs2].dVec
				.size() < 2) || a == 1)))
			vec.addElement("升级宝物");

		menuStr = new String[vec.size()];
		vec.copyInto(menuStr);
		vec.removeAllElements();
	}

	Ani getMapManAni(int ObjId) { // 通过NPC的ID获得NPC的Ani
		int id = getManNameToManID(ObjId);
		mapManType temp = getMapManTypeByID(id);
		return temp.aniObj;
	}
}
