/*
 * A GameEvent subclass that carries the data for many event types. Each constructor passes the
 * type to GameEvent and fills only some of the shared fields. The meaning of x and y depends on
 * the constructor: coordinates, the _yesid and _noid values, or win and lose values. The flag is
 * is set to true by most constructors. It stays false for the four constructors taking a String
 * ename and for the one taking price and sms, and the Vector constructor takes it as an argument.
 */
package com.dorvimex.jsas;

import java.util.Vector;

//所有事件对象
public class DelEvent extends GameEvent
{
	/**
	 * smsPrice stays 2 and smsHints stays empty unless the price-and-sms constructor sets them.
	 */
	int  smsPrice =2;
	String smsHints = "";
	boolean isCanMie = true;
	boolean isshow=false;
	public DelEvent(int _eventType,int _eventID,boolean show)
	{
		super(_eventType);
		eventID = _eventID;
		is=true;
		isshow=show;
	}
	
	public DelEvent( int _eventType ,String ename)
	{
		super( _eventType );
		aniPath = ename;
	}
	
	public DelEvent( int _eventType ,String ename,String temp)
	{
		super( _eventType );
		aniPath = ename;
		this.temp = temp;
	}
	
	public DelEvent( int _eventType ,String ename,int att[])
	{
		super( _eventType );
		aniPath = ename;
		itemIDArray = att;
	}
	
	public DelEvent( int _eventType ,String ename,int att[],baseObj _man)
	{
		super( _eventType );
		aniPath = ename;
		itemIDArray = att;
		man = _man;
	}
	DelEvent( int _eventType,  String _aniPath,int _actID, int _x ,int _y)
	{
		super( _eventType );
		is=true;
		aniPath =_aniPath;
		eventID =_actID;
		x =_x;
		y =_y;
	}
	
	
	
	DelEvent( int _eventType ,monster _m )
	{
		super( _eventType );
		is=true;
		m = _m;
	}
	DelEvent( int _eventType ,int _eventID )
	{
		super( _eventType );
		is=true;
		eventID = _eventID;
	}
	
	DelEvent( int _eventType ,int _x ,int _y )
	{
		super( _eventType );
		is=true;
		x = _x;
		y =_y;
	}
	
	/**
	 * Here x and y hold the _yesid and _noid values rather than coordinates.
	 */
	DelEvent( int _eventType,int _mid,int _yesid,int _noid)
	{
		super( _eventType );
		is=true;
		eventID = _mid;
		x =_yesid;
		y =_noid;
	}
	
	DelEvent( int _eventType,int _mid,int _yesid,int _noid ,int price ,String sms )
	{
		super( _eventType );
		eventID = _mid;
		x =_yesid;
		y =_noid;
		smsPrice =price;
		smsHints=sms;
		
	}
	DelEvent(int _eventType,int dir ,int  _x ,int _y ,baseObj _man)
	
	{
		super( _eventType );
		is=true;
		eventID = dir;
		x =_x;
		y =_y;
		man = _man;
	}
	
	DelEvent(int _eventType,int _eventID,baseObj _man)
	{
		super( _eventType );
		is=true;
		eventID = _eventID;
		man = _man;
	}
	
	
	/**
	 * tcount and tlevel receive _nw and _nh.
	 */
	DelEvent( int _eventType ,int _x ,int _y ,int _nw ,int _nh )
	{
		super( _eventType );
		is=true;
		x= _x;
		y = _y;
		tcount =_nw;
		tlevel =_nh;
	}
	
	/**
	 * Field initializers run after super(...) and before each constructor body, so these defaults
	 * never overwrite values the constructors above assign.
	 */
	baseObj man = null;
	int eventID;
	int x,y;
	String aniPath;
	int tcount,tlevel ;
	String temp;
	
	Vector monsterVec=null;
	int [] itemIDArray=null,countArray=null;
	monster m = null;
	boolean is;
	/**
	 * x and y receive win and lose; isshow receives teach.
	 */
	DelEvent(int _eventType,Vector vec,int  win,int lose,boolean _is,boolean teach)
	{
		super(_eventType);
		monsterVec =vec;
		x=win;
		y=lose;
		is =_is;
		isshow=teach;
	}
	DelEvent(int _eventType,int [] _array,int [] _count,int  win,int lose)
	{
		super(_eventType);
		is=true;
		itemIDArray =_array;
		countArray=_count;
		x=win;
		y=lose;
	}
}
