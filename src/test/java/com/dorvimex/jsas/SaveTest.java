package com.dorvimex.jsas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The save and load round trip of a whole game (saveAndLoad) across a new process on the same
 * device, and the load of an empty slot.
 */
public class SaveTest extends GameTest {

	@Test
	public void savedGameComesBackAfterRestartAndAnEmptySlotLoadsNothing() throws Exception {
		newGame();
		d.key(LEFT); // a step off the tile grid
		GameCanvas g = gc();
		new saveAndLoad(g, d.game).saveGame(false); // an autosave (event 91) of the opening
		// a game in progress: silver, a stack of potions, a forged sword, a levelled member with a
		// skill and a helmet, a finished task, a second place opened, snow
		GameCanvas.money = 4321;
		g.addItemToBag(g.createItem(14, 7));
		item sword = g.createItem(100);
		sword.dVec.addElement(g.createItem(300));
		g.addItemToBag(sword);
		monster m = new monster(g, 1);
		monster.initMonsterAttribute(m, 5, false);
		monster.addMagic(m, 2, 2);
		m.dfdItem[1] = g.createItem(200);
		monster.acculateCurrentAttribute(m);
		g.allMonsterVec.addElement(m);
		((task) g.bigTaskID.elementAt(0)).isFinish = true;
		GameCanvas.isOpen[1] = true;
		g.gotoWeather(1, null);
		g.addFollowNpc(201, g.mainMan.currentX, g.mainMan.currentY, 0, 0); // as event 87 does
		String ended = g.allDelEventStr, tip = g.tasktip;
		int[] place = { g.mainMan.currentX, g.mainMan.currentY, g.mainMan.currentDirection };
		int life = m.maxLife, tasks = g.bigTaskID.size();

		// loading an empty slot changes nothing
		GameCanvas.savesel = 1;
		new saveAndLoad(g, d.game).loadGame();
		assertEquals(4321, GameCanvas.money);
		assertEquals(2, g.allMonsterVec.size());
		assertEquals(tasks, g.bigTaskID.size());

		// a second autosave replaces the first; then the device restarts, the new process empty
		new saveAndLoad(g, d.game).saveGame(false);
		newProcess();
		GameCanvas.money = 0;
		GameCanvas.isOpen[1] = false;

		// Continue: title entry 1, slot 3 (up from slot 1), confirm
		title();
		d.key(DOWN).key(OK).key(UP).key(OK);
		d.until(this::idle, 600);
		g = gc();
		assertEquals(4321, GameCanvas.money);
		assertEquals(7, g.Get_Item_Count(14));
		assertEquals(1, g.getItem(g.getItemVec(item.getItemType(100, g)), 100).dVec.size());
		m = (monster) g.allMonsterVec.elementAt(1);
		assertEquals(5, m.level);
		assertTrue(monster.isHaveMagic(m, 2));
		assertEquals(200, m.dfdItem[1].itemID);
		assertEquals(life, m.maxLife);
		assertEquals(tasks, g.bigTaskID.size());
		assertTrue(((task) g.bigTaskID.elementAt(0)).isFinish);
		assertTrue(GameCanvas.isOpen[1]);
		assertEquals(1, g.wType);
		assertNotNull(g.wObj);
		assertEquals(1, g.currentSceneID);
		assertEquals(201, ((NPC) g.followNpc.elementAt(0)).id2);
		assertEquals(ended, g.allDelEventStr);
		assertEquals(tip, g.tasktip);
		assertArrayEquals(place, new int[] { g.mainMan.currentX, g.mainMan.currentY, g.mainMan.currentDirection });

		// the slot label the autosave built, as the save screen wraps it: name, scene, date
		String[] label = Tool.getStringArray(GameCanvas.savestr[2], Game.screenw - 50, d.game,
				Game.font.stringWidth("一"));
		assertEquals("自动存档:", label[0]);
		assertEquals("#青石村/", label[1]);
		assertEquals(3, label.length);
	}

}
