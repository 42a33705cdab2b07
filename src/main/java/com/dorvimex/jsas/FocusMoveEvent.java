/*
 * A GameEvent that only stores a stop point, a speed and an isMainTarget flag.
 */
package com.dorvimex.jsas;

//焦点移动事件
public class FocusMoveEvent extends GameEvent {
	boolean isMainTarget = false;
	int stopX,stopY ,speed;	
	FocusMoveEvent( int _eventType ,int x , int y ,int _speed ,boolean _isMainTarget )
	{
		super( _eventType );
		stopX = x ;
		stopY = y ;
		speed = _speed;
		isMainTarget = _isMainTarget; 
	}
	
}
