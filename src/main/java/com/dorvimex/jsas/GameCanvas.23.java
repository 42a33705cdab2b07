package com.dorvimex.jsas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameCanvas implements GameUnit {
   static GameCanvas gameCanvas = null;

   static Game game = null;
   static int isFaster = 1;
   static long money = 0L;
   static int cW = 0;
   static Random rnd = new Random();
   static int mapInScreenX = 8;
   static int mapInScreenY = 9;

   static int currentState = 0;
   static Vector backVec = new Vector();
   static int isDouble = 1;
   int currentScreenXPix, currentScreenYPix;
   byte isHaveJuBao = -1;
   int t;

   int moveSpeed;
   mapMaster mapM;

   int cs;
   monster[] ourMonsterArray;

   Vector allMonsterVec;
   Vector enemyMonsterVec;
   Vector appearMonsterVec;
   int monsterMaxLevel;
   int monsterMinLevel;
   int appearEnemyMaxCount;
   String[] menuStr;
   NPC mainMan;
   int count;
   Vector followNpc;
   Vector kaiNeedHintVec;

   void gotoMainMenu() {
      // Pushes "state@0" so the back action can return to the state that opened the menu.
      String _backSTr = currentState + "@" + 0;
      backVec.addElement(_backSTr);
      Vector tempVec = new Vector();
      tempVec.addElement("\u72b6\u6001");
      tempVec.addElement("\u7269\u54c1");
      tempVec.addElement("\u5185\u529f");
      tempVec.addElement("\u70bc\u836f");
      tempVec.addElement("\u5546\u5e97");
      tempVec.addElement("\u4efb\u52a1");
      tempVec.addElement("\u7cfb\u7edf");
      int tempi = tempVec.size();
      menuStr = new String[tempi];
      for (int i = 0; i < tempi; i++) {
         menuStr[i] = tempVec.elementAt(i).toString();
      }
      tempVec.removeAllElements();
      currentState = 99;
      cs = 0;
      rollStep = 1;
      isadd = true;
      rollStep1 = 1;

   }

   void addItemToBag(item it) {
      int type = item.getItemType(it.itemID, this);
      Vector vec = getItemVec(type);
      // Only usable items, stones, quest items and herbs stack by itemID; every other item is
      // added as its own entry.
      if (item.isItemCanUse(it.itemID, gameCanvas) || item.isStone(it.itemID, gameCanvas)
              || item.getItemTypeName(type).indexOf("\u4efb\u52a1\u7269\u54c1") != -1 || item.getItemTypeName(type).indexOf("\u8349\u836f") != -1) {
         int veci = vec.size();

         for (int i = 0; i < veci; i++) {
            item tempi = (item) vec.elementAt(i);
            if (tempi.itemID == it.itemID) {
               // Stacks by the default use count for the ID, not the count carried by the incoming
               // item. addItemToBag1 adds it.useCount instead.
               tempi.useCount += item.getItemUseCount(it.itemID, this);
               return;
            }
         }
      }
      vec.addElement(it);
   }

   void addItemToBag1(item it) {
      int type = item.getItemType(it.itemID, this);
      Vector vec = getItemVec(type);
      if (item.isItemCanUse(it.itemID, gameCanvas) || item.isStone(it.itemID, gameCanvas)
              || item.getItemTypeName(type).indexOf("\u4efb\u52a1\u7269\u54c1") != -1 || item.getItemTypeName(type).indexOf("\u8349\u836f") != -1) {
         int veci = vec.size();

         for (int i = 0; i < veci; i++) {
            item tempi = (item) vec.elementAt(i);
            if (tempi.itemID == it.itemID) {
               tempi.useCount += it.useCount;
               return;
            }
         }
      }
      vec.addElement(it);
   }

   /**
    * Returns 0 for non-stacking item types even when they are in the bag.
    */
   int Get_Item_Count(int _id) {
      int type = item.getItemType(_id, this);
      Vector vec = getItemVec(type);
      if (item.isItemCanUse(_id, gameCanvas) || item.isStone(_id, gameCanvas)
              || item.getItemTypeName(type).indexOf("\u4efb\u52a1\u7269\u54c1") != -1 || item.getItemTypeName(type).indexOf("\u8349\u836f") != -1) {
         int veci = vec.size();

         for (int i = 0; i < veci; i++) {
            item tempi = (item) vec.elementAt(i);

            if (tempi.itemID == _id) {
               return tempi.useCount;
            }
         }
      }

      return 0;
   }

   item createItem(int itemID) {
      item it = new item(this, itemID, item.getItemUseCount(itemID, this));
      return it;
   }

   void gotoFightWin() {
      // Assumes the party array has at least two slots; index 1 is counted on every win.
      ourMonsterArray[1].friend[0]++;
      ourMonsterArray[1].friend[1]++;

      currentState = 31;
      String str = "";
      int xueliang = 0;
      for (int i = 0; i < enemyMonsterVec.size(); i++) {
         monster tt = (monster) enemyMonsterVec.elementAt(i);

         if (tt != null) {
            xueliang += (tt.maxLife);
         }
         // tt is dereferenced here even when null, so enemyMonsterVec must hold no null entries.
         int[] itemID = getMonsterItem(tt.monsterID);

         for (byte j = 0; j < itemID.length; j++) {
            if (itemID[j] != -1) {
               item it = createItem(itemID[j]);
               addItemToBag(it);
               str += "\u83b7\u5f97\u7269\u54c1 [" + item.getItemName(it, it.itemID, this) + "]&";
            }
         }
      }

      // Total experience is 30% of the summed max life of all defeated enemies, doubled when
      // isDouble is 2.
      int allExp = ((xueliang * isDouble) * 3) / 10;
      int size = allMonsterVec.size();

      // Experience is split evenly across the party returned by getallwar(); an empty party would
      // divide by zero. Example: enemies with 40 and 60 max life, isDouble 1, give allExp 30; two
      // party members get 15 each.
      int addExp = allExp / getallwar().size();
      int addExp_exp = 0;

      if (isHaveJuBao >= 0) {
         // Each point of isHaveJuBao adds 10% to the shared experience; at 3 and addExp 15 the
         // bonus is 4 by integer division. A negative value means no bonus.
         addExp_exp = (isHaveJuBao * addExp) / 10;

      }
      for (int i = 0; i < size; i++) {
         monster m = (monster) allMonsterVec.elementAt(i);
         m.actionID = 0;
         m.hitvalue.removeAllElements();
         if (m.level < monster.maxLevel) {

            str += getMonsterName(m, true) + ((i == size - 1) ? "" : ",");
            addExp(m, addExp + addExp_exp, true);
         }

      }


      str += "\u5404\u83b7\u5f97\u7ecf\u9a8c" + addExp + ((addExp_exp > 0) ? (("#+" + addExp_exp) + "/") : "");

      size = enemyMonsterVec.size();
      allkill += size;
      // Battle silver is 10 to 59 before the isHaveJuBao bonus; it also feeds the lifetime total
      // allmoney.
      int mm = Tool.GetRndNum(rnd, 40) + 10;
      if (isHaveJuBao >= 0) {
         addExp_exp = (isHaveJuBao * mm) / 10;

      } else {
         addExp_exp = 0;
      }
      money += (mm + addExp_exp);

      allmoney += (mm + addExp_exp);

      str += "&\u83b7\u5f97\u94f6\u4e24" + mm + ((addExp_exp > 0) ? (("#+" + addExp_exp) + "/") : "");
      // About a 0.5% chance per win of 1 to 3 copies of item 400. The same item object is added
      // each time, so stacking goes through useCount.
      if (Tool.GetRndNum(rnd, 1000) < 5) {

         byte t = (byte) (Tool.GetRndNum(rnd, 3) + 1);
         item temp_it = new item(this, 400, item.getItemUseCount(400, this));
         for (byte i = 0; i < t; i++) addItemToBag(temp_it);
         str += "&#\u5e78\u8fd0\u83b7\u5f97\u7075\u7389" + t + "\u4e2a/";
      }
      mainMenu.itemIntroArray = Tool.getStringArray(str, 156, game, Game.font.stringWidth("\u4e00"));
   }

   void drawbackword1(Graphics g, int x, int y, int w, int h, int effectframe) {
      if (effectframe < h) {
         g.fillRect(x, (h - effectframe) / 2 + y, w, effectframe);
      } else g.fillRect(x, y, w, h);
   }

   void drawbackword2(Graphics g, int x, int y, int w, int h, int effectframe) {
      if (effectframe < w) {
         g.fillRect((w - effectframe) / 2 + x, y, effectframe, h);
      } else g.fillRect(x, y, w, h);
   }


   static boolean isCanMie = true;

   static boolean isadd;

   boolean addExp(monster m, int exp, boolean isNeed) {
      m.currentExp += exp;

      boolean isLevelUp = false;

      // Strictly greater: experience equal to nextExp does not level up. The loop can grant
      // several levels from one large award.
      while (m.currentExp > m.nextExp) {
         if (m.level < monster.maxLevel || monster.isKai) {
            monster.levelUp(m, true);
            m.currentLife = m.maxLife;
            m.currentMag = m.maxMag;

            if (isNeed) {
               // Announces only the first level gained in this call, even if several follow.
               gotoAutoHint(getMonsterName(m, true) + "\u5347\u7ea7\u4e86", null);
               isNeed = false;
            }

            isLevelUp = true;
         } else {
            // level cap reached: remember the monster so the player can be told later
            if (kaiNeedHintVec.indexOf(m) == -1) {

               kaiNeedHintVec.addElement(m);
            }
            break;

         }
      }
      return isLevelUp;
   }

   static long allmoney = 0;

   void gotoFightLose() {

      currentState = 32;

      if (isCanMie) {
         // Losing costs 10% of silver, rounded down, only while isCanMie is set; with 9 silver
         // nothing is lost.
         long t = money / 10;
         money -= t;
         if (money < 0) money = 0;
         gotoAutoHint("\u635f\u5931" + t + "\u94f6\u4e24", null);
      }

   }


   void gotoChangeMagic() {
      String _backSTr = currentState + "@" + 0;
      backVec.addElement(_backSTr);
      cW = 0;
      currentState = 13;
   }

   void gotoMonsterGiveUseItem() {
      String _backSTr = currentState + "@" + 0;
      backVec.addElement(_backSTr);
      cs = 0;
      currentState = 28;
   }

   void gotoMonsterGiveEquipItem() {
      String _backSTr = currentState + "@" + 0;
      backVec.addElement(_backSTr);
      cs = 0;
      currentState = 27;
   }


   void initMoney() {
      money = 10000L;
   }

   void initEnemyMonsterInfo() {
      if (appearMonsterVec != null) {
         appearMonsterVec.removeAllElements();
      } else {
         appearMonsterVec = new Vector();
      }
      monsterMaxLevel = 0;

      monsterMinLevel = 0;

      appearEnemyMaxCount = 0;
   }


   void allLevelUp() {
      int size = allMonsterVec.size();
      for (int i = 0; i < size; i++) {
         monster m = (monster) allMonsterVec.elementAt(i);
         m.isAlive = true;
         // One more than the gap to nextExp, which is exactly enough to pass the strict test in
         // addExp. Every monster is also revived.
         addExp(m, (m.nextExp - m.currentExp) + 1, false);
      }
   }

   int[] getMonsterItem(int monsterID) {
      // {-1} means no drop; callers skip -1 entries.
      int[] ret = new int[]{-1};

      int[][] temp = monster.getMonsterItemArray(monsterID, this);
      if (temp == null || temp.length == 0) {
         return ret;
      }
      // A single roll from 0 to 99 is shared by all drop entries, so several items can drop
      // together. randomValue stays 0, so each entry's own percentage is compared directly.
      int item = Tool.GetRndNum(rnd, 100);

      int randomValue = 0;
      Vector vv = new Vector();
      for (int i = 0; i < temp.length; i++) {
         if ((temp[i][1] + randomValue) > item) {
            vv.addElement("" + temp[i][0]);
         }
      }
      if (vv.size() == 0) {
         return ret;
      }

      int[] temp1 = new int[vv.size()];
      for (byte i = 0; i < temp1.length; i++) {
         temp1[i] = Integer.parseInt(vv.elementAt(i).toString());
      }
      return temp1;
   }

   /**
    * 当前地图的x,y是否有效
    */
   boolean isGoodValue(int x, int y) {
      // Inclusive bounds accept x equal to mapWidth and y equal to mapHeight.
      if (x >= 0 && x <= mapM.mapWidth && y >= 0 && y <= mapM.mapHeight) {
         return true;
      }
      return false;
   }

   void updateFollowNpc() {
    if(mainMan != null) {
      if (!isGoodValue(mainMan.currentX, mainMan.currentY)) {
        return;
      }

    int size = mainMan.oldTrace.size();
    if(size <= 0) {
      int[] temp = new int[]{
        mainMan.currentX, mainMan.currentY,
        mainMan.currentDirection
      };
      mainMan.oldTrace.addElement(temp);
    } else {
      int[] temp = (int[]) mainMan.oldTrace.elementAt(mainMan.oldTrace.size()-1);
      // The leader has not moved, so followers are set to stand and no trail entry is added.
      if(temp[0] == mainMan.currentX && temp[1] == mainMan.currentY) {
        for(int j = 0, s = followNpc.size(); j < s; j++) {
          NPC n = (NPC) followNpc.elementAt(j);
          NPC.setStand(n);
        }
        return;
      }

      int[] xy = new int[]{
        mainMan.currentX, mainMan.currentY,
        mainMan.currentDirection
      };
      mainMan.oldTrace.addElement(xy);
    }

    // each follower takes the oldest position left behind by the one ahead of it
    if (mainMan.oldTrace.size() >= 5) {
      int[] prevPos = (int[])mainMan.
          oldTrace.elementAt(0);
      mainMan.oldTrace.removeElementAt(0);
      for (int j = 0, s = followNpc.size(); j < s;
           j++) {
        NPC n = (NPC) followNpc.
            elementAt(j);

        int newX = n.currentX;
        int newY = n.currentY;
        int dir = n.currentDirection;

        n.currentX = prevPos[0];
        n.currentY = prevPos[1];
        n.currentDirection = prevPos[2];
        NPC.setMove(n);
        NPC.updateFrame(n);

        // The follower's old position goes onto its own trail for the next follower.
        prevPos = new int[] {
            newX, newY, dir
        };
        n.oldTrace.addElement(
            prevPos);

        if (n.oldTrace.size() <
            5) {
          break;
        }

        prevPos = (int[]) n.oldTrace.
            elementAt(0);

        n.oldTrace.removeElementAt(0);

      }
    }

  }
  }

  /**
   * 是否是跟随的NPC
   */
  boolean isFollowNpc(baseObj n) {
    return followNpc.indexOf(n) != -1;
  }

   /**
    * 加一个跟随的NPC
    *
    * @param id   int
    * @param type int
    */
   void addFollowNpc(int id, int x, int y, int dir, int type) {
      // Followers move at the same speed as the rest of the map, scaled by isFaster.
      NPC n = new NPC(this, x, y,
                      type,
                      moveSpeed * isFaster,
                      id, id, 1);
      n.currentDirection = dir;
      NPC.setStand(n);
      followNpc.addElement(n);
   }

   SpriteDo getSpriteDo() {
      if (sdo == null) {
         sdo = new SpriteDo(this);
      }
      return sdo;
   }

   GameAttack getGameAttack() {
      if (gameAttack == null) {
         gameAttack = new GameAttack(this, game);
      }
      return gameAttack;
   }


   /**
    * 捕获怪兽是否成功
    * @param it item
    * @param m monster
    * @return boolean
    */
   public boolean doMonsterCatch(item it, monster m) {
      int catchGate = 30;

      switch (it.itemID) {
         case 1001: catchGate += 15; break;
         case 1002: catchGate += 30; break;
      }

      catchGate += 30;

      //怪兽剩余血量
      int c = (m.currentLife * 100 / m.maxLife) / 10;
      catchGate -= (c * 3);

      // The chance is held to 2 to 90. Since the roll uses <=, the real odds are one point higher.
      // With item 1001 at full health the gate is 45.
      if (catchGate <= 0) {
         catchGate = 2;
      } else if (catchGate >= 90) {
         catchGate = 90;
      }

      int t = Tool.GetRndNum(rnd, 100);

      boolean is = false;

      if (t <= catchGate) {
         is = true;
      }
      return is;
   }



   int allkill;
   GameAttack gameAttack;
   SpriteDo sdo;
   static int rollStep = 1;
   static int rollStep1 = 1;

   Vector mapTopVec = new Vector();
   void updateMapTop() {
    mapTopVec.removeAllElements();
    int ss = mapInScreenX * mapMaster.
        mapTileWidth;
    int ss1 = mapInScreenY * mapMaster.
        mapTileHeight;
    // Offsets centre the tile viewport, mapInScreenX by mapInScreenY tiles, on the physical
    // screen.
    ss = (ss - Game.screenw) / 2;
    ss1 = (ss1 - Game.screenh) / 2;
    for (int i = 0; i < mapM.mapMaxY; i++) {
      for (int j = 0; j < mapM.mapMaxX; j++) {
        // The last map layer holds the tiles drawn over sprites; tile 0 means empty.
        int a = mapM.map[mapM.map.length - 1][j][i];

        ResObj tempR = mapM.getResObj(a);

        if (tempR == null || a == 0) {
          continue;
        }

        int xx = mapMaster.mapTileWidth * j;
        int yy = mapMaster.mapTileHeight * i;
        xx = xx - ss;
        yy = yy - ss1;

        xx -= currentScreenXPix;

        yy -= currentScreenYPix;

        MapTopObj mto = new MapTopObj();

        mto.tempR = tempR;
        mto.x = xx;
        mto.y = yy;
        // Field i holds the column and j the row, the reverse of the loop variables.
        mto.i = j;
        mto.j = i;
        mapTopVec.addElement(mto);
      }

    }
  }
}
