/*
 * Places one map resource object by x/y and tile coordinates.
 */
package com.dorvimex.jsas;

public class MapTopObj {
	ResObj res;
	int y = 0;
	int x = 0;
	int tileY = 0;
	int tileX = 0;
}
