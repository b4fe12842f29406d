package me.gall.battle;

public class ChainNode implements Component {
	static final int DEPTH_LIMIT = 16;
	static final int POOL_SIZE = 4096;

	// Nodes are taken from and returned to this fixed pool instead of being allocated.
	static ChainNode[] pool = null;
	static int poolTop = 0;

	ChainNode prev;
	public ChainNode next;
	public int key;
	public int itemId;
	public int index = -1;
	public int[] values;
	public int[] attributes;
	/** What the save keeps of an item (SaveData records 2, 5 and 8). */
	public byte quality;
	public int amount;
	public int duration;
	public int grade;
	public int position;
	public int source;
	public boolean locked;
	public int refineLevel;
	public int gemSlots;
	public String[] gemNames;
	public int enchantType;
	public int enchantLevel;
	public int[] enchantValues;
	public String[] names;
	public int weight;
	public int rank;
	public int cost;
	public int spare;
	public int param;
	public int level;
	public int tag;
	public int code;
	public int[] buf = new int[3];
	public String text;
	public boolean hidden;
	public byte kind;
	public boolean flag;
	public int count;
	public short extra;
	public int state = 0;

	static void update(ChainNode head, int key, int itemId, int amount, int rank, int cost, int level) {
		update(head, key, itemId, amount, rank, cost, level, -1);
	}

	/**
	 * Appends after the last node rather than in key order; a key smaller than head's goes directly
	 * after head. A new node is created only when amount is positive. An existing node with that
	 * key is never merged.
	 */
	static void update(ChainNode head, int key, int itemId, int amount, int rank, int cost, int level, int count) {
		ChainNode cur = head.tailFrom(key);
		if (cur == null) {
			cur = head;
		}
		if (amount > 0) {
			ChainNode n = ChainNode.obtain();
			n.key = key;
			n.itemId = itemId;
			n.text = GameState.toText(amount);
			n.rank = rank;
			n.cost = cost;
			n.level = level;
			n.flag = false;
			cur.insertAfter(n);
		}
	}

	/**
	 * The chain is kept in ascending key order after head. A matching key merges the amount
	 * through GameState.combine. Otherwise a new node is added only when amount is positive.
	 */
	static void update(ChainNode head, int key, int itemId, int op, int amount, int rank, int cost, int level,
			int tag, boolean hidden, int code, int param, String[] names, int state) {
		ChainNode cur;
		if (head != null) {
			// A key smaller than head's is still linked directly after head, so head always stays
			// the first node.
			if (key < head.key) {
				if (amount > 0) {
					cur = ChainNode.obtain();
					cur.key = key;
					cur.itemId = itemId;
					cur.text = GameState.toText(amount);
					cur.rank = rank;
					cur.cost = cost;
					cur.level = level;
					cur.tag = tag;
					cur.hidden = hidden;
					cur.code = code;
					cur.param = param;
					cur.names = names;
					cur.flag = false;
					head.insertAfter(cur);
				}
			} else {
				// seekLe returns the last node whose key is not larger than the new one. Inserting after
				// it keeps the keys ascending.
				cur = head.seekLe(key);
				if (cur.key == key) {
					int res = GameState.combine(GameState.parseIntValue(cur.text), op, amount);
					cur.text = GameState.toText(res);
					// A merged amount of zero or less takes the node out of the chain and returns
					// it to the pool; the head stays, as the caller keeps it as the chain's first node.
					if (GameState.parseIntValue(cur.text) <= 0 && !head.equals(cur)) {
						cur.remove();
						cur.recycle();
					}
				} else if (amount > 0) {
					ChainNode n = ChainNode.obtain();
					n.key = key;
					n.itemId = itemId;
					n.text = GameState.toText(amount);
					n.rank = rank;
					n.cost = cost;
					n.level = level;
					n.tag = tag;
					n.hidden = hidden;
					n.code = code;
					n.param = param;
					n.names = names;
					n.flag = false;
					cur.insertAfter(n);
				}
			}
		}
	}

	static void link(ChainNode prev, ChainNode node) {
		if (prev != null) {
			prev.insertAfter(node);
		}
	}

	static void updateWith(ChainNode head, int key, int itemId, int op, int amount, int rank, int cost, int level) {
		update(head, key, itemId, op, amount, rank, cost, level, -1, false, -1, -1, null, -1);
	}

	/**
	 * Fills the pool only on the first call. obtain and recycle depend on it having run.
	 */
	static void initPool() {
		if (pool == null) {
			pool = new ChainNode[POOL_SIZE];
			// The top index, POOL_SIZE - 1, so all 4096 nodes are available at first.
			poolTop = POOL_SIZE - 1;
			for (int i = 0; i < POOL_SIZE; i++) {
				pool[i] = new ChainNode();
			}
		}
	}

	/**
	 * Pops the top of the pool and clears it with reset. Every node taken here has to come back
	 * through recycle, or the pool shrinks. More than 4096 outstanding nodes would take poolTop
	 * below zero.
	 */
	public static ChainNode obtain() {
		ChainNode node = pool[poolTop];
		poolTop--;
		node.reset();
		return node;
	}

	ChainNode findByType(int[][] data, int idColumn, int typeColumn, int category) {
		ChainNode cur = next;
		while (cur != null) {
			int typeId = data[GameState.indexOf(cur.itemId, data, idColumn)][typeColumn];
			// Compares the tens part of the table value, for example 45 / 10 == 4.
			if (GameState.typeTable[typeId][12] / 10 == category) {
				return cur;
			}
			cur = cur.next;
		}
		return null;
	}

	void sortBy(int[][] data, int col) {
		ChainNode min = null;
		int total = size() - 1;
		int i = 0;
		while (i < total) {
			min = next;
			for (int step = 0; step < i; step++) {
				min = min.next;
			}
			int best = data[min.key][col];
			ChainNode cur = min.next;
			while (cur != null) {
				if (data[cur.key][col] < best) {
					best = data[cur.key][col];
					cur.remove();
					min.prev.insertAfter(cur);
					min = cur;
				}
				cur = cur.next;
			}
			i++;
		}
	}

	/**
	 * Index 0 is this node. A negative index, or one past the end, gives null.
	 */
	public ChainNode nodeAt(int idx) {
		ChainNode cur = null;
		if (idx >= 0) {
			cur = this;
			for (int i = 0; i < idx; i++) {
				if (cur != null) {
					cur = cur.next;
				}
			}
		}
		return cur;
	}

	int keyAt(int idx) {
		ChainNode cur = this;
		int count = size();
		if (this != null) {
			for (int i = 0; i < count; i++) {
				if (i == idx) {
					return cur.key;
				}
				cur = cur.next;
			}
		}
		return -1;
	}

	/**
	 * Stops at the last node whose successor's key is not smaller than the argument.
	 */
	ChainNode lastBefore(int key) {
		ChainNode cur = this;
		while (cur != null && cur.next != null && cur.next.key < key) {
			cur = cur.next;
		}
		return cur;
	}

	/**
	 * Starts after this node, which acts as the list head. findFrom also checks this node.
	 */
	ChainNode findKey(int key) {
		ChainNode cur = next;
		while (cur != null) {
			if (cur.key == key) {
				return cur;
			}
			cur = cur.next;
		}
		return null;
	}

	ChainNode findFrom(int key) {
		ChainNode cur = this;
		while (cur != null) {
			if (cur.key == key) {
				return cur;
			}
			cur = cur.next;
		}
		return null;
	}

	ChainNode findGroup(int group) {
		ChainNode cur = next;
		while (cur != null) {
			if (cur.itemId == group) {
				return cur;
			}
			cur = cur.next;
		}
		return null;
	}

	public ChainNode findCode(int code) {
		ChainNode cur = next;
		while (cur != null) {
			if (cur.code == code) {
				return cur;
			}
			cur = cur.next;
		}
		return null;
	}

	void ensureValues(int size) {
		if (values == null) {
			values = new int[size];
		}
	}

	/**
	 * Returns this node on an exact match and null when this key is already larger. Otherwise it
	 * returns the last node with key <= the argument.
	 */
	ChainNode seekLe(int key) {
		ChainNode cur = this;
		if (this.key != key) {
			if (this.key > key) {
				cur = null;
			} else {
				while (cur.next != null && cur.next.key <= key) {
					cur = cur.next;
				}
			}
		}
		return cur;
	}

	// Returns this node if its key matches, null if its key is larger, otherwise the last node of the chain.
	ChainNode tailFrom(int key) {
		ChainNode cur = this;
		if (this.key != key) {
			if (this.key > key) {
				cur = null;
			} else {
				while (cur.next != null) {
					cur = cur.next;
				}
			}
		}
		return cur;
	}

	/**
	 * Clears this node's own links so that a later reuse starts detached.
	 */
	void unlink(boolean recycle) {
		if (prev != null) {
			prev.next = next;
		}

		if (next != null) {
			next.prev = prev;
		}

		next = null;
		prev = null;
		if (recycle) {
			recycle();
		}
	}

	/**
	 * The old successor's prev is repointed before next is overwritten, so both directions stay
	 * consistent.
	 */
	public void insertAfter(ChainNode node) {
		if (next != null) {
			next.prev = node;
			node.next = next;
		}

		next = node;
		node.prev = this;
	}

	void detach() {
		prev = null;
		next = null;
	}

	/**
	 * values and names end up shared with src, while buf is copied element by element.
	 */
	void copyFrom(ChainNode src) {
		key = src.key;
		kind = src.kind;
		text = src.text;
		rank = src.rank;
		cost = src.cost;
		values = src.values;
		level = src.level;
		weight = src.weight;
		tag = src.tag;
		itemId = src.itemId;
		hidden = src.hidden;
		code = src.code;
		param = src.param;
		names = src.names;
		flag = src.flag;
		index = src.index;

		for (int i = 0; i < buf.length; i++) {
			buf[i] = src.buf[i];
		}

		state = src.state;
	}

	/**
	 * Pushes this node back onto the pool. It must be unlinked first and recycled only once, or
	 * the same node would be handed out twice.
	 */
	void recycle() {
		poolTop++;
		pool[poolTop] = this;
	}

	public void recycleTail() {
		ChainNode cur = next;
		while (cur != null) {
			cur.recycle();
			cur = cur.next;
		}
	}

	/**
	 * Counts this node too, so a head with no successors has size 1.
	 */
	public int size() {
		int size = 0;
		ChainNode cur = this;
		while (cur != null) {
			size++;
			cur = cur.next;
		}
		return size;
	}

	/**
	 * Groups codes by the tens digit of itemId, for example itemId 137 goes to row 3. Free cells are
	 * marked -1.
	 */
	int[][] buildTable() {
		int[][] result = new int[10][60];

		int i;
		int j;
		for (i = 0; i < 10; i++) {
			for (j = 0; j < 60; j++) {
				result[i][j] = -1;
			}
		}

		ChainNode cur = next;
		int count = size() - 1;

		for (i = 0; count > i; i++) {
			int p = cur.itemId / 10 % 10;
			for (j = 0; j < result[p].length && result[p][j] >= 0; j++) {
			}

			if (j < result[p].length) {
				result[p][j] = cur.code;
			} else {
				int[] dst = new int[result[p].length + 1];

				for (int k = 0; k < result[p].length; k++) {
					dst[k] = result[p][k];
				}

				result[p] = null;
				result[p] = dst;
				result[p][j] = cur.code;
			}

			cur = cur.next;
		}

		return result;
	}

	public ChainNode last() {
		ChainNode cur = this;
		while (cur.next != null) {
			cur = cur.next;
		}
		return cur;
	}

	void clearFlags() {
		ChainNode cur = next;
		while (cur != null) {
			cur.flag = false;
			cur = cur.next;
		}
	}

	/** Marks the node in use again; clearFlags clears the mark. */
	public void activate() {
		flag = true;
	}

	public void remove() {
		unlink(false);
	}

	protected void onReset() {
	}

	/**
	 * Resets links and scalar fields but leaves values, names, buf, text source and state from the
	 * previous use.
	 */
	void reset() {
		prev = null;
		next = null;
		kind = -1;
		key = 0;
		text = "0";
		rank = 0;
		weight = -100;
		tag = -1;
		itemId = -1;
		hidden = false;
		code = -1;
		param = -1;
		flag = false;
		count = 0;
		attributes = null;
		gemNames = null;
		enchantType = 0;
		enchantLevel = 0;
		enchantValues = null;
		quality = 0;
		amount = duration = grade = position = source = refineLevel = gemSlots = 0;
		locked = false;
	}

	private ChainNode() {
		reset();
	}
}
