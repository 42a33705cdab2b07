package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.Test;

/**
 * J10, J11, J16, J18, J21 from the village (map 1, hero at 256,320 after the opening): walking,
 * passability (houses are value-2 tiles, the pond at 64..160 x 336..416 value 1), path finding,
 * flying, changing map.
 */
public class WalkTest extends GameTest {

	@Test
	public void keysWalkTheHeroUntilAHouseStopsHimAndSlideHimPastCorners() {
		newGame();
		hold(RIGHT, 24);
		// 24 steps from x 256 end at 352, so each step is 4 px.
		assertEquals(352, man().currentX);
		hold(UP, 60);
		// the east house (x 320..416) ends at y 128: the next step would put his feet box (10 px high) into it
		assertEquals(352, man().currentX);
		assertEquals(140, man().currentY);
		// at 412 his 12 px wide feet still touch the house (to x 416): pushing up slides him clear, then up
		hold(RIGHT, 15);
		hold(UP, 5);
		// Of the five UP presses, three slide him 12 px right to 424, clear of the wall at 416,
		// and two move him 8 px up to 132.
		assertEquals(424, man().currentX);
		assertEquals(132, man().currentY);
	}

	@Test // speed event 96 takes eventID/4 as the pace, at least 1: id 2 leaves him walking 4 px a step
	public void slowSpeedEventStillLetsTheHeroWalk() {
		newGame();
		run(new DelEvent(96, 2));
		hold(RIGHT, 24);
		assertEquals(352, man().currentX);
	}

	@Test
	public void tapWalksTheHeroThereAndAHouseStopsHim() {
		newGame();
		tapMap(192, 320);
		d.until(() -> !gc().isMoving, 100);
		assertEquals(192, man().currentX);
		assertEquals(320, man().currentY);
		// up, then left into the west house (x 80..160): he stops at its wall
		tapMap(120, 112);
		d.until(() -> !gc().isMoving, 200);
		// He stops 8 px short of the west house's wall at x 160.
		assertEquals(168, man().currentX);
		assertEquals(112, man().currentY);
		// walking hid the buttons; the bottom-left corner brings them back (and opens no menu)
		assertTrue(gc().ishide);
		d.tap(20, 790);
		assertFalse(gc().ishide);
		assertEquals(2, GameCanvas.currentState);
	}

	@Test
	public void scriptedWalkGoesRoundTheHouseAndNotIntoIt() {
		newGame();
		scriptWalk(352, 48);
		assertEquals(352, man().currentX);
		assertEquals(48, man().currentY);
		// no way into the west house: the walk ends where he stands
		scriptWalk(128, 96);
		assertEquals(352, man().currentX);
		assertEquals(48, man().currentY);
	}

	@Test
	public void eastExitLeadsToTheHill() {
		newGame();
		hold(RIGHT, 48);
		hold(UP, 16);
		hold(RIGHT, 4);
		d.until(() -> GameCanvas.currentState == 2, 600);
		assertEquals(2, gc().currentSceneID);
		assertEquals(64, man().currentX);
		assertEquals(256, man().currentY);
	}

	@Test
	public void peachGardenReturnsTheHeroWhereHeLeft() {
		newGame();
		hold(LEFT, 4);
		press(1);
		d.until(() -> gc().currentSceneID == 30 && GameCanvas.currentState == 2, 600);
		assertEquals(240, man().currentX);
		assertEquals(224, man().currentY);
		d.until(() -> gc().inachiev < 0, 100);
		play();
		// the game menu does not open here
		d.key(SOFT_LEFT);
		assertEquals(2, GameCanvas.currentState);
		hold(DOWN, 64);
		d.until(() -> gc().currentSceneID == 1 && GameCanvas.currentState == 2, 600);
		assertEquals(240, man().currentX);
		// He comes back where he pressed 1: four steps left of 256 is 240, at y 320.
		assertEquals(320, man().currentY);
	}

	@Test
	public void travellerLetsTheHeroFlyOverThePondButNotLandOnIt() {
		newGame();
		hold(RIGHT, 12);
		hold(DOWN, 4);
		choose(2);
		play();
		assertFalse(gc().yudi);
		hold(LEFT, 48);
		// 12 steps right give x 304, and 48 steps left from there give 112 with nothing in the
		// way; 4 steps down give y 336.
		assertEquals(112, man().currentX);
		assertEquals(336, man().currentY);
		press(3);
		play();
		assertFalse(gc().yudi);
		hold(UP, 10);
		press(3);
		play();
		assertTrue(gc().yudi);
		// on foot again the pond stops him
		hold(DOWN, 10);
		// 332 is one 4 px step above the pond's top edge at 336.
		assertEquals(332, man().currentY);
		// once granted, key 3 takes off again
		press(3);
		assertFalse(gc().yudi);
	}

	@Test
	public void worldMapTakesTheHeroToTheHill() {
		newGame();
		hold(RIGHT, 12);
		hold(DOWN, 4);
		// 看看地图 opens the hill on the map, 启程远行 goes there
		choose(0);
		d.until(() -> GameCanvas.currentState == 72, 100);
		play();
		choose(1);
		d.until(() -> GameCanvas.currentState == 72, 100);
		d.key(RIGHT);
		d.key(OK);
		// This answers at most 20 message boxes, so a box that keeps reopening cannot hang the
		// test.
		for (int i = 0; i < 20 && GameCanvas.currentState == 8; i++)
			d.key(OK);
		d.until(() -> GameCanvas.currentState == 2, 600);
		assertEquals(2, gc().currentSceneID);
		assertEquals(64, man().currentX);
		assertEquals(256, man().currentY);
	}

	@Test
	public void npcFacingUpSeesTheHeroComingDown() {
		newGame();
		NPC teller = null;
		for (Object o : gc().npcArray) {
			teller = ((NPC) o).objID == 12 ? (NPC) o : teller;
		}
		((Vector) teller.allVec.elementAt(0)).setElementAt("1", 2); // his greeting fires by sight
		teller.gameEventVec = null;
		teller.currentDirection = 0;
		hold(LEFT, 16); // above him at 192,320, out of sight
		assertEquals(2, GameCanvas.currentState);
		hold(DOWN, 2); // 20 px in front of him he sees the hero
		d.until(() -> GameCanvas.currentState == 3, 30);
	}

	private NPC man() {
		return gc().mainMan;
	}

	/** Taps map pixel (x,y): the view starts at (currentScreenXPix, currentScreenYPix), two device pixels a map pixel. */
	private void tapMap(int x, int y) {
		// With the view at (0,0), map point (120,112) is device point (240,224).
		d.tap(2 * (x - gc().currentScreenXPix), 2 * (y - gc().currentScreenYPix));
	}

	/** The hero walks to (x,y) as in a script (one group, one NPCMoveEvent); never on a blocked tile. */
	private void scriptWalk(int x, int y) {
		Vector group = new Vector(), script = new Vector();
		group.addElement(new NPCMoveEvent(3, man(), x, y, false, true, 0, false));
		// Four header strings come before the group in the script vector.
		for (String s : new String[] { "999", "0", "0", "0" })
			script.addElement(s);
		script.addElement(group);
		gc().doingEventVec = script;
		gc().startEvent();
		for (int i = 0; i < 200 && GameCanvas.currentState != 2; i++) {
			// A nonzero ckManMove at his current position means the route has entered a blocked
			// tile.
			assertEquals("on a blocked tile", 0, gc().ckManMove(5, 0, man().currentX, man().currentY, man()));
			d.frames(1);
		}
		assertEquals(2, GameCanvas.currentState);
	}
}
