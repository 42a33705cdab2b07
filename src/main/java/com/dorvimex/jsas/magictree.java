package com.dorvimex.jsas;

/**
 * One node of a hero's skill tree, in GameCanvas.mtree[tree][node], filled by jx.
 */
public class magictree {
	String name;
	int imgid;
	int maxlev;
	int addmagic = -1;//关联技能,-1为属性节点
	int[] addatt;//属性节点每级增加,顺序同item.getItemAttribute
	byte curlev;

	/**
	 * Popup text of a node (GameCanvas drawmagictree): name, level, what one level gives, and the
	 * cost of the next level ((curlev+1)*5 灵玉, as magictreeKeyPressed takes it). '&' breaks lines.
	 */
	String gettreeintro(magictree mt, int index) {
		String str = "*" + mt.name + "/&等级：" + mt.curlev + "（最高" + mt.maxlev + "）&";
		if (mt.addmagic != -1) {
			str += "提升技能 " + magic.getMagicName(mt.addmagic, GameCanvas.gameCanvas) + " 一级&";
		} else if (mt.addatt != null) {
			String[] zh = { "气血", "内力", "攻击", "内攻", "防御", "内防", "躲闪率", "暴击率" };
			str += "每级增加：&";
			for (int i = 0; i < mt.addatt.length && i < zh.length; i++) {
				int v = mt.addatt[i];
				// Per-mille values print with one decimal, e.g. 25 shows as 2.5% and 5 as 0.5%.
				if (v != 0) {
					// 躲闪率和暴击率以千分比保存
					if (i > 5)
						str += zh[i] + " +" + v / 10 + "." + v % 10 + "%&";
					else
						str += zh[i] + " +" + v + "&";
				}
			}
		}
		// Cost example: at curlev 2, the next level needs 15.
		if (mt.curlev < mt.maxlev)
			str += "升级需要灵玉" + (mt.curlev + 1) * 5 + "个";
		else
			str += "已达到最高等级";
		return str;
	}
}
