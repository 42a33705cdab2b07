package com.dorvimex.jsas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {

    static Game game = null;
    static int currentState = 0;
    static Image[] imgui = null;
    static GameEvent currentEvent = null;
    static magictree[][] mtree;
    static int effectFrame = 0;
    short[][] BaoWu_Id = {{110, 111, 122, 133, 210, 211, 212, 223, 224, 225, 236, 237, 238},
            {500, 501, 502, 503, 504, 505, 506, 507, 508}};

    Image imgPoet;
    int gotoattstate;
    int Strstate;
    int strframe;
    Vector movestring;
    public int ef1;
    public int ef;
    int sety = 0;
    int cs, cs1, cs2;
    Vector allMonsterVec;
    Image[] bottom;
    Image baowu_tujian = null;
    Image zhang;
    monster curmontor;
    String teachstr;

    public void drawrollintro(Graphics g, String[] str, int x, int y, int w, int h) {
        int strHeight = Game.font.getHeight();
        int all = str.length;
        int yy = y - ef;
        // Clip one pixel inside the box top and bottom so scrolled lines never draw over its
        // border.
        g.setClip(x, y + 1, w, h - 2);
        for (int i = 0; i < all; i++) {
            g.setColor(0x584080);
            Tool.drawCustomStr1(game, g, str[i], x + 5, i * strHeight + (yy + 5), 0, Game.font);
        }
        // Hold the text still for 20 frames before scrolling; ef1 stays at 20 afterwards, so
        // scrolling continues every later frame until ef1 is reset.
        if (ef1 != 20) {
            ef1++;
        } else {
            ef++;
            // Once the last line has scrolled above the box, restart from below it: ef = -h puts
            // the first line h pixels under the top edge, so text re-enters from the bottom.
            if (ef > all * strHeight) {
                ef = h * -1;
            }
        }
        g.setClip(0, 0, Game.screenw, Game.screenh);
    }

    private void drawgameword(Graphics g) {
        // Without a poem image the shop background is drawn; with one, a black screen and the
        // centred image are drawn instead.
        if (imgPoet == null) {
            drawShopBg(g);
        }
        int w = Game.screenw;
        int h = Game.screenh;
        int strh = Game.font.getHeight();
        int col = g.getColor();
        if (imgPoet != null) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.drawImage(imgPoet, w - imgPoet.getWidth() >> 1, h - imgPoet.getHeight() >> 1, 0);
        }
        int temp = mainMenu.itemIntroArray.length;
        int x, y;
        x = w - 176 >> 1;
        y = h - temp * strh >> 1;
        boolean isend = false;
        switch (gotoattstate) {
            case 0:
                // The frame counter becomes the alpha byte of an ARGB fill: 0 is fully
                // transparent, 180 darkens the screen; shifting by 24 leaves RGB at black.
                col = effectFrame + 0 << 24;
                fillRect(g, 0, 0, Game.screenw, Game.screenh, col);
                effectFrame += 10;
                // Fade in steps of 10, so reaching above 180 takes 19 frames and stops the alpha
                // at 190 at most.
                if (effectFrame > 180) {
                    effectFrame = 0;
                    gotoattstate = 1;
                }
                break;
            case 1:
                fillRect(g, 0, 0, Game.screenw, Game.screenh, 0xB4000000);
                g.setColor(0xffffff);
                for (byte i = 0; i < temp; i++) {
                    // Typewriter reveal: every line is treated as 176 pixels wide, so effectFrame
                    // / 176 is the line being revealed and effectFrame % 176 is how much of it
                    // shows. With effectFrame 400, lines 0 and 1 are full and 48 pixels of line 2
                    // show.
                    if (i < effectFrame / 176) {
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                    } else if (i == effectFrame / 176) {
                        g.setClip(x, i * strh + y, effectFrame % 176, strh);
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                        g.setClip(0, 0, w, h);
                    }
                }
                effectFrame += 6;
                // All temp lines are fully shown once effectFrame reaches temp * 176; with 3 lines
                // at 6 pixels per frame that is 88 frames.
                if (effectFrame >= temp * 176) {
                    effectFrame = 0;
                    gotoattstate = 2;
                }
                break;
            case 2:
                fillRect(g, 0, 0, Game.screenw, Game.screenh, 0xB4000000);
                g.setColor(0xffffff);
                for (byte i = 0; i < temp; i++) {
                    Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                }
                effectFrame++;
                if (effectFrame > 30) {
                    // Start the fade-out at alpha 180 so it mirrors the fade-in level.
                    effectFrame = 180;
                    gotoattstate = 3;
                }
                break;
            case 3:
                col = effectFrame + 0 << 24;
                fillRect(g, 0, 0, Game.screenw, Game.screenh, col);
                effectFrame -= 10;
                if (effectFrame < 0) {
                    effectFrame = 0;
                    gotoattstate = 0;
                    isend = true;
                }
                break;
        }
        g.setColor(col);
        // Finish only after the colour is restored, then clear the intro text, leave the view and
        // advance the event queue; the intro array must be nulled so the next view rebuilds its
        // text.
        if (isend) {
            mainMenu.itemIntroArray = null;
            goBack();
            imgPoet = null;
            setEventEnd(currentEvent);
            updateNextEventVec();
        }

    }

    private void drawgamefocus(Graphics g) {
        drawShopBg(g);
        int w = Game.screenw;
        int h = Game.screenh;
        int strh = Game.font.getHeight();
        int col = g.getColor();
        int temp = mainMenu.itemIntroArray.length;
        int all = 20;
        // The current event must be a DelEvent whose itemIDArray holds at least x, y, width and
        // height of the focus rectangle.
        int[] canshu = ((DelEvent) currentEvent).itemIDArray;
        // Interpolated focus rectangle for the closing animation: at effectFrame == all it equals
        // the event rectangle, and at 0 it opens to the whole screen (x, y at 0, size w by h).
        // With all = 20 and effectFrame 10 it is halfway between.
        int[] canshu1 = new int[]{canshu[0] * effectFrame / all, canshu[1] * effectFrame / all, canshu[2] + (w - canshu[2]) * (all - effectFrame) / all,
                canshu[3] + (h - canshu[3]) * (all - effectFrame) / all};
        int x, y;
        x = w - 176 >> 1;
        // Text goes 10 pixels below the bottom edge of the focus rectangle.
        y = canshu[1] + canshu[3] + 10;
        switch (gotoattstate) {
            case 0:
                g.setColor(0);
                drawfocus(g, canshu[0], canshu[1], canshu[2], canshu[3]);
                g.setColor(0xffffff);
                for (byte i = 0; i < temp; i++) {
                    if (i < effectFrame / 176) {
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                    } else if (i == effectFrame / 176) {
                        g.setClip(x, i * strh + y, effectFrame % 176, strh);
                        Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                        g.setClip(0, 0, w, h);
                    }
                }
                // Reveal one full-width character per frame.
                effectFrame += Game.font.stringWidth("一");
                if (effectFrame >= temp * 176) {
                    effectFrame = 0;
                    gotoattstate = 1;
                }
                break;
            case 1:
                g.setColor(0);
                drawfocus(g, canshu[0], canshu[1], canshu[2], canshu[3]);
                g.setColor(0xffffff);
                for (byte i = 0; i < temp; i++) {
                    Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i], x, y + i * strh, 0, Game.font);
                }
                effectFrame++;
                if (effectFrame > 30) {
                    effectFrame = all;
                    gotoattstate = 2;
                }
                break;
            case 2:
                g.setColor(0);
                drawfocus(g, canshu1[0], canshu1[1], canshu1[2], canshu1[3]);
                effectFrame--;
                // effectFrame counts down from all to 0 inclusive, so the last frame draws the
                // fully opened rectangle before the event ends.
                if (effectFrame == -1) {
                    effectFrame = 0;
                    gotoattstate = 0;
                    mainMenu.itemIntroArray = null;
                    goBack();
                    setEventEnd(currentEvent);
                    updateNextEventVec();
                }
                break;
        }
        g.setColor(col);
    }

    /**
     * Darken everything except the rectangle (x, y, w1, h1) using four fills: above it, to its
     * left, to its right, and below it.
     */
    private void drawfocus(Graphics g, int x, int y, int w1, int h1) {
        int w = Game.screenw;
        int h = Game.screenh;
        g.fillRect(0, 0, w, y);
        g.fillRect(0, y, x, h - y);
        g.fillRect(x + w1, y, w - x - w1, h - y);
        g.fillRect(x, y + h1, w1, h - y - h1);
    }

    /**
     * Overrides the banner row for one drawmovestr call only; drawmovestr resets sety to 0 each
     * time, so it must be set again every frame.
     */
    void setmovestry(int y) {
        sety = y;
    }

    private void drawmovestr(Graphics g, String str) {
        int w = Game.screenw;
        int y = 27;
        // Zero means no override, so row 0 can't be requested and falls back to 27.
        if (sety != 0)
            y = sety;
        int strh = Game.font.getHeight();
        // Banner states: 0 opens the bar from its middle line to full height, 1 scrolls the text
        // leftwards from the right edge, 2 closes the bar again.
        switch (Strstate) {
            case 0:
                g.setColor(0xffffff);
                g.drawLine(0, y - 1 + (strh / 2 - strframe), w, y - 1 + (strh / 2 - strframe));
                g.drawLine(0, y + strh - (strh / 2 - strframe), w, y + strh - (strh / 2 - strframe));
                fillRect(g, 0, y + (strh / 2 - strframe), w, strframe * 2, 0x88000000);
                strframe++;
                // After opening fully, strframe is reused as the text x position, starting at the
                // right screen edge.
                if (strframe > strh / 2) {
                    strframe = w;
                    Strstate = 1;
                }
                break;
            case 1:
                g.setColor(0xffffff);
                g.drawLine(0, y - 1, w, y - 1);
                g.drawLine(0, y + strh, w, y + strh);
                fillRect(g, 0, y, w, strh, 0x88000000);
                Tool.drawCustomStr1(game, g, str, strframe, y, 0, Game.font);
                strframe -= 3;
                // When more messages are queued, the next one starts as soon as this one's tail
                // passes 20 pixels from the right edge, without waiting for it to leave the
                // screen.
                if (movestring.size() > 1) {
                    if (strframe + Game.font.stringWidth(str) < w - 20) {
                        if (movestring.size() == 1) {
                            Strstate = 2;
                            strframe = strh / 2;
                        } else {
                            movestring.removeElementAt(0);
                            strframe = w;
                        }
                    }
                } else {
                    // The last message scrolls fully off the left edge before the bar closes.
                    if (strframe + Game.font.stringWidth(str) < 0) {
                        if (movestring.size() == 1) {
                            Strstate = 2;
                            strframe = strh / 2;
                        } else {
                            movestring.removeElementAt(0);
                            strframe = w;
                        }
                    }
                }
                break;
            case 2:
                g.setColor(0xffffff);
                g.drawLine(0, y - 1 + (strh / 2 - strframe), w, y - 1 + (strh / 2 - strframe));
                g.drawLine(0, y + strh - (strh / 2 - strframe), w, y + strh - (strh / 2 - strframe));
                fillRect(g, 0, y + (strh / 2 - strframe), w, strframe * 2, 0x88000000);
                strframe--;
                if (strframe < 0) {
                    strframe = 0;
                    Strstate = 0;
                    if (movestring.size() > 0)
                        movestring.removeElementAt(0);
                }
                // A message queued during closing cancels the close and reopens the bar, dropping
                // the head entry.
                if (movestring.size() > 1) {
                    Strstate = 0;
                    movestring.removeElementAt(0);
                }
                break;
        }
        sety = 0;
    }

    void resetmovestring() {
        Strstate = 0;
        strframe = 0;
        movestring = null;

    }

    /**
     * Messages are shown in the order added; the head element is the one being drawn.
     */
    void addmovestring(String str) {
        if (movestring == null)
            movestring = new Vector();
        movestring.addElement(str);
    }

    private void drawzhangview(Graphics g) {
        int col1 = g.getColor();
        g.setColor(0);
        int w = Game.screenw;
        int h = Game.screenh;
        g.fillRect(0, 0, w, h);
        switch (gotoattstate) {
            case 0:
                g.drawImage(zhang, w - zhang.getWidth() >> 1, h - zhang.getHeight() >> 1, 0);
                int col = effectFrame + 0 << 24;
                fillRect(g, 0, 0, Game.screenw, Game.screenh, col);
                // Fades the image in from the current effectFrame alpha down to 0 in steps of 5,
                // so the caller must set effectFrame to the starting alpha; then it is held 21
                // frames and faded out to above 240.
                effectFrame -= 5;
                if (effectFrame < 0) {
                    effectFrame = 20;
                    gotoattstate = 1;
                }
                break;
            case 1:
                g.drawImage(zhang, w - zhang.getWidth() >> 1, h - zhang.getHeight() >> 1, 0);
                effectFrame--;
                if (effectFrame < 0) {
                    effectFrame = 0;
                    gotoattstate = 2;
                }
                break;
            case 2:
                g.drawImage(zhang, w - zhang.getWidth() >> 1, h - zhang.getHeight() >> 1, 0);
                col = effectFrame + 0 << 24;
                fillRect(g, 0, 0, Game.screenw, Game.screenh, col);
                effectFrame += 5;
                if (effectFrame > 240) {
                    effectFrame = 0;
                    gotoattstate = 0;
                    // Release the image before leaving so the next view can't draw a stale one.
                    zhang = null;
                    goBack();
                    setEventEnd(currentEvent);
                    updateNextEventVec();

                }
                break;
        }
        g.setColor(col1);
    }

    private void drawfightwin(Graphics g) {
        // Sets the key context every frame so input is routed to this view while it shows.
        Game.NowKeyCt = 25;
        drawShopBg(g);
        int oldColor = g.getColor();
        int w = Game.screenw;
        int h = Game.screenh;
        int strh = Game.font.getHeight();
        // Box height fits every line plus 20 pixels of padding above and below.
        int allw = 176, allh = mainMenu.itemIntroArray.length * strh + 40;
        int sx = (w - allw) / 2, sy = (h - allh) / 2;
        drawBookRect5(g, sx, sy, allw, allh);
        g.setColor(0x2d1555);
        for (byte i = 0; i < mainMenu.itemIntroArray.length; i++)
            Tool.drawCustomStr1(game, g, mainMenu.itemIntroArray[i],
                    sx + (allw - Game.font.stringWidth(mainMenu.itemIntroArray[i]) >> 1), i * strh + (sy + 20), 0,
                    Game.font);
        g.setColor(oldColor);
    }

    private void drawBaoWu(Graphics g) {
        drawShopBg(g);
        int oldColor = g.getColor();
        int w = Game.screenw;
        int h = Game.screenh;
        int allw = 176, allh = 208;
        int sx = (w - allw) / 2, sy = (h - allh) / 2;
        drawBookRect(g, sx, sy, allw, allh);
        drawTaitou(g, sx + 34, sy + 15, "宝物图鉴");
        drawBookRect3(g, sx + 18, sy + 54, 68, 97);
        drawBookRect3(g, sx + 90, sy + 54, 68, 97);
        drawBookRect3(g, sx + 18, sy + 156, 141, 39);
        String[] s = {"套装", "宝物"};
        drawtop(g, sx + 18, sy + 40, cs1, s);

        String[][] Tujian = new String[2][];
        // Image names line up by index with BaoWu_Id rows: 13 entries for row 0 and 9 for row 1.
        // cs1 selects the row and cs2 the entry, so cs2 must stay below that row's length.
        Tujian[0] = new String[]{"longyinjian", "jinshejian", "bianzi", "shanzi", "maozi", "maozi", "maozi", "kaijia",
                "kaijia", "kaijia", "xuezi1", "xuezi1", "xuezi1"};
        Tujian[1] = new String[]{"shixue", "ta", "jingang", "wugu", "guiqi", "hunyuan", "jubao", "jinjia", "qingxin"};
        // The item image is loaded once and cached; whatever changes cs1 or cs2 must null
        // baowu_tujian, or the previous image stays.
        if (baowu_tujian == null) {
            baowu_tujian = Tool.createImage(baowu_tujian, "/mans/" + Tujian[cs1][cs2] + ".png");
        }
        g.drawImage(baowu_tujian, sx + 90 + (68 - baowu_tujian.getWidth() >> 1),
                sy + 54 + (97 - baowu_tujian.getHeight() >> 1), 0);
        int strh = Game.font.getHeight();
        int allSize = Tujian[cs1].length;
        // Visible list rows inside the 97-pixel box. If the cursor is past the first page, the
        // window scrolls so the cursor is the last visible row; with 16-pixel font, 6 rows show
        // and cs2 = 8 shows entries 3 to 8.
        int onePageCount = 97 / strh;
        int maxSize = allSize;
        int startCount;
        int stopCount;
        if (cs2 < onePageCount) {
            startCount = 0;
            if (startCount + onePageCount < maxSize) {
                stopCount = startCount + onePageCount;
            } else {
                stopCount = maxSize;
            }
        } else {
            startCount = (cs2 - (onePageCount - 1));
            if (startCount + onePageCount < maxSize) {
                stopCount = startCount + onePageCount;
            } else {
                stopCount = maxSize;
            }
        }
        int currentY = sy + 54;
        for (int i = startCount; i < stopCount; i++) {
            String str = item.getItemName(null, BaoWu_Id[cs1][i], this);
            if (cs2 == i) {
                g.setColor(0x776694);
                if (cs == 1) {
                    g.fillRect(sx + 19, currentY, 66, strh);
                }
                g.setColor(0x2d1555);
                drawshortWords(g, str, sx + 19, currentY, 0x2d1555, 66, true);
                currentY += strh;
            } else {
                g.setColor(0x584080);
                drawshortWords(g, str, sx + 19, currentY, 0x584080, 66, false);
                currentY += strh;
            }
        }
        // The intro text is wrapped once per selection and cached in the shared itemIntroArray; it
        // must be nulled when the selection changes.
        if (mainMenu.itemIntroArray == null) {
            String intro = item.getItemIntro(null, BaoWu_Id[cs1][cs2], this);
            mainMenu.itemIntroArray = Tool.getStringArray(intro, 131, game, Game.font.stringWidth("一"));
        }
        drawrollintro(g, mainMenu.itemIntroArray, sx + 18, sy + 156, 150, 39);
        g.setColor(oldColor);
        drawButton(g, true, true);

    }

    private void drawmagictree(Graphics g) {
        Game.NowKeyCt = 23;
        drawShopBg(g);
        int oldColor = g.getColor();
        int w = Game.screenw;
        int h = Game.screenh;
        int allw = 176, allh = 208;
        int sx = (w - allw) / 2, sy = (h - allh) / 2;
        drawBookRect(g, sx, sy, allw, allh);
        drawTaitou(g, sx + 34, sy + 15, "神武修炼");
        drawBookRect3(g, sx + 18, sy + 55, 140, 140);
        String[] s = new String[allMonsterVec.size()];
        byte i;
        for (i = 0; i < s.length; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            s[i] = monster.getMonsterName(m.monsterID, this);
        }
        drawtop(g, sx + 18, sy + 40, cs1, s);
        int strh = Game.font.getHeight();
        int namex = sx + 32, namey = sy + 80;
        int onew = 25;
        if (mtree != null) {
            for (i = 0; i < mtree[curmontor.mtreeid].length; i++) {
                if (i == cs2 && cs == 1) {
                    g.setColor(0x78ffcb);
                } else {
                    g.setColor(0xffff90);
                }
                // Skills are laid out in a 3-column grid with cells 42 pixels apart across and 45
                // down; the two rectangles give a two-pixel frame around each 25-pixel icon.
                g.drawRect(i % 3 * 42 + namex - 1, i / 3 * 45 + namey - 1, 27, 27);
                g.drawRect(i % 3 * 42 + namex - 2, i / 3 * 45 + namey - 2, 29, 29);
                // An unlearned skill (level 0) uses its imgid frame; a learned one uses the frame
                // 6 positions earlier in imgui[23].
                Tool.cutImage(game, g, imgui[23], namex + i % 3 * 42, namey + i / 3 * 45, onew, onew,
                        mtree[curmontor.mtreeid][i].curlev == 0 ? mtree[curmontor.mtreeid][i].imgid
                                : mtree[curmontor.mtreeid][i].imgid - 6);
                // Maxed-out levels are drawn in number style 2, the others in style 1.
                if (mtree[curmontor.mtreeid][i].curlev == mtree[curmontor.mtreeid][i].maxlev) {
                    drawNumberL(g, mtree[curmontor.mtreeid][i].curlev, i % 3 * 42 + namex + 20,
                            namey + (i / 3 * 45 + 20), (byte) 2);
                } else {
                    drawNumberL(g, mtree[curmontor.mtreeid][i].curlev, i % 3 * 42 + namex + 20,
                            namey + (i / 3 * 45 + 20), (byte) 1);
                }

            }

            if (cs == 1) {
                magictree mt = mtree[curmontor.mtreeid][cs2];
                int xx = sx + 18;
                int yy = cs2 / 3 * 45 + namey + 32;
                // The first frame after a selection only builds the text; the popup appears from
                // the next frame on.
                if (mainMenu.itemIntroArray == null) {
                    String intro = mt.gettreeintro(mt, cs2);
                    mainMenu.itemIntroArray = Tool.getStringArray(intro, 130, game, Game.font.stringWidth("一"));
                } else {
                    int introSize = mainMenu.itemIntroArray.length;
                    // Pushes the popup up so its bottom stays on screen.
                    if (yy + 10 + strh * introSize > h) {
                        yy = h - 10 - strh * introSize;
                    }
                    drawintro(g, xx, yy, 140, strh * introSize + 10, true);
                    g.setColor(0xffffff);
                    for (int i1 = 0; i1 < introSize; i1++) {
                        Tool.drawCustomStr(game, g, mainMenu.itemIntroArray[i1], xx + 5, yy + 5 + i1 * strh, 0,
                                Game.font);
                    }
                }

            }
        }
        g.setColor(oldColor);
        drawButton(g, true, true);
    }

    private void drawmonsterselView(Graphics g) {
        // States 27 and 28 use key context 32, which is the only one where touch picking below is
        // active.
        if (currentState != 27 && currentState != 28) {
            Game.NowKeyCt = 17;
        } else {
            Game.NowKeyCt = 32;
        }
        byte i;
        if (bottom == null) {
            bottom = new Image[3];
            for (i = 0; i < bottom.length; i++) {
                bottom[i] = Tool.createImage(bottom[i], "/ui/b" + i + ".png");
            }
        }
        drawShopBg(g);
        int h = Game.screenh, w = Game.screenw;
        int size = allMonsterVec.size();
        // Each monster gets a 75-pixel row and the list is centred vertically; many monsters can
        // exceed the screen height.
        int allw = w, allh = size * 75;
        int y = h - allh >> 1;
        drawBookRect5(g, w - allw >> 1, y, allw, allh);
        for (i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            drawmonster(g, 0, y, m);
            if (i == cs) {
                g.setColor(0xca06e7);
                g.drawRect(4, y + 4, w - 8, 70);
                g.drawRect(5, y + 5, w - 10, 68);
            }
            // Tapping a row selects it; tapping the already selected row acts as a confirm key
            // press (-5). The pointer is cleared so one tap is handled only once.
            if (Game.PointerY >= y && Game.PointerY <= y + 75 && Game.NowKeyCt == 32) {
                Game.PointerX = 0;
                Game.PointerY = 0;
                if (i != cs) {
                    cs = i;
                } else {
                    keyPressed2(-5);
                }
            }
            y += 75;
        }
        drawButton(g, true, true);
    }

    void drawtip(Graphics g) {
        int col = g.getColor();
        int w = Game.screenw;
        int x = 0;
        int y = 27;
        int strh = Game.font.getHeight();
        g.setColor(0xffffff);
        g.drawLine(0, 26, w, 26);
        g.drawLine(0, y + strh, w, y + strh);
        fillRect(g, x, y, w, strh, 0x88000000);
        // Short tips are centred; longer ones start at x = 0 and are drawn within the screen
        // width.
        if (Game.font.stringWidth(teachstr) < w)
            x = w - Game.font.stringWidth(teachstr) >> 1;
        drawshortWords1(g, teachstr, x, y, 0xffffff, w, true);
        g.setColor(col);
    }

}
