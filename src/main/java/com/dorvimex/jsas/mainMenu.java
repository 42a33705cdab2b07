/*
 * Runs the title menu and its sub-screens: sound prompt, main menu, save slots, help and about
 * text, sound options, a promotion screen and the scrolling end text. The game gets one shared
 * instance through getClassInstance and drives it through keypressed, paint and updateFrame, which
 * each branch on GameCanvas.currentState. State passes between screens through static fields here
 * and in GameCanvas, such as itemIntroArray, oldState, sel and currentFrame. The menu hands
 * control back to the game by setting game.nextCanvasID. initMainMenu must run before the main
 * menu is painted, because it loads the images that drawMainMenu uses.
 */
package com.dorvimex.jsas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class mainMenu implements GameUnit {
	/**
	 * Set to true once the sound prompt has been answered with any of its keys.
	 */
	static boolean IsCanOpen = false;

	/**
	 * Slot 0 holds the background chosen for the screen size, slot 1 a strip of 27-pixel rows with
	 * one row per menu entry, and slot 2 two 12x13 arrow frames stacked vertically.
	 */
	Image[] images;
	int scrollY;
	int currentHeight;
	int imageWidth;
	int imageHeight;
	/**
	 * The three arrays are parallel and share the index that gotoTuiScreen picks. Only
	 * imgPathArray's length bounds that index, so urlArray and introArray must be at least as
	 * long.
	 */
	static String[] imgPathArray = null;
	static String[] urlArray = null;
	static String[] introArray = null;
	Game game;
	/**
	 * With Game.needMore set, a seventh entry (index 6) opens Game.url. Otherwise selection wraps
	 * over six entries.
	 */
	public mainMenu(Game _game) {
		game = _game;
		if(Game.needMore){
			maxMenuCount = 7;
		}else{
			maxMenuCount = 6;
		}
	}
	static mainMenu mMenu = null;

	/**
	 * The Game argument is only used when no instance exists yet. release() clears mMenu, so the
	 * next call builds a fresh instance bound to the Game passed then.
	 */
	public static mainMenu getClassInstance(Game _game){
		if (mMenu == null){
			mMenu = new mainMenu(_game);
		}
		return mMenu;
	}

	@Override
	public void hideNotify() {

	}
	void initMainMenu(){
		// The pay record has the form "current&total". "2&5" gives currentSendCount 2 and
		// sendCount 5. Without an '&', indexOf returns -1, ss stays "0", and the whole string
		// becomes sendCount, so "3" gives 0 and 3. Text that is not numeric makes parseInt throw.
		String t = Tool.loadRecord(Game.gameName + "pay");
		if(t!=null&&!t.equals("")){
			int index=0;
			int end = t.indexOf("&");
			String ss="0";
			if(end>index){
				ss=t.substring(index, end);
			}
			msgApp.currentSendCount=Integer.parseInt(ss);
			index=end+1;
			end=t.length();
			if(end>index){
				msgApp.sendCount=Integer.parseInt(t.substring(index, end));
			}
		}

		// The background file is picked by Game.screenw, with Game.truew also checked at width
		// 480. Any other width keeps the default, so screenw 400 loads /mainmenu/800480.png.
		String bgName = "240320";
		images=new Image[3];
		if(Game.screenw== 427){
			bgName = "854480";
		}else if(Game.screenw== 400){
			bgName = "800480";
		}else if(Game.screenw==320){
			bgName = "320240";
		}else if(Game.screenw==480 && Game.truew==480){
			bgName = "480320";
		}else if(Game.screenw==480 && Game.truew==960){
			bgName = "960540";
		}
		images[0]=Tool.createImage(images[0],"/mainmenu/" + bgName +".png");
		// Loads /mainmenu/m1.png and /mainmenu/m2.png into slots 1 and 2.
		for (byte i = 1; i < images.length; i++) {
			images[i]=Tool.createImage(images[i],"/mainmenu/m"+i+".png");
		}

		currentSelect=0;
		GameCanvas.updateLoadingBar(false);
		GameCanvas.loadingcase=5;
		frame=0;
		titleY=0;
		int count=Game.screenw/oneWidth;
		if(Game.screenw%oneWidth!=0){
			count++;
		}
		currentAlpha=0;

		middleWidth=0;
		// isMusic is both the on flag and the volume: any value above 0 starts track 3 at that
		// volume.
		if (GameCanvas.isMusic > 0) {
			GameCanvas.soundPlay.startSound(3);
			GameCanvas.soundPlay.setVolume(GameCanvas.isMusic);
			GameCanvas.soundPlay.playAgain();
		} else {
			GameCanvas.soundPlay.stopSound();
		}
	}

	/**
	 * Confirm and back codes clear the text and return to the state saved in oldState by
	 * gotoHelpMenu or gotoAboutMenu. The other handled codes move the first shown line by one and
	 * wrap: with 10 lines, stepping down from 9 goes to 0. The null checks ignore scrolling before
	 * drawHelpAbout has wrapped the text.
	 */
	static void helpAboutKeyCode(int keyCode) {
		switch (keyCode) {
		case -7:
		case -6:
		case -5:
		case 5:
			GameCanvas.hintStr = null;
			// Clearing the lines makes drawHelpAbout wrap the next text again from scratch.
			itemIntroArray = null;
			GameCanvas.currentState = oldState;
			break;
		case -2:
		case 8:
			if (itemIntroArray != null) {
				currentItemIntroSelected++;
				if (currentItemIntroSelected > itemIntroArray.length - 1) {
					currentItemIntroSelected = 0;
				}
			}
			break;
		case -1:
		case 2:
			if (itemIntroArray != null) {
				currentItemIntroSelected--;
				if (currentItemIntroSelected < 0) {
					currentItemIntroSelected = itemIntroArray.length - 1;
				}
			}
			break;
		}
	}
	@Override
	public void keypressed(int keyCode) {
		switch (GameCanvas.currentState) {
			case 0:
				musicHintKeyCode(keyCode);
				break;
			case ConstValue.MAIN_MENU:
				mainMenuKeyCode(keyCode);
				break;
			case ConstValue.HELP_MENU:
			case ConstValue.ABOUT_MENU:
				helpAboutKeyCode(keyCode);
				break;
			case ConstValue.TUI_SCREEN:
				tuiScreenKeyPressed(keyCode);
				break;
			case ConstValue.GAME_OPTION:
				gameOptionKeyCode(keyCode);
				break;
			case ConstValue.SAVE_SCREEN:
				gamesaveKeyCode(keyCode);
				break;
			// State 8 is the yes/no hint. Confirming sets isOk and replays the same key into the
			// handler of hintOldState, which then takes its confirmed branch. Code -7 returns to
			// hintOldState without acting.
			case 8:
				switch (keyCode) {
					case -5:
					case 5:
					case -6:
						GameCanvas.isOk=true;
						switch (GameCanvas.hintOldState) {
							case ConstValue.MAIN_MENU:
								mainMenuKeyCode(keyCode);
								break;
							case ConstValue.SAVE_SCREEN:
								gamesaveKeyCode(keyCode);
								break;
						}
						break;
					case -7:{
						GameCanvas.currentState = GameCanvas.hintOldState;
						keyreleased(keyCode);
					}
					break;
				}
				break;
		}
	}
	/**
	 * currentFrame is reset so that drawsave scrolls the newly selected slot's text from its
	 * start.
	 */
	void gamesaveKeyCode(int keyCode){
		currentFrame=0;
		int size = 3;
		switch (keyCode) {
			case -3:
			case -1:
			case 2:
			case 4:
				GameCanvas.savesel--;
				if(GameCanvas.savesel<0){
					GameCanvas.savesel=2;
				}
				break;
			case -4:
			case -2:
			case 6:
			case 8:
				GameCanvas.savesel++;
				if(GameCanvas.savesel>=size){
					GameCanvas.savesel=0;
				}
				break;
			case -6:
			case -5:
			// A slot with a description is loaded. For an empty slot, the first press asks through
			// gotoHint. When the key comes back from the hint with isOk true, the flag and slot
			// are reset, gameTime is zeroed and a new game starts.
			case 5:{
				// Expects savestr to be filled, as isCanLoad fills every entry with "" or a read
				// string.
				if(!GameCanvas.savestr[GameCanvas.savesel].equals("")){
					game.nextCanvasID = CanvasID.LOAD_GAME;
				}else{
					if(!GameCanvas.isOk){
						GameCanvas.gotoHint("没有记录，是否开始新游戏？");
					}else{
						GameCanvas.savesel = 0;
						GameCanvas.isOk=false;
						GameCanvas.gameTime=0;
						game.nextCanvasID = CanvasID.GAME_CANVAS;
					}
				}

			}
				break;
			case -7:{
				GameCanvas.savesel = 0;
				GameCanvas.currentState = ConstValue.MAIN_MENU;
			}
				break;
		}
	}
	/**
	 * Highlighted row on the options screen: 0 is music, 1 is return.
	 */
	static int sel;
	static String[] itemIntroArray = null;
	/**
	 * Index of the first wrapped line shown by drawHelpAbout.
	 */
	static int currentItemIntroSelected;
	static int oldState;
	/**
	 * Moves scrollY below the -900 drawing threshold. The next drawGameIntro frame then skips the
	 * text and ends the intro, for any text shorter than roughly 10000 pixels.
	 */
	void gameIntroKeyCode(int keyCode) {
		switch (keyCode) {
		case -7:
		case -6:
		case -5:
		case 5:
			scrollY = -9999;
		}
	}
	void mainMenuKeyCode(int keyCode) {
		switch (keyCode) {

		case -3:
		case -1:
		case 2:
		case 4:
			// With six entries, stepping back from 0 selects 5.
			currentSelect--;
			if (currentSelect < 0) {
				currentSelect=maxMenuCount - 1;
			}
			break;
		case -4:
		case -2:
		case 6:
		case 8:
			currentSelect++;
			if (currentSelect>=maxMenuCount) {
				currentSelect = 0;
			}
			break;
		case -6:
		case -5:
		case 5:
			switch (currentSelect) {
				// isCanLoad's result is ignored here; it is called to refresh the savestr slot
				// descriptions.
				case 0: {
					GameCanvas.savesel = 0;
					isCanLoad();
					GameCanvas.gameTime = 0;
					game.nextCanvasID = CanvasID.GAME_CANVAS;
				}
					break;
				case 1:{
					isCanLoad();
					GameCanvas.currentState=ConstValue.SAVE_SCREEN;
					GameCanvas.savesel=0;
				}
					break;
				case 2: {
					gotoGameOption(GameCanvas.currentState);
				}
					break;
				case 3: {
					gotoHelpMenu(game);
				}
					break;
				case 4: {
					gotoAboutMenu(game);
				}
					break;
				case 5: {
					if (imgPathArray != null && imgPathArray.length > 0) {
						gotoTuiScreen();
					}
					else {
						// No promotion entries are loaded, so the platform dialog is shown
						// instead.
						MJQYActivity.intanse.dialog();
					}
				}
					break;
				case 6: {
					MJQYActivity.intanse.platformRequest(Game.url);
				}
					break;
			}
			break;
		}
	}
	// Reloads the save slot descriptions; true if the selected slot has a stored game
	boolean isCanLoad(){
		try {
			boolean found=true;
			int[] counts=new int[3];
			// Each slot store is opened with create set to true, so a missing store is created
			// empty. counts[i] becomes 1 only if that store already had records, and the store is
			// closed on either branch.
			RecordStore pRecord = RecordStore.openRecordStore(Game.gameName+"Game" + 0, true);
			if (pRecord.getNumRecords() >0){
				pRecord.closeRecordStore();
				pRecord=null;
				counts[0]++;
			}
			if(counts[0]==0){
				pRecord.closeRecordStore();
			}
			pRecord = RecordStore.openRecordStore(Game.gameName+"Game" + 1, true);
			if (pRecord.getNumRecords() >0){
				pRecord.closeRecordStore();
				pRecord=null;
				counts[1]++;
			}
			if(counts[1]==0){
				pRecord.closeRecordStore();
			}
			pRecord = RecordStore.openRecordStore(Game.gameName+"Game" + 2, true);
			if (pRecord.getNumRecords() >0){
				pRecord.closeRecordStore();
				pRecord=null;
				counts[2]++;
			}
			if(counts[2]==0){
				pRecord.closeRecordStore();
			}
			// Descriptions are cleared first, so a missing or short "save" record leaves the
			// unread slots empty.
			for (byte i = 0; i < 3; i++) {
				GameCanvas.savestr[i]="";
			}
			pRecord = RecordStore.openRecordStore(Game.gameName+"save", true);
			try {
				// Record 1 holds three UTF strings in slot order. Any read failure is caught, and
				// the store is still closed.
				byte[] record = pRecord.getRecord(1);
				ByteArrayInputStream bisMain = new ByteArrayInputStream(record);
				DataInputStream dis = new DataInputStream(bisMain);
				for (byte i = 0; i < 3; i++) {
					GameCanvas.savestr[i]=dis.readUTF();
				}
				pRecord.closeRecordStore();

			} catch (Exception e) {
				pRecord.closeRecordStore();
			}
			// Returns true only when the selected slot's store had records. Any exception in the
			// outer block falls through to false.
			if(counts[GameCanvas.savesel]==1){
				return found;
			}
		} catch (Exception e) {
		}
		return false;
	}


	@Override
	public void keyreleased(int keyCode) { 
	}
	/**
	 * Frames left in the opening wipe; counts down from 10, giving 11 wipe frames.
	 */
	int wipeWidth;
	/**
	 * After the wipe frames, scrolls itemIntroArray up by 2 pixels per paint inside the area below
	 * a 5-pixel strip. Once the last line has passed the top, it sends the game to GAME_MENU in
	 * the MAIN_MENU state. It expects itemIntroArray to hold lines when the wipe ends.
	 */
	void drawGameWin(Graphics g) {
		int oldColor=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		int strHeight = Game.font.getHeight();

		int allWidth = Game.screenw - 10;

		// Number of 10-pixel columns, rounded up: 240 gives 24 and 245 gives 25.
		int c = Game.screenw / 10;
		if (Game.screenw % 10 != 0) {
			c++;
		}
		int topHeight = 5;
		if (wipeWidth >= 0) {
			for (int i = 0; i < c; i++) {
				g.fillRect(i * 10, 0, wipeWidth, topHeight);
			}
			wipeWidth--;
			return;
		}

		int allHeight = Game.screenh - topHeight;
		int sX = (Game.screenw - allWidth) >> 1;
		if (scrollY > -900) {
			g.setClip(0, topHeight, Game.screenw, allHeight);
			g.setColor(0xffffff);
			for (int i = 0; i < itemIntroArray.length; i++) {
				// Draws a line only if its top lies between one line above the strip and one line
				// below the screen.
				if (scrollY + i*strHeight > topHeight - strHeight
						&& scrollY + i * strHeight < Game.screenh + strHeight) {
					g.drawString(itemIntroArray[currentItemIntroSelected + i], sX, scrollY + i * strHeight, 0);
				}
			}
			g.setClip(0, 0, Game.screenw, Game.screenh);
		}
		scrollY -= 2;
		// With 20 lines of 16 pixels, the end comes once scrollY drops below 5 - 320 = -315.
		if (scrollY < topHeight - itemIntroArray.length * strHeight){
			itemIntroArray = null;
			game.nextCanvasID = CanvasID.GAME_MENU;
			game.state = ConstValue.MAIN_MENU;
		}
		GameCanvas.drawButton(g, true, true);
		g.setColor(oldColor);
	}
	/**
	 * Works like drawGameWin, but on the first frame after the wipe it wraps gameIntro and starts
	 * the text at the screen bottom. When the text has scrolled away, it clears both text fields
	 * and enters GAME_CANVAS. gameIntro must be set by then.
	 */
	void drawGameIntro(Graphics g) {
		int oldColor=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		int strHeight = Game.font.getHeight();
		int allWidth = Game.screenw - 10;


		int c = Game.screenw / 10;
		if (Game.screenw % 10 != 0) {
			c++;
		}
		int topHeight = 5;
		if (wipeWidth >= 0) {
			for (int i = 0; i < c; i++) {
				g.fillRect(i * 10, 0, wipeWidth, topHeight);
			}
			wipeWidth--;return;
		}
		int allHeight = Game.screenh - topHeight;
		if (itemIntroArray == null) {
			itemIntroArray = Tool.getStringArray(gameIntro, allWidth, GameCanvas.game, Game.font.stringWidth("一"));
			currentItemIntroSelected = 0;
			scrollY = Game.screenh;
		}
		int introSize = (allHeight - 3) / strHeight;
		int i = allHeight - 3 - introSize * strHeight;
		int sX = (Game.screenw - allWidth) >> 1;
		if (scrollY > -900) {
			g.setClip(0, topHeight, Game.screenw, allHeight);
			g.setColor(0xffffff);
			for (int i1 = 0; i1 < itemIntroArray.length; i1++) {
				if (scrollY + i1*strHeight > topHeight - strHeight
						&& scrollY + i1 * strHeight < Game.screenh + strHeight) {
					g.drawString(itemIntroArray[currentItemIntroSelected + i1], sX, scrollY + i1 * strHeight, 0);
				}
			}
			g.setClip(0, 0, Game.screenw, Game.screenh);
		}
		scrollY -= 2;
		if (scrollY < topHeight - itemIntroArray.length * strHeight){
			itemIntroArray = null;
			gameIntro = null;
			game.nextCanvasID = CanvasID.GAME_CANVAS;
		}
		GameCanvas.drawButton(g, true,true);
		g.setColor(oldColor);
	}


	/**
	 * Saves the current state for helpAboutKeyCode to return to, and loads "help" or "help_D"
	 * depending on Game.IsPinShen.
	 */
	static void gotoHelpMenu(Game game) {
		oldState = GameCanvas.currentState;
		String helpStr = game.getTextByUTF (Game.IsPinShen ? "help" : "help_D");
		GameCanvas.hintStr = helpStr.substring(0, helpStr.length());
		GameCanvas.currentState = ConstValue.HELP_MENU;
		itemIntroArray = null;
		GameCanvas.rollStep=1;
	}
	void gotoAboutMenu(Game game) {
		oldState = GameCanvas.currentState;
		String aboutStr = game.getTextByUTF ("/tt");
		int index =  aboutStr.indexOf("@about=",  0);
		index =  aboutStr.indexOf("=",  index);
		int end = aboutStr.indexOf("\r\n",  index);
		GameCanvas.hintStr = aboutStr.substring(index + 1, end);
		GameCanvas.currentState = ConstValue.ABOUT_MENU;
		itemIntroArray = null;
	}
	/**
	 * Draws a fixed 176x208 panel centred on screen. It wraps hintStr into lines once, then shows
	 * 149/strHeight lines starting at currentItemIntroSelected. Up and down arrows appear only
	 * while more lines lie above or below.
	 */
	static void drawHelpAbout(Graphics g) {
		Game.NowKeyCt = ConstValue.helpabout;
		int w = Game.screenw;
		int h = Game.screenh;
		int allHeight = 208;
		int allWidth = 176;
		int sX=(w-allWidth)>>1;
		int sY=(h-allHeight)>>1;
		int strHeight = Game.font.getHeight();
		GameCanvas.drawBookRect(g, sX, sY, allWidth, allHeight);
		GameCanvas.drawBookRect3(g, sX + 18, sY + 45, 140, 149);
		if (GameCanvas.currentState == ConstValue.HELP_MENU)
			GameCanvas.drawTaitou(g, (w-108)/2, sY+15, "游戏帮助");
		else {
			GameCanvas.drawTaitou(g, (w-108)/2, sY+15, "关于游戏");
		}

		if (itemIntroArray == null) {
			String str = GameCanvas.hintStr;
			// The first character of hintStr is dropped before wrapping, so hintStr must not be
			// empty.
			str = str.substring(1, str.length());
			itemIntroArray = Tool.getStringArray(str, allWidth-40, GameCanvas.game, Game.font.stringWidth("一"));
			currentItemIntroSelected = 0;
		}
		if(currentItemIntroSelected > 0)
			Tool.drawRegion(g,GameCanvas.imgui[21], 0, 0, 6, 10, 5, sX + 81, sY + 42 - 7 + currentFrame / 6 % 2, 0);
		if (currentItemIntroSelected < itemIntroArray.length - 1)
			Tool.drawRegion(g,GameCanvas.imgui[21], 0, 0, 6, 10, 6, sX + 81, sY +allHeight - 10 - currentFrame / 6 % 2, 0);

		int introSize = 149 / strHeight;
		// With 16-pixel lines, 9 lines fit, and offset = 205 - 144 = 61, of which half moves the
		// text down.
		int offset = 205 - introSize * strHeight;
		g.setColor(0x0);
		for (int i = 0; i < introSize; i++) {
			if (currentItemIntroSelected + i < itemIntroArray.length) {
				Tool.drawCustomStr(GameCanvas.game, g, itemIntroArray[currentItemIntroSelected + i], sX + 20, offset/2+(sY+ 20 + i * strHeight), 0, Game.font);
			}
		}
		GameCanvas.drawButton(g, true, true);
	}
	int colorR=0;
	int colorG=0;
	int colorB=0;

	/**
	 * Highlighted main-menu entry, 0 to maxMenuCount - 1; it also selects the row drawn from
	 * images[1].
	 */
	int currentSelect=0;
	int middleWidth=0;
	int updateFrame=0;
	@Override
	public void paint(Graphics g) {
		switch (GameCanvas.currentState) {
			case ConstValue.MAIN_MENU:
				drawMainMenu(g);
				break;
			case ConstValue.TUI_SCREEN:
				drawTuiScreen(g);
				break;
			case ConstValue.SAVE_SCREEN:
				drawsave(g);
				break;
			case ConstValue.HELP_MENU:
			case ConstValue.ABOUT_MENU:
				drawHelpAbout(g);
				break;
			case ConstValue.LOADING_BAR:
				// A new GameCanvas is built on every paint in this state, only to draw the loading
				// bar.
				new GameCanvas(game).drawLoadingBar(g);
				break;
			case ConstValue.GAME_OPTION:
				drawGameOption(g);
				break;
			case 0:
				drawMusicHint(g);
				break;
			case 7:
				GameCanvas.drawHint(g);
				break;
			case 8:
				GameCanvas.drawHint(g);
				break;
			case ConstValue.GAME_WIN:
			case ConstValue.GAME_OVER:
				drawGameWin(g);
				break;
		}
	}

	/**
	 * Draws three slot boxes 46 pixels apart and outlines the selected one twice. A filled slot's
	 * description is wrapped and clipped to its box. In the selected box it scrolls up by
	 * currentFrame, which rises here on every paint as well as in updateFrame. Once it passes the
	 * text height (48 for three 16-pixel lines), it jumps to -41 so the text re-enters from the
	 * box bottom.
	 */
	static void drawsave(Graphics g){
		GameCanvas.drawShopBg(g);
		Game.NowKeyCt = ConstValue.save;
		int w = Game.screenw;
		int h = Game.screenh;
		int allWidth = 176;
		int allHeight = 208;
		int strh = Game.font.getHeight();
		int sx = (w-allWidth)>>1;
		int sy = (h-allHeight)>>1;
		GameCanvas.drawBookRect(g, sx, sy, allWidth, allHeight);
		GameCanvas.drawTaitou(g, (w-108)/2, sy+15, "游戏储存");
		for (byte i = 0; i < 3; i++) {
			GameCanvas.drawBookRect3(g, sx+22, sy+44+i*46, 132,41);
			if(i==GameCanvas.savesel){
				g.setColor(0xca06e7);
				g.drawRect(sx+21, sy+43+i*46, 134, 43);
				g.drawRect(sx+20, sy+42+i*46, 136, 45);
			}
			g.setColor(0x7e553a);
			if(GameCanvas.savestr[i]!=null&&!GameCanvas.savestr[i].equals("")){
				String[] ss = Tool.getStringArray(GameCanvas.savestr[i], allWidth-50, GameCanvas.game, Game.font.stringWidth("一"));
				g.setClip(sx+23, sy+45+i*46, 130, 39);
				g.setColor(0x2d1555);
				for (byte j = 0; j < ss.length; j++) {
					Tool.drawCustomStr1(GameCanvas.game, g, ss[j], sx+25, j*strh+(sy+49+i*46)-((i==GameCanvas.savesel)?currentFrame:0),  0, Game.font);
				}
				if (i==GameCanvas.savesel) {
					currentFrame++;
				}

				if (i==GameCanvas.savesel && currentFrame>ss.length*strh) {
					currentFrame=-41;
				}
				g.setClip(0, 0, w, h);
			}else{
				g.setColor(0x2d1555);
				// An empty slot 2 is labelled as the autosave, and other empty slots as empty.
				if(i==2){
					g.drawString("自动存档", (w-Game.font.stringWidth("自动存档"))/2, sy+44+i*46+((41-strh)>>1),0);
				}else{
					g.drawString("空", (w-Game.font.stringWidth("空"))/2, sy+44+i*46+((41-strh)>>1),0);
				}
			}
		}
		GameCanvas.drawButton(g, true,true);
	}
	/**
	 * Uses Game.truew and Game.trueh rather than the screen fields. The side arrows switch frame
	 * every four updateFrame ticks.
	 */
	void drawMainMenu(Graphics g) {
		Game.NowKeyCt = ConstValue.mainmenu;
		int oldColor=g.getColor();
		g.setColor(0x104);
		int w=Game.truew;
		int h=Game.trueh;
		g.fillRect(0, 0, w,h);
		g.drawImage(images[0], 0, 0, 0);
		int sy=h-40;
		int sx=(w-108)>>1;
		Tool.drawRegion(g,images[1], 0, currentSelect*27, 108, 27, 0, sx, sy, 0);
		boolean blinkOn = (updateFrame / 4) % 2 == 0;
		Tool.drawRegion(g,images[2], 0, (blinkOn ? 0 : 13), 12, 13, 0, sx-images[2].getWidth()-20, sy + 7, 0);
		Tool.drawRegion(g,images[2], 0, (blinkOn ? 0 : 13), 12, 13, 2, sx+108+20, sy+7, 0);

		g.setColor(oldColor);
	}
	/**
	 * Dropping mMenu makes the next getClassInstance build a new instance, which must be
	 * initialised again with initMainMenu.
	 */
	@Override
	public void release() {
		System.gc();
		images= null;
		itemIntroArray = null;
		mMenu=null;
		System.gc();
	}
	@Override
	public void showNotify() {

	}
	/**
	 * Wraps at 1000 so the blink counter stays small.
	 */
	void updateMainMenu(){
		updateFrame++;
		if (updateFrame > 1000) {
			updateFrame = 0;
		}
	}
	/**
	 * Shared frame counter, wrapped at 1000. It drives the help arrows and the save-slot scroll.
	 */
	static int currentFrame=0;
	@Override
	public void updateFrame() {
		currentFrame++;
		if (currentFrame > 1000) {
			currentFrame = 0;
		}
		// On the options screen, GameCanvas.updateFrame drives the bobbing of the volume arrows.
		switch (GameCanvas.currentState) {
			case ConstValue.MAIN_MENU:
				updateMainMenu();
				break;
			case ConstValue.TUI_SCREEN:
				updateTuiScreen();
				break;
			case ConstValue.GAME_OPTION:
				GameCanvas.updateFrame++;
				if (GameCanvas.updateFrame > 1000) {
					GameCanvas.updateFrame = 0;
				}
				break;
			case 7:
				GameCanvas.updateAutoHint2();
				break;
			case 8:
				GameCanvas.updateCChange();
				break;
		}
	}
	/**
	 * The key handler treats -6 as sound on at volume 40. Codes -7, -5 and 5 turn sound off,
	 * matching the "默认否" default label.
	 */
	void drawMusicHint(Graphics g){
		Game.NowKeyCt =ConstValue.musichint;
		g.setColor(0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		g.setColor(0xffffff);
		int strHeight = Game.font.getHeight();
		g.drawString("是否开启声音？", (Game.screenw-Game.font.stringWidth("是否开启声音？"))>>1, Game.screenh>>1, 0);
		String str="是";
		g.drawString(str, 0, Game.screenh-strHeight, 0);
		str="否";
		g.drawString(str, Game.screenw-Game.font.stringWidth(str), Game.screenh-strHeight, 0);
		str="默认否";
		g.drawString(str, (Game.screenw-Game.font.stringWidth(str))>>1, Game.screenh-strHeight, 0);
	}
	void gotoMainMenu() {
		initMainMenu();
	}
	void gotoMainMenu2() {
		gotoMainMenu();
	}
	/**
	 * State 0 is the sound prompt in both keypressed and paint.
	 */
	void gotoMusicHint() {
		GameCanvas.currentState = 0;
	}

	private static int maxVolume = 100;

	/**
	 * Draws five bars; bar i sits at x + 6i and is 4i pixels tall, bottom-aligned at y + 20. Bars
	 * up to volume / 20 are filled and the rest outlined: volume 40 fills bars 1 and 2, and 100
	 * fills all five.
	 */
	static void drawvolume(Graphics g,int x, int y,int volume){
		int level=volume/20;
		int len=4;
		int oldcolour=g.getColor();
		for(byte i=1;i<6;i++){
			if(i<=level){
				g.setColor(0xff4564);
				g.fillRect(x+i*3*2, y+(5-i)*len, len, i*len);
			}else{
				g.setColor(0xff4564);
				g.drawRect(x+i*3*2, y+(5-i)*len, len, i*len);
			}
		}
		g.setColor(oldcolour);
	}

	/**
	 * The constructor replaces this value with 6 or 7.
	 */
	int maxMenuCount=6;
	int titleY=0;
	int oneWidth=20;
	int currentAlpha=0;
	int w=119;
	int currentY=0;
	/**
	 * The panel grows over five frames to allWidth * rollStep / 5, kept centred. At rollStep 2 its
	 * width is 56, drawn at sX + 42. Rows and the hand cursor are drawn only once rollStep reaches
	 * 5.
	 */
	static void drawGameOption(Graphics g) {
		Game.NowKeyCt = ConstValue.set;
		int oldColor = g.getColor();
		int allWidth = 140;
		int strHeight = Game.font.getHeight();
		int allHeight = strHeight*2+30;
		int sX=(Game.screenw-allWidth)>>1;
		int sY=(Game.screenh-allHeight)>>1;
		GameCanvas.drawBookRect5(g, sX+(allWidth-allWidth*GameCanvas.rollStep/5)/2, sY+(allHeight-allHeight*GameCanvas.rollStep/5)/2, allWidth*GameCanvas.rollStep/5, allHeight*GameCanvas.rollStep/5);
		if (GameCanvas.rollStep<5) {
			GameCanvas.rollStep++;
		}
		if (GameCanvas.rollStep>=5) {
			int tempX=sX+20;
			String str="音乐";
			g.setColor(0xff4564);
			g.drawString(str, tempX, sY+13, 0);
			tempX+=50;
			if (sel==0) {
				Tool.drawRegion(g,GameCanvas.imgui[21], 0, 0, 6, 10, 0, tempX + GameCanvas.updateFrame / 5  % 2, sY + 13+(20-GameCanvas.imgui[21].getHeight()>>1), 0);
			}
			tempX+=10;
			drawvolume(g,tempX,sY+14,GameCanvas.isMusic);
			tempX+=42;
			if (sel==0) {
				Tool.drawRegion(g,GameCanvas.imgui[21], 0, 0, 6, 10, 2, tempX - GameCanvas.updateFrame / 5  % 2, sY + 13+(20-GameCanvas.imgui[21].getHeight()>>1), 0);
			}

			tempX=sX+20;
			str="返回";
			g.setColor(0xff4564);
			g.drawString(str, tempX, sY+13+strHeight, 0);
			g.drawImage(GameCanvas.imgHand, sX, sY+14+sel*strHeight, 0);
		}

		GameCanvas.drawButton(g, true, false);
		g.setColor(oldColor);
	}
	/**
	 * The given state is kept in GameCanvas.isNeedBackItem and restored when the options close.
	 */
	static void gotoGameOption(int next) {
		GameCanvas.isNeedBackItem = next;
		sel = 0;
		GameCanvas.currentState = ConstValue.GAME_OPTION;
		GameCanvas.rollStep=1;
	}

	/**
	 * Left and right change the volume in steps of 20 only while the music row is selected,
	 * clamped to 0..100, so 100 + 20 stays 100. Every closing key applies the volume: track -1 if
	 * GameCanvas.imgMapBuffer1 is set, else track 3, or silence at 0.
	 */
	static void gameOptionKeyCode(int keyCode) {
		switch (keyCode) {
		case -4:
		case 6:
			if (sel==0) {
				GameCanvas.isMusic+=20;
				if (GameCanvas.isMusic>maxVolume) {
					GameCanvas.isMusic=(byte) maxVolume;
				}
			}
			break;
		case -3:
		case 4:
			if (sel==0) {
				GameCanvas.isMusic-=20;
				if (GameCanvas.isMusic<0) {
					GameCanvas.isMusic=0;
				}
			}
			break;
		case -1:
		case 2:
			sel--;
			if (sel<0) {
				sel=1;
			}
			break;
		case -2:
		case 8:
			sel++;
			if (sel>1) {
				sel=0;
			}
			break;
		case -5:
		case 5:
			if (GameCanvas.isMusic > 0) {
				if (GameCanvas.imgMapBuffer1 != null) {
					GameCanvas.soundPlay.startSound(-1);
				} else {
					GameCanvas.soundPlay.startSound(3);
				}
				GameCanvas.soundPlay.setVolume(GameCanvas.isMusic);
				GameCanvas.soundPlay.playAgain();
			} else {
				GameCanvas.soundPlay.stopSound();
			}
			GameCanvas.currentState = GameCanvas.isNeedBackItem;
			break;
		case -7:
		case -6:
			if (GameCanvas.isMusic > 0) {
				if (GameCanvas.imgMapBuffer1 != null) {
					GameCanvas.soundPlay.startSound(-1);
				} else {
					GameCanvas.soundPlay.startSound(3);
				}
				GameCanvas.soundPlay.setVolume(GameCanvas.isMusic);
				GameCanvas.soundPlay.playAgain();
			} else {
				GameCanvas.soundPlay.stopSound();
			}
			GameCanvas.currentState = GameCanvas.isNeedBackItem;
		}
	}

	void musicHintKeyCode(int keyCode) {
		switch (keyCode) {
		case -6:
			IsCanOpen = true;
			GameCanvas.isMusic = 40;
			gotoMainMenu();
			break;
		case -7:
		case -5:
		case 5:
			IsCanOpen = true;
			GameCanvas.isMusic = 0;
			gotoMainMenu();
		}
	}

	/**
	 * Starts the end text with a fresh wipe of 11 frames; scrolling then begins at 0.
	 */
	void gotoGameOver() {
		GameCanvas.currentState = ConstValue.GAME_OVER;
		itemIntroArray = null;
		scrollY = 0;
		wipeWidth = 10;
	}
	void gotoGameWin() {
		GameCanvas.currentState = 1;
		itemIntroArray = null;
		scrollY = 0;
		wipeWidth = 10;
	}

	int frame = 0;
	/**
	 * Text moves up one pixel per update. Once the last line has cleared the 60-pixel header, it
	 * restarts at the screen bottom; 5 lines of 16 pixels wrap below -20.
	 */
	void updateTuiScreen() {
		txtY--;
		int strHeight = Game.font.getHeight();
		if (txtY < 60 - txtArray.length * strHeight) {
			txtY = Game.screenh;
		}
	}
	/**
	 * One index from Tool.GetRndNum, bounded by imgPathArray.length, selects both the link and the
	 * text to wrap.
	 */
	void gotoTuiScreen() {
		int index = Tool.GetRndNum(GameCanvas.rnd, imgPathArray.length);
		txtY = Game.screenh;
		gotoUrl = urlArray[index];
		String txt = introArray[index];
		txtArray = Tool.getStringArray(txt, Game.screenw - 10, GameCanvas.game, Game.font.stringWidth("一"));
		GameCanvas.currentState = ConstValue.TUI_SCREEN;
	}

	String gameIntro = null;

	int speed = 14;
	String gotoUrl = "";

	int txtY = 0;
	String[] txtArray = null;


	/**
	 * Confirm and -6 open gotoUrl and then stop the game thread, while -7 only stops it.
	 * Exceptions from stopthread are ignored.
	 */
	void tuiScreenKeyPressed(int keyCode) {
		switch (keyCode) {
		case -5:
		case 5:{
			MJQYActivity.intanse.platformRequest(gotoUrl);
			try {
				game.stopthread();
			} catch (Exception e) {
			}
		}
		break;
		case -6:
			MJQYActivity.intanse.platformRequest(gotoUrl);
			try {
				game.stopthread();
			} catch (Exception e) {
			}
		break;
		case -7:{
			try {
				game.stopthread();
			} catch (Exception e) {
			}
		}
		break;
		}
	}
	void drawTuiScreen(Graphics g) {
		Game.NowKeyCt = ConstValue.exit;
		int oldColor=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		g.setColor(0xffffff);
		int strHeight = Game.font.getHeight();
		for (int i = 0; i < txtArray.length; i++) {
			g.drawString(txtArray[i], 5, txtY + i * strHeight, 0);
		}
		// Black masks over the top 60 pixels and the bottom line keep the scrolling text between
		// header and labels.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, 60);
		g.fillRect(0, Game.screenh - strHeight, Game.screenw, strHeight);
		g.setColor(0xffffff);
		g.drawString("去看看", 0, Game.screenh - strHeight, 0);
		g.drawString("退出", Game.screenw - Game.font.stringWidth("退出"), Game.screenh - strHeight, 0);
		g.setColor(oldColor);
		}
	 @Override
	 public void init() {

	 }

	/**
	 * On the save screen, touch id 0 sends -6 and id 1 sends -7. Ids 2 to 4 pick slots 0 to 2: the
	 * first tap selects a slot, and a second tap on the same slot confirms with -5. Other screens
	 * map the id through the key table of Game.NowKeyCt, which the last draw method set.
	 */
	@Override
	public void KeyPresscontrol(int id, int value) {
		switch (Game.NowKeyCt) {
			case ConstValue.save:
				if (id == 0) {

					keypressed(-6);
					break;
				}else if (id == 1) {
					keypressed(-7);
					break;
				}
				if(GameCanvas.savesel != (id - 2)){
					GameCanvas.savesel = (id - 2);
				}else{
					keypressed(-5);
				}
				break;
			default:
				keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[id]);
				break;
		}
	}
	@Override
	public void KeyReleasecontrol(int id) {

	}

}
