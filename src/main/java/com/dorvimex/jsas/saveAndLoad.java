package com.dorvimex.jsas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class saveAndLoad {
	int count=0;
ByteArrayInputStream bisMain=null;
DataInputStream dosMain=null;
Vector saveVec=null;
boolean is=false;
GameCanvas gameCanvas;Game game;
	public saveAndLoad(GameCanvas _gameCanvas,Game _game) {
		gameCanvas = _gameCanvas;game = _game;
	}
	void loadGameInfo(){

		try{
			int l=dosMain.readInt();
			byte tb[]=new byte[l];
			dosMain.read(tb);
			ByteArrayInputStream bis=new ByteArrayInputStream(tb);
			DataInputStream dos=new DataInputStream(bis);
			
			
			
			GameCanvas.stage=new int[4];
			int i;
			for(i=0;i<4;i++){
				GameCanvas.stage[i]=dos.readInt();
			}
			// The flag count comes from the current bigMapWorld.mapAtt length, not from the save.
			// The writer used GameCanvas.isOpen.length, so the two lengths must match or every
			// field after this one is misread.
			GameCanvas.isOpen=new boolean[bigMapWorld.mapAtt.length];
			for(i=0;i<GameCanvas.isOpen.length;i++){
				GameCanvas.isOpen[i]=dos.readBoolean();
			}
			GameCanvas.gameTime=dos.readInt();

			gameCanvas.rightopen=dos.readBoolean();
			gameCanvas.IsMobian=dos.readBoolean();
			gameCanvas.islight=dos.readBoolean();
			gameCanvas.lightCount=dos.readShort();
			gameCanvas.lightColor=dos.readByte();
			gameCanvas.lightframe=dos.readShort();
			gameCanvas.wType=dos.readByte();
			monster.maxLevel=dos.readInt();
			GameCanvas.USEDSW=dos.readInt();
			gameCanvas.allkill=dos.readInt();
			gameCanvas.attcount=dos.readByte();
			gameCanvas.type=dos.readInt();
			gameCanvas.allcostyun=dos.readInt();
			GameCanvas.isDouble=dos.readInt();
			GameCanvas.getMoney=dos.readInt();
			GameCanvas.getShengwang=dos.readInt();
			gameCanvas.yudi=dos.readBoolean();
			GameCanvas.isFaster=dos.readInt();
			GameCanvas.money=dos.readLong();
			GameCanvas.allmoney=dos.readLong();
			gameCanvas.tianfu=dos.readInt();
			GameCanvas.shengwang=dos.readInt();
			gameCanvas.isCanFly=dos.readBoolean();
			gameCanvas.isMovieing=dos.readBoolean();
			// Consumes the boolean that saveGameInfo always writes as false. The slot must stay in
			// place so the fields after it still line up.
			dos.readBoolean();
			GameCanvas.isnight=dos.readInt();
			gameCanvas.currentman=dos.readInt();
			gameCanvas.isFly=dos.readInt();
			gameCanvas.savedstage=new int[4];
			byte j;
			for(j=0;j<gameCanvas.savedstage.length;j++){
				gameCanvas.savedstage[j]=dos.readInt();
			}
			gameCanvas.attrate=new byte[3];
			for(j=0;j<gameCanvas.attrate.length;j++){
				gameCanvas.attrate[j]=dos.readByte();
			}
			// The number of bytes read here depends on the current shapes of mtree, city, achiev,
			// habitssaved and isfunopen, which must equal the shapes used when saving. No length
			// is stored for any of them.
			for(j=0;j<GameCanvas.mtree.length;j++){
				for(byte k=0;k<GameCanvas.mtree[j].length;k++){
					magictree mag=GameCanvas.mtree[j][k];
					mag.curlev=dos.readByte();
				}
			}
			for(int k=0;k<GameCanvas.city.length;k++){
				GameCanvas.city[k]=dos.readBoolean();
			}
			msgApp.currentJQID=dos.readInt();
			GameCanvas.isCannotouch=dos.readBoolean();
			GameCanvas.isKey=dos.readBoolean();
			gameCanvas.currentSceneID=dos.readInt();
			// This slot holds GameCanvas.itemVectors.length from when the game was saved, so it
			// decides how many item blocks loadGame reads next. If it is larger than the current
			// itemVectors array, the store into itemVectors throws and the rest of the load is
			// skipped.
			count=dos.readInt();
			gameCanvas.currentPlace=dos.readInt();
			gameCanvas.currentX=dos.readInt();
			gameCanvas.currentY=dos.readInt();
			// The saved position is a coordinate snapped by acculateX/acculateY plus a remainder
			// kept in saveoffset. For example, if currentX was 517 and acculateX gave 512, the
			// save holds 512 and an offset of 5.
			GameCanvas.saveoffset[0]=dos.readInt();
			GameCanvas.saveoffset[1]=dos.readInt();
			gameCanvas.mainMan.currentDirection=dos.readInt();
			for(j=0;j<GameCanvas.achiev.length;j++){
				GameCanvas.achiev[j].isopen=dos.readBoolean();
				GameCanvas.achiev[j].isget=dos.readBoolean();
			}
			int size=dos.readInt();
			int k;
			for(k=0;k<size;k++){
				int id=dos.readInt();
				// Each follower is recreated at the player's restored position and facing, so only
				// the NPC id is kept in the save.
				gameCanvas.addFollowNpc(id,gameCanvas.currentX,gameCanvas.currentY,gameCanvas.mainMan.currentDirection,0);
			}
			size=dos.readInt();
			for(k=0;k<size;k++){
				String str=dos.readUTF();
				gameCanvas.changedmanpos.addElement(str);
			}
			gameCanvas.allDelEventStr=dos.readUTF();
			gameCanvas.allDelRoll=dos.readUTF();
			gameCanvas.tasktip=dos.readUTF();
			
 			int leng = dos.readInt();
			for(k=0;k<leng;k++){
				// The text before the first "*" is parsed as the monster id, and the rest is
				// handed to doMonsterItemArray2. A record with no "*" makes indexOf return -1,
				// substring throws, and the remaining game info is left unread.
				String tempstr = dos.readUTF();//mid*[useCb!a]*[p(addCount_itemID!p addCount_itemID!....)]*type!p(addCount_itemID!p addCount_itemID!....)
				gameCanvas.allSetMonsterItem.addElement(tempstr);
				int index = tempstr.indexOf("*", 0);
				String mIDStr = tempstr.substring(0,index);//monsterID
				String itemArrayStr = tempstr.substring(index+1,tempstr.length());
				gameCanvas.doMonsterItemArray2(Integer.parseInt(mIDStr),itemArrayStr);
			}
			gameCanvas.allDelMapRole=dos.readUTF();
			gameCanvas.allReadyDelBox=dos.readUTF();
			for(j=0;j<gameCanvas.habitssaved.length;j++){
				for(k=0;k<gameCanvas.habitssaved[j].length;k++){
					gameCanvas.habitssaved[j][k]=dos.readByte();
				}
			}
			
			for(j=0;j<gameCanvas.isfunopen.length;j++){
				gameCanvas.isfunopen[j]=dos.readBoolean();
			}
			
			
			
			tb=null;
			bis.close();
			dos.close();
		}catch(Exception e){
			// Any failure stops the load partway, and fields read before the failure keep their
			// new values. dosMain is not moved past the unread part of this block, so later blocks
			// may be read from the wrong offset.
			System.out.println(e.toString()+"loadgameinfo");
		}
	
	}
	/**
	 * Reads a header block holding the monster count, then one length-prefixed block per monster.
	 * The loop uses the local count, which hides the field of the same name.
	 */
	Vector loadMonsterVec(){
		Vector  vc=new Vector();
		try{
			int a=dosMain.readInt();//block length
			byte bb[]=new byte[a];
			dosMain.read(bb);
			ByteArrayInputStream bis=new ByteArrayInputStream(bb);
			DataInputStream dos=new DataInputStream(bis);
			int count=dos.readInt();
			bb=null;
			bis.close();
			dos.close();
			for(int j=0;j<count;j++){
				byte b[]=new byte[dosMain.readInt()];
				dosMain.read(b);
				// loadMonster returns null for a block it cannot parse, and that null is still
				// added, so the vector keeps the same number of entries as the save.
				monster itm=loadMonster(b);
				b=null;
				vc.addElement(itm);
			}
			
		}catch(Exception e){
			System.out.println(e.toString()+"loadmonster");
		}
		return vc;
	}
	monster loadMonster(byte b[]){
		monster itm=null;
		try{
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dis=new DataInputStream(bis);
			itm=new monster(gameCanvas, dis.readInt());
			itm.monsterName=dis.readUTF();
			itm.isOpenMagicCount=dis.readBoolean();
			// Each AddValue entry is stored as a single byte and turned back into its decimal
			// string, matching saveMonster, which parses each entry with Byte.parseByte.
			int k=dis.readInt();// Addvalue.length
			for(int l=0;l<k;l++){
				itm.AddValue.addElement(""+dis.readByte());
			}
			
			itm.level=dis.readInt();
			// isKai is static, so every monster loaded here overwrites the same shared flag. The
			// value from the last monster read is the one that remains.
			monster.isKai=dis.readBoolean();
			itm.currentAnger=dis.readShort();
			itm.maxAnger=dis.readShort();
			itm.iswar=dis.readBoolean();
			
			itm.currentLife=dis.readInt();itm.baseLife=dis.readInt();itm.maxLife=dis.readInt();
			itm.currentPower=dis.readInt();itm.basePower=dis.readInt();
			itm.currentLuck=dis.readInt();itm.baseLuck=dis.readInt();
			itm.currentDefend=dis.readInt();itm.baseDefend=dis.readInt();
			itm.currentSpeed=dis.readInt();itm.baseSpeed=dis.readInt();
			itm.currentTec=dis.readInt();itm.baseTec=dis.readInt();
			itm.currentMag=dis.readInt();itm.maxMag=dis.readInt();itm.baseMag=dis.readInt();
			itm.currentExp=dis.readInt();itm.nextExp=dis.readInt();
			
			itm.isAlive=dis.readBoolean();
			itm.isCanJin=dis.readInt();
			itm.currentMagicCount=dis.readInt();
			itm.isZhuanCount=dis.readInt();
			itm.currentMagicDefend=dis.readInt();itm.baseMagicDefend=dis.readInt();
			
			// The first dimension is fixed at 30 to match saveMonster. Only the first magiclen
			// columns are filled, so magiclen above 4 would index past the array.
			int[][]tmagic=new int[30][4];
			for(int j=0;j<30;j++){
				for(int i=0;i<monster.magiclen;i++){
					tmagic[j][i]=dis.readInt();
				}
			}
			itm.magicArray=tmagic;
			
			boolean temp[]=new boolean[2];
			for(int l=0;l<temp.length;l++){
				temp[l]=dis.readBoolean();
			}
			itm.mA=temp;
			
			
			for(int i=0;i<itm.dfdItem.length;i++){
				int itID=dis.readInt();
				// saveMonster writes 1 for a present slot and -1 for an empty one. Any value other
				// than -1 is treated as present, and the slot is left null when -1 is read.
				if(itID!=-1){
					int aaa = dis.readInt();
					int uc=dis.readInt();
					int dun=dis.readInt();
					item it=new item(gameCanvas, aaa,uc);
					for(int j=0;j<dun;j++){
						int m=dis.readInt();
						// Attached items are rebuilt from their ids alone, using the use count
						// looked up for the parent item id aaa. Per-item state of attached items
						// is not kept.
						item dit=gameCanvas.createItem(m,item.getItemUseCount(aaa, gameCanvas));
						it.dVec.addElement(dit);
					}
					itm.dfdItem[i]=it;
				}
			}
			
			bis.close();
			dis.close();
		}catch(Exception e){
			itm=null;
		}
		return itm;
	}
	void loadGame(){

		// Restores the save in the same order saveGame wrote it: game info, tasks, one block per
		// item vector, then two monster lists. Any change to the order or count here breaks
		// loading of every older save.
		RecordStore pRecord=null;
		try{
			is=true;
			refresh();
			// Passing true creates an empty store if none exists. In that case getRecord(1) throws
			// and the load stops without touching any game state; the store is closed again.
			pRecord=RecordStore.openRecordStore(Game.gameName+"Game"+GameCanvas.savesel, true);
			refresh();
			pRecord.getNumRecords();
			
			refresh();
			byte b[]=pRecord.getRecord(1);
			refresh();
			bisMain=new ByteArrayInputStream(b);
			dosMain=new DataInputStream(bisMain);
			refresh();
			loadGameInfo();
			refresh();
			loadTaskVec(true);
			refresh();
			// count was set by loadGameInfo from the saved itemVectors length. If loadGameInfo
			// failed earlier, count keeps its old value.
			for(int i=0;i<count;i++){
				GameCanvas.itemVectors[i]=loadItemVec();
				refresh();
			}

			
			refresh();

			gameCanvas.allMonsterVec = loadMonsterVec();//allMonster
			gameCanvas.ourTempMonster = loadMonsterVec();//leaderMonster
			refresh();
			pRecord.closeRecordStore();
		}catch(Exception e){
			if(pRecord!=null)pRecord.closeRecordStore();
			System.out.println(e.toString()+"loadmain");
		}
	
	
	}
	
	
	
	
	item loadItem(byte b[]){
		item itm=null;
		try{
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dos=new DataInputStream(bis);
			int id=dos.readInt();
			int uc=dos.readInt();
			int mc=dos.readInt();
			int dl=dos.readInt();
			itm=new item(gameCanvas, id,uc);
			itm.dVec=new Vector();
			for(int i=0;i<dl;i++){
				int l=dos.readInt();
				// Attached items are rebuilt with the parent id's use count. The use count and max
				// count are set after construction, so they override whatever the item constructor
				// chose.
				item it=gameCanvas.createItem(l,item.getItemUseCount(id, gameCanvas));
				itm.dVec.addElement(it);
			}
			itm.useCount=uc;
			itm.maxCount=mc;
			bis.close();
			dos.close();
			
			
		}catch(Exception e){
			// A corrupt item block gives null instead of an exception, so the caller's vector
			// keeps one slot for every saved entry.
			itm=null;
		}
		return itm;
	}
	Vector loadItemVec(){
		Vector  vc=new Vector();
		try{
			int a=dosMain.readInt();//block length
			byte bb[]=new byte[a];
			dosMain.read(bb);
			ByteArrayInputStream bis=new ByteArrayInputStream(bb);
			DataInputStream dos=new DataInputStream(bis);
			int count=dos.readInt();
			bb=null;
			bis.close();
			dos.close();
			for(int j=0;j<count;j++){
				byte b[]=new byte[dosMain.readInt()];
				dosMain.read(b);
				item itm=loadItem(b);
				b=null;
				vc.addElement(itm);
			}
			
		}catch(Exception e){
			System.out.println(e.toString()+"loaditem");
		}
		return vc;
	}
	void loadTaskVec(boolean isBig){
		try{
			int a=dosMain.readInt();//block length
			byte bb[]=new byte[a];
			dosMain.read(bb);
			ByteArrayInputStream bis=new ByteArrayInputStream(bb);
			DataInputStream dos=new DataInputStream(bis);
			int count=dos.readInt();
			bb=null;
			bis.close();
			dos.close();
			
			
			for(int j=0;j<count;j++){
				byte b[]=new byte[dosMain.readInt()];
				dosMain.read(b);
				task tk=loadTask(b);
				b=null;
				// Loaded tasks are appended to bigTaskID without clearing it first, so loading
				// into a non-empty list keeps the old tasks. The isBig argument has no effect.
				gameCanvas.bigTaskID.addElement(tk);
			}
			
			
		}catch(Exception e){
			System.out.println(e.toString()+"loadtask");
		}
	}
	task loadTask(byte b[]){
		task tk=null;
		try{
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dis=new DataInputStream(bis);
			int id=dis.readInt();
			boolean b1=dis.readBoolean();
			boolean b2=dis.readBoolean();
			tk=new task(gameCanvas, id);
			tk.isFinish=b1;
			tk.isAllFinish=b2;
			bis.close();
			dis.close();
		}catch(Exception e){
			tk=null;
		}
		
		return tk;
	}
	void saveItem(item itm){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			dos.writeInt(itm.itemID);
			dos.writeInt(itm.useCount);
			dos.writeInt(itm.maxCount);
			int dun=itm.dVec.size();
			dos.writeInt(dun);
			for(int i=0;i<dun;i++){
				item t=(item)itm.dVec.elementAt(i);
				int id=t.itemID;
				dos.writeInt(id);
			}
			dos.flush();
			byte b[]=bos.toByteArray();
			bos.close();
			dos.close();
			saveVec.addElement(b);
			b=null;
		}catch(Exception e){}
	}
	void saveMonsterVec(Vector v){
		
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			// A null vector is written as a count of 0, so the loader sees an empty list and reads
			// no element blocks.
			if (v == null) {
				dos.writeInt(0);
				byte b[]=bos.toByteArray();
				saveVec.addElement(b);
				bos.close();
				dos.close();
				b=null;
			}else{
				int count = v.size();
				dos.writeInt(count);
				// The count goes into its own block ahead of the elements. The loaders read this
				// block first and then the elements, each of which is also a separate block.
				byte b[]=bos.toByteArray();
				saveVec.addElement(b);
				b=null;
				bos.close();
				dos.close();
				
				for(int i=0;i<count;i++){
					monster t=(monster)v.elementAt(i);
					saveMonster(t);
				}
			}
			
		}catch(Exception e){}
		
	}
	void saveMonster(monster itm){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			dos.writeInt(itm.monsterID);
			dos.writeUTF(itm.monsterName);
			dos.writeBoolean(itm.isOpenMagicCount);
			dos.writeInt(itm.AddValue.size());
			
			for(int i=0;i<itm.AddValue.size();i++){
				// Byte.parseByte throws on any AddValue entry outside -128..127. The catch below
				// then drops this monster's whole block, which shifts every block read after it.
				dos.writeByte(Byte.parseByte(itm.AddValue.elementAt(i).toString()));
			}
			dos.writeInt(itm.level);
			dos.writeBoolean(monster.isKai);
			dos.writeShort(itm.currentAnger);
			dos.writeShort(itm.maxAnger);
			dos.writeBoolean(itm.iswar);
			dos.writeInt(itm.currentLife);dos.writeInt(itm.baseLife);dos.writeInt(itm.maxLife);
			dos.writeInt(itm.currentPower);dos.writeInt(itm.basePower);
			dos.writeInt(itm.currentLuck);dos.writeInt(itm.baseLuck);
			dos.writeInt(itm.currentDefend);dos.writeInt(itm.baseDefend);
			dos.writeInt(itm.currentSpeed);dos.writeInt(itm.baseSpeed);
			dos.writeInt(itm.currentTec);dos.writeInt(itm.baseTec);
			dos.writeInt(itm.currentMag);dos.writeInt(itm.maxMag);dos.writeInt(itm.baseMag);
			dos.writeInt(itm.currentExp);dos.writeInt(itm.nextExp);
			dos.writeBoolean(itm.isAlive);
			dos.writeInt(itm.isCanJin);
			dos.writeInt(itm.currentMagicCount);
			dos.writeInt(itm.isZhuanCount);
			dos.writeInt(itm.currentMagicDefend);dos.writeInt(itm.baseMagicDefend);
			for(int i=0;i<30;i++){
				for(int j=0;j<monster.magiclen;j++){
					dos.writeInt(itm.magicArray[i][j]);
				}
			}
			for(int i=0;i<itm.mA.length;i++){
				dos.writeBoolean(itm.mA[i]);
			}
			// Each equipment slot starts with a marker int: 1 means the item follows, -1 means the
			// slot is empty.
			for(int i=0;i<itm.dfdItem.length;i++){
				if(itm.dfdItem[i]!=null){
					dos.writeInt(1);
					dos.writeInt(itm.dfdItem[i].itemID);
					dos.writeInt(itm.dfdItem[i].useCount);
					int leng=itm.dfdItem[i].dVec.size();
					dos.writeInt(leng);
					for(int j=0;j<leng;j++){
						item it=(item)itm.dfdItem[i].dVec.elementAt(j);
						dos.writeInt(it.itemID);
					}
				}else{
					dos.writeInt(-1);
				}
			}
			
			
			
			dos.flush();
			byte b[]=bos.toByteArray();
			bos.close();
			dos.close();
			
			saveVec.addElement(b);
			b=null;
		}catch(Exception e){
			System.out.println(e.toString()+"savemonster");
		}
	}
	
	void saveItemVec(Vector v){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			if (v == null) {
				dos.writeInt(0);
				byte b[]=bos.toByteArray();
				saveVec.addElement(b);
				bos.close();
				dos.close();
				b=null;
			}else{
				int count = v.size();
				dos.writeInt(count);
				byte b[]=bos.toByteArray();
				saveVec.addElement(b);
				b=null;
				bos.close();
				dos.close();
				
				for(int i=0;i<count;i++){
					item t=(item)v.elementAt(i);
					saveItem(t);
				}
			}
			
		}catch(Exception e){}
		
	}
	void refresh(){
		if(is){
			game.repaint();
			game.serviceRepaints();
		}
	}
	/**
	 * Keeps repainting until the game's moveStep reaches screen width minus 72. It depends on
	 * painting moving moveStep forward; otherwise the loop never ends.
	 */
	void refresh1(){
		if(is){
			int t=Game.screenw-70;
			while(game.moveStep<t-2){
				refresh();
			}
		}
	}
	void saveGame(boolean is){
		this.is=is;
		// Saving is refused while an enemy monster or a non-empty enemy list exists, so nothing is
		// written during a battle.
		if (gameCanvas != null && ((gameCanvas.enemyMonsterVec != null&&gameCanvas.enemyMonsterVec.size() > 0)
				|| gameCanvas.enemyMonster != null)) {
			return;
		}
		try{
			int currentstate=GameCanvas.currentState;
			game.level0=0;
			game.level1=0;
			game.level2=0;
			game.level3=0;
			if(is){
				GameCanvas.updateLoadingBar(false);
			}else{
				// An automatic save always goes to slot 2 and rewrites that slot's label.
				GameCanvas.savesel=2;
				GameCanvas.savestr[2]="自动存档:&#"+gameCanvas.currentSceneName+"/&  "+ gameCanvas.currentDate()+"  "+gameCanvas.currentTime();
				
			}
			// The store is deleted and recreated, so the whole save is kept as record 1. A failure
			// after the delete leaves the slot with no save at all.
			RecordStore.deleteRecordStore(Game.gameName+"Game"+GameCanvas.savesel);
			RecordStore pRecord=RecordStore.openRecordStore(Game.gameName+"Game"+GameCanvas.savesel, true);
			
			
			refresh();
			saveVec=new Vector();
			
			saveGameInfo();
			refresh();
			
			saveTasksVec(true);
			refresh();
			
			for(int i=0;i<GameCanvas.itemVectors.length;i++){
				saveItemVec(GameCanvas.itemVectors[i]);

			}
			refresh();
			
			saveMonsterVec(gameCanvas.allMonsterVec);//allmons	
			saveMonsterVec(gameCanvas.ourTempMonster);//ourtempmon
			
			int all=saveVec.size();
			refresh();
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			// Every block is framed as a length int followed by its bytes. This is the format the
			// loaders follow with readInt and then read into an array of that size.
			for(int i=0;i<all;i++){
				byte b[]=(byte[])saveVec.elementAt(i);
				dos.writeInt(b.length);
				dos.write(b);
				b=null;
				refresh();
			}
			saveVec.removeAllElements();
			refresh();
			byte b[]=bos.toByteArray();
			pRecord.addRecord(b, 0, b.length);
			dos.close();
			bos.close();
			refresh();
			pRecord.closeRecordStore();
			saveScore();
			savemessage();
			// 阻塞一下
			refresh1();
			// currentState is captured at the start and restored only when the save succeeds. The
			// exception path leaves whatever value the steps above set.
			GameCanvas.currentState = currentstate;
		}catch(Exception e){
			System.out.println(e.toString());
		}
	
	
	}
	private void savemessage() {
		try{
			RecordStore.deleteRecordStore(Game.gameName+"save");
			RecordStore pRecord=RecordStore.openRecordStore(Game.gameName+"save", true);
			
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			// Writes every slot label, so each entry of savestr must be non-null, or writeUTF
			// throws and the label store is left empty.
			for(byte i=0;i<GameCanvas.savestr.length;i++){
				dos.writeUTF(GameCanvas.savestr[i]);
			}
			byte b[]=bos.toByteArray();

			pRecord.addRecord(b, 0, b.length);
			dos.close();
			bos.close();
			b=null;
			pRecord.closeRecordStore();
		}catch(Exception e){
			System.out.println(e.toString());
		}
		
	}
	void saveTasksVec(boolean isBig){
		
		try{
			Vector v=gameCanvas.bigTaskID;
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			if (v == null) {
				dos.writeInt(0);
				byte b[]=bos.toByteArray();
				saveVec.addElement(b);
				bos.close();
				dos.close();
				b=null;
			}else{
				int count = v.size();
				dos.writeInt(count);
				byte b[]=bos.toByteArray();
				saveVec.addElement(b);
				b=null;
				bos.close();
				dos.close();
				for(int i=0;i<count;i++){
					task t=(task)v.elementAt(i);
					saveTask(t);
				}
			}
		}catch(Exception e){}
	}
	void saveTask(task t){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			dos.writeInt(t.taskID);
			dos.writeBoolean(t.isFinish);
			dos.writeBoolean(t.isAllFinish);
			dos.flush();
			byte b[]=bos.toByteArray();
			bos.close();
			dos.close();
			saveVec.addElement(b);
			b=null;
		}catch(Exception e){}
	}
	void saveGameInfo(){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			
			int i;
			for(i=0;i<GameCanvas.stage.length;i++){
				dos.writeInt(GameCanvas.stage[i]);
			}
			for(i=0;i<GameCanvas.isOpen.length;i++){
				dos.writeBoolean(GameCanvas.isOpen[i]);
			}
			dos.writeInt(GameCanvas.gameTime);

			dos.writeBoolean(gameCanvas.rightopen);
			dos.writeBoolean(gameCanvas.IsMobian);
			dos.writeBoolean(gameCanvas.islight);
			dos.writeShort(gameCanvas.lightCount);
			dos.writeByte(gameCanvas.lightColor);
			dos.writeShort(gameCanvas.lightframe);
			dos.writeByte(gameCanvas.wType);
			dos.writeInt(monster.maxLevel);
			dos.writeInt(GameCanvas.USEDSW);
			dos.writeInt(gameCanvas.allkill);
			dos.writeByte(gameCanvas.attcount);
			dos.writeInt(gameCanvas.type);
			dos.writeInt(gameCanvas.allcostyun);
			dos.writeInt(GameCanvas.isDouble);
			dos.writeInt(GameCanvas.getMoney);
			dos.writeInt(GameCanvas.getShengwang);
			dos.writeBoolean(gameCanvas.yudi);
			dos.writeInt(GameCanvas.isFaster);
			dos.writeLong(GameCanvas.money);
			dos.writeLong(GameCanvas.allmoney);
			dos.writeInt(gameCanvas.tianfu);
			dos.writeInt(GameCanvas.shengwang);
			dos.writeBoolean(gameCanvas.isCanFly);
			dos.writeBoolean(gameCanvas.isMovieing);
			dos.writeBoolean(false);
			dos.writeInt(GameCanvas.isnight);
			dos.writeInt(gameCanvas.currentman);
			dos.writeInt(gameCanvas.isFly);
			
			for(i=0;i<gameCanvas.savedstage.length;i++){
				dos.writeInt(gameCanvas.savedstage[i]);
			}
			byte j;
			for(j=0;j<gameCanvas.attrate.length;j++){
				dos.writeByte(gameCanvas.attrate[j]);
			}
			for(j=0;j<GameCanvas.mtree.length;j++){
				for(byte k=0;k<GameCanvas.mtree[j].length;k++){
					magictree mag=GameCanvas.mtree[j][k];
					dos.writeByte(mag.curlev);
				}
			}

			for(int k=0;k<GameCanvas.city.length;k++){
				dos.writeBoolean(GameCanvas.city[k]);
			}
			dos.writeInt(msgApp.currentJQID);
			dos.writeBoolean(GameCanvas.isCannotouch);
			dos.writeBoolean(GameCanvas.isKey);
			
			dos.writeInt(gameCanvas.currentSceneID);
			dos.writeInt(GameCanvas.itemVectors.length);
			dos.writeInt(gameCanvas.currentPlace);
			
			// The position is snapped with acculateX/acculateY and the remainder kept in
			// saveoffset, which this method also writes back into GameCanvas.saveoffset.
			int x=GameCanvas.acculateX(gameCanvas.currentX);
			int y=GameCanvas.acculateY(gameCanvas.currentY);
			dos.writeInt(x);
			dos.writeInt(y);
			GameCanvas.saveoffset[0]=gameCanvas.currentX-x;
			GameCanvas.saveoffset[1]=gameCanvas.currentY-y;
			dos.writeInt(GameCanvas.saveoffset[0]);
			dos.writeInt(GameCanvas.saveoffset[1]);
			dos.writeInt(gameCanvas.mainMan.currentDirection);
			int l=GameCanvas.achiev.length;
			for(j=0;j<l;j++){
				dos.writeBoolean(GameCanvas.achiev[j].isopen);
				dos.writeBoolean(GameCanvas.achiev[j].isget);
			}
			l=gameCanvas.followNpc.size();
			dos.writeInt(l);
			int k;
			for(k=0;k<l;k++){
				NPC n=(NPC)gameCanvas.followNpc.elementAt(k);
				dos.writeInt(n.id2);
			}
			l=gameCanvas.changedmanpos.size();
			dos.writeInt(l);
			for(k=0;k<l;k++){
				String s=(String)gameCanvas.changedmanpos.elementAt(k);
				dos.writeUTF(s);
			}
			dos.writeUTF(gameCanvas.allDelEventStr);
			dos.writeUTF(gameCanvas.allDelRoll);
			dos.writeUTF(gameCanvas.tasktip);


			int size=gameCanvas.allSetMonsterItem.size();
			dos.writeInt(size);
			for(k=0;k<size;k++){
				String s=(String)gameCanvas.allSetMonsterItem.elementAt(k);
				dos.writeUTF(s);
			}

			dos.writeUTF(gameCanvas.allDelMapRole);
			dos.writeUTF(gameCanvas.allReadyDelBox);
			
			for(j=0;j<gameCanvas.habitssaved.length;j++){
				for(k=0;k<gameCanvas.habitssaved[j].length;k++){
					dos.writeByte(gameCanvas.habitssaved[j][k]);
				}
			}
			
			for(j=0;j<gameCanvas.isfunopen.length;j++){
				dos.writeBoolean(gameCanvas.isfunopen[j]);
			}
			
			byte b[]=bos.toByteArray();
			bos.close();
			dos.close();
			saveVec.addElement(b);
			b=null;
		}catch(Exception e){}
	}
void loadScore(){
	try{
		RecordStore pRecord=RecordStore.openRecordStore("score"+Game.gameName, true);
		int num=pRecord.getNumRecords();
		
		if(num>0){
			byte b[]=pRecord.getRecord(1);
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dos=new DataInputStream(bis);
			// read() returns a single unsigned byte, so each level must fit in 0..255. write()
			// below keeps only the low 8 bits.
			game.level0=dos.read();
			game.level1=dos.read();
			game.level2=dos.read();
			game.level3=dos.read();
			bis.close();
			dos.close();
		}
		pRecord.closeRecordStore();
	}catch(Exception e){}
}
void saveScore(){
	try{
		RecordStore.deleteRecordStore("score"+Game.gameName);
		RecordStore pRecord=RecordStore.openRecordStore("score"+Game.gameName, true);
		
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		// Only the low byte of each level is written, so a value above 255 wraps around. For
		// example, 300 is stored as 44.
		dos.write(game.level0);
		dos.write(game.level1);
		dos.write(game.level2);
		dos.write(game.level3);
		byte b[]=bos.toByteArray();

		pRecord.addRecord(b, 0, b.length);
		dos.close();
		bos.close();
		b=null;
		pRecord.closeRecordStore();
	}catch(Exception e){}
}
}
