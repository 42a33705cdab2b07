package com.dorvimex.jsas;
import java.lang.reflect.Array;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas implements GameUnit {
static Vector backVec=new Vector();
static int currentState=0;
static GameEvent currentEvent = null;
static mapManType[] mapManT = null;
static manAtt[] man = null;
static int mapInScreenX = 8;
static int mapInScreenY = 9;
static int isnight = 0;
static int effectType = 0;
static int effectFrame = 0;
static int isFaster = 1;
int focusMoveSpeed;
int moveSpeed;int t;
int currentX,currentY;
int currentScreenXPix,currentScreenYPix;
int quakeX = 0;
int quakeY = 0;
boolean isQuake;
boolean isMovieing;
int movieFrame;
int flashFrame;
baseObj[] npcArray;
Vector allMonsterVec,ourTempMonster;
NPC mainMan;
int isFly;
String allDelMapRole;
String allDelRoll;
int currentcgy; //用来存储是否黑色渐变图y坐标
int currentSceneID;
byte wType = -1;
boolean IsMobian = false;
Image img = null;
Image niaocg;
Ani daguang;
Image[] showend;
Ani showendani;
Vector movestring;
int strframe;
int Strstate;

mapMaster mapM;
Ani daoguangAni;
int  daoguangFrame;
Vector followNpc;
Vector eventAreaVector;
String allDelEventStr;//由于删除一个事件则清除所有的事件
/**
 * With a null event the current state is pushed on backVec so it can be resumed later; e.eventID
 * is still read below, so a null e fails there.
 */
private void doniaocg(DelEvent e){
	if(e ==null){
		backVec.addElement(currentState+"@0");
	}else{
		currentEvent=e;
	}
	currentcgy=0;
	if(e.eventID==0){		
     currentState = 113;
     niaocg=Tool.createImage(niaocg,"/CG.png");
	}else if(e.eventID==1){
	 imgHead=Tool.createImage(imgHead,"/head/yue.png");
	 currentState = 114;
     daguang=new Ani("/attack/daguang.ani");
	}
}
void doSetFlyEvent(GameEvent e){
	isFly = ((DelEvent)e).eventID ;
	setEventEnd(e);
	updateNextEventVec();
}
void doRecoverMonsterEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	int size = ourTempMonster.size();
	if(size > 0){
		monster tempM =null;
		int i;
		for(i=0;i<size;i++){
			monster t = (monster)ourTempMonster.elementAt(i); 
			if(t.monsterID == id){
				tempM = t;
				break;
			}
		}
		if(tempM != null){
		ourTempMonster.removeElementAt(i);
		allMonsterVec.addElement(tempM);
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}

void doRemoveMonsterEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	int size = allMonsterVec.size();
	if(size > 0){
		monster tempM =null;
		for(int i=0;i<size;i++){
			monster t = (monster)allMonsterVec.elementAt(i); 
			if(t.monsterID == id){
				tempM = t;
				break;
			}
		}
		if(tempM != null){
		allMonsterVec.removeElement(tempM);
		ourTempMonster.addElement(tempM);
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doRecoverMapRoleEvent(GameEvent e){
	int id = ((DelEvent)e).x;
	int mapID = ((DelEvent)e).y;
	// Deleted map roles are kept as "*id&mapID&" records in one string. Removal cuts from the
	// record start to the next '*', or to the end of the string when it is the last record.
	String t = "*" + id + "&"+mapID+"&";
	// Searching with the trailing '&' stops id 1 from matching id 12.
	int index = allDelMapRole.indexOf(t,0);
	if(index !=-1){
		String left = allDelMapRole.substring(0,index);
		int index2 = allDelMapRole.indexOf("*",index + 1);
		if(index2 ==-1) index2 = allDelMapRole.length();
		String right = allDelMapRole.substring(index2, allDelMapRole.length());
		allDelMapRole = left + right;
	}
	for(int i=0;i<npcArray.length;i++){	
		// The flag on the live NPC changes only when the event's map is the one now loaded. Other
		// maps rely on the string alone.
		if(npcArray[i].objID == id && currentSceneID == mapID){
			npcArray[i].isMapDel = false;
			break;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doRecoverRollEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	// Roll records are "*id&"; the cut ends after the first '&' from the record start, which
	// removes exactly one record.
	String t = "*" + id + "&";
	int index = allDelRoll.indexOf(t,0);
	if(index !=-1){
		String left = allDelRoll.substring(0,index);
		int index2 = allDelRoll.indexOf("&",index);
		String right = allDelRoll.substring(index2+1 ,allDelRoll.length());
		allDelRoll = left + right;
	}
	for(int i=0;i<npcArray.length;i++){	
		if(npcArray[i].objID == id){
			npcArray[i].isDel = false;
			break;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}

void doDelMapRoleEvent(GameEvent e){
int id = ((DelEvent)e).x;
int mapID = ((DelEvent)e).y;
	String t = "*" + id + "&"+mapID+"&";
	if(allDelMapRole.indexOf(t,0) ==-1) allDelMapRole = allDelMapRole + t;
	for(int i=0;i<npcArray.length;i++){	
		if(npcArray[i].objID == id && currentSceneID == mapID){
			npcArray[i].isMapDel = true;
			break;
	}
	}
	// Position -1,-1 is recorded for the deleted role on that map.
	doaddpos(id,-1,-1,mapID);
	setEventEnd(e);
	updateNextEventVec();
}
void doDelRollEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	if(allDelRoll.indexOf("*" + id + "&") == -1) allDelRoll = allDelRoll + "*" + id +"&";
	for(int i=0;i<npcArray.length;i++){
		if(npcArray[i].objID == id){
			npcArray[i].isDel = true;
			break;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doDelEventEvent(GameEvent e){
	int id = ((DelEvent)e).eventID;
	// Any deleted event drops every cached gameEventVec on event areas and NPCs, so they are
	// rebuilt and deleted ids get filtered out.
	if(allDelEventStr.indexOf("*" + id + "&") == -1) allDelEventStr = allDelEventStr + "*" + id + "&";	
	int size = eventAreaVector.size();
	for(int i=0;i<size;i++){
		baseObj o = (baseObj)eventAreaVector.elementAt(i); 
		if(o !=null ){
		 o.gameEventVec =null;
		}
	}
	if(npcArray !=null){
	for(int i =0;i<npcArray.length;i++){
		if(npcArray[i]!=null){
		 npcArray[i].gameEventVec =null;
		}
	}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doStageChangeEvent(StageChangeEvent e){
	if(movestring!=null){
		 movestring.removeAllElements();
		 strframe=0;
		 Strstate=0;
	}
	backVec.addElement(GameCanvas.currentState+"@0");
	GameCanvas.updateLoadingBar(false);
	GameCanvas.loadingcase=6;
	final int mapID = e.nextStage;
	int dir = e.direction;
	int x = e.x;
	int y = e.y;
	// Entering scene 30 saves the return scene, pixel position and facing. Leaving scene 30 always
	// goes back to that saved spot and ignores the event's target.
	if(mapID == 30){
		savedstage[0] = currentSceneID;
		savedstage[1] = acculateX(currentX);
		savedstage[2] = acculateY(currentY);
		savedstage[3] = mainMan.currentDirection;
	}
	wType = -1;
	if(currentSceneID == 30){
		initScene(savedstage[0],savedstage[1],savedstage[2],savedstage[3]);
	}else{
		initScene(mapID,x,y,dir);
	}
	// The main NPC is synced after initScene, because currentX/currentY are reset by it.
	mainMan.currentX = currentX;
	mainMan.currentY = currentY;
	currentEvent=e;
}

void doManIsCanSeeEvent(DelEvent e){
	baseObj o = (baseObj)e.man;
	boolean isCanSee;
	if(e.eventID == 1) 
		isCanSee = true;
	else
		isCanSee = false;
	o.isCanSee = isCanSee;
	// Hiding or showing the main man also applies to every follower.
	if(o == mainMan){
		int s = followNpc.size();
		for(int i=0;i<s;i++){
			NPC n = (NPC)followNpc.elementAt(i);
			n.isCanSee = isCanSee;
		}
	}
	setEventEnd(e);
	updateNextEventVec();
}
void doShineEvent(DelEvent e){
	baseObj o = (baseObj)e.man;
	NPC.setAppear((NPC)o,e);
	currentState = 94;
}
void doTELEPORTEVENT(DelEvent e){
	baseObj o = (baseObj)e.man;
	NPC.setdisAppear((NPC)o,e);
	currentState = 109;
}
void doTrillEvent(DelEvent e){
	baseObj o = (baseObj)e.man;
	NPC.setTrill((NPC)o,e);
	currentState = 110;
}
void doshowendEvent(GameEvent e){

	currentEvent=e;
	setEventEnd(e);
	backVec.addElement(GameCanvas.currentState+"@0");
	 currentState = 124;
     showend=new Image[2];
     showend[0]=Tool.createImage(showend[0],"/mainmenu/main.png");
     showend[1]=Tool.createImage(showend[1],"/mainmenu/end.png");
     showendani = new Ani("/mainmenu/guijiang.ani");
}

void dospeedEvent(DelEvent e){
	// Speed multiplier is eventID/4 with integer division, so eventID 0..3 gives 0 and 8 gives 2.
	isFaster = e.eventID / 4;
	setEventEnd(e);
	updateNextEventVec();
}
void donightEvent(DelEvent e){
	isnight = e.eventID ;
	setEventEnd(e);
	updateNextEventVec();
}

void doNpcMoveEvent(NPCMoveEvent e){
	currentState = 1;
	NPC npc = (NPC)e.npc;
	npc.isnpcFly = e.isnpcfly;
	int stopX,stopY;
	// The target is either the event's stop point or the player's current pixel position.
	if(e.isMainTarget ==false){
		stopX = e.stopX ;
		stopY = e.stopY ;
	}else{
		stopX = currentX ;
		stopY = currentY ;
	}
	AStar astar = new AStar(this,npc);
	int [][]path ;
	// Flying NPCs skip A* and take the straight L path, ignoring obstacles.
	if(npc.isnpcFly){
		path = findload( acculateX(npc.currentX)/ mapMaster.mapTileWidth ,
				acculateY(npc.currentY)/ mapMaster.mapTileHeight,
				acculateX(stopX) / mapMaster.mapTileWidth,
				acculateY(stopY)/ mapMaster.mapTileHeight); 
	}else{
		path = astar.findPath(acculateX(npc.currentX)/ mapMaster.mapTileWidth ,
			acculateY(npc.currentY)/ mapMaster.mapTileHeight,
			acculateX(stopX) / mapMaster.mapTileWidth,
			acculateY(stopY)/ mapMaster.mapTileHeight);
	 }
	NPC.setCurrentPathVec(npc,path,npc.isnpcFly);
	// Each path entry is an "x&y" tile string. The first one is consumed here and turned into
	// pixels, e.g. "3&4" with 16-pixel tiles gives 48,64.
	if(npc.currentPathVec !=null && npc.currentPathVec.size() > 0){
		String str = (String)npc.currentPathVec.elementAt(0);		
		npc.currentPathVec.removeElementAt(0);
		int index = str.indexOf("&");
		String xstr = str.substring(0,index);
		String ystr = str.substring(index+1 , str.length());
		int pixelX = Integer.parseInt(xstr) * mapMaster.mapTileWidth;
		int pixelY = Integer.parseInt(ystr) * mapMaster.mapTileHeight;
		boolean isFocusMove = e.isFocusMove ;
		int md = e.Md;
		int moveSpeed = this.moveSpeed ;
		NPC.gotoEventWalk(npc,pixelX,pixelY,e,isFocusMove,md,isFaster * moveSpeed);
	}else{
		npc.isnpcFly = false;
		doaddpos(npc.objID, npc.currentX,npc.currentY,currentSceneID);
		setEventEnd(e);
		updateNextEventVec();
	}
}
// straight path in tiles: first along x, then along y
int[][] findload(int sx,int sy,int dx,int dy){
	int []dims = new int[2] ;
	dims[0]=Math.abs(sx-dx)+Math.abs(sy-dy)+2;
	dims[1]=2;
	int [][]path = (int[][])Array.newInstance(Integer.TYPE,dims);
	// Index is a byte, so a path longer than 127 tiles wraps negative and fails on indexing.
	byte i;
	if(dx>sx){
			for(i=0;i<=dx-sx;i++){
				path[(int)i][0]=(int)sx+i;
				path[(int)i][1]=(int)sy;
			}
		}else{
			for(i=0;i<=sx-dx;i++){
				path[(int)i][0]=(int)sx-i;
				path[(int)i][1]=(int)sy;
			}
		}
	// i carries on from the x loop, so the y steps are appended after the x steps.
	if(dy>sy){
		for(byte t=0;t<=dy-sy;t++){
				path[(int)i][0]=(int)dx;
			    path[(int)i][1]=(int)sy+t;
			    i++;
			}
	}else{
		for(byte t=0;t<=sy-dy;t++){
			path[(int)i][0]=(int)dx;
			path[(int)i][1]=(int)sy-t;
			i++;
		}
	}
	return path;
}



int[] savedstage=new int[4];
byte currentHeadId = -1;
void acculateCurrentScreenXYPix(){
// The camera is centred on the player, then clamped so one border tile stays off screen on each
// side. The lower bound is one tile; the upper bound is mapMax minus the screen width minus one
// tile.
currentScreenXPix = currentX - mapInScreenX * mapMaster.mapTileWidth/2 ;
if(currentScreenXPix < mapMaster.mapTileWidth){
	currentScreenXPix = mapMaster.mapTileWidth;
	}else if(currentScreenXPix > mapM.mapMaxX * mapMaster.mapTileWidth - mapInScreenX * mapMaster.mapTileWidth -mapMaster.mapTileWidth){
	currentScreenXPix = mapM.mapMaxX * mapMaster.mapTileWidth -  mapInScreenX * mapMaster.mapTileWidth -mapMaster.mapTileWidth;
	}

currentScreenYPix = currentY - mapInScreenY * mapMaster.mapTileHeight/2;
if(currentScreenYPix < mapMaster.mapTileHeight){
	currentScreenYPix = mapMaster.mapTileHeight;
	}else if(currentScreenYPix > mapM.mapMaxY * mapMaster.mapTileHeight - mapInScreenY * mapMaster.mapTileHeight - mapMaster.mapTileHeight){
	currentScreenYPix = mapM.mapMaxY * mapMaster.mapTileHeight -  mapInScreenY * mapMaster.mapTileHeight - mapMaster.mapTileHeight;
	}

}

void gotoMovieState(boolean isBack,GameEvent e){
if(isBack){	
	backVec.addElement(GameCanvas.currentState+"@0");
}
	currentEvent=e;
	movieFrame = 0;
	currentState = 5;
	isMovieing = true;
}
void endMovieState(GameEvent e){
	currentEvent=e;
	currentState = 6;
}
public void startQuake(GameEvent e) {
	if(e!=null) {
		setEventEnd(e);
		updateNextEventVec();
	}
	quakeX=0;
	quakeY=0;
	isQuake = true;
}

public void stopQuake(GameEvent e) {
	if(e!=null) {
		setEventEnd(e);
		updateNextEventVec();
	}
	quakeX=0;
	quakeY=0;
	isQuake = false;
}

void exitEffectScreen(){
	effectFrame = 0;
	img = null;
	if(currentEvent != null){
		setEventEnd(currentEvent);
		updateNextEventVec();
	}else{
		goBack();
	}
}
void exitDaoGuangScreen(){
	if(daoguangAni !=null){
		Ani.release(daoguangAni);
	}
	daoguangAni = null;
	if(currentEvent != null){
		setEventEnd(currentEvent);
		updateNextEventVec();
	}else{
		goBack();
	}
}
void gotoEffectScreen(GameEvent e,int type){
	if(e ==null){
		backVec.addElement(GameCanvas.currentState+"@0");
	}else{
		currentEvent = e;
	}
	effectType = type;
	effectFrame = 0;
	// Types 4 and 5 need a fresh buffer. Type 5 starts at frame 100, so the effect runs in
	// reverse.
	if(effectType == 4){
		reInitBuffer1();
	}else if(effectType == 5){
		reInitBuffer1();
		effectFrame = 100;
	}
	currentState = 96;
}
void gotoDaoGuangScreen(GameEvent e){
	if(e ==null){
		backVec.addElement(GameCanvas.currentState+"@0");
	}else{
		currentEvent = e;
	}
	// The cast here means a null e would fail, although the branch above allows it.
	daoguangAni = new Ani("/"+((DelEvent)e).aniPath);
	daoguangFrame = 0;
	currentState = 95;
}

void gotoFlashScreen(GameEvent e){
	if(e ==null){
		backVec.addElement(GameCanvas.currentState+"@0");
		// Speed is captured only when no event drives the flash.
		focusMoveSpeed = moveSpeed * isFaster  ;
	}else{
		currentEvent = e;
	}
	flashFrame = 15;
	currentState = 10;
}
item createItem(int itemID,int usecount){
	item it = new item(this,itemID,usecount);
	return it;
}
boolean isAllReadyDelMapRole(int manID,int mapID){
	String t ="*"+manID +"&"+mapID+"&";
	return allDelMapRole.indexOf(t) !=-1;
}
boolean isAllReadyDelRoll(int manID){
	return allDelRoll.indexOf("*"+manID+"&") !=-1;
}
Vector getEvent(int eventID){
	if(npcArray!=null && npcArray.length > 0) {
		for(int i=0;i<npcArray.length;i++){
		 NPC npc = (NPC)npcArray[i];
	if(npc.allVec !=null){
		int s = npc.allVec.size();
		 for(int k=0;k<s;k++){
		  Vector v = (Vector)npc.allVec.elementAt(k);
		  String id = (String)v.elementAt(0);
		  if(Integer.parseInt(id) == eventID){
			return v;
		   }
		 }
		}
		}
	}
	if(eventAreaVector!=null && eventAreaVector.size() > 0){
			int size = eventAreaVector.size();
		for(int i=0;i<size;i++){
		 EventArea ea = (EventArea)eventAreaVector.elementAt(i);
	if(ea.allVec !=null){
		int s = ea.allVec.size();
	    for(int k=0;k<s;k++){
		  Vector v = (Vector)ea.allVec.elementAt(k);
		  String id = (String)v.elementAt(0);
		  if(Integer.parseInt(id) == eventID){
		  return v;
		  }
	    }
	  }
	 }
	}
	return null;
}
boolean isAllReadyDelEvent(int eID){
	return allDelEventStr.indexOf("*" + eID + "&") != -1;
}
/**
 * Returns the first sub-event that is not deleted. An empty or null entry ends the search.
 */
Vector getNextEvent(Vector vec){
	if(vec !=null && vec.size() >0){
		int size = vec.size();
		 for(int i=0;i<size;i++){
		 Vector t = (Vector)vec.elementAt(i);
		if(t!=null && t.size()>0){
			String tt = (String)t.elementAt(0);
			if(isAllReadyDelEvent(Integer.parseInt(tt))==false){
				return t;
			 }
			}else{
			break;
			}
		 }

	}
	return null;
}
/**
 * Returns a new array one longer with obj last. When ck is set, an obj whose id2 is already
 * present returns the original array unchanged.
 */
baseObj[] addObjToArray(baseObj[] objs,baseObj obj,boolean ck){
	baseObj[] tempObjs;
	if(ck && objs!=null && objs.length>0){
		for(int i=0;i<objs.length;i++){
			if(objs[i].id2==obj.id2) return objs;
		}
	}

	if(objs!=null && objs.length>0){
	 int i = objs.length + 1;
	  tempObjs = new baseObj[i];
	  tempObjs[i-1] = obj;
	 for(int j=0;j<i-1;j++){
		tempObjs[j] = objs[j];
	 }
	}else{
	 int i = 1;
	 tempObjs = new baseObj[i];
	 tempObjs[0] = obj;
	}
	return tempObjs;
}
static int loadingcase=0;
void setMotion(NPC npc, int motionID) {
	NPC.setMotion(npc,motionID);
	
}
/**
 * Overlap test per axis: one edge inside the other span, or one span containing the other. Edges
 * that only touch do not count.
 */
boolean isCollision(int x1,int y1,int width1,int height1,int x2,int y2,int width2,int height2){
	return ((x1 + width1 > x2  && x1 + width1 < x2 + width2 ||
            x2 + width2 > x1  && x2 + width2 < x1 + width1 || 
            x1 >= x2  && x1 + width1 <= x2 + width2 || x2 >= x1  && x2 + width2 <= x1 + width1) 
	&&
 			(y1 + height1 > y2  && y1 + height1 < y2 + height2 ||
            y2 + height2 > y1  && y2 + height2 < y1 + height1 || 
            y1 >= y2  && y1 + height1 <= y2 + height2 || y2 >= y1  && y2 + height2 <= y1 + height1));
}
/**
 * Index 0 is skipped in the search and also serves as the fallback when the id is not found.
 */
int getManArrayID(int id){
	for(int i=1;i<man.length;i++){
		if(man[i].id == id){
		 return i;
		}
	}
    return 0;
}
int getManNameToManID(int id){
	return man[getManArrayID(id)].mapManID;
}

/**
 * The animation is loaded lazily on first request and cached in the shared table.
 */
mapManType getMapManTypeByID(int id){
	if(mapManT[id].aniObj==null){
		mapManT[id].aniObj=new Ani(mapManT[id].srcPath);
	}
	return mapManT[id];
}

Image imgHead;
Ani[] headani;
/**
 * Head sources containing "ani" use the animation cache keyed by getHeadId. Otherwise a still
 * image is loaded into imgHead. Either way imgHead is returned, so for animated heads it is
 * whatever was loaded last.
 */
Image getManHead(int manID){
	manAtt m=man[getManArrayID(manID)];
	if(m !=null && m.headSrc !=null && m.headSrc.equals("") == false){
		int index = m.headSrc.indexOf("ani");
		if(index != -1){
		     currentHeadId = getHeadId( m.headSrc );
		     if(currentHeadId != -1 && headani[currentHeadId]==null){
		     	headani[currentHeadId] = new Ani(m.headSrc);
	    }
		}else{
			if(manID == 1 && IsMobian == true){
				imgHead=Tool.createImage(imgHead,"/head/mofengchengmo.png");
			}else{
			imgHead=Tool.createImage(imgHead,m.headSrc);
		    }
		}
		return imgHead;
	}else
		return null;
 }

 byte getHeadId(String str){
  String[] tt = {"nan","nv1","nv2"};
  for(byte i=0;i<tt.length;i++){
  int index = str.indexOf(tt[i]);
  if(index != -1){
   // i never exceeds 2 here, so this branch is not taken.
   if(i > 2) i = 3;
    return i;
  }
 }
  return -1;
}
}
