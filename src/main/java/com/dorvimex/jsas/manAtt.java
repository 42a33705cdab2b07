package com.dorvimex.jsas;

/**
 * One character: name, portrait and look, in GameCanvas.man, filled by jx.
 */
public class manAtt {
	int id;
	String name;
	String headSrc;
	/**
	 * Parsed with Short.parseShort, so table values must fit in -32768..32767.
	 */
	short mapManID;
}
