package com.dorvimex.jsas;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
	static Achiev[] achiev;
	static Image imgMapBuffer1;
	static GameCanvas gameCanvas = null;
	static Game game = null;
	static int cW = 0;
	static int isnight = 0;
	static int updateFrame = 0;
	static int currentState = 0;
	static Image[] imgui = null;
	static GameEvent currentEvent = null;
	boolean addcor;
	byte lightColor;
	short lightCount;
	short lightframe;
	monster tempMonster;
	Image lan = null;
	int[] cor = null;
	int[] corold = null;
	fallx[] f = null;
	int[] speed = null;
	boolean islight = false;
	Image gameBG = null;
	int gotoattstate;
	int t;
	GameAttack gameAttack;
	boolean isAutoHintInGame;
	Ani imgKeyPress;
	Ani aAni;
	shopScreen sc;

	String getintro(monster m, item it1, item it2) {
		String str = "";
		str += "*" + item.getItemName(it1, it1.itemID, this)+"/&";
		if(it2!=null){
		// Same ID counts as identical only when the dVec sizes match and, if non-empty, the first
		// dVec entries share an ID. Otherwise it falls through to the stat comparison.
		if (it1.itemID == it2.itemID && it1.dVec.size() == it2.dVec.size()) {
			if (it1.dVec.size() <= 0) {
				str += item.getItemIntro(it1, it1.itemID, this);
				return str;
			} else if (((item) it1.dVec.elementAt(0)).itemID == ((item) it2.dVec
					.elementAt(0)).itemID) {
				str += item.getItemIntro(it1, it1.itemID, this);
				return str;
			}
		}
		int t = item.getItemslev(it1.itemID, GameCanvas.gameCanvas);
		String lev;
		if (t <= 0) {
			lev = "无限制";
		} else {
			lev = "" + t;
		}
		str += "装备等级：#" + lev+"/&";
		// temp1 comes from it2 and temp from it1. After the loop temp holds it1 minus it2 per
		// stat, indexed like zh and temp2. temp2 holds m's current values.
		int[] temp1 = item.getItemAttribute(it2, it2.itemID, this);
		int[] temp = item.getItemAttribute(it1, it1.itemID, GameCanvas.gameCanvas);
		int[] temp2 = {m.maxLife,m.maxMag,m.currentPower,m.currentTec,
				m.currentDefend,m.currentMagicDefend,m.currentSpeed,m.currentLuck};
		String[] zh = {"气血","内力","攻击","内攻","防御","内防","躲闪率","暴击率"};
		// Builds a tooltip: the item's name, then its stats compared with it2, then its intro.
		// Returns after the name and intro alone when it2 is null, or when both items share an ID
		// and have the same dVec contents.
		for (byte i = 0; i < temp.length; i++) {
			// Index 5 is skipped, so its difference is never shown.
			if (i != 5) {
				temp[i] -= temp1[i];
				int tt = Math.abs(temp[i]);
				String shuzi;
				String sss;
				// Indices above 5 are stored in tenths of a percent. For example, 37 prints as
				// "3.7%" and 7 prints as "0.7%".
				if (i > 5) {
					if (tt < 10) {
						shuzi = "0." + tt + "%";
					} else {
						shuzi = tt / 10 + "." + (tt % 10) + "%";
					}
					if(temp2[i]<10){
						sss = "0." +temp2[i]+ "%";
					}else{
						sss = temp2[i]/10 + "." +(temp2[i]%10)+ "%";
					}
				} else {
					shuzi = "" + tt;
					sss= ""+temp2[i];
				}
				// A zero difference adds no line. A negative one is marked with '#' and a positive
				// one with '$'.
				if (temp[i] < 0) {
					str += "*"+zh[i]+"/"+sss+" #-" + shuzi + "/&";
				}else if(temp[i]>0){
					str += "*"+zh[i]+"/"+sss+" $+" + shuzi + "/&";
				}
			}
		}
		str +=item.itemType[item.getItemType(it1.itemID, this)].getItemInfo(it1.itemID).intro;
    }else{
    	str +=item.getItemIntro(it1, it1.itemID, this);
    }
		return str;
	}

	Vector movestring;

	void drawbg(Graphics g, int x, int y, boolean t) {
		Tool.drawRegion(g, GameCanvas.imgui[5], 24, (t ? 72 : 48), 24, 24, 0,
				x - 2, y - 2, 0);
	}

	void drawbg1(Graphics g, int x, int y, boolean t) {
		Tool.drawRegion(g, GameCanvas.imgui[5], 0, (t ? 72 : 48), 24, 24, 0,
				x - 2, y - 2, 0);
	}

	void drawlifer(Graphics g, int x, int y, int max, int value, int kind) {
		g.setColor(0x584080);
		g.drawRect(x, y, 36, 6);
		g.setColor(0x2D1555);
		g.drawRect(x + 1, y + 1, 34, 4);
		if (kind == 0) {
			g.setColor(0xD57480);
		} else if (kind == 1) {
			g.setColor(0x74D5C1);
		} else if (kind == 2) {
			g.setColor(0xD5B774);
		}
		// The fill width scales value onto 33 pixels; value 50 of max 100 gives 16. max must not
		// be zero, and a value above max overflows the frame.
		g.fillRect(x + 2, y + 2, value * 33 / max, 3);
	}

monster ourMonster;
	Image[] showend;
	Ani showendani;

	void drawend(Graphics g) {
		int col = g.getColor();
		g.setColor(260);
		int w = Game.screenw, h = Game.screenh;
		g.fillRect(0, 0, w, h);
		Ani.draw(showendani, g, w / 2, 100, 1, 
				Ani.getActionFrames(showendani, 1) - 1, false);
		g.drawImage(showend[0], (w - showend[0].getWidth()) >> 2, 0, 0);
		int y = (h -135 - 30) / 2;
		for (byte i = 0; i < 3; i++) {
			Tool.drawRegion(g, showend[1], showend[1].getWidth() * i / 3, 0,
					showend[1].getWidth() / 3, 45, 0, (w - showend[1]
							.getWidth() / 3) / 2, y + i * 60, 0);
		}
		g.setColor(col);
	}

	private void drawchangeword(Graphics g) {
		int cor1 = g.getColor();
		g.setColor(0);
		int w = Game.screenw, h = Game.screenh;
		g.fillRect(0, 0, w, h);
		// cor holds the current colour in [0..2], the target colour in [3..5], the hold count in
		// [7] and a keep flag in [8]. While addcor is true, [0..2] rise toward [3..5]. Once addcor
		// is false, [3..5] fall back to corold.
		if (addcor) {
			g.setColor(cor[0], cor[1], cor[2]);
		} else {
			g.setColor(cor[3], cor[4], cor[5]);
		}
		byte i;
		if (f != null) {
			for (i = 0; i < f.length; i++) {
				g.drawImage(lan, f[i].x, f[i].y, 0);
				f[i].update1();
			}
		}
		int strh = Game.font.getHeight();
		int y = ((h - mainMenu.itemIntroArray.length * strh) >> 1);
		for (i = 0; i < mainMenu.itemIntroArray.length; i++) {
			g.drawString(mainMenu.itemIntroArray[i],
					(w - Game.font.stringWidth(mainMenu.itemIntroArray[i])) >> 1,
					i * strh + y, 0);
		}
		byte t = 0;
		// t counts the channels that have reached their bound. The step is clamped so a speed that
		// overshoots still lands exactly on the bound.
		for (i = 0; i < 3; i++) {
			if (addcor) {
				if (cor[i] < cor[i + 3]) {
					cor[i] += speed[i];
				}
				if (cor[i] >= cor[i + 3]) {
					cor[i] = cor[i + 3];
					t++;
				}
			} else {
				if (cor[i + 3] > corold[i]) {
					cor[i + 3] -= speed[i];
				}
				if (cor[i + 3] <= corold[i]) {
					cor[i + 3] = corold[i];
					t++;
				}
			}
		}
		g.setColor(cor1);
		if (t == 3) {
			if (addcor) {
				gotoattstate++;
				// After every channel has arrived, the colour is held for cor[7] frames before the
				// fade-back starts.
				if (gotoattstate == cor[7]) {
					addcor = false;
				}
			} else {
				// When cor[8] is non-zero, f and lan are kept for later use. Everything else is
				// cleared and the current event is closed and advanced.
				if(cor[8]==0){
				f = null;
				lan = null;
        }
				corold = null;
				addcor = false;
				cor = null;
				speed = null;
				gotoattstate = 0;
				mainMenu.itemIntroArray = null;
				goBack();
				setEventEnd(currentEvent);
				updateNextEventVec();
			}
		}
	}

	private void drawgameview(Graphics g) {
	int cor1 = g.getColor();
	g.setColor(0);
	int w = Game.screenw, h = Game.screenh;
	g.fillRect(0, 0, w, h);
	byte i;
	// f is read without a null check here, so it must be set before state 136 is drawn.
	for (i = 0; i < f.length; i++) {
		g.drawImage(lan, f[i].x, f[i].y, 0);
		f[i].update1();
	}
	int onew = 40;
	int x = (w - onew * 3) >> 1;
	int y = (h - onew * 3) >> 1;
	// Draws a 3x3 grid of 40-pixel cells centred on the screen. Cell i sits at column i%3 and row
	// i/3, and cell cs gets the cursor animation.
	for (i = 0; i < 9; i++) {
		g.setColor(0xffffff);
		g.fillRect(i % 3 * onew + x, i / 3 * onew + y, onew, onew);
		g.drawImage(gameBG, i % 3 * onew + x, i / 3 * onew + y, 0);
		if (i == cs) {
			Ani.draw(imgKeyPress, g, i % 3 * onew + x + 20,
					i / 3 * onew + y + 30, 0, GameCanvas.updateFrame / 3 % 5,
					false);
    }
  }
		g.setColor(0x3F1610);
		g.drawLine(x + onew, y, x + onew, y + onew * 3);
		g.drawLine(x + onew * 2, y, x + onew * 2, y + onew * 3);
		g.drawLine(x, y + onew, x + onew * 3, y + onew);
		g.drawLine(x, y + onew * 2, x + onew * 3, y + onew * 2);

		draw_game_back(g, x - 5, y - 5, 129, 129);

		g.setColor(0xffffff);
		g.drawString("放弃", w - Game.font.stringWidth("放弃") - 5, h
				- Game.font.getHeight(), 0);
		g.setColor(cor1);
	}
	
  private void draw_game_back(Graphics g,int x,int y,int w,int h) {
  	g.setColor(0xb7b1a5);//#B7B1A5
    g.drawRect(x, y, w, h);
    g.setColor(0x887557);//#887557
    g.drawRect(x+1, y+1, w-2, h-2);
    g.setColor(0x655637);//#655637
    g.drawRect(x+2, y+2, w-4, h-4);
    g.setColor(0x65604d);//#65604d
   	g.drawRect(x+3, y+3, w-6, h-6); 
   	g.drawRect(x+4, y+4, w-8, h-8);
 }

private void drawLianYao(Graphics g){
    Game.NowKeyCt = 33;
    drawShopBg(g);
    final int oldColor = g.getColor();
    final int w = Game.screenw , h = Game.screenh; 
    int allw = 176,allh = 208;
    int sx = (w-allw)/2;
    int sy = (h-allh)/2;
    drawBookRect(g,sx,sy,allw,allh);
    drawTaitou(g,sx+34,sy+6,"炼制草药");
    drawBookRect3(g,sx+12,sy+36,152,94);
    drawBookRect3(g,sx+12,sy+140,152,54);
    final int strh = Game.font.getHeight();
    String[] lianzhi = new String[5];
    lianzhi[0]="炼制攻击丹";
    lianzhi[1]="炼制防御丹";
    lianzhi[2]="炼制气血丹";
    lianzhi[3]="炼制经验丹";
    lianzhi[4]="炼制血菩提";
    int allSize = lianzhi.length;
    if(allSize>0){
    	// The list area is 90 pixels tall, so onePageCount is how many rows fit. Once cs passes
    	// the first page, the window scrolls so that cs stays on the last visible row.
    	final int onePageCount = 90/strh;
    	int startCount=0;
    	int stopCount=0;
    	int maxSize = allSize; 
    	if (cs < onePageCount) {
    		startCount = 0;
    		if (startCount + onePageCount >= maxSize) {
    			stopCount = maxSize;
    		} else {
    			stopCount = startCount + onePageCount;
    		}
    	} else {
    		startCount = cs - (onePageCount - 1);
    		if (startCount + onePageCount >= maxSize) {
    			stopCount = maxSize;
    		} else {
    			stopCount = startCount + onePageCount;
    		}
    	}
      int currentY = sy+37;
      for (int i = startCount; i < stopCount; i++) {
          // A tap on the already-selected row acts as the confirm key (-5), and a tap on another
          // row selects it. The pointer is then zeroed so the tap is handled only once.
          if (Game.PointerX > sx+12 && Game.PointerX <sx+12+152 
                  && Game.PointerY > currentY
                  && Game.PointerY < currentY + strh) {
              if (cs == i) {
                  keyPressed2(-5);
              } else {
                  cs = i;
              }
              Game.PointerX = 0;
              Game.PointerY = 0;
          }
          if(cs == i){
              g.setColor(0x776694);
              g.fillRect(sx+20,currentY,136,strh);
          }
          int color = 0x584080;
          if(i==cs){
              color = 0x2D1555;
          }
          g.setColor(color);
          g.drawString(lianzhi[i], sx+30,currentY, 0);
          currentY +=strh;
       }
      drawnavigation(g,sx+157,sy+36,cs,allSize,92);
      // The intro is built once and cached in mainMenu.itemIntroArray. Whatever changes cs must
      // null it so the text is rebuilt. yaopin[cs][1] gives the item named in the text.
      if(mainMenu.itemIntroArray==null){
          String intro="炼制此丹药需要100银两，10个"+item.getItemName(null, yaopin[cs][1], this);
      int oneWidth=130;
          mainMenu.itemIntroArray = Tool.getStringArray(intro,
                  oneWidth, game, Game.font.stringWidth("一"));
          mainMenu.currentItemIntroSelected = 0;
      }
      drawrollintro(g,mainMenu.itemIntroArray,sx+12,sy+140,150,52);
    }
    g.setColor(oldColor);
    drawButton(g,true,true);
}
int cs;


	int currentX;
	int currentY;

	@Override
	public void paint(Graphics g) {
		// Cases that return skip the overlays below, such as the flash, night tint and moving
		// text.
		switch (currentState) {
		case 96:
			drawEffectScreen(g);
			break;
		case 98:
			drawPoetScreen(g);
			break;
		case 138:
			drawBaoWu(g);
			break;
		case 140:
			drawLianYao(g);
			break;
		case 16:
			getGameAttack().drawAttackScreen(g);
			break;
		case 19:
			gameAttack.drawAttackScreen(g);
			drawAttackMagicSel(g,ourMonster,cs);
			break;
		case 7:
		case 8:
			drawHint(g);
			if (teachstr != null && !teachstr.equals("")) {
				drawtip(g);
			}
			return;
		case 10:
			this.drawFlashScreen(g);
			return;
		case 12:
			drawSelectScreen(g);
			return;
		case 72:
			bigMapWorld.bigWorld.paint(g);
			break;
		case 15:
			drawLoadingBar(g);
			return;
		case 21:
		case 99:
			drawMainMenu(g);
			break;
		case 13:
			gameAttack.drawAttackScreen(g);
			drawAttackMagicSel(g,tempMonster,cW);
			break;
		case 27:
		case 28:
			drawmonsterselView(g);
			break;
		case 29:
		case 30:
			drawMonsterSelectHintMainMenu(g);
			break;
		case 20:
			// The map is drawn only after its buffer image exists.
			if (GameCanvas.imgMapBuffer1 != null) {
				drawMapScreen(g);
			}
			break;
		case 95:
			drawDaoGuangScreen(g);
			break;

		case 31:
			drawfightwin(g);
			break;
		case 33:
			drawGotoAttack(g);
			break;
		case 38:
			drawTaskType(g);
			break;
		case 80:
			mainMenu.drawGameOption(g);
			return;
		case 78:
		case 79:
			mainMenu.drawHelpAbout(g);
			break;
		case 84:
			msgApp.drawSmsShop(g, this);
			break;

		case 88:
			drawShopBg(g);
			getGameAttack().drawTargetSel(g);
			break;

		case 101:
			drawAniPlay(g);
			break;
		case 122:
			mainMenu.drawsave(g);
			break;
		case 104:
			break;

		case 105:
			drawcg(g);
			break;
		case 113:
			drawniaocg(g);
			break;
		case 114:
			drawjingsicg(g);
			break;
		case 128:
			drawsys(g);
			break;
		case 129:
			drawstateView(g);
			break;

		case 131:
			drawgamefocus(g);
			break;
		case 132:
			drawachiev(g);
			break;
		case 133:
			drawmagictree(g);
			break;
		case 134:
			drawzhangview(g);
			break;
		case 135:
			drawchangeword(g);
			break;
		case 136:
			drawgameview(g);
			break;
		case 137:
			drawgameword(g);
			break;
		case 103:
			getGameAttack().drawMieScreen(g);
			break;
		case 124:
			drawend(g);
			break;

		case 74:
		case 75:
			// With aAni set, the shop is drawn over the battle screen instead of the shop
			// background.
			if(aAni!=null){
				gameAttack.drawAttackScreen(g);
			}else{
				drawShopBg(g);
			}
			sc.drawShopScreen(g);
			break;
		default:
			drawMapScreen(g);
			if (currentState == 2) {
				drawTttext(g);
			}
			break;
		}
		if(isAutoHintInGame){
			drawAutoHintInGame(g);
		}
		if (Game.isDebug) {
			g.setColor(0x000000);
			g.fillRect(0, 20, 60, 15);
			g.setColor(255, 255, 255);
			g.drawString("X:" + currentX + " Y:" + currentY, 0, 20, 0);

		}
		if (teachstr != null && !teachstr.equals("")) {
			this.drawtip(g);
		}
		// Once lightframe reaches lightCount, every third frame flashes the whole screen white, or
		// red when lightColor is non-zero. After lightCount+6 the counter restarts at 0.
		if (islight) {
			if (lightframe >= lightCount) {
				if ((lightframe % 3) == 0) {
					if (lightColor == 0) {
						g.setColor(0xffffff);
					} else {
						g.setColor(0xff0000);
					}
					g.fillRect(0, 0, Game.screenw, Game.screenh);
				}
				if (lightframe > (lightCount + 6)) {
					lightframe = 0;
				}
			}
		}
		if (this.islight) {
			lightframe++;
		}
		if (isnight == 1) {
			// This is a translucent black fill, with an alpha of 0x88.
			fillRect(g, 0, 0, Game.screenw, Game.screenh, 0x88000000);
		}
		if (movestring != null && movestring.size() > 0) {
			drawmovestr(g, (String) movestring.elementAt(0));
		}
	}

private void drawachiev(Graphics g) {
  drawShopBg(g);
  final int oldColor = g.getColor();
  final int w = Game.screenw , h = Game.screenh; 
  final int allw = 176,allh = 208;
  final int sx = (w-allw)/2;
  final int sy = (h-allh)/2;
  drawBookRect(g,sx,sy,allw,allh);
  drawTaitou(g,sx+34,sy+15,"江湖阅历");
  drawBookRect3(g,sx+18,sy+40,140,85);
  drawBookRect3(g,sx+18,sy+129,140,25);
  drawBookRect3(g,sx+18,sy+158,140,38);
  final int strHeight = Game.font.getHeight();
  // Up to 80/strHeight rows are shown, and the window keeps cs on its last row once it scrolls.
  // The arrows mark rows hidden above or below. achiev must not be empty because achiev[cs] is
  // read.
  final int onePageCount = 80/strHeight;
  final int maxSize = achiev.length; 
  final int startCount;
  final int stopCount;
  if (cs < onePageCount) {
      startCount = 0;
      if (startCount + onePageCount >= maxSize) {
          stopCount = maxSize;
      } else {
          stopCount = startCount + onePageCount;
      }
  } else {
      startCount = cs - (onePageCount - 1);
      if (startCount + onePageCount >= maxSize) {
          stopCount = maxSize;
      } else {
          stopCount = startCount + onePageCount;
      }
  }
  int currentY = sy+42;
  for (int i = startCount; i < stopCount; i++) {
      if(i==cs){
        	g.setColor(0x776694);
          g.fillRect(sx+19,currentY,133,strHeight);  
          g.setColor(0x2D1555);
      }else{
      g.setColor(0x584080);
      }
      g.drawString(achiev[i].name, sx+20,currentY, 0);
      currentY+=strHeight;
  }
  if(startCount>0){
      Tool.drawRegion(g, GameCanvas.imgui[21], 0,0,6,10, 5, 
      		(Game.screenw-10)>>1, sy+34-GameCanvas.updateFrame/6%2*2, 0);
  }
  if(stopCount<maxSize){
      Tool.drawRegion(g, GameCanvas.imgui[21], 0,0,6,10, 6, 
      		(Game.screenw-10)>>1, sy+125-GameCanvas.updateFrame/6%2*2, 0);
  }
  byte tt;
  if(achiev[cs].addmoney >0){
    drawbg(g,sx+22,sy+132,false);
    g.drawImage(imgui[21], sx+22,sy+134,0);
      tt=0;
      // tt is the digit count, used to shift the number left by 5 pixels per digit and so
      // right-align it. Values of 10000 or more leave tt at 0.
      if(achiev[cs].addmoney<10){
          tt=1;
      }else if(achiev[cs].addmoney<100){
          tt=2;
      }else if(achiev[cs].addmoney<1000){
          tt=3;
      }else if(achiev[cs].addmoney<10000){
          tt=4;
      }
      drawNumberL(g, achiev[cs].addmoney , sx+22+17-tt*5, 
       		sy + 133+10, (byte)1 );
  }
  if(achiev[cs].addyin >0){
      drawbg(g,sx+43,sy+132,false);
      g.drawImage(imgui[29], sx+44,sy+133,0);
        tt=0;
        if(achiev[cs].addyin<10){
            tt=1;
        }else if(achiev[cs].addyin<100){
            tt=2;
        }
        drawNumberL(g, achiev[cs].addyin , sx+43+17-tt*5, 
         		sy + 133+10, (byte)1 );
    }
  if(achiev[cs].additem!=null){
    int startx = sx+22+42;
      for(byte i=0;i<achiev[cs].additem.length;i++){
          drawbg(g,i*21+startx,sy+132,false);
          Tool.cutImage(this.game, g, 
          item.getItemImage(achiev[cs].additem[i][0], GameCanvas.gameCanvas), i*21+(startx+1),
          sy+133,16,16, item.getItemImageID(achiev[cs].additem[i][0], GameCanvas.gameCanvas));
          // Counts of two digits or more start 5 pixels further left than single digits.
          if(achiev[cs].additem[i][1]<10){
             drawNumberL(g, achiev[cs].additem[i][1] , startx+1+i*21+12, 
         		     sy + 133+10, (byte)1 );
          }else{
              drawNumberL(g, achiev[cs].additem[i][1] , startx+1+i*21+7, 
        		     sy + 133+10, (byte)1 );
          }
      }
  } 
  // Frame 2 means claimed, 0 means open but unclaimed, and 1 means locked. Frames 0 and 1 are
  // drawn 13 pixels further right.
  byte tt1 = 1;
  if(achiev[cs].isget){
      tt1 = 2;
  }else if(achiev[cs].isopen){
      tt1 = 0;
  }
  Tool.cutImage(this.game,g,GameCanvas.imgui[22],
  sx+110+(tt1<2?13:0),sy+134,48,16,tt1);
  
  if(mainMenu.itemIntroArray == null){
    String str = Achiev.getachintro(achiev[cs], GameCanvas.gameCanvas);
    mainMenu.itemIntroArray
			= Tool.getStringArray(str, 130, game, Game.font
			.stringWidth("一"));
  }
  drawrollintro(g, mainMenu.itemIntroArray, sx+18+0, sy+158, 150, 39);
  drawnavigation(g,sx+151,sy+41,cs,maxSize,83);
  g.setColor(oldColor);
}

	String teachstr;

	/**
	 * Each row pairs an ID with the item whose name appears in the refining intro. Rows follow the
	 * order of the lianzhi list.
	 */
	int[][] yaopin = { { 13, 404 }, { 14, 405 }, { 15, 406 }, { 16, 407 },
			{ 400, 402 } };

}
