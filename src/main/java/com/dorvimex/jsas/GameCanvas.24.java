package com.dorvimex.jsas;
import java.util.Vector;

public class GameCanvas
        implements GameUnit {
    static KeyControl keycontrol[];
    static int savesel = 0;
    static int needpointid = -1;
    static boolean ishide = false;
    static GameCanvas gameCanvas;
    static Game game;
    public static int attackMaxMan = 3;
    static int isFaster = 1;
    static int mapInScreenX = 8, mapInScreenY = 9;
    /** 当前动作ID */
    static int currentState = 0;
    static GameEvent currentEvent;
    static Vector itemVectors[] = new Vector[0];
    int cs1, cs2, cs3, cs4;
    monster curmontor;
    /** 当前地图在屏幕中的偏移 */
    int currentScreenXPix, currentScreenYPix;
    int stopx, stopy;
    String teachstr;
    boolean ishintdrawing;
    int type;
    byte pressframe;
    boolean isleft;
    byte pressframe1;
    boolean isup;
    boolean ismoveing;
    int topsel;
    /** 精灵的移动间隔 */
    int moveSpeed;
    int quakeX, quakeY;
    int cs;
    boolean isAttackMenuStr;
    int targetSel, attackMenuSel;
    /** 你的怪物数组和其他人的怪物数组 */
    monster ourMonsterArray[], enemyMonsterArray[];
    Vector allMonsterVec;
    /** 当前选中的人 */
    int currentAttackSel;
    shopScreen sc;
    String menuStr[];
    NPC mainMan;
    int currentSceneID;
    boolean isAttack;

    @Override
    public void KeyPresscontrol(int id, int value) {
        // When a tutorial prompt waits for one key (needpointid), every other key is swallowed.
        // The matching key closes the prompt, ends the current event and moves to the next one. -2
        // marks it as consumed, and the next press resets it to -1.
        if (teachstr != null && needpointid != -1) { //当需要指定按指定的键才能听下的时候
            if (id != needpointid) {
                return;
            }
            exitdrawstring();
            teachstr = null;
            needpointid = -2;
            setEventEnd(currentEvent);
            updateNextEventVec();
        }
        else {
            needpointid = -1;
        }
        // id is an index into keycontrol[Game.NowKeyCt].key, so its meaning depends on the active
        // key layout. Cases that break fall through to nothing after the switch, the same as
        // returning.
        switch (Game.NowKeyCt) {
            // ids 0 and 1 are the soft keys. Higher ids pick slot id-2 on the first tap and
            // confirm (-5) on a second tap of the same slot.
            case 6:
                if (id == 0) {
                    keyPressed2( -6);
                }
                else if (id == 1) {
                    keyPressed2( -7);
                }
                else {
                    if (savesel != id - 2) {
                        savesel = id - 2;
                    } //数字
                    else {
                        keyPressed2( -5);
                    }
                }
                return;
            // While hidden, a tap in the bottom-left 49x26 corner shows the UI again. Any other
            // tap walks to the touched point, unless it is id 2 while a hint is showing.
            case 7: //隐藏
                if (ishide) {
                    if (Game.PointerX < 49 &&
                        Game.PointerY > Game.screenh - 26) {
                        ishide = false;
                    }
                    else if (id == 2 && ishintdrawing) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]); //当有hint字符串时
                    }
                    else {
                        doNpcMove();
                    }
                }
                else {
                    // The last key index is the whole-map touch area, so it starts a walk to the
                    // pointer.
                    if (id == keycontrol[Game.NowKeyCt].key.length - 1) {
                        doNpcMove();
                    }
                    else if (id == 2 && !ishintdrawing) {
                        doNpcMove();
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        break;
                    }
                }
                return;
            case 8:
            case 18:
                // First tap selects option id-2; a second tap on the same option sends its mapped
                // key.
                if (id > 1) {
                    if (cs != id - 2) {
                        cs = id - 2;
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        break;
                    }
                    return;
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                return;
            case 9:
            case 23:
                // ids 2..4 are the three visible tab rows, and topsel is the highlighted row,
                // clamped to 0..2.
                if (cs == 0) { //第一个窗口
                    if (id <= 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id <= 4) {
                        // Tapping a lower row moves one step down (-4) per tap, not straight to
                        // the row.
                        if (id - 2 > topsel) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            keypressed( -4);
                            return;
                        }
                        else if (id - 2 < topsel) {
                            // When scrolled (cs1 > 3), step up once per row of difference.
                            // Example: topsel 2, id 2 (row 0) gives 2 presses of -3.
                            if (cs1 > 3) {
                                for (byte i = 0; i < topsel - id + 2; i++) {
                                    keypressed( -3);
                                }
                                return;
                            }
                            else if (cs1 == 3) {
                                keypressed( -3);
                                return;
                            }
                            else {
                                topsel--;
                                keypressed( -3);
                            }
                            return;
                        }
                    }
                    else if (id <= 6) {
                        // ids 5 and 6 are left/right arrows. pressframe and isleft drive the arrow
                        // press animation. Moving to a neighbour resets the sub-window and its
                        // selection.
                        pressframe = 5;
                        // Right only moves while cs1 is not the last monster; left only moves
                        // while cs1 > 0.
                        if ( (cs1 < allMonsterVec.size() - 1) && id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -4);
                        }
                        else if (cs1 > 0 && id == 5) {
                            // topsel only moves back while the list is not scrolled. Once cs1 >= 3
                            // the highlight stays and the list scrolls instead.
                            if (cs1 < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else {
                        // ids 7 and up pick an entry in the second window (cs2 = id-7) and clear
                        // the cached intro text.
                        cs = 1;
                        cs2 = id - 7;
                        mainMenu.itemIntroArray = null;
                    }
                }
                else if (cs == 1) { //第2个窗口
                    if (id <= 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id <= 4) {
                        if (id - 2 > topsel) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            keypressed( -4);
                            return;
                        }
                        else if (id - 2 < topsel) {
                            if (cs1 > 3) {
                                for (byte i = 0; i < topsel - id + 2; i++) {
                                    keypressed( -3);
                                }
                                return;
                            }
                            else if (cs1 == 3) {
                                keypressed( -3);
                                return;
                            }
                            else {
                                topsel--;
                                keypressed( -3);
                            }
                            return;
                        }
                    }
                    else if (id <= 6) {
                        pressframe = 5;
                        if ( (cs1 < allMonsterVec.size() - 1) && id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -4);
                        }
                        else if (cs1 > 0 && id == 5) {
                            if (cs1 < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            cs = 0;
                            cs2 = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else {
                        // In the second window, tapping the already-selected entry confirms it;
                        // any other entry just becomes selected.
                        if (cs2 == id - 7) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            cs2 = id - 7;
                        }
                        mainMenu.itemIntroArray = null;
                    }
                }
                break;
            case 13:
                if (id > 1) {
                    if (cs3 != id - 2) {
                        cs3 = id - 2;
                        // The selection is clamped to the last menu entry, because there can be
                        // more key slots than menuStr entries.
                        if (cs3 >= menuStr.length) {
                            cs3 = menuStr.length - 1;
                        }
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                return;
            case 14:
                mainMenu.itemIntroArray = null;
                // ids 2..6 are the five entries of the current page of cs4. ids 7 and up flip
                // pages (7 down, others up).
                if (id < 2) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                else if (id < 7) {
                    if (cs4 % 5 != id - 2) {
                        // Keeps the page and replaces the column. Example: cs4 12, id 3 gives
                        // (12/5)*5+1 = 11.
                        cs4 = (cs4 / 5) * 5 + id - 2;
                        Vector tempVec = gettypeitem(curmontor.
                                                     dfdItemTypeID[cs2]);
                        // Clamped so a tap on an empty slot of the last page selects the last
                        // item.
                        if (cs4 >= tempVec.size()) {
                            cs4 = tempVec.size() - 1;
                        }
                    }
                    else {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                else {
                    pressframe1 = 5;
                    if (id == 7) {
                        isup = false; //下翻
                    }
                    else {
                        isup = true; //上翻
                    }
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                return;
            case 15: //选取物品界面
            {
                // sc is dereferenced below without this null check, so this screen assumes a shop
                // screen is open.
                if (sc != null) {
                    sc.itemIntroArray = null;
                }
                int p2Vec[] = null;
                Vector p2Vec1 = null;

                // The item count depends on the shop state. A state 10 list, shop-type arrays
                // (states 1 and 2), and the same-type vector (8 and 9) take precedence. Otherwise
                // the count is the size of the bag vector for the current tab.
                if (sc.currentState == 10) {
                    p2Vec = item.getSWItems(sc.stateItems[sc.weaponBarSel]);
                }
                else if (sc.currentState == 8 ||
                         sc.currentState == 9) {
                    int attr = item.getItemType(sc.currentSelItem.itemID,
                            gameCanvas);
                    attr = item.itemType[attr].getItemInfo(sc.currentSelItem.
                            itemID).type;
                    // For states 8 and 9, candidates share the selected item's type modulo 3.
                    p2Vec1 = gameCanvas.gettypeitem(attr % 3);
                }

                else if (sc.currentState == 1) {
                    p2Vec = item.getAllShopTypeItems(sc.stateItems[sc.
                            weaponBarSel]);
                }
                else if (sc.currentState == 2) {
                    p2Vec = item.getAllShopTypeItems(sc.stateItems[sc.
                            weaponBarSel]);
                }
                int itemmax = p2Vec != null ? p2Vec.length :
                              (p2Vec1 != null ? p2Vec1.size() :
                               itemVectors[sc.stateItems[sc.weaponBarSel]].
                               size());
                // isW selects the active pane: 0 is the tab bar, 1 is the item list.
                if (sc.isW == 0) { //当第一个窗口时
                    if (id < 2) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id < 5) {
                        // Steps the tab highlight toward row id-2. The bound on stateItems.length
                        // stops the loop when there are fewer tabs than rows.
                        while (topsel != id - 2 && topsel < sc.stateItems.length - 1) {
                            if (id - 2 > topsel) {
                                topsel++;
                                if (topsel > 2) {
                                    topsel = 2; //最后一个了
                                }
                                keypressed( -4);
                                continue;
                            }
                            else if (id - 2 < topsel) {
                                // Once scrolled past the third tab, moving up presses -3 once per
                                // row of difference and stops.
                                if (sc.weaponBarSel > 3) {
                                    for (byte i = 0; i < topsel - id + 2; i++) {
                                        keypressed( -3);
                                    }
                                    return;
                                }
                                else if (sc.weaponBarSel == 3) {
                                    keypressed( -3);
                                    return;
                                }
                                else {
                                    topsel--;
                                    keypressed( -3);
                                }
                            }
                        }
                        return;
                    }
                    else if (id < 7) {
                        pressframe = 5;
                        if ( (sc.weaponBarSel < sc.stateItems.length - 1) &&
                            id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -4);
                        }
                        else if (sc.weaponBarSel > 0 && id == 5) {
                            if (sc.weaponBarSel < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else if (id < 31) {
                        if (itemmax != 0 && sc.detailSel <= itemmax) {
                            sc.detailSel = id - 7;
                            if (sc.detailSel >= itemmax) {
                                sc.detailSel = itemmax - 1;
                            }
                            sc.isW = 1;
                            mainMenu.itemIntroArray = null;
                        }
                    }
                    else {
                        // ids 31 and 32 flip the list down/up. The list pane is only activated
                        // when there are items.
                        pressframe1 = 5;
                        if (id == 31) {
                            isup = false;
                        }
                        else if (id == 32) {
                            isup = true;
                        }
                        if (itemmax > 0) {
                            sc.isW = 1;
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        }
                    }
                }
                else if (sc.isW == 1) { //当第二个窗口时
                    if (id <= 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        return;
                    }
                    else if (id < 5) {
                        while (topsel != id - 2 && topsel < sc.stateItems.length - 1) {
                            if (id - 2 > topsel) {
                                topsel++;
                                if (topsel > 2) {
                                    topsel = 2; //最后一个了
                                }
                                // Switching tabs from the list pane drops focus back to the tab
                                // bar and resets the item selection.
                                sc.isW = 0;
                                sc.detailSel = 0;
                                keypressed( -4);
                                continue;
                            }
                            else if (id - 2 < topsel) {
                                sc.isW = 0;
                                sc.detailSel = 0;
                                if (sc.weaponBarSel > 3) {
                                    for (byte i = 0; i < topsel - id + 2; i++) {
                                        keypressed( -3);
                                    }
                                    return;
                                }
                                else if (sc.weaponBarSel == 3) {
                                    keypressed( -3);
                                    return;
                                }
                                else {
                                    topsel--;
                                    keypressed( -3);
                                }
                            }
                        }
                        return;
                    }
                    else if (id < 7) {
                        pressframe = 5;
                        if ( (sc.weaponBarSel < sc.stateItems.length - 1) &&
                            id == 6) {
                            topsel++;
                            if (topsel > 2) {
                                topsel = 2; //最后一个了
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -4);
                        }
                        else if (sc.weaponBarSel > 0 && id == 5) {
                            if (sc.weaponBarSel < 3) {
                                topsel--;
                            }
                            if (topsel < 0) {
                                topsel = 0;
                            }
                            sc.isW = 0;
                            sc.detailSel = 0;
                            keyPressed2( -3);
                        }
                        if (id == 5) {
                            isleft = true;
                        }
                        else if (id == 6) {
                            isleft = false;
                        }
                        return;
                    } //左右
                    else if (id < 31) {
                        // In the list pane a second tap on the selected slot confirms it;
                        // otherwise it moves the selection.
                        if (sc.detailSel == id - 7) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        }
                        else {
                            sc.detailSel = id - 7;
                            if (sc.detailSel >= itemmax) {
                                sc.detailSel = itemmax - 1;
                            }
                            mainMenu.itemIntroArray = null;
                        }
                    }
                    else {
                        pressframe1 = 5;
                        if (id == 31) {
                            isup = false;
                        }
                        else if (id == 32) {
                            isup = true;
                        }
                        if (itemmax > 0) {
                            sc.isW = 1;
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                        }
                    }
                }
            }
            break;
            case 16:
            {
                // id 2 only clears the intro text while a selection exists (cs2 != -1).
                if (id == 2 && cs2 != -1) {
                    mainMenu.itemIntroArray = null;
                    return;
                }
                // id 4 scrolls down and id 3 scrolls up, setting the arrow animation before the
                // key is forwarded.
                if (id == 4) {
                    pressframe1 = 5;
                    isup = false;
                }
                else if (id == 3) {
                    pressframe1 = 5;
                    isup = true;
                }
                keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
            }
            break;
            case 17:
            {
                if (id < 2) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            case 19: //短信商店
            {
                // Touch hit-test on a 176x208 panel centred on screen. Rows are 26px tall from
                // 46px below the top and inset 25px on each side. Example: screenw 240 gives sx
                // 32, so hits need 57 < x < 183.
                if (id == 2) {
                    int allh, sx, sy;
                    int allWidth = 176; //加上白边距宽
                    int allHeight = 208;
                    int oneh = 26;
                    sx = (Game.screenw - allWidth) >> 1;
                    sy = (Game.screenh - allHeight) >> 1;
                    for (byte i = 0; i < msgApp.smsShopMenu.length; i++) {
                        allh = sy + 46 + i * oneh;
                        if (Game.PointerX > sx + 25 &&
                            Game.PointerX < sx + allWidth - 25 &&
                            Game.PointerY > allh && Game.PointerY < allh + oneh) {
                            // The first tap on a row selects it; a second tap on the same row
                            // confirms (-5).
                            if (msgApp.cCount == i) {
                                keyPressed2( -5);
                                break;
                            }
                            else {
                                msgApp.cCount = i;
                                break;
                            }
                        }
                    }
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            return;
            // Outside battle, ids 0..2 pick one of our monsters, but only while no attack menu is
            // open and the current selection is below attackMaxMan. A second tap confirms. ids
            // 3..5 are ignored here.
            case 20: { //0-2是己方，3-5是敌方
                if (currentState != 88) { //当不是战斗界面时
                    if (id <= 2 && !isAttackMenuStr &&
                        currentAttackSel < attackMaxMan && gameCanvas.ourMonsterArray[id] != null) { //当不是在战斗菜单
                        if (currentAttackSel == id) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            currentAttackSel = id;
                        }
                    }
                    else if (id >= 6) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                else { //当在战斗界面时
                    // In battle, our side is pickable only when not in attack mode. In attack mode
                    // only living enemies (ids 3..5, slot id-3) can be targeted. ids 6 and up
                    // always pass through.
                    if (!gameCanvas.isAttack && id <= 2 && gameCanvas.ourMonsterArray[id] != null) { //当不是在攻击动画时
                        if (targetSel == id) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            targetSel = id;
                        }
                    }
                    else if (gameCanvas.isAttack && id > 2 && id <= 5 &&
                             gameCanvas.enemyMonsterArray[id - 3] != null && gameCanvas.enemyMonsterArray[id - 3].isAlive) { //当是在攻击动画时就只能选中敌方
                        if (targetSel == id - 3) {
                            keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                            break;
                        }
                        else {
                            targetSel = id - 3;
                        }
                    }
                    else if (id >= 6) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                }
                break;
            }
            case 21:
            {
                // ids 0..5 choose a menu entry and a second tap confirms it. ids 6 and up are
                // always forwarded.
                if (id != attackMenuSel && id < 6) {
                    attackMenuSel = id;
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                break;
            }
            case 24:
            {
                // Here id 7 is left and id 6 is right, the reverse of the other screens. id 2 is
                // never forwarded.
                if (id == 6 || id == 7) {
                    pressframe = 5;
                    if (id == 7) {
                        isleft = true;
                    }
                    else if (id == 6) {
                        isleft = false;
                    }
                }
                if (id != 2) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                break;
            }
            case 26:
            {
                if (id == 0) {
                    keyPressed2( -6);
                }
                else if (id == 1) {
                    keyPressed2( -7);
                }
                else {
                    if (cs != id - 2) {
                        cs = id - 2;
                    } //数字
                    else {
                        keyPressed2( -5);
                    }
                }
                break;
            }
            case 27:
            {
                // A map touch becomes one step in the direction of the dominant axis from screen
                // centre. On a tie, horizontal wins because it is tested first. A touch exactly at
                // centre sends nothing.
                if (id == keycontrol[Game.NowKeyCt].key.length - 1) {
                    // 以屏幕中心为基准判断点击方向
                    int Npcx = Game.screenw >> 1;
                    int Npcy = Game.screenh >> 1;
                    if (Npcx > Game.PointerX &&
                        Math.abs(Game.PointerY - Npcy) <=
                        Math.abs(Npcx - Game.PointerX)) {
                        keypressed( -3);
                        // lastekey records the step so it can be repeated while held.
                        game.lastekey = -3;
                    }
                    else if (Npcx < Game.PointerX &&
                             Math.abs(Game.PointerY - Npcy) <=
                             Math.abs(Npcx - Game.PointerX)) {
                        keypressed( -4);
                        game.lastekey = -4;
                    }
                    else if (Npcy > Game.PointerY &&
                             Math.abs(Game.PointerX - Npcx) <=
                             Math.abs(Npcy - Game.PointerY)) {
                        keypressed( -1);
                        game.lastekey = -1;
                    }
                    else if (Npcy < Game.PointerY &&
                             Math.abs(Game.PointerX - Npcx) <=
                             Math.abs(Npcy - Game.PointerY)) {
                        keypressed( -2);
                        game.lastekey = -2;
                    }
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            case 28:
                break;
            case 29: {
                // Slots wrap every 3 ids, so ids 2, 5 and 8 all select entry 0.
                if (id < 2) keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                else if (sc.cs != (id - 2) % 3) {
                    sc.cs = (byte) ( (id - 2) % 3);
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            // ids 1..3 map to cs 0..2 (cs = id-1); repeating the selected one confirms.
            case 31: { //0确定，1,2,3
                if (id == 0) {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
                else {
                    if (id == cs + 1) {
                        keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                    }
                    else {
                        cs = id - 1;
                    }
                }
            }
            break;
            case 32:
            {
                if (id < 2) keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
            }
            break;
            case 33:
            {
                if (id == 2 && cs != -1) {
                    mainMenu.itemIntroArray = null;
                }
                else {
                    keyPressed2(keycontrol[Game.NowKeyCt].key[id]);
                }
            }
            break;
            // Layouts without special handling forward the mapped key straight to keypressed, not
            // keyPressed2.
            default: {
                keypressed(keycontrol[Game.NowKeyCt].key[id]);

            }
            break;
        }
    }

    @Override
    public void KeyReleasecontrol(int id) {
    }

    /**
     * 使指定的精灵按照触摸屏的位置移动到指定的位置
     */
    private void doNpcMove() {
        // Walks the main character toward the touched point. ishide hides the touch UI while it
        // moves.
        ishide = true;
        ismoveing = true;
        if (mainMan.currentPathVec != null) {
            // An old path must be dropped first, or the character would finish it before the new
            // one.
            mainMan.currentPathVec.removeAllElements(); //清空老的路径
        }
        // Converts screen pointer coordinates to map pixels. The map view is centred on screen,
        // and quake adds the current shake offset.
        int offsetX = (mapInScreenX * mapMaster.mapTileWidth - Game.screenw) / 2 + quakeX;
        int offsetY = (mapInScreenY * mapMaster.mapTileHeight - Game.screenh) / 2 + quakeY;
        int stopX = Game.PointerX + offsetX + currentScreenXPix, stopY = Game.PointerY + offsetY +
                           currentScreenYPix;
        stopx = stopX;
        stopy = stopY;

        // Snaps the target to the nearest multiple of moveSpeed so the walk lands on a step
        // boundary. Example: moveSpeed 8, 13 becomes 16 and 11 becomes 8. moveSpeed must be
        // nonzero.
        stopx = (stopx % moveSpeed) < moveSpeed / 2 ? (stopx / moveSpeed) * moveSpeed :
                (stopx / moveSpeed + 1) *
                moveSpeed;
        stopy = (stopy % moveSpeed) < moveSpeed / 2 ? (stopy / moveSpeed) * moveSpeed :
                (stopy / moveSpeed + 1) *
                moveSpeed;
        // Two-point route: the target and an L-shaped corner. The corner keeps the character's x
        // and moves vertically, unless horizontal distance is larger. Then it keeps the
        // character's y.
        int path[][] = {
                {
                stopx, stopy
        }, {
                mainMan.currentX, stopy
        }};
        if (Math.abs(stopx - mainMan.currentX) >
            Math.abs(stopy - mainMan.currentY)) {
            path[1][0] = stopx;
            path[1][1] = mainMan.currentY;
        }
        NPC.setCurrentPathVec(mainMan, path, false);
        if (mainMan.currentPathVec != null && mainMan.currentPathVec.size() > 0) {
            // Path entries are "x&y" strings. The first one is consumed here and walked to at
            // moveSpeed*isFaster.
            String str = (String) mainMan.currentPathVec.elementAt(0);
            mainMan.currentPathVec.removeElementAt(0);
            int index = str.indexOf("&");
            String xstr = str.substring(0, index);
            String ystr = str.substring(index + 1, str.length());
            NPC.gotoEventWalk(mainMan, Integer.parseInt(xstr),
                              Integer.parseInt(ystr), null, true, 0,
                              moveSpeed * isFaster);
        }
        else {
            // When no path results, the walk ends immediately. The pointer is reset to 0,0 and the
            // current position is recorded for this scene.
            ismoveing = false;
            Game.PointerX = 0;
            Game.PointerY = 0;
            mainMan.isnpcFly = false;
            doaddpos(mainMan.objID, mainMan.currentX, mainMan.currentY,
                     currentSceneID);
        }
    }

}
