package com.dorvimex.jsas;

/**
 * One achievement (阅历), in GameCanvas.achiev, filled by jx.
 */
public class Achiev {
	String name;
	int imgid;
	int needlev, needmoney, needguai, needpay;
	boolean isjuqing;
	int addmoney, addyin;
	int[][] additem;//{物品id,数量}
	boolean isopen, isget;
	int havepay;

	/**
	 * Description of what unlocks the achievement (GameCanvas drawachiev); the rewards are drawn
	 * beside it. '&' breaks lines.
	 */
	static String getachintro(Achiev a, GameCanvas gc) {
		// Empty when no condition is set. Every line, the last included, ends with '&'.
		String str = "";
		if (a.isjuqing)
			str += "随剧情获得&";
		if (a.needlev > 0)
			str += "队伍等级总和达到" + a.needlev + "&";
		if (a.needmoney > 0)
			str += "累计获得银两" + a.needmoney + "&";
		if (a.needguai > 0)
			str += "累计击败敌人" + a.needguai + "&";
		if (a.needpay > 0)
			str += "购买后获得&";
		return str;
	}
}
