/*
 * Base event that records its type code; isAlive starts false.
 */
package com.dorvimex.jsas;

public class GameEvent {
	
	int eventType;
	boolean isAlive = false;
	
	public GameEvent(int _eventType)
	{
		eventType = _eventType;
		
		isAlive = false;
	}

}
