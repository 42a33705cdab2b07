package com.dorvimex.jsas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
    static GameCanvas gameCanvas = null;
    static Game game = null;
    public static int attackMaxMan = 3;//默认我方最大3个人、敌方最大3个人
    public static int allAttackMaxMan = 5;
    static SoundPlay soundPlay = null;
    static byte isMusic = 0;
    static int skyRed = -1, skyGreen = -1, skyBlue = -1;
    static Random rnd = new Random();
    static int updateFrame = 0;
    static int currentState = 0;
    static Image[] imgui = null;
    static Vector backVec = new Vector();
    static GameEvent currentEvent = null;
    static int effectFrame = 0;
    static String[] Poet_str = null;
    int aniPlayActID;
    int aniPlayFrameID;
    byte[] attrate;
    byte isHaveJuBao = -1;
    boolean isspike = false;
    Image topimg = null;
    int t;
    monster[] magicAttackMonster;
    Image imgHead;
    Image imgAttackBg;
    boolean isOurAction;
    int[] ourInitXArray;
    int[] ourXoffsetArray;
    int[] enemyInitXArray;
    int[] enemyXoffsetArray;
    boolean isAttackMenuStr;
    int attackOffsetX;
    Ani beAttackAni;
    Ani defend;
    Ani aAni;
    Ani bAni;
    monster[] ourMonsterArray;
    monster[] enemyMonsterArray;
    monster tempMonsterLeft;
    monster tempMonsterRight;
    Vector allMonsterVec;
    Vector attackMonsterVec;
    Vector enemyMonsterVec;
    int isCanAttackSel;
    int currentAttackSel;
    int fightState;
    boolean isNpcFight;
    Vector attackVec;
    int attackWait;
    int count;
    Ani aniPlay;

    void gotoAttackScreen() {
        int i;
        ourMonsterArray = new monster[attackMaxMan];
        magicAttackMonster = null;
        isOurAction = true;
        attackMonsterVec.removeAllElements();
        int size = allMonsterVec.size();
        boolean isHave = false;
        for (i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            if (m.isAlive && m.iswar) {
                isHave = true;
                break;
            }
        }
        // If no member is both alive and marked iswar, the first member is revived with 1 life.
        // This needs allMonsterVec to be non-empty, or elementAt(0) throws.
        if (!isHave) {
            monster m = (monster) allMonsterVec.elementAt(0);
            m.isAlive = true;
            m.currentLife = 1;
        }
        if (isMusic > 0) {
            soundPlay.startSound(2);
            soundPlay.setVolume(isMusic);
            soundPlay.playAgain();
        }
        System.gc();
        System.gc();
        System.gc();
        fightState = 0;
        //把所有人都初始化
        int allSize = allMonsterVec.size();
        System.gc();
        // The battle background is picked by screen width. Widths not listed fall back to the 320
        // image, and a 480 width whose truew is neither 480 nor 960 also gets the 320 image.
        String tem = "320";
        if (Game.screenw == 427) {
            tem = "427";
        } else if (Game.screenw == 400) {
            tem = "400";
        } else if (Game.screenw == 320) {
            tem = "320";
        } else if (Game.screenw == 480 && Game.truew == 480) {
            tem = "480";
        } else if (Game.screenw == 480 && Game.truew == 960) {
            tem = "480";
        }
        imgAttackBg = Tool.createImage(imgAttackBg, "/attack/" + tem + ".png");
        i = 0;
        int currentCount = 0;
        // Fills up to allAttackMaxMan fighters from allMonsterVec in order; a monster that fails
        // isCanChange does not use up a slot, so i is stepped back while currentCount still
        // advances. The loop stops once either the slots or the list run out.
        while ((i < allAttackMaxMan) && (currentCount < allSize)) {
            monster temp = (monster) allMonsterVec.elementAt(currentCount);
            temp.currentMagicState = null;
            System.gc();
            if (isCanChange(temp)) {
                if (temp.currentMagicState == null) {
                    temp.currentMagicState = new Vector();
                }
                temp.currentMagicState.removeAllElements();
                if (temp.iswar) {
                    attackMonsterVec.addElement(temp);
                }
                // Only members with iswar join the fight list, but every accepted member gets a
                // fresh, empty state list and has its attributes recalculated.
                monster.acculateCurrentAttribute(temp);
                currentCount++;
            } else {
                // Undoes the i++ below so a skipped monster takes no slot, e.g. with 5 slots and
                // one skipped member, six entries are scanned.
                i--;
                currentCount++;
            }
            i++;

        }
        skyRed = -1;
        skyGreen = -1;
        skyBlue = -1;
        attackWait = 4;
        currentAttackSel = 0;
        isAttackMenuStr = true;
        if (bottom == null) {
            bottom = new Image[3];
            for (byte i1 = 0; i1 < bottom.length; i1++) {
                bottom[i1] = Tool.createImage(bottom[i1], "/ui/b" + (int) i1 + ".png");

            }
        }
        mie = new Ani("/attack/mie.ani");
        po = new Ani("/attack/po.ani");
        attend = new Ani("/attack/attend.ani");
        getManHead(1);
        jian = new Ani("/attack/jian.ani");
        mu = new Ani("/attack/mu.ani");
        state = new Ani[3];
        state[0] = new Ani("/attack/d.ani");
        state[1] = new Ani("/attack/l.ani");
        state[2] = new Ani("/attack/z.ani");
        state1 = new Image[2];
        for (byte i1 = 0; i1 < state1.length; i1++) {
            state1[i1] = Tool.createImage(state1[i1], "/attack/state" + (int) i1 + ".png");
        }
        imgNumber1 = new Image[2];
        for (byte i1 = 0; i1 < imgNumber1.length; i1++) {
            imgNumber1[i1] = Tool.createImage(imgNumber1[i1], "/attack/diao" + (int) i1 + ".png");
        }
        shu = new Ani("/attack/shu.ani");
        xiaoshi = new Ani("/attack/xiaoshi.ani");
        // Monster animations are released before the ones for the placed fighters are loaded again
        // below.
        monster.releaseAllMonsterAni(this);
        if (!isNpcFight) {
            initEnemyVec();
        } else {
            int s = enemyMonsterVec.size();
            for (i = 0; i < s; i++) {
                monster m = (monster) enemyMonsterVec.elementAt(i);
                if (m.currentMagicState == null) {
                    m.currentMagicState = new Vector();
                }
                m.currentMagicState.removeAllElements();

            }
        }
        for (i = 0; i < ourMonsterArray.length; i++) {
            ourMonsterArray[i] = null;
        }
        // enemyMonsterArray and the offset arrays are not created here, so they must already exist
        // before this method runs.
        for (i = 0; i < enemyMonsterArray.length; i++) {
            enemyMonsterArray[i] = null;
        }
        System.gc();
        for (i = 0; i < ourXoffsetArray.length; i++) {
            ourXoffsetArray[i] = 0;
        }
        for (i = 0; i < enemyXoffsetArray.length; i++) {
            enemyXoffsetArray[i] = 0;
        }
        monster m;
        for (i = 0; i < attackMaxMan; i++) {
            m = getOnAttackMonster(attackMonsterVec, ourMonsterArray, null);
            if (m != null) {
                monster.gotoNormalState(m);
            }
            // With three or more slots, the first monster picked goes to the middle slot 1, the
            // second to slot 0 and the third to slot 2. Any extra picks are placed by their index.
            if (attackMaxMan >= 3) {
                switch (i) {
                    case 0:
                        ourMonsterArray[1] = m;
                        break;
                    case 1:
                        ourMonsterArray[0] = m;
                        break;
                    case 2:
                        ourMonsterArray[2] = m;
                        break;
                    default:
                        ourMonsterArray[i] = m;
                        break;
                }
            } else {
                ourMonsterArray[i] = m;
            }
        }
        for (i = 0; i < attackMaxMan; i++) {
            m = getOnAttackMonster(enemyMonsterVec, enemyMonsterArray, null);
            if (m != null) {
                monster.gotoNormalState(m);
            }
            if (attackMaxMan >= 3) {
                switch (i) {
                    case 0:
                        enemyMonsterArray[1] = m;
                        break;
                    case 1:
                        enemyMonsterArray[0] = m;
                        break;
                    case 2:
                        enemyMonsterArray[2] = m;
                        break;
                    // Unlike our side, the enemy side leaves any pick past the third unplaced when
                    // attackMaxMan is above 3.
                    default:
                        break;
                }
            } else {
                enemyMonsterArray[i] = m;
            }
        }
        getGameAttack().setAllUnAction(ourMonsterArray);
        getGameAttack().setAllUnAction(enemyMonsterArray);
        // A width of exactly 170 matches neither of the first two ranges and gets the widest
        // offset, 45.
        if (Game.screenw < 170) {
            attackOffsetX = 10;
        } else if (Game.screenw > 170 && Game.screenw < 220) {
            attackOffsetX = 30;
        } else {
            attackOffsetX = 45;
        }
        for (i = 0; i < ourInitXArray.length; i++) {
            if (ourMonsterArray[i] != null) {
                monster mg = ourMonsterArray[i];
                monster.getMonsterAni(mg.monsterID, this);
                monster.getMonsterAni1(mg.monsterID, this);
            }
        }
        for (i = 0; i < enemyInitXArray.length; i++) {
            if (enemyMonsterArray[i] != null) {
                monster mg = enemyMonsterArray[i];
                monster.getMonsterAni(mg.monsterID, this);
                monster.getMonsterAni1(mg.monsterID, this);
            }
        }
        isCanAttackSel = 0;
        tempMonsterLeft = null;
        tempMonsterRight = null;
        aAni = new Ani("/attack/a.ani");
        bAni = new Ani("/attack/b.ani");
        beAttackAni = new Ani("/attack/daji.ani");
        defend = new Ani("/attack/defend.ani");
        attackVec.removeAllElements();
        isHaveJuBao = -1;
        // Equipment bonuses are applied last, after the fighters have been placed and given a
        // normal state.
        doBaowuMagic();
    }

    /**
     * For each of our placed fighters, item slots 4 to 6 are scanned for ids 500 to 508. Each
     * item's level is one more than the size of its dVec.
     */
    void doBaowuMagic() {
        int i, j, id, lev;
        for (i = 0; i < ourMonsterArray.length; i++) {
            if (ourMonsterArray[i] != null) {
                for (j = 4; j < 7; j++) {
                    if (ourMonsterArray[i].dfdItem[j] != null) {
                        id = ourMonsterArray[i].dfdItem[j].itemID;
                        lev = ourMonsterArray[i].dfdItem[j].dVec.size() + 1;
                        if (id == 504) {
                            // Id 504 sets up no state. It only rolls against attrate[0] in a fight
                            // that is not an NPC fight, and on success it turns on isspike and
                            // loads its head image.
                            if (!isNpcFight && Tool.GetRndNum(rnd, 100) < attrate[0]) {
                                isspike = true;
                                imgHead = Tool.createImage(imgHead, "/head/mofengchengmo.png");
                            }
                        } else {

                            if (id == 506) {
                                // Id 506 records its level in isHaveJuBao and still builds a magic
                                // state, but no case below adds it to the fighter.
                                isHaveJuBao = (byte) lev;
                            }
                            // Maps item id minus 500 to a magic id, e.g. item 503 gives magicid[3]
                            // = 19. Indexes 5 and 7, for ids 505 and 507, are left at 0.
                            int[] magicid = new int[9];
                            magicid[0] = 16;
                            magicid[1] = 17;
                            magicid[2] = 18;
                            magicid[3] = 19;
                            magicid[4] = 20;
                            magicid[6] = 21;
                            magicid[8] = 22;
                            magicState mg = new magicState();
                            mg.magicid = magicid[id - 500];
                            mg.lev = lev;
                            // An attackCount of 500 makes the state last well past any normal
                            // fight length.
                            mg.attackCount = 500;
                            mg.attackValue = magic.getMagicAV(mg.magicid, gameCanvas, lev);
                            switch (id) {
                                case 500:
                                    mg.state = 43;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 501:
                                    mg.state = 44;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 502:
                                    mg.state = 45;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 503:
                                    mg.state = 46;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 505:
                                    mg.state = 25;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 507:
                                    mg.state = 47;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                                case 508:
                                    mg.state = 48;
                                    monster.addstate(ourMonsterArray[i], mg);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    int getColorAttack(int mapType) {
        int c = 0;
        switch (mapType) {
            case 1:
            case 3:
                c = 10018920;
                break;
            case 2:
                c = 14198824;
                break;
            case 4:
            case 6:
                c = 16302176;
                break;
            case 5:
                c = 9053;
                break;
        }
        return c;
    }
    Image imgPoet = null;
    int Fontj, Fonti, FontHangnow, FontX, FontY, FontSpeed;

    void exitEffectPoet() {
        imgPoet = null;
        Poet_str = null;
        imgHead = null;
        FontSpeed = 0;
        normalcg = false;
        imgAttackBg = null;
        topimg = null;
        effectFrame = 0;
        aniPlay = null;
        aniPlayActID = 0;
        aniPlayFrameID = 0;
        if (currentEvent != null) {
            setEventEnd(currentEvent);
            updateNextEventVec();
        } else {
            goBack();
        }
    }

    /**
     * With no event, the current state is pushed as "state@0" so that goBack can return to it.
     * With an event, exitEffectPoet finishes that event instead.
     */
    void gotoEffectPoet(String poetStr, String imgPath, int speed, GameEvent event) {
        if (event == null) {
            String str = currentState + "@0";
            backVec.addElement(str);
        } else {
            currentEvent = event;
        }
        if (imgPath != null && !imgPath.equals("")) {
            if (imgPath.indexOf("/ui/t0") != -1) {
                imgPoet = Tool.createImage(imgPoet, imgPath + ".png");
                topimg = Tool.createImage(topimg, "/ui/t1.png");
            } else if (imgPath.indexOf("/ui/t3") != -1) {
                imgPoet = Tool.createImage(imgPoet, imgPath + ".png");
            } else if (imgPath.indexOf("/ui/CG0") != -1) {
                aniPlay = new Ani("/ui/CG.ani");
                aniPlayActID = 0;
                aniPlayFrameID = 0;
            } else if (imgPath.indexOf("/ui/CG1") != -1) {
                aniPlay = new Ani("/ui/CG.ani");
                aniPlayActID = 1;
                aniPlayFrameID = 0;
            } else {
                normalcg = true;
                imgPoet = Tool.createImage(imgPoet, imgPath + ".png");
            }
        }
        // The text is wrapped to 176 pixels, using the width of one wide character as the unit.
        // drawPoetScreen centres a 176-pixel column to match.
        Poet_str = Tool.getStringArray(poetStr, 176, game, Game.font.stringWidth("一"));
        FontSpeed = speed;
        currentcgy = 0;
        Fontj = 0;
        Fonti = 0;
        effectFrame = 0;
        FontHangnow = 0;
        // State 98 is the poem screen. updateFrame is reset so that the reveal timing starts at
        // frame 0.
        currentState = 98;
        updateFrame = 0;
    }
    int currentcgy;
    boolean normalcg;

    public void drawPoetScreen(Graphics g) {
        int i = 0;
        Game.NowKeyCt = 11;
        if (Poet_str != null) {
            // The text appears one character at a time. Fonti is the current line, Fontj the
            // character within it, and FontHangnow the first line shown on screen.
            int oldColor = g.getColor();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, Game.screenw, Game.screenh);
            int FontHigehtb = Game.font.getHeight();
            int FontHigeht = FontHigehtb;
            int FontHigehtbew = FontHigeht + 5;
            int FontHangshow;
            if (imgPoet == null && aniPlay == null) {
                FontY = (Game.screenh - Poet_str.length * FontHigehtb) / 2;
                if (FontY < 10) {
                    FontY = 10;
                }
            } else if (normalcg) {
                g.drawImage(imgPoet, (Game.screenw - imgPoet.getWidth()) / 2, 5, 0);
                FontY = 30 + imgPoet.getHeight();
            } else {
                if (topimg != null) {
                    int x = (Game.screenw - 224) >> 1;
                    int y = 20;
                    int w = 0, h = 0;
                    if (x < 0) {
                        x = 0;
                        w = Game.screenw;
                        h = 121;
                    } else {
                        w = 224;
                        h = 121;
                    }
                    g.setClip(x, y, w, h);

                    // The picture and the top overlay scroll up at different speeds, the overlay
                    // moving two pixels per step. The effectFrame clamp below holds both at step
                    // 32.
                    g.drawImage(imgPoet, (Game.screenw - 224) >> 1, y - effectFrame, 0);
                    g.drawImage(topimg, (Game.screenw - 224) >> 1, 20 + 41 - effectFrame * 2, 0);
                    if (updateFrame % 2 == 0) {
                        effectFrame++;
                    }
                    g.setClip(0, 0, Game.screenw, Game.screenh);
                    if (effectFrame == 33) {
                        effectFrame = 32;
                    }
                } else if (aniPlay != null) {
                    int y = 20;
                    g.setClip((Game.screenw - 224) >> 1, y, 224, 121);
                    Ani.draw(aniPlay, g, Game.screenw >> 1, y + 121, aniPlayActID, aniPlayFrameID, false);
                    g.setClip(0, 0, Game.screenw, Game.screenh);
                    if (updateFrame % 3 == 0) {
                        aniPlayFrameID++;
                    }
                    // Stays on the last frame of the action instead of looping.
                    if (aniPlayFrameID >= Ani.getActionFrames(aniPlay, aniPlayActID)) {
                        aniPlayFrameID = Ani.getActionFrames(aniPlay, aniPlayActID) - 1;
                    }
                } else {
                    effectFrame++;
                    int y = 20;
                    int w = 0, h = 0;
                    int startx;
                    w = 224;
                    h = 121;
                    startx = (Game.screenw - w) / 2;
                    if (startx < 0) {
                        startx = 0;
                    }
                    g.setClip(startx, y, w, h);
                    if (effectFrame <= 9) {
                        g.drawImage(imgPoet, startx, y, 0);
                    } else {
                        g.drawImage(imgPoet, startx + 10 - effectFrame, y, 0);
                    }
                    g.setClip(0, 0, Game.screenw, Game.screenh);
                    // A wide picture pans left after 9 frames and stops once 320 - screenw pixels
                    // are used up. With screenw 240 the pan stops at effectFrame 90.
                    if (effectFrame - 10 >= 320 - Game.screenw) {
                        effectFrame = 330 - Game.screenw;
                    }
                }
                // text starts below the picture area
                FontY = 146;
            }
            // This is how many lines fit below FontY. Once the reveal goes past this count,
            // FontHangnow scrolls the text up one line at a time.
            FontHangshow = (Game.screenh - FontY) / FontHigehtbew;
            int FontXwidth = 0;
            for (i = 0; i <= Fonti - FontHangnow; i++) {
                int count;
                if (i == Fonti - FontHangnow && Fonti != Poet_str.length - 1) {
                    count = Fontj;
                } else {
                    if (Poet_str.length == 1) {
                        count = Fontj;
                    } else {
                        count = Poet_str[FontHangnow + i].length() - 1;
                    }
                }
                // Starts one character width to the left, because the loop adds a width before
                // drawing the first character.
                FontX = (Game.font.stringWidth("一")) * -1 + (Game.screenw - 176) / 2;
                for (int j = 0; j <= count; j++) {
                    FontXwidth = FontXwidth + (Game.font.stringWidth("一"));
                    g.setColor(0xffffff);
                    g.drawString(Poet_str[FontHangnow + i].substring(j + 0, j + 1), FontX + FontXwidth, FontY + i * (FontHigehtbew), 0);
                }
                FontXwidth = 0;
            }
            // A single-line poem stops once its last character has been shown.
            if (Poet_str.length == 1 && Fontj == Poet_str[0].length() - 1) {
                g.setColor(oldColor);
                return;
            }
            // FontSpeed must be non-zero, or the modulo throws. A larger value reveals the text
            // more slowly.
            if (updateFrame % FontSpeed == 0) {
                Fontj++;
            }
            // On the last line of a poem with several lines, Fontj is held one short of the end,
            // so the reveal stops there instead of wrapping.
            if (Fonti == (Poet_str.length - 1) && Poet_str.length != 1 && Fontj == Poet_str[Poet_str.length - 1].length() - 1) {
                Fontj--;
            }
            if (Fontj == Poet_str[Fonti].length()) {
                Fontj = 0;
                if (Fonti != Poet_str.length - 1) {
                    Fonti++;
                }
                if (Fonti > FontHangshow - 1 && FontHangnow != Poet_str.length - FontHangshow) {
                    FontHangnow++;
                }
            }
            g.setColor(oldColor);
        }
    }

    void drawBottom(Graphics g, monster m, int side) {
        if (m == null) {
            return;
        }
        int h = Game.screenh - 76;
        drawBottom1(g, m, side, h, -1);
    }
    Image[] bottom = null;
    Image[] state1;
    Ani[] state;
    Ani jian;
    Ani mu;
    Ani mie;
    Ani po;
    Ani attend;
    Image[] imgNumber1;
    Ani shu;
    Ani xiaoshi;

    private void drawmonster(Graphics g, int x, int y, monster mm) {
        //底框
        if (mm.monsterID < 3) {
            // The frame row is chosen by monster id, reversed so that id 0 uses row 2. Ids 3 and
            // above share row 3. Each row is 57 pixels high.
            Tool.drawRegion(g, bottom[2], 0, (2 - mm.monsterID) * 57, 88, 57, 0, x + 4, y + 10, 0);
        } else {
            Tool.drawRegion(g, bottom[2], 0, 3 * 57, 88, 57, 0, x + 4, y + 10, 0);
        }
        int startx = 93;
        if (Game.screenw < 200) {
            startx = 71;
        }
        drawab(g, startx, y + 16, mm.maxLife, mm.currentLife, 0);
        drawnum(g, mm.currentLife, mm.maxLife, startx + 36, y + 10);
        // Only ids 0 to 2 get a magic bar.
        if (mm.monsterID <= 2) {
            drawab(g, startx, y + 16 + 21, mm.maxMag, mm.currentMag, 1);
            drawnum(g, mm.currentMag, mm.maxMag, startx + 36, y + 10 + 20);
        }
    }

    void drawBottom1(Graphics g, monster m, int side, int y, int cs) {
        if (bottom == null) {
            bottom = new Image[3];
            for (byte i = 0; i < bottom.length; i++) {
                bottom[i] = Tool.createImage(bottom[i], "/ui/b" + (int) i + ".png");
            }
        }
        int w = Game.screenw, h = 100;

        drawBookRect5(g, 0, y, w, h);

        int oldColor = g.getColor();
        drawmonster(g, 0, y, m);

        g.setColor(oldColor);
    }

    /**
     * Draws each decimal digit as a 5x7 cell from imgui[18]. tt picks a set of 11 cells, digits
     * plus one extra. A negative number would make parseInt fail on the "-" sign.
     */
    static int drawNumberL(Graphics g, long number, int x, int y, byte tt) {
        int width = 0;
        String mun = number + "";
        int len = mun.length();
        String t = "";
        for (int i = 0; i < len; i++) {
            t = mun.substring(i, i + (1));
            Tool.cutImage(game, g, imgui[18], x, y, 5, 7, Integer.parseInt(t) + tt * 11);
            width += 5;
            x += 5;
        }
        return width;
    }

    void drawattlife(Graphics g, monster m, int x, int y) {
        drawnum(g, m.currentLife, m.maxLife, x, y - 15);
        drawab(g, x, y - 6, m.maxLife, m.currentLife);
    }

    void drawnum(Graphics g, int current, int max, int x, int y) {
        int i = x;
        i += drawNumberL(g, current, i, y, (byte) 1);
        // Cell 21 is the separator drawn between the current value and the max.
        Tool.cutImage(game, g, imgui[18], i, y, 5, 7, 21);
        i += 5;
        i += drawNumberL(g, max, i, y, (byte) 1);
    }

    void drawab(Graphics g, int x, int y, int max, int current) {
        g.setColor(0);
        g.drawRect(x, y, 32, 4);
        g.setColor(0xff0000);
        // max must be non-zero here, unlike the overload below. The bar fill is current*31/max
        // pixels, e.g. 50 of 100 gives 15.
        g.fillRect(x + 1, y + 1, current * 31 / max, 3);
    }

    void drawab(Graphics g, int x, int y, int max, int current, int kind) {
        // A max of 0 or less is treated as 1 to avoid dividing by zero. The fill is current*78/max
        // pixels, e.g. 30 of 60 gives 39.
        int i = max <= 0 ? 1 : max;
        Tool.drawRegion(g, bottom[1], 0, kind * 16, 31, 16, 0, x, y, 0);
        Tool.drawRegion(g, bottom[0], 0, 36, 78, 12, 0, x + 34, y, 0);
        Tool.drawRegion(g, bottom[0], 0, kind * 12, current * 78 / i, 12, 0, x + 34, y, 0);
    }

    int drawnum(Graphics g, int x, int y, int a, int b, boolean boo) {

        int ww = x;
        ww += drawNumber1(g, a, ww, y);

        if (boo) {
            Tool.cutImage(game, g, imgui[3], ww, y, 6, 7, 10);
            ww += 6;
            ww += drawNumber1(g, b, ww, y);
        }
        return ww;
    }

    public static final void fillRect(Graphics g, int RectX, int RectY, int RectWidth, int RectHeight, int ARGBColor) {
        int old = g.getColor();
        // Empty or negative sizes draw nothing. The colour was read before this check, but it is
        // only restored when something is drawn.
        if (RectWidth <= 0 || RectHeight <= 0) {
            return;
        }
        g.setARGBColor(ARGBColor);
        g.fillRect(RectX, RectY, RectWidth, RectHeight);
        g.setColor(old);
    }
}
