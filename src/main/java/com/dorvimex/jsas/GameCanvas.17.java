package com.dorvimex.jsas;

import java.util.Random;
import java.util.Vector;

public class GameCanvas implements GameUnit {
    static boolean isCanMie = true;//是否可灭敌全
    int loseEventID;
    int noID;
    int winEventID;
    int yesID;
    int type = 0;
    int t;
    static GameCanvas gameCanvas = null;
    static Game game = null;

    // 最大出战人数
    public static int allAttackMaxMan = 5;
    static long money = 0;// 银两

    static long allmoney = 0l;// 累计银两
    int endno;

    static Random rnd = new Random();
    boolean yudi; // 是否遇敌

    boolean needAliveHint;

    static int currentState = 0;

    // 正在执行的事件
    static GameEvent currentEvent = null;

    static int shengwang = 0;// 声望

    int currentPlace; // 当前位置

    Vector allMonsterVec;

    Vector enemyMonsterVec; // 敌方人员vec

    Vector doingEventVec; // 当前的事件vec

    boolean isNpcFight;

    Vector currentEventVec;

    NPC mainMan;

    int currentSceneID;

    Vector bigTaskID;

    int count;

    Vector followNpc;

    void doMotionEvent(GameEvent e) {
        // For these events eventID carries the motion, direction or frame count instead of an
        // event ID.
        int motionID = ((DelEvent) e).eventID;
        baseObj o = ((DelEvent) e).man;
        NPC.setMotion((NPC) o, motionID);
        setEventEnd(e);
        // Instead of advancing the queue straight away, the motion is followed by a waiting event
        // handled by doManWaitingEvent.
        DelEvent eee = new DelEvent(15, 30, (NPC) o);
        doManWaitingEvent(eee);
    }

    void doManTurnEvent(GameEvent e) {
        NPC npc = (NPC) ((DelEvent) e).man;
        int direction = ((DelEvent) e).eventID;
        npc.currentDirection = direction;
        NPC.setStand(npc);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doManWaitingEvent(GameEvent e) {
        NPC npc = (NPC) ((DelEvent) e).man;
        int frame = ((DelEvent) e).eventID;
        NPC.gotoWaitingStand(npc, frame, e);
        // State 86 holds the event queue while the NPC waits. updateNextEventVec is not called
        // here.
        currentState = 86;
    }

    void doAutoHintInGameEvent(GameEvent e) {
        String str = ((SpeakEvent) e).speakStr;
        addAutoHintInGame(str);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doADDmovestringEvent(GameEvent e) {
        String str = ((SpeakEvent) e).speakStr;
        addmovestring(str);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doMapEvent(DelEvent e) {
        int id = e.eventID;
        gotoWorldBigMapView(e, id);
    }

    void doGetMonsterEvent(DelEvent e) {
        monster t = e.m;
        allMonsterVec.addElement(t);
        SpeakEvent ee = new SpeakEvent(7, getMonsterName(t, true) + "加入队伍!", null);
        gotoAutoHint(ee.speakStr, ee);
        setEventEnd(e);
    }

    void doAddSwEvent(DelEvent e) {
        int mm = e.eventID;
        shengwang += mm;
        // Reputation never drops below zero, but the message still shows the full change. From 10,
        // a change of -30 leaves 0 while the hint says 30 was lost.
        if (shengwang < 0) {
            shengwang = 0;
        }
        setEventEnd(e);
        SpeakEvent ee;
        if (mm >= 0) {
            ee = new SpeakEvent(7, "增加 " + mm + "声望!当前为 " + shengwang + "!", null);
        } else {
            ee = new SpeakEvent(7, "减少 " + (-mm) + "声望!当前为 " + shengwang + "!", null);
        }
        gotoAutoHint(ee.speakStr, ee);
    }

    void doGetMoenyEvent(DelEvent e) {
        int mm = e.eventID;
        // The signed amount is applied to both the current and the total money, so a loss also
        // lowers allmoney. Neither is clamped here.
        money += mm;
        allmoney += mm;
        setEventEnd(e);
        String str = null;
        if (mm < 0) {
            mm *= -1;
            str = "失去" + mm + "银两!";
        } else if (mm > 0) {
            str = "得到" + mm + "银两!";
        }
        SpeakEvent ee = new SpeakEvent(7, str, null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doGetItemEvent(DelEvent e) {
        int itemID = e.x;
        item it = new item(this, itemID, item.getItemUseCount(itemID, this));
        if (e.y != 0) {
            // With y set to 0 one item is added; otherwise y items are added. The same item
            // instance is passed to addItemToBag on each pass. The loop index is a byte.
            for (byte i = 0; i < e.y; i++) {
                addItemToBag(it);
            }
        } else {
            addItemToBag(it);
        }
        setEventEnd(e);
        String ss = "得到 " + item.getItemName(null, itemID, this);
        if (e.y != 0) {
            ss = "得到 " + item.getItemName(null, itemID, this) + " X" + e.y;
        }
        SpeakEvent ee = new SpeakEvent(7, ss, null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doGetTaskEvent(DelEvent e) {
        int taskID = e.eventID;
        task t = new task(this, taskID);
        bigTaskID.addElement(t);
        setEventEnd(e);
        updateNextEventVec();
    }

    void doManPosEvent(DelEvent e) {
        int dir = e.eventID;
        int x = e.x;
        int y = e.y;
        NPC obj = (NPC) e.man;
        obj.currentDirection = dir;
        NPC.setStand(obj);
        obj.currentX = x;
        obj.currentY = y;
        if (obj == mainMan) {
            // Clearing the leader's trace and placing each follower on the same tile and facing
            // keeps followers from walking the path from before the teleport.
            mainMan.oldTrace.removeAllElements();
            int s = followNpc.size();
            for (int i = 0; i < s; i++) {
                NPC n = (NPC) followNpc.elementAt(i);
                n.oldTrace.removeAllElements();
                n.currentDirection = dir;
                NPC.setStand(n);
                n.currentX = x;
                n.currentY = y;
            }
        }
        // doaddpos records the new position together with currentSceneID.
        doaddpos(obj.objID, x, y, currentSceneID);
        setEventEnd(e);
        updateNextEventVec();
    }

    String getPlaceName(int _placeID) {
        return "";
    }

    void doMapGotoEvent(GameEvent e) {
        setEventEnd(e);
        // The event is closed and the queue advanced before the big map opens at currentPlace.
        updateNextEventVec();
        gotoWorldBigMapGoto(null, currentPlace);
    }

    void doLostItemEvent(DelEvent e) {
        int itemid = e.eventID;
        delItem(getItemVec(item.getItemType(itemid, this)), itemid);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5,
                "失去 " + item.getItemName(null, itemid, this) + " !", null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doLostAllItemEvent(DelEvent e) {
        int itemid = e.eventID;
        delAllItem(getItemVec(item.getItemType(itemid, this)), itemid);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5,
                "失去 " + item.getItemName(null, itemid, this) + " !", null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void delAllItem(Vector vec, int itemID) {
        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                item it = (item) vec.elementAt(i);
                if (it.itemID == itemID) {
                    vec.removeElementAt(i);
                    // Setting i to -1 restarts the scan from index 0 after each removal (the
                    // loop's i++ brings it back to 0). This removes every entry with that itemID,
                    // at the cost of rescanning the list each time.
                    i = -1;
                }
            }
        }
    }

    item getItem(Vector vec, int itemID) {
        int size = vec.size();
        for (int i = 0; i < size; i++) {
            item it = (item) vec.elementAt(i);
            if (it.itemID == itemID) {
                return it;
            }
        }
        return null;
    }

    void delItem(Vector vec, int itemID) {
        if (vec != null) {
            int size = vec.size();
            // Here count holds the index of the first match, or -1 when there is none. Only that
            // one entry is removed.
            int count = -1;
            for (int i = 0; i < size; i++) {
                item it = (item) vec.elementAt(i);
                if (it.itemID == itemID) {
                    count = i;
                    break;
                }
            }
            if (count != -1) {
                vec.removeElementAt(count);
            }
        }
    }

    void doAllFinishTaskEvent(DelEvent e) {
        int taskID = e.eventID;
        setTaskAllFinish(taskID);
        setEventEnd(e);
        // 完成就增加声望
        shengwang += task.getTaskSW(taskID, this);
        updateNextEventVec();
    }

    /**
     * Only the first task with this ID is marked. If the ID is not in bigTaskID, nothing changes.
     */
    void setTaskAllFinish(int taskID) {
        int size = bigTaskID.size();
        for (int i = 0; i < size; i++) {
            task t = (task) bigTaskID.elementAt(i);
            if (t.taskID == taskID) {
                t.isFinish = true;
                t.isAllFinish = true;
                break;
            }
        }
    }

    void doGameWinOver(GameEvent e) {
        int id = e.eventType;
        game.nextCanvasID = 1;
        switch (id) {
            // Both end types lead to the same state. game.nextCanvasID is set before gameupdate
            // reads it.
            case 33:
                game.state = 21;
                break;
            case 34:
                game.state = 21;
                break;
        }
        game.gameupdate();
    }

    void doGotoEvent(DelEvent e) {
        int eid = e.eventID;
        Vector vec = getEvent(eid);
        doingEventVec = vec;
        startEvent();
    }

    void doGoToFightEvent(DelEvent e) {
        Vector vec = e.monsterVec;
        int size = vec.size();
        for (int i = 0; i < size; i++) {
            monster t = (monster) vec.elementAt(i);
            // Enemies above level 50 get half their maxLife added, using integer halving: maxLife
            // 301 gives aa = 150 and a new maxLife of 451. This changes the monster object itself,
            // so the same instance grows again each time it is sent to a fight.
            if (t.level > 50) {
                int aa = t.maxLife / 2;
                t.maxLife += aa;
                t.currentLife += aa;
            }
            // Life and magic are reset to full after the level boost, so the earlier currentLife
            // += aa has no effect on the final value.
            t.currentLife = t.maxLife;
            t.currentMag = t.maxMag;
            t.isAlive = true;
            enemyMonsterVec.addElement(t);
        }
        winEventID = e.x;
        loseEventID = e.y;
        isNpcFight = true;
        needAliveHint = e.is;
        // These fields tell the battle which event to run on a win or a loss, and whether to show
        // the revive hint. They must be set before gotoGotoAttack starts the fight.
        GameCanvas.isCanMie = e.isCanMie;
        setEventEnd(e);
        gotoGotoAttack();
    }

    void doGoTonormalFightEvent(GameEvent e) {
        // Without an encounter the event is not ended, so the queue stays on it.
        if (yudi) {
            gotoGotoAttack();
            setEventEnd(e);
        }
    }

    int getCurrentMaxLevel() {
        int size = allMonsterVec.size();
        int l = 0;
        for (int i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            if (m.level > l) {
                l = m.level;
            }
        }
        return l;
    }

    monster getOneMonster(int mID, int level, int[] magicArray, int attackID) {
        monster t = new monster(this, mID);
        if (level == -1) {
            int l = getCurrentMaxLevel();
            // A level of -1 means the monster is scaled to the party's highest level plus a random
            // bonus from Tool.GetRndNum. With an empty roster the base level is 0.
            l += Tool.GetRndNum(rnd, 5);
            level = l;
        }
        // Attributes are set up before equipment and magic are added, so putOnItem and addMagic
        // work on the leveled monster.
        monster.initMonsterAttribute(t, level, false);
        if (attackID != -1) {
            item it = new item(this, attackID, item.getItemUseCount(attackID, this));
            putOnItem(t, it);
        }
        if (magicArray != null) {
            for (int i = 0; i < magicArray.length; i++) {
                monster.addMagic(t, magicArray[i], 1);
            }
            return t;
        }
        return t;
    }

    void allAlive() {
        int size = allMonsterVec.size();
        for (int i = 0; i < size; i++) {
            monster m = (monster) allMonsterVec.elementAt(i);
            m.isAlive = true;
            m.currentLife = m.maxLife;
            m.currentMag = m.maxMag;
        }
    }

    void doAllAliveEvent(GameEvent e) {
        allAlive();
        setEventEnd(e);
        updateNextEventVec();
    }

    void doGoToStateEvent(DelEvent e) {
        int state = e.eventID;
        setEventEnd(e);
        // The state is set after updateNextEventVec, so it overrides any state that call set.
        updateNextEventVec();
        currentState = state;
    }

    void doReinitSenceEvent(DelEvent e) {
        int nextEventID = e.eventID;
        setEventEnd(e);
        // The event list is cleared and set to null before the scene is rebuilt. A negative next
        // ID returns to normal play instead of jumping to an event.
        currentEventVec.removeAllElements();
        currentEventVec = null;
        reInitScene(currentSceneID);
        if (nextEventID >= 0) {
            DelEvent de = new DelEvent(37, nextEventID);
            doGotoEvent(de);
        } else {
            gotoNormalState();
        }
    }

    void doReinitendEvent(DelEvent e) {
        int nextEventID = e.eventID;
        setEventEnd(e);
        currentEventVec.removeAllElements();
        currentEventVec = null;
        // This is the same as doReinitSenceEvent, but the scene rebuilt is the one in endno rather
        // than the current one.
        reInitScene(endno);
        if (nextEventID >= 0) {
            DelEvent de = new DelEvent(37, nextEventID);
            doGotoEvent(de);
        } else {
            gotoNormalState();
        }
    }

    void doGotoItemShopEvent(GameEvent e) {
        gotoShopScreen(e, 74);
    }

    boolean isHaveLevelMonster(int level) {
        int size = allMonsterVec.size();
        for (int i = 0; i < size; i++) {
            monster t = (monster) allMonsterVec.elementAt(i);
            // The check passes if any one member has reached the level.
            if (t.level >= level) {
                return true;
            }
        }
        return false;
    }

    boolean isHaveMonster(int mid) {
        int size = allMonsterVec.size();
        for (int i = 0; i < size; i++) {
            monster t = (monster) allMonsterVec.elementAt(i);
            if (t.monsterID == mid) {
                return true;
            }
        }
        return false;
    }

    void doIsHaveEnoughSW(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (shengwang >= mid) {
            // Conditional events are chained by building a type-37 goto for the chosen branch,
            // which doGotoEvent loads as the new doingEventVec.
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveEnoughMoney(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (money >= mid) {
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveLevelMonsterEvent(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (isHaveLevelMonster(mid)) {
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    boolean isHaveItem(int[] itemIDArray, int[] needCount) {
        // All IDs must pass. An ID with no matching entries leaves its flag false, so the whole
        // check fails.
        boolean[] ck = new boolean[itemIDArray.length];
        int i;
        for (i = 0; i < ck.length; i++) {
            ck[i] = false;
        }
        for (int c = 0; c < itemIDArray.length; c++) {
            int itemID = itemIDArray[c];
            int type = item.getItemType(itemID, this);
            Vector vec = getItemVec(type);
            int size = vec.size();
            int count = 0;
            for (i = 0; i < size; i++) {
                item it = (item) vec.elementAt(i);
                if (it.itemID == itemID) {
                    if (item.isItemCanUse(it.itemID, gameCanvas)
                            || item.getItemTypeName(item.getItemType(itemID, this)).indexOf("任务道具") != -1) {
                        // The first matching entry decides for usable items and items of this
                        // type: its useCount must reach the needed amount, and later entries are
                        // not checked.
                        if (it.useCount >= needCount[c]) {
                            ck[c] = true;
                        }
                        break;
                    } else {
                        // Other items are counted one entry at a time until the needed amount is
                        // reached.
                        count++;
                        if (count >= needCount[c]) {
                            ck[c] = true;
                        }
                    }
                }
            }
        }
        for (i = 0; i < ck.length; i++) {
            if (ck[i] == false) {
                return false;
            }
        }
        return true;
    }

    boolean isHaveItem(int itemID, int needCount) {
        int type = item.getItemType(itemID, this);
        Vector vec = getItemVec(type);
        int size = vec.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            item it = (item) vec.elementAt(i);
            if (it.itemID == itemID) {
                if (item.isItemCanUse(it.itemID, gameCanvas)
                        || item.getItemTypeName(item.getItemType(itemID, this)).indexOf("任务物品") != -1) {
                    // This works like the array version, but for a single ID: a stacked item is
                    // judged by useCount, and other items by how many entries match.
                    return (it.useCount >= needCount) ? true : false;
                } else {
                    count++;
                    if (count >= needCount) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void doSmsSendEvent(DelEvent e) {
        int yesid = e.x;
        int noid = e.y;
        this.yesID = yesid;
        this.noID = noid;
        // The yes/no targets and the event are stored because the SMS result arrives later.
        // eventChange then picks the branch.
        GameCanvas.currentEvent = e;
        msgApp.gotoSmsEvent(this, e.smsPrice, e.smsHints);
    }

    /**
     * is selects yesID or noID. The pending event is ended before jumping.
     */
    void eventChange(int yesID, int noID, GameEvent event, boolean is) {
        DelEvent e2;
        if (is) {
            e2 = new DelEvent(37, yesID);
        } else {
            e2 = new DelEvent(37, noID);
        }
        setEventEnd(event);
        doGotoEvent(e2);
    }

    void doIsAllLevelFine(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        int currentCount = this.allMonsterVec.size();
        int currentLevel = 0;
        // The sum of all levels is compared, not any single level. Members at 10, 12 and 8 give
        // 30.
        for (int i = 0; i < currentCount; i++) {
            monster tmpM = (monster) allMonsterVec.elementAt(i);
            currentLevel += tmpM.level;
        }
        DelEvent e2;
        if (currentLevel >= mid) {
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveEnoughMonsterCount(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        int currentCount = this.allMonsterVec.size();
        DelEvent e2;
        if (currentCount >= mid) {
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doDelDifItem(DelEvent e) {
        int[] itemArray = e.itemIDArray;
        int[] itemCountArray = e.countArray;
        for (int i = 0; i < itemArray.length; i++) {
            int itemID = itemArray[i];
            Vector vec = getItemVec(item.getItemType(itemID, this));
            int itemType = item.getItemType(itemID, this);
            // Stacked items lose the count from one stack, and the stack is removed when it
            // reaches zero or below. Other items lose one entry per unit counted.
            if (item.isItemCanUse(itemID, gameCanvas) == true
                    || item.getItemTypeName(itemType).indexOf("任务物品") != -1) {
                item it = getItem(getItemVec(itemType), itemID);
                if (it != null) {
                    it.useCount -= itemCountArray[i];
                    if (it.useCount <= 0) {
                        getItemVec(itemType).removeElement(it);
                    }
                }
            } else {
                for (int j = 0; j < itemCountArray[i]; j++) {
                    delItem(vec, itemID);
                }
            }
        }
        setEventEnd(e);
        updateNextEventVec();
    }

    void doIsHaveDifItem(DelEvent e) {
        int[] itemArray = e.itemIDArray;
        int[] itemCountArray = e.countArray;
        int yesID = e.x;
        int noID = e.y;
        DelEvent e2;
        if (isHaveItem(itemArray, itemCountArray)) {
            e2 = new DelEvent(37, yesID);
        } else {
            e2 = new DelEvent(37, noID);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveCountItem(DelEvent e) {
        int mID = e.x;
        int count = e.y;
        int yesID = e.tcount;
        int noID = e.tlevel;
        DelEvent e2;
        if (isHaveItem(mID, count)) {
            e2 = new DelEvent(37, yesID);
        } else {
            e2 = new DelEvent(37, noID);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveItem(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (isHaveItem(mid, 1)) {
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    void doIsHaveMonster(DelEvent e) {
        int mid = e.eventID;
        int yesid = e.x;
        int noid = e.y;
        DelEvent e2;
        if (isHaveMonster(mid)) {
            e2 = new DelEvent(37, yesid);
        } else {
            e2 = new DelEvent(37, noid);
        }
        setEventEnd(e);
        doGotoEvent(e2);
    }

    int loseMonster(int mid) {
        int i = 0;
        int size = allMonsterVec.size();
        // Nothing is removed when the roster has one member or none, so the last member is always
        // kept.
        if (size > 1) {
            if (mid == -1) {
                int id = Tool.GetRndNum(rnd, size);
                monster m = (monster) allMonsterVec.elementAt(id);
                allMonsterVec.removeElementAt(id);
                // Only a random loss returns the removed monster's ID. A loss by a given ID
                // returns 0.
                i = m.monsterID;
            } else {
                int i1;
                for (i1 = 0; i1 < size; i1++) {
                    monster t = (monster) allMonsterVec.elementAt(i1);
                    if (t.monsterID == mid) {
                        break;
                    }
                }
                allMonsterVec.removeElementAt(i1);
            }
        }
        return i;
    }

    void doLoseMoney(DelEvent e) {
        int mid = e.eventID;
        money -= mid;
        // Money is clamped at zero, while the hint still reports the full amount asked for.
        if (money < 0) {
            money = 0;
        }
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5, "失去" + mid + "银两！", null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void loseItem(int itemID) {
        int type = item.getItemType(itemID, this);
        Vector vec = getItemVec(type);
        int size = vec.size();
        int i;
        for (i = 0; i < size; i++) {
            item it = (item) vec.elementAt(i);
            if (it.itemID == itemID) {
                break;
            }
        }
        vec.removeElementAt(i);
    }

    void doLoseItem(DelEvent e) {
        int mid = e.eventID;
        loseItem(mid);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5, "失去 " + item.getItemName(null, mid, this), null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doAddExpEvent(DelEvent e) {
        int exp = e.eventID;
        doAddExpEvent(exp, true);
        setEventEnd(e);
        SpeakEvent ee = new SpeakEvent(5, "参战队员各增加经验！" + exp, null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doAddExpEvent(int exp, boolean tt) {
        int allSize = this.allMonsterVec.size();
        monster temp;
        int currentCount = 0;
        int i = 0;
        // members that cannot change are skipped without using up a slot
        for (; i < allAttackMaxMan && currentCount < allSize; i++) {
            temp = (monster) allMonsterVec.elementAt(currentCount);
            // The magic state is cleared for every member visited, including those skipped for
            // experience.
            temp.currentMagicState = null;
            if (isCanChange(temp)) {
                if (tt == true) {
                    temp.currentExp += exp;
                } else {
                    // Here exp is a percentage of nextExp. Multiplying before dividing keeps small
                    // results from being cut to zero: nextExp 500 with exp 20 gives 500*20/100 =
                    // 100.
                    temp.currentExp += temp.nextExp * exp / 100;
                }
                currentCount++;
            } else {
                i--;
                currentCount++;
            }
        }
    }

}
