package com.dorvimex.jsas;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
    static boolean[] isOpen;
    static Image[] word;
    static GameCanvas gameCanvas = null;
    static Game game = null;
    static int gameTime = 0;
    static int mapInScreenX = 8;
    static int mapInScreenY = 9;
    static int updateFrame = 0;
    static int currentState = 0;
    static Vector backVec = new Vector();
    static GameEvent currentEvent = null;
    int aniPlayActID;
    int aniPlayFrameID;
    int aniPlayX;
    int aniPlayY;
    int currentScreenXPix;
    int currentScreenYPix;
    byte lightColor;
    short lightCount;
    short lightframe;
    Image xiao;
    Ani mobian;
    boolean islight;
    boolean IsMobian;
    String allReadyDelBox;
    String allDelEventStr;
    int t;
    int currentPlace;
    int quakeX;
    int quakeY;
    Vector allMonsterVec;
    NPC mainMan;
    Vector bigTaskID;
    String allDelRoll;
    Vector allSetMonsterItem;
    String allDelMapRole;
    Vector followNpc;
    Ani aniPlay;

    void doLoseMonster(DelEvent de) {
        int index;
        SpeakEvent ee;
        index = de.eventID;
        // loseMonster is always called with the event's ID. When that ID is -1, the name shown
        // comes from the ID loseMonster returns instead.
        int id = loseMonster(index);
        if (index == -1)
            index = id;
        // The event is ended before the hint is shown. The hint receives ee, not de, so advancing
        // to the next event happens in the hint flow rather than here.
        setEventEnd(de);
        ee = new SpeakEvent(5, new StringBuilder(String.valueOf(monster.getMonsterName(index, this))).append("离开队伍").toString(), null);
        gotoAutoHint(ee.speakStr, ee);
    }

    void doFinishTaskEvent(DelEvent de) {
        int id;
        task tt;
        id = de.eventID;
        tt = getTask(id);
        tt.isFinish = true;
        setEventEnd(de);
        updateNextEventVec();
    }

    /**
     * Removes only the first task with a matching ID. Finding none does nothing.
     */
    void delTask(int taskID) {
        int s = bigTaskID.size();
        for (int i = 0; i < s; i++) {
            task tt = (task) bigTaskID.elementAt(i);
            if (tt.taskID == taskID) {
                bigTaskID.removeElement(tt);
                break;
            }
        }
    }

    void doDelTaskEvent(DelEvent de) {
        int id = de.eventID;
        delTask(id);
        setEventEnd(de);
        updateNextEventVec();
    }

    void doDelAllMonster(GameEvent ce) {
        allMonsterVec.removeAllElements();
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doGameStart(GameEvent ce) {
        initGameStart();
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doRegameInitData(GameEvent ce) {
        bigTaskID.removeAllElements();
        allDelEventStr = "";
        allDelRoll = "";
        allReadyDelBox = "";
        allDelMapRole = "";
        monster m = null;
        // Stops at the first monster with monsterID 0 and keeps only that one. If none matches, m
        // ends as the last element. If the vector is empty, m stays null and a null element is
        // added.
        for (byte i = 0; i < allMonsterVec.size(); i++) {
            m = (monster) allMonsterVec.elementAt(i);
            if (0 == m.monsterID)
                break;
        }
        allMonsterVec.removeAllElements();
        allMonsterVec.addElement(m);

        allSetMonsterItem.removeAllElements();
        // gameTime counts how many times the game has been restarted through this event.
        gameTime++;
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doMonsterItemArray2(int mID, String midStrs) {
        int i;
        int[][] itemArray = null;
        // Parses a list like "3&10,7&2" into pairs {3,10} and {7,2}. Pairs are split by ',' and
        // the two halves by '&'. A null or empty string leaves itemArray null, which clears the
        // monster's drop table.
        if (((midStrs != null) && (!(midStrs.equals(""))))) {
            Vector vec = new Vector();
            int index1 = 0;
            int index2 = midStrs.indexOf(",", index1);
            while (index2 != -1) {
                String midStr = midStrs.substring(index1, index2);
                int[] iArray = new int[2];
                int index3 = midStr.indexOf("&", 0);
                // If a segment has no '&', index3 is -1 and substring(0, -1) throws.
                iArray[0] = Integer.parseInt(midStr.substring(0, index3));
                iArray[1] = Integer.parseInt(midStr.substring(index3 + 1, midStr.length()));
                vec.addElement(iArray);
                iArray = null;
                index1 = index2 + 1;
                index2 = midStrs.indexOf(",", index1);
            }//end while
            // The loop stops with index2 at -1, so this always runs and parses the text after the
            // last comma. With no comma at all, this is the only pair. A trailing comma gives an
            // empty segment, and Integer.parseInt then throws.
            if (index2 == -1) {
                String midStr = midStrs.substring(index1, midStrs.length());
                int[] iArray = new int[2];
                int index3 = midStr.indexOf("&", 0);
                iArray[0] = Integer.parseInt(midStr.substring(0, index3));
                iArray[1] = Integer.parseInt(midStr.substring(index3 + 1, midStr.length()));
                vec.addElement(iArray);
                iArray = null;
            }//end if
            int size = vec.size();
            if (size > 0) {
                itemArray = new int[size][2];
                for (i = 0; i < size; i++) {
                    int[] iArray = (int[]) vec.elementAt(i);
                    itemArray[i] = iArray;
                    iArray = null;
                }
            }//设置掉落物
        }//end if
        // This runs even when midStrs is empty, so an empty list removes any earlier drops for
        // mID.
        monster.monsters[mID].itemArray = itemArray;
    }//end  doMonsterItemArray2

    void doSetMonsterItemArray(SpeakEvent se) {
        int mID = se.mID;
        String midStrs = se.speakStr;
        // Records "mID*list" in allSetMonsterItem, so the same drop settings can be applied again
        // later through doMonsterItemArray2.
        String str = new StringBuilder(String.valueOf(mID)).append("*").append(midStrs).toString();
        allSetMonsterItem.addElement(str);
        doMonsterItemArray2(mID, midStrs);
        setEventEnd(se);
        updateNextEventVec();
    }//end doSetMonsterItemArray

    void doChangeHeadEvent(SpeakEvent se) {
        baseObj b;
        b = se.npc;
        String path = se.speakStr;
        setManNewHead(b.objID, path);
        setEventEnd(se);
        updateNextEventVec();
    }

    void doChangeMapManEvent(DelEvent de) {
        int newMapManID;
        baseObj b;
        newMapManID = de.eventID;
        b = de.man;
        setManNewAni(b.objID, newMapManID);
        setEventEnd(de);
        updateNextEventVec();
    }

    /**
     * Draws a label from an image strip instead of as text and returns the horizontal advance; an
     * unknown string draws nothing and returns 0. choose selects the highlighted column of the
     * sprite: 33 or 27 pixels across, or 0 for word[7], where the columns are reversed.
     */
    static int drawword1(Graphics g, String str, int x1, int y1, boolean choose) {
        int offX = 0;
        if (str.equals("方玉城")) {
            Tool.drawRegion(g, word[4], choose ? 33 : 0, 0, 33, 12, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("上官小仙")) {
            Tool.drawRegion(g, word[4], choose ? 33 : 0, 12, 33, 12, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("倾雪")) {
            Tool.drawRegion(g, word[4], choose ? 33 : 0, 24, 33, 12, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("任务")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 0, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("宝物")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 10, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("宝石")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 20, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("草药")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 30, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("武器")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 40, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("防具")) {
            Tool.drawRegion(g, word[2], choose ? 27 : 0, 50, 27, 10, 0, x1 + 9, y1, 0);
            offX = 28;
        } else if (str.equals("套装")) {
            Tool.drawRegion(g, word[7], choose ? 0 : 23, 0, 23, 11, 0, x1 + 8, y1, 0);
            offX = 23;
        } else if (str.equals("宝物")) {
            Tool.drawRegion(g, word[7], choose ? 0 : 23, 11, 23, 11, 0, x1 + 8, y1, 0);
            offX = 23;
        }
        return offX;
    }

    /**
     * Row offsets step by the glyph height, so the nth label in a strip starts at y = n*11.
     * word[8] strips are vertical 11x22 glyphs laid side by side, which is why they step in x
     * instead.
     */
    static int drawword(Graphics g, String str, int x1, int y1) {
        int offX = 0;
        if (str.equals("气血")) {
            Tool.drawRegion(g, word[9], 0, 0, 26, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("内力")) {
            Tool.drawRegion(g, word[9], 0, 11, 26, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("经验")) {
            Tool.drawRegion(g, word[9], 0, 22, 26, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("外攻")) {
            Tool.drawRegion(g, word[5], 0, 0, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("防御")) {
            Tool.drawRegion(g, word[5], 0, 11, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("躲闪")) {
            Tool.drawRegion(g, word[5], 0, 22, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("暴击")) {
            Tool.drawRegion(g, word[5], 0, 33, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("宝物")) {
            Tool.drawRegion(g, word[5], 0, 44, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("等级")) {
            Tool.drawRegion(g, word[5], 0, 55, 22, 11, 0, x1, y1, 0);
            offX = 28;
        } else if (str.equals("武器")) {
            Tool.drawRegion(g, word[8], 0, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("宝物1")) {
            Tool.drawRegion(g, word[8], 11, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("衣甲")) {
            Tool.drawRegion(g, word[8], 22, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("靴子")) {
            Tool.drawRegion(g, word[8], 33, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        } else if (str.equals("头盔")) {
            Tool.drawRegion(g, word[8], 44, 0, 11, 22, 0, x1, y1, 0);
            offX = 11;
        }
        return offX;
    }

    void doEffectPoetEvent(SpeakEvent se) {
        String content = se.speakStr;
        String path = se.path;
        int speed = se.mID;
        gotoEffectPoet(content, path, speed, se);
    }

    /**
     * Removal happens after the loop, so the vector is never changed while being indexed.
     */
    void doDelFollowNpcEvent(DelEvent de) {
        int id = de.eventID;
        int s = followNpc.size();
        NPC delNpc = null;
        for (int i = 0; i < s; i++) {
            NPC n = (NPC) followNpc.elementAt(i);
            if (n.objID == id) {
                delNpc = n;
                break;
            }
        }
        if (delNpc != null)
            followNpc.removeElement(delNpc);
        setEventEnd(de);
        updateNextEventVec();
    }

    void doAddFollowNPCEvent(DelEvent de) {
        int id = de.eventID;
        addFollowNpc(id, mainMan.currentX, mainMan.currentY, 0, 0);
        setEventEnd(de);
        updateNextEventVec();
    }

    void drawAniPlay(Graphics g) {
        boolean blackSide = false;
        if (aniPlay == null)
            return;
        drawMapScreen(g);
        int mapWidth = mapInScreenX * mapMaster.mapTileWidth;
        int mapHeight = mapInScreenY * mapMaster.mapTileHeight;
        // Centers the map viewport on screen. With 8 tiles of 32 px and screenw 240, for example,
        // horizontalOFF is (256-240)/2 = 8. Map-space coordinates are shifted by this and by the
        // scroll position.
        int horizontalOFF = (mapWidth - Game.screenw) / 2;
        int verticalOFF = (mapHeight - Game.screenh) / 2;
        // An x or y of -1 means no map position was given, so the animation is drawn at the screen
        // center.
        if ((aniPlayX != -1) && (aniPlayY != -1))
            Ani.draw(aniPlay, g, aniPlayX - currentScreenXPix - horizontalOFF, aniPlayY - currentScreenYPix - verticalOFF,
                    aniPlayActID, aniPlayFrameID, false);
        else
            Ani.draw(aniPlay, g, Game.screenw / 2, Game.screenh / 2,
                    aniPlayActID, aniPlayFrameID, false);
        // blackSide is always false here, so the corner-image drawing below never runs.
        if (blackSide) {
            if (xiao != null) {
                quakeX = 0;
                quakeY = 0;
                g.drawImage(xiao, 0, 0, 0);
                int width = xiao.getWidth();
                int height = xiao.getHeight();
                Tool.drawRegion(g, xiao, 0, 0, width, height, 2, Game.screenw - width, 0, 0);
                Tool.drawRegion(g, xiao, 0, 0, width, height, 3, Game.screenw - width, Game.screenh - height, 0);
                Tool.drawRegion(g, xiao, 0, 0, width, height, 1, 0, Game.screenh - height, 0);
            }
            if (xiao == null) {
                quakeX = 0;
                quakeY = 0;
            }
        }
    }

    void drawcg(Graphics g) {
        if (aniPlay == null) return;
        int w = Game.screenw;
        int h = Game.screenh;
        // Places the 122-pixel-high cut-scene band 3/7 of the way down the spare height. For
        // h=320, off = 198*3/7 = 84. The areas above and below the band are then filled black.
        int off = (h - 122) * 3 / 7;
        Ani.draw(aniPlay, g, w / 2, off + 122, 0, aniPlayFrameID, false);
        g.setColor(0x000000);
        g.fillRect(0, 0, w, off);
        g.fillRect(0, off + 122, w, h - off - 122);
        // On screens wider than 224, the bars cover the margins beside the band.
        if (w > 224) {
            g.fillRect(0, (h - 122) * 3 / 7, (w - 224) >> 1, 122);
            g.fillRect(w - ((w - 248 + 4) >> 1), (h - 122) * 3 / 7, (w - 224) >> 1, 122);
        }
    }

    /**
     * Advances one frame only on even updateFrame values, so the animation runs at half the update
     * rate. When the frame index reaches the action's frame count, the animation is released.
     */
    void updateAniPlay() {
        if (updateFrame % 2 == 0)
            aniPlayFrameID++;
        else
            return;
        if (aniPlayFrameID >= Ani.getActionFrames(aniPlay, aniPlayActID))
            exitAniPlay();
    }

    void updatecg() {
        if (updateFrame % 2 == 0)
            aniPlayFrameID++;
        else
            return;
        if (aniPlayFrameID >= Ani.getActionFrames(aniPlay, 0)) {
            if (aniPlay != null)
                Ani.release(aniPlay);
            aniPlay = null;
            if (currentEvent != null) {
                setEventEnd(currentEvent);
                updateNextEventVec();
            } else {
                goBack();
            }
        }
    }

    void exitAniPlay() {
        if (aniPlay != null)
            Ani.release(aniPlay);
        aniPlay = null;
        if (currentEvent != null) {
            setEventEnd(currentEvent);
            updateNextEventVec();
        } else {
            goBack();
        }
    }

    /**
     * With no event, the current state is pushed as "state@0" onto backVec so that goBack can
     * return to it when the animation ends. With an event, finishing the animation ends that event
     * instead.
     */
    void gotoAniPlay(GameEvent ce, String aniPath, int actID, int x, int y) {
        if (ce != null)
            currentEvent = ce;
        else {
            String str = new StringBuilder(String.valueOf(currentState)).append("@").append(0).toString();
            backVec.addElement(str);
        }

        aniPlay = new Ani(aniPath);
        // Only this one animation path loads the xiao image; every other path clears it.
        if (aniPath.equals("/magic/66.ani")) {
            xiao = Tool.createImage(xiao, "/xiao.png");
        } else
            xiao = null;
        aniPlayActID = actID;
        aniPlayFrameID = 0;
        aniPlayX = x;
        aniPlayY = y;
        // State 101 is the animation-play state.
        currentState = 101;
    }

    void doSetAniPlay(DelEvent de) {
        int actionID = de.eventID;
        String aniPath = de.aniPath;
        int x = de.x;
        int y = de.y;
        gotoAniPlay(de, aniPath, actionID, x, y);
    }

    void doSaveGameEvent(GameEvent ce) {
        // Saving happens before the event is marked ended.
        new saveAndLoad(GameCanvas.gameCanvas, game).saveGame(false);
        setEventEnd(ce);
        SpeakEvent se = new SpeakEvent(5, "自动保存进度完毕！", null);
        gotoAutoHint(se.speakStr, se);
    }

    void doShowMonsterEvent(DelEvent de) {
        int id = de.eventID;
        currentEvent = de;
        // The event is not ended here; it stays as currentEvent for the monster screen to finish.
        gotoShowMonsterScreen(id, de);
    }

    void doOpenMapPointEvent(DelEvent de) {
        int id = de.eventID;
        // Throws if id is outside isOpen's bounds.
        isOpen[id] = true;
        setEventEnd(de);
        updateNextEventVec();
    }

    void setcurplace(DelEvent de) {
        currentPlace = de.eventID;
        setEventEnd(de);
        updateNextEventVec();
    }

    void dolightevent(DelEvent de) {
        // eventID 0 turns the light effect off and any other value turns it on. x and y carry the
        // count and the color, truncated to short and byte.
        if (de.eventID == 0)
            islight = false;
        else
            islight = true;
        lightframe = 0;
        lightCount = (short) de.x;
        lightColor = (byte) de.y;
        setEventEnd(de);
        updateNextEventVec();
    }

    void doManActEvent(GameEvent ce) {
        NPC npc = (NPC) ((DelEvent) ce).man;
        int frame = ((DelEvent) ce).eventID;
        NPC.gotoManAct(npc, frame, ce);
        setEventEnd(ce);
        updateNextEventVec();
    }

    void doMobianEvent(GameEvent ce) {
        // Toggles the effect. Turning it off releases mobian, which must therefore be non-null
        // when IsMobian is currently true, if Ani.release does not accept null.
        IsMobian = !IsMobian;
        if (!IsMobian) {
            Ani.release(mobian);
            mobian = null;
        }
        setEventEnd(ce);
        updateNextEventVec();
    }

}
