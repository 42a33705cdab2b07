/*
 * Holds one key set: key codes, per-key flags and rectangles.
 */
package com.dorvimex.jsas;

public class KeyControl {
	int[] key;
	short id;
	boolean[] iscanflig;
	Rect[] rect;

}
