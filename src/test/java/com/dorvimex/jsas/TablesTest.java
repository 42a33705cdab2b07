package com.dorvimex.jsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * The start-up loading (GameLogo.initGameInfo, J03) gives the same tables from the text assets
 * (readtxt=true) as from the shipped binary /option/all, and fills every table the game indexes.
 * A text table edited without regenerating option/all fails here.
 */
public class TablesTest extends GameTest {
	// the tables jx fills, as Class.field
	static final String[] TABLES = { "GameCanvas.mapManT", "GameCanvas.man", "GameCanvas.mtree", "task.tasks",
			"item.itemType", "GameCanvas.itemVectors", "monster.monsters", "bigMapWorld.mapName", "bigMapWorld.mapAtt",
			"monsterApp.monsterImgArray", "mapMaster.mapName", "mapMaster.mapValue", "GameCanvas.hintTxtArray",
			"GameCanvas.achiev", "magic.magics", "GameCanvas.LittleGame", "mainMenu.imgPathArray", "mainMenu.urlArray",
			"mainMenu.introArray" };

	@Test
	public void textAndBinaryTablesAreTheSameAndFull() throws Exception {
		title(); // the shipped set.txt: /option/all
		// what the code indexes: the flying look 33, purchase achievements 11-16, one bag per type,
		// world-map place 1 (opened by the elder), the little game's reward lists
		assertFalse(d.game.isreadtxt);
		assertTrue(GameCanvas.mapManT.length >= 34);
		assertTrue(GameCanvas.achiev.length >= 17);
		assertEquals(item.itemType.length, GameCanvas.itemVectors.length);
		assertTrue(GameCanvas.mtree.length > 0 && monster.monsters.length > 0 && magic.magics.length > 0);
		assertTrue(bigMapWorld.mapAtt.length >= 2);
		assertNotNull(GameCanvas.hintTxtArray);
		for (short[][] g : GameCanvas.LittleGame) {
			// Each reward entry needs rows 0 to 3, and row 0 needs at least three values.
			assertTrue(g[0].length >= 3 && g[1] != null && g[2] != null && g[3] != null);
		}
		// every shipped map finds a passability row for its tiles, with a value for each cell
		for (int id : new int[] { 1, 2, 30 }) {
			mapMaster m = new mapMaster("maps/" + id + ".map");
			boolean blocked = false;
			for (short[][] layer : m.map) {
				for (short[] column : layer) {
					for (short res : column) {
						// Any nonzero value shows the passability table reached this map's tiles;
						// a map whose values were all 0 fails.
						blocked |= m.getMapValue(res) != 0;
					}
				}
			}
			assertTrue("map " + id, blocked);
		}
		// takeTables cleared every field, so a table the text load leaves unset dumps as null and
		// the two strings differ.
		String binary = takeTables();
		newProcess();
		d.game.isreadtxt = true; // as set.txt readtxt=true does, before the logo ends
		title();
		assertEquals(binary, takeTables());
	}


	/** The loaded tables as text, then cleared, so the next load must fill them again. */
	private static String takeTables() throws Exception {
		StringBuilder s = new StringBuilder();
		for (String t : TABLES) {
			// The class name is the part before the first dot, looked up in this package; the
			// field name is the rest.
			Field f = Class.forName("com.dorvimex.jsas." + t.substring(0, t.indexOf('.')))
					.getDeclaredField(t.substring(t.indexOf('.') + 1));
			f.setAccessible(true);
			// get(null) and set(null, ...) work only on static fields; an instance field here
			// would throw.
			s.append(t).append(dump(f.get(null))).append('\n');
			f.set(null, null);
		}
		return s.toString();
	}

	// values, arrays and the fields of the game's row objects (not images or animations)
	private static String dump(Object o) throws Exception {
		// Null prints as "null", so an unloaded table never matches an empty array, which prints
		// "{}".
		if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		StringBuilder s = new StringBuilder("{");
		if (o.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(o); i++) {
				s.append(dump(Array.get(o, i))).append(',');
			}
		} else if (o.getClass().getPackage() == jx.class.getPackage()) {
			for (Field f : o.getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					s.append(f.getName()).append('=').append(dump(f.get(o))).append(',');
				}
			}
		} else {
			// Other objects give only their class name, so images compare equal across loads; a
			// Vector also adds its toString.
			s.append(o.getClass().getSimpleName()).append(o instanceof java.util.Vector ? o : "");
		}
		return s.append('}').toString();
	}
}
