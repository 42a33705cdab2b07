package com.dorvimex.jsas;

/**
 * 参数: name, value type (1 byte, 2 short, 3 int, 4 UTF) and the value as text.
 */
public class ParamObj {
	public String id;
	public short type;
	/**
	 * Always stored as text; the reader parses it by type.
	 */
	public String value;

	public ParamObj() {
	}
}
