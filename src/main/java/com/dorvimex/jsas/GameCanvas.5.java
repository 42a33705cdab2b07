package com.dorvimex.jsas;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
  static Achiev[] achiev;
  static int savesel;
  static int currentAutoHintFrame = 0;
  static GameCanvas gameCanvas = null;
  static Game game = null;
  static long money = 0L;
  static long allmoney = 0L;
  static String hintStr = null;
  static boolean nback = false;
  static String[] hintStrArray = null;
  static int cT = 0;
  static int cW = 0;
  static int hintSel = 0;
  static Random rnd = new Random();
  static int currentState = 0;
  static Vector backVec = new Vector();
  static GameEvent currentEvent = null;
  static int effectFrame = 0;
  static boolean isOk = false;
  static String[] Poet_str = null;
  static String[] savestr = {"", "", ""};
  static short[][][] LittleGame = null;
  int aniPlayActID;
  int aniPlayFrameID;
  int cs1;
  int cs2;
  monster tempMonster;
  Image lan = null;
  fallx[] f = null;
  int type = 0;
  Image topimg = null;
  int t;
  shopScreen sc;
  int cs;
  int tianfu;
  String[] menuStr2;
  String currentSceneName;
  Vector bigTaskID;
  Ani aniPlay;
  public int ef;
  Image imgPoet;
  int Fontj;
  int Fonti;
  int FontHangnow;
  int FontY;

  void doGiveItemSel() {
    String str = menuStr2[cT];
    if (str.equals("\u72b6\u6001\u5c5e\u6027")) {
      // cs is read before gotostate runs and written into cs1 afterward, so the selection survives
      // whatever gotostate sets.
      int t = cs;
      gotostate();
      cs1 = t;
      return;
    } else if (str.equals("\u53d6\u6d88")) {
      exitMonsterGiveEquipItemSel();
    } else if (str.equals("\u7ed9\u4e88\u4f7f\u7528")) {
      // Two-step confirm: the first press only shows a hint. The action runs on the next call,
      // once isOk is set, and isOk is cleared before acting.
      if (!isOk) {
        int itemID = sc.currentSelItem.itemID;

        if (item.getItemType(itemID, this) == 9) {
          gotoHint("\u662f\u5426\u786e\u5b9a\u8ba9 " + getMonsterName(tempMonster, true) + " \u5b66\u4e60 " + item.getItemName(sc.currentSelItem, sc.currentSelItem.itemID, this) + " ?");
        } else {
          gotoHint("\u662f\u5426\u786e\u5b9a\u5bf9 " + getMonsterName(tempMonster, true) + " \u4f7f\u7528 " + item.getItemName(sc.currentSelItem, sc.currentSelItem.itemID, this) + " ?");
        }
      } else {
        isOk = false;

        // Item id 8 is the only item that can be given to a dead monster.
        if ((sc.currentSelItem.itemID != 8) && (!tempMonster.isAlive)) {
          gotoAutoHint("\u6b7b\u4ea1\u89d2\u8272\u4e0d\u80fd\u4f7f\u7528", null);
        } else if (sc.currentSelItem.itemID == 1000) {
          gotoAutoHint("\u4e91\u5149\u7075\u7389\u53ea\u53ef\u7528\u6765\u5347\u7ea7\u5b88\u62a4\uff0c\u4e0d\u53ef\u4ee5\u4f7f\u7528", null);
        } else {

          if (item.getItemType(sc.currentSelItem.itemID, this) == 9) {
            // A skill item is applied only while the monster has fewer than 30 magics and
            // isOpenMagicCount is false.
            if ((tempMonster.currentMagicCount < 30) && (!tempMonster.isOpenMagicCount)) {
              doUseSkillItem(sc.currentSelItem.itemID);
            }

          } else {
            monster[] ttt = new monster[1];
            ttt[0] = tempMonster;
            item.doItem(sc.currentSelItem, this, ttt);

            // The list position is only adjusted when minusItem returns true. When the category
            // becomes empty, the selection resets to 0; otherwise it moves back one, clamped at 0.
            if (minusItem(sc.currentSelItem)) {
              Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
              int size = vec.size();

              sc.itemIntroArray = null;

              if (size <= 0) {
                sc.exitItemSel();
                sc.isW = 0;
                sc.detailSel = 0;
              } else {
                sc.detailSel--;
                if (sc.detailSel < 0) {
                  sc.detailSel = 0;
                }
                sc.exitItemSel();
              }
            }
          }

          exitMonsterGiveEquipItemSel();
          exitGiveEquipItem();
        }
      }

    } else if (str.equals("\u7ed9\u4e88\u88c5\u5907")) {
      item it = sc.currentSelItem;

      if (!isMonsterCanEquip(tempMonster, it)) {
        addAutoHintInGame("\u4e0d\u53ef\u88c5\u5907");
        return;
      }

      int type = item.getItemType(it.itemID, this);
      int id = monster.getItemArrayID(it, type);
      // -2 from getItemArrayID means the slot is not fixed by the item type, so the slot selected
      // in cs2 is used.
      if (id == -2) {
        id = cs2;
      }

      item allReadyItem = tempMonster.dfdItem[id];

      String strstr = "\u662f\u5426\u786e\u5b9a \u4e3a " + getMonsterName(tempMonster, true) + " \u88c5\u5907 " + item.getItemName(it, it.itemID, this) + " ?";
      if (allReadyItem != null) {
        strstr = strstr + " \u5c06\u66ff\u6362\u539f\u5148\u5df2\u6709\u88c5\u5907" + item.getItemName(allReadyItem, allReadyItem.itemID, this);
      }

      if (!isOk) {
        // The level check runs before the confirm hint, so a too-low level never reaches the
        // confirm step.
        if (item.getItemslev(it.itemID, this) > tempMonster.level) {
          gotoAutoHint("\u7b49\u7ea7\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4f7f\u7528\u6b64\u88c5\u5907", null);
          return;
        }
        gotoHint(strstr);
      } else {
        sc.itemIntroArray = null;
        isOk = false;
        putOnItem(tempMonster, sc.currentSelItem);
        Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
        int size = vec.size();
        exitMonsterGiveEquipItemSel();
        exitGiveEquipItem();
        if (size <= 0) {
          sc.exitItemSel();
          sc.isW = 0;
          sc.detailSel = 0;
          sc.itemIntroArray = null;
        } else {
          sc.detailSel--;
          if (sc.detailSel < 0) {
            sc.detailSel = 0;
          }
          sc.exitItemSel();
        }
      }
    }
  }

  void exitMonsterGiveEquipItemSel() {
    goBack();
    menuStr2 = null;
  }

  void autoHintKeyPressed(int KeyCode) {
    switch (KeyCode) {
      case -7:
      case -6:
      case -5:
      case 5:
        // An auto hint can only be dismissed after at least 6 frames have shown, so a held key
        // does not close it at once.
        if (currentAutoHintFrame >= 6) {
          hintStr = null;
        }
        break;
      case -2:
      case 8:
        // Hint selection wraps in both directions and does nothing while there is no hint array.
        if (hintStrArray != null) {
          hintSel++;
          if (hintSel > hintStrArray.length - 1) {
            hintSel = 0;
          }
        }
        break;
      case -1:
      case 2:
        if (hintStrArray != null) {
          hintSel--;
          if (hintSel < 0) {
            hintSel = hintStrArray.length - 1;
          }
        }
        break;
      default:
        break;
    }
  }

  void selTaskTypeKeyPressed(int keyCode) {
    ef = 0;
    // cs2 wraps over bigTaskID. The intro text is cleared on every move so it is rebuilt for the
    // new entry.
    int allSize = bigTaskID.size();
    switch (keyCode) {
      case -2:
      case 8:
        cs2++;
        if (cs2 >= allSize) {
          cs2 = 0;
        }

        mainMenu.itemIntroArray = null;
        mainMenu.currentItemIntroSelected = 0;
        break;
      case -1:
      case 2:
        cs2--;
        if (cs2 < 0) {
          cs2 = allSize - 1;
        }

        mainMenu.itemIntroArray = null;
        mainMenu.currentItemIntroSelected = 0;
        break;
      case -7:
        cs1 = 0;
        cs2 = 0;

        mainMenu.itemIntroArray = null;
        mainMenu.currentItemIntroSelected = 0;
        goBack();
    }
  }

  void sysKeyPressed(int keyCode) {
    switch (keyCode) {
      case -2:
      case 8:
        cs++;
        // The system menu has 4 entries, 0 to 3, and wraps at both ends.
        if (cs >= 4) {
          cs = 0;
        }

        break;
      case -1:
      case 2:
        cs--;
        if (cs < 0) {
          cs = 3;
        }

        break;
      case -6:
      case -5:
      case 5:
        if (cs == 0) {
          // A back-stack entry has the form "state@selection". goBack uses it to restore the
          // previous screen.
          String str = currentState + "@" + 0;
          backVec.addElement(str);

          currentState = 122;
          addmovestring("在普通状态下，可按储存按钮直接存储，存储于第三个存档");
          break;
        } else {
          if (cs == 1) {
            mainMenu.gotoGameOption(currentState);
          } else if (cs == 2) {
            // Returning to the cover also asks for confirmation first. On the second pass,
            // resources are released and the game switches to canvas 1 in state 21.
            if (isOk) {
              isOk = false;
              release();
              game.nextCanvasID = 1;
              game.state = 21;
              currentState = 99;

              game.gameupdate();
              return;
            }
            String strstr = "是否确定返回封面？";
            gotoHint(strstr);
          } else if (cs == 3) {
            mainMenu.gotoHelpMenu(game);
          }
          break;
        }
      case -7:
        cs = 0;
        goBack();
        break;
    }
  }

  void changeMagicKeyPressed(int keyCode) {
    switch (keyCode) {
      // Three goBack calls leave this screen and the two selection screens stacked under it.
      case -7:
        goBack();
        goBack();
        goBack();
        break;
      case -6:
      case -5:
      case 5: {
        int cMagId = tempMonster.magicArray[cW][0];
        int itemID = sc.currentSelItem.itemID;
        // skill book item ids map onto magic ids
        int newmagID = itemID - 900 + 15;
        if (!isOk) {
          gotoHint("\u662f\u5426\u786e\u5b9a\u5c06 " + getMonsterName(tempMonster, true) + " \u7684\u7279\u6280 " + magic.getMagicName(cMagId, this) + " \u66ff\u6362\u6210 " + magic.getMagicName(newmagID, this));
          break;
        }
        isOk = false;
        tempMonster.magicArray[cW][0] = newmagID;
        // The replaced magic starts again at level value 1.
        tempMonster.magicArray[cW][1] = 1;
        goBack();
        goBack();
        goBack();
        if (minusItem(sc.currentSelItem)) {
          Vector vec = getItemVec(item.getItemType(sc.currentSelItem.itemID, this));
          if (vec.size() <= 0) {
            sc.exitItemSel();
            sc.isW = 0;
            sc.detailSel = 0;
            sc.itemIntroArray = null;
          } else {
            sc.detailSel--;
            if (sc.detailSel < 0) {
              sc.detailSel = 0;
            }
            sc.exitItemSel();
          }
        }
        gotoAutoHint("\u66ff\u6362\u5b8c\u6210", null);
        break;
      }
      case -2:
      case 8:
        cW++;
        // cW wraps over only the magics the monster currently has.
        if (cW >= tempMonster.currentMagicCount) {
          cW = 0;
        }
        break;
      case -1:
      case 2:
        cW--;
        if (cW < 0) {
          cW = tempMonster.currentMagicCount - 1;
        }
        break;
    }
  }

  void effectPoetKeyPressed(int KeyCode) {
    // A 320-wide poem image scrolls until effectFrame reaches 330 minus the screen width. For
    // example, a 240-wide screen stops at 90.
    if (imgPoet != null && imgPoet.getWidth() == 320) {
      if (effectFrame == 330 - Game.screenw) {
        exitEffectPoet();
      }
    } else if (imgPoet != null && topimg != null) {
      if (effectFrame == 32) {
        exitEffectPoet();
      }
    } else if (aniPlay != null) {
      if (aniPlayFrameID == Ani.getActionFrames(aniPlay, aniPlayActID) - 1) {
        exitEffectPoet();
      }
    } else if (Fonti == Poet_str.length - 1 && (Poet_str.length != 1
        && Fontj == Poet_str[Poet_str.length - 1].length() - 2
        || Poet_str.length == 1 && Fontj == Poet_str[0].length() - 1)) {
      exitEffectPoet();
    } else {
      // skip the typing effect and show the whole text at once
      Fonti = Poet_str.length - 1;
      Fontj = Poet_str[Poet_str.length - 1].length() - 2;
      // Visible line count is the free height divided by the font height plus 5. For example, (320
      // - 40) / (16 + 5) gives 13. The text then scrolls so that its last line is shown.
      int FontHigehtbew = Game.font.getHeight() + 5;
      int FontHangshow = (Game.screenh - FontY) / FontHigehtbew;
      if (Fonti > FontHangshow - 1) {
        FontHangnow = Poet_str.length - FontHangshow;
      }
    }
    keyreleased(KeyCode);
  }

  public void keyPressedsave(int KeyCode) {
    // There are three save slots and savesel wraps between 0 and 2. Slot 2 is the automatic save.
    int size = 3;
    mainMenu.currentFrame = 0;
    switch (KeyCode) {
      case -2:
      case -4:
      case 6:
      case 8:
        savesel += 1;
        if (savesel >= size)
          savesel = 0;
        break;
      case -3:
      case -1:
      case 2:
      case 4:
        savesel -= 1;
        if (savesel < 0)
          savesel = 2;
        break;
      case -5:
      case -6:
      case 5:
        if (!isOk) {
          String strstr = "存储游戏将会覆盖之前的进度，是否确定？";
          gotoHint(strstr);
        } else {
          isOk = false;
          // currentState is kept across saveGame and restored afterward, so saving does not change
          // the screen.
          int temp = currentState;
          String str = "";
          if (savesel == 0)
            str = str + "存档一:/";
          else if (savesel == 1)
            str = str + "存档二:/";
          else if (savesel == 2) {
            str = str + "自动存档:/";
          }
          // The slot label holds the scene name between "&#" and "/&", followed by the date and
          // time.
          str = str + "&#" + currentSceneName + "/&  " + currentDate() + "  " + currentTime();
          savestr[savesel] = str;
          saveAndLoad sl = new saveAndLoad(this, game);
          sl.saveGame(true);
          currentState = temp;
          gotoAutoHint("存储完毕!", null);
        }break;
      case -7:
        savesel = 0;
        goBack();
        break;
    }
  }

  public void keyPressedgameview(int KeyCode)
  {
    // cs is a 3x3 grid index from 0 to 8. Down and up wrap within the column, so down from 7 gives
    // 1 and up from 1 gives 7.
    switch (KeyCode) {
      case -2:
      case 8:
        if (cs <= 5)
          cs += 3;
        else {
          cs %= 3;
        }
        break;
      case -1:
      case 2:
        if (cs <= 2)
          cs += 6;
        else
          cs -= 3;
        break;
      // Left and right wrap within the row, so right from 5 gives 3.
      case -4:
      case 6:
        if (cs % 3 == 2)
          cs -= 2;
        else
          cs++;
        break;
      case -3:
      case 4:
        if (cs % 3 == 0)
          cs += 2;
        else
          cs--;
        break;
      case -6:
      case -5:
      case 5: {
        // The cost in LittleGame[eventID][0][0] is charged once before the draws, however many
        // draws are retried.
        money -= LittleGame[((DelEvent)currentEvent).eventID][0][0];

        goBack();
        while (!dolittlegame());
        effectFrame = 0;
        f = null;
        lan = null;

        // Confirming and cancelling both end this event and go on to a DelEvent of type 37, built
        // from x on confirm and from y on cancel.
        DelEvent e2 = new DelEvent(37, ((DelEvent)currentEvent).x);
        setEventEnd(currentEvent);
        doGotoEvent(e2);
        break;
      }
      case -7: {
        effectFrame = 0;
        f = null;
        lan = null;

        goBack();

        DelEvent e2 = new DelEvent(37, ((DelEvent)currentEvent).y);
        setEventEnd(currentEvent);
        doGotoEvent(e2);
        break;
      }
    }
  }

  // Draws one random reward; returns false when an already owned unique item was drawn, so the draw is repeated.
  boolean dolittlegame() {
    int tt = ((DelEvent)currentEvent).eventID;
    byte t = (byte)Tool.GetRndNum(rnd, 100);

    short temp = LittleGame[tt][0][2];

    // The scaled roll is stored in a byte, so the reward tables are indexed only by values that
    // fit in a byte.
    t = (byte)(t * temp / 100);

    // When [0][1] is non-zero, slot 0 is kept for the full restore and the later ranges shift up
    // by one.
    byte ttt = (byte)(LittleGame[tt][0][1] == 0 ? 0 : 1);

    if ((t == 0) && (LittleGame[tt][0][1] != 0)) {
      allAlive();
      addmovestring("恭喜您所有战斗成员状态全满");
    } else if ((t < LittleGame[tt][1].length + ttt) && (LittleGame[tt][1].length > 0)) {
      int item_id = LittleGame[tt][1][(t - ttt)];

      // Ids listed in row [4] are never given twice. Drawing an owned one rejects this draw.
      if ((isHaveItem(item_id, 1)) && (LittleGame[tt][4] != null)) {
        for (byte i = 0; i < LittleGame[tt][4].length; i += 1) {
          if (item_id == LittleGame[tt][4][i]) {
            return false;
          }
        }
     }
     item tem = new item(this, item_id, item.getItemUseCount(item_id, this));

     addItemToBag(tem);
     addmovestring("恭喜您获得" + item.getItemName(tem, item_id, this));
   } else if ((t < LittleGame[tt][1].length + ttt + LittleGame[tt][2].length) && (LittleGame[tt][2].length > 0)) {
     int tem = LittleGame[tt][2][(t - LittleGame[tt][1].length - ttt)];

     money += tem;
     addmovestring("恭喜您获得" + tem + "银两");
   } else if ((t < LittleGame[tt][1].length + ttt + LittleGame[tt][2].length + LittleGame[tt][3].length) && (LittleGame[tt][3].length > 0)) {
     int addexp = LittleGame[tt][3][(t - LittleGame[tt][2].length - LittleGame[tt][1].length - ttt)];

     doAddExpEvent(addexp, false);

     if (addexp == 100)
       addmovestring("恭喜您所有战斗成员提升一级");
     else {
       addmovestring("恭喜您获得" + addexp + "%的经验");
     }
     nback = true;
   }

   return true;
 }

 public void keyPressedachiev(int KeyCode)
 {
   mainMenu.itemIntroArray = null;
   switch (KeyCode) {
     case -5:
     case -6:
     case 5:
       // A reward can only be claimed once the achievement is open, and only once per achievement.
       if (!achiev[cs].isopen) {
         addmovestring("此阅历尚未获得,不能领取奖励");
       } else if (achiev[cs].isget) {
         addmovestring("此阅历奖励已经被领取，不能重复领取");
       }
       else {
         achiev[cs].isget = true;
         String str = "";

         if (achiev[cs].addmoney > 0) {
           money += achiev[cs].addmoney;
           // Achievement money counts toward both the current money and the running total.
           allmoney += achiev[cs].addmoney;
           str = str + "获得银两:" + achiev[cs].addmoney;
         }

         if (achiev[cs].addyin > 0) {
           tianfu += achiev[cs].addyin;
           str = str + "获得英雄之印:" + achiev[cs].addyin;
         }

         if (achiev[cs].additem != null) {
           for (byte i = 0; i < achiev[cs].additem.length; i = (byte)(i + 1)) {
             item it = new item(this, achiev[cs].additem[i][0], achiev[cs].additem[i][1]);

             addItemToBag1(it);
             str = str + ",获得" + item.getItemName(null, achiev[cs].additem[i][0], gameCanvas) + "X" + achiev[cs].additem[i][1];
           }
         }

         addmovestring(str);
       }
       break;
     case -7:
       cs = 0;
       goBack();
       DoImage(22, true, false);
       break;
     case -4:
     case -2:
     case 6:
     case 8:
       cs += 1;
       if (cs >= achiev.length)
         cs = 0;
       break;
     case -3:
     case -1:
     case 2:
     case 4:
       cs -= 1;
       if (cs < 0)
         cs = achiev.length - 1;
       break;
   }
 }
public String currentDate()
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so 1 is added. Field 5 is the day of the month.
    int month = calendar.get(2) + 1;
    int day = calendar.get(5);

    StringBuffer sb = new StringBuffer();
    sb.append(month).append("-").append(day);
    return sb.toString();
  }

  public String currentTime()
  {
    Calendar calendar = Calendar.getInstance();
    // HOUR runs from 0 to 11. When AM_PM is 1, meaning PM, 12 is added, giving 0 to 23. For
    // example, 3 PM gives 15.
    int hour = calendar.get(10);
    int min = calendar.get(12);
    int sec = calendar.get(13);
    if (calendar.get(9) == 1) {
      hour += 12;
    }
    StringBuffer sb = new StringBuffer();
    // Each field is padded to two digits, as in 09:05:07.
    sb.append(hour < 10 ? "0" : "").append(hour).append(":");
    sb.append(min < 10 ? "0" : "").append(min).append(":");
    sb.append(sec < 10 ? "0" : "").append(sec);

    return sb.toString();
  }
}
