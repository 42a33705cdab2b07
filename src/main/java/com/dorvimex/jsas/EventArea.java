/*
 * A baseObj subclass that adds a width, a height and a direction string to the position and ids it
 * passes to baseObj.
 */
package com.dorvimex.jsas;

//事件区域(会发生某事件的区域)
public class EventArea extends baseObj {	
	int width;
	int height;
	String direction="";
	public  EventArea(GameCanvas _gameCanvas,int _sX,int _sY,int _width,int _height, int _objID,int _id2,int _objType,String _dir)
	{
		super(_gameCanvas,_sX, _sY, _objID, _id2, null,_objType);
		width = _width;
		height=_height;
		direction=_dir;
		
	}
	
}
