package com.dorvimex.jsas;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes src/main/resources/option/all from the text tables src/main/assets/option/*.txt, with
 * jx's own row parser and table order. Run from the project root.
 */
public class AllTables {

	// per table: short rowCount; per row: byte fieldCount, then each field writeUTF
	static void writeRows(DataOutputStream os, String[][] r) throws IOException {
		// The row count must fit in 16 bits and a row's field count in 8 bits; writeShort and
		// writeByte keep only those low bits.
		os.writeShort(r.length);
		for (int i = 0; i < r.length; i++) {
			os.writeByte(r[i].length);
			for (int j = 0; j < r[i].length; j++)
				os.writeUTF(r[i][j]);
		}
	}

	public static void main(String[] args) throws IOException {
		File out = new File("src/main/resources/option/all");
		out.getParentFile().mkdirs();
		DataOutputStream os = new DataOutputStream(new FileOutputStream(out));
		// Tables are written back to back with no index or names, so a reader must walk them in
		// this same jx.TABLES order.
		for (int i = 0; i < jx.TABLES.length; i++) {
			byte[] b = Files.readAllBytes(new File("src/main/assets/" + jx.TABLES[i]).toPath());
			writeRows(os, jx.rows(new String(b, "UTF-8")));
		}
		os.close();
	}
}
