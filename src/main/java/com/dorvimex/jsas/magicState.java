package com.dorvimex.jsas;

/**
 * One status effect on a monster (in monster.currentMagicState), also the per-target result of a
 * skill (attackObj.magicStateArray).
 */
public class magicState {
	int state;//状态码,见monster.havestate
	int magicid;
	int lev;
	int attackCount;//剩余回合
	int attackValue;//每回合数值
	int aV;//对该目标的即时数值,负数为伤害
	// 状态是否生效: 有概率的技能自己掷骰设置,其余(如11,12,25,28,6,36)默认生效
	boolean isAttack = true;
	/**
	 * islan sends the value to currentMag instead of life in monster.applyValue.
	 */
	boolean islan;//显示为内力数字
}
