/*
 * Task record; its name and intro default to empty strings, not null.
 */
package com.dorvimex.jsas;

public class taskInfo {
  byte taskID;
  String taskName="",taskIntro="";
  int sw;
}
