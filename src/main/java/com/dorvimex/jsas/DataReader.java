/*
 * Parses a binary map data file into public arrays: map size, layer order, pictures, resources,
 * sprites, and the background, sprite and region layers. setDataFile must be called first. The
 * first read call loads the whole file into fileBytes through Game.assetmanager, and later calls
 * reuse those bytes. Each read method finds its own section by scanning for a 0xFF byte followed
 * by that section's tag byte. It then parses big-endian shorts and ints and readUTF strings with a
 * DataInputStream that starts just after the tag. Parameter values of sprites and sprite-layer
 * tiles are decoded by readParamValue into strings.
 */
package com.dorvimex.jsas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据读取类
 * 
 */
public final class DataReader {
	/**
	 * Layer kind codes for callers; nothing inside this class refers to them.
	 */
	public static final byte LAYER_BG = 1; // 背景层
	public static final byte LAYER_SP = 2; // 精灵层
	public static final byte LAYER_PH = 3; // 物理层
	public static final byte LAYER_AF = 4; // 前景层
	public static final byte LAYER_RG = 5; // 区域层
	/**
	 * Section tag bytes: a section's data begins right after the byte pair 0xFF, tag.
	 */
	private static final byte FILE_MAPINFOTag = 1;
	private static final byte FILE_PICTag = 2;
	private static final byte FILE_RESTag = 3;
	private static final byte FILE_SPRITETag = 4;
	private static final byte FILE_BGLAYERTag = 7;
	private static final byte FILE_SPLAYERTag = 8;
	private static final byte FILE_RGLAYERTag = 11;
	private static final byte FILE_LAYERORDER = 12;
	/**
	 * Read from the map-info section as signed 16-bit values widened to int.
	 */
	public int mapWidth;
	public int mapHeight;
	public int mapTileWidth;
	public int mapTileHeight;
	/**
	 * Stays unchanged when the layer-order section is missing or its count is zero or less.
	 */
	public short[] layerOrder;
	public PicObj[] picArr;
	public ResObj[] resArr;
	public SpriteObj[] spriteArr;
	/**
	 * Indexed [layer][tile]; the outer length and each inner length come from counts in the file.
	 */
	public BgTileObj[][] bgTileArr;
	public SpTileObj[][] spTileArr;
	public Rect[][] rgTileArr;
	/**
	 * While null, every read method skips parsing and returns false.
	 */
	private String dataFilepath;
	/**
	 * Whole-file cache shared by all read methods; null until the first read call or after
	 * setDataFile.
	 */
	private byte[] fileBytes;
	/**
	 * Directory prefix that readPicData puts in front of every picture path.
	 */
	String fathPath;
	// ===
	// 以下参数为*.data文件内定义参数类型
	private static final byte TYPE_BYTE = 1; // Byte类型
	private static final byte TYPE_SHORT = 2;// Short类型
	private static final byte TYPE_INT = 3;// Int类型
	private static final byte TYPE_STRING = 4;// String类型
	// ===
	
	public DataReader() {
	}
	
	/**
	 * Dropping fileBytes makes the next read call load the new file. The parsed arrays and sizes
	 * are not reset, so a section missing from the new file leaves the earlier values in place.
	 */
	public void setDataFile(String filePath) {
		dataFilepath = filePath;
		fathPath=Tool.getFatherPath(filePath);
		fileBytes = null;
	}
	
	// 通过文件路径读取完整的文件
	private byte[] getFileBytesFromFile(String filePath) {
		byte[] returnBytes = null;
		try {
			InputStream is = Game.assetmanager.open(filePath);
			// available() can report 0 for some streams, so that case falls back to copying
			// 256-byte chunks until end of stream.
			int fileLen = is.available();
			if (fileLen <= 0) {				
				ByteArrayOutputStream bos = new ByteArrayOutputStream(256);				
				byte[] readBytes = new byte[256];
				int readLen;
				while ((readLen = is.read(readBytes)) != -1) {
					bos.write(readBytes, 0, readLen);
				}
				returnBytes = bos.toByteArray();
			} else {
				returnBytes = new byte[fileLen];
				// A single read() may return fewer bytes than requested, so read until full.
				new DataInputStream(is).readFully(returnBytes);
			}
			is.close();
		} catch (IOException e) {
			// If opening fails, the result is null; a null fileBytes then makes findStartPosition
			// return -1, so every section is skipped.
			e.printStackTrace();
		}
		return returnBytes;
	}
	
	// 查找对应的索引标记位置
	private int findStartPosition(int tag) {
		// Returns the index of the tag byte itself, or -1 when there is no match or no bytes.
		// Example: bytes 05 FF 02 00 03 with tag 2 give 2. readPicData then starts reading at
		// index 3, so picAmount = 0x0003 = 3.
		int infoStart = -1;
		byte[] storeByte = new byte[2];
		int bytePoint = 0;
		for (int i = 0; fileBytes != null && i < fileBytes.length; i++) {
			byte checkByte = fileBytes[i];
			// The first two bytes fill the window, and after that it shifts left by one byte per
			// step. Until the window is full, storeByte[1] is still 0, which matches none of the
			// tags used here.
			if (bytePoint <= 1) {
				storeByte[bytePoint] = checkByte;
				bytePoint++;
			} else {
				storeByte[0] = storeByte[1];
				storeByte[1] = checkByte;
			}
			// (byte) -1 is 0xFF; the scan stops at the first matching pair.
			if (storeByte[0] == (byte) (-1) && storeByte[1] == tag) {
				infoStart = i;
				break;
			}
		}
		return infoStart;
	}
	
	// 参数值读取
	private void readParamValue(ParamObj param, DataInputStream dis) throws IOException {
		// Bytes are read unsigned (0xC8 becomes "200"), while shorts and ints are read signed. A
		// type outside 1 to 4 reads nothing and leaves value unchanged.
		switch (param.type) {
		case TYPE_BYTE:
			param.value = String.valueOf(dis.readByte() & 0xFF);
			break;
		case TYPE_SHORT:
			param.value = String.valueOf(dis.readShort());
			break;
		case TYPE_INT:
			param.value = String.valueOf(dis.readInt());
			break;
		case TYPE_STRING:
			param.value = String.valueOf(dis.readUTF());
			break;
		}
	}
	
	// 读取地图信息
	public boolean readMapInfo() {
		// Returns false only when no path is set or an IOException occurs, for example
		// EOFException on a truncated section. Missing sections still give true. The other section
		// readers follow the same rule.
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int mapInfoStart = findStartPosition(FILE_MAPINFOTag);
				int orderInfoStart = findStartPosition(FILE_LAYERORDER);
				if (mapInfoStart > -1) {
					// The stream runs from just after the tag to the end of the file, so nothing
					// stops a read at this section's end.
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, mapInfoStart + 1, fileBytes.length
									- mapInfoStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					// Field order in the file: width, height, tile width, tile height, each a
					// two-byte short.
					mapWidth = dis.readShort();
					mapHeight = dis.readShort();
					mapTileWidth = dis.readShort();
					mapTileHeight = dis.readShort();
					dis.close();
					bis.close();
				}
				if (orderInfoStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, orderInfoStart + 1, fileBytes.length
									- orderInfoStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int layerCount = dis.readShort();
					if (layerCount > 0) { // 有记录数
						layerOrder = new short[layerCount];
						for (int i = 0; i < layerCount; i++) {
							layerOrder[i] = dis.readShort();
						}
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	// 读取图片数据
	public boolean readPicData() {
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int picStart = findStartPosition(FILE_PICTag);
				if (picStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, picStart + 1, fileBytes.length
									- picStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int picAmount = dis.readShort();
					// With a count of zero or less, picArr keeps its previous value and the loop
					// does not run.
					if (picAmount > 0) {
						picArr = new PicObj[picAmount];
					}
					for (int i = 0; i < picAmount; i++) {
						picArr[i] = new PicObj();
						picArr[i].id = dis.readShort();
						picArr[i].path =dis.readUTF();
						// Example: "img/a.ps" with fathPath "/maps" becomes "/img/a.ps", then
						// "/maps/img/a.ps", then "/maps/img/a.png" below.
						if(!picArr[i].path.substring(0, 1).equals("/"))
							picArr[i].path="/"+picArr[i].path;
						picArr[i].path=fathPath+picArr[i].path;
						// Everything from the first ".ps" onward is replaced by ".png".
						int index=picArr[i].path.indexOf(".ps");
						if(index!=-1){
							picArr[i].path=picArr[i].path.substring(0,index)+".png";
						}
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	// 读取资源数据	
	public boolean readResData() {
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int resStart = findStartPosition(FILE_RESTag);
				if (resStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, resStart + 1, fileBytes.length
									- resStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int resAmount = dis.readShort();
					if (resAmount > 0) {
						resArr = new ResObj[resAmount];
					}
					// Each record is eight shorts (16 bytes) in the order read below.
					for (int i = 0; i < resAmount; i++) {
						resArr[i] = new ResObj();
						resArr[i].id = dis.readShort();
						resArr[i].picId = dis.readShort();
						resArr[i].x = dis.readShort();
						resArr[i].y = dis.readShort();
						resArr[i].width = dis.readShort();
						resArr[i].height = dis.readShort();
						resArr[i].flipH = dis.readShort();
						resArr[i].flipV = dis.readShort();
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	// 读取背景层数据	
	public boolean readBgLayerData() {
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int bgLayerStart = findStartPosition(FILE_BGLAYERTag);
				if (bgLayerStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, bgLayerStart + 1, fileBytes.length
									- bgLayerStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int bgLayerCount = dis.readShort();
					// Unlike the picture and resource readers, this creates the array even for a
					// count of 0, giving an empty array rather than leaving the old one.
					bgTileArr = new BgTileObj[bgLayerCount][];
					int tileCount;
					for (int i = 0; i < bgLayerCount; i++) {
						tileCount = dis.readShort();
						bgTileArr[i] = new BgTileObj[tileCount];
						for (int j = 0; j < tileCount; j++) {
							bgTileArr[i][j] = new BgTileObj();
							bgTileArr[i][j].x = dis.readShort();
							bgTileArr[i][j].y = dis.readShort();
							bgTileArr[i][j].resId = dis.readShort();
						}
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	// 读取区域层数据
	public boolean readRgLayerData() {
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int rgLayerStart = findStartPosition(FILE_RGLAYERTag);
				if (rgLayerStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, rgLayerStart + 1, fileBytes.length
									- rgLayerStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int rgLayerCount = dis.readShort();
					rgTileArr = new Rect[rgLayerCount][];
					int tileCount;
					for (int i = 0; i < rgLayerCount; i++) {
						tileCount = dis.readShort();
						rgTileArr[i] = new Rect[tileCount];
						for (int j = 0; j < tileCount; j++) {
							rgTileArr[i][j] = new Rect();
							rgTileArr[i][j].startX = dis.readShort();
							rgTileArr[i][j].startY = dis.readShort();
							rgTileArr[i][j].width= dis.readShort();
							rgTileArr[i][j].height= dis.readShort();
							// The fifth short of each region record is read and discarded so the
							// next record starts at the right offset.
							dis.readShort();
						}
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	// 读取数据
	public boolean readAllData() {
		// 顺序无关
		readMapInfo();
		readPicData();
		readResData();
		readSpriteData();
		readBgLayerData();
		readSpLayerData();
		readRgLayerData();
		// The results of the individual readers are ignored; this returns true in every case.
		return true;
	}

	// 读取精灵层数据
	public boolean readSpLayerData() {
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int spLayerStart = findStartPosition(FILE_SPLAYERTag);
				if (spLayerStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, spLayerStart + 1, fileBytes.length
									- spLayerStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int spLayerCount = dis.readShort();
					spTileArr = new SpTileObj[spLayerCount][];
					int tileCount;
					for (int i = 0; i < spLayerCount; i++) {
						tileCount = dis.readShort();
						spTileArr[i] = new SpTileObj[tileCount];
						for (int j = 0; j < tileCount; j++) {
							spTileArr[i][j] = new SpTileObj();
							spTileArr[i][j].x = dis.readShort();
							spTileArr[i][j].y = dis.readShort();
							spTileArr[i][j].spId = dis.readShort();
							// A tile record is x, y and spId, then a short parameter count and
							// that many parameters. params stays null when the count is 0 or less.
							int paramAmount = dis.readShort();
							if (paramAmount > 0) {
								spTileArr[i][j].params = new ParamObj[paramAmount];
								for (int k = 0; k < paramAmount; k++) {
									spTileArr[i][j].params[k] = new ParamObj();
									spTileArr[i][j].params[k].id = dis.readUTF();
									// In this section the parameter type is a single byte;
									// readSpriteData reads the same field as a two-byte short.
									spTileArr[i][j].params[k].type = dis.readByte();
									this.readParamValue(
											spTileArr[i][j].params[k], dis);
								}
							}
						}
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	// 读取精灵数据
	public boolean readSpriteData() {
		boolean success = false;
		if (dataFilepath != null ) {
			try {
				if (fileBytes == null) {
					fileBytes = getFileBytesFromFile(dataFilepath);
				}
				int spriteStart = findStartPosition(FILE_SPRITETag);
				if (spriteStart > -1) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							fileBytes, spriteStart + 1, fileBytes.length
									- spriteStart - 1);
					DataInputStream dis = new DataInputStream(bis);
					int spriteAmount = dis.readShort();
					if (spriteAmount > 0) {
						spriteArr = new SpriteObj[spriteAmount];
					}
					for (int i = 0; i < spriteAmount; i++) {
						spriteArr[i] = new SpriteObj();
						spriteArr[i].id = dis.readShort();
						// A sprite record is its id, then a short parameter count; each parameter
						// is a UTF id, a type and a value whose width depends on the type.
						int paramAmount = dis.readShort();
						if (paramAmount > 0) {
							spriteArr[i].params = new ParamObj[paramAmount];
							for (int j = 0; j < paramAmount; j++) {
								spriteArr[i].params[j] = new ParamObj();
								spriteArr[i].params[j].id = dis.readUTF();
								// In this section the type field is two bytes wide.
								spriteArr[i].params[j].type = dis.readShort();
								this.readParamValue(spriteArr[i].params[j], dis);
							}
						}
					}
					dis.close();
					bis.close();
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
}
