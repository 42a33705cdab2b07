package com.dorvimex.jsas;

import java.util.Vector;

//地图上的一切物体(NPC、精灵、事件区域)
public class baseObj {
	GameCanvas gameCanvas = null;
	int currentX, currentY;	//地图像素, 动画锚点
	int objID;		//人物id: 外形(man[].mapManID)、头像
	int id2;		//第二id: 说话人名字, addObjToArray去重
	int objType;	//2主角 1NPC 0精灵/事件区域
	int currentDirection = 2;	//-1左 0上 1右 2下
	int currentState = 0;	//见NPC的状态; 10/12/13由drawnpc画特效
	int actionID = 0, frameID = 0;
	int shanGuangFrame = -1;	//-1空闲
	int md = 0;		//drawnpc的动作映射方式
	boolean isDel = false, isMapDel = false;
	boolean isCanSee = true;
	Vector allVec = null;		//剧本列表, 按优先顺序
	Vector gameEventVec = null;	//当前剧本(缓存)

	/**
	 * _allVec: the object's scripts (may be null; addNPCEvent adds more).
	 */
	baseObj(GameCanvas _gameCanvas, int _x, int _y, int _objID, int _id2, Vector _allVec, int _objType)
	{
		gameCanvas = _gameCanvas;
		currentX = _x;
		currentY = _y;
		objID = _objID;
		id2 = _id2;
		allVec = _allVec;
		objType = _objType;
	}

	void setNPCEventVec(Vector v)
	{
		// This only caches; it does not add v to allVec.
		gameEventVec = v;
	}

	//加一个剧本
	void addNPCEvent(Vector script)
	{
		// Created on first use, because the constructor accepts a null list.
		if (allVec == null)
		{
			allVec = new Vector();
		}
		allVec.addElement(script);
	}

	//按剧本id(元素0)取剧本, 没有返回null
	Vector getEvent(int eventID)
	{
		if (allVec != null)
		{
			for (int i = 0; i < allVec.size(); i++)
			{
				Vector v = (Vector) allVec.elementAt(i);
				// Element 0 must be the id as a decimal String; anything else throws
				// NumberFormatException. The first match in allVec order wins.
				if (v != null && v.size() > 0 && Integer.parseInt((String) v.elementAt(0)) == eventID)
				{
					return v;
				}
			}
		}
		return null;
	}
}
