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
	private int mapID;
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
		sprites.removeAllElements();
		areas.removeAllElements();
		boxes.removeAllElements();
		buildScene(_mapID);
	}

	void initSprite(int _mapID)
	{
		int size = sprites.size();
		if (size > 0)
		{
			baseObj[] objs = new baseObj[size];
			sprites.copyInto(objs);
			gameCanvas.spriteArray = objs;
		}
		for (int i = 0; i < boxes.size(); i++)
		{
			gameCanvas.mapBoxVec.addElement(boxes.elementAt(i));
		}
		sprites.removeAllElements();
		boxes.removeAllElements();
	}

	void initEventArea(int _mapID)
	{
		for (int i = 0; i < areas.size(); i++)
		{
			gameCanvas.eventAreaVector.addElement(areas.elementAt(i));
		}
		areas.removeAllElements();
	}

	//各地图的场景(内容另行填写)
	private void buildScene(int mapID)
	{
		NPC man = gameCanvas.mainMan;
		switch (mapID)
		{
		case 1:
			//示例: 开场主角自语, 只演一次
			add(man, script(1, true, false, 0,
					group(say(man, "这是哪里……")),
					group(end(1))));
			break;
		}
	}

	// ---- 剧本 ----

	//剧本: id, 自动触发, 视线触发, 提示图标(区域1..4箭头, NPC 5/10、6/11符号, 0无)
	private Vector script(int id, boolean auto, boolean sight, int icon, Vector... groups)
	{
		Vector v = new Vector();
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
		NPC n = new NPC(gc, x, y, 0, gc.moveSpeed, objID, id2, ConstValue.NPC_TYPE);
		n.currentDirection = dir;
		n.isDel = gc.isAllReadyDelRoll(objID);
		n.isMapDel = gc.isAllReadyDelMapRole(objID, mapID);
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
				break;
			}
		}
		n.stopX = n.currentX;
		n.stopY = n.currentY;
		NPC.setStand(n);
		gc.npcArray = gc.addObjToArray(gc.npcArray, n, true);
		return n;
	}

	//动画障碍物(objID = man表id)
	private baseObj sprite(int objID, int x, int y)
	{
		baseObj o = new baseObj(gameCanvas, x, y, objID, objID, null, ConstValue.NONE_OBJ);
		sprites.addElement(o);
		return o;
	}

	//事件区域: dir "all" 或主角朝向 "-1"/"0"/"1"/"2"
	private EventArea area(int x, int y, int w, int h, String dir)
	{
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
				b.item[i] = gameCanvas.createItem(items[i], item.getItemUseCount(items[i], gameCanvas));
			}
		}
		b.ge = counts;
		b.money = money;
		b.life = life;
		b.mag = mag;
		b.exp = exp;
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
		return new SpeakEvent(0, str, who, who instanceof NPC, 0);
	}

	//自动提示(5)
	private SpeakEvent hint(String str)
	{
		return new SpeakEvent(5, str, null);
	}

	//走到像素(x,y)(3), 避障; 主角走时镜头跟随, 其它镜头不动
	private NPCMoveEvent walk(baseObj who, int x, int y)
	{
		return new NPCMoveEvent(3, who, x, y, false, who == gameCanvas.mainMan, 0, false);
	}

	//换地图(4)
	private StageChangeEvent stage(int map, int x, int y, int dir)
	{
		return new StageChangeEvent(4, map, x, y, dir);
	}

	//选择(12): 选项i执行owner上的剧本ids[i]
	private SelectEvent select(String hint, String[] options, int[] ids, baseObj owner)
	{
		return new SelectEvent(12, hint, options, ids, owner);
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
		return new DelEvent(11, id);
	}

	//跳到剧本id(37)
	private DelEvent jump(int id)
	{
		return new DelEvent(37, id);
	}
}
