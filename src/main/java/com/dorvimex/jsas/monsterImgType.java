/*
 * Image type record whose aniObj and aniObj1 are caches filled by monsterApp.
 */
package com.dorvimex.jsas;

public class monsterImgType {
	byte id;
	String srcPath;
	Ani aniObj=null;
	Ani aniObj1=null;

}
