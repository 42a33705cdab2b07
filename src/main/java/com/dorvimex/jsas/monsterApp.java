/*
 * Looks up monster data in the static monster.monsters and monsterImgArray tables. Animations are
 * built lazily per image type and cached there, and a level from 0 to 3 is derived from base
 * attributes.
 */
package com.dorvimex.jsas;

public class monsterApp {
	static monsterImgType[] monsterImgArray;
	GameCanvas gameCanvas;

	public monsterApp(GameCanvas _gameCanvas) {
		gameCanvas = _gameCanvas;
	}


	static monsterImgType getMonsterImgType(int monsterImgID){
		for(int i=0;i<monsterImgArray.length;i++){
			if(monsterImgArray[i].id==monsterImgID)return monsterImgArray[i];
		}
		return null;
	}

	Ani getMonsterAni(int monsterID){
		monsterAtt a=monster.monsters[monsterID];
		monsterImgType t=getMonsterImgType(a.monsterImgID);
		// Monsters that share an image ID also share one cached Ani.
		if(t.aniObj==null)
			t.aniObj = new Ani(t.srcPath);

		return t.aniObj;
	}

	Ani getMonsterAni1(int monsterID){
		monsterAtt a=monster.monsters[monsterID];
		monsterImgType t=getMonsterImgType(a.monsterImgID);
		if(t.aniObj1==null)
			t.aniObj1 = new Ani(t.srcPath,1);

		return t.aniObj1;
	}

	int[] getMonsterBaseAttribute(int monsterID){
		// Copies the first eight attributes, so callers may change the result freely.
		int[] t=new int[8];
		for(int i=0;i<t.length;i++)
			t[i]=monster.monsters[monsterID].baseAtt[i];
		return t;
	}

	int getMonsterLevel(int monsterID){
		int[] a=getMonsterBaseAttribute(monsterID);
		int max=0;
		for(int i=2;i<a.length;i++){// the first two attributes are skipped
			if(a[i]>max)max=a[i];
		}
		int level=0;
		// A max of 1..59 gives 0, 60..79 gives 1, 80..94 gives 2, and 95 or more gives 3; for
		// example, a max of 85 gives 2.
		if(max>0&&max<60)level=0;
		else if(max>=60&&max<80)level=1;
		else if(max>=80&&max<95)level=2;
		else level=3;
		return level;
	}
}
