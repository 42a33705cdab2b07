/*
 * Turns game data into the static tables that other classes read. Each table's rows arrive as
 * String[][], either from a text asset through txt()/rows() or from a binary stream through
 * readRows(). A build method per table then converts the fields with n, b, ints, shorts and pairs,
 * and replaces the target static array. The text init methods and the binary init...1 methods call
 * the same builders, so both sources must keep the same column order. On the binary path each
 * readRows consumes exactly one table from the shared stream, so the ...1 methods must run in the
 * order the tables were written. initKeyControl is separate: it computes touch rectangles from the
 * current screen and font size and installs every layout in GameCanvas.keycontrol at once.
 */
package com.dorvimex.jsas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Table loader. Each table is a text asset (one row per line, fields split by '|', lists inside a
 * field by ',', pairs by ':'; blank lines and lines starting with # skipped), or the same rows in
 * the binary resource /option/all (per table: short rowCount; per row: byte fieldCount, then each
 * field writeUTF), written from the text assets by AllTables. Both branches give String[][] rows
 * to one builder per table.
 */
public class jx {
	/**
	 * txt reads assets through this field; the Game parameters that the text init methods take are
	 * not used by them.
	 */
	Game game;

	// 文本表,顺序即/option/all中的顺序
	static final String[] TABLES = {
		"option/mapmantype.txt",	// 0 srcPath
		"option/man.txt",		// 1 id|name|headSrc|mapManID
		"option/magictree.txt",	// 2 tree|name|imgid|maxlev|addmagic|addatt
		"option/task.txt",		// 3 taskID|name|intro|sw
		"option/itemtype.txt",	// 4 id|name|isDrop|imgPath|imgID|isW|isE|isU|isShopShow
		"option/item.txt",		// 5 typeIndex|id|name|intro|type|price|lev|useCount|imgID|sw|isStone|att
		"option/monster.txt",		// 6 monsterID|monsterImgID|useWeaponID|name|baseAtt|itemArray
		"option/bigmap.txt",		// 7 name|x|y|sceneID|manX|manY
		"option/monsterimg.txt",	// 8 id|srcPath
		"option/mapvalue.txt",	// 9 name|values
		"option/hint.txt",		// 10 text
		"option/chengjiu.txt",	// 11 name|imgid|needlev|needmoney|needguai|needpay|isjuqing|addmoney|addyin|additem
		"option/magic.txt",		// 12 id|name|intro|mag|useType|app|av|attack|useCount|rate
		"option/littlegame.txt",	// 13 cost,flag,scale|items|money|exp|once
	};
	// 推广列表,两种模式都读文本: imgPath|url|intro
	static final String EXITURL = "option/exiturl.txt";

	public jx(Game _game) {
		game = _game;
	}

	// ---- 行解析 ----

	// 按c切分,保留空段;空串得到空数组
	static String[] split(String s, char c) {
		// A non-empty input always gives separator count + 1 pieces, so empty fields keep their
		// column position: "a||b" gives {"a","","b"} and "a|" gives {"a",""}.
		if (s.length() == 0) return new String[0];
		Vector v = new Vector();
		int st = 0;
		// Letting i run one past the end treats the end of the string as a final separator, so the
		// last piece is always added.
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == c) {
				v.addElement(s.substring(st, i));
				st = i + 1;
			}
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	// 文本 -> 行
	static String[][] rows(String text) {
		String[] lines = split(text, '\n');
		Vector v = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String l = lines[i];
			// Lines are split on '\n' only, so a trailing '\r' is stripped from each line to make
			// CRLF files parse the same as LF files.
			if (l.endsWith("\r")) l = l.substring(0, l.length() - 1);
			// Only a truly empty line is skipped; a line holding just spaces becomes a one-field
			// row.
			if (l.length() == 0 || l.charAt(0) == '#') continue;
			v.addElement(split(l, '|'));
		}
		String[][] r = new String[v.size()][];
		v.copyInto(r);
		return r;
	}

	// 二进制 -> 行
	static String[][] readRows(DataInputStream is) throws IOException {
		// The row count is a signed short and each field count a signed byte, so a table holds at
		// most 32767 rows of at most 127 fields. A negative count makes the array allocation throw
		// NegativeArraySizeException.
		String[][] r = new String[is.readShort()][];
		for (int i = 0; i < r.length; i++) {
			r[i] = new String[is.readByte()];
			for (int j = 0; j < r[i].length; j++)
				r[i][j] = is.readUTF();
		}
		return r;
	}

	String[][] txt(int table) {
		// The table number indexes TABLES, so text table k is the k-th entry there.
		return rows(game.getTextByUTF(TABLES[table]));
	}

	static int n(String s) {
		// Integer.parseInt throws NumberFormatException on an empty or space-padded field, so
		// every numeric column must hold a plain number.
		return Integer.parseInt(s);
	}

	static boolean b(String s) {
		// Only the exact string "1" is true; "0", "" and "true" are all false.
		return s.equals("1");
	}

	static int[] ints(String s) {
		// An empty field gives a zero-length array, because split returns no pieces; "1,,2" throws
		// because the empty middle piece reaches n.
		String[] a = split(s, ',');
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = n(a[i]);
		return r;
	}

	static short[] shorts(String s) {
		String[] a = split(s, ',');
		short[] r = new short[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = Short.parseShort(a[i]);
		return r;
	}

	// "a:b,c:d" -> {{a,b},{c,d}};空串 -> null
	static int[][] pairs(String s) {
		String[] a = split(s, ',');
		// "3:50,7:20" gives {{3,50},{7,20}}. A piece without ':' throws
		// ArrayIndexOutOfBoundsException at p[1], and any parts after a second ':' are ignored.
		if (a.length == 0) return null;
		int[][] r = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			String[] p = split(a[i], ':');
			r[i] = new int[] { n(p[0]), n(p[1]) };
		}
		return r;
	}

	// ---- 建表 ----

	void buildMapManType(String[][] r) {
		// Each builder allocates a fresh static array, so loading again discards the previous
		// table; here the row position becomes the index.
		GameCanvas.mapManT = new mapManType[r.length];
		for (int i = 0; i < r.length; i++) {
			mapManType m = new mapManType();
			m.srcPath = r[i][0];
			GameCanvas.mapManT[i] = m;
		}
	}

	void buildManInfo(String[][] r) {
		GameCanvas.man = new manAtt[r.length];
		for (int i = 0; i < r.length; i++) {
			manAtt m = new manAtt();
			m.id = n(r[i][0]);
			m.name = r[i][1];
			m.headSrc = r[i][2];
			m.mapManID = Short.parseShort(r[i][3]);
			GameCanvas.man[i] = m;
		}
	}

	void buildmagictree(String[][] r) {
		// The number of trees is the largest tree number + 1: tree column values 0,0,2 give three
		// trees, and tree 1 gets an empty array. Rows with a negative tree number never match any
		// t and are dropped.
		int count = 0;
		for (int i = 0; i < r.length; i++)
			if (n(r[i][0]) + 1 > count) count = n(r[i][0]) + 1;
		GameCanvas.mtree = new magictree[count][];
		for (int t = 0; t < count; t++) {
			// A counting pass sizes each tree's array and a second pass fills it, so nodes keep
			// their file order within a tree; every tree rescans all rows.
			int k = 0;
			for (int i = 0; i < r.length; i++)
				if (n(r[i][0]) == t) k++;
			GameCanvas.mtree[t] = new magictree[k];
			k = 0;
			for (int i = 0; i < r.length; i++) {
				if (n(r[i][0]) != t) continue;
				magictree m = new magictree();
				m.name = r[i][1];
				m.imgid = n(r[i][2]);
				m.maxlev = n(r[i][3]);
				m.addmagic = n(r[i][4]);
				// An empty addatt column becomes null rather than a zero-length array, so the node
				// adds no attributes.
				m.addatt = r[i][5].length() == 0 ? null : ints(r[i][5]);
				GameCanvas.mtree[t][k++] = m;
			}
		}
	}

	void buildTaskInfo(String[][] r) {
		task.tasks = new taskInfo[r.length];
		for (int i = 0; i < r.length; i++) {
			taskInfo t = new taskInfo();
			// taskID goes through Byte.parseByte, so it must lie within -128..127.
			t.taskID = Byte.parseByte(r[i][0]);
			t.taskName = r[i][1];
			t.taskIntro = r[i][2];
			t.sw = n(r[i][3]);
			task.tasks[i] = t;
		}
	}

	// 类型行 + 物品行(物品行首列为类型下标);每个类型一个背包Vector
	void buildItemTypeInfo(String[][] types, String[][] items) {
		// Items join their type through their first column, which is the type row's position, not
		// the id column f[0]. Items whose index matches no type row are dropped.
		item.itemType = new ItemTypeInfo[types.length];
		GameCanvas.itemVectors = new Vector[types.length];
		for (int i = 0; i < types.length; i++) {
			String[] f = types[i];
			ItemTypeInfo t = new ItemTypeInfo();
			t.id = Byte.parseByte(f[0]);
			t.name = f[1];
			t.isDrop = b(f[2]);
			t.imgPath = f[3];
			t.imgID = Byte.parseByte(f[4]);
			t.isW = b(f[5]);
			t.isE = b(f[6]);
			t.isU = b(f[7]);
			t.isShopShow = b(f[8]);
			int k = 0;
			for (int j = 0; j < items.length; j++)
				if (n(items[j][0]) == i) k++;
			t.items = new itemInfo[k];
			k = 0;
			for (int j = 0; j < items.length; j++) {
				String[] g = items[j];
				// The same two-pass count-then-fill keeps items in file order within each type.
				if (n(g[0]) != i) continue;
				itemInfo it = new itemInfo();
				it.id = n(g[1]);
				it.name = g[2];
				it.intro = g[3];
				it.type = n(g[4]);
				it.price = n(g[5]);
				it.lev = n(g[6]);
				it.useCount = n(g[7]);
				it.imgID = n(g[8]);
				it.sw = n(g[9]);
				it.isStone = b(g[10]);
				// An empty att column gives a zero-length array here, unlike magictree's null.
				it.att = ints(g[11]);
				t.items[k++] = it;
			}
			item.itemType[i] = t;
			// Every type also gets a fresh empty Vector, so rebuilding this table clears whatever
			// GameCanvas.itemVectors held.
			GameCanvas.itemVectors[i] = new Vector();
		}
	}

	// 下标即monsterID
	void buildMonsterAtt(String[][] r) {
		// The table is sized by the largest monsterID + 1 and indexed by id, so missing ids leave
		// null gaps and a repeated id keeps the later row. A negative id does not raise count, and
		// the store below then throws ArrayIndexOutOfBoundsException.
		int count = 0;
		for (int i = 0; i < r.length; i++)
			if (n(r[i][0]) + 1 > count) count = n(r[i][0]) + 1;
		monster.monsters = new monsterAtt[count];
		for (int i = 0; i < r.length; i++) {
			monsterAtt m = new monsterAtt();
			m.monsterID = Short.parseShort(r[i][0]);
			m.monsterImgID = Byte.parseByte(r[i][1]);
			m.useWeaponID = Byte.parseByte(r[i][2]);
			m.monsterName = r[i][3];
			m.baseAtt = ints(r[i][4]);
			// itemArray is null when the column is empty, as pairs returns.
			m.itemArray = pairs(r[i][5]);
			monster.monsters[m.monsterID] = m;
		}
	}

	// 下标即地点id
	void buildBigWorldMap(String[][] r) {
		bigMapWorld.mapName = new String[r.length];
		bigMapWorld.mapAtt = new int[r.length][];
		for (int i = 0; i < r.length; i++) {
			bigMapWorld.mapName[i] = r[i][0];
			// Columns 1-5 are copied in file order into a five-int row; each must be numeric.
			bigMapWorld.mapAtt[i] = new int[] { n(r[i][1]), n(r[i][2]), n(r[i][3]), n(r[i][4]), n(r[i][5]) };
		}
	}

	void buildMonsterImg(String[][] r) {
		monsterApp.monsterImgArray = new monsterImgType[r.length];
		for (int i = 0; i < r.length; i++) {
			monsterImgType m = new monsterImgType();
			// The id column is parsed but not used for placement; the array index is the row
			// position.
			m.id = Byte.parseByte(r[i][0]);
			m.srcPath = r[i][1];
			monsterApp.monsterImgArray[i] = m;
		}
	}

	void buildMapValue(String[][] r) {
		mapMaster.mapName = new String[r.length];
		mapMaster.mapValue = new byte[r.length][];
		for (int i = 0; i < r.length; i++) {
			mapMaster.mapName[i] = r[i][0];
			// The cast keeps only the low 8 bits, so a value above 127 wraps: 200 is stored as
			// -56.
			int[] v = ints(r[i][1]);
			mapMaster.mapValue[i] = new byte[v.length];
			for (int j = 0; j < v.length; j++)
				mapMaster.mapValue[i][j] = (byte) v[j];
		}
	}

	// 没有提示时为null(updateLoadingBar只判null)
	void buildHintTxt(String[][] r) {
		// Clearing first means an empty hint table also removes hints from an earlier load.
		GameCanvas.hintTxtArray = null;
		if (r.length == 0) return;
		GameCanvas.hintTxtArray = new String[r.length];
		for (int i = 0; i < r.length; i++)
			GameCanvas.hintTxtArray[i] = r[i][0];
	}

	void buildchengjiu(String[][] r) {
		GameCanvas.achiev = new Achiev[r.length];
		for (int i = 0; i < r.length; i++) {
			String[] f = r[i];
			Achiev a = new Achiev();
			a.name = f[0];
			a.imgid = n(f[1]);
			a.needlev = n(f[2]);
			a.needmoney = n(f[3]);
			a.needguai = n(f[4]);
			a.needpay = n(f[5]);
			a.isjuqing = b(f[6]);
			a.addmoney = n(f[7]);
			a.addyin = n(f[8]);
			// additem is null when the column is empty, as pairs returns.
			a.additem = pairs(f[9]);
			GameCanvas.achiev[i] = a;
		}
	}

	// 下标即技能id
	void buildMagicAtt(String[][] r) {
		// Sized and indexed by id exactly as in buildMonsterAtt: gaps stay null and a repeated id
		// keeps the later row.
		int count = 0;
		for (int i = 0; i < r.length; i++)
			if (n(r[i][0]) + 1 > count) count = n(r[i][0]) + 1;
		magic.magics = new magic[count];
		for (int i = 0; i < r.length; i++) {
			String[] f = r[i];
			magic m = new magic();
			m.id = n(f[0]);
			m.name = f[1];
			m.intro = f[2];
			m.mag = n(f[3]);
			m.useType = n(f[4]);
			m.app = n(f[5]);
			m.av = ints(f[6]);
			m.attack = ints(f[7]);
			m.useCount = ints(f[8]);
			m.rate = ints(f[9]);
			magic.magics[m.id] = m;
		}
	}

	// 下标即DelEvent.eventID;第5行为空时为null
	void buildLittleGame(String[][] r) {
		GameCanvas.LittleGame = new short[r.length][][];
		for (int i = 0; i < r.length; i++) {
			// Every row must have at least five fields, or r[i][4] throws. A row ending in "|"
			// ("a|b|c|d|") has an empty fifth field and gets null there, while the first four are
			// always converted.
			short[][] g = new short[5][];
			for (int j = 0; j < 4; j++)
				g[j] = shorts(r[i][j]);
			g[4] = r[i][4].length() == 0 ? null : shorts(r[i][4]);
			GameCanvas.LittleGame[i] = g;
		}
	}

	// ---- 文本 ----

	void initMapManType() {
		// Each text initializer reads one asset and hands its rows to the shared builder.
		buildMapManType(txt(0));
	}

	void initManInfo() {
		buildManInfo(txt(1));
	}

	void initmagictree(Game game) {
		buildmagictree(txt(2));
	}

	void initTaskInfo(Game game) {
		buildTaskInfo(txt(3));
	}

	void initItemTypeInfo(Game game) {
		// Both item assets are read before building, because the builder needs the type rows and
		// the item rows together.
		buildItemTypeInfo(txt(4), txt(5));
	}

	void initMonsterAtt(Game game) {
		buildMonsterAtt(txt(6));
	}

	void initBigWorldMap(Game game) {
		buildBigWorldMap(txt(7));
	}

	void initMonsterImg(Game game) {
		buildMonsterImg(txt(8));
	}

	void initMapValue(Game game) {
		buildMapValue(txt(9));
	}

	void initHintTxt(Game game) {
		buildHintTxt(txt(10));
	}

	void initchengjiu(Game game) {
		buildchengjiu(txt(11));
	}

	void initMagicAtt(Game game) {
		buildMagicAtt(txt(12));
	}

	void Init_Little_Game(Game game) {
		buildLittleGame(txt(13));
	}

	// ---- 二进制,/option/all ----

	void initMapManType1(DataInputStream is) throws IOException {
		// Each binary initializer consumes exactly one table from the stream, so a call out of
		// order would hand the wrong table's rows to a builder.
		buildMapManType(readRows(is));
	}

	void initManInfo1(DataInputStream is) throws IOException {
		buildManInfo(readRows(is));
	}

	void initmagictree1(DataInputStream is) throws IOException {
		buildmagictree(readRows(is));
	}

	void initTaskInfo1(DataInputStream is) throws IOException {
		buildTaskInfo(readRows(is));
	}

	void initItemTypeInfo1(DataInputStream is) throws IOException {
		// The types table precedes the items table in the stream, so it is read first into a local
		// before the items are read.
		String[][] types = readRows(is);
		buildItemTypeInfo(types, readRows(is));
	}

	void initMonsterAtt1(DataInputStream is) throws IOException {
		buildMonsterAtt(readRows(is));
	}

	void initBigWorldMap1(DataInputStream is) throws IOException {
		buildBigWorldMap(readRows(is));
	}

	void initMonsterImg1(DataInputStream is) throws IOException {
		buildMonsterImg(readRows(is));
	}

	void initMapValue1(DataInputStream is) throws IOException {
		buildMapValue(readRows(is));
	}

	void initHintTxt1(DataInputStream is) throws IOException {
		buildHintTxt(readRows(is));
	}

	void initchengjiu1(DataInputStream is) throws IOException {
		buildchengjiu(readRows(is));
	}

	void initMagicAtt1(DataInputStream is) throws IOException {
		buildMagicAtt(readRows(is));
	}

	void Init_Little_Game1(DataInputStream is) throws IOException {
		buildLittleGame(readRows(is));
	}

	// 两种模式都读文本 option/exiturl.txt: imgPath|url|intro
	void initExitUrl(Game game) {
		// Each row needs at least three fields: "a|b|" gives an empty intro, while "a|b" throws at
		// r[i][2].
		String[][] r = rows(game.getTextByUTF(EXITURL));
		mainMenu.imgPathArray = new String[r.length];
		mainMenu.urlArray = new String[r.length];
		mainMenu.introArray = new String[r.length];
		for (int i = 0; i < r.length; i++) {
			mainMenu.imgPathArray[i] = r[i][0];
			mainMenu.urlArray[i] = r[i][1];
			mainMenu.introArray[i] = r[i][2];
		}
	}

	/**
	 * 触摸布局: GameCanvas.keycontrol[布局id] (Game.NowKeyCt), key[i] 与 rect[i] 对应, 命中第一个包含触点的
	 * rect. 坐标为逻辑屏幕 (Game.screenw x screenh); 布局2只在状态21 (标题) 使用, 按设备像素 (truew x trueh).
	 * 下标含义由 GameCanvas / mainMenu / GameLogo 的 KeyPresscontrol 决定. 176x208 面板居中于 (sx,sy).
	 */
	void initKeyControl(Game game) {
		int w = Game.screenw, h = Game.screenh;
		int fh = Game.font.getHeight();
		// These values center the 176x208 panel: a 240x320 screen gives sx=32 and sy=56. On a
		// screen smaller than the panel, the arithmetic shift gives negative offsets.
		int sx = (w - 176) >> 1, sy = (h - 208) >> 1;
		int[] all = { 0, 0, w, h };
		// L and R are shared by many layouts; kc copies their numbers into new Rect objects, so no
		// layout's rectangle aliases another's.
		int[] L = { 0, h - 26, 56, 26 }, R = { w - 56, h - 26, 56, 26 };	// 左右软键 (u35/u36)
		int[] none = { 0, 0, 0, 0 };	// 占位, 永不命中
		int i;
		// There is one slot per layout id 0-33; slots that no layout sets are filled with empty
		// layouts in the final loop.
		KeyControl[] k = new KeyControl[34];
		// 0 logo: 任意处跳过
		k[0] = kc(new int[] { -5 }, new int[][] { all });
		// 1 是否开启声音: 是 / 否 / 默认否 (屏幕底部)
		int w3 = w / 3;
		// The middle button's width, w - 2*w3, takes the division remainder: on w=241 the three
		// widths are 80, 80 and 81.
		k[1] = kc(new int[] { -6, -7, -5 }, new int[][] { { 0, h - 40, w3, 40 }, { w - w3, h - 40, w3, 40 },
				{ w3, h - 40, w - 2 * w3, 40 } });
		// 2 标题菜单 (设备像素): 菜单项确定, 左右箭头切换
		int mx = (Game.truew - 108) >> 1, my = Game.trueh - 46;
		// This layout is measured in device pixels: a 108-wide confirm button is centered, with a
		// 60-wide arrow zone on each side.
		k[2] = kc(new int[] { -5, -3, -4 }, new int[][] { { mx, my, 108, 39 }, { mx - 60, my, 60, 39 },
				{ mx + 108, my, 60, 39 } });
		// 3 音量设置: 左软键, 音量 -/+, 返回行
		int ox = (w - 140) >> 1, oy = (h - fh * 2 - 30) >> 1;
		// Rectangle positions follow the dialog's height of two font lines plus 30, so they move
		// with the font.
		k[3] = kc(new int[] { -6, -3, -4, -5 }, new int[][] { L, { ox + 56, oy + 9, 26, fh + 4 },
				{ ox + 116, oy + 9, 26, fh + 4 }, { ox, oy + 13 + fh, 140, fh } });
		// 4 帮助/关于: 软键, 文字框上半 上翻, 下半 下翻
		k[4] = kc(new int[] { -6, -7, -1, -2 }, new int[][] { L, R, { sx + 18, sy + 45, 140, 74 },
				{ sx + 18, sy + 119, 140, 75 } });
		// 5 推广: 去看看 / 退出
		k[5] = kc(new int[] { -6, -7 }, new int[][] { { 0, h - fh - 10, w >> 1, fh + 10 },
				{ w >> 1, h - fh - 10, w - (w >> 1), fh + 10 } });
		// 6 存档: 0/1 软键, 2-4 三个存档格
		k[6] = kc(new int[] { -6, -7, -5, -5, -5 }, new int[][] { L, R, { sx + 20, sy + 42, 137, 46 },
				{ sx + 20, sy + 88, 137, 46 }, { sx + 20, sy + 134, 137, 46 } });
		// 7 地图: 菜单(u30), 商城(u31), 2 动作提示(u34), 桃源键1(u32), 任务提示键0(u33), 最后 = 全屏点击行走
		k[7] = kc(new int[] { -6, -7, -5, 1, 0, -5 }, new int[][] { { 0, h - 58, 56, 58 },
				{ w - 56, h - 58, 56, 58 }, { (w - 51) >> 1, h - 60, 51, 60 }, { w - 56, h - 116, 56, 58 },
				{ w - 112, h - 58, 56, 58 }, all });
		// 8 游戏菜单: 0/1 软键, 2-8 七个菜单项
		int[][] r = new int[9][];
		r[0] = L;
		r[1] = R;
		// Seven 25-pixel rows start at sy+20; row i spans sy+20+25i to sy+45+25i.
		for (i = 0; i < 7; i++)
			r[i + 2] = new int[] { (w - 97) >> 1, sy + 20 + i * 25, 97, 25 };
		k[8] = kc(new int[] { -6, -7, -5, -5, -5, -5, -5, -5, -5 }, r);
		// 9 人物状态: 0/1 软键, 2-4 页签, 5/6 左右箭头, 7-10 装备格, 11-13 宝物格
		r = tabs(L, R, sx, sy, 14);
		// These are the offsets of the 2x2 equipment grid inside the panel, and they fill rect
		// indexes 7-10.
		int[][] xy = { { 72, 54 }, { 123, 54 }, { 72, 86 }, { 123, 86 } };
		for (i = 0; i < 4; i++)
			r[i + 7] = new int[] { sx + xy[i][0], sy + xy[i][1], 24, 24 };
		for (i = 0; i < 3; i++)
			r[i + 11] = new int[] { sx + 95 + i * 22, sy + 123, 22, 24 };
		k[9] = kc(new int[] { -6, -7, -5, -5, -5, -3, -4, -5, -5, -5, -5, -5, -5, -5 }, r);
		// 10 对话, 11 诗词, 12 自动提示: 任意处继续
		k[10] = kc(new int[] { -5 }, new int[][] { all });
		k[11] = kc(new int[] { -5 }, new int[][] { all });
		k[12] = kc(new int[] { -5 }, new int[][] { all });
		// 13 装备操作菜单 (drawSelectRect): 0/1 软键, 2-4 行
		int rw = Game.font.stringWidth("更换装备");
		int rx = (w - rw) >> 1, ry = ((h - fh * 2 - 10) >> 1) + 15;
		k[13] = kc(new int[] { -6, -7, -5, -5, -5 }, new int[][] { L, R, { rx, ry, rw + 20, fh },
				{ rx, ry + fh, rw + 20, fh }, { rx, ry + fh * 2, rw + 20, fh } });
		// 14 可替换装备: 0/1 软键, 2-6 一页五格, 7 下翻, 8 上翻
		r = new int[9][];
		r[0] = L;
		r[1] = R;
		for (i = 0; i < 5; i++)
			r[i + 2] = new int[] { sx + 38 + i * 21, sy + 121, 21, 24 };
		r[7] = new int[] { sx + 43, sy + 140, 39, 28 };
		r[8] = new int[] { sx + 43, sy + 92, 39, 28 };
		k[14] = kc(new int[] { -6, -7, -5, -5, -5, -5, -5, -2, -1 }, r);
		// 15 物品/商店列表 (shopScreen): 0/1 软键, 2-4 页签, 5/6 左右箭头, 7-30 6x4物品格, 31 下, 32 上
		r = tabs(L, R, sx, sy, 33);
		int[] ks = new int[33];
		for (i = 0; i < 24; i++) {
			// i%6 is the column and i/6 the row: grid cell 7 is column 1, row 1, at (sx+40,
			// sy+82), stored as r[14].
			r[i + 7] = new int[] { sx + 16 + i % 6 * 24, sy + 58 + i / 6 * 24, 24, 24 };
			ks[i + 7] = -5;
		}
		r[31] = new int[] { sx + 164, sy + 126, 39, 28 };
		r[32] = new int[] { sx + 164, sy + 70, 39, 28 };
		// Every one of the 33 key codes is set explicitly, because ks starts as all zeros.
		ks[0] = -6;
		ks[1] = -7;
		ks[2] = ks[3] = ks[4] = -5;
		ks[5] = -3;
		ks[6] = -4;
		ks[31] = -2;
		ks[32] = -1;
		k[15] = kc(ks, r);
		// 16 任务提示 / 战斗技能选择: 0/1 软键, 2 列表区(点行后重建说明), 3 上箭头, 4 下箭头
		k[16] = kc(new int[] { -6, -7, -5, -1, -2 }, new int[][] { L, R, { sx + 12, sy + 36, 152, 94 },
				{ (w - 39) >> 1, sy + 12, 39, 28 }, { (w - 39) >> 1, sy + 130, 39, 28 } });
		// 17 / 32 队员选择: 软键 (32 的行在绘制中点选)
		k[17] = kc(new int[] { -6, -7 }, new int[][] { L, R });
		k[32] = kc(new int[] { -6, -7 }, new int[][] { L, R });
		// 18 系统设置: 0/1 软键, 2-5 四项
		r = new int[6][];
		r[0] = L;
		r[1] = R;
		for (i = 0; i < 4; i++)
			r[i + 2] = new int[] { (w - 97) >> 1, sy + 50 + i * 25, 97, 25 };
		k[18] = kc(new int[] { -6, -7, -5, -5, -5, -5 }, r);
		// 19 短信商店: 0/1 软键, 2 = 六行 (按行判定在 KeyPresscontrol)
		k[19] = kc(new int[] { -6, -7, -5 }, new int[][] { L, R, { sx + 25, sy + 46, 126, 156 } });
		// 20 战斗选人/选目标: 0-2 我方行, 3-5 敌方行, 6/7 软键
		int mh = h - 70, n = GameCanvas.attackMaxMan, off = mh / n - 5, top = mh / 3 - 20 + 50;
		r = new int[8][];
		for (i = 0; i < 3; i++) {
			r[i] = new int[] { 0, top + (i - 1) * off, w >> 1, off };
			r[i + 3] = new int[] { w >> 1, top + (i - 1) * off, w - (w >> 1), off };
		}
		r[6] = L;
		r[7] = R;
		k[20] = kc(new int[] { -5, -5, -5, -5, -5, -5, -6, -7 }, r);
		// 21 战斗菜单: 0 中 1 左 2 右 3 上 4 下 (drawAttackMenuSel), 5 占位, 6/7 软键
		int cx = w >> 1, cy = h >> 1;
		// Five buttons form a cross around the screen center. The never-hit placeholder at index 5
		// keeps the soft keys at indexes 6 and 7.
		k[21] = kc(new int[] { -5, -5, -5, -5, -5, -5, -6, -7 }, new int[][] { { cx - 16, cy - 16, 32, 32 },
				{ cx - 54, cy - 16, 38, 32 }, { cx + 16, cy - 16, 38, 32 }, { cx - 16, cy - 54, 32, 38 },
				{ cx - 16, cy + 16, 32, 38 }, none, L, R });
		// 22 确认提示: 0/1 软键, 2/3 长文本的上下箭头
		k[22] = kc(new int[] { -6, -7, -1, -2 }, new int[][] { L, R, { (w >> 1) - 20, 0, 40, 24 },
				{ (w >> 1) - 20, h - 45, 40, 24 } });
		// 23 神武修炼: 同9, 7-15 技能格 (3列)
		r = tabs(L, R, sx, sy, 16);
		ks = new int[] { -6, -7, -5, -5, -5, -3, -4, -5, -5, -5, -5, -5, -5, -5, -5, -5 };
		// There are three columns 42 apart and rows 45 apart: cell 4 lands at (sx+68, sy+119) and
		// fills r[11].
		for (i = 0; i < 9; i++)
			r[i + 7] = new int[] { sx + 26 + i % 3 * 42, sy + 74 + i / 3 * 45, 38, 40 };
		k[23] = kc(ks, r);
		// 25 战斗结果: 任意处继续
		k[25] = kc(new int[] { -5 }, new int[][] { all });
		// 27 大世界地图: 0/1 软键, 2 中央光标 确定, 最后 = 全屏 (向点击方向走一步)
		k[27] = kc(new int[] { -6, -7, -5, -5 }, new int[][] { L, R, { (w >> 1) - 20, (h >> 1) - 20, 40, 40 }, all });
		// 29 商店三项菜单: 0/1 软键, 2-4 行
		int mw = Game.font.stringWidth("一二三四") + 50;
		// The menu width follows the font's width of the four-character label plus 50, and the
		// rows are one font line tall.
		int mx2 = (w - mw) >> 1, my2 = ((h - fh * 3 - 10) >> 1) + 15;
		k[29] = kc(new int[] { -6, -7, -5, -5, -5 }, new int[][] { L, R, { mx2, my2, mw, fh },
				{ mx2, my2 + fh, mw, fh }, { mx2, my2 + fh * 2, mw, fh } });
		// 33 炼药: 0/1 软键, 2 列表区
		k[33] = kc(new int[] { -6, -7, -5 }, new int[][] { L, R, { sx + 12, sy + 36, 152, 94 } });
		// 24 26 28 30 31: 没有绘制方法使用 (28 的行在绘制中点选)
		for (i = 0; i < k.length; i++) {
			if (k[i] == null)
				k[i] = kc(new int[0], new int[0][]);
			k[i].id = (short) i;
		}
		GameCanvas.keycontrol = k;
	}

	// 状态/修炼/物品列表共用: 0/1 软键, 2-4 三个页签, 5/6 左右大箭头 (GameCanvas.drawtop 位置)
	private static int[][] tabs(int[] L, int[] R, int sx, int sy, int size) {
		// Indexes 7 to size-1 are left null for the caller to fill; any that stays null would make
		// kc throw.
		int[][] r = new int[size][];
		r[0] = L;
		r[1] = R;
		for (int i = 0; i < 3; i++)
			r[i + 2] = new int[] { sx + 18 + i * 47, sy + 36, 47, 20 };
		// The large arrows sit outside the 176-wide panel: the left one ends at sx-5 and the right
		// one starts at sx+182.
		r[5] = new int[] { sx - 33, sy + 26, 28, 39 };
		r[6] = new int[] { sx + 182, sy + 26, 28, 39 };
		return r;
	}

	/**
	 * keys[i] belongs to rect[i]. iscanflig gets one false entry per key, and each rectangle
	 * becomes its own Rect built from the four numbers.
	 */
	private static KeyControl kc(int[] keys, int[][] rects) {
		KeyControl c = new KeyControl();
		c.key = keys;
		c.iscanflig = new boolean[keys.length];
		c.rect = new Rect[rects.length];
		for (int i = 0; i < rects.length; i++) {
			Rect t = new Rect();
			t.startX = rects[i][0];
			t.startY = rects[i][1];
			t.width = rects[i][2];
			t.height = rects[i][3];
			c.rect[i] = t;
		}
		return c;
	}
}
