package com.dorvimex.jsas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// GameCanvas: hint, selection and main menu drawing, the intro frame and the navigation bar,
// key release handling and a few helpers for items, monsters and tasks.
public class GameCanvas implements GameUnit {

    static Game game = null;

    // Hint screen state.
    static String hintStr = null;
    static int skyRed = -1;
    static int skyGreen = -1;
    static int skyBlue = -1;

    static String[] hintStrArray = null;
    static int cT = 0;
    static int hintSel = 0;
    static Random rnd = new Random();

    static int updateFrame = 0;
    static int currentState = 0;
    static Image imgHand = null;
    static Image[] imgui = null;


    static Vector backVec = new Vector();

    void doEventVec(Vector evvec) {
        if (evvec != null) {
            int num = evvec.size();
            // The loop stops as soon as an event switches the game to canvas 1, so the remaining
            // events in the vector are not run in that pass.
            for (int i = 0; i < num && game.currentCanvasID != 1; i++) {
                GameEvent ev = (GameEvent) evvec.elementAt(i);
                ev.isAlive = true;
                doEvent(ev);
            }
        }
    }

    Vector keyStateVec;
    // 按键方向
    int keyState;

    NPC mainMan;

    @Override
    public void keyreleased(int keyCode) {
        int num = keyStateVec.size();
        // Searches from the newest entry backwards, so when the same key code appears more than
        // once only the latest press is marked released.
        for (int i = num - 1; i >= 0; i--) {
            int tmp[] = (int[]) keyStateVec.elementAt(i);
            if (tmp[0] == keyCode) {
                tmp[1] = 1;//释放
                break;
            }
        }
        if (mainMan != null) {
            // Only in state 2 does a key release put the main character back to standing.
            if (currentState == 2) {
                NPC.setStand(mainMan);
            }
        }
    }

    static void drawSMSTextButton(Graphics g) {
        String LslStr = "点播";
        String RslStr = "返回";
        g.setClip(0, 0, Game.screenw, Game.screenh);
        int btnWidth = Game.font.stringWidth(LslStr);
        int btnHeight = Game.font.getHeight();

        int uiRectW = btnWidth + 6;
        int uiRectH = btnHeight + 6;
        int uiRectX = 0;
        int uiRectY = Game.screenh - uiRectH;
        g.setColor(0, 0, 0);//黑色
        g.fillRect(0, uiRectY, Game.screenw, uiRectH);

        int uiStartX = uiRectX + 3;
        int uiStartY = uiRectY + 3;
        g.setColor(255, 0, 0);//红色
        g.drawString(LslStr, uiStartX, uiStartY, 0);


        int uiRectX1 = Game.screenw - uiRectW;
        int uiStartX1 = uiRectX1 + 3;
        g.setColor(255, 255, 255);//白色
        g.drawString(RslStr, uiStartX1, uiStartY, 0);
    }

    static Image autoimg;
    static boolean isadd;


    //提示
    static void drawHint(Graphics g) {
        // State 8 uses key context 22; every other hint uses 12.
        if (currentState == 8) {
            Game.NowKeyCt = 22;
        } else {
            Game.NowKeyCt = 12;
        }

        if (hintStr != null) {
            int oldClor = g.getColor();
            int allWidth = Game.screenw;
            int hintWidth = Game.screenw - 30;
            int strHeight = Game.font.getHeight();
            if (hintStrArray == null) {
                hintStrArray = Tool.getStringArray(hintStr, hintWidth, game, Game.font.stringWidth("一"));
            }
            int allHeight = hintStrArray.length * strHeight + 10;
            if (autoimg != null) {
                allHeight += autoimg.getHeight();
            }
            // When the wrapped text plus image would not fit in the screen less 25 pixels, the
            // hint is shown as a full-width scrolling box instead of the centred growing box.
            int maxHeight = Game.screenh - 25;
            if (allHeight > maxHeight) {
                int allWidth2 = Game.screenw - 2;
                int startX = ((Game.screenw - allWidth2) / 2);
                int startY = 0;

                if (currentState == 78) {
                    drawBookRect5(g, startX, startY, allWidth2, maxHeight);
                } else {
                    drawBookRect5(g, startX, startY, allWidth2, maxHeight);
                }

                //总状态数组生成
                if (hintStrArray == null) {
                    hintStrArray = Tool.getStringArray(hintStr, allWidth2 - 30, game, Game.font.stringWidth("一"));
                    hintSel = 0;
                }

                // Arrows are shown only when there is text above or below the current scroll line,
                // and they bob one pixel every 6 frames.
                if (hintSel > 0) { //画上箭头
                    Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, Sprite.TRANS_ROT270, startX + ((allWidth2 - 10) >> 1), startY + ((updateFrame / 6) % 2), 0);
                }
                if (hintSel < hintStrArray.length - 1) { //画下箭头
                    Tool.drawRegion(g, imgui[21], 0, 0, 6, 10, Sprite.TRANS_ROT90, startX + ((allWidth2 - 10) >> 1), startY + maxHeight - 8 - ((updateFrame / 6) % 2), 0);
                }

                // The number of visible lines is what fits in the box after a 10-pixel margin and
                // the image height; uiRact_y is the leftover space, half of which is used as a top
                // offset.
                int hintNum = (maxHeight - 10) / strHeight;
                if (autoimg != null) {
                    hintNum = ((maxHeight - 10 - autoimg.getHeight()) / strHeight);//图片显示高度
                }
                int uiRact_y = maxHeight - 10 - hintNum * strHeight;//边框下空一部分
                if (autoimg != null) {
                    uiRact_y = maxHeight - 10 - autoimg.getHeight() - hintNum * strHeight;//边框下空一部分
                }
                if (autoimg != null) {
                    int autoX = (Game.screenw - autoimg.getWidth()) >> 1;
                    int autoY = uiRact_y / 2 + 3;
                    g.drawImage(autoimg, autoX, autoY, 0);
                }

                g.setColor(0x2d1555);
                for (int i = 0; i < hintNum; ++i) {
                    if (hintSel + i < hintStrArray.length) {
                        String str = hintStrArray[hintSel + i];
                        int possX = startX + 11;
                        int possY = startY + (autoimg != null ? autoimg.getHeight() : 0) + i * strHeight;
                        Tool.drawCustomStr1(game, g, str, possX, possY + uiRact_y / 2, 0, Game.font);
                    }
                }
                // With the SMS flag set the order and back buttons replace the normal button bar.
                if(msgApp.isSMSCk) drawSMSTextButton(g);
                else if (currentState == 8) {
                    drawButton(g, true, true);
                }
                return; //如果显示大小比全屏大
            }
            // In the fitting case the box grows from the centre in fifths of its size, and the
            // text is drawn only once rollStep has reached 5.
            int startY = ((Game.screenh - (allHeight + 10)) >> 1);
            int tempStartY = startY + 5;
            if (currentState == 8) {
                drawBookRect5(g, ((allWidth - rollStep * allWidth / 5) / 2), ((allHeight - rollStep * allHeight / 5) / 2) + startY, rollStep * allWidth / 5, rollStep * allHeight / 5);
            } else {
                drawBookRect5(g, (allWidth - rollStep * allWidth / 5) / 2, ((allHeight - rollStep * allHeight / 5) / 2) + startY, rollStep * allWidth / 5, rollStep * allHeight / 5);
            }
            if (rollStep < 5) {
                rollStep++;
            }
            startY += allHeight;

            if (rollStep >= 5) {
                if (autoimg != null) {
                    g.drawImage(autoimg, (Game.screenw - autoimg.getWidth()) >> 1, tempStartY, 0);
                }
                for (int i = 0; i < hintStrArray.length; i++) {
                    //居中显示
                    int xx = 15;
                    // A single line is centred; longer text starts at a fixed left margin of 15.
                    if (hintStrArray.length == 1) {
                        int strWidth = Game.font.stringWidth(hintStrArray[i]);
                        xx = (Game.screenw - strWidth) >> 1;
                    }
                    g.setColor(0x2d1555);
                    if (autoimg != null) {
                        g.drawString(hintStrArray[i], xx, autoimg.getHeight() + tempStartY, 0);
                    } else {
                        g.drawString(hintStrArray[i], xx, tempStartY, 0);
                    }
                    tempStartY += strHeight;
                }
            }

            if(msgApp.isSMSCk) drawSMSTextButton(g);
            else if (currentState == 8) {
                drawButton(g, true, true);
            }
            g.setColor(oldClor);
        }
    }

    void drawFlashScreen(Graphics g) {
        int oldClor = g.getColor();
        // Each frame picks black or white at random, so the screen flickers.
        if (Tool.GetRndNum(rnd, 2) == 0) {
            g.setColor(0x000000);
        } else {
            g.setColor(255, 255, 255);
        }
        int allWidth = Game.screenw;
        int allHeight = Game.screenh;
        int startX = ((Game.screenw - allWidth) >> 1);
        int startY = ((Game.screenh - allHeight) >> 1);
        g.fillRect(startX, startY, allWidth, allHeight);
        g.setColor(oldClor);
    }

    String[] selectStrArray;
    int selected;

    void drawSelectScreen(Graphics g) {
        Game.NowKeyCt = 28;
        int allWidth = Game.screenw;
        int strHeight = Game.font.getHeight();
        if (selectStrArray != null) {
            // The wrapped hint lines are cached in hintStrArray; they are rebuilt only when it is
            // null, so it must be cleared whenever hintStr changes.
            if (hintStrArray == null) {
                if (hintStr == null) {
                    return;
                }
                hintStrArray = Tool.getStringArray(hintStr, allWidth - 40, game, Game.font.stringWidth("一"));
            }
            int allHeight = hintStrArray.length * strHeight + 60;
            allHeight += 11;
            allHeight += selectStrArray.length * strHeight;

            int startX = ((Game.screenw - allWidth) >> 1);
            int startY = ((Game.screenh - allHeight) >> 1);

            drawBookRect5(g, startX, startY, allWidth, allHeight);
            drawBookRect3(g, startX + 15, startY + 36, allWidth - 30, allHeight - 51);

            int oldClor = g.getColor();
            g.setColor(skyRed, skyGreen, skyBlue);
            startY += 41;
            for (int i = 0; i < hintStrArray.length; ++i) {
                drawWords(g, hintStrArray[i], (Game.screenw - Game.font.stringWidth(hintStrArray[i])) >> 1, startY, 0x584080, 0x085965);
                startY += strHeight;
            }

            startY += 5;
            for (int i = 0; i < selectStrArray.length; ++i) {
                int startX1 = ((Game.screenw - Game.font.stringWidth(selectStrArray[i])) >> 1);
                drawWords(g, selectStrArray[i], startX1, startY, 0x584080, 0x085965);
                if (i == selected) {
                    g.drawImage(imgHand, startX1 - 20, startY, 0);
                }

                // A touch inside the row first selects the entry and a second touch on the
                // selected entry acts as the confirm key (-5); the pointer is reset so one touch
                // is handled once.
                if (Game.PointerX > ((Game.screenw - allWidth) >> 1) && Game.PointerX < ((Game.screenw - allWidth) >> 1) + allWidth && Game.PointerY > startY && Game.PointerY <startY+ strHeight+4) {

                        if (i != selected) {
                            selected = i;
                        } else {
                            keypressed(-5);
                        }
                    Game.PointerX = 0;
                    Game.PointerY = 0;
                }
                startY += strHeight;
            }
            g.setColor(oldClor);
        }
    }

    /*
     判断这个怪物是否可以更换：不在 ourMonsterArray 中才可以更换
     */
    boolean isCanChange(monster temp) {
        // Returns false for null and for a monster already in ourMonsterArray (compared by
        // reference); otherwise true.
        boolean isCan = false;
        if (temp != null) {
            int lens = ourMonsterArray.length;
            for (int i = 0; i < lens; ++i) {
                monster m = ourMonsterArray[i];
                if (m == temp) {
                    return isCan;
                }
            }
            isCan = true;
        }
        return isCan;
    }

    int getMagicCount(monster temp) {
        int mag = 0;
        for (int i = 0; i < temp.magicArray.length; ++i) {
            // A first entry of -1 marks an empty magic slot.
            if (temp.magicArray[i][0] != -1) {
                mag++;
            }
        }
        return mag;
    }

    void gotoAssTaskView(int taskid) {
        // The current state is pushed as "state@0" so the back handler can return to it; both roll
        // steps are reset so the new view opens from its smallest size.
        String idd = currentState + "@" + (0);
        backVec.addElement(idd);
        currentState = taskid;
        cT = 0;
        rollStep = 1;
        rollStep1 = 1;
    }

    static int rollStep = 1;
    static int rollStep1 = 1;
    static Image[] word;

    // 渐变背景框
    static boolean drawbegin(Graphics g, int allWidth, int allHeight) {
        // While opening, rollStep grows by one per frame until 5 and the box is drawn at
        // rollStep/5 of full size; while closing, it shrinks each frame. It returns true only once
        // opening has reached full size.
        if (!isadd || rollStep < 5) {
            drawBookRectCG(g, ((Game.screenw - rollStep * allWidth / 5) >> 1), ((Game.screenh - rollStep * allHeight / 5) >> 1), rollStep * allWidth / 5, rollStep * allHeight / 5);
            if (isadd) {
                rollStep++;
            } else {
                rollStep--;
            }
            return false;
        } else {
            return true;
        }
    }

    String[] menuStr;
    String[] menuStr2;
    int cs;
    int cs2;

    void drawMainMenu(Graphics g) {
        Game.NowKeyCt = 8;
        if (menuStr != null) {
            // A two-entry menu acts as a marker and is replaced by the full seven-entry list; the
            // word image rows are indexed by position, so this order must match them.
            if (menuStr.length == 2) {
                Vector v = new Vector();
                v.addElement("状态");
                v.addElement("内功");
                v.addElement("炼药");
                v.addElement("物品");
                v.addElement("任务");
                v.addElement("商店");
                v.addElement("系统");
                int size = v.size();
                menuStr = new String[size];
                for (int i = 0; i < size; ++i) {
                    menuStr[i] = (String) v.elementAt(i);
                }
            }
            int co = g.getColor();
            if (currentState == 99) {
                drawShopBg(g);
            }
            int allWidth = 176;
            int strHeight = 25;
            int allHeight = 208;
            int startX = ((Game.screenw - allWidth) >> 1);
            int startY = ((Game.screenh - allHeight) >> 1);
            if (drawbegin(g, allWidth, allHeight)) {
                rollStep = 5;
                drawBookRect(g, startX, startY, allWidth, allHeight);
                for (byte i = 0; i < menuStr.length; ++i) {
                    int y = startY + 20 + i * strHeight;
                    Tool.drawRegion(g, imgui[6], 0, (i == cs) ? 0 : 20, 97, 20, 0, (Game.screenw - 97) >> 1, y, 0);
                    Tool.drawRegion(g, word[0], 0, i * 12, 67, 12, 0, (Game.screenw - 67) >> 1, y + 4, 0);
                }
            }
            drawButton(g, true, true);
            g.setColor(co);
            // When closing has shrunk the box back to step 1, the menu is left through goBack and
            // cleared so the next opening rebuilds it.
            if (!isadd && rollStep == 1) {
                goBack();
                rollStep = 1;
                menuStr = null;
            }
        }
    }

    static void drawTaitou(Graphics g, int allWidth, int starty, String nStr) {
        int startx = (Game.screenw - 97) >> 1;
        Tool.drawRegion(g, imgui[6], 0, 0, 97, 20, 0, startx, starty, 0);
        byte ms = -1;
        String[] menuStr = new String[]{"人物状态", "道具物品", "神武修炼", "炼制草药", "随身商店", "任务提示", "系统设置", "", "商店", "游戏储存", "游戏音量", "游戏帮助", "人物技能", "关于游戏"};
        for (byte i = 0; i < menuStr.length; i++) {
            if (menuStr[i].equals(nStr)) {
                ms = i;
                break;
            }
        }
        // Indexes 0 to 7 map to rows of word[0], 8 uses a fixed slice of word[0], 9 to 11 use
        // word[6] (11 uses row 3) and 12 to 13 use word[1]. A name not found leaves ms at -1,
        // which falls to the ms < 12 branch.
        if (ms < 8 && ms > -1) {
            Tool.drawRegion(g, word[0], 0, ms * 12, 67, 12, 0, (startx + 15), starty + 4, 0);
        } else if (ms == 8) {
            Tool.drawRegion(g, word[0], 33, 36, 34, 12, 0, (startx + 31), (starty + 4), 0);
        } else if (ms < 12) {
            Tool.drawRegion(g, word[6], 0, ((ms == 11) ? 3 : ms - 9) * 12, 66, 12, 0, (startx + 15), starty + 4, 0);
        } else if (ms < 14) {
            Tool.drawRegion(g, word[1], 0, (ms - 12) * 11, 67, 11, 0, (startx + 15), starty + 4, 0);
        }
    }

    int t;

    void drawintro(Graphics g, int x, int y, int width, int height, boolean t1) {
        int oldcolor = g.getColor();
        int www = imgui[11].getWidth();
        int hhh = imgui[11].getHeight();
        int sww = 34;
        int shh = 33;
        int clix = g.getClipX();
        int cliy = g.getClipY();
        int cliw = g.getClipWidth();
        int clih = g.getClipHeight();
        // Odd sizes are rounded up to even so the two corner halves meet exactly in the middle.
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height++;
        }
        // Each corner piece is at most half the frame size, so small frames still fit four corners
        // without overlap past the centre.
        int ww = width / 2 > www ? www : width / 2;
        int hh = height / 2 > hhh ? hhh : height / 2;
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 0, x, y, 0);
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 1, x, y + height - hh, 0);
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 2, x + width - ww, y, 0);
        Tool.drawRegion(g, imgui[11], 0, 0, ww, hh, 3, x + width - ww, y + height - hh, 0);
        // One extra tile is added to the count so a partial last tile still covers the edge; the
        // clip set next trims it to the frame width.
        int t = (width - www * 2) / sww + 1;
        if (t > 0) {
            g.setClip(x + www, y, width - www * 2, height);
        }
        if (width > www * 2) {
            for (byte i = 0; i < t; i++) {
                Tool.drawRegion(g, imgui[11], www - sww, 0, sww, hh, 0, x + www + i * sww, y, 0);
                Tool.drawRegion(g, imgui[11], www - sww, 0, sww, hh, 3, x + www + i * sww, y + height - hh, 0);
            }
        }
        t = (height - hhh * 2) / shh + 1;
        if (t > 0) {
            g.setClip(x, y + hhh, width, height - hhh * 2);
        }
        if (height > hhh * 2) {
            for (byte i = 0; i < t; i++) {
                Tool.drawRegion(g, imgui[11], 0, hhh - shh, ww, shh, 0, x, y + hhh + i * shh, 0);
                Tool.drawRegion(g, imgui[11], 0, hhh - shh, ww, shh, 2, x + width - ww, y + hhh + i * shh, 0);
            }
        }
        if (width > www * 2 && height > hhh * 2) {
            g.setClip(x + www, y + hhh, width - www * 2, height - hhh * 2);
            for (byte i = 0; i < (width - www * 2) / sww + 1; i++) {
                for (byte j = 0; j < (height - hhh * 2) / shh + 1; j++) {
                    Tool.drawRegion(g, imgui[11], www - sww, hhh - shh, sww, shh, 0, x + www + i * sww, y + hhh + j * shh, 0);
                }
            }
        }
        // The caller's clip and colour are restored because the edge and fill passes narrowed the
        // clip.
        g.setClip(clix, cliy, cliw, clih);
        g.setColor(oldcolor);
    }

    void drawnavigation(Graphics g, int x, int y, int cs, int i, int w) {
        // A count of 0 or 1 is raised to 2 so the divisor i - 1 below is never zero.
        i = i <= 1 ? 2 : i;

        g.setColor(0x4e3c6b);
        g.drawRect(x, y, 7, w - 1);
        g.setColor(0xffbd6c);
        g.drawRect(x + 1, y + 1, 5, w - 3);
        g.setColor(0xbe7f78);
        g.fillRect(x + 2, y + 2, 4, w - 4);


        // The marker offset spreads cs over w - 11 pixels in i - 1 steps; for w = 111, i = 6 and
        // cs = 5 it is 100 * 5 / 5 = 100, the bottom of the track.
        int t = (w - 11) * cs / (i - 1);
        g.drawImage(imgui[9], x - 1, y + t, 0);
    }

    boolean putOnItem(monster m, item im) {
        boolean isputOn = false;
        if (item.isItemCanEquip(im.itemID, this)) {
            int tp = item.getItemType(im.itemID, this);
            int itemid = monster.getItemArrayID(im, tp);
            // A result of -2 means the slot is not fixed by the item type, so the slot chosen in
            // cs2 is used.
            if (itemid == -2) {
                itemid = cs2;
            }

            // The item already in the slot is swapped back into the same type list after the new
            // one is removed, and stats are recalculated after the slot changes.
            item tmp = m.dfdItem[itemid];
            m.dfdItem[itemid] = im;
            monster.acculateCurrentAttribute(m);
            Vector v = getItemVec(tp);
            v.removeElement(im);
            if (tmp != null) {
                v.addElement(tmp);
            }
            isputOn = true;
        }
        return isputOn;
    }

    //选择状态
    void drawMonsterSelectHintMainMenu(Graphics g) {
        drawmonsterselView(g);
        int allWidth = Game.font.stringWidth("一二三四") + 50;
        int strHeight = Game.font.getHeight();
        int allHeight = menuStr2.length * strHeight + 10;
        int startX = ((Game.screenw - allWidth) >> 1);
        int startY = ((Game.screenh - allHeight) >> 1);
        drawSelectRect(g, menuStr2, startX, startY, allWidth, allHeight, cT);
        drawButton(g, true, true);

    }

    Vector changedmanpos;
    int startX;
    int startY;

    void doaddpos(int idd, int x, int y, int mapid) {
        // Ids below 6 and ids 191 to 215 are never recorded.
        if (idd >= 6 && !((idd >= 191) && (idd <= 215))) {
            String instr = "&" + idd + "&" + mapid + "," + x + "," + y;
            boolean t = false;
            for (int i = 0; i < changedmanpos.size(); i++) {
                String str = (String) (changedmanpos.elementAt(i));
                // Entries are matched by the "&id&map," prefix so each character keeps at most one
                // position per map; a position of -1,-1 removes the entry without adding a new
                // one.
                if (str.indexOf("&" + idd + "&" + mapid + ",") != -1) {
                    changedmanpos.removeElementAt(i);
                    //移除人物是 那位置不会保存
                    if (x != -1 || y != -1) {
                        changedmanpos.addElement(instr);
                    }
                    t = true;
                    break;
                }
            }
            if (!t) {
                changedmanpos.addElement(instr);
            }
        }
    }

    static int effectFrame = 0;

    int gotoattstate;
    Ani daguang;

    void drawGotoAttack(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(0x000000);
        g.fillRect(0, 0, Game.screenw, Game.screenh);
        switch (gotoattstate) {
            case 0:
                g.setColor(0x000000);
                g.fillRect(0, 0, Game.screenw, Game.screenh);
                g.setColor(255, 255, 255);
                g.drawString("装载中...", Game.screenw - Game.font.stringWidth("装载中...") - 5, Game.screenh - Game.font.getHeight() - 5, 0);
                break;
            case 2:
                g.setColor(0x000000);
                g.fillRect(0, 0, Game.screenw, Game.screenh);
                Ani.draw(daguang, g, 120, Game.screenh / 2 - 10, 0, effectFrame, false);
                g.setColor(255, 255, 255);
                g.drawString("装载中...", Game.screenw - Game.font.stringWidth("装载中...") - 5, Game.screenh - Game.font.getHeight() - 5, 0);
                break;
            case 3:
                drawShopBg(g);
                getGameAttack().drawAttackScreen(g);
                g.setColor(0x000000);
                // The two black bars leave a band 2 * effectFrame high in the middle, so the
                // battle screen opens outward as effectFrame grows.
                g.fillRect(0, 0, Game.screenw, Game.screenh / 2 - effectFrame);//画框
                g.fillRect(0, Game.screenh / 2 + effectFrame, Game.screenw, Game.screenh / 2 - effectFrame);//画框
                break;
        }
        g.setColor(oldColor);
    }

    // calculate Exp
    /*
     下一级所需经验：
     10级以下为 等级*60*等级*15/100
     10级及以上为 等级*30*等级*2/10
     */
    int acculateNextExp(monster temp, int lv) {
        int sum = 0;
        // Below level 10: lv*60*lv*15/100, so level 5 needs 225. From level 10: lv*30*lv*2/10, so
        // level 10 needs 600.
        if (lv < 10) {
            sum = lv * 60 * lv * 15 / 100;
        } else {
            sum = lv * 30 * lv * 2 / 10;
        }
        return sum;
    }

    Vector bigTaskID;

    int getFinishedTaskCount() {
        int size = bigTaskID.size();
        int allReadyFinish = 0;
        for (int i = 0; i < size; ++i) {
            task tt = (task) (bigTaskID.elementAt(i));
            if (tt.isAllFinish == true) {
                allReadyFinish++;
            }
        }
        return allReadyFinish;
    }

    monster[] ourMonsterArray;

}
