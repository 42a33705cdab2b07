/*
 * Plain data holder with no behavior: monster ID, magic array, rate, attack ID.
 */
package com.dorvimex.jsas;

public class monsterAppearAtt {
	int monsterID;
	int[] magicArray;
	int rate;
	int attackID;
}
