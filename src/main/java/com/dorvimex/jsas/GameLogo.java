/*
 * Shows each logo image from game.logoPath for 65 update frames, with a key press skipping ahead,
 * then loads all game data and requests the menu canvas. Loading either reads text sources or
 * walks one packed resource stream, repainting after each step so the loading bar moves. One
 * shared instance lives in a static field that release clears.
 */
package com.dorvimex.jsas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLogo implements GameUnit {

	static GameLogo gameLogo = null;

	/**
	 * Creates the shared instance on first call; after release, the next call builds a new one.
	 */
	public static GameLogo getClassInstance(Game _game) {
		if (gameLogo == null) {
			gameLogo = new GameLogo(_game);
		}
		return gameLogo;
	}

	Game game;

	public GameLogo(Game _game) {
		this.game = _game;
	}

	public void release() {
		imgLogo = null;
		gameLogo = null;
		game.logoPath = null;
		System.gc();
	}

	Image[] imgLogo;
	int updateFrame = 0;
	int currentCount = 0;

	public void init() {
		imgLogo = new Image[game.logoPath.length];
		for (int i = 0; i < imgLogo.length; i++) {
			imgLogo[i] =  Tool.createImage(imgLogo[i],"/" + game.logoPath[i]);
		}
		GameCanvas.initMustFirstImg();
		// logo显示状态
		GameCanvas.currentState = ConstValue.GAME_LOGO;
	}

	/**
	 * serviceRepaints waits for the queued paint to finish, so the screen updates between loading
	 * steps on this thread.
	 */
	static void refresh() {
		GameCanvas.game.repaint();// 提交
		GameCanvas.game.serviceRepaints(); // 刷新屏幕
	}

	void refresh1() {
		// Repaints until game.moveStep reaches screenw - 73, e.g. 167 on a 240-wide screen; this
		// method never changes moveStep.
		int t = Game.screenw - 70;
		while (game.moveStep < t - 3) {
			refresh();
		}
	}

	void initGameInfo() {
		GameCanvas.updateLoadingBar(false);
		GameCanvas.loadingcase = 0;
		jx j = new jx(game);
		refresh();
		if (game.isreadtxt) {
			j.initMapManType(); // 初始地图
			refresh();

			j.initManInfo(); // 初始人物数据
			refresh();

			j.initmagictree(game); // 初始魔术树
			refresh();

			j.initTaskInfo(game); // 初始任务数据
			refresh();

			j.initItemTypeInfo(game); // 初始物品类型
			refresh();

			j.initMonsterAtt(game); // 初始怪物属性
			refresh();

			j.initBigWorldMap(game); // 初始大地图
			refresh();

			j.Init_Little_Game(game); // 初始小游戏
			refresh();

			j.initMonsterImg(game); // 初始怪物名字图形数据
			refresh();

			j.initMapValue(game);
			refresh();

			j.initExitUrl(game);
			refresh();

			j.initchengjiu(game);
			refresh();

			j.initHintTxt(game);
			refresh();

			j.initMagicAtt(game);
		} else {
			// A DataInputStream reads in sequence, so these calls must keep the order the resource
			// was written in; initExitUrl is the one step here that takes no stream.
			try {
				InputStream in = getClass().getResourceAsStream("/option/all");
				DataInputStream is = new DataInputStream(in);

				// 初始地图
				j.initMapManType1(is);
				refresh();

				// 初始人数据
				j.initManInfo1(is);
				refresh();

				// 魔术树
				j.initmagictree1(is);
				refresh();

				// 初始任务
				j.initTaskInfo1(is);
				refresh();

				// 初始化普通物品
				j.initItemTypeInfo1(is);
				refresh();

				// 初始怪物属性
				j.initMonsterAtt1(is);
				refresh();

				// 初始大地图
				j.initBigWorldMap1(is);
				refresh();

				// 初始怪物名字
				j.initMonsterImg1(is);
				refresh();

				// 初始地图常数
				j.initMapValue1(is);
				refresh();

				// 初始退出URL
				j.initExitUrl(game);
				refresh();

				// 初始提示信息
				j.initHintTxt1(is);
				refresh();

				// 初始化成就信息
				j.initchengjiu1(is);
				refresh();

				// 初始化法术属性
				j.initMagicAtt1(is);
				refresh();

				// 初始小游戏
				j.Init_Little_Game1(is);

				// 关闭数据输入流
				is.close();

			} catch (IOException e) {
				// A read failure is only printed; later steps are skipped, but the loading bar
				// below still finishes.
				e.printStackTrace();
			}
		}
		refresh();
		refresh1();

	}

	public void updateFrame() {
		// currentCount > 0 leaves an empty image array to the branch below.
		if (imgLogo == null || (currentCount > 0 && currentCount >= imgLogo.length)) {
			initGameInfo();
			game.nextCanvasID = CanvasID.GAME_MENU;
			game.state = 0;
			return;
		}
		// 如果图片数量为0
		if (imgLogo.length <= 0) {
			initGameInfo();
			game.nextCanvasID = CanvasID.GAME_MENU;
			game.state = 0;
		} else {
			updateFrame++;
			if (updateFrame >= 65) {
				currentCount++;
				updateFrame = 0;
				// True only when currentCount equals the image count: with two logos, frame 130
				// gives a count of 2 and loading starts.
				if (currentCount < imgLogo.length + 1 && currentCount >= imgLogo.length) {
					initGameInfo();
					game.nextCanvasID = CanvasID.GAME_MENU;
					game.state = 0;
				}
			}
		}
	}

	void drawLogo(Graphics g) {
		// 确保该数据可用
		if ((imgLogo == null)) {
			return;
		}
		if ((currentCount > 0 && currentCount >= imgLogo.length)) {
			return;
		}
		// 将按键信息恢复初始化
		Game.NowKeyCt = ConstValue.logo;
		// 绘制公司logo
		if (GameCanvas.currentState == ConstValue.GAME_LOGO) {
			// 如果没有logo图形信息
			if (imgLogo.length <= 0) {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, game.screenw, game.screenh);
			} else {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, game.screenw, game.screenh);
				// Subtraction binds tighter than the shift, so this centres the image: a 100-wide
				// logo on a 240-wide screen lands at x = 70.
				g.drawImage(imgLogo[currentCount], game.screenw - imgLogo[currentCount].getWidth() >> 1,
						game.screenh - imgLogo[currentCount].getHeight() >> 1, 0);
			}
		}
	}

	public void paint(Graphics g) {
		switch (GameCanvas.currentState) {
			case ConstValue.LOADING_BAR:
				new GameCanvas(game).drawLoadingBar(g);
				break;
			case ConstValue.GAME_LOGO:
				drawLogo(g);
				break;
		}
	}

	/**
	 * Clips to a oneWidth by oneHeight window at (x, y), shifts the image so its point (sX, sY)
	 * lands there, then restores the full-screen clip.
	 */
	public void cutImage(Graphics g, Image img, int x, int y, int sX, int sY, int oneWidth, int oneHeight) {
		g.setClip(x, y, oneWidth, oneHeight);
		g.drawImage(img, x - sX, y - sY, 0);
		g.setClip(0, 0, Game.screenw, Game.screenh);
	}

	public void keypressed(int keyCode) {

		if (GameCanvas.currentState == ConstValue.GAME_LOGO) {

			// Any value of 65 or more makes the next updateFrame move to the following logo.
			updateFrame = 999;

		}
	}

	public void keyreleased(int keyCode) {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	public void KeyPresscontrol(int keyControllID, int number) {
		this.keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[keyControllID]);
	}

	public void KeyReleasecontrol(int keyControllID) {
	}

}
