package com.dorvimex.jsas;

import javax.microedition.lcdui.Graphics;

/**
 * 大世界地图 (GameCanvas state 72) and its place table.
 * mapAtt row per place: {x, y, sceneID, manX, manY}; x,y = the place on a 240x320 design map
 * (scaled to Game.screenw/screenh), sceneID = map to travel to, manX/manY = hero pixel there.
 * The view keeps the cursor at the screen centre, so a tap (layout 27) steps toward it.
 */
public class bigMapWorld {
	static bigMapWorld bigWorld = null;
	static int[][] mapAtt = new int[0][];
	static String[] mapName = null;

	GameCanvas gc;
	int mode;		// 1 前往(选择地点并传送), 0 查看
	int frame;		// >0: 事件查看, 倒数到0自动关闭; -1: 手动关闭
	int backState;
	int place;		// 当前所在地点
	int sel;		// 光标所在地点
	int camX, camY;	// 光标在屏幕上的偏移(设计坐标缩放后)
	int tick;

	/**
	 * A place matches when its name equals the scene name; failing that, the first place whose
	 * name is contained in the scene name (scene "长安城东" is in place "长安城"). -1 when none.
	 */
	static int getCurrentPlace(String sceneName) {
		if (sceneName == null || sceneName.equals("") || mapName == null)
			return -1;
		int i;
		for (i = 0; i < mapName.length; i++) {
			if (sceneName.equals(mapName[i]))
				return i;
		}
		// Empty names are skipped because indexOf("") is 0 and would match every scene.
		for (i = 0; i < mapName.length; i++) {
			if (mapName[i] != null && !mapName[i].equals("") && sceneName.indexOf(mapName[i]) != -1)
				return i;
		}
		return -1;
	}

	static void gotoBigMap(GameCanvas gc, int placeID, int sceneID, int mode, int frame, int backState) {
		bigWorld = new bigMapWorld();
		bigWorld.gc = gc;
		bigWorld.mode = mode;
		bigWorld.frame = frame;
		bigWorld.backState = backState;
		bigWorld.init(placeID, sceneID);
		// Queued keys are cleared so a key from the previous screen is not replayed on the map.
		gc.keyStateVec.removeAllElements();
		GameCanvas.currentState = ConstValue.BIG_WORLD_MAP;
	}

	// placeID = 光标和当前地点; sceneID 不需要 (地点表带着各自的地图)
	void init(int placeID, int sceneID) {
		// An index outside the table falls back to place 0.
		if (placeID < 0 || placeID >= mapAtt.length)
			placeID = 0;
		place = placeID;
		sel = placeID;
		// The camera starts on the cursor, so the view does not slide when opened.
		camX = getX(sel);
		camY = getY(sel);
		tick = 0;
	}

	static int getX(int id) {
		// Integer scaling from the 240-wide design. Example: x=120 on a 480-wide screen gives 240.
		return mapAtt[id][0] * Game.screenw / 240;
	}

	static int getY(int id) {
		return mapAtt[id][1] * Game.screenh / 320;
	}

	boolean isShow(int id) {
		return id == place || (GameCanvas.isOpen != null && id < GameCanvas.isOpen.length && GameCanvas.isOpen[id]);
	}

	static String getName(int id) {
		return mapName != null && id < mapName.length && mapName[id] != null ? mapName[id] : "";
	}

	// 找方向上最近的已开放地点: 先在90度扇形内找, 没有再找该方向上任意一个
	void moveSel(int dx, int dy) {
		int best = -1, bestD = 0;
		for (int pass = 0; pass < 2 && best == -1; pass++) {
			for (int i = 0; i < mapAtt.length; i++) {
				if (i == sel || !isShow(i))
					continue;
				int x = getX(i) - getX(sel);
				int y = getY(i) - getY(sel);
				// main is the distance along the pressed direction and side the distance across
				// it. Pass 0 keeps places with side <= main, within 45 degrees either way; pass 1
				// takes any place ahead. Sideways drift counts double: main 30 with side 10 scores
				// 50.
				int main = dx != 0 ? x * dx : y * dy;
				int side = Math.abs(dx != 0 ? y : x);
				if (main <= 0 || (pass == 0 && side > main))
					continue;
				int d = main + side * 2;
				if (best == -1 || d < bestD) {
					best = i;
					bestD = d;
				}
			}
		}
		if (best != -1)
			sel = best;
	}

	void keyPressed(int keyCode) {
		switch (keyCode) {
		// -1..-4 and 2, 8, 4, 6 pair up as up, down, left and right.
		case -1:
		case 2:
			moveSel(0, -1);
			break;
		case -2:
		case 8:
			moveSel(0, 1);
			break;
		case -3:
		case 4:
			moveSel(-1, 0);
			break;
		case -4:
		case 6:
			moveSel(1, 0);
			break;
		case -6:
		case -5:
		case 5:
			if (mode == 1 && sel != place) {
				// 先确认, 提示框确认后 manualHintStateKey 把键再交回这里
				if (!GameCanvas.isOk) {
					GameCanvas.gotoHint("是否前往" + getName(sel) + "？");
					break;
				}
				// Cleared before travelling, so the next trip asks again.
				GameCanvas.isOk = false;
				gc.keyreleased(keyCode);
				gotoPlace(sel);
				return;
			}
			gc.keyreleased(keyCode);
			exit();
			return;
		case -7:
			gc.keyreleased(keyCode);
			exit();
			return;
		}
		gc.keyreleased(keyCode);
	}

	void close() {
		release();
		bigWorld = null;
		GameCanvas.currentState = backState;
	}

	// 返回打开前的状态, 或结束打开地图的事件
	void exit() {
		// gc is kept in a local because close() sets it to null through release().
		GameCanvas c = gc;
		close();
		c.exitWorldBigMap();
	}

	// 传送到地点 id 对应的地图, 走 doStageChangeEvent 的换图流程 (读图结束时 goBack)
	void gotoPlace(int id) {
		// gc is kept in a local because close() sets it to null.
		GameCanvas c = gc;
		int[] a = mapAtt[id];
		close();
		c.currentPlace = id;
		// 非事件打开时弹出打开地图时压入的返回状态, 换图会重新压入
		if (GameCanvas.currentEvent == null)
			GameCanvas.goBack();
		c.doStageChangeEvent(new StageChangeEvent(ConstValue.STAGECHANGE_EVENT, a[2], a[3], a[4],
				c.mainMan.currentDirection));
	}

	void updateFrame() {
		tick++;
		// 镜头缓动到光标
		camX += (getX(sel) - camX) / 2;
		camY += (getY(sel) - camY) / 2;
		if (frame > 0) {
			// Only a positive frame counts down; -1 never closes by itself.
			frame--;
			if (frame == 0)
				exit();
		}
	}

	void paint(Graphics g) {
		Game.NowKeyCt = ConstValue.big_world_map;
		int w = Game.screenw, h = Game.screenh;
		int ox = (w >> 1) - camX, oy = (h >> 1) - camY;
		int fh = Game.font.getHeight();
		int oldColor = g.getColor();
		g.setClip(0, 0, w, h);
		g.setColor(0x2f5f7f);	// 海
		g.fillRect(0, 0, w, h);
		g.setColor(0xd8c48e);	// 陆地 = 整张设计图
		// The land is the whole design map scaled to one screen, shifted so the cursor sits at the
		// screen centre.
		g.fillRect(ox, oy, w, h);
		g.setColor(0x6b5228);
		g.drawRect(ox, oy, w - 1, h - 1);
		int i;
		for (i = 0; i < mapAtt.length; i++) {
			if (!isShow(i))
				continue;
			int x = ox + getX(i), y = oy + getY(i);
			g.setColor(i == place ? 0xc02020 : 0x503010);
			g.fillRect(x - 4, y - 4, 8, 8);
			String s = getName(i);
			GameCanvas.drawWords1(g, s, x - (Game.font.stringWidth(s) >> 1), y + 6, i == sel ? 0xffff00 : 0xffffff, 0);
		}
		// 光标闪烁
		if ((tick >> 2) % 2 == 0) {
			int x = ox + getX(sel), y = oy + getY(sel);
			g.setColor(0xffff00);
			g.drawRect(x - 8, y - 8, 16, 16);
			g.drawRect(x - 7, y - 7, 14, 14);
		}
		// 顶部标题
		String t = mode == 1 ? "选择要前往的地点" : "世界地图";
		g.setColor(0);
		g.fillRect(0, 0, w, fh + 4);
		GameCanvas.drawWords(g, t, (w - Game.font.stringWidth(t)) >> 1, 2, 0xffffff, 0);
		if (frame < 0) {
			// Buttons appear only in a manually closed view.
			GameCanvas.drawButton(g, mode == 1, true);
		}
		g.setColor(oldColor);
	}

	void release() {
		gc = null;
	}
}
