/*
 * Saves and restores the game through the device record store. saveGame gathers byte blocks into
 * saveVec in a fixed order: the general game state, the task list, each item vector, then the two
 * monster vectors, with each list preceded by its own count block. It then writes them into one
 * record as length-prefixed arrays. loadGame reads that record back through disMain in the same
 * order, so each loader must consume exactly the blocks its saver added. Separate stores hold the
 * save-slot labels and four score bytes, and the flag is makes refresh repaint between steps.
 */
package com.dorvimex.jsas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class saveAndLoad {
	/**
	 * Number of item vectors to load, taken from the game info block (itemVectors.length at save
	 * time); loadGame loops over it.
	 */
	int count=0;
/**
 * Cursor over the whole save record; each load method takes its next length-prefixed block from
 * here.
 */
ByteArrayInputStream bisMain=null;
DataInputStream disMain=null;
/**
 * Collects serialized blocks during saveGame in save order; emptied once they are copied into the
 * record.
 */
Vector saveVec=null;
/**
 * When true, refresh repaints; set by saveGame from its argument and to true by loadGame.
 */
boolean is=false;
GameCanvas gameCanvas;Game game;
	public saveAndLoad(GameCanvas _gameCanvas,Game _game) {
		gameCanvas = _gameCanvas;game = _game;
	}
	/**
	 * Reads the first block of the record and restores the general state field by field in exactly
	 * the order saveGameInfo writes it; a change to the order or field types in one method must be
	 * made in the other.
	 */
	void loadGameInfo(){

		try{
			int l=disMain.readInt();
			byte tb[]=new byte[l];
			disMain.read(tb);
			ByteArrayInputStream bis=new ByteArrayInputStream(tb);
			DataInputStream dis=new DataInputStream(bis);
			
			
			
			// Some arrays are reallocated here, but mtree, city, achiev, habitssaved and isfunopen
			// are filled in place, so their lengths must equal those at save time.
			GameCanvas.stage=new int[4];
			int i;
			for(i=0;i<4;i++){
				GameCanvas.stage[i]=dis.readInt();
			}
			// The number of booleans read comes from bigMapWorld.mapAtt.length, while saveGameInfo
			// writes GameCanvas.isOpen.length; the two must match or every later field shifts.
			GameCanvas.isOpen=new boolean[bigMapWorld.mapAtt.length];
			for(i=0;i<GameCanvas.isOpen.length;i++){
				GameCanvas.isOpen[i]=dis.readBoolean();
			}
			GameCanvas.gameTime=dis.readInt();

			gameCanvas.rightopen=dis.readBoolean();
			gameCanvas.IsMobian=dis.readBoolean();
			gameCanvas.islight=dis.readBoolean();
			gameCanvas.lightCount=dis.readShort();
			gameCanvas.lightColor=dis.readByte();
			gameCanvas.lightframe=dis.readShort();
			gameCanvas.wType=dis.readByte();
			monster.maxLevel=dis.readInt();
			GameCanvas.USEDSW=dis.readInt();
			gameCanvas.allkill=dis.readInt();
			gameCanvas.attcount=dis.readByte();
			gameCanvas.type=dis.readInt();
			gameCanvas.allcostyun=dis.readInt();
			GameCanvas.isDouble=dis.readInt();
			GameCanvas.getMoney=dis.readInt();
			GameCanvas.getShengwang=dis.readInt();
			gameCanvas.yudi=dis.readBoolean();
			GameCanvas.isFaster=dis.readInt();
			GameCanvas.money=dis.readLong();
			GameCanvas.allmoney=dis.readLong();
			gameCanvas.tianfu=dis.readInt();
			GameCanvas.shengwang=dis.readInt();
			gameCanvas.isCanFly=dis.readBoolean();
			gameCanvas.isMovieing=dis.readBoolean();
			// Consumes the constant false written in this position by saveGameInfo; the value is
			// dropped.
			dis.readBoolean();
			GameCanvas.isnight=dis.readInt();
			gameCanvas.currentman=dis.readInt();
			gameCanvas.isFly=dis.readInt();
			gameCanvas.savedstage=new int[4];
			// j is a byte, so loops indexed by it need arrays of fewer than 128 entries.
			byte j;
			for(j=0;j<gameCanvas.savedstage.length;j++){
				gameCanvas.savedstage[j]=dis.readInt();
			}
			gameCanvas.attrate=new byte[3];
			for(j=0;j<gameCanvas.attrate.length;j++){
				gameCanvas.attrate[j]=dis.readByte();
			}
			for(j=0;j<GameCanvas.mtree.length;j++){
				for(byte k=0;k<GameCanvas.mtree[j].length;k++){
					magictree mag=GameCanvas.mtree[j][k];
					mag.curlev=dis.readByte();
				}
			}
			for(int k=0;k<GameCanvas.city.length;k++){
				GameCanvas.city[k]=dis.readBoolean();
			}
			msgApp.currentJQID=dis.readInt();
			GameCanvas.isCannotouch=dis.readBoolean();
			GameCanvas.isKey=dis.readBoolean();
			gameCanvas.currentSceneID=dis.readInt();
			// Sets the field count, not a local, giving the number of item vectors loadGame reads
			// next.
			count=dis.readInt();
			gameCanvas.currentPlace=dis.readInt();
			// These receive the adjusted coordinates written by saveGameInfo; the difference to
			// the real position comes next into saveoffset.
			gameCanvas.currentX=dis.readInt();
			gameCanvas.currentY=dis.readInt();
			GameCanvas.saveoffset[0]=dis.readInt();
			GameCanvas.saveoffset[1]=dis.readInt();
			gameCanvas.mainMan.currentDirection=dis.readInt();
			for(j=0;j<GameCanvas.achiev.length;j++){
				GameCanvas.achiev[j].isopen=dis.readBoolean();
				GameCanvas.achiev[j].isget=dis.readBoolean();
			}
			// Followers were saved by id only; each is recreated at the player's loaded position
			// and facing.
			int size=dis.readInt();
			int k;
			for(k=0;k<size;k++){
				int id=dis.readInt();
				gameCanvas.addFollowNpc(id,gameCanvas.currentX,gameCanvas.currentY,gameCanvas.mainMan.currentDirection,0);
			}
			size=dis.readInt();
			for(k=0;k<size;k++){
				String str=dis.readUTF();
				gameCanvas.changedmanpos.addElement(str);
			}
			gameCanvas.allDelEventStr=dis.readUTF();
			gameCanvas.allDelRoll=dis.readUTF();
			gameCanvas.tasktip=dis.readUTF();
			
 			int leng = dis.readInt();
			for(k=0;k<leng;k++){
				String tempstr = dis.readUTF();//mid*[useCb!a]*[p(addCount_itemID!p addCount_itemID!....)]*type!p(addCount_itemID!p addCount_itemID!....)
				gameCanvas.allSetMonsterItem.addElement(tempstr);
				// The monster id is the text before the first '*': for "5*abc", id 5 and "abc" go
				// to doMonsterItemArray2. Without a '*', substring throws and the rest of this
				// block is not read.
				int index = tempstr.indexOf("*", 0);
				String mIDStr = tempstr.substring(0,index);//monsterID
				String itemArrayStr = tempstr.substring(index+1,tempstr.length());
				gameCanvas.doMonsterItemArray2(Integer.parseInt(mIDStr),itemArrayStr);
			}
			gameCanvas.allDelMapRole=dis.readUTF();
			gameCanvas.allReadyDelBox=dis.readUTF();
			for(j=0;j<gameCanvas.habitssaved.length;j++){
				for(k=0;k<gameCanvas.habitssaved[j].length;k++){
					gameCanvas.habitssaved[j][k]=dis.readByte();
				}
			}
			
			for(j=0;j<gameCanvas.isfunopen.length;j++){
				gameCanvas.isfunopen[j]=dis.readBoolean();
			}
			
			
			
			tb=null;
			bis.close();
			dis.close();
		}catch(Exception e){
			// Any failure stops the load partway, and fields read before the failure keep their
			// new values. disMain is not moved past the unread part of this block, so later blocks
			// may be read from the wrong offset.
			System.out.println(e.toString()+"loadgameinfo");
		}
	
	}
	/**
	 * Reads one monster list: a block holding only the count, then that many blocks each decoded
	 * by loadMonster. A monster that fails to decode is added as null, so the others keep their
	 * positions.
	 */
	Vector loadMonsterVec(){
		Vector  vc=new Vector();
		try{
			int a=disMain.readInt();//block length
			byte bb[]=new byte[a];
			disMain.read(bb);
			ByteArrayInputStream bis=new ByteArrayInputStream(bb);
			DataInputStream dis=new DataInputStream(bis);
			int count=dis.readInt();
			bb=null;
			bis.close();
			dis.close();
			for(int j=0;j<count;j++){
				// Each monster block is taken straight from disMain after the count block,
				// matching saveMonsterVec, which adds them to saveVec after its count block.
				byte b[]=new byte[disMain.readInt()];
				disMain.read(b);
				monster m=loadMonster(b);
				b=null;
				vc.addElement(m);
			}
			
		}catch(Exception e){
			System.out.println(e.toString()+"loadmonster");
		}
		return vc;
	}
	/**
	 * Decodes one monster in the field order of saveMonster; any exception makes it return null.
	 */
	monster loadMonster(byte b[]){
		monster m=null;
		try{
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dis=new DataInputStream(bis);
			m=new monster(gameCanvas, dis.readInt());
			m.monsterName=dis.readUTF();
			m.isOpenMagicCount=dis.readBoolean();
			int k=dis.readInt();// Addvalue.length
			for(int l=0;l<k;l++){
				m.AddValue.addElement(""+dis.readByte());
			}
			
			m.level=dis.readInt();
			// isKai is static, so each loaded monster overwrites the shared value and the last one
			// read wins.
			monster.isKai=dis.readBoolean();
			m.currentAnger=dis.readShort();
			m.maxAnger=dis.readShort();
			m.iswar=dis.readBoolean();
			
			m.currentLife=dis.readInt();m.baseLife=dis.readInt();m.maxLife=dis.readInt();
			m.currentPower=dis.readInt();m.basePower=dis.readInt();
			m.currentLuck=dis.readInt();m.baseLuck=dis.readInt();
			m.currentDefend=dis.readInt();m.baseDefend=dis.readInt();
			m.currentSpeed=dis.readInt();m.baseSpeed=dis.readInt();
			m.currentTec=dis.readInt();m.baseTec=dis.readInt();
			m.currentMag=dis.readInt();m.maxMag=dis.readInt();m.baseMag=dis.readInt();
			m.currentExp=dis.readInt();m.nextExp=dis.readInt();
			
			m.isAlive=dis.readBoolean();
			m.isCanJin=dis.readInt();
			m.currentMagicCount=dis.readInt();
			m.isZhuanCount=dis.readInt();
			m.currentMagicDefend=dis.readInt();m.baseMagicDefend=dis.readInt();
			
			// Rows have 4 columns and 30 rows are read, so monster.magiclen must not exceed 4 to
			// match the 30 x magiclen ints saveMonster writes.
			int[][]tmagic=new int[30][4];
			for(int j=0;j<30;j++){
				for(int i=0;i<monster.magiclen;i++){
					tmagic[j][i]=dis.readInt();
				}
			}
			m.magicArray=tmagic;
			
			// Exactly 2 booleans are read, while saveMonster writes m.mA.length of them, so saved
			// mA arrays must have length 2.
			boolean temp[]=new boolean[2];
			for(int l=0;l<temp.length;l++){
				temp[l]=dis.readBoolean();
			}
			m.mA=temp;
			
			
			for(int i=0;i<m.dfdItem.length;i++){
				// A marker of 1 precedes a worn item's id, use count, attached count and attached
				// ids; -1 marks an empty slot, which is left as it is.
				int marker=dis.readInt();
				if(marker!=-1){
					int itemID = dis.readInt();
					int uc=dis.readInt();
					int dun=dis.readInt();
					item it=new item(gameCanvas, itemID,uc);
					for(int j=0;j<dun;j++){
						int attachedID=dis.readInt();
						// Attached items are rebuilt from their ids alone, using the use count
						// looked up for the parent item id itemID. Per-item state of attached items
						// is not kept.
						item dit=gameCanvas.createItem(attachedID,item.getItemUseCount(itemID, gameCanvas));
						it.dVec.addElement(dit);
					}
					m.dfdItem[i]=it;
				}
			}
			
			bis.close();
			dis.close();
		}catch(Exception e){
			m=null;
		}
		return m;
	}
	/**
	 * Restores slot GameCanvas.savesel from record 1, running the loaders in save order: game
	 * info, tasks, count item vectors, all monsters, then the team monsters.
	 */
	void loadGame(){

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
			disMain=new DataInputStream(bisMain);
			refresh();
			loadGameInfo();
			refresh();
			loadTaskVec(true);
			refresh();
			// count comes from the game info block, so GameCanvas.itemVectors must have at least
			// that many slots.
			for(int i=0;i<count;i++){
				GameCanvas.itemVectors[i]=loadItemVec();
				refresh();
			}

			
			refresh();

			// The two calls must stay in this order because allMonsterVec was saved before
			// ourTempMonster.
			gameCanvas.allMonsterVec = loadMonsterVec();//allMonster
			gameCanvas.ourTempMonster = loadMonsterVec();//leaderMonster
			refresh();
			pRecord.closeRecordStore();
		}catch(Exception e){
			if(pRecord!=null)pRecord.closeRecordStore();
			System.out.println(e.toString()+"loadmain");
		}
	
	
	}
	
	
	
	
	/**
	 * Decodes an item written by saveItem: id, use count, max count, then attached ids. Attached
	 * items are rebuilt using the use count looked up for the parent id, and useCount and maxCount
	 * are assigned after construction so the saved values replace the constructor's.
	 */
	item loadItem(byte b[]){
		item itm=null;
		try{
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dis=new DataInputStream(bis);
			int id=dis.readInt();
			int uc=dis.readInt();
			int mc=dis.readInt();
			int dl=dis.readInt();
			itm=new item(gameCanvas, id,uc);
			itm.dVec=new Vector();
			for(int i=0;i<dl;i++){
				int l=dis.readInt();
				item it=gameCanvas.createItem(l,item.getItemUseCount(id, gameCanvas));
				itm.dVec.addElement(it);
			}
			itm.useCount=uc;
			itm.maxCount=mc;
			bis.close();
			dis.close();
			
			
		}catch(Exception e){
			itm=null;
		}
		return itm;
	}
	/**
	 * Same layout as loadMonsterVec: a count block, then one block per item; an item that fails in
	 * loadItem is added as null.
	 */
	Vector loadItemVec(){
		Vector  vc=new Vector();
		try{
			int a=disMain.readInt();//block length
			byte bb[]=new byte[a];
			disMain.read(bb);
			ByteArrayInputStream bis=new ByteArrayInputStream(bb);
			DataInputStream dis=new DataInputStream(bis);
			int count=dis.readInt();
			bb=null;
			bis.close();
			dis.close();
			for(int j=0;j<count;j++){
				byte b[]=new byte[disMain.readInt()];
				disMain.read(b);
				item itm=loadItem(b);
				b=null;
				vc.addElement(itm);
			}
			
		}catch(Exception e){
			System.out.println(e.toString()+"loaditem");
		}
		return vc;
	}
	/**
	 * Appends the loaded tasks to gameCanvas.bigTaskID without clearing it, so tasks already in
	 * the vector stay in front.
	 */
	void loadTaskVec(boolean isBig){
		try{
			int a=disMain.readInt();//block length
			byte bb[]=new byte[a];
			disMain.read(bb);
			ByteArrayInputStream bis=new ByteArrayInputStream(bb);
			DataInputStream dis=new DataInputStream(bis);
			int count=dis.readInt();
			bb=null;
			bis.close();
			dis.close();
			
			
			for(int j=0;j<count;j++){
				byte b[]=new byte[disMain.readInt()];
				disMain.read(b);
				task tk=loadTask(b);
				b=null;
				gameCanvas.bigTaskID.addElement(tk);
			}
			
			
		}catch(Exception e){
			System.out.println(e.toString()+"loadtask");
		}
	}
	/**
	 * Reads the task id and its two finish flags, setting the flags after construction; returns
	 * null on failure.
	 */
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
	/**
	 * Adds one block: id, use count, max count, attached count and the ids of the attached items.
	 * Only ids of attached items are kept, so loadItem cannot restore their own counts.
	 */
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
	/**
	 * Adds a count block, then one block per monster. A null vector is saved as count 0, so
	 * loadMonsterVec returns an empty vector for it.
	 */
	void saveMonsterVec(Vector v){
		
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
					monster t=(monster)v.elementAt(i);
					saveMonster(t);
				}
			}
			
		}catch(Exception e){}
		
	}
	/**
	 * Writes one monster block in the order loadMonster reads it.
	 */
	void saveMonster(monster m){
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			dos.writeInt(m.monsterID);
			dos.writeUTF(m.monsterName);
			dos.writeBoolean(m.isOpenMagicCount);
			dos.writeInt(m.AddValue.size());
			
			// Each AddValue element is stored as a byte parsed from its string form, so it must be
			// a whole number from -128 to 127.
			for(int i=0;i<m.AddValue.size();i++){
				dos.writeByte(Byte.parseByte(m.AddValue.elementAt(i).toString()));
			}
			dos.writeInt(m.level);
			dos.writeBoolean(monster.isKai);
			dos.writeShort(m.currentAnger);
			dos.writeShort(m.maxAnger);
			dos.writeBoolean(m.iswar);
			dos.writeInt(m.currentLife);dos.writeInt(m.baseLife);dos.writeInt(m.maxLife);
			dos.writeInt(m.currentPower);dos.writeInt(m.basePower);
			dos.writeInt(m.currentLuck);dos.writeInt(m.baseLuck);
			dos.writeInt(m.currentDefend);dos.writeInt(m.baseDefend);
			dos.writeInt(m.currentSpeed);dos.writeInt(m.baseSpeed);
			dos.writeInt(m.currentTec);dos.writeInt(m.baseTec);
			dos.writeInt(m.currentMag);dos.writeInt(m.maxMag);dos.writeInt(m.baseMag);
			dos.writeInt(m.currentExp);dos.writeInt(m.nextExp);
			dos.writeBoolean(m.isAlive);
			dos.writeInt(m.isCanJin);
			dos.writeInt(m.currentMagicCount);
			dos.writeInt(m.isZhuanCount);
			dos.writeInt(m.currentMagicDefend);dos.writeInt(m.baseMagicDefend);
			// Each magicArray row must hold at least monster.magiclen entries for these reads.
			for(int i=0;i<30;i++){
				for(int j=0;j<monster.magiclen;j++){
					dos.writeInt(m.magicArray[i][j]);
				}
			}
			for(int i=0;i<m.mA.length;i++){
				dos.writeBoolean(m.mA[i]);
			}
			// Slot marker: 1 before a worn item's data, -1 for an empty slot.
			for(int i=0;i<m.dfdItem.length;i++){
				if(m.dfdItem[i]!=null){
					dos.writeInt(1);
					dos.writeInt(m.dfdItem[i].itemID);
					dos.writeInt(m.dfdItem[i].useCount);
					int leng=m.dfdItem[i].dVec.size();
					dos.writeInt(leng);
					for(int j=0;j<leng;j++){
						item it=(item)m.dfdItem[i].dVec.elementAt(j);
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
	
	/**
	 * Mirrors saveMonsterVec for items: a count block, then one block per item via saveItem; null
	 * is saved as count 0.
	 */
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
	/**
	 * Forces an immediate repaint when is is true, so the screen is redrawn between save or load
	 * steps.
	 */
	void refresh(){
		if(is){
			game.repaint();
			game.serviceRepaints();
		}
	}
	/**
	 * Repaints until game.moveStep reaches t - 2; with a screen width of 240, t is 170 and the
	 * loop runs while moveStep is below 168. It returns only once painting advances moveStep.
	 */
	void refresh1(){
		if(is){
			int t=Game.screenw-70;
			while(game.moveStep<t-2){
				refresh();
			}
		}
	}
	/**
	 * Writes the current game to slot GameCanvas.savesel: is true for a manual save with a loading
	 * bar, false for an autosave that uses slot 2 and sets its label. Nothing is saved while an
	 * enemy monster or a non-empty enemy list is present.
	 */
	void saveGame(boolean is){
		this.is=is;
		if (gameCanvas != null && ((gameCanvas.enemyMonsterVec != null&&gameCanvas.enemyMonsterVec.size() > 0)
				|| gameCanvas.enemyMonster != null)) {
			return;
		}
		try{
			int currentstate=GameCanvas.currentState;
			// The four score levels are zeroed here, before saveScore writes them later in this
			// method.
			game.level0=0;
			game.level1=0;
			game.level2=0;
			game.level3=0;
			if(is){
				GameCanvas.updateLoadingBar(false);
			}else{
				GameCanvas.savesel=2;
				GameCanvas.savestr[2]="自动存档:&#"+gameCanvas.currentSceneName+"/&  "+ gameCanvas.currentDate()+"  "+gameCanvas.currentTime();
				
			}
			// The store is deleted and recreated so the single new record gets id 1, the one
			// loadGame reads.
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
			
			// Each block is framed as its length followed by its bytes; the loaders read the
			// length, then that many bytes.
			int all=saveVec.size();
			refresh();
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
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
			// Scores and slot labels go to their own stores after the game record is closed.
			saveScore();
			savemessage();
			// 阻塞一下
			refresh1();
			GameCanvas.currentState = currentstate;
		}catch(Exception e){
			System.out.println(e.toString());
		}
	
	
	}
	/**
	 * Rewrites the store named gameName + "save" with one record holding each entry of
	 * GameCanvas.savestr as a UTF string, in array order.
	 */
	private void savemessage() {
		try{
			RecordStore.deleteRecordStore(Game.gameName+"save");
			RecordStore pRecord=RecordStore.openRecordStore(Game.gameName+"save", true);
			
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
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
	/**
	 * Adds a count block for gameCanvas.bigTaskID, then one block per task via saveTask; null is
	 * written as count 0.
	 */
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
	/**
	 * Adds a block of the task id and its two finish flags, the layout loadTask reads.
	 */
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
	/**
	 * Serializes the general state into the first block of the record; order and types must match
	 * loadGameInfo.
	 */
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
			// Constant filler kept so later fields stay at the positions loadGameInfo expects.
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
			// The number of item vectors is stored here and becomes count on load, telling
			// loadGame how many item lists follow.
			dos.writeInt(GameCanvas.itemVectors.length);
			dos.writeInt(gameCanvas.currentPlace);
			
			// Position is stored as the adjusted coordinate plus its offset from the real one: if
			// currentX were 130 and acculateX returned 128, 128 and 2 are written. saveoffset is
			// updated as a side effect.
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
				// Only id2 of each follower is stored; loadGameInfo rebuilds followers from it.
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
/**
 * Reads four bytes from the first score record into level0 to level3 as values 0 to 255; with no
 * records the levels stay unchanged.
 */
void loadScore(){
	try{
		RecordStore pRecord=RecordStore.openRecordStore("score"+Game.gameName, true);
		int num=pRecord.getNumRecords();
		
		if(num>0){
			byte b[]=pRecord.getRecord(1);
			ByteArrayInputStream bis=new ByteArrayInputStream(b);
			DataInputStream dis=new DataInputStream(bis);
			game.level0=dis.read();
			game.level1=dis.read();
			game.level2=dis.read();
			game.level3=dis.read();
			bis.close();
			dis.close();
		}
		pRecord.closeRecordStore();
	}catch(Exception e){}
}
/**
 * write(int) keeps only the low 8 bits, so a level of 300 is stored as 44 and loadScore reads back
 * 44.
 */
void saveScore(){
	try{
		RecordStore.deleteRecordStore("score"+Game.gameName);
		RecordStore pRecord=RecordStore.openRecordStore("score"+Game.gameName, true);
		
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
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
