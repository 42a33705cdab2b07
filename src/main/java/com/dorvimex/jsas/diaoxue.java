package com.dorvimex.jsas;

/**
 * One damage or heal number over a monster (monster.hitvalue), drawn by GameAttack.drawnum
 * while t < 10.
 */
public class diaoxue {
	int diaoxue;//<=0失去 >0获得
	boolean isbomb;
	boolean islan;
	monster m;
	int t;

	/**
	 * side is unused. Each call advances one frame, and the number is drawn while t < 10.
	 */
	void update(int side) {
		t++;
	}
}
