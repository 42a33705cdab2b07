package com.dorvimex.jsas;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas  implements GameUnit {

	static GameCanvas gameCanvas = null;// 实例化对象
	static Game game = null;// 实例化对象
	
	// 游戏状态:转换标志 ,游戏状态记录
	static int cT = 0,currentState=0;
	

	static Vector backVec = new Vector(), itemVectors[] = new Vector[0];// 可以返回的界面记录
	static boolean isOk = false;
	Image bottom[];
	
	int cs1, cs2,  cs3, cs4;
	    int cs ;// 状态选择
	monster curmontor;
	Ani curmontorani;
	
	int gotoattstate;
	monster tempMonster=null;
	 Vector allMonsterVec;
	
	shopScreen sc;
	
	String[] menuStr,menuStr2;

	 void stateKeyPressed(int arm){
		mainMenu.itemIntroArray =null;
		// Looks up the portrait by the cs1 position, so this table must have at least as many
		// entries as allMonsterVec.
		int [] tttt=new int[]{1,201,202};
		switch (arm) {
		// Leaving the status screen from level 0 releases its images and all character animations,
		// and clears curmontor.
		case -7:			
			if (cs==0) {
				menuStr = new String[] {"状态", "物品", "内功", "炼药", "商店", "任务", "系统" };
				cs1 = 0;
				goBack();
				DoImage(6, true, false);
				DoImage(7, true, false);
				DoImage(8, true, false);
				DoImage(14, true, false);
				DoImage(15, true, false);
				DoImage(5, false, false);
				DoImage(7, false, false);
				DoImage(8, false, false);
				DoImage(9, false, false);
				curmontor =null;
				monster.releaseAllMonsterAni(this);
			}else if (cs==1) {
				
				cs=0;//返回主界面状态
				cs2=0;//返回状态选项菜单
				mainMenu.itemIntroArray =null;
			}else if (cs==2) {
				// Backing out of the action menu returns to the level it came from, based on its
				// first entry: 1 for the slot list, 3 for the replacement list.
				if (menuStr[0].equals("更换装备")) {
					cs=1;
				}else if(menuStr[0].equals("替换装备")){
					cs=3;
				}
				
				cs3=0;
				menuStr=null;
			}else if(cs==3){
				cs=1;//(1级)
				cs4=0;
				mainMenu.itemIntroArray =null;
			}
			break;
		case -6:
		case -5:
		case 5:
			if (cs==0) {
				cs=1;//状态界面
				cs2=0;//状态选择0
				
			}else if (cs==1) {
				mainMenu.itemIntroArray = null;
				if (curmontor.dfdItem[cs2]!=null) {
					cs = 2;
					cs3 = 0;
					
					doAttribute(0);
					
					
				} else if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
					// 替换装备
					cs = 3;
					// 装备替换选择0
					cs4 = 0;
				}
			}else if (cs==2) {
				if (menuStr[cs3].equals("更换装备")) {
					if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
						// 替换装备
						cs = 3;
						// 装备替换选择0
						cs4 = 0;
					}else{
						gotoAutoHint("没有装备可以替换", null);
					}
				}else if(menuStr[cs3].equals("卸下装备")){
					item currentItem=curmontor.dfdItem[cs2];
					// Two-step confirm: the first press shows a hint and leaves; the hint sets
					// isOk, so a second press runs the action. isOk is cleared right after so the
					// next action asks again.
					if(!isOk){//尚未确认
						gotoHint("是否确定卸下 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?");
						break;
					}
					isOk=false;
					//类型对应，开始该类型添加 仓库
					curmontor.dfdItem[cs2]=null;
					cs = 1;// 返回(1级)
					cs4=0;
					
					monster.acculateCurrentAttribute(curmontor);//更新信息
					Vector vec=getItemVec(item.getItemType(currentItem.itemID, gameCanvas));
					vec.addElement(currentItem);
				}else if (menuStr[cs3].equals("替换装备")) {
					
					item currentItem=(item) gettypeitem(curmontor.dfdItemTypeID[cs2]).elementAt(cs4);
					if (curmontor.level < item.getItemslev(currentItem.itemID, gameCanvas)) {//小于所需等级
						gotoAutoHint("角色等级" + curmontor.level + "物品等级"
								+ item.getItemslev(currentItem.itemID, gameCanvas)
								+ ",等级不足，无法装备", null);
						break;
					} else {
						//检测其他组的套装里是否有
						boolean ttt=false;
						// Checks both rows of GameAttack.eqId (three entries each); if the chosen
						// item appears in a row whose index differs from this character's
						// monsterID, it belongs to another character's set and is refused. The
						// inner break only leaves the j loop, so the i loop still runs, but the
						// flag stays set.
						for (byte i = 0; i < 2; i++) {
							for (byte j = 0; j < 3; j++) {
								if(currentItem.itemID == GameAttack.eqId[i][j]
										&&curmontor.monsterID !=i){
									ttt=true;
									break;
								}
							}
						}
						if(ttt){
							gotoAutoHint(item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" 不是 "+getMonsterName(curmontor, true)+" 的套装之一", null);
							break;
						}
						
						item allReadyItem=curmontor.dfdItem[cs2];
						String strstr="是否确定 为 "+getMonsterName(curmontor, true)+" 装备 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?";
						if(allReadyItem!=null)
						strstr +=" 将替换原先已有装备";
						if (!isOk) {
							gotoHint(strstr);
							break;
						}
						isOk=false;	
						
						
						putOnItem( curmontor, currentItem);
						// After equipping, stays on the replacement list only if items of this
						// slot type remain, and resets cs4 so it cannot point past the shrunken
						// list.
						if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
							// 替换装备
							cs = 3;
							// 装备替换选择0
							cs4 = 0;
						}else{
							cs4=0;
							cs=1;
							
						}
						
					}
					
				} else if (menuStr[cs3].equals("丢弃装备")) {
					item currentItem=(item) gettypeitem(curmontor.dfdItemTypeID[cs2]).elementAt(cs4);
					
					if (!isOk) {
						gotoHint("是否确定丢弃 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?");
						break;
					}
					isOk = false;
					
					
					// The item is removed from the inventory vector for its type. gettypeitem is
					// then asked again, because the list cs4 indexed into may now be empty; if so,
					// the menu drops back to level 1.
					itemVectors[item.getItemType(currentItem.itemID,this)].removeElement(currentItem);
					if (gettypeitem(curmontor.dfdItemTypeID[cs2]).size() > 0) {
						// 替换装备
						cs4 =0 ;
						cs = 3;
						
					}else{
						// 装备替换选择0
						cs3=0;
						cs = 1;
					}
					monster.acculateCurrentAttribute(curmontor);
				}else if(menuStr[cs3].equals("升级宝物")){
					item currentItem=null;
					// When the menu was opened from the replacement list (its first entry is
					// "替换装备"), the item to upgrade is the highlighted candidate at cs4; otherwise
					// it is the item in slot cs2.
					if(menuStr[0].equals("替换装备")){
						currentItem=(item) gettypeitem(curmontor.dfdItemTypeID[cs2]).elementAt(cs4);
					}else{
						currentItem=curmontor.dfdItem[cs2];
					}
					
					//判断是否到达最满级
					int lev=currentItem.dVec.size();
					// dVec.size() is the current upgrade level and indexes temp below; at level 2
					// or more there is no cost entry, so the check must come before temp[lev].
					if(lev>=2){
						gotoAutoHint("宝物已达到满级", null);
						break;
					}
					int[]temp=new int[]{15,25};
					// 判断有没有所需灵玉
					
					if(!isHaveItem(400, temp[lev])){
						// When IsPinShen is set, only a hint is shown. Otherwise the purchase
						// screen opens if paying is possible, or if currentJQID is positive, or if
						// the stored record for this jqid reads "true".
						if(Game.IsPinShen){
							gotoAutoHint("升级此宝物需要"+temp[lev]+"个灵玉", null);
							break;
						}
						//提示是否购买
						if(game.iscanpay){
							msgApp.gotobuydian(this);
							
						}else{
							int jqid=msgApp.currentJQID;
							 String temp1 = Tool.loadRecord(Game.gameName+"jqid"
		    	                     + jqid);
							 if(jqid>0||(temp1!=null&&temp1.equals("true"))){
								 msgApp.gotobuydian(this);
							 }else{
								 gotoAutoHint("升级此宝物需要"+temp[lev]+"个灵玉", null);
							 }
						}
						break;
					}
					
					 if (!isOk) {
						 gotoHint("是否升级宝物 "+item.getItemName(currentItem,currentItem.itemID, gameCanvas)+" ?需要'灵玉'"+temp[lev]+"个。");
						break;
					}
					isOk = false;
					
					item temp_it=getItem(getItemVec(4), 400);
					// Removes one 灵玉 (item 400) per loop pass, so the first upgrade costs 15 and
					// the second 25. The same object is then added to dVec as the upgrade record,
					// so dVec.size() counts the upgrades done.
					for (short pij = 0; pij < temp[lev]; pij++) {
							minusItem(temp_it);
						
					}
					
					currentItem.dVec.addElement(temp_it);
					monster.acculateCurrentAttribute(curmontor);
					gotoAutoHint("升级宝物成功", null);
				}
				
			}else if (cs==3) {
				doAttribute(1);
				cs = 2;// 返回(2级)
				cs3=0;
			}
			break;
		case -4:
		case 6:
			if (cs==0) {
				cs1 ++;
				if (cs1 >= allMonsterVec.size()) {
					cs1 = 0;
				}
				// 人员切换
				curmontor = (monster) allMonsterVec.elementAt(cs1);
				//头像转换
				curmontorani =getMapManAni(tttt[cs1]);		
			}else if (cs==1) {
				if (game.havebaowu) {
					if (cs2==0||cs2==2||cs2==4||cs2==5) {
						++cs2;
					}else if(cs2==1||cs2==3){
						--cs2;
					}else if(cs2==6){
						cs2=0;
					}
					
				}else{
					if (cs2==0||cs2==2) {
						++cs2;
					}else if(cs2==1||cs2==3){
						--cs2;
					}
				}
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				++cs3;
				if(cs3>=menuStr.length){
					cs3=0;
				}
				
			}else if(cs==3){
				++cs4;
				if(cs4>=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()){
					cs4=0;
				}
			}
			break;
			
		case -3:
		case 4:
			if (cs==0) {
				cs1 --;
				if (cs1 < 0) {
					cs1 = allMonsterVec.size()-1;
				}
				// /人员切换
				curmontor = (monster) allMonsterVec.elementAt(cs1);
				//头像转换
				curmontorani =getMapManAni(tttt[cs1]);
			}else if (cs==1) {
				if (game.havebaowu) {
					if (cs2==0||cs2==2) {
						++cs2;
					}else if(cs2==1||cs2>=3){
						--cs2;
					}
					
				}else{
					if (cs2==0||cs2==2) {
						++cs2;
					}else if(cs2==1||cs2>=3){
						--cs2;
					}
				}
				
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				--cs3;
				if(cs3<0){
					cs3=menuStr.length-1;
				}
				
			}else if(cs==3){
				--cs4;
				if(cs4<0){
					cs4=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()-1;
				}
			}
			break;
			
		case -2:
		case 8:
			if (cs==0) {
				cs=1;//状态界面转换状态状态
				cs2=0;
				
			}else if (cs==1) {
				//设置人员选择
				if (game.havebaowu) {
					if (cs2==0||cs2==1||cs2==2||cs2==0) {
						cs2=cs2+2;
						
					}else if(cs2==3){
						++cs2;
					}else if(cs2>=4){
						cs2=0;
					}
					
				}else{
					if (cs2==0||cs2==1) {
						cs2=cs2+2;
						
					}else if(cs2==3||cs2==2){
						cs2=cs2=cs2-2;
					}
				}
				
				
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				++cs3;
				if(cs3>=menuStr.length){
					cs3=0;
				}
				
			}else if(cs==3){
				// Jumps 5 entries at a time and clamps at the last entry rather than wrapping. Up
				// (-5) clamps at 0.
				cs4=cs4+5;
				if(cs4>=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()){
					cs4=gettypeitem(curmontor.dfdItemTypeID[cs2]).size()-1;
				}
			}
			break;
		case -1:
		case 2:
			if (cs==0) {
				cs1 --;
				if (cs1 < 0) {
					cs1 = allMonsterVec.size()-1;
				}
				// /人员切换
				curmontor = (monster) allMonsterVec.elementAt(cs1);
				//头像转换
				curmontorani =getMapManAni(tttt[cs1]);
			}else if (cs==1) {
				if (game.havebaowu) {
					if (cs2==0||cs2==1) {
						cs2=6;
					}else if(cs2==2||cs2==3||cs2==5){
						cs2=cs2-2;
					}else if(cs2==6){
						cs2=cs2-3;
					}else if(cs2==4){
						--cs2;
					}
					
				}else{
					if (cs2==0||cs2==1) {
						cs2=cs2+2;
					}else if(cs2==2||cs2==3){
						cs2=cs2-2;
					}
				}
				mainMenu.itemIntroArray = null;
			}else if (cs==2) {
				--cs3;
				if(cs3<0){
					cs3=menuStr.length-1;
				}
				
			}else if(cs==3){
				cs4=cs4-5;
				if(cs4<0){
					cs4=0;
				}
			}
			break;
		default:
			break;
		}
	}
	 // 取得全部出战的人员
	 Vector getallwar() {
		Vector vec=new Vector();
		for (byte i = 0; i < allMonsterVec.size(); i++) {
			monster m=(monster) allMonsterVec.elementAt(i);
			 if(m.iswar){
				 vec.addElement(m);
			 }
		}
		return vec;
	}
	//选择赠送
	void giveEquipItemKeyPressed(int keyCode) {
		// If no characters exist, the confirm and move keys do nothing, since elementAt would fail
		// on an empty vector.
		int size = allMonsterVec.size();
		switch(keyCode) {
		case -7:{	exitGiveEquipItem();}break;
		case -6:
		case -5:
		case 5:
		{
			if (size > 0) {
				// State 27 leads to the equip-giving menu (state 29), and state 28 leads to the
				// use/forge menu (state 30).
				if(currentState ==27){
					gotoGiveEquipItemSel();
				}else if(currentState ==28){
					gotoGiveUseItemSel();
				}
			}
		}break;
		case -4:
		case -2:
		case 6:
		case 8:
		{
			if (size > 0) {
				cs++;
				if (cs >= size)cs = 0;
				tempMonster = (monster) allMonsterVec.elementAt(cs);
				gotoattstate=0;
			}
		}break;
		case -3:
		case -1:
		case 2:
		case 4:
		{
			if (size > 0) {
				cs--;
				if(cs<0)cs=size-1;
				tempMonster = (monster) allMonsterVec.elementAt(cs);
				gotoattstate=0;
			}
		}break;
		default:
			break;
		}
	}
	void exitGiveEquipItem() {
		bottom = null;
		System.gc();
		cs=0;
		goBack();
	}
	boolean isMonsterCanUse(monster cm, item it){
		// Item 8 counts as usable even when the character or item is null.
		if(it.itemID == 8)return true;
		return (cm != null && it != null) ? 
				item.isItemCanUse(it.itemID, this) :false ;
	}
	boolean isMonsterCanEquip(monster cm, item it){
		if(cm == null ||it == null)return false;
		if(!item.isItemCanEquip(it.itemID, this))
			return false;
		if(item.isWeapon(it.itemID, this)){
			if(!monster.getItemArrayID1(it, item.getItemType(it.itemID, this), 
					monster.getManCanUseWeaponType(cm.monsterID, this)))return false;
		}
		// Both branches of this ternary give true, so the last check never rejects an item; only
		// the equippable test and the weapon-type test can return false.
		return monster.getItemArrayID1(it, item.getItemType(it.itemID, this), cm.monsterID)?true: true;
	}
	
	
	
	void gotoGiveUseItemSel(){ 
		// Pushes "state@0" onto backVec so goBack can return to the character selection screen.
		String str=currentState+"@"+0;
		backVec.addElement(str);
		tempMonster = (monster) allMonsterVec.elementAt(cs);
		item it = sc.currentSelItem;
		Vector vec=new Vector();
		menuStr2=null;
		cT=0;
		if(item.isStone(it.itemID, this)){
			vec.addElement("锻造装备");
		}else{
			if(isMonsterCanUse(tempMonster, it)){//物品
			
				vec.addElement("给予使用");
			
			}
		}
		vec.addElement("取消");
		menuStr2=new String[vec.size()];
		vec.copyInto(menuStr2);
		vec.removeAllElements();
		currentState = 30;
	
	}
	void gotoGiveEquipItemSel(){ 
		String str=currentState+"@"+0;
		backVec.addElement(str);
		tempMonster = (monster) allMonsterVec.elementAt(cs);
		Vector vec=new Vector();
		menuStr2=null;
		cT=0;
		vec.addElement("给予装备");
		vec.addElement("取消");
		
		menuStr2=new String[vec.size()];
		vec.copyInto(menuStr2);
		vec.removeAllElements();
		currentState = 29;
	
	}
	void giveEquipItemSelKeyPressed(int keyCode) {
		switch(keyCode) {
		case -7:{
			exitMonsterGiveEquipItemSel();
		}break;
		case -6:
		case -5:
		case 5:
		{
			doGiveItemSel();
		}break;
		case -2:
		case 8:
		{
			cT++;
			if (cT >= menuStr2.length) {cT = 0;}
		}break;
		case -1:
		case 2:
		{
			cT--;
			if (cT < 0) {cT = menuStr2.length - 1;}
		}break;
		default:
			break;
		}
	}
	void doUseSkillItem(int itemID) {//使用特技物品
		// Item IDs from 900 map to skill IDs from 15 (for example, item 903 becomes skill 18).
		int magicID = (itemID - 900 + 15); //转化为 特技的id
		if(monster.isHaveMagic(tempMonster, magicID)){//已有此魔法
			addAutoHintInGame("已有此技能！");
		}else{
			String hint;
			// 30 is treated as the skill limit; at 30 the player must pick a skill to replace, and
			// no item is used up.
			if(tempMonster.currentMagicCount == 30){				//满了
				gotoChangeMagic();
				gotoAutoHint("特技已满，请选择替换", null);
				return ;
			}
			if(monster.addMagic(tempMonster, magicID,1)){//可以添加
				hint = getMonsterName(tempMonster, true)+" 已经学会 "+magic.getMagicName(magicID, this);
				// One item is used up only after a skill was actually learned. If its type list is
				// now empty, the item view is closed and its selection reset; otherwise the
				// selection moves up one, not going below 0.
				if(minusItem(sc.currentSelItem)){
					Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
					if(vec.size() <= 0){
						sc.exitItemSel();
						sc.isW = 0;
						sc.detailSel = 0;
						sc.itemIntroArray = null;
					}else{
						sc.detailSel--;
						if(sc.detailSel < 0)sc.detailSel = 0;
						sc.exitItemSel();
					}
				}
			}else{
				hint = "已经拥有此特技";
			}
			exitMonsterGiveEquipItemSel();
			exitGiveEquipItem();
			addAutoHintInGame(hint);
		}
	}
	
}
