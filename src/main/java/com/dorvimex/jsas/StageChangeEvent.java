/*
 * Built by bigMapWorld.gotoPlace from a place's mapAtt row and handed to
 * GameCanvas.doStageChangeEvent.
 */
package com.dorvimex.jsas;

//换地图事件(4): 到地图nextStage的像素(x,y), 朝向direction
public class StageChangeEvent extends GameEvent {
	int nextStage;
	int direction;
	int x, y;

	StageChangeEvent(int _eventType, int _nextStage, int _x, int _y, int _direction)
	{
		super(_eventType);
		nextStage = _nextStage;
		x = _x;
		y = _y;
		direction = _direction;
	}
}
