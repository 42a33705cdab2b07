/*
 * Keeps skill definitions in the static magics table, which jx fills with index equal to skill id,
 * and answers every lookup by id. A missing skill yields "" or 0, so callers get a neutral value
 * rather than null. Per-level values come from arrays read through getLevValue, which clamps the
 * level to the array's ends.
 */
package com.dorvimex.jsas;

/**
 * One skill; the static magics table is filled by jx.
 */
public class magic {
	static magic[] magics;
	int id;
	String name, intro;
	int mag;//消耗
	int useType;//目标方式
	int app;//附加状态
	int[] av, attack, useCount, rate;//按技能等级,下标lev-1

	// 按id查技能,没有返回null
	private static magic getMagic(int id) {
		// Compares the id field instead of indexing, skips the null gaps jx leaves for unused ids,
		// and returns null before the table is loaded.
		if (magics != null) {
			for (int i = 0; i < magics.length; i++) {
				if (magics[i] != null && magics[i].id == id)
					return magics[i];
			}
		}
		return null;
	}

	// 按技能等级取值,lev-1为下标,超出取最后一个
	private static int getLevValue(int[] a, int level) {
		if (a == null || a.length == 0)
			return 0;
		// Worked example with av {10,20,30}: level 0 or 1 gives 10, level 2 gives 20, and level 5
		// gives 30; a null or empty array gives 0.
		int i = level - 1;
		if (i < 0)
			i = 0;
		if (i >= a.length)
			i = a.length - 1;
		return a[i];
	}

	/**
	 * The GameCanvas argument of these getters is not used; the result depends only on id and,
	 * where given, level.
	 */
	static String getMagicName(int id, GameCanvas gc) {
		magic m = getMagic(id);
		return m == null ? "" : m.name;
	}

	static String getMagicIntro(int id, GameCanvas gc) {
		magic m = getMagic(id);
		return m == null ? "" : m.intro;
	}

	// 消耗,23和24扣怒气,其余扣内力
	static int getMagicMag(int id, GameCanvas gc) {
		magic m = getMagic(id);
		return m == null ? 0 : m.mag;
	}

	static int getMagicUseType(int id, GameCanvas gc) {
		magic m = getMagic(id);
		return m == null ? 0 : m.useType;
	}

	static int getMagicApp(int id, GameCanvas gc) {
		magic m = getMagic(id);
		return m == null ? 0 : m.app;
	}

	// 百分比:伤害倍率/治疗比例/内力比例
	static int getMagicAV(int id, GameCanvas gc, int level) {
		magic m = getMagic(id);
		return m == null ? 0 : getLevValue(m.av, level);
	}

	// 状态每回合数值
	static int getMagicAttack(int id, GameCanvas gc, int level) {
		magic m = getMagic(id);
		return m == null ? 0 : getLevValue(m.attack, level);
	}

	// 状态持续回合
	static int getMagicAttackUseCount(int id, GameCanvas gc, int level) {
		magic m = getMagic(id);
		return m == null ? 0 : getLevValue(m.useCount, level);
	}

	// 状态命中百分比
	static int getMagicRate(int id, GameCanvas gc, int level) {
		magic m = getMagic(id);
		return m == null ? 0 : getLevValue(m.rate, level);
	}
}
