/*
 * Finds a shortest tile path with A* over a four-way grid, where every step costs 1 and the
 * heuristic is the Manhattan distance to the goal. Tiles are tested through isPass only when first
 * reached as a neighbour, and the answer is cached in pass. The open list is a binary min-heap on
 * f kept in two parallel arrays, heap and heapF, which siftUp, siftDown and swap move together. A
 * tile can sit in the heap more than once, and closed filters out the stale copies when they are
 * popped.
 */
package com.dorvimex.jsas;

/**
 * Tile path finder (4 directions). A tile is passable when the NPC's collision box, anchored at
 * the tile's corner, passes GameCanvas.ckManMove2 (map tiles only; sprites and boxes are not
 * tested).
 */
public class AStar {
	GameCanvas gameCanvas;
	NPC npc;

	AStar(GameCanvas _gameCanvas, NPC _npc)
	{
		gameCanvas = _gameCanvas;
		npc = _npc;
	}

	/**
	 * Tiles {x,y} from the goal back to the start (both included), null when there is no path.
	 */
	int[][] findPath(int sx, int sy, int dx, int dy)
	{
		int w = gameCanvas.mapM.mapMaxX;
		int h = gameCanvas.mapM.mapMaxY;
		// An off-map start or goal returns null before any array is allocated.
		if (sx < 0 || sy < 0 || sx >= w || sy >= h || dx < 0 || dy < 0 || dx >= w || dy >= h)
		{
			return null;
		}
		// One box, taken from the NPC's current action and frame, is used for every tile tested
		// during this search.
		Rect r = Ani.getCollision(gameCanvas.getMapManAni(npc), npc.actionID, npc.frameID);
		int n = w * h;
		// Each tile goes through isPass at most once. The start tile is never tested, because it
		// is closed before any neighbour is expanded.
		byte[] pass = new byte[n];	//0未知 1通 2不通
		int[] g = new int[n];
		int[] parent = new int[n];
		boolean[] closed = new boolean[n];
		for (int i = 0; i < n; i++)
		{
			// A g of -1 marks a tile not reached yet.
			g[i] = -1;
		}
		// A tile is pushed again each time its g improves. Pushes beyond this capacity are
		// skipped, although g and parent are still updated.
		int[] heap = new int[n * 4 + 1];	//开放表, 按f排序, 可有重复
		int[] heapF = new int[heap.length];
		int size = 0;
		int start = sy * w + sx;
		int goal = dy * w + dx;
		g[start] = 0;
		parent[start] = -1;
		heap[0] = start;
		// With g = 0, f is the plain distance: start (2,3) and goal (5,1) give 3 + 2 = 5.
		heapF[0] = Math.abs(sx - dx) + Math.abs(sy - dy);
		size = 1;
		int[] ox = { -1, 0, 1, 0 };
		int[] oy = { 0, -1, 0, 1 };
		while (size > 0)
		{
			int cur = heap[0];
			size--;
			// Pops the minimum by moving the last entry to the root and sifting it down over the
			// shrunk size.
			heap[0] = heap[size];
			heapF[0] = heapF[size];
			siftDown(heap, heapF, size);
			// An older copy of a tile that was already expanded through a cheaper entry.
			if (closed[cur])
			{
				continue;
			}
			closed[cur] = true;
			// The goal is accepted when it is popped, not when it is pushed, so its g is final.
			if (cur == goal)
			{
				// The parent chain is walked twice, once to size the array and once to fill it.
				// parent[start] = -1 stops both walks.
				int len = 0;
				for (int p = cur; p != -1; p = parent[p])
				{
					len++;
				}
				int[][] path = new int[len][2];
				int k = 0;
				for (int p = cur; p != -1; p = parent[p])
				{
					// Index back to tile: with w = 20, p = 47 gives (7,2).
					path[k][0] = p % w;
					path[k][1] = p / w;
					k++;
				}
				return path;
			}
			int cx = cur % w;
			int cy = cur / w;
			for (int i = 0; i < 4; i++)
			{
				int nx = cx + ox[i];
				int ny = cy + oy[i];
				if (nx < 0 || ny < 0 || nx >= w || ny >= h)
				{
					continue;
				}
				int next = ny * w + nx;
				if (closed[next])
				{
					continue;
				}
				if (pass[next] == 0)
				{
					pass[next] = isPass(nx, ny, r) ? (byte) 1 : (byte) 2;
				}
				if (pass[next] == 2)
				{
					continue;
				}
				int ng = g[cur] + 1;
				if (g[next] == -1 || ng < g[next])
				{
					g[next] = ng;
					parent[next] = cur;
					// A push is dropped when the heap is full.
					if (size < heap.length)
					{
						heap[size] = next;
						heapF[size] = ng + Math.abs(nx - dx) + Math.abs(ny - dy);
						siftUp(heap, heapF, size);
						size++;
					}
				}
			}
		}
		return null;
	}

	private boolean isPass(int tx, int ty, Rect r)
	{
		// Tests the box at the tile's top-left pixel plus the box's offset from the anchor, so a
		// tile is open when the NPC could stand anchored on that corner.
		return gameCanvas.ckManMove2(tx * mapMaster.mapTileWidth + r.startX,
				ty * mapMaster.mapTileHeight + r.startY, r.width, r.height, npc) == 0;
	}

	private static void siftUp(int[] heap, int[] f, int i)
	{
		while (i > 0)
		{
			// The parent of heap slot i is (i-1)/2. For example, slots 3 and 4 both have parent 1.
			int p = (i - 1) / 2;
			if (f[p] <= f[i])
			{
				break;
			}
			swap(heap, f, p, i);
			i = p;
		}
	}

	private static void siftDown(int[] heap, int[] f, int size)
	{
		int i = 0;
		while (true)
		{
			int l = i * 2 + 1;
			if (l >= size)
			{
				break;
			}
			int m = l;
			// Compares against the smaller child, so the root keeps the lowest f.
			if (l + 1 < size && f[l + 1] < f[l])
			{
				m = l + 1;
			}
			if (f[i] <= f[m])
			{
				break;
			}
			swap(heap, f, i, m);
			i = m;
		}
	}

	private static void swap(int[] heap, int[] f, int a, int b)
	{
		int t = heap[a];
		heap[a] = heap[b];
		heap[b] = t;
		t = f[a];
		f[a] = f[b];
		f[b] = t;
	}
}
