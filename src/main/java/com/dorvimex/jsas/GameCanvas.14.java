package com.dorvimex.jsas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {

	static Image imgMapBuffer1;
	static GameCanvas gameCanvas = null;
	static Game game = null;
	static String[] hintStrArray = null;
	static Vector hintStrInGameVec = null;
	static String hintInGameStr = null;
	static String[] hintStrInGameArray = null;
	static Random rnd = new Random();
	static int mapInScreenX = 8;
	static int mapInScreenY = 9;
	static int updateFrame = 0;

	static mapManType[] mapManT = null;
	static Vector backVec = new Vector();
	static GameEvent currentEvent = null;
	static int effectFrame = 0;

	baseObj[] npcArray;
	baseObj[] spriteArray;
	int firstX;
	int firstY;
	boolean yudi;
	mapMaster mapM;
	boolean isQuake;
	int quakeX;
	int quakeY;
	int bufferMaxX;
	int bufferMaxY;
	int mapX;
	int mapY;
	Image aniBox = null;
	String allReadyDelBox;
	String allDelEventStr;
	int gotoattstate;
	int t;
	Vector changedmanpos;
	static int currentState = 0;
	int attackOldState;

	static Vector[] itemVectors = new Vector[0];

	Vector eventAreaVector;
	Vector doingEventVec;
	Vector currentEventVec;
	NPC mainMan;
	String currentSceneName;
	Vector bigTaskID;
	String allDelRoll;
	Vector allSetMonsterItem;
	String allDelMapRole;
	Vector mapBoxVec;
	String[] selectStrArray;

	Ani mobian = null;
	boolean isset = false;
	boolean IsMobian = false;

	void drawObjs2(Graphics g) {
		// Centres the tile window (mapInScreenX by mapInScreenY tiles) on the screen, less the
		// quake shake. Every world-to-screen conversion below subtracts this offset and the
		// current scroll position.
		int offsetX = (mapInScreenX * mapMaster.mapTileWidth - Game.screenw)
				/ 2 - quakeX;
		int offsetY = (mapInScreenY * mapMaster.mapTileHeight - Game.screenh)
				/ 2 - quakeY;
		int size;
		if (mapBoxVec != null) {
			size = mapBoxVec.size();
			for (int i = 0; i < size; i++) {
				box b = (box) mapBoxVec.elementAt(i);
				int oXPix = b.x;
				int oYPix = b.y;

				// Culling uses the same half-extents as the draw call below (12 px left, about 11
				// right, 10 up and down), so boxes straddling the edge are still drawn.
				if (oXPix + 11 > gameCanvas.currentScreenXPix + offsetX
						&& oXPix - 12 < gameCanvas.currentScreenXPix + offsetX
								+ Game.screenw
						&& oYPix + 10 > gameCanvas.currentScreenYPix + offsetY
						&& oYPix - 10 < gameCanvas.currentScreenYPix + offsetY
								+ Game.screenh) {
					if (b.type == 0) {

						g.drawImage(aniBox, oXPix - 12
								- gameCanvas.currentScreenXPix - offsetX, oYPix
								- 10 - gameCanvas.currentScreenYPix - offsetY,
								0);

					} else if (b.type == 1) {
					}
				}
			}
		}
		if (Game.isDebug) {
			size = eventAreaVector.size();
			for (int i = 0; i < size; i++) {
				EventArea ea = (EventArea) eventAreaVector.elementAt(i);
				g.setColor(0, 0, 255);
				g.drawRect(ea.currentX - currentScreenXPix - offsetX,
						ea.currentY - currentScreenYPix - offsetY, ea.width,
						ea.height);
			}
		}
		if (!yudi && currentState == 2 && !isset) {
			isset = true;
			setManNewAni(1, 33);
		}

		if (npcArray != null) {
			// NPCs and sprites are merged and ordered by currentY, so lower objects are painted
			// later and appear in front.
			baseObj[] twoToOne = twoBaseObjToOne(npcArray, spriteArray);
			twoToOne = sortObjArray(twoToOne);
			for (int i = 0; i < twoToOne.length; i++) {
				baseObj npc = twoToOne[i];
				// Objects 261 and 262 are shown only in state 2.
				if (npc.objID == 261 || npc.objID == 262) {
					if (currentState != 2) {
						continue;
					}
				}
				// In state 2, until yudi is set, object 1 is not drawn. Its animation is switched
				// once via setManNewAni, guarded by isset.
				if (npc.objID == 1 && !yudi && currentState == 2) {
				} else {

					drawnpc(g, npc, npc.currentX - offsetX
							- currentScreenXPix, npc.currentY - offsetY
							- currentScreenYPix);
				}
			}
		}
		if (currentState == 2) {
			if (ismoveing) {

				// The frame advances every 4 updates and wraps at the frame count of action 0.
				Ani.draw(des, g, stopx - offsetX - currentScreenXPix,
						stopy - offsetY - currentScreenYPix, 0,
						updateFrame / 4 % Ani.getActionFrames(des, 0),
						false);
			}
		}
	}

	/**
	 * The offsetX and offsetY parameters here are the NPC's screen position, not the map offset.
	 * Objects are skipped when both coordinates are negative, or when isDel or isMapDel is set.
	 */
	private void drawnpc(Graphics g, baseObj npc, int offsetX, int offsetY) {
		if ((npc.currentX >= 0 || npc.currentY >= 0) && (!(npc.isDel))
				&& (!npc.isMapDel)) {
			Ani ani = getMapManAni(npc);
			if (ani != null) {
				int[] li = Ani
						.getFrameWidthHeight(ani, npc.actionID, npc.frameID);

				// The on-screen test uses the frame's width and height as a margin on both sides,
				// because the anchor point is not the frame corner.
				if (li[0] + offsetX > 0 && offsetX - li[0] < Game.screenw
						&& li[1] + offsetY > 0 && offsetY - li[1] < Game.screenh) {

					if (npc.currentState == 10) {
						if (npc.shanGuangFrame == -1) {
							npc.shanGuangFrame = 0;
						}
						Ani.draw(getShanGuangAni(npc.currentState), g, offsetX,
								offsetY, 0, npc.shanGuangFrame, false);

					} else if (npc.currentState == 12) {
						if (npc.shanGuangFrame == -1) {
							npc.shanGuangFrame = 0;
						}
						Ani.draw(getShanGuangAni(npc.currentState), g, offsetX,
								offsetY, 0, npc.shanGuangFrame, false);
					} else if (npc.currentState == 13) {
						// The horizontal position alternates between -2 and +2 px on successive
						// frames, which makes the NPC jitter.
						Ani.draw(ani, g, updateFrame % 2 * 4 + offsetX - 2,
								offsetY, npc.actionID, npc.frameID, Tool
										.isHMirror(npc.currentDirection));

					} else {
						if (npc.isCanSee) {

							int t = 0;
							int[] id = new int[0];
							boolean sss = true;
							// The id list is empty, so the shadow is always drawn.
							for (byte i = 0; i < id.length; i++) {
								if (npc.objID == id[i]) {
									sss = false;
									break;
								}
							}
							if (sss) {
								g.drawImage(imgShandow, offsetX
										- imgShandow.getWidth() / 2,
										offsetY - imgShandow.getHeight() / 2
												- 3, 0);
							}
							switch (npc.md) {
							case 0:
								Ani.draw(ani, g, offsetX, offsetY,
										npc.actionID, npc.frameID, Tool
												.isHMirror(npc.currentDirection));
								break;
							// Mode 1 swaps each even/odd action pair (0<->1, 2<->3, and so on).
							// Modes 2 and 3 map actions 0..3 onto 4..7. An action not listed keeps
							// t = 0.
							case 1:
								if (npc.actionID == 0) {
									t = 1;
								} else if (npc.actionID == 1) {
									t = 0;
								} else if (npc.actionID == 2) {
									t = 3;
								} else if (npc.actionID == 3) {
									t = 2;
								} else if (npc.actionID == 4) {
									t = 5;
								} else if (npc.actionID == 5) {
									t = 4;
								} else if (npc.actionID == 6) {
									t = 7;
								} else if (npc.actionID == 7) {
									t = 6;
								}
								Ani.draw(ani, g, offsetX, offsetY, t,
										npc.frameID, Tool
												.isHMirror(npc.currentDirection));
								break;
							case 2:
								if (npc.actionID == 0) {
									t = 5;
								} else if (npc.actionID == 1) {
									t = 4;
								} else if (npc.actionID == 2) {
									t = 7;
								} else if (npc.actionID == 3) {
									t = 6;
								}
								Ani.draw(ani, g, offsetX, offsetY, t,
										npc.frameID, Tool
												.isHMirror(npc.currentDirection));

								break;
							case 3:
								if (npc.actionID == 0) {
									t = 4;
								} else if (npc.actionID == 1) {
									t = 5;
								} else if (npc.actionID == 2) {
									t = 6;
								} else if (npc.actionID == 3) {
									t = 7;
								}
								Ani.draw(ani, g, offsetX, offsetY, t,
										npc.frameID, Tool
												.isHMirror(npc.currentDirection));
								break;
							}
							if (npc.objID == 1) {
								if (IsMobian) {
									if (mobian == null) {
										mobian = new Ani("/mans/mohuaheiying.ani");
									}
									Ani.draw(mobian, g, offsetX - 1, offsetY,
											0, updateFrame / 2
													% Ani.getActionFrames(
															mobian, 0), false);
								}
							}
						}
					}
					if (npc.isCanSee) {
						Vector vec;
						if (npc.gameEventVec == null) {
							vec = getNextEvent(npc.allVec);
							npc.setNPCEventVec(vec);
						} else {
							vec = npc.gameEventVec;
						}
						if (vec != null) {
							// Element 3 of the event vector must be a numeric string. A value that
							// does not parse throws NumberFormatException during drawing.
							String str = (String) vec.elementAt(3);
							int imgHint = Integer.parseInt(str);
							if (imgHint > 0) {
								int[] w = Ani.getFrameWidthHeight(ani,
										npc.actionID, npc.frameID);
								if (npc.currentX
										+ w[0]
										+ 10 > gameCanvas.currentScreenXPix
										+ offsetX
										&& npc.currentX
												- w[0]
												- 10 < gameCanvas.currentScreenXPix
												+ offsetX + Game.screenw
										&& npc.currentY
												+ w[1]
												+ 16 > gameCanvas.currentScreenYPix
												+ offsetY
										&& npc.currentY
												- w[1]
												- 16 < gameCanvas.currentScreenYPix
												+ offsetY + Game.screenh) {
									int hintID = 0;
									// Hint values 5 and 10 select cell 0 of imgFuhao, and 6 and 11
									// select cell 1. The icon floats 27 px above a frame height
									// capped at 40, and bobs by 1 px every 3 updates.
									if (imgHint == 5 || imgHint == 6
											|| imgHint == 10
											|| imgHint == 11) {
										if (imgHint == 5 || imgHint == 10) {
											hintID = 0;
										} else if (imgHint == 6
												|| imgHint == 11) {
											hintID = 1;
										}
										Tool
												.cutImage(
														game,
														g,
														imgFuhao,
														offsetX - 6,
														offsetY
																- 27
																- (w[1] <= 40 ? w[1]
																		: 40)
																- updateFrame
																/ 3 % 2, 12,
														20, hintID);
									}
								}
							}

						}
					}
					// The one-shot effect on the main character advances one frame every 2
					// updates. After its last frame it is released and cleared, so the next
					// trigger must reload it.
					if (isyanwu) {
						if (npc.objID == mainMan.objID) {
							Ani.draw(yanwu, g, offsetX, offsetY, 0, currentcgy,
									false);
							if (updateFrame % 2 == 0) {
								currentcgy++;
							}
							if (currentcgy >= Ani.getActionFrames(yanwu, 0)) {
								currentcgy = 0;
								Ani.release(yanwu);
								yanwu = null;
								isyanwu = false;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * getMapManTypeByID must find a type for the object's id, or this throws NullPointerException.
	 */
	Ani getMapManAni(baseObj obj) {
		int id = getManNameToManID(obj.objID);
		mapManType temp = getMapManTypeByID(id);
		return temp.aniObj;
	}


	/**
	 * Insertion sort into a Vector by ascending currentY. An element is inserted before the first
	 * entry with an equal or greater Y, so among equal Y values later elements come first. A null
	 * input is returned unchanged, and otherwise a new array is returned.
	 */
	baseObj[] sortObjArray(baseObj[] objs) {
		if (objs != null) {
			Vector newVec = new Vector();
			int k, i, j;
			baseObj t;
			boolean ck;
			for (i = 0; i < objs.length; i++) {
				baseObj e = objs[i];
				k = newVec.size();
				ck = false;
				for (j = 0; j < k; j++) {
					t = (baseObj) newVec.elementAt(j);
					if (e.currentY <= t.currentY) {
						newVec.insertElementAt(e, j);
						ck = true;
						break;
					}
				}
				if (!ck) {
					newVec.addElement(e);
				}
			}
			baseObj[] newArray = new baseObj[newVec.size()];
			newVec.copyInto(newArray);
			objs = newArray;
			return objs;
		} else {
			return objs;
		}
	}

	// The map buffer wraps around at firstX/firstY, so it is drawn in up to four pieces.
	void drawBufferMap(Graphics g) {

		int offsetX = 0;
		int offsetY = 0;
		// The shake offset is re-rolled each frame in -2..2 on each axis. quakeX/quakeY are kept
		// in fields because drawObjs2 subtracts them, so sprites shake in step with the map.
		if (isQuake) {
			quakeX = (Tool.GetRndNum(rnd, 2) != 0 ? -1 : 1)
					* (Tool.GetRndNum(rnd, 3));
			quakeY = (Tool.GetRndNum(rnd, 2) != 0 ? -1 : 1)
					* (Tool.GetRndNum(rnd, 3));
			offsetX = quakeX;
			offsetY = quakeY;
		}
		if (firstX == 0 && firstY == 0) {
			g.drawImage(imgMapBuffer1, mapX + offsetX, mapY + offsetY, 0);
		} else if (firstX != 0 && firstY == 0) {
			// Columns firstX..bufferMaxX-1 go first at mapX, then columns 0..firstX-1 are appended
			// after them. For example, with bufferMaxX 10 and firstX 3, 7 tile columns are drawn
			// and then 3 more.
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY, firstX
					* (mapMaster.mapTileWidth), 0, (bufferMaxX - firstX)
					* (mapMaster.mapTileWidth), bufferMaxY
					* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX
					+ (bufferMaxX - firstX) * (mapMaster.mapTileWidth), mapY
					+ offsetY, 0, 0, firstX * (mapMaster.mapTileWidth),
					bufferMaxY * (mapMaster.mapTileHeight));
		} else if (firstX == 0 && firstY != 0) {
			// Same split as above, but on rows: rows firstY.. first, then rows 0..firstY-1 below
			// them.
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY, 0,
					firstY * (mapMaster.mapTileHeight),
					(bufferMaxX) * (mapMaster.mapTileWidth), (bufferMaxY - firstY)
							* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY
					+ (bufferMaxY - firstY) * (mapMaster.mapTileHeight), 0, 0,
					bufferMaxX * (mapMaster.mapTileWidth), firstY
					* (mapMaster.mapTileHeight));
		} else {

			// Both offsets non-zero: four pieces. Buffer tile (firstX, firstY) lands at the
			// top-left, and the wrapped columns and rows follow to the right and below.
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY, firstX
					* (mapMaster.mapTileWidth), firstY
					* (mapMaster.mapTileHeight), (bufferMaxX - firstX)
					* (mapMaster.mapTileWidth), (bufferMaxY - firstY)
					* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX, mapY + offsetY
					+ (bufferMaxY - firstY) * (mapMaster.mapTileHeight), firstX
					* (mapMaster.mapTileWidth), 0, (bufferMaxX - firstX)
					* (mapMaster.mapTileWidth), firstY
					* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX
					+ (bufferMaxX - firstX) * (mapMaster.mapTileWidth), mapY
					+ offsetY, 0, firstY * (mapMaster.mapTileHeight),
					firstX * (mapMaster.mapTileWidth), (bufferMaxY - firstY)
							* (mapMaster.mapTileHeight));
			cutImage(g, imgMapBuffer1, mapX + offsetX
					+ (bufferMaxX - firstX) * (mapMaster.mapTileWidth), mapY
					+ offsetY + (bufferMaxY - firstY) * (mapMaster.mapTileHeight),
					0, 0, firstX * (mapMaster.mapTileWidth), firstY
							* (mapMaster.mapTileHeight));
		}
	}

	/**
	 * Draws the sub-rectangle (sX, sY, oneWidth, oneHeight) of img at screen (x, y) by clipping to
	 * the target rect and shifting the image by (-sX, -sY). The clip is then reset to the full
	 * screen, so any clip the caller had set is lost.
	 */
	public static void cutImage(Graphics g, Image img, int x, int y, int sX,
			int sY, int oneWidth, int oneHeight) {
		g.setClip(x, y, oneWidth, oneHeight);
		g.drawImage(img, x - sX, y - sY, 0);
		g.setClip(0, 0, Game.screenw, Game.screenh);
	}

	public void releaseInGame() {
		mapM.releaseAllData();
		imgMapBuffer1 = null;
		hintStrArray = null;
		hintStrInGameVec = null;
		hintInGameStr = null;
		hintStrInGameArray = null;
	}

	/**
	 * The aniObj entries are set to null, so getMapManAni returns null for every type until they
	 * are reloaded. drawnpc skips objects in that case.
	 */
	void releaseNPC() {
		for (int i = 0; i < mapManT.length; i++) {
			if (mapManT[i].aniObj != null) {
				Ani.release(mapManT[i].aniObj);
			}
			mapManT[i].aniObj = null;
		}
		System.gc();
	}

	/**
	 * Order matters: releaseNPC must run while mapManT still holds the old types, because
	 * releaseother rebuilds the static tables. gameCanvas is cleared last, after which the static
	 * reference can no longer be used.
	 */
	@Override
	public void release() {
		if (bigMapWorld.bigWorld != null) {
			bigMapWorld.bigWorld.release();
		}
		changedmanpos.removeAllElements();
		bigMapWorld.bigWorld = null;
		mapM.releaseAllData();
		imgMapBuffer1 = null;
		hintStrArray = null;
		hintStrInGameVec = null;
		hintInGameStr = null;
		hintStrInGameArray = null;
		Ani.release(imgKeyPress);
		imgKeyPress = null;
		imgHead = null;
		aniBox = null;
		aniBox = null;
		imgEmotion = null;
		imgNumber1 = null;
		backVec.removeAllElements();
		npcArray = null;
		spriteArray = null;
		if (eventAreaVector != null) {
			eventAreaVector.removeAllElements();
		}
		if (doingEventVec != null) {
			doingEventVec.removeAllElements();
		}
		currentEventVec = null;
		currentEvent = null;
		allMonsterVec.removeAllElements();
		ourTempMonster.removeAllElements();
		enemyMonsterVec.removeAllElements();
		mainMan = null;
		if (mapBoxVec != null) {
			mapBoxVec.removeAllElements();
		}
		releaseNPC();
		currentSceneName = "";
		if (bigTaskID != null) {
			bigTaskID.removeAllElements();
		}
		if (allDelRoll != null) {
			allDelRoll = "";
		}
		if (allSetMonsterItem != null) {
			allSetMonsterItem.removeAllElements();
		}
		if (allDelMapRole != null) {
			allDelMapRole = "";
		}
		if (allReadyDelBox != null) {
			allReadyDelBox = "";
		}
		allDelEventStr = "";
		selectStrArray = null;
		for (int i = 0; i < itemVectors.length; i++) {
			itemVectors[i].removeAllElements();
		}
		releaseother();
		gameCanvas = null;
	}

	/**
	 * Reloads the static game tables, either from the text files or from the single binary
	 * "/option/all". The binary stream is read in sequence, so the order of the *1 calls must
	 * match the order of the file's sections. An IOException is only printed.
	 */
	private void releaseother() {
		jx j = new jx(game);
		if (game.isreadtxt) {
			j.initMapManType();
			j.initManInfo();
			j.initmagictree(game);
			j.initTaskInfo(game);
			j.initItemTypeInfo(game);
			j.initMonsterAtt(game);
			j.Init_Little_Game(game);
			j.initMonsterImg(game);
			j.initMapValue(game);
			j.initExitUrl(game);
			j.initHintTxt(game);
			j.initchengjiu(game);
			j.initMagicAtt(game);

		} else {
			try {
				InputStream in = getClass().getResourceAsStream("/option/all");
				DataInputStream is = new DataInputStream(in);

				j.initMapManType1(is);
				j.initManInfo1(is);
				j.initmagictree1(is);
				j.initTaskInfo1(is);
				j.initItemTypeInfo1(is);
				j.initMonsterAtt1(is);
				j.initBigWorldMap1(is);
				j.initMonsterImg1(is);
				j.initMapValue1(is);
				j.initExitUrl(game);
				j.initHintTxt1(is);
				j.initchengjiu1(is);
				j.initMagicAtt1(is);
				j.Init_Little_Game1(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();

			}

		}
	}

	@Override
	public void showNotify() {

	}

	/**
	 * The current state is saved in attackOldState so it can be restored when the transition to
	 * state 33 finishes.
	 */
	void gotoGotoAttack() {
		daguang = new Ani("/attack/daguang.ani");
		attackOldState = currentState;
		gotoAttackFrame = 0;
		attackWaitFrame = 0;
		gotoattstate = 0;
		effectFrame = 0;
		currentState = 33;
	}

	/**
	 * Entries whose second element is 1 are removed. The index and size are decremented so no
	 * entry is skipped. Only the most recent remaining entry is then passed to keyPressed2.
	 */
	void updateKeyPress() {
		int size = keyStateVec.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {

				int[] keyState = (int[]) keyStateVec.elementAt(i);
				if (keyState[1] == 1) {
					keyStateVec.removeElementAt(i);
					i--;
					size--;
				}
			}
			if (size > 0) {
				int[] keyState = (int[]) keyStateVec.elementAt(size - 1);
				keyPressed2(keyState[0]);
			}
		}
	}

	void updateGameEvent() {

	}

	int currentScreenXPix;
	int currentScreenYPix;
	int currentcgy;
	Ani daguang;
	Vector allMonsterVec;
	Vector enemyMonsterVec;
	Ani imgKeyPress;
	Image imgHead;
	Ani des;
	Image imgEmotion;
	Vector ourTempMonster;
	Image[] imgNumber1;
	boolean isyanwu;
	Ani yanwu;
	Image imgFuhao;
	Image imgShandow;
	int stopx;
	int stopy;
	boolean ismoveing;
	Vector keyStateVec;
	int attackWaitFrame;
	int gotoAttackFrame;
}
