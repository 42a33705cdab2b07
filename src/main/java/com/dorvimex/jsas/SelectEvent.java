/*
 * Options and script ids pair by index. For example, the village elder's second option "容我想想" runs
 * script 12.
 */
package com.dorvimex.jsas;

//选择事件(12): 选项i执行obj上的剧本select[i]
public class SelectEvent extends GameEvent {
	String hintStr;
	String[] selectArray;
	int[] select;
	baseObj obj;

	SelectEvent(int _eventType, String _hintStr, String[] _selectArray, int[] _select, baseObj _obj)
	{
		super(_eventType);
		hintStr = _hintStr;
		selectArray = _selectArray;
		select = _select;
		obj = _obj;
	}
}
