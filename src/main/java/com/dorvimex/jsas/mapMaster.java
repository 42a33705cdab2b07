/*
 * Holds one scene's tile map and draws it. readSceneData, run by the String constructor or by
 * setDataFile, copies the image, tile-resource and sprite tables from a DataReader and flattens
 * the background tiles into map[layer][x][y] of resource IDs. drawMap paints every layer but the
 * last for one cell, and drawMapTop paints the last. Both resolve a resource ID through resArr to
 * a region of a picArr image, loading that image on first use. getMapValue uses the same lookup to
 * read a per-tile byte from the static mapName/mapValue tables, and releaseImg drops loaded images
 * so they are reloaded on next use.
 */
package com.dorvimex.jsas;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class mapMaster {
    PicObj tempP=null;
    /**
     * Static, so the tile size set by readSceneData is shared by every instance and by the index
     * math in getMapValue.
     */
    public static int mapTileWidth = 16;
    public static int mapTileHeight = 16;
    /**
     * Scratch pixel buffer for the grayscale conversion; it is nulled after each use.
     */
    int[] imgrgb;
    /**
     * Resource IDs indexed [layer][cellX][cellY]; 0 marks an empty cell.
     */
    public short[][][] map;
    public BgTileObj[][] bgArr;
    public SpTileObj[][] spTileArr;
    public SpriteObj[] spriteArr;
    public PicObj[] picArr;
    /**
     * mapMaxX and mapMaxY give the map size in tiles, while mapWidth and mapHeight give it in
     * pixels.
     */
    public int mapMaxX, mapMaxY, mapWidth, mapHeight;

    int r;

    /**
     * Static parallel tables: mapValue[i] holds the per-tile bytes for the image whose path
     * matches mapName[i].
     */
    static String[] mapName=null;
    static byte[][] mapValue=null;

    public ResObj[] resArr;

    public mapMaster() {
    }

    public mapMaster(String menuFile) {
        readSceneData(menuFile);
    }

    /**
     * Looks up the per-tile byte from mapValue for the tile that resID cuts from its image;
     * returns 0 when resID is 0, no table is loaded, or no name matches.
     */
    int getMapValue(int resID) {
        if (resID == 0) return 0;
        if (mapName == null) return 0;

        // Assumes resID exists in resArr and that its picId exists in picArr; neither lookup
        // result is checked.
        ResObj rObj=getResObj(resID);
        PicObj pObj=getPicObj(rObj.picId);

        int id=-1;
        // The first name that contains the image path, or is contained in it, wins, so entry order
        // matters when names overlap.
        for(int i=0;i<mapName.length;i++) {
            if(pObj.path.indexOf(mapName[i])!=-1) {
                id=i;break;
            }

            if(mapName[i].indexOf(pObj.path)!=-1) {
                id=i;break;
            }
        }

        if(id==-1) return 0;

        byte[] mapV = mapValue[id];

        // The image is loaded once and cached in the PicObj, so grayscale is applied only at load
        // time, not on later calls.
        if(pObj.img==null) {
            pObj.img=Tool.createImage(pObj.img,pObj.path);

            // grayscale the tile image when isnight == 2
            if(GameCanvas.isnight==2){
                imgrgb=new int[pObj.img.getWidth()*pObj.img.getHeight()];
                pObj.img.getRGB(imgrgb,0,pObj.img.getWidth(),0,0,pObj.img.getWidth(),pObj.img.getHeight());

                for(int i=0;i<imgrgb.length;i++){
                    int a=imgrgb[i]>>>24;
                    // Luma with weights 0.3/0.59/0.11, rounded by adding 0.5. For example,
                    // 0xFF804020 gives 38.4+37.76+3.52+0.5=80.18, so r=80 and the pixel becomes
                    // 0xFF505050 with its alpha kept.
                    r=(int)((double)(imgrgb[i]>>>16&0xff)*0.3+(double)(imgrgb[i]>>>8&0xff)*0.59+(double)(imgrgb[i]&0xff)*0.11+0.5);
                    imgrgb[i]=((a&0xff)<<24)|((r&0xff)<<16)|((r&0xff)<<8)|(r&0xff);
                }

                pObj.img=Image.createRGBImage(imgrgb,pObj.img.getWidth(),pObj.img.getHeight(), true);

                imgrgb = null;
                System.gc();
            }
        }

        int width = pObj.img.getWidth();

        int wCount = width/mapTileWidth;

        int cX=rObj.x/mapTileWidth;
        int cY=rObj.y/mapTileHeight;

        // Tiles are numbered row by row. A 128-pixel-wide image with 16-pixel tiles has wCount=8,
        // so a region at x=32, y=48 is column 2, row 3, and tID=8*3+2=26.
        int tID=wCount*cY+cX;
        // The byte is returned signed, so stored values above 127 come back negative.
        return mapV[tID];
    }

    /**
     * Drops cached images but keeps the tables, so drawMapTile and getMapValue reload, and
     * regrayscale if needed, on demand.
     */
    void releaseImg() {
        if (picArr != null) {
            for (int i = 0; i < picArr.length; i++) picArr[i].img = null;
        }
    }

    /**
     * Clears every scene table; drawing and lookups need a new readSceneData call through
     * setDataFile before further use.
     */
    void releaseAllData() {
        if (picArr != null) {
            for (int i = 0; i < picArr.length; i++) picArr[i].img = null;
            picArr = null;
        }
        resArr = null;
        bgArr = null;
        map = null;
        spriteArr = null;
        spTileArr = null;

    }

    /**
     * Linear search that returns the first match or null.
     */
    PicObj getPicObj(int picID) {
        for (int i = 0; i < picArr.length; i++) {
            if (picArr[i].id == picID) return picArr[i];
        }
        return null;
    }

    ResObj getResObj(int resID) {
        for (int i = 0; i < resArr.length; i++) {
            if (resArr[i].id == resID) return resArr[i];
        }
        return null;
    }

    /**
     * Draws only the last layer, which drawMap skips.
     */
    public void drawMapTop(Graphics g, int x, int y, int mapX, int mapY) {
        drawMapTile(g, x, y, map[map.length - 1][mapX][mapY]);
    }

    public void drawMap(Graphics g, int x, int y, int mapX, int mapY) {
        // Layers are drawn bottom to top, so later layers cover earlier ones.
        for (int i = 0; i < map.length - 1; i++) {
            if (i == 0 && map[i][mapX][mapY] == 0) {
                //如果最底下一层是0就填黑色
                int oldColor = g.getColor();
                g.setColor(0,0,0);
                g.fillRect(x, y, mapTileWidth, mapTileHeight);
                g.setColor(oldColor);
            }
            drawMapTile(g, x, y, map[i][mapX][mapY]);
        }
    }

    public void drawMapTile(Graphics g, int x, int y, int resID) {
        if (resID == 0) return;
        ResObj tempR = getResObj(resID);
        // Unknown IDs are skipped silently here, unlike in getMapValue.
        if (tempR == null) return;
        tempP = getPicObj(tempR.picId);

        // The two flip flags are turned into the single transform passed to Tool.drawRegion.
        int t = Tool.getTransformByFlip(tempR.flipH, tempR.flipV);
        
        // Uses the same lazy load and grayscale as getMapValue; whichever method first touches an
        // image does the conversion.
        if(tempP.img==null) {
        	tempP.img=Tool.createImage(tempP.img,tempP.path);

            // grayscale the tile image when isnight == 2
            if(GameCanvas.isnight==2){
                imgrgb=new int[tempP.img.getWidth()*tempP.img.getHeight()];
                tempP.img.getRGB(imgrgb,0,tempP.img.getWidth(),0,0,tempP.img.getWidth(),tempP.img.getHeight());

                for(int i=0;i<imgrgb.length;i++){
                    int a=imgrgb[i]>>>24;
                    r=(int)((double)(imgrgb[i]>>>16&0xff)*0.3+(double)(imgrgb[i]>>>8&0xff)*0.59+(double)(imgrgb[i]&0xff)*0.11+0.5);
                    imgrgb[i]=((a&0xff)<<24)|((r&0xff)<<16)|((r&0xff)<<8)|(r&0xff);
                }

                tempP.img=Image.createRGBImage(imgrgb,tempP.img.getWidth(),tempP.img.getHeight(), true);

                imgrgb = null;
    			System.gc();
            }
        }
        Tool.drawRegion(g, tempP.img, tempR.x, tempR.y, tempR.width, tempR.height, t, x, y, 0);
    }

    public void setDataFile(String menuFile) {
        readSceneData(menuFile);
    }

    /***
     * 功能：读取配置文件，填充类信息
     * @param filePath String
     * @return boolean
     */
    private boolean readSceneData(String filePath) {
        DataReader reader = new DataReader();
        reader.setDataFile(filePath);
        reader.readAllData();

        mapWidth = reader.mapWidth;
        mapHeight = reader.mapHeight;
        // Overwrites the static tile size for all instances.
        mapTileWidth = reader.mapTileWidth;
        mapTileHeight = reader.mapTileHeight;
        // Integer division: 320x240 pixels with 16-pixel tiles gives 20x15 cells, and partial
        // tiles are dropped.
        mapMaxX = mapWidth / mapTileWidth;
        mapMaxY = mapHeight / mapTileHeight;

        picArr = reader.picArr;
        resArr = reader.resArr;
        spTileArr = reader.spTileArr;
        spriteArr = reader.spriteArr;
        bgArr = reader.bgTileArr;

        // One layer per bgArr row, each sized to the full cell grid.
        int[] dims = new int[] {bgArr.length, mapMaxX, mapMaxY};
        map = (short[][][]) Array.newInstance(short.class, dims);
        for (int i = 0; i < bgArr.length; i++) {
            for (int j = 0; j < bgArr[i].length; j++) {
                if (bgArr[i][j] == null) continue;
                // Tiles outside the cell grid are ignored rather than stored.
                if (bgArr[i][j].x >= mapMaxX || bgArr[i][j].x < 0 || bgArr[i][j].y >= mapMaxY || bgArr[i][j].y < 0) {
                    continue;
                }
                // Keeps only the low 9 bits, so IDs range from 0 to 511; for example, resId 0x205
                // is stored as 5.
                map[i][bgArr[i][j].x][bgArr[i][j].y] = (short) (bgArr[i][j].resId & 0x1FF);
            }
        }
        // The per-tile objects are dropped once they are copied into map.
        bgArr = null;

        return true;
    }

    private void readParamValue(ParamObj param, DataInputStream dis) throws
            IOException {
        // Stores the value as a String chosen by type code; code 1 reads an unsigned byte in the
        // range 0 to 255, and any other code reads nothing and leaves param.value unchanged.
        switch (param.type) {
            case 1: // unsigned byte
                param.value = String.valueOf(dis.readByte() & 0xFF);
                break;
            case 2: // short
                param.value = String.valueOf(dis.readShort());
                break;
            case 3: // int
                param.value = String.valueOf(dis.readInt());
                break;
            case 4: // string
                param.value = String.valueOf(dis.readUTF());
                break;
        }
    }
}
