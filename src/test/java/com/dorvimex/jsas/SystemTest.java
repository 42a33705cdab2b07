package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J30: the system menu, saving, and loading what was saved as Continue does. */
public class SystemTest extends GameTest {

	@Test
	public void systemMenuSavesASlotThatContinueLoads() { // J30
		newGame();
		GameCanvas.money = 4321;
		menu(6);
		assertEquals(128, GameCanvas.currentState);
		d.key(OK).key(DOWN).key(OK); // 存储, slot 二
		yes();
		assertEquals("存储完毕!", message());
		assertTrue(GameCanvas.savestr[1].startsWith("存档二:/&#青石村/&"));
		// Cleared so that 4321 after loading can only have come from slot two.
		GameCanvas.money = 0;
		d.key(SOFT_RIGHT).key(DOWN).key(DOWN).key(OK); // 返回封面
		yes();
		continueFrom(1);
		assertEquals(4321, GameCanvas.money);
	}

	/** From the title: Continue, slot n. */
	private void continueFrom(int slot) {
		d.until(() -> GameCanvas.currentState == 21, 600);
		d.key(DOWN).key(OK);
		assertEquals(122, GameCanvas.currentState);
		// Slots count from 0 with the first row selected, so savestr[1] is the second slot.
		walk(DOWN, slot);
		d.key(OK);
		d.until(() -> GameCanvas.currentState == 2 && d.game.currentCanvasID == 0, 1500);
	}
}
