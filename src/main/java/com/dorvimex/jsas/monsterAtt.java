/*
 * Plain data holder for one monster; baseAtt and itemArray start out null.
 */
package com.dorvimex.jsas;

public class monsterAtt {
	byte monsterImgID;
	short monsterID;
	byte useWeaponID;
	String monsterName;
	int[] baseAtt=null;
	int[][] itemArray=null;

}
