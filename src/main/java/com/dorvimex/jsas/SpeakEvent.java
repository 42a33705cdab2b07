package com.dorvimex.jsas;

//文字事件: 0对话 5自动提示 16游戏中提示 67换头像 68怪物掉落 69诗 107按键教学 123移动文字
public class SpeakEvent extends GameEvent {
	String speakStr = "";	//文字; 67头像路径; 68物品列表; 69诗
	String path = "";		//提示图片; 69背景
	baseObj npc = null;		//说话人(0不能为null); 67头像主人
	boolean isTurn = false;	//说话人转向主角(npc须是NPC)
	boolean isBlack = false;	//黑屏
	boolean isskip = false;
	int key = 0;		//0头像动作; 107按键; 触摸点id
	int mID = 0;		//68怪物id; 69速度
	String spename = null;	//说话人名字, null用getName(npc.id2)

	/**
	 * The other fields keep their defaults: no turning, key 0, and spename null, so the name comes
	 * from getName.
	 */
	SpeakEvent(int _eventType, String _speakStr, baseObj _npc)
	{
		super(_eventType);
		speakStr = _speakStr;
		npc = _npc;
	}

	//对话: 转向主角, 头像动作
	SpeakEvent(int _eventType, String _speakStr, baseObj _npc, boolean _isTurn, int _key)
	{
		this(_eventType, _speakStr, _npc);
		isTurn = _isTurn;
		key = _key;
	}

	//对话, 全部参数
	SpeakEvent(int _eventType, String _speakStr, baseObj _npc, boolean _isTurn, boolean _isBlack,
			boolean _isskip, int _key, String _spename)
	{
		this(_eventType, _speakStr, _npc);
		isTurn = _isTurn;
		isBlack = _isBlack;
		isskip = _isskip;
		key = _key;
		spename = _spename;
	}

	//5带图提示, 68怪物掉落(mID), 69诗(path背景, mID速度)
	SpeakEvent(int _eventType, String _speakStr, String _path, int _mID)
	{
		// No speaker; used for the hint, the drop list and the poem.
		this(_eventType, _speakStr, null);
		path = _path;
		mID = _mID;
	}

	//107按键教学(key按键码), 触摸点教学(key点id)
	SpeakEvent(int _eventType, String _speakStr, int _key)
	{
		// No speaker; key holds a key code or a touch point id.
		this(_eventType, _speakStr, null);
		key = _key;
	}
}
