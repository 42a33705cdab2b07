package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** J05-J09: the title menu and what it opens. */
public class TitleTest extends GameTest {

	@Test
	public void newGameReachesFirstMap() {
		newGame();
		assertEquals(2, GameCanvas.currentState);
		assertNotNull(gc().mainMan);
		assertEquals(1, gc().currentSceneID);
	}
}
