package com.dorvimex.jsas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A party member (ids 0, 1 and 2 are the three heroes) or an enemy. The static methods take the
 * monster first and hold its growth, skills, status effects and battle animation.
 *
 * Battle states (field state), stepped by update:
 * 0 idle (a fallen party member lies as GameCanvas.mu, a fallen enemy is not drawn),
 * 1 normal attack (runs to the target, strikes, runs back), 6 casting a skill (mg plays over the
 * targets, the values land at its end), 7 disappearing (xiaoshi), 8 being hit (daji; counts as
 * finished for GameAttack.isMonsterFinish), 9 victory pose, 10 defending, 11 using an item,
 * 12 entering the battle, 13 running away. Every state but 0 and 9 ends in 0.
 *
 * Actions of a monster .ani: 0 stand, 1 attack, 2 hurt, 3 cast, 4 victory (a missing action falls
 * back to 0). Figures are drawn facing left; party members (side -1) are mirrored. A skill's effect
 * is /magic/<magic id>.ani, action 0, anchored at each target's feet.
 */
public class monster {
	static monsterAtt[] monsters;//种类表,按monsterID
	static int maxLevel;
	static boolean isKai;//可超过maxLevel
	static int magiclen = 2;//magicArray存档列数: 0技能id 1等级
	static int fID;//被击ID
	static int[] isb = new int[3];//暴击闪光 {1,x,y}
	private static monsterApp app;

	GameCanvas gc;

	// 存档顺序(saveAndLoad)
	int monsterID;
	String monsterName;//昵称,""为无
	boolean isOpenMagicCount;
	Vector AddValue;
	int level;
	short currentAnger, maxAnger;
	boolean iswar;//参战
	int currentLife, baseLife, maxLife;
	int currentPower, basePower;
	int currentLuck, baseLuck;//暴击千分比
	int currentDefend, baseDefend;
	int currentSpeed, baseSpeed;//闪避千分比
	int currentTec, baseTec;
	int currentMag, maxMag, baseMag;
	int currentExp, nextExp;
	boolean isAlive;
	int isCanJin;
	int currentMagicCount;
	int isZhuanCount;
	int currentMagicDefend, baseMagicDefend;
	int[][] magicArray;//{技能id,等级},行0..currentMagicCount-1,空行id为-1
	boolean[] mA;
	item[] dfdItem;//0武器 1头盔 2衣甲 3靴子 4-6宝物

	int[] dfdItemTypeID;//每个装备栏可装的itemInfo.type
	int mtreeid;//GameCanvas.mtree下标,>=mtree.length为无技能树
	int[] friend;//好感
	Vector currentMagicState;//magicState
	Vector hitvalue;//diaoxue
	int state;
	int side;//-1我方 1敌方
	int actionID, frameID;
	int startX, startY, width, height;
	boolean isAction, isdefend, isPay, ismie;
	int isshan;//闪避
	int beHitValue, mianyi, shibai;
	magicEffect mg;//施法特效,state 6时绘制

	// 当前动作
	private int step;//计时或阶段
	private int dx;//冲向目标的距离
	private monster[] tg;//目标
	private int[] tv;//目标数值
	private magicState[] ts;//目标状态
	private boolean tb;//暴击

	/**
	 * A skill's casting effect, drawn over every target while its caster is in state 6.
	 */
	static class magicEffect {
		Ani ani;
		monster[] tg;
		int frame;
		boolean mirror;

		void draw(Graphics g) {
			if (ani == null || tg == null)
				return;
			for (int i = 0; i < tg.length; i++) {
				if (tg[i] != null)
					Ani.draw(ani, g, tg[i].startX, tg[i].startY + 5, 0, frame, mirror);
			}
		}

		void release() {
			Ani.release(ani);
			ani = null;
		}
	}

	monster(GameCanvas gc, int monsterID) {
		// monsters must already be loaded, since the weapon slot type comes from the species row.
		this.gc = gc;
		this.monsterID = monsterID;
		monsterName = "";
		AddValue = new Vector();
		hitvalue = new Vector();
		dfdItem = new item[7];
		friend = new int[2];
		mA = new boolean[2];
		// Thirty skill rows with four columns, although only magiclen columns are saved; -1 in
		// column 0 marks an empty row.
		magicArray = new int[30][4];
		for (int i = 0; i < magicArray.length; i++)
			magicArray[i][0] = -1;
		iswar = true;
		isAlive = true;
		// The tree index follows the monster id, so ids 0-2 use trees 0-2; ids at or past
		// mtree.length have no tree.
		mtreeid = monsterID;
		// itemInfo.type: 0-2武器(种类的useWeaponID) 3头盔 4衣甲 5靴子 10宝物
		dfdItemTypeID = new int[] { monsters[monsterID].useWeaponID, 3, 4, 5, 10, 10, 10 };
	}

	// ---------------- 种类表 ----------------

	static String getMonsterName(int id, GameCanvas gc) {
		return monsters[id].monsterName;
	}

	// {物品id,百分比}对,可为null
	static int[][] getMonsterItemArray(int id, GameCanvas gc) {
		return monsters[id].itemArray;
	}

	static int getManCanUseWeaponType(int id, GameCanvas gc) {
		return monsters[id].useWeaponID;
	}

	// 属性相克类型: 表中没有,攻击计算也不用,一律为0
	static int getMonsterType(int id, GameCanvas gc) {
		return 0;
	}

	private static monsterApp getApp(GameCanvas gc) {
		if (app == null)
			app = new monsterApp(gc);
		return app;
	}

	static Ani getMonsterAni(int id, GameCanvas gc) {
		return getApp(gc).getMonsterAni(id);
	}

	static Ani getMonsterAni1(int id, GameCanvas gc) {
		return getApp(gc).getMonsterAni1(id);
	}

	static int getMonsterLevel(int id, GameCanvas gc) {
		return getApp(gc).getMonsterLevel(id);
	}

	static void releaseAllMonsterAni(GameCanvas gc) {
		if (monsterApp.monsterImgArray == null)
			return;
		for (int i = 0; i < monsterApp.monsterImgArray.length; i++) {
			monsterImgType t = monsterApp.monsterImgArray[i];
			Ani.release(t.aniObj);
			t.aniObj = null;
			Ani.release(t.aniObj1);
			t.aniObj1 = null;
		}
	}

	// 物品的itemInfo.type是否为x
	static boolean getItemArrayID1(item it, int itemType, int x) {
		return item.itemType[itemType].getItemInfo(it.itemID).type == x;
	}

	// 物品的装备栏,-2为不固定(宝物,用选中的栏)
	static int getItemArrayID(item it, int itemType) {
		int t = item.itemType[itemType].getItemInfo(it.itemID).type;
		// Types 0-2 go to slot 0 and types 3-5 to slots 1-3; anything else, such as 10, returns
		// -2.
		if (t < 3)
			return 0;
		if (t <= 5)
			return t - 2;
		return -2;
	}

	// ---------------- 成长 ----------------

	/**
	 * monsters[id].baseAtt = {life, mag, power, tec, defend, magicDefend, speed per mille (dodge),
	 * luck per mille (critical)} at level 1. Each level adds baseAtt[i]/10 to the first six; speed
	 * and luck do not grow. Equipment, the skill tree and states come on top
	 * (acculateCurrentAttribute). flag is unused (always false).
	 */
	static void initMonsterAttribute(monster m, int level, boolean flag) {
		int[] b = monsters[m.monsterID].baseAtt;
		// Example: baseAtt life 200 at level 5 gives n = 4 and baseLife 200 + 4 * 20 = 280. Levels
		// 0 and 1 both give the level-1 values.
		int n = level > 1 ? level - 1 : 0;
		m.level = level;
		m.baseLife = b[0] + n * grow(b, 0);
		m.baseMag = b[1] + n * grow(b, 1);
		m.basePower = b[2] + n * grow(b, 2);
		m.baseTec = b[3] + n * grow(b, 3);
		m.baseDefend = b[4] + n * grow(b, 4);
		m.baseMagicDefend = b[5] + n * grow(b, 5);
		m.baseSpeed = b[6];
		m.baseLuck = b[7];
		m.currentExp = 0;
		m.nextExp = m.gc.acculateNextExp(m, level);
		m.currentAnger = 0;
		m.maxAnger = 100;
		m.isAlive = true;
		acculateCurrentAttribute(m);
		// Life and magic are refilled only after the maxima are computed.
		m.currentLife = m.maxLife;
		m.currentMag = m.maxMag;
	}

	private static int grow(int[] b, int k) {
		// Integer division: a base value under 10 never grows, and 15 grows by 1 per level.
		return k < 6 ? b[k] / 10 : 0;
	}

	/**
	 * One level: the used experience is taken off and nextExp is GameCanvas.acculateNextExp of the
	 * new level. flag is unused (always true).
	 */
	static void levelUp(monster m, boolean flag) {
		int[] b = monsters[m.monsterID].baseAtt;
		// Surplus experience carries over, but only one level is gained per call even when it
		// covers several.
		m.currentExp -= m.nextExp;
		if (m.currentExp < 0)
			m.currentExp = 0;
		m.level++;
		m.baseLife += grow(b, 0);
		m.baseMag += grow(b, 1);
		m.basePower += grow(b, 2);
		m.baseTec += grow(b, 3);
		m.baseDefend += grow(b, 4);
		m.baseMagicDefend += grow(b, 5);
		m.nextExp = m.gc.acculateNextExp(m, m.level);
		acculateCurrentAttribute(m);
	}

	/**
	 * States that change an attribute while active: {state, attribute (order of
	 * item.getItemAttribute), sign}. The amount is magicState.attackValue: a percent of the value
	 * before states for attributes 0-5, per mille added directly for 6 and 7. 1,2,7,8,18,19 lower
	 * power, defend, tec, magicDefend, speed, luck; 13,14,31,38 raise power, defend, tec,
	 * magicDefend; 43-48 (treasures, GameCanvas.doBaowuMagic) raise power, defend, tec,
	 * magicDefend, speed, luck. Other states act in GameAttack (3,4,26,32 stop acting, 30 draws the
	 * attacks, 33,35 raise damage, 5,6,11,12,27,29,34,41 tick each turn).
	 */
	private static final int[][] STATE_ATT = { { 1, 2, -1 }, { 2, 4, -1 },
			{ 7, 3, -1 }, { 8, 5, -1 }, { 18, 6, -1 }, { 19, 7, -1 },
			{ 13, 2, 1 }, { 14, 4, 1 }, { 31, 3, 1 }, { 38, 5, 1 },
			{ 43, 2, 1 }, { 44, 4, 1 }, { 45, 3, 1 }, { 46, 5, 1 },
			{ 47, 6, 1 }, { 48, 7, 1 } };

	/**
	 * current and max values = base + equipment + skill-tree attribute nodes (addatt * curlev) +
	 * active states. Life and magic are cut to the new maximum.
	 */
	static void acculateCurrentAttribute(monster m) {
		// Order: life, magic, power, tec, defend, magicDefend, speed, luck; equipment and tree
		// arrays add index by index.
		int[] a = { m.baseLife, m.baseMag, m.basePower, m.baseTec,
				m.baseDefend, m.baseMagicDefend, m.baseSpeed, m.baseLuck };
		int k;
		for (int i = 0; i < m.dfdItem.length; i++) {
			item it = m.dfdItem[i];
			if (it != null) {
				int[] t = item.getItemAttribute(it, it.itemID, m.gc);
				for (k = 0; k < a.length && k < t.length; k++)
					a[k] += t[k];
			}
		}
		if (GameCanvas.mtree != null && m.mtreeid >= 0
				&& m.mtreeid < GameCanvas.mtree.length) {
			magictree[] tree = GameCanvas.mtree[m.mtreeid];
			for (int i = 0; i < tree.length; i++) {
				magictree mt = tree[i];
				if (mt.addmagic == -1 && mt.addatt != null) {
					for (k = 0; k < a.length && k < mt.addatt.length; k++)
						a[k] += mt.addatt[k] * mt.curlev;
				}
			}
		}
		if (m.currentMagicState != null) {
			int[] b = new int[a.length];
			// Percent states are taken from this snapshot, so several states add rather than
			// compound; e.g. power 200 with a raise of 20 and a lower of 10 gives 200 + 40 - 20 =
			// 220.
			System.arraycopy(a, 0, b, 0, a.length);
			for (int i = 0; i < m.currentMagicState.size(); i++) {
				magicState ms = (magicState) m.currentMagicState.elementAt(i);
				for (int j = 0; j < STATE_ATT.length; j++) {
					if (STATE_ATT[j][0] == ms.state) {
						k = STATE_ATT[j][1];
						// Attributes 6 and 7 add attackValue as per mille; attributes 0-5 take a
						// percent of the snapshot, rounded toward zero.
						int d = k > 5 ? ms.attackValue : b[k] * ms.attackValue / 100;
						a[k] += STATE_ATT[j][2] * d;
					}
				}
			}
		}
		for (k = 0; k < a.length; k++) {
			if (a[k] < 0)
				a[k] = 0;
		}
		// Max life is at least 1, so a fighter never has a zero maximum.
		if (a[0] < 1)
			a[0] = 1;
		m.maxLife = a[0];
		m.maxMag = a[1];
		m.currentPower = a[2];
		m.currentTec = a[3];
		m.currentDefend = a[4];
		m.currentMagicDefend = a[5];
		m.currentSpeed = a[6];
		m.currentLuck = a[7];
		// Values are only cut down; raising a maximum does not raise current life or magic.
		if (m.currentLife > m.maxLife)
			m.currentLife = m.maxLife;
		if (m.currentMag > m.maxMag)
			m.currentMag = m.maxMag;
	}

	// ---------------- 技能 ----------------

	// 学会技能放入第一个空行;已有或已满返回false
	static boolean addMagic(monster m, int magicId, int level) {
		// At most 30 skills; the count rises only when a row is filled.
		if (isHaveMagic(m, magicId))
			return false;
		for (int i = 0; i < m.magicArray.length; i++) {
			if (m.magicArray[i][0] == -1) {
				m.magicArray[i][0] = magicId;
				m.magicArray[i][1] = level;
				m.currentMagicCount++;
				return true;
			}
		}
		return false;
	}

	// 忘掉技能,后面的行上移;n不用
	static void delMagic(monster m, int magicId, int n) {
		int len = m.magicArray.length;
		for (int i = 0; i < len; i++) {
			if (m.magicArray[i][0] == magicId) {
				// The removed row object moves to the end, is reset to -1 and reused, so later
				// rows shift up without allocation and the table keeps 30 rows.
				int[] row = m.magicArray[i];
				for (int j = i; j < len - 1; j++)
					m.magicArray[j] = m.magicArray[j + 1];
				for (int j = 0; j < row.length; j++)
					row[j] = 0;
				row[0] = -1;
				m.magicArray[len - 1] = row;
				m.currentMagicCount--;
				return;
			}
		}
	}

	// 看所有行,所以-1(属性节点)在有空行时为true
	static boolean isHaveMagic(monster m, int magicId) {
		for (int i = 0; i < m.magicArray.length; i++) {
			if (m.magicArray[i][0] == magicId)
				return true;
		}
		return false;
	}

	static void addMagiclev(monster m, int magicId) {
		// Raises the first matching row with no upper bound; an unknown id changes nothing.
		for (int i = 0; i < m.magicArray.length; i++) {
			if (m.magicArray[i][0] == magicId) {
				m.magicArray[i][1]++;
				return;
			}
		}
	}

	static int getmagic(monster m) {
		int c = 0;
		// Counts filled rows rather than reading currentMagicCount.
		for (int i = 0; i < m.magicArray.length; i++) {
			if (m.magicArray[i][0] != -1)
				c++;
		}
		return c;
	}

	// ---------------- 状态 ----------------

	static boolean havestate(monster m, int state) {
		if (m.currentMagicState == null)
			return false;
		for (int i = 0; i < m.currentMagicState.size(); i++) {
			if (((magicState) m.currentMagicState.elementAt(i)).state == state)
				return true;
		}
		return false;
	}

	static int getstatelev(monster m, int state) {
		if (m.currentMagicState == null)
			return 0;
		for (int i = 0; i < m.currentMagicState.size(); i++) {
			magicState ms = (magicState) m.currentMagicState.elementAt(i);
			if (ms.state == state)
				return ms.lev;
		}
		return 0;
	}

	// 同一状态只留最新的一个
	static void addstate(monster m, magicState ms) {
		if (m.currentMagicState == null)
			m.currentMagicState = new Vector();
		// Walks backwards so removals do not skip entries.
		for (int i = m.currentMagicState.size() - 1; i >= 0; i--) {
			if (((magicState) m.currentMagicState.elementAt(i)).state == ms.state)
				m.currentMagicState.removeElementAt(i);
		}
		// The new state goes last, and attributes are recomputed at once.
		m.currentMagicState.addElement(ms);
		acculateCurrentAttribute(m);
	}

	static void removestate(monster m, int state) {
		if (m.currentMagicState == null)
			return;
		for (int i = m.currentMagicState.size() - 1; i >= 0; i--) {
			if (((magicState) m.currentMagicState.elementAt(i)).state == state)
				m.currentMagicState.removeElementAt(i);
		}
		// Recomputed even when nothing matched.
		acculateCurrentAttribute(m);
	}

	// 死亡或已有该状态时不能再加
	static boolean isCanAddMagicState(monster m, int state) {
		return m.isAlive && !havestate(m, state);
	}

	/**
	 * Adds v to life (negative hurts), kept within [0, maxLife]. At 0 the monster falls; when it is
	 * the last of our fighters, the paid revive (msgApp.gotoALIVE) is offered once per battle
	 * instead, and the fall comes when that offer fails.
	 */
	static void minusLife(monster m, int v) {
		// A positive v heals and is capped at maxLife; only a monster that is still alive can fall
		// here.
		m.currentLife += v;
		if (m.currentLife > m.maxLife)
			m.currentLife = m.maxLife;
		if (m.currentLife <= 0) {
			m.currentLife = 0;
			if (m.isAlive) {
				GameCanvas gc = m.gc;
				if (gc.needAliveHint && !Game.IsPinShen
						&& GameCanvas.game.iscanpay && msgApp.deadObj == null
						&& isLastOurs(m)) {
					// Cleared before the offer, so it is not made again until needAliveHint is
					// set.
					gc.needAliveHint = false;
					msgApp.gotoALIVE(gc, m);
				} else
					gotoDeadState(m);
			}
		}
	}

	private static boolean isLastOurs(monster m) {
		Vector v = m.gc.attackMonsterVec;
		// Only fighters in attackMonsterVec count; the result is true when every other one is
		// dead.
		if (!v.contains(m))
			return false;
		for (int i = 0; i < v.size(); i++) {
			monster t = (monster) v.elementAt(i);
			if (t != m && t.isAlive)
				return false;
		}
		return true;
	}

	// ---------------- 战斗动画 ----------------

	static void gotoDeadState(monster m) {
		m.isAlive = false;
		m.currentLife = 0;
		m.isdefend = false;
		// A fallen monster rests in state 0, where drawing shows it fallen.
		enter(m, 0, 0);
	}

	static void gotoNormalState(monster m) {
		m.isdefend = false;
		m.isshan = 0;
		enter(m, 0, 0);
	}

	// 新上场,从所在一侧的initX滑到0;n不用
	static void gotoAppearState(monster m, int n) {
		enter(m, 12, 0);
	}

	static void gotowinState(monster[] ours) {
		for (int i = 0; i < ours.length; i++) {
			monster m = ours[i];
			if (m != null && m.isAlive) {
				m.state = 9;
				m.actionID = act(m, 4);
				m.frameID = 0;
			}
		}
	}

	static void gotorunawaystate(monster m) {
		enter(m, 13, 0);
	}

	static void gotodefState(monster m, int side) {
		m.isdefend = true;
		enter(m, 10, 0);
	}

	static void gotoDisAppearState(monster m, int side) {
		// Keeps actionID and frameID; state 7 draws only the xiaoshi animation.
		m.state = 7;
		m.step = 0;
	}

	// 普通攻击: 目标是对面的gameCanvas.enemyMonster(我方出手)或ourMonster(敌方出手)
	static void gotoAttackState(monster m, int attackValue, boolean isBomb,
			int side, boolean fanji) {
		monster t = side == -1 ? m.gc.enemyMonster : m.gc.ourMonster;
		m.tg = new monster[] { t };
		m.tv = new int[] { attackValue };
		m.ts = null;
		m.tb = isBomb;
		// The attacker stops 40 pixels short of the target; e.g. base x 50 and 190 give dx = 100,
		// which is five updates at 20 pixels.
		m.dx = Math.abs(baseX(t) - baseX(m)) - 40;
		if (m.dx < 0)
			m.dx = 0;
		enter(m, 1, 0);
	}

	// 技能: 每个目标的数值取states[i].aV,states[i].isAttack且有回合数时附加状态
	static void gotoMagicAttackState(monster m, int magicID,
			magicState[] states, int magicLevel, monster[] targets, int side,
			boolean isBomb, boolean fanji) {
		m.tg = targets;
		m.ts = states;
		m.tv = null;
		m.tb = isBomb;
		// The previous effect is released before a new one replaces it.
		if (m.mg != null)
			m.mg.release();
		m.mg = new magicEffect();
		m.mg.ani = new Ani("/magic/" + magicID + ".ani");
		m.mg.tg = targets;
		// The effect is mirrored when the caster is in ourMonsterArray, matching the mirrored
		// party.
		m.mg.mirror = slot(m, m.gc.ourMonsterArray) >= 0;
		enter(m, 6, act(m, 3));
	}

	// 使用物品: values为item.doItem2给出的气血值,动作结束时加到gameCanvas.magicAttackMonster上
	static void gotouseitemstate(monster m, int[] values, boolean isBomb,
			int side, boolean fanji) {
		m.tg = m.gc.magicAttackMonster;
		m.tv = values;
		m.ts = null;
		m.tb = isBomb;
		enter(m, 11, act(m, 3));
	}

	static void update(monster m) {
		GameCanvas gc = m.gc;
		// Frames advance on every second update, which halves animation speed.
		boolean tick = GameCanvas.updateFrame % 2 == 0;
		switch (m.state) {
		case 1: {
			if (m.step == 0) {// 冲向目标
				int o = getOffset(m) + 20;
				// Reaching dx ends the run on the same update and starts the strike.
				if (o >= m.dx) {
					o = m.dx;
					m.step = 1;
					m.actionID = act(m, 1);
					m.frameID = 0;
				}
				setOffset(m, o);
			} else if (m.step == 1) {// 出手
				if (tick)
					m.frameID++;
				if (m.frameID >= frames(ani(m), m.actionID)) {
					m.actionID = 0;
					m.frameID = 0;
					m.step = 2;
					// Values land when the strike animation ends, before the run back.
					hit(m);
				}
			} else {// 跑回
				int o = getOffset(m) - 20;
				if (o <= 0) {
					o = 0;
					finish(m);
				}
				setOffset(m, o);
			}
			break;
		}
		case 6: {
			if (tick)
				m.step++;
			int n = frames(ani(m), m.actionID);
			int e = m.mg == null ? 0 : frames(m.mg.ani, 0);
			m.frameID = clampFrame(m.step, n);
			if (m.mg != null)
				m.mg.frame = clampFrame(m.step, e);
			// Ends only when both the caster's action and the effect have run out; values land
			// then, and the caster returns to idle.
			if (m.step >= n && m.step >= e) {
				if (m.mg != null) {
					m.mg.release();
					m.mg = null;
				}
				m.actionID = 0;
				m.frameID = 0;
				hit(m);
				finish(m);
			}
			break;
		}
		case 7:
		case 8:
		case 10:
		case 11: {
			if (tick)
				m.step++;
			int n;
			if (m.state == 7)
				n = frames(gc.xiaoshi, 0);
			else if (m.state == 10)
				n = frames(gc.defend, 0);
			else {
				n = frames(ani(m), m.actionID);
				m.frameID = clampFrame(m.step, n);
				// When not dodged, the hit state lasts at least as long as beAttackAni.
				if (m.state == 8 && m.isshan == 0 && frames(gc.beAttackAni, 0) > n)
					n = frames(gc.beAttackAni, 0);
			}
			// At least 4 ticks, i.e. 8 updates, so empty animations still show.
			if (n < 4)
				n = 4;
			if (m.step >= n) {
				m.isshan = 0;
				m.actionID = 0;
				m.frameID = 0;
				// Item values land when the use action ends.
				if (m.state == 11)
					hit(m);
				m.state = 0;
				m.step = 0;
			}
			break;
		}
		case 9: {
			int n = frames(ani(m), m.actionID);
			// Loops the victory action; state 9 never ends here.
			m.frameID = n > 0 ? GameCanvas.updateFrame / 2 % n : 0;
			break;
		}
		case 12: {
			int i = slot(m, gc.enemyMonsterArray);
			int[] init = gc.enemyInitXArray;
			if (i < 0) {
				i = slot(m, gc.ourMonsterArray);
				init = gc.ourInitXArray;
			}
			int n = frames(ani(m), 0);
			m.frameID = n > 0 ? GameCanvas.updateFrame / 2 % n : 0;
			// Slides 10 pixels per update, and a remainder of 10 or less snaps to 0; a monster in
			// neither array ends at once.
			if (i < 0 || init[i] <= 10) {
				if (i >= 0)
					init[i] = 0;
				gotoNormalState(m);
			} else
				init[i] -= 10;
			break;
		}
		case 13: {
			// 逃出屏幕后离开战斗(移出enemyMonsterVec,不算击败,不掉落)
			int i = slot(m, gc.enemyMonsterArray);
			// Only enemies flee off screen; others just return to idle.
			if (i < 0) {
				gotoNormalState(m);
				break;
			}
			gc.enemyInitXArray[i] += 10;
			// The monster is gone once it is 60 pixels past the right edge.
			if (baseX(m) > Game.screenw + 60) {
				gc.enemyInitXArray[i] = 0;
				gc.enemyMonsterVec.removeElement(m);
				m.isAlive = false;
				gotoNormalState(m);
			}
			break;
		}
		}
	}

	// GameAttack.appearMonster: 从左侧滑入
	static void updateAppearMonster(monster m) {
		GameCanvas gc = m.gc;
		int n = frames(ani(m), m.actionID);
		m.frameID = n > 0 ? GameCanvas.updateFrame / 2 % n : 0;
		// Slides 10 pixels per update and stops at 0.
		if (gc.appearMonsterInitX > 0) {
			gc.appearMonsterInitX -= 10;
			if (gc.appearMonsterInitX < 0)
				gc.appearMonsterInitX = 0;
		}
	}

	static void drawMonsterAttack(monster m, Graphics g, Ani ani, int x, int y,
			int side) {
		GameCanvas gc = m.gc;
		boolean mirror = side == -1;
		// A fleeing figure is turned around to face its way out.
		if (m.state == 13)
			mirror = !mirror;
		if (!m.isAlive && m.state == 0) {
			if (side == -1 && gc.mu != null)
				Ani.draw(gc.mu, g, x, y, 0, clampFrame(m.frameID, frames(gc.mu, 0)), mirror);
			return;
		}
		if (m.state == 7) {
			if (gc.xiaoshi != null)
				Ani.draw(gc.xiaoshi, g, x, y, 0, clampFrame(m.step, frames(gc.xiaoshi, 0)), mirror);
			return;
		}
		Ani.draw(ani, g, x, y, m.actionID, m.frameID, mirror);
		if (m.state == 8 && m.isshan == 0 && gc.beAttackAni != null)
			Ani.draw(gc.beAttackAni, g, x, y, 0, clampFrame(m.step, frames(gc.beAttackAni, 0)), mirror);
		if (m.state == 10 && gc.defend != null)
			Ani.draw(gc.defend, g, x, y, 0, clampFrame(m.step, frames(gc.defend, 0)), mirror);
		if (m.ismie && gc.mie != null) {
			int n = frames(gc.mie, 0);
			Ani.draw(gc.mie, g, x, y, 0, n > 0 ? GameCanvas.updateFrame / 2 % n : 0, mirror);
		}
		// 头上的状态标记: z睡眠(32) l(4) d(3,26)
		int s = -1;
		// Priority is 32 over 4 over 3 and 26; only one mark is drawn.
		if (havestate(m, 32))
			s = 2;
		else if (havestate(m, 4))
			s = 1;
		else if (havestate(m, 3) || havestate(m, 26))
			s = 0;
		if (s >= 0 && gc.state != null && gc.state[s] != null) {
			int n = frames(gc.state[s], 0);
			// The mark sits one frame height above the anchor.
			int h = Ani.getFrameWidthHeight(ani, m.actionID, m.frameID)[1];
			Ani.draw(gc.state[s], g, x, y - h, 0, n > 0 ? GameCanvas.updateFrame / 2 % n : 0, false);
		}
	}

	// 动作结束: 倒下的敌人消失,其余回到待机
	private static void finish(monster m) {
		// Fallen enemies vanish through state 7; fallen party members stay in state 0.
		enter(m, !m.isAlive && slot(m, m.gc.enemyMonsterArray) >= 0 ? 7 : 0, 0);
	}

	// 进入一个动作状态,从第一帧开始
	private static void enter(monster m, int state, int actionID) {
		m.state = state;
		m.actionID = actionID;
		m.frameID = 0;
		m.step = 0;
	}

	// 把当前动作的数值落到目标上
	private static void hit(monster m) {
		if (m.tg == null)
			return;
		// ts takes priority over tv; targets without a value are skipped.
		for (int i = 0; i < m.tg.length; i++) {
			monster t = m.tg[i];
			if (t == null)
				continue;
			magicState ms = null;
			int v;
			if (m.ts != null) {
				if (i >= m.ts.length || m.ts[i] == null)
					continue;
				ms = m.ts[i];
				v = ms.aV;
			} else {
				if (m.tv == null || i >= m.tv.length)
					continue;
				v = m.tv[i];
			}
			applyValue(m, t, v, ms, m.tb);
		}
		// Cleared so a second call lands nothing.
		m.tg = null;
		m.tv = null;
		m.ts = null;
	}

	private static void applyValue(monster m, monster t, int v, magicState ms,
			boolean bomb) {
		GameCanvas gc = m.gc;
		// Experience comes only from life damage dealt by a party member to an enemy while below
		// maxLevel.
		boolean lan = ms != null && ms.islan;
		// 按伤害得经验(GameCanvas.getExp)
		if (v < 0 && !lan && slot(m, gc.ourMonsterArray) >= 0
				&& slot(t, gc.enemyMonsterArray) >= 0 && m.level < maxLevel)
			m.currentExp += gc.getExp(m, v, t);
		if (lan) {
			// 42的内力已在出手时扣掉
			if (ms.state != 42) {
				t.currentMag += v;
				if (t.currentMag > t.maxMag)
					t.currentMag = t.maxMag;
				if (t.currentMag < 0)
					t.currentMag = 0;
			}
		} else {
			// 36可复活
			if (ms != null && ms.state == 36 && !t.isAlive && v > 0) {
				// Revival comes before the heal. Without state 36, a heal on a fallen target
				// changes life but leaves isAlive false.
				t.isAlive = true;
				gotoNormalState(t);
			}
			minusLife(t, v);
		}
		// Zero values show no number, and the critical mark applies only to damage.
		if (v != 0)
			addNumber(t, v, bomb && v < 0, lan);
		if (bomb && v < 0) {
			// The critical flash appears at the target's mid-height.
			isb[0] = 1;
			isb[1] = t.startX;
			isb[2] = t.startY - t.height / 2;
			gc.ishit = 10;
		}
		// States attach only if the target survived the value.
		if (ms != null && ms.isAttack && ms.attackCount > 0 && t.isAlive)
			addstate(t, ms);
		// A self-target gets no hit reaction.
		if (t != m) {
			if (!t.isAlive) {
				if (slot(t, gc.enemyMonsterArray) >= 0)
					gotoDisAppearState(t, 1);
			} else if (v < 0 || t.isshan > 0) {
				// 闪避时不做受伤动作
				t.state = 8;
				t.actionID = t.isshan > 0 ? 0 : act(t, 2);
				t.frameID = 0;
				t.step = 0;
			}
		}
	}

	private static void addNumber(monster t, int v, boolean bomb, boolean lan) {
		diaoxue d = new diaoxue();
		d.m = t;
		d.diaoxue = v;
		d.isbomb = bomb;
		d.islan = lan;
		t.hitvalue.addElement(d);
	}

	private static Ani ani(monster m) {
		return getMonsterAni(m.monsterID, m.gc);
	}

	// 动画没有该动作时用0
	private static int act(monster m, int a) {
		// Missing actions fall back to 0; e.g. an ani with 3 actions has no victory action 4.
		return a < Ani.getActionCounts(ani(m)) ? a : 0;
	}

	private static int frames(Ani a, int action) {
		return a == null ? 0 : Ani.getActionFrames(a, action);
	}

	private static int clampFrame(int f, int n) {
		// Holds the last frame once f runs past the end; zero frames give 0.
		if (f >= n)
			return n > 0 ? n - 1 : 0;
		return f;
	}

	private static int slot(monster m, monster[] a) {
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				if (a[i] == m)
					return i;
			}
		}
		return -1;
	}

	// 站位x(不含冲刺偏移),同GameAttack.drawAttackScreen
	private static int baseX(monster m) {
		GameCanvas gc = m.gc;
		int i = slot(m, gc.ourMonsterArray);
		if (i >= 0)
			return gc.attackOffsetX - gc.ourInitXArray[i];
		i = slot(m, gc.enemyMonsterArray);
		if (i >= 0)
			return Game.screenw - gc.attackOffsetX + gc.enemyInitXArray[i];
		return 0;
	}

	// 冲刺偏移,向对方为正
	private static int getOffset(monster m) {
		GameCanvas gc = m.gc;
		int i = slot(m, gc.ourMonsterArray);
		if (i >= 0)
			return gc.ourXoffsetArray[i];
		i = slot(m, gc.enemyMonsterArray);
		if (i >= 0)
			return gc.enemyXoffsetArray[i];
		// Monsters in neither array have offset 0, and setOffset ignores them.
		return 0;
	}

	private static void setOffset(monster m, int v) {
		GameCanvas gc = m.gc;
		int i = slot(m, gc.ourMonsterArray);
		if (i >= 0) {
			gc.ourXoffsetArray[i] = v;
			return;
		}
		i = slot(m, gc.enemyMonsterArray);
		if (i >= 0)
			gc.enemyXoffsetArray[i] = v;
	}
}
