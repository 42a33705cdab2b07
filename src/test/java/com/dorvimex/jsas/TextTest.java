package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Text wrapping (Tool.getStringArray) as the question box draws it: lines as wide as
 * Game.font allows, the colour marks * # $ / take no width and an open colour run goes on at
 * the start of the next line. ('&' breaks: the save label in SaveTest.)
 */
public class TextTest extends GameTest {

	@Test
	public void questionBoxFillsEachLineToItsWidth() {
		title();
		String text = "获得*青锋剑锻造完成，攻击提升五点，可在状态界面查看全部属性与装备加成/"
				+ "*攻击/$+12/*防御/$+6/*内力/$+30/*气血/$+100/*躲闪/$+2%/*暴击/$+1%/";
		GameCanvas.gotoHint(text);
		d.frames(1); // the box wraps its text when first drawn
		String[] lines = GameCanvas.hintStrArray;
		int width = Game.screenw - 30;
		// Wrapping only splits the text: with the marks removed, the joined lines equal the input.
		assertEquals(plain(text), plain(String.join("", lines)));
		assertTrue(lines[1].startsWith("*")); // the name run goes on in its colour
		for (int i = 0; i < lines.length; i++) {
			assertTrue(width(lines[i]) <= width);
			if (i < lines.length - 1) { // full: the next character would not fit
				// The next line's first visible character would overflow this line, so no line
				// breaks early.
				assertTrue(width(lines[i]) + width(plain(lines[i + 1]).substring(0, 1)) > width);
			}
		}
	}

	private static String plain(String s) {
		return s.replaceAll("[*#$/]", "");
	}

	private static int width(String line) {
		return Game.font.stringWidth(plain(line));
	}
}
