package com.dorvimex.jsas;

/**
 * One queued battle action in GameCanvas.attackVec, built by GameAttack and run by
 * GameAttack.updateAttackScreen.
 */
public class attackObj {
	int state;//1普通攻击 6技能 7消失 10防御 11使用物品 13逃跑
	int side;//-1我方 1敌方
	monster m;//行动者
	monster[] magicbehit;//目标,[0]为主目标
	monster changeMonster;
	int attackValue;//负数为伤害
	/**
	 * Index i pairs with magicbehit[i], so both arrays need the same length.
	 */
	int[] attackValueArray;//每个目标一个值
	boolean isBomb;//暴击
	boolean fanji;
	int magicID;
	int magicLevel;//无技能时为-1
	magicState[] magicStateArray;
	int count;
}
