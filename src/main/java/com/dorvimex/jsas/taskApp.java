/*
 * Reads single fields of a task record found by task.getTaskInfoFromID.
 */
package com.dorvimex.jsas;

public class taskApp {
	GameCanvas gameCanvas;

	public taskApp(GameCanvas _gameCanvas) {
    	gameCanvas = _gameCanvas;
	}
	
  String getTaskName(int taskID){
  	taskInfo t=task.getTaskInfoFromID(taskID);
  	// The ID must exist in task.tasks, because the result is dereferenced.
  	return t.taskName;
  }

  int getTaskSW(int taskID){
  	taskInfo t=task.getTaskInfoFromID(taskID);
  	return t.sw;
  }
  String getTaskIntro(int taskID){
  	taskInfo t=task.getTaskInfoFromID(taskID);
  	return t.taskIntro;
  }
  
}
