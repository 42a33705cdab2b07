/*
 * Holds the data for one scripted walk: the object that moves, its pixel target, and flags for the
 * hero as target, camera follow, the drawnpc mode and straight-line movement.
 */
package com.dorvimex.jsas;

//NPC行走事件(3): npc走到像素(stopX,stopY), isMainTarget走到主角处
public class NPCMoveEvent extends GameEvent {
	baseObj npc;
	int stopX, stopY;
	boolean isMainTarget = false;
	boolean isFocusMove = false;	//镜头跟随
	int Md = 0;		//drawnpc的动作映射
	boolean isnpcfly = false;	//直线走, 不避障

	NPCMoveEvent(int _eventType, baseObj _npc, int _stopX, int _stopY, boolean _isMainTarget,
			boolean _isFocusMove, int _Md, boolean _isnpcfly)
	{
		// SpriteDo.walk passes NPCMOVE_EVENT here and sets isFocusMove only when the walker is the
		// hero.
		super(_eventType);
		npc = _npc;
		stopX = _stopX;
		stopY = _stopY;
		isMainTarget = _isMainTarget;
		isFocusMove = _isFocusMove;
		Md = _Md;
		isnpcfly = _isnpcfly;
	}
}
