/*
 * Keeps the static task table and the progress flags of each instance. The static getters for
 * name, sw and intro each create a new taskApp, which reads the record back through
 * getTaskInfoFromID.
 */
package com.dorvimex.jsas;

public class task {
	static taskInfo[] tasks = null;

	int taskID=-1;
	boolean isFinish = false;
	boolean isAllFinish = false;
	GameCanvas gameCanvas;

	public task(GameCanvas _gameCanvas,int _taskID) {
    	gameCanvas = _gameCanvas;

		taskID=_taskID;
		isFinish = false;
		isAllFinish = false;
	}
	
  static String getTaskName(int taskID,GameCanvas _gameCanvas){
  	taskApp t=new taskApp(_gameCanvas);
  	return t.getTaskName(taskID);
  }

  static int getTaskSW(int taskID,GameCanvas _gameCanvas){
  	taskApp t=new taskApp(_gameCanvas);
  	return t.getTaskSW(taskID);
  }
  static String getTaskIntro(int taskID,GameCanvas _gameCanvas){
  	taskApp t=new taskApp(_gameCanvas);
  	return t.getTaskIntro(taskID);
  }
  
  static taskInfo getTaskInfoFromID(int taskID){
  	// Linear search that returns the first matching task or null; tasks must be loaded before this
  	// is called.
  	for(int i=0;i<tasks.length;i++){
  		if(tasks[i].taskID==taskID)return tasks[i];
  	}
  	return null;
  }

  static int[] getTaskArray(){
  	// IDs come back in table order, one per entry.
  	int[] taskIds=new int[tasks.length];
  	for(int i=0;i<tasks.length;i++)
  		taskIds[i]=tasks[i].taskID;

  	return taskIds;
  }
}
