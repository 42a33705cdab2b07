/*
 * Holds the content of maps 1, 2 and 30 in code. buildScene sets scene fields on GameCanvas, puts
 * NPCs straight into npcArray, and stages sprites, boxes and event areas in three private vectors,
 * which the later init calls hand over and then clear. A script is a Vector of four header strings
 * followed by event-group Vectors, and add attaches it to an object through addNPCEvent. Scripts
 * point at one another only through ids, for example in select options or in DelEvent arguments.
 */
package com.dorvimex.jsas;

import java.util.Vector;

/**
 * Builds a map's characters, sprites, event areas and boxes with their scripts, in code.
 * GameCanvas always calls initNPC, initSprite, initEventArea in this order: initNPC builds the
 * whole scene (NPCs into npcArray, the hero's scripts into mainMan.allVec) and keeps the sprites,
 * areas and boxes, which initSprite (spriteArray, mapBoxVec) and initEventArea (eventAreaVector)
 * then hand over.
 *
 * Scene code (buildScene) uses the helpers below; positions are map pixels, directions -1 left,
 * 0 up, 1 right, 2 down. A script is script(id, auto, sight, icon, group(...), group(...)...).
 */
public class SpriteDo {
	GameCanvas gameCanvas;
	/**
	 * Set by initNPC and read by npc() for the deletion check and the changedmanpos key.
	 */
	private int mapID;
	/**
	 * The staging vectors are filled during buildScene and emptied by initSprite and
	 * initEventArea.
	 */
	private Vector sprites = new Vector();
	private Vector areas = new Vector();
	private Vector boxes = new Vector();

	SpriteDo(GameCanvas _gameCanvas)
	{
		gameCanvas = _gameCanvas;
	}

	void initNPC(int _mapID)
	{
		mapID = _mapID;
		// Clearing first keeps anything still staged from an earlier map from being handed over
		// with this one.
		sprites.removeAllElements();
		areas.removeAllElements();
		boxes.removeAllElements();
		buildScene(_mapID);
	}

	void initSprite(int _mapID)
	{
		int size = sprites.size();
		// With no staged sprites, spriteArray is left as it was.
		if (size > 0)
		{
			baseObj[] objs = new baseObj[size];
			sprites.copyInto(objs);
			gameCanvas.spriteArray = objs;
		}
		for (int i = 0; i < boxes.size(); i++)
		{
			// Boxes are appended to mapBoxVec rather than replacing its contents.
			gameCanvas.mapBoxVec.addElement(boxes.elementAt(i));
		}
		// Clearing after the hand-over means a second call adds nothing twice.
		sprites.removeAllElements();
		boxes.removeAllElements();
	}

	void initEventArea(int _mapID)
	{
		for (int i = 0; i < areas.size(); i++)
		{
			// Areas are appended to eventAreaVector, then cleared from staging.
			gameCanvas.eventAreaVector.addElement(areas.elementAt(i));
		}
		areas.removeAllElements();
	}

	//各地图的场景; 剧本id全局唯一(结束的剧本id对所有地图有效): 地图1用1-99, 地图2用100-199, 桃源用300-399
	private void buildScene(int mapID)
	{
		GameCanvas gc = gameCanvas;
		NPC man = gc.mainMan;
		// Any other map id builds nothing and changes no GameCanvas field here.
		switch (mapID)
		{
		case 1:
			gc.currentSceneName = "青石村";
			//开场: 只演一次
			add(man, script(1, true, false, 0,
					group(ev(1, 0)),
					group(say(man, "终于到青石村了。听说村长正在找帮手，先去拜见他吧。")),
					group(walk(man, 256, 320)),
					group(ev(2, 0)),
					group(new DelEvent(122, "龙之章")),
					group(new DelEvent(116, "去村子西北的屋前拜见村长。")),
					group(ev(21, 0)),
					group(ev(21, 26)),
					group(new DelEvent(20, 10, 0)),
					group(new DelEvent(20, 10, 0)),
					group(new SpeakEvent(107, "按0键查看任务提示", 48)),
					group(end(1))));
			//村长: 托付送信, 选择分支
			NPC elder = npc(10, 10, 128, 160, 2);
			// Script 10 offers the choice, and the options lead to 11 or 12. Script 11 ends 10, 11
			// and 12, so the offer cannot come back. Scripts 14 to 17 are reached only through the
			// id arguments of the DelEvents in scripts 13 and 17.
			add(elder, script(10, false, false, 5,
					group(say(elder, "你就是方玉城吧？我正等着你呢。")),
					group(say(elder, "后山的隐士是我的老友，我有一封书信要交给他。")),
					group(select("愿意替村长送信吗？", new String[] { "愿意", "容我想想" }, new int[] { 11, 12 }, elder))),
				script(13, false, false, 6,
					group(new DelEvent(42, 2, 14, 17))),
				script(11, false, false, 0,
					group(say(man, "晚辈愿意走这一趟。")),
					group(ev(26, 0)),
					group(new SpeakEvent(5, "村长交给你一封书信", "pic/letter.png", 0)),
					group(new DelEvent(20, 600, 0)),
					group(ev(31, 500)),
					group(ev(21, 1)),
					group(new DelEvent(116, "把书信送到后山隐士处，后山在村子东边。")),
					group(say(elder, "我孙女上官小仙也想出去见见世面，就让她跟着你吧。")),
					group(new DelEvent(36, member(1, 2, 2))),
					group(ev(87, 201)),
					group(ev(92, 1)),
					group(end(10)),
					group(end(11)),
					group(end(12))),
				script(12, false, false, 0,
					group(say(elder, "也罢，你想好了再来找我。"))),
				//倾雪在队伍中: 让他回家(离队)
				script(14, false, false, 0,
					group(say(elder, "倾雪这孩子也跟来了？他爹正四处找他呢。")),
					group(ev(88, 202)),
					group(ev(43, 2)),
					group(new DelEvent(78, 202, 2))),
				script(17, false, false, 0,
					group(new DelEvent(54, 600, 15, 16))),
				script(15, false, false, 0,
					group(say(elder, "书信送到了吗？后山就在村子东边。"))),
				script(16, false, false, 0,
					group(say(elder, "书信送到了，辛苦你了。"))));
			//货郎: 商店
			NPC peddler = npc(11, 11, 368, 160, 2);
			add(peddler, script(20, false, false, 6,
					group(say(peddler, "客官，看看我的货吧。")),
					group(ev(28, 0))));
			//说书人: 故事、翻牌、天气、存档
			NPC teller = npc(12, 12, 192, 352, 2);
			// The six options map one to one onto the ids: "看场好戏", at index 4, runs script 41.
			add(teller, script(30, false, false, 6,
					group(say(teller, "客官想听点什么？")),
					group(select("说书人", new String[] { "听段故事", "翻牌游戏", "看看天色", "记下行程", "看场好戏", "说个结局" },
							new int[] { 31, 32, 33, 34, 41, 42 }, teller))),
				script(31, false, false, 0,
					//聚焦说书人(屏幕矩形x,y,w,h), 文字在下方
					group(new DelEvent(128, "很久以前，青石村外的后山住着一位隐士，剑法通神，却从不下山。", new int[] { 70, 110, 100, 100 })),
					group(new DelEvent(126, "后山石碑上刻着：心正则剑正。", "pic/stele")),
					group(new DelEvent(113, "一剑光寒十四州", new int[] { 0, 0, 0, 255, 220, 120, 15, 30, 0, 1 })),
					group(new SpeakEvent(69, "青石村外桃花开&一路东行访故人", "pic/peach", 2)),
					group(ev(127, 18))),
				script(32, false, false, 0,
					group(say(teller, "一百两翻一次牌，翻到什么算什么。")),
					group(new DelEvent(124, 0, 35, 36))),
				script(35, false, false, 0,
					group(say(teller, "手气不错！")),
					group(ev(44, 26))),
				script(36, false, false, 0,
					group(say(teller, "不玩也罢，下次再来。"))),
				script(33, false, false, 0,
					group(select("天色", new String[] { "下雨", "下雪", "入夜", "放晴" }, new int[] { 37, 38, 39, 40 }, teller))),
				script(37, false, false, 0,
					group(ev(63, 0))),
				script(38, false, false, 0,
					group(ev(63, 1))),
				script(39, false, false, 0,
					group(ev(97, 1))),
				script(40, false, false, 0,
					group(ev(64, 0)),
					group(ev(97, 0))),
				script(34, false, false, 0,
					group(say(teller, "我替你记下这一路的行程。")),
					group(ev(91, 0))),
				//一场戏: 镜头、走动、消失出现、变身、刀光、转场、动画、CG、黑屏
				script(41, false, false, 0,
					group(ev(1, 0)),
					group(new FocusMoveEvent(6, 192, 288, 4, false)),
					group(walk(teller, 192, 400)),
					group(ev(14, 0, teller)),
					group(walk(teller, 192, 352)),
					group(new DelEvent(22, 2, 192, 352, teller)),
					group(ev(94, 0, teller)),
					group(ev(59, 0, teller)),
					group(ev(95, 20, teller)),
					group(ev(60, 0, teller)),
					group(ev(15, 20, man)),
					group(ev(60, 1, teller)),
					group(ev(132, 8, teller)),
					group(ev(15, 20, man)),
					group(ev(14, 2, teller)),
					group(ev(66, 7, teller)),
					group(new SpeakEvent(67, "head/wolf.png", teller)),
					group(say(teller, "嗷呜！")),
					group(ev(66, 6, teller)),
					group(new SpeakEvent(67, "head/teller.png", teller)),
					group(new DelEvent(61, "attack/daguang.ani")),
					group(ev(62, 0)),
					group(new DelEvent(89, "/magic/15.ani", 0, -1, -1)),
					group(new DelEvent(111, "magic/1.ani")),
					group(ev(102, 0)),
					group(ev(133, 0)),
					group(say(man, "这股黑气是怎么回事？")),
					group(ev(133, 0)),
					group(ev(112, 1)),
					group(ev(15, 20, man)),
					group(ev(112, 0)),
					group(ev(120, 0)),
					group(ev(2, 0)),
					group(say(teller, "好戏看完了。"))),
				//结局画面, 然后回到封面
				script(42, false, false, 0,
					group(say(teller, "从此青石村太平无事。这个故事就说到这里。")),
					group(ev(106, 0)),
					group(ev(33, 0))));
			//旅人: 世界地图、神兽、比武、杂事
			NPC trav = npc(14, 14, 304, 336, 2);
			// Two separate monster objects are built from the same arguments, so the fight has two
			// foes.
			Vector foes = new Vector();
			foes.addElement(member(4, 2, 4));
			foes.addElement(member(4, 2, 4));
			// In script 64, the fight's DelEvent names 66 and 67 as follow-ups. Script 66's line
			// praises the hero and script 67's consoles him.
			add(trav, script(60, false, false, 6,
					group(say(trav, "我走遍了天下，你想做什么？")),
					group(select("旅人", new String[] { "看看地图", "启程远行", "乘坐神兽", "切磋武艺", "随便聊聊" },
							new int[] { 61, 62, 63, 64, 65 }, trav))),
				script(61, false, false, 0,
					group(ev(92, 1)),
					group(ev(19, 1))),
				script(62, false, false, 0,
					group(ev(114, 0)),
					group(ev(24, 0))),
				script(63, false, false, 0,
					group(new DelEvent(110, 1)),
					group(hint("神兽飞行已开启，按3键降落"))),
				script(64, false, false, 0,
					group(say(trav, "我这两位朋友想和你过几招。")),
					group(new DelEvent(38, foes, 66, 67, false, false))),
				script(66, false, false, 0,
					group(say(trav, "好身手！")),
					group(ev(86, 50))),
				script(67, false, false, 0,
					group(say(trav, "胜败乃兵家常事，歇一歇吧。")),
					group(ev(40, 0))),
				script(65, false, false, 0,
					group(ev(13, 1, trav)),
					group(say(trav, "听说后山最近不太平。")),
					group(ev(8, 0)),
					group(ev(15, 20, man)),
					group(ev(9, 0)),
					group(ev(10, 0)),
					group(ev(14, 1, trav)),
					group(new SpeakEvent(16, "旅人望向东边", null)),
					group(new DelEvent(117, 0, 1, 1, 0)),
					group(new SpeakEvent(123, "方玉城学会了横扫", null)),
					group(ev(119, 0)),
					group(new DelEvent(131, 1, 3, 0)),
					group(ev(15, 30, man)),
					group(ev(131, 0))));
			// Item ids 1 and 100 pair by index with counts 3 and 1, plus 200 money. The box is
			// staged only if box 1 is not already recorded as opened.
			box(1, 432, 112, new int[] { 1, 100 }, new int[] { 3, 1 }, 200, 0, 0, 0);
			//东边出口 -> 后山
			add(area(464, 224, 32, 48, "all"), script(2, true, false, 3,
					group(stage(2, 64, 256, 1))));
			// The two exits mirror each other. Leaving map 1 through x 464..496 lands at x 64 on
			// map 2, just outside map 2's exit area at x 16..40. Leaving map 2 lands at x 432,
			// just outside map 1's exit, so arriving never re-triggers an exit.
			break;
		case 2:
			gc.currentSceneName = "后山";
			gc.xiaoguo = 2;
			//遇敌: 野狼、山贼
			appear(3, 60, 3);
			// The encounter rates 60 and 41 add up to the total of 101 that member's comment asks
			// for.
			appear(4, 41, 4);
			gc.monsterMinLevel = 1;
			gc.monsterMaxLevel = 2;
			gc.appearEnemyMaxCount = 1;
			//隐士: 收信(失去物品、完成任务), 送秘籍, 收茶钱
			NPC hermit = npc(13, 13, 320, 96, 2);
			// Script 110 goes on to 111 or 112 through its DelEvent. Script 111 then ends 110
			// itself.
			add(hermit, script(110, false, false, 5,
					group(new DelEvent(54, 600, 111, 112))),
				script(113, false, false, 6,
					group(say(hermit, "多加修炼。秘籍要在物品里对队员使用才能学会。"))),
				script(111, false, false, 0,
					group(say(hermit, "原来是老友的书信。")),
					group(ev(25, 600)),
					group(ev(26, 1)),
					group(ev(45, 0)),
					group(new DelEvent(20, 900, 0)),
					group(say(hermit, "这本剑谱送你。不过我这茶可不白喝，茶钱二百两。")),
					group(ev(48, 200)),
					group(new DelEvent(116, "书信已送到。按1键可去桃源，也可回村找说书人。")),
					group(end(110))),
				script(112, false, false, 0,
					group(say(hermit, "年轻人，此处清静，莫要打扰。"))));
			//倾雪: 入队
			NPC shilei = npc(202, 202, 256, 384, 2);
			add(shilei, script(120, false, false, 6,
					group(say(shilei, "我想下山闯荡，带上我吧！")),
					group(select("带上倾雪吗？", new String[] { "一起走", "下次吧" }, new int[] { 121, 122 }, shilei))),
				script(121, false, false, 0,
					group(say(shilei, "太好了！")),
					group(new DelEvent(36, member(2, 2, 5))),
					group(ev(87, 202)),
					group(new DelEvent(77, 202, 2))),
				script(122, false, false, 0,
					group(say(shilei, "好吧……"))));
			// Item ids 300 and 402 pair with counts 1 and 10, plus 100 money.
			box(2, 96, 96, new int[] { 300, 402 }, new int[] { 1, 10 }, 100, 0, 0, 0);
			//西边出口 -> 青石村
			add(area(16, 224, 24, 48, "all"), script(100, true, false, 4,
					group(stage(1, 432, 256, -1))));
			break;
		case 30:
			gc.currentSceneName = "桃源";
			gc.xiaoguo = 6;
			// The auto script removes itself with end(300). The exit area always leads to map 1 at
			// (256,288) facing down.
			add(man, script(300, true, false, 0,
					group(ev(127, 17)),
					group(end(300))));
			//出口: 回到进入前的地方
			add(area(208, 472, 64, 16, "all"), script(301, true, false, 1,
					group(stage(1, 256, 288, 2))));
			break;
		}
	}

	//队员或敌人: monsterID, 等级, 技能
	private monster member(int id, int level, int skill)
	{
		monster m = new monster(gameCanvas, id);
		// Attributes are set for the given level, then one skill is added.
		monster.initMonsterAttribute(m, level, false);
		monster.addMagic(m, skill, 1);
		return m;
	}

	//本图遇敌的怪物: monsterID, 出现率(累计到101), 技能
	private void appear(int id, int rate, int skill)
	{
		monsterAppearAtt a = new monsterAppearAtt();
		a.monsterID = id;
		a.rate = rate;
		// Each entry carries exactly one skill, and attackID is -1.
		a.magicArray = new int[] { skill };
		a.attackID = -1;
		gameCanvas.appearMonsterVec.addElement(a);
	}

	// ---- 剧本 ----

	//剧本: id, 自动触发, 视线触发, 提示图标(区域1..4箭头, NPC 5/10、6/11符号, 0无)
	private Vector script(int id, boolean auto, boolean sight, int icon, Vector... groups)
	{
		Vector v = new Vector();
		// The header is four strings: script(2, true, false, 3, g) gives ["2", "1", "0", "3", g].
		v.addElement("" + id);
		v.addElement(auto ? "1" : "0");
		v.addElement(sight ? "1" : "0");
		v.addElement("" + icon);
		for (int i = 0; i < groups.length; i++)
		{
			v.addElement(groups[i]);
		}
		return v;
	}

	//一组同时进行的事件
	private Vector group(GameEvent... events)
	{
		Vector v = new Vector();
		for (int i = 0; i < events.length; i++)
		{
			v.addElement(events[i]);
		}
		return v;
	}

	private void add(baseObj o, Vector... scripts)
	{
		for (int i = 0; i < scripts.length; i++)
		{
			// Scripts are attached in argument order.
			o.addNPCEvent(scripts[i]);
		}
	}

	// ---- 物体 ----

	/**
	 * A map character: objID = look and portrait, id2 = name (man table ids); id2 must be unique on
	 * the map and not 1 (the hero) or 500+ (roaming monsters), or addObjToArray drops it.
	 * The kept state is applied: allDelRoll, allDelMapRole, changedmanpos.
	 */
	private NPC npc(int objID, int id2, int x, int y, int dir)
	{
		GameCanvas gc = gameCanvas;
		// New map characters take GameCanvas.moveSpeed and start standing.
		NPC n = new NPC(gc, x, y, ConstValue.STANDING, gc.moveSpeed, objID, id2, ConstValue.NPC_TYPE);
		n.currentDirection = dir;
		// The deletion flags are read from the saved state.
		n.isDel = gc.isAllReadyDelRoll(objID);
		n.isMapDel = gc.isAllReadyDelMapRole(objID, mapID);
		// For objID 10 on map 1 the key is "&10&1,". The trailing comma keeps it from matching
		// "&10&12,", and an entry "&10&1,200,96" sets the position to (200,96).
		String key = "&" + objID + "&" + mapID + ",";
		for (int i = 0; i < gc.changedmanpos.size(); i++)
		{
			String str = (String) gc.changedmanpos.elementAt(i);
			if (str.indexOf(key) != -1)
			{
				// "&id&map,x,y"; -1,-1 parks it off the map
				String xy = str.substring(str.indexOf(key) + key.length());
				int index = xy.indexOf(",");
				n.currentX = Integer.parseInt(xy.substring(0, index));
				n.currentY = Integer.parseInt(xy.substring(index + 1));
				// Only the first matching entry is used.
				break;
			}
		}
		// Setting the stop point to the position makes a later walk start idle instead of heading
		// back to the build position.
		n.stopX = n.currentX;
		n.stopY = n.currentY;
		// Picks the stand action for the direction, such as action 4 for dir 2.
		NPC.setStand(n);
		gc.npcArray = gc.addObjToArray(gc.npcArray, n, true);
		return n;
	}

	//动画障碍物(objID = man表id)
	private baseObj sprite(int objID, int x, int y)
	{
		// objID is used for both the look and the name id. The sprite stays staged until
		// initSprite.
		baseObj o = new baseObj(gameCanvas, x, y, objID, objID, null, ConstValue.NONE_OBJ);
		sprites.addElement(o);
		return o;
	}

	//事件区域: dir "all" 或主角朝向 "-1"/"0"/"1"/"2"
	private EventArea area(int x, int y, int w, int h, String dir)
	{
		// The area is staged until initEventArea.
		EventArea ea = new EventArea(gameCanvas, x, y, w, h, 0, 0, ConstValue.NONE_OBJ, dir);
		areas.addElement(ea);
		return ea;
	}

	/**
	 * A treasure box; items (item ids) pair with counts, either may be null. Opened boxes
	 * (allReadyDelBox) are not placed; boxID -1 is never recorded.
	 */
	private box box(int boxID, int x, int y, int[] items, int[] counts, int money, int life, int mag, int exp)
	{
		box b = new box();
		b.boxID = boxID;
		b.x = x;
		b.y = y;
		b.type = 0;
		if (items != null)
		{
			b.item = new item[items.length];
			for (int i = 0; i < items.length; i++)
			{
				// The use count for each item comes from item.getItemUseCount.
				b.item[i] = gameCanvas.createItem(items[i], item.getItemUseCount(items[i], gameCanvas));
			}
		}
		b.ge = counts;
		b.money = money;
		b.life = life;
		b.mag = mag;
		b.exp = exp;
		// The lookup searches for "*id&", so box 1 looks for "*1&" and is not matched by "*12&".
		// The box is returned even when it is not placed.
		if (boxID == -1 || gameCanvas.allReadyDelBox.indexOf("*" + boxID + "&") == -1)
		{
			boxes.addElement(b);
		}
		return b;
	}

	// ---- 常用事件 ----

	//对话(0); NPC说话时转向主角
	private SpeakEvent say(baseObj who, String str)
	{
		// isTurn is true only when the speaker is an NPC, and the portrait action is 0.
		return new SpeakEvent(ConstValue.SPEAK_EVENT, str, who, who instanceof NPC, 0);
	}

	//自动提示(5)
	private SpeakEvent hint(String str)
	{
		return new SpeakEvent(ConstValue.AUTOHINT_EVENT, str, null);
	}

	//走到像素(x,y)(3), 避障; 主角走时镜头跟随, 其它镜头不动
	private NPCMoveEvent walk(baseObj who, int x, int y)
	{
		// Drawing mode 0 and fly false, so the walk uses the tile path.
		return new NPCMoveEvent(ConstValue.NPCMOVE_EVENT, who, x, y, false, who == gameCanvas.mainMan, 0, false);
	}

	//换地图(4)
	private StageChangeEvent stage(int map, int x, int y, int dir)
	{
		return new StageChangeEvent(ConstValue.STAGECHANGE_EVENT, map, x, y, dir);
	}

	//选择(12): 选项i执行owner上的剧本ids[i]
	private SelectEvent select(String hint, String[] options, int[] ids, baseObj owner)
	{
		return new SelectEvent(ConstValue.SEL_EVENT, hint, options, ids, owner);
	}

	//DelEvent(type, eventID)
	private DelEvent ev(int type, int id)
	{
		return new DelEvent(type, id);
	}

	//DelEvent(type, eventID, man): 13表情 14转向 15等待 59出现 60显隐 66换外形 94消失 95颤抖 132动作...
	private DelEvent ev(int type, int id, baseObj who)
	{
		return new DelEvent(type, id, who);
	}

	//删除剧本id(11), 以后不再触发
	private DelEvent end(int id)
	{
		// Event type DEL_EVENT_EVENT takes the script id to remove as its eventID.
		return new DelEvent(ConstValue.DEL_EVENT_EVENT, id);
	}

	//跳到剧本id(37)
	private DelEvent jump(int id)
	{
		// Event type GOTO_EVENT takes the target script id as its eventID.
		return new DelEvent(ConstValue.GOTO_EVENT, id);
	}
}
