package com.dorvimex.jsas;
import java.util.Vector;

public class GameCanvas implements GameUnit {
  boolean isstagechange = false;
  static Game game = null;
  static boolean isCannotouch;
  static long money = 0;
  static long allmoney = 0;
  static int savesel;
  static int currentState = 0;
  static boolean isOk = false;
  static boolean isKey = false;
  static int isFaster = 1;
  static Vector backVec = new Vector<>();
  static int loadingcase = 0;
  static String[] savestr = {"", "", ""};
  boolean rightopen;
  baseObj[] spriteArray;
  int textcount;
  boolean isset = false;
  boolean[] isfunopen = {true, true, true, true};
  int[] savedstage = new int[4];
  String allReadyDelBox;
  int isFly;
  boolean yudi;
  String tasktip;
  int moveSpeed;
  mapMaster mapM;
  int currentX;
  int currentY;
  int startX;
  int startY;
  Vector keyStateVec;
  Vector allMonsterVec;
  int attackWaitFrame;
  Vector doingEventVec;
  Vector currentEventVec;
  int currentEventID;
  NPC mainMan;
  String currentSceneName;
  int currentSceneID;
  Vector mapBoxVec;
  box currentBox;

  /** 检查区域内的地图块是否可通过，可通过返回0，否则返回1 */
  int ckManMove2(int x, int y, int width, int height, baseObj npc) {
    // Returns 1 (blocked) as soon as any covered tile fails; 0 only when every tile in every
    // checked layer passes.
    int result = 1;
    int[][] array = getCurrentXYOnMap(x, y, width, height);
    for (int i = 0; i < array.length; i++) {
      // 超出地图边界
      if (array[i][0] < 1 || array[i][0] >= mapM.mapMaxX - 1 || array[i][1] < 1
        || array[i][1] >= mapM.mapMaxY - 1) {
        return result;
      }
      for (int k = 0; k < mapM.map.length - 1; k++) {
        // Layers are scanned up to map.length - 2; the last layer of map is never checked for
        // blocking here.
        int rID = mapM.map[k][array[i][0]][array[i][1]];
        // 主角飞行时可越过值为1的图块
        if (mapM.getMapValue(rID) != 0 && (npc != mainMan || yudi || isFly != 2 || mapM.getMapValue(rID) != 1)) {
          return result;
        }
      }
    }
    array = null;
    result = 0;
    return result;
  }

  /** 检查npc按方向移动后是否碰撞，可移动返回0，否则返回1 */
  int ckManMove(int direction, int speed, int _x, int _y, NPC npc) {
    int result;
    // An npc with isnpcFly set is never blocked, and when yudi is false every npc passes;
    // collision is tested only while yudi is true.
    if (npc.isnpcFly) {
      result = 0;
    } else {
      if (yudi) {
        int x = _x;
        int y = _y;
        switch (direction) {
          // Direction codes: -1 left, 0 up, 1 right, 2 down. Any other value tests the current
          // position without moving.
          case -1:
            x -= speed;
            break;
          case 0:
            y -= speed;
            break;
          case 1:
            x += speed;
            break;
          case 2:
            y += speed;
            break;
          default:
            break;
        }
        Ani ani = getMapManAni(npc);
        Rect r = Ani.getCollision(ani, npc.actionID, npc.frameID);
        int tempX = x + r.startX;
        int tempY = y + r.startY;
        // 与地图上的精灵碰撞
        if (spriteArray != null) {
          // spriteArray may include npc itself; its own box would overlap the moved box whenever
          // the shift is smaller than its size.
          for (int i = 0; i < spriteArray.length; i++) {
            Ani ani2 = getMapManAni(spriteArray[i]);
            Rect r2 = Ani.getCollision(ani2, spriteArray[i].actionID, spriteArray[i].frameID);
            if (isCollision(tempX, tempY, r.width, r.height, spriteArray[i].currentX + r2.startX,
              spriteArray[i].currentY + r2.startY, r2.width, r2.height)) {
              return 1;
            }
          }
        }
        // 与宝箱碰撞
        int size = mapBoxVec.size();
        for (int i = 0; i < size; i++) {
          box b = (box) mapBoxVec.elementAt(i);
          // Each box blocks a fixed 23x20 area centred near (b.x, b.y), from b.x - 12 to b.x + 11
          // and b.y - 10 to b.y + 9.
          if (isCollision(tempX, tempY, r.width, r.height, b.x - 12, b.y - 10, 23, 20)) {
            return 1;
          }
        }
        return ckManMove2(tempX, tempY, r.width, r.height, npc);
      }
      result = 0;
    }
    return result;
  }

  private void gotostagechange() {
    isstagechange = false;
    if (!isfunopen[3]) {
      GameCanvas.gotoAutoHint("桃源还未开启", null);
      return;
    }
    // The current state is pushed onto backVec as "state@0" so the later return can restore it.
    // The return position is saved in savedstage as scene ID, map X, map Y and direction.
    String strstr = currentState + "@0";
    backVec.addElement(strstr);
    updateLoadingBar(false);
    loadingcase = 6;
    savedstage[0] = this.currentSceneID;
    savedstage[1] = GameCanvas.acculateX(this.currentX);
    savedstage[2] = GameCanvas.acculateY(this.currentY);
    savedstage[3] = this.mainMan.currentDirection;
    initScene(30, 240, 224, 0);
    this.mainMan.currentX = this.currentX;
    this.mainMan.currentY = this.currentY;
  }

  byte inachiev = -1;
  void normalStateKeyCode(int KeyCode, NPC mainMan) {
    // While inachiev is 0 or more, every key is just released and has no other effect.
    if (inachiev >= 0) {
      keyreleased(KeyCode);
      return;
    }
    if (KeyCode == -7) {
      if (Game.IsPinShen) {
        return;
      }
      // Scene 30 is where gotostagechange lands, through initScene(30, ...). Menu, shop, stage
      // change and save keys are swallowed there.
      if (currentSceneID == 30) {
        keyreleased(KeyCode);
        keyStateVec.removeAllElements();
        return;
      }
      if (!rightopen) {
        addmovestring("右键功能尚未开启");
        keyreleased(KeyCode);
        return;
      }
      msgApp.gotoSMSShop(this);
      keyreleased(KeyCode);
      keyStateVec.removeAllElements();
    } else if (KeyCode == -6) {
      if (currentSceneID == 30) {
        keyreleased(KeyCode);
        keyStateVec.removeAllElements();
        return;
      }
      gotoMainMenu();
      keyreleased(KeyCode);
      keyStateVec.removeAllElements();
    } else if (KeyCode == 1) {
      if (currentSceneID == 30) {
        keyreleased(KeyCode);
        keyStateVec.removeAllElements();
        return;
      }
      isstagechange = true;
    } else if (KeyCode == 3) {
      if (!rightopen || Game.IsPinShen) {
        return;
      }
      // Flying cannot be toggled until isCannotouch is set; the message app is opened instead.
      if (!isCannotouch && rightopen) {
        msgApp.gotoOpennotouch(this);
        return;
      }
      if (!rightopen) {
        return;
      }
      if (yudi) {
        GameCanvas.gotoAutoHint("神兽飞行已开启", null);
        yudi = false;
        setManNewAni(1, 33);
        isset = true;
      } else {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        // yudi is set to true before calling ckManMove2 because it must be true to block tiles of
        // value 1. Landing is allowed only if the spot is clear and the character is past 64 on
        // both axes; otherwise yudi goes back to false and the character stays airborne.
        yudi = true;
        if (ckManMove2(r.startX + acculateX(mainMan.currentX),
          r.startY + acculateY(mainMan.currentY), r.width, r.height,
          mainMan) == 0
          && (mainMan.currentX > 64 && mainMan.currentY > 64)) {
          GameCanvas.gotoAutoHint("神兽飞行已关闭", null);
          yudi = true;

          setManNewAni(1, 0);
          isset = false;
        } else {
          yudi = false;
          GameCanvas.gotoAutoHint("无法降落于此处", null);
        }

      }
    } else if (KeyCode == 0) {
      this.textcount = 0;

      gotoTxtRoll(tasktip, mainMan, true);
      keyreleased(KeyCode);
    } else if (KeyCode == -5 || KeyCode == 5) {
      if (doingEventVec != null) {
        startEvent();
        keyreleased(KeyCode);
        return;
      }
      // 拾宝箱
      if (currentBox != null) {
        openBox(currentBox);
        keyreleased(KeyCode);
      }

    } else if (KeyCode == -3 || KeyCode == 4) {
      this.attackWaitFrame++;
      mainMan.currentDirection = -1;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);

      int x = 0;
      int y = 0;
      int temp = ckManMove(-1, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      // ckManMove only returns 0 or 1 here, so this branch is never taken.
      if (temp == 99) {
        // 不移动
      } else if (temp != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        // When blocked, the move is retried with the collision top snapped to its tile row. With
        // tile height 16, currentY 37 and r.startY 4, (41 / 16) * 16 - 4 gives 28. If that clears,
        // the character slides up; otherwise the bottom edge is snapped and it slides down.
        if (ckManMove(-1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY) / mapMaster.mapTileHeight * mapMaster.mapTileHeight
            - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveUp(moveSpeed * isFaster);
          // x and y collect how far the view scrolled, so mainMan moves in step with the camera.
          // Reordering these deltas after the move calls would make them zero.
          x += oldX - currentX;
          y += -1 * (oldY - currentY);
        } else if (ckManMove(-1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY + r.height) / mapMaster.mapTileHeight
            * mapMaster.mapTileHeight - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveDown(moveSpeed * isFaster);
          x += oldX - currentX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveLeft(moveSpeed * isFaster);
        x -= oldX - currentX;
        y += currentY - oldY;
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (KeyCode == -4 || KeyCode == 6) {
      this.attackWaitFrame++;
      mainMan.currentDirection = 1;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);
      int x = 0;
      int y = 0;
      int temp = ckManMove(1, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      if (temp == 99) {
        // 不移动
      } else if (temp != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        if (ckManMove(1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY) / mapMaster.mapTileHeight * mapMaster.mapTileHeight
            - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveUp(moveSpeed * isFaster);
          x += oldX - currentX;
          y += -1 * (oldY - currentY);
        } else if (ckManMove(1, isFaster * moveSpeed, mainMan.currentX,
          (mainMan.currentY + r.startY + r.height) / mapMaster.mapTileHeight
            * mapMaster.mapTileHeight - r.startY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveDown(moveSpeed * isFaster);
          x += oldX - currentX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveRight(moveSpeed * isFaster);
        x += currentX - oldX;
        y += currentY - oldY;
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (KeyCode == -1 || KeyCode == 2) {
      this.attackWaitFrame++;
      mainMan.currentDirection = 0;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);

      int x = 0;
      int y = 0;
      int temp = ckManMove(0, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      if (temp == 99) {
        // 不移动
      } else if (temp != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        // Vertical moves snap the collision box to tile columns instead: left edge first, then
        // right edge, sliding the character sideways around a corner.
        if (ckManMove(0, isFaster * moveSpeed, (mainMan.currentX + r.startX)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveLeft(moveSpeed * isFaster);
          x -= oldX - currentX;
          y += currentY - oldY;
        } else if (ckManMove(0, isFaster * moveSpeed, (mainMan.currentX
          + r.startX + r.width)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveRight(moveSpeed * isFaster);
          x += currentX - oldX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveUp(moveSpeed * isFaster);
        x += oldX - currentX;
        y += -1 * (oldY - currentY);
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (KeyCode == -2 || KeyCode == 8) {
      this.attackWaitFrame++;
      mainMan.currentDirection = 2;
      NPC.setMove(mainMan);
      NPC.updateFrame(mainMan);

      int x = 0;
      int y = 0;
      int temp = ckManMove(2, isFaster * moveSpeed, mainMan.currentX,
        mainMan.currentY, mainMan);
      int oldX;
      int oldY;
      if (temp == 99) {
        // 不移动
      } else if (temp != 0) {
        Ani ani = getMapManAni(mainMan);
        Rect r = Ani.getCollision(ani, mainMan.actionID, mainMan.frameID);
        if (ckManMove(2, isFaster * moveSpeed, (mainMan.currentX + r.startX)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          // Going down, this slides left when the snapped left edge clears, the same rule as
          // moving up.
          moveLeft(moveSpeed * isFaster);
          x -= oldX - currentX;
          y += currentY - oldY;
        } else if (ckManMove(2, isFaster * moveSpeed, (mainMan.currentX
          + r.startX + r.width)
          / mapMaster.mapTileWidth * mapMaster.mapTileWidth - r.startX, mainMan.currentY, mainMan) == 0) {
          oldX = currentX;
          oldY = currentY;
          moveRight(moveSpeed * isFaster);
          x += currentX - oldX;
          y += currentY - oldY;
        }
      } else {
        oldX = currentX;
        oldY = currentY;
        moveDown(moveSpeed * isFaster);
        x += oldX - currentX;
        y += currentY - oldY;
      }
      mainMan.currentX += x;
      mainMan.currentY += y;
    } else if (KeyCode == 10) {
      if (currentSceneID == 30) {
        keyreleased(KeyCode);
        keyStateVec.removeAllElements();
        return;
      }
      // The first press only shows a confirmation. Once isOk is set by the hint, the next press
      // writes to slot 2.
      if (!isOk) {
        String strstr = "存储游戏,将存储于第三个存档，是否确定？";
        gotoHint(strstr);
      } else {
        savesel = 2;
        isOk = false;
        saveAndLoad handler;
        String strstr = "";
        // currentState is kept and restored because saveGame may change it.
        int temp = GameCanvas.currentState;
        if (GameCanvas.savesel == 0) {
          strstr += "存档一:/";
        } else if (GameCanvas.savesel == 1) {
          strstr += "存档二:/";
        } else if (GameCanvas.savesel == 2) {
          strstr += "自动存档:/";
        }
        strstr += "&#" + currentSceneName + "/&  " + currentDate() + "  "
          + currentTime();
        savestr[savesel] = strstr;

        handler = new saveAndLoad(this, game);
        handler.saveGame(true);
        GameCanvas.currentState = temp;
        gotoAutoHint("存储完毕!", null);
        savesel = 0;
      }
      keyreleased(KeyCode);
    }
  }

  /** 获得收宝的函数 */
  void openBox(box theBox) {
    String str = "";
    // Unless isKey is set, opening a box takes one use from the first item with itemID 10 in bag
    // 0. The item is removed when its uses reach 0. With no key, nothing is opened and the box
    // stays.
    if (!isKey) {
      Vector vec = getItemVec(0);
      int size = vec.size();
      item keyitem = null;
      for (int i = 0; i < size; i++) {
        item itemAt = (item) vec.elementAt(i);
        if (itemAt.itemID == 10) {
          keyitem = itemAt;
          break;
        }
      }
      if (keyitem == null) {
        if (Game.IsPinShen) {
          gotoAutoHint("钥匙不足，请至随身商店购买", null);
          return;
        }
        msgApp.gotoKey(this);
        return;
      }
      keyitem.useCount--;
      if (keyitem.useCount <= 0) {
        vec.removeElement(keyitem);
      }
    }
    // 开始收宝

    item[] items = theBox.item;
    int[] counts = theBox.ge;
    int gainMoney = theBox.money;
    int life = theBox.life;
    int exp = theBox.exp;
    int mag = theBox.mag;
    // An item-less box with only mag is not reported as empty; only the mag message is shown.
    if (items == null && gainMoney == 0 && life == 0 && exp == 0) {
      str = "什么都没有";
      addAutoHintInGame(str);
    } else if (items != null) {
      // 有物品
      for (byte i = 0; i < items.length; i++) {
        // items and counts are paired by index, so theBox.ge must be at least as long as
        // theBox.item.
        str = "得到 " + item.getItemName(items[i], items[i].itemID, this) + "X"
          + counts[i];
        // 增加物品
        for (byte j = 0; j < counts[i]; j++) {
          addItemToBag(items[i]);
        }
        addAutoHintInGame(str);
      }
    }
    // 有金钱
    if (gainMoney > 0) {

      money += gainMoney;
      allmoney += gainMoney;
      if (gainMoney < 0) {
        gainMoney *= -1;
        str = "失去" + gainMoney + "银两";
      } else if (gainMoney > 0) {
        str = "得到" + gainMoney + "银两";
      }
      addAutoHintInGame(str);
    }
    // 有生命数值
    if (life > 0) {
      addlife(life, true);
      str = "全员体力恢复" + life + "%";
      addAutoHintInGame(str);
    }
    // 有法力数值
    if (mag > 0) {
      addlife(mag, false);
      str = "全员内力恢复" + mag + "%";
      addAutoHintInGame(str);
    }
    // 有经验
    if (exp > 0) {
      str = "全员经验增加" + exp;
      addAutoHintInGame(str);
      str = "";
      // 全部门客加经验
      for (byte i = 0; i < allMonsterVec.size(); i++) {
        monster m = (monster) allMonsterVec.elementAt(i);
        // Monsters at maxLevel get no experience. A monster's name is listed only when addExp
        // returns true.
        if (m.level < monster.maxLevel && addExp(m, exp, false)) {
          str += monster.getMonsterName(m.monsterID, this) + " ";
        }
      }
      if (!str.equals("")) {
        str += "升级了";
        addAutoHintInGame(str);
      }
    }
    // The box is removed from the map and its ID is logged as "*id&" so it stays gone. A boxID of
    // -1 is never logged, so that box can appear again. This uses currentBox, not theBox, so the
    // two must be the same object.
    mapBoxVec.removeElement(currentBox);
    theBox.type = 1;
    //加入到已经删除的宝箱名单
    if (currentBox.boxID != -1) {
      allReadyDelBox = allReadyDelBox + "*" + currentBox.boxID + "&";
    }
    currentBox = null;
  }

  /** 按照所要求的比例增加生命或内力 */
  private void addlife(int value, boolean islife) {
    for (byte i = 0; i < allMonsterVec.size(); i++) {
      monster m = (monster) allMonsterVec.elementAt(i);
      if (islife) {
        // Adds value percent of the maximum, then clamps to the range 1..max. For example, maxLife
        // 250 at 20% adds 50. A result of 0 or less becomes 1, so this never kills.
        m.currentLife += m.maxLife * value / 100;
        if (m.currentLife <= 0) {
          m.currentLife = 1;
        } else if (m.currentLife > m.maxLife) {
          m.currentLife = m.maxLife;
        }
      } else {
        m.currentMag += m.maxMag * value / 100;
        if (m.currentMag <= 0) {
          m.currentMag = 1;
        } else if (m.currentMag > m.maxMag) {
          m.currentMag = m.maxMag;
        }

      }
    }
  }

  /**
   * 开始事件
   */
  void startEvent() {
    int event_size;
    if (doingEventVec != null) {
      event_size = doingEventVec.size();
      if (event_size > 0) {
        // Slot 2 of doingEventVec is reset to "0". Events are then read starting at index 4, so
        // indices 0–3 hold header data, and the vector needs at least 3 elements.
        doingEventVec.removeElementAt(2);
        doingEventVec.insertElementAt("" + 0, 2);
        currentEventID = 4;
        currentEventVec = getCurrentEventVec();
        if (currentEventVec != null) {
          String strstr = currentState + "@0";
          // The back entry is skipped when already in state 2, so repeated events do not stack
          // duplicates.
          if (currentState != 2) {
            backVec.addElement(strstr);
          }
          doEventVec(currentEventVec);
        }
      }
    }
  }

  /**
   * 得到当前事件，并移到下一个
   */
  Vector getCurrentEventVec() {
    Vector vec = null;

    if (doingEventVec != null) {
      int size = doingEventVec.size();
      if (currentEventID < size) { // 有数据
        vec = (Vector) doingEventVec.elementAt(currentEventID);
        // Each call moves one step forward. Once past the end it returns null, and the caller
        // stops.
        currentEventID++;
      }
    }
    return vec;
  }

  /**
   * 获得从起始点到终止点相对于起始点应朝向的方向
   */
  int getNeedDirection(baseObj from, baseObj to) {
    int xDistanse = Math.abs(from.currentX - to.currentX);
    int yDistanse = Math.abs(from.currentY - to.currentY);
    // The larger axis difference wins, and a tie goes to the horizontal axis. Note that these
    // codes point from `to` back toward `from`. setDirectionToMain passes (mainMan, npc), so the
    // npc ends up facing mainMan.
    return xDistanse < yDistanse ? to.currentY - from.currentY >= 0 ? 0 : 2
      : to.currentX - from.currentX >= 0 ? -1 : 1;

  }

  /**
   * 设置某npc面向主人公
   */
  void setDirectionToMain(NPC npc) {
    if (npc != mainMan) {
      int dir = getNeedDirection(mainMan, npc);
      npc.currentDirection = dir;
      NPC.setStand(npc);
    }
  }
}
