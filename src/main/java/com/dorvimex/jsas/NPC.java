package com.dorvimex.jsas;

import java.util.Vector;

/**
 * A character on the map: the hero, map NPCs, roaming monsters, followers.
 *
 * Figure actions (every walking figure .ani): one pair per view, stand then walk.
 *   0 stand side, 1 walk side (drawn facing right, mirrored when facing left),
 *   2 stand up, 3 walk up, 4 stand down, 5 walk down,
 *   6 stand, 7 walk: facing down, shown by md 2/3 while moving up (may copy 4/5),
 *   8.. free poses (event 132, gotoManAct).
 * drawnpc md: 1 swaps stand/walk (glide), 3 = face down while moving sideways or up,
 * 2 = the same with stand/walk swapped; md 2/3 do not suit downward moves.
 *
 * currentState: ConstValue STANDING 0, NORMALWALK 1 (roaming monster), DESTINEYWALK 2 (touch walk,
 * pixel path), EVENTWALK 3 (scripted walk, tile path), WAITING_STAND 4, MAN_SHANGUANG 10 (appear),
 * MAN_TELEPORT 12 (vanish), MAN_TRILL 13.
 */
public class NPC extends baseObj {
	Vector oldTrace = new Vector();	//int[]{x,y,dir}
	Vector currentPathVec = null;	//"x&y"
	int stopX, stopY;
	boolean isnpcFly = false;
	int currentMotion = -1;
	int motionFrame = 0;
	GameEvent currentEvent = null;
	//地图怪物(initattmonster)
	int[] oldxy = null;
	int walkFrame = 0;
	int currentWalkFrame = 0;
	int moveSpeed = 0;
	int olddir = 0;
	boolean zhui = false;

	private int walkSpeed = 0;
	private boolean isFocusMove = false;
	private int waitFrame = 0;
	private boolean isAct = false;

	private static final int CHASE = 48;	//怪物追主角的距离(像素)

	/**
	 * _state: the starting currentState (all callers pass 0 = standing).
	 */
	NPC(GameCanvas _gameCanvas, int _x, int _y, int _state, int _moveSpeed, int _objID, int _id2, int _objType)
	{
		super(_gameCanvas, _x, _y, _objID, _id2, null, _objType);
		currentState = _state;
		moveSpeed = _moveSpeed;
		stopX = _x;
		stopY = _y;
	}

	//方向对应的站立动作
	private static int getStandAction(int dir)
	{
		// -1/1 give the side view, 0 up, any other value down. The walk action is always the stand
		// action + 1.
		switch (dir)
		{
		case -1:
		case 1:
			return 0;
		case 0:
			return 2;
		default:
			return 4;
		}
	}

	static void setStand(NPC n)
	{
		n.isAct = false;
		n.actionID = getStandAction(n.currentDirection);
		n.frameID = 0;
	}

	static void setMove(NPC n)
	{
		n.isAct = false;
		int a = getStandAction(n.currentDirection) + 1;
		// The frame restarts only when the action changes, so the walk cycle runs on across steps.
		if (n.actionID != a)
		{
			n.actionID = a;
			n.frameID = 0;
		}
	}

	static void updateFrame(NPC n)
	{
		n.frameID++;
		// Wraps to 0. An action with no frames keeps frameID at 0.
		if (n.frameID >= Ani.getActionFrames(n.gameCanvas.getMapManAni(n), n.actionID))
		{
			n.frameID = 0;
		}
	}

	static void setMotion(NPC n, int motionID)
	{
		n.currentMotion = motionID;
		n.motionFrame = 0;
	}

	/**
	 * isKeep true: path is in walking order; false: goal first, so it is reversed.
	 */
	static void setCurrentPathVec(NPC n, int[][] path, boolean isKeep)
	{
		// Always a new Vector. A null path leaves it empty, so the next nextStep ends the walk.
		n.currentPathVec = new Vector();
		if (path != null)
		{
			for (int i = 0; i < path.length; i++)
			{
				// AStar returns the goal first, so callers pass false to walk from the start.
				int[] p = isKeep ? path[i] : path[path.length - 1 - i];
				n.currentPathVec.addElement(p[0] + "&" + p[1]);
			}
		}
	}

	/**
	 * Walks to pixel (x,y), then along currentPathVec: tiles with an event, pixels without
	 * (touch walk). The walk ends the event itself.
	 */
	static void gotoEventWalk(NPC n, int x, int y, NPCMoveEvent e, boolean isFocusMove, int md, int speed)
	{
		n.stopX = x;
		n.stopY = y;
		n.currentEvent = e;
		n.isFocusMove = isFocusMove;
		n.md = md;
		n.walkSpeed = speed;
		// With no event the waypoints are pixels (touch walk); with one they are tiles.
		n.currentState = e != null ? ConstValue.EVENTWALK : ConstValue.DESTINEYWALK;
	}

	static void gotoWaitingStand(NPC n, int frames, GameEvent e)
	{
		setStand(n);
		n.waitFrame = frames;
		n.currentEvent = e;
		n.currentState = ConstValue.WAITING_STAND;
	}

	//摆动作: 动作frame播一遍后停在最后一帧, 直到下次setStand/setMove; 事件由调用者结束
	static void gotoManAct(NPC n, int frame, GameEvent e)
	{
		// The event is not stored here, so this NPC never ends it.
		n.actionID = frame;
		n.frameID = 0;
		n.isAct = true;
	}

	//闪光出现(ying.ani), 完后可见
	static void setAppear(NPC n, DelEvent e)
	{
		n.currentEvent = e;
		n.shanGuangFrame = 0;
		n.currentState = ConstValue.MAN_SHANGUANG;
	}

	//烟雾消失(yanwu.ani), 完后不可见
	static void setdisAppear(NPC n, DelEvent e)
	{
		n.currentEvent = e;
		n.shanGuangFrame = 0;
		n.currentState = ConstValue.MAN_TELEPORT;
	}

	//颤抖 e.eventID 帧
	static void setTrill(NPC n, DelEvent e)
	{
		n.currentEvent = e;
		// The shake lasts eventID updates.
		n.waitFrame = e.eventID;
		n.currentState = ConstValue.MAN_TRILL;
	}

	static void updateNPC(NPC n)
	{
		GameCanvas gc = n.gameCanvas;
		if (n.currentMotion >= 0)
		{
			n.motionFrame++;
		}
		switch (n.currentState)
		{
		case ConstValue.NORMALWALK:
			roam(n);
			break;
		case ConstValue.DESTINEYWALK:
		case ConstValue.EVENTWALK:
			walk(n);
			break;
		case ConstValue.WAITING_STAND:
		case ConstValue.MAN_TRILL:
			// Counts updates: 1 ends on the next update; 0 or less also ends on the first.
			n.waitFrame--;
			if (n.waitFrame <= 0)
			{
				setBaseState(n);
				endEvent(n);
			}
			break;
		case ConstValue.MAN_SHANGUANG:
		case ConstValue.MAN_TELEPORT:
			// The effect runs at half the update rate and ends when it reaches the frame count of
			// the effect's action 0.
			if (GameCanvas.updateFrame % 2 == 0)
			{
				n.shanGuangFrame++;
			}
			if (n.shanGuangFrame >= Ani.getActionFrames(gc.getShanGuangAni(n.currentState), 0))
			{
				// Visibility and state are settled before endEvent, so the next event sees the
				// final state.
				n.isCanSee = n.currentState == ConstValue.MAN_SHANGUANG;
				n.shanGuangFrame = -1;
				setBaseState(n);
				endEvent(n);
			}
			break;
		}
		// A pose plays once at half rate and then holds its last frame.
		if (n.isAct && GameCanvas.updateFrame % 2 == 0
				&& n.frameID < Ani.getActionFrames(gc.getMapManAni(n), n.actionID) - 1)
		{
			n.frameID++;
		}
	}

	//地图怪物回到巡逻, 其它站立
	private static void setBaseState(NPC n)
	{
		n.currentState = n.zhui ? ConstValue.NORMALWALK : ConstValue.STANDING;
	}

	private static void endEvent(NPC n)
	{
		// Cleared before setEventEnd, so an event that the next events give this NPC is not wiped
		// out afterwards.
		GameEvent e = n.currentEvent;
		n.currentEvent = null;
		if (e != null)
		{
			n.gameCanvas.setEventEnd(e);
			n.gameCanvas.updateNextEventVec();
		}
	}

	/**
	 * Roaming monster: every 100 updates it walks walkFrame steps away from oldxy along olddir,
	 * waits, walks back and waits; while walking (zhui) it chases the hero closer than CHASE.
	 */
	private static void roam(NPC n)
	{
		GameCanvas gc = n.gameCanvas;
		// && binds tighter than ||, so only a position where both coordinates are negative (parked
		// off the map) skips.
		if (n.oldxy == null || n.walkFrame == 0 || n.isDel || n.isMapDel || n.currentX < 0 && n.currentY < 0)
		{
			return;
		}
		NPC m = gc.mainMan;
		int tx, ty;
		// Chases only while patrolling, with gc.yudi set, GameCanvas in state 2, and the hero
		// within 48 pixels (Manhattan).
		if (n.zhui && gc.yudi && GameCanvas.currentState == 2
				&& Math.abs(m.currentX - n.currentX) + Math.abs(m.currentY - n.currentY) < CHASE)
		{
			tx = m.currentX;
			ty = m.currentY;
		}
		else
		{
			// 100-update cycle. With walkFrame 20: updates 0..19 go out, 20..49 hold at 20 steps,
			// 50..69 come back, 70..99 wait at home.
			n.currentWalkFrame = (n.currentWalkFrame + 1) % 100;
			// The cap of 50 keeps the outward leg inside the first half of the cycle.
			int w = Math.min(n.walkFrame, 50);
			int t = n.currentWalkFrame;
			int d;
			if (t < w)
				d = t;
			else if (t < 50)
				d = w;
			else if (t < 50 + w)
				d = w - (t - 50);
			else
				d = 0;
			// Steps become pixels: 20 steps at moveSpeed 2 is 40 pixels from oldxy.
			d *= n.moveSpeed;
			tx = n.oldxy[0];
			ty = n.oldxy[1];
			switch (n.olddir)
			{
			case -1:
				tx -= d;
				break;
			case 0:
				ty -= d;
				break;
			case 1:
				tx += d;
				break;
			case 2:
				ty += d;
				break;
			}
		}
		int dx = tx - n.currentX;
		int dy = ty - n.currentY;
		if (dx == 0 && dy == 0)
		{
			setStand(n);
			return;
		}
		int dir, step;
		// Moves along the larger gap first; a tie goes horizontal. The step is capped so it never
		// passes the target.
		if (Math.abs(dx) >= Math.abs(dy))
		{
			dir = dx > 0 ? 1 : -1;
			step = Math.min(Math.abs(dx), n.moveSpeed);
		}
		else
		{
			dir = dy > 0 ? 2 : 0;
			step = Math.min(Math.abs(dy), n.moveSpeed);
		}
		n.currentDirection = dir;
		// A blocked monster only stands; the cycle counter keeps running, so its target keeps
		// moving on.
		if (step <= 0 || gc.ckManMove(dir, step, n.currentX, n.currentY, n) != 0)
		{
			setStand(n);
			return;
		}
		setMove(n);
		// The walk animation advances every second update.
		if (GameCanvas.updateFrame % 2 == 0)
		{
			updateFrame(n);
		}
		moveBy(n, dir, step);
	}

	private static void moveBy(NPC n, int dir, int step)
	{
		switch (dir)
		{
		case -1:
			n.currentX -= step;
			break;
		case 0:
			n.currentY -= step;
			break;
		case 1:
			n.currentX += step;
			break;
		case 2:
			n.currentY += step;
			break;
		}
	}

	//走一步; 走不动(撞墙或镜头到边)就结束这次行走
	private static void walk(NPC n)
	{
		GameCanvas gc = n.gameCanvas;
		boolean isTouch = n.currentState == ConstValue.DESTINEYWALK;
		if (isTouch && !gc.isMoving)
		{
			// gotoNormalState stopped the touch walk
			setBaseState(n);
			setStand(n);
			return;
		}
		// Having arrived, it takes the next waypoint and does not move this update.
		if (n.currentX == n.stopX && n.currentY == n.stopY)
		{
			nextStep(n);
			return;
		}
		int dx = n.stopX - n.currentX;
		int dy = n.stopY - n.currentY;
		int dir, step;
		// Horizontal first, then vertical: every leg is L-shaped, never diagonal.
		if (dx != 0)
		{
			dir = dx > 0 ? 1 : -1;
			step = Math.min(Math.abs(dx), n.walkSpeed);
		}
		else
		{
			dir = dy > 0 ? 2 : 0;
			step = Math.min(Math.abs(dy), n.walkSpeed);
		}
		n.currentDirection = dir;
		setMove(n);
		updateFrame(n);
		// Only touch walks test collision; event walks follow their given tiles or fly straight.
		if (step <= 0 || isTouch && gc.ckManMove(dir, step, n.currentX, n.currentY, n) != 0)
		{
			endWalk(n);
			return;
		}
		// Example: the camera can move only 2 of 4 pixels at the map edge, so the hero moves 2.
		// When it moves 0, the walk ends.
		int moved = step;
		if (n.isFocusMove)
		{
			int oldX = gc.currentX;
			int oldY = gc.currentY;
			switch (dir)
			{
			case -1:
				gc.moveLeft(step);
				break;
			case 0:
				gc.moveUp(step);
				break;
			case 1:
				gc.moveRight(step);
				break;
			case 2:
				gc.moveDown(step);
				break;
			}
			if (n == gc.mainMan)
			{
				// the hero keeps to the camera, as with the keys
				moved = Math.abs(gc.currentX - oldX) + Math.abs(gc.currentY - oldY);
			}
		}
		if (moved == 0)
		{
			endWalk(n);
			return;
		}
		moveBy(n, dir, moved);
		// Arrival takes the next waypoint in the same update, so there is no idle frame between
		// legs.
		if (n.currentX == n.stopX && n.currentY == n.stopY)
		{
			nextStep(n);
		}
	}

	//取下一个路点, 没有就结束
	private static void nextStep(NPC n)
	{
		if (n.currentPathVec != null && n.currentPathVec.size() > 0)
		{
			String str = (String) n.currentPathVec.elementAt(0);
			n.currentPathVec.removeElementAt(0);
			// Waypoints are "x&y". A string without '&' throws.
			int index = str.indexOf("&");
			int x = Integer.parseInt(str.substring(0, index));
			int y = Integer.parseInt(str.substring(index + 1, str.length()));
			if (n.currentState == ConstValue.EVENTWALK)
			{
				// Event waypoints are tiles: (3,5) becomes (3*mapTileWidth, 5*mapTileHeight).
				x *= mapMaster.mapTileWidth;
				y *= mapMaster.mapTileHeight;
			}
			n.stopX = x;
			n.stopY = y;
		}
		else
		{
			endWalk(n);
		}
	}

	private static void endWalk(NPC n)
	{
		GameCanvas gc = n.gameCanvas;
		boolean isTouch = n.currentState == ConstValue.DESTINEYWALK;
		if (n.currentPathVec != null)
		{
			n.currentPathVec.removeAllElements();
		}
		// The target is reset to where the walk stopped, which may be short of the goal.
		n.stopX = n.currentX;
		n.stopY = n.currentY;
		n.md = 0;
		n.isnpcFly = false;
		setBaseState(n);
		setStand(n);
		// The final position is recorded for the current scene.
		gc.doaddpos(n.objID, n.currentX, n.currentY, gc.currentSceneID);
		// A touch walk clears the pointer; only an event walk has an event to end.
		if (isTouch)
		{
			gc.isMoving = false;
			Game.PointerX = 0;
			Game.PointerY = 0;
		}
		else
		{
			endEvent(n);
		}
	}
}
