/*
 * A GameEvent that only stores a Vector of events and a related baseObj for whatever handles its
 * type.
 */
package com.dorvimex.jsas;

import java.util.Vector;

//影响行为事件对象
public class EventChangeEvent extends GameEvent {
	Vector changeEventVec = null;
	baseObj bObj = null;	
	EventChangeEvent( int _eventType ,Vector _changeEventVec ,baseObj _bObj)
	{
		super( _eventType );
		changeEventVec = _changeEventVec;
		bObj = _bObj;
	}
}
