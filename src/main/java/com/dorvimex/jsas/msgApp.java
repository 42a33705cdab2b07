/*
 * Runs the game's paid SMS shop: it draws a six-entry menu, moves a selection with keys and starts
 * a purchase for the chosen entry. Every purchase calls MJQYActivity.intanse.sendSMS with a
 * listener. Before the request, Game.needChange is cleared, and each callback sets it back to
 * true. Successful purchases change shared GameCanvas fields, usually save the game, and some also
 * write a record-store flag. loadAllReadyBuy reads those flags back so that features already
 * bought are restored.
 */
package com.dorvimex.jsas;

import javax.microedition.lcdui.Graphics;


public class msgApp {
    static String gateID;//当触发短信发送流程的ID
    static int oldState;//统一存放老状态
    static int onePrice ;//单条短信价格
 
    static String smsText;//短信序列
    /**
     * Index of the highlighted shop row; gotoSMSShop resets it to 0, and keyPressed keeps it
     * between 0 and smsShopMenu.length - 1 by wrapping.
     */
    static int cCount = 0;
    static int sendSmsCount = 2;//默认最多发件两条
    static int currentSendCount = 0;//当前发送了几条，和最大发送条数比较，如果< 则继续发送，否则跳出
    static String mobileID = "101";//移动那边的代码
    static String pointID = "01";//业务代码
    static boolean isSMSCk = false;//是否短信验证
    static String smsHint = "需支付信息费1元，需发送1条，1元/条（不含通信费），是否确定？";//第一次发短信的提示语
    static String scoreID = "13800000000"; //反馈到计费平台的手机号
    static String scoreText = ""; //扣分内容
    static int sendCount = 0; //0表示发送第一次短信，1表示第二次

    static boolean buyGold = false;//是否买了金钱
    static boolean buydian = false;//是否买了灵玉
    static boolean isEvent = false;
    // -------------以下是复活的
    static boolean reLive = false;//复活时提示
    /**
     * Held while the revive SMS is pending so that the failure and cancel callbacks can return
     * this monster to its dead state and then clear the field.
     */
    static monster deadObj = null;//复活对象
    //------------
    static int stage = -1;
    static boolean key = false;
     
    /**
     * The order of these entries must match the case numbers in doSmsMenu and the rows of the
     * GameCanvas.word[10] label strip that drawSmsShop cuts at i * 12.
     */
    static String[] smsShopMenu = {
     
	"奖励翻倍","兑换银两","兑换灵玉","连升十级","不遇敌/开","妙手空空"
       		};

 	//序号，0:奖励翻倍，1:兑换金钱 2:兑换灵玉 
	
    static boolean isMie = false;//是否购买了灭
  
    static int currentJQID = 0;

    static int nP = 0;//号码位置

    static String tempStr = "";
 

    static boolean isFly = false;
    static boolean istouch = false;

    //剧情事件，已购买过则直接跳到对应事件
    static void gotoSmsEvent(GameCanvas _gameCanvas,int price,String hints)
    {
	// A stored value of exactly "true" means the story event was already bought, so the branch is
	// shifted to yesID + 4 and nothing is saved again; otherwise the flag is written and the game
	// saved before branching on yesID.
	String temp = Tool.loadRecord(Game.gameName + "jqid0");
	if(temp != null && temp.equals("true"))
	{
	    GameCanvas.achiev[12].havepay = 1;
	    _gameCanvas.eventChange(_gameCanvas.yesID + 4,_gameCanvas.noID,GameCanvas.currentEvent,true);
	}
	else
	{
	    Game.needChange = true;
	    GameCanvas.nback = true;
	    GameCanvas.achiev[12].havepay = 1;
	    Tool.saveRecord(Game.gameName + "jqid0","true");
	    saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
	    sv.saveGame(false);
	    _gameCanvas.eventChange(_gameCanvas.yesID,_gameCanvas.noID,GameCanvas.currentEvent,true);
	}
    }

    public static void gotoOpenFly()
    {
	isFly = true;

	oldState = GameCanvas.currentState;

	int price = 2;
	int needCount = price / onePrice;
	
	oldState = GameCanvas.currentState;
	isSMSCk = true;
	sendSmsCount = needCount;
	String str = "学习玄门道术，在人形，猎豹和苍鹰间随意切换。提高行动速度，自由穿越障碍物。";
	GameCanvas.gotoHint(str);	 
	GameCanvas.hintOldState = oldState;
	pointID = "19";
    }
 
    //开启神兽飞行
    public static void gotoOpennotouch(final GameCanvas _gameCanvas)
    {

	Game.needChange = false;	
	// Unlocks flying. On success the man is put into animation 1/33 with isset raised, and "jynt"
	// is stored, which loadAllReadyBuy treats as unlocked whatever its value.
	MJQYActivity.intanse.sendSMS(
				"开启神兽飞行",
				"05",
				"开启神兽飞行，助您纵横天下"
				+ GetSms(2)
				,2
				,new SMSListener(){
					public void smsOK(String message) {
						
						Game.needChange =true;
						GameCanvas.isCannotouch = true;
							
							
							_gameCanvas.yudi = false;
							_gameCanvas.setManNewAni(1,33);
							_gameCanvas.isset = true;
						saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
						sv.saveGame(false);
						Tool.saveRecord(Game.gameName + "jynt","开启");
						
						
					}
				public void smsFail(String message,int code) {
				Game.needChange = true;
					
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
				}
				public void smsCancel(String message,int code) 
	    	{Game.needChange = true;GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
			}
			}
				);
    }	
	
    




 
    static item getTopItem(GameCanvas _gameCanvas)
    {
	int[] type = new int[]{1,2,3,4,5,6};

		//随机类型的道具列表
	int[] tarray = item.getAllTypeItems(type[Tool.GetRndNum(GameCanvas.rnd,type.length)]);
	// The search walks back from the last ID in the chosen type's list, keeping the priciest,
	// and stops early at an item of 3500 or more.
	int i = tarray.length - 1;
	int itemID = tarray[i];
	// The loop test reads the price of the best item found so far, so the scan stops once that
	// price reaches 3500; e.g. with prices [900, 4000, 1200], 1200 is kept first, then 4000
	// replaces it, and the next test ends the loop before index 0 is read.
	while(item.getItemPrice(itemID,_gameCanvas) < 3500 && --i >= 0)//寻找最大价格
	{
	    if(item.getItemPrice(tarray[i],_gameCanvas) > item.getItemPrice(itemID,_gameCanvas))
		itemID = tarray[i];
	}
	item it = _gameCanvas.createItem(itemID,item.getItemUseCount(itemID,_gameCanvas));
	return it;
    }

    static void drawSmsShop(Graphics g,GameCanvas gameCanvas)
    {
	Game.NowKeyCt = 19;	
	GameCanvas.drawShopBg(g);
	int allWidth = 176;//遮罩宽度
	int strHeight = 26;
	int allHeight = 208;//遮罩高度
	// Subtraction binds tighter than the shift, so this centres the panel: a 240-wide screen gives
	// (240 - 176) >> 1 = 32.
	int sx = Game.screenw - allWidth >> 1;//遮罩横坐标
	int sy = Game.screenh - allHeight >> 1;//遮罩纵坐标

	if(GameCanvas.drawbegin(g,allWidth,allHeight))
	{
	    //------begin 条幅
	    GameCanvas.rollStep = 5;	    
	    GameCanvas.drawBookRect(g,sx,sy,allWidth,allHeight);

	    //---------end 条幅
	    //绘制标题
	    GameCanvas.drawTaitou(g,(Game.screenw - 108) / 2,sy + 15,"商店");

	     
	   

	    for(byte i = 0;i < smsShopMenu.length;i++)
	    {
		int y = sy + 46 + i * strHeight;
		// Each row is 26 pixels below the last, starting 46 below the panel top; the button image
		// is cut at source y 0 for the selected row and 20 for the others.
		Tool.drawRegion(g,GameCanvas.imgui[6],0,i == cCount?0:20,97,20,0,
				(Game.screenw - 97) >> 1,y,0);
		Tool.drawRegion(g,GameCanvas.word[10],0,i * 12,67,12,0,(Game.screenw - 67) >> 1,y + 4,0);
	    }

	}
	// Pressing back only clears isadd; once the roll animation has come down to step 1, the screen
	// is popped through goBack.
	if(!GameCanvas.isadd && GameCanvas.rollStep == 1)
	    GameCanvas.goBack();
	GameCanvas.drawButton(g,true,true);		//指针，按钮等绘制
    }

 

	static void gotoBuyMie(final GameCanvas _gameCanvas)
    {
	Game.needChange = false;	
	MJQYActivity.intanse.sendSMS(
				"灭" + System.currentTimeMillis(),
				"07",
				"敌人太难对付了？试试看灭，瞬间消灭所有敌人，并额外获得2000银两" 
				+ GetSms(2)
				,2
				,new SMSListener(){
					public void smsOK(String message) {
						
						Game.needChange =true;
							
							GameCanvas.money+=2000;
				GameCanvas.allmoney+=2000;
				GameCanvas.achiev[16].havepay = 1;
				
				_gameCanvas.getGameAttack().gotoMieState();
					}
				public void smsFail(String message,int code) {
				Game.needChange = true;
					
					GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
				}
				public void smsCancel(String message,int code) 
	    	{
			Game.needChange = true;	
			GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
				}
			}
				);
    }	
	 	
	
    public static void gotoKey(final GameCanvas _gameCanvas)
	{
		// Once isKey is set, the SMS is not offered again.
		if(GameCanvas.isKey)
		{
	    GameCanvas.gotoAutoHint("妙手空空技能已学到" ,null);
		}
		else
		{
			Game.needChange = false;	
			MJQYActivity.intanse.sendSMS(
							"学习妙手空空",
							"08",
							"你没有钥匙，无法开启宝箱。但是你可以学习妙手空空技能，以后无须钥匙，就能直接打开宝箱"
							+ GetSms(2)
							,2
							,new SMSListener(){
								public void smsOK(String message) {
								
								Game.needChange =true;
							GameCanvas.isKey = true;
				saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
				sv.saveGame(false);		
				// The stored value "1" is the exact string that loadAllReadyBuy checks for to
				// restore isKey.
				Tool.saveRecord(Game.gameName + "key","1");	
			    GameCanvas.gotoAutoHint("您成功学习到妙手空空技能" ,null);
				GameCanvas.nback =true;
								}
							public void smsFail(String message,int code) {
							Game.needChange = true;
								
								GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
							}
							public void smsCancel(String message,int code) 
				{
				Game.needChange = true;GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
				}
							}
							);
		}
    }
    
    
	
    public static void gotoSMSShop(GameCanvas _gameCanvas)
    {
	// The state to return to is pushed as "<state>@0" before switching to shop state 84; rollStep
	// 1 with isadd true starts the panel's opening roll in drawSmsShop.
	String str = GameCanvas.currentState + "@0";
	GameCanvas.backVec.addElement(str);		
	GameCanvas.currentState = 84;//进入商店
	cCount = 0;
	GameCanvas.rollStep = 1;
	GameCanvas.isadd = true;
    }


    //兑换灵玉
    public static void gotobuydian(final GameCanvas _gameCanvas)
    {
	
	Game.needChange = false;	
	MJQYActivity.intanse.sendSMS(
			 "获得灵玉100个" + System.currentTimeMillis(),
			 "03",
			 "获得额外灵玉100个"
			 + GetSms(2)
			 ,2
		    ,new SMSListener(){
		    public void smsOK(String message) {
				Game.needChange =true;
				// Adds item ID 400 with a count of 100 to the bag.
				item it = new item(_gameCanvas,400,100);
				_gameCanvas.addItemToBag1(it); 
				GameCanvas.achiev[13].havepay = 1;
				saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
				sv.saveGame(false);

				GameCanvas.gotoAutoHint("获得灵玉100个，谢谢！自动保存完毕",null);
			GameCanvas.nback =true;
			    }
			public void smsFail(String message,int code) {
			Game.needChange = true;
				
				GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
			}
			public void smsCancel(String message,int code) 
	    {
			Game.needChange = true;	
			GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);			
			}
		    });
    }	
 

    //兑换银两
    public static void gotoBUYGOLD(final GameCanvas _gameCanvas)
    {
	
	Game.needChange = false;	
	MJQYActivity.intanse.sendSMS(
			 "购买金钱" + System.currentTimeMillis(),
			 "02",
			 "兑换10000银两"
			 + GetSms(2)
			 ,2
		    ,new SMSListener(){
		    public void smsOK(String message) {
				Game.needChange =true;
				GameCanvas.money += 10000;
		    GameCanvas.allmoney+=10000;
			GameCanvas.achiev[15].havepay = 1;
				saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
				sv.saveGame(false);			
				GameCanvas.gotoAutoHint("银两已经增加，谢谢！自动保存完毕",null);
			GameCanvas.nback =true;
			    }
			public void smsFail(String message,int code) {
			Game.needChange = true;
				
				GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
			}
			public void smsCancel(String message,int code) 
	    {
			Game.needChange = true;	
			GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);			
			}
		    });
    }	

    //计费提示语
    static String GetSms(int price)
    {
	// Builds the price suffix that is appended to every purchase prompt; e.g. GetSms(2) puts "2"
	// between the two fixed texts.
	return ",信息费 " + price + " 元，是否 确认购买？";
    }

    static void doSmsMenu(int cCount,final GameCanvas _gameCanvas)
    {
	switch(cCount)
	{
 
	  

 case 0://奖励翻倍
		
			// The prompt shows the values the multipliers will have after purchase; e.g. if
			// isDouble starts at 0 it offers double experience, and after success isDouble is 2,
			// so this guard refuses a second purchase.
			if(GameCanvas.isDouble > 1)
			{
			    GameCanvas.gotoAutoHint("已开通过奖励翻倍，无需开通",null);
			}
			else
			{
		Game.needChange = false;MJQYActivity.intanse.sendSMS(
					 "奖励翻倍",
					 "01",
					 "战斗胜利后获得的经验翻"+(GameCanvas.isDouble + 2)+"倍，银两翻"+(GameCanvas.getMoney + 1) + "倍" 
					 + GetSms(2)
					 ,2
				    ,new SMSListener(){
				    public void smsOK(String message) {
							Game.needChange =true;				
							
				GameCanvas.isDouble += 2;
				GameCanvas.getMoney += 1;
				GameCanvas.getShengwang += 1;
				GameCanvas.achiev[11].havepay = 1;

				saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
				sv.saveGame(false);			

				// Only isDouble is stored; loadAllReadyBuy later sets both isDouble and getMoney
				// from this one value.
				Tool.saveRecord(Game.gameName + "jyfb","" + GameCanvas.isDouble);
					    GameCanvas.gotoAutoHint("已经开启战斗胜利后获得的奖励翻倍！自动保存完毕",null);
			    }
				    public void smsFail(String message,int code) {
					Game.needChange = true;
					
				GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
				    }
				public void smsCancel(String message,int code) 
	    		{
				Game.needChange = true;GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
				}

				    });
				}
				break;
		    case 1:
	    gotoBUYGOLD(_gameCanvas);
			break;
			case 2://灵玉
	   gotobuydian(_gameCanvas);
			break;
			case 3://连升十级
			boolean k = false;
			// k becomes true if any team member is below monster.maxLevel; the SMS is offered only
			// then.
			for(byte i = 0; i < _gameCanvas.allMonsterVec.size();i++)
			{
				monster m = (monster)(_gameCanvas.allMonsterVec.elementAt(i));

				if(m.level < monster.maxLevel)
				{
					k = true;
				}
			}
			if(!k)
			{
				GameCanvas.gotoAutoHint("队伍中所有成员等级达到" + monster.maxLevel,null);	
			}
			else
			{ 
	
				Game.needChange = false;MJQYActivity.intanse.sendSMS(
										"等级提升10级" + System.currentTimeMillis(),
										"04",
										"全体成员等级提升10级"
										+ GetSms(2)
										,2
									,new SMSListener(){
									public void smsOK(String message) {
											Game.needChange =true;
					byte i;					
					// allLevelUp is called ten times, and members who reach maxLevel are then
					// listed by name, each name prefixed with a comma, in the success hint.
					for(i = 0;i < 10;i++)//升10级
							_gameCanvas.allLevelUp();
							GameCanvas.achiev[14].havepay = 1;
													
						saveAndLoad sv = new saveAndLoad(_gameCanvas,GameCanvas.game);
						sv.saveGame(false);

					String temp = "";
					for(i = 0; i < _gameCanvas.allMonsterVec.size();i++)
					{
						monster m = (monster)(_gameCanvas.allMonsterVec.elementAt(i));

						//已满级的成员
						if(m.level >= monster.maxLevel)
						{
							temp += ("," + monster.getMonsterName(m.monsterID,_gameCanvas));
						}
					}
					
												GameCanvas.gotoAutoHint("购买等级提升10级成功，"
														+ (temp.equals("")?"":"其中" + temp + "等级已达到满级，")
														+ "自动保存完毕",null);
										}
									public void smsFail(String message,int code) {
									Game.needChange = true;
										GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
					
									    }
									public void smsCancel(String message,int code) 
					    		{	
										Game.needChange = true;
											GameCanvas.gotoAutoHint("信息发送失败，请重新发送。",null);
					
										}
									});
			}
				
				break;
	    case 4://神兽飞行

			// Once flying is unlocked, this entry toggles between flying and landing instead of
			// selling it again.
			if(GameCanvas.isCannotouch)
			{
					// yudi true means the man is on the ground, so choosing the entry takes off:
					// animation 1/33 and isset true.
					if(_gameCanvas.yudi)
					{
						GameCanvas.gotoAutoHint("神兽飞行已开启",null);	
			 
						_gameCanvas.yudi = false;
						_gameCanvas.setManNewAni(1,33);
						_gameCanvas.isset = true;
					}
					else
					{
				 		 
						Ani ani = _gameCanvas.getMapManAni(_gameCanvas.mainMan);//获得主角ANI
						Rect r = Ani.getCollision(ani,_gameCanvas.mainMan.actionID,_gameCanvas.mainMan.frameID);	
						_gameCanvas.yudi = true;//先假设可以降落，下面再判断	
						// The collision box of the current animation frame is moved to the man's
						// position through acculateX/acculateY. Landing needs ckManMove2 to return
						// 0 and both coordinates to exceed 64; otherwise yudi is reset and the man
						// keeps flying.
						int startX = r.startX + GameCanvas.acculateX(_gameCanvas.mainMan.currentX);
						int startY = r.startY + GameCanvas.acculateY(_gameCanvas.mainMan.currentY);
						if(_gameCanvas.ckManMove2(startX,startY,r.width,r.height,_gameCanvas.mainMan) == 0 && _gameCanvas.mainMan.currentX > 64 && _gameCanvas.mainMan.currentY > 64)
						{ 		 
								GameCanvas.gotoAutoHint("神兽飞行已关闭",null);	
								_gameCanvas.yudi = true;
								_gameCanvas.setManNewAni(1,0);
								_gameCanvas.isset = false;
							}
							else//不能降落
							{
								_gameCanvas.yudi = false;
								GameCanvas.gotoAutoHint("无法降落于此处",null);	
							}					 	
						}
					}
			else
			{
				gotoOpennotouch(_gameCanvas);
			}
				
				break;
			case 5://妙手空空
			 
			gotoKey(_gameCanvas);	
				
				break;
	    default:
			break;
		}
    }

    /**
     * Up (-1 or 2) and down (-2 or 8) wrap around the six rows, e.g. up from row 0 goes to row 5.
     * Keys 5, -5 and -6 buy the highlighted row, and -7 starts closing the shop.
     */
    static void keyPressed(int keyCode,GameCanvas gameCanvas)
    {
	switch(keyCode)
	{
	case -1://上
	case 2:
	    {
		cCount--;
		if(cCount < 0)
		    cCount = smsShopMenu.length - 1;
	    }
	    break;
	case -2://下
	case 8:
	    {
		cCount++;
		if(cCount >= smsShopMenu.length)
		    cCount = 0;
	    }
	    break;
			case 5://确定
			case -5:
			case -6:
	    doSmsMenu(cCount,gameCanvas);
		break;
	    case -7://返回
			{
				GameCanvas.isadd = false;
			}
			break;
		default:
			break;
		}
    }
    
    //复活单独处理
    public static void gotoALIVE(final GameCanvas _gameCanvas,monster obj)
    {
		deadObj = obj;
		// isOk is cleared while the revive purchase is pending.
		GameCanvas.isOk =false;	
		Game.needChange = false;	
		MJQYActivity.intanse.sendSMS(
									 "我方复活" + System.currentTimeMillis(),
									 "06",
									 "我方全体阵亡，发送短信可使我方全体复活，生命全满，本次战斗强制胜利，并可获赠2000银两" 
									 + 
								GetSms(2)
									,2
								,new SMSListener(){
								public void smsOK(String message) {

									Game.needChange =true;
									GameCanvas.money += 2000;
									GameCanvas.allmoney+=2000;
									// On success every team member is revived with full life and
									// magic, loses all magic states and hit values, and has its
									// ourInitXArray slot zeroed when that index exists; fightState
									// 1 then ends the fight.
									for(byte i = 0; i < _gameCanvas.allMonsterVec.size();i++)
								{
								monster m = (monster)(_gameCanvas.allMonsterVec.elementAt(i));
								m.isAlive = true;					    
								
								m.currentLife = m.maxLife;
								m.currentMag = m.maxMag;
								
								m.currentMagicState.removeAllElements();//取消所有魔法状态
								m.beHitValue = 0;
								monster.fID = 0; //被击ID清除
								monster.gotoNormalState(m);

								if(i < _gameCanvas.ourInitXArray.length)
								{
								   _gameCanvas.ourInitXArray[i] = 0;
								}
								GameCanvas.gotoAutoHint(_gameCanvas.getMonsterName(m,true) + "已经复活",null);
							}
							_gameCanvas.fightState = 1;
				msgApp.deadObj = null;
							}
						public void smsFail(String message,int code) {
						// On failure or cancel the stored monster is sent to its dead state and
						// the reference is dropped.
						monster.gotoDeadState(msgApp.deadObj);	
						msgApp.deadObj = null;	
						Game.needChange = true;		    }
						public void smsCancel(String message,int code) 
	    	{Game.needChange = true;
	    	 monster.gotoDeadState(msgApp.deadObj);msgApp.deadObj = null;	    	
					}
				}
				);
    }	
    //读取已购买的内容

    static void loadAllReadyBuy()
    {
	currentJQID = 0;
	// An empty or missing record leaves the multipliers unchanged; a value that isn't a number
	// makes Integer.parseInt throw NumberFormatException.
	String temp = Tool.loadRecord(Game.gameName + "jyfb");
	if(temp != null && !temp.equals(""))
	{
				GameCanvas.isDouble = Integer.parseInt(temp);//加经验翻倍				
				// Both multipliers, and getShengwang through getMoney, take the same stored
				// number.
				GameCanvas.getMoney = Integer.parseInt(temp);//加金钱翻倍
				GameCanvas.getShengwang = GameCanvas.getMoney;

	}
	temp = Tool.loadRecord(Game.gameName + "jynt");
        if(temp != null && !temp.equals(""))
	{
				GameCanvas.isCannotouch = true;
	}
	temp = Tool.loadRecord(Game.gameName + "key");
        // Unlike "jynt", this flag counts only when it equals "1".
        if(temp != null && !temp.equals("") && temp.equals("1"))
	{
			GameCanvas.isKey = true;
	
	}
 
 
    }

	
    
}
