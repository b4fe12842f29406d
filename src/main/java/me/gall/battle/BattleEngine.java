/*
 * Simulates one battle between a left side (the player's roles, from slot 0) and a right side
 * (enemy rows from the GameState battle tables, placed after leftCount), and returns the whole log
 * as one object-literal string. run() fixes the order: writeHeader loads every unit into the
 * shared 10-slot arrays and writes their descriptions, computeTick sets the speed threshold,
 * runRounds alternates accumulateTicks and processQueue until checkBattleEnd reports a result, and
 * writeResult writes the outcome and final unit states. Per-unit state lives in arrays indexed by
 * slot, above all the unitStats columns. The per-action scalar fields are filled by resolveAttacks
 * or performAction and then read by writeAction, so they must be set before each writeAction call.
 */
package me.gall.battle;

/**
 * 战斗引擎，负责运行战斗。
 * */
public class BattleEngine implements Component {
	
	//最大行动次数
	static final int MAX_ROUNDS = 500;

	/**
	 * Each calc* method reads three columns of one classTable row and returns base + perLevel *
	 * level + coefficient * tp / divisor, with integer division applied last. For example base
	 * 100, perLevel 5, coefficient 20, level 3 and tp 50 give 100 + 15 + 1000 / 10 = 215.
	 */
	private static int calcHit(int roleId, int level, int tp) {
		return GameState.classTable[roleId][18] + GameState.classTable[roleId][19] * level + GameState.classTable[roleId][20] * tp / 10;
	}

	//体力
	private static int calcMaxHp(int roleId, int level, int tp) {
		// Max HP uses columns 0 to 2 and the same divisor of 10 as calcHit and calcAttack.
		return GameState.classTable[roleId][0] + GameState.classTable[roleId][1] * level + GameState.classTable[roleId][2] * tp / 10;
	}
	//攻击
	private static int calcAttack(int roleId, int level, int tp) {
		return GameState.classTable[roleId][3] + GameState.classTable[roleId][4] * level + GameState.classTable[roleId][5] * tp / 10;
	}

	//防御
	private static int calcDefense(int roleId, int level, int tp) {
		// From here on the tp term is divided by 40, so base 100, perLevel 5, coefficient 20,
		// level 3 and tp 50 give 100 + 15 + 1000 / 40 = 140.
		return GameState.classTable[roleId][6] + GameState.classTable[roleId][7] * level + GameState.classTable[roleId][8] * tp / 40;
	}

	private static int calcMagic(int roleId, int level, int tp) {
		return GameState.classTable[roleId][9] + GameState.classTable[roleId][10] * level + GameState.classTable[roleId][11] * tp / 40;
	}

	private static int calcSpirit(int roleId, int level, int tp) {
		return GameState.classTable[roleId][12] + GameState.classTable[roleId][13] * level + GameState.classTable[roleId][14] * tp / 40;
	}

	private static int calcSpeed(int roleId, int level, int tp) {
		return GameState.classTable[roleId][15] + GameState.classTable[roleId][16] * level + GameState.classTable[roleId][17] * tp / 40;
	}

	private static int calcCrit(int roleId, int level, int tp) {
		return GameState.classTable[roleId][21] + GameState.classTable[roleId][22] * level + GameState.classTable[roleId][23] * tp / 40;
	}

	private static int calcDodge(int roleId, int level, int tp) {
		return GameState.classTable[roleId][24] + GameState.classTable[roleId][25] * level + GameState.classTable[roleId][26] * tp / 40;
	}

	/** 按职业表中某列的千分比计算加成 */
	static int classPermille(int roleId, int column, int value) {
		// For example a column value of 200 with value 500 returns 200 * 500 / 1000 = 100.
		return GameState.classTable[roleId][column] * value / 1000;
	}

	/**
	 * Input rows for the right side, set by loadTables and indexed by group number; weaponIds,
	 * skillIds and passiveIds hold table ids, not row numbers.
	 */
	int[] weaponIds;
	/**
	 * Columns read here: 2 unit type, 3 class or monster id, 4 level, 5 to 7 base values for
	 * attack, defense and speed, 9 max HP, 10 element, and 12 the flag that turns on random weapon
	 * attributes.
	 */
	int[][] unitRows;
	String[] unitCodes;
	String[] unitTitles;
	int[][] skillIds;
	int[][] passiveIds;
	//当前动作的参数
	int damage; 											//伤害值
	/**
	 * Set to 1 when the defender's guard roll succeeds; written to the log as gd.
	 */
	int guarded;
	int doubled; 										//双倍一击 
	/**
	 * 1 only while resolving a chain response (mode 4).
	 */
	int chained;
	/**
	 * HP the attacker regained on this hit; 0 when the absorb roll fails.
	 */
	int absorbed;
	/**
	 * Damage returned to the attacker on this hit, half of the damage dealt.
	 */
	int reflected;
	int counter;												//是否反击
	int combo;
	/**
	 * Set by computeTick; a unit's accumulator must reach this value before accumulateTicks queues
	 * it.
	 */
	int tickThreshold; 							//回合代表的速度值
	int queueSize; 									//队列数量
	/**
	 * Copies modes[] of the acting unit: -1 means disabled, 0 a plain attack, 1 a skill, 2 a
	 * counter, 3 a combo and 4 a chain response.
	 */
	int actorMode; 									//行动者的模式
	int actorCount; 									//行动者的目标数量
	int actorId; 										//行动者编号
	int targetId; 									//受术者编号
	int slot; 												//栏位 
	int hit; 												//是否命中，用来区分0伤害和miss的情况
	/**
	 * Column map used in this class: 0 unit type (0 means empty slot), 1 max HP, 2 current HP, 4
	 * the value added to the speed accumulator, 17 element, 19 log id, 20 weapon row or -1, 22
	 * dead flag, 23 side (0 left, 1 right), 24 speed accumulator, 25 to 27 display stats, 28 class
	 * or monster id, 29 level.
	 */
	int[][] unitStats;  						//10 * 31的二维数组
	String[] unitNames;							//10个字符串数组
	String[] unitKeys;									//10个字符串数组
	/**
	 * Holds skillTable row numbers, not skill ids; the id is in column 30 of that row.
	 */
	int[][] abilityIds; 						//10 * 25的技能整数数组 , [x][y] = 某个id
	/**
	 * Holds passiveTable row numbers; the passive id is in column 14 of that row.
	 */
	int[][] unitPassives; 							//10 * 25的被动技能表 [x][y] = 某个id
	/**
	 * Columns below 91 hold numeric modifiers that resetUnit rebuilds at the start of each of the
	 * unit's turns; columns 91 to 198 hold remaining turns of statuses, indexed by statusTable
	 * row.
	 */
	int[][] effects;										//10 * 199的二维数组，表示buff效果
	/**
	 * Per-turn amounts for the log; column 3 is HP healed and column 5 is HP drained by
	 * applyBonus.
	 */
	int[][] bonuses; 								//10 * 199的二维数组，buff因子
	//行动表和计数
	int[][] actions; 										//10 * 199的行动表
	int[] actionCounts; 							//10个元素数组
	//结束的状态表和计数
	int[][] endedStatusIds; 								//10 * 199
	int[] endedStatusCounts; 						//10个元素数组
	//跳过回合
	boolean[] pendingSkip; 					//跳过回合
	//当前状态表和计数
	int[][] activeStatusIds; 						//10 * 199
	
	/**
	 * Filled by resetUnit with the statuses still active on the unit and logged as bf.
	 */
	int[] activeStatusCounts; 					//10个元素数组
	//初始技能表和计数
	int[] abilityCounts; 						//10个元素数组
	int[] passiveCounts; 								//10个元素数组
	//技能冷却表
	int[][] cooldowns; 							//10 * 25的冷却表
	//技能释放
	int[] modes; 										//10个元素数组，模式
	/**
	 * Engine-wide rather than per unit: it holds the skill most recently chosen by chooseAction,
	 * which performAction and the roll methods read.
	 */
	int skillSlot; //技能的栏位
	int skillId;   //技能的id
	
	/**
	 * Slots queued by accumulateTicks in slot order; checkDeath overwrites a dead unit's entries
	 * with -1.
	 */
	int[] queue; 										//10个元素数组，队列表
	/**
	 * targets[u][0..targetCounts[u]-1] are the slots unit u acts on; counters, combos and chains
	 * rewrite them to a single target.
	 */
	int[][] targets; 								//10 * 10的数组，目标表
	int[] targetCounts; 							//10个元素数组，目标数量
	/**
	 * Damage per target slot for the current action, cleared for all slots in resetUnit.
	 */
	int[] damages; 									//10个元素数组，伤害表
	
	/**
	 * Counts actions taken, including turns lost to disabling effects, not passes of the queue.
	 */
	int roundCount; 	//行动次数
	StringBuffer out; 				//json 字符串
	/**
	 * leftCount and rightCount also fix the slot ranges used for target picking; the side-change
	 * status 183 adjusts them.
	 */
	int leftCount; 							//左边数量
	int rightCount; 							//右边数量
	/**
	 * Counts roles skipped by writeHeader so far; loadAlly subtracts it from the role index to
	 * find the slot.
	 */
	int emptyCount;									//空位数量
	/**
	 * Stays 0 until checkBattleEnd sets 1 (enemy side beaten), 2 (own side beaten) or 3 (action
	 * limit reached).
	 */
	int outcome;										//战斗结果

	/**
	 * Every per-unit array is sized for 10 slots; loadTables takes the GameState battle arrays
	 * here, so those must be filled before construction.
	 */
	public BattleEngine() {
		unitStats = new int[10][31];
		unitNames = new String[10];
		unitKeys = new String[10];
		abilityIds = new int[10][25];
		unitPassives = new int[10][25];
		effects = new int[10][199];
		bonuses = new int[10][199];
		actions = new int[10][199];
		actionCounts = new int[10];
		endedStatusIds = new int[10][199];
		endedStatusCounts = new int[10];
		pendingSkip = new boolean[10];
		activeStatusIds = new int[10][199];
		activeStatusCounts = new int[10];
		abilityCounts = new int[10];
		passiveCounts = new int[10];
		cooldowns = new int[10][25];
		modes = new int[10];
		skillSlot = 0;
		skillId = 0;
		queue = new int[10];
		targets = new int[10][10];
		targetCounts = new int[10];
		damages = new int[10];
		roundCount = 0;
		out = new StringBuffer();
		leftCount = 0;
		rightCount = 0;
		emptyCount=0;
		loadTables();

		outcome = 0;
	}

	/**
	 * 输出一次行动的结果。
	 * */
	private void writeAction(int sourceUnit, int targetUnit) {

		// All scalar fields written first are the caller's snapshot of the current action. The ba
		// list comes from targetUnit, while nf and bf come from sourceUnit; resolveAttacks swaps
		// the two arguments for chain responses.
		out.append("{ac:" + actorMode + ",");
		out.append("am:" + actorCount + ",");
		out.append("ak:" + actorId + ",");
		out.append("tg:" + targetId + ",");
		out.append("sk:" + slot + ",");
		out.append("ht:" + hit + ",");
		out.append("dm:" + damage + ",");
		out.append("gd:" + guarded + ",");
		out.append("ct:" + doubled + ",");
		out.append("cn:" + chained + ",");
		out.append("ab:" + absorbed + ",");
		out.append("rf:" + reflected + ",");
		out.append("co:" + counter + ",");
		out.append("cb:" + combo + ",");
		out.append("ba:[");

		// Each entry pairs a status id with the heal amount from bonuses[target][3], or 0 when
		// nothing was healed, so every entry of one target shows the same amount.
		for (int idx = 0; idx < actionCounts[targetUnit]; idx++) {
			int actionId = actions[targetUnit][idx];
			int addHp = bonuses[targetUnit][3] > 0 ? bonuses[targetUnit][3] : 0;
			out.append("[" + actionId + "," + addHp + "]");
			if (idx < actionCounts[targetUnit] - 1)
				out.append(",");
		}

		out.append("],");
		//结束的状态
		out.append("nf:[");

		// Statuses that expired during sourceUnit's last resetUnit, as plain ids.
		for (int idx = 0; idx < endedStatusCounts[sourceUnit]; idx++) {
			int exRow = endedStatusIds[sourceUnit][idx];
			out.append("" + exRow);
			if (idx < endedStatusCounts[sourceUnit] - 1)
				out.append(",");
		}
		out.append("],");
		//当前状态
		out.append("bf:[");

		for (int idx = 0; idx < activeStatusCounts[sourceUnit]; idx++) {
			int abilityId = activeStatusIds[sourceUnit][idx];
			// Finds the statusTable row whose column 9 holds the status id.
			int row = GameState.indexOf(abilityId, GameState.statusTable, 9);
			int newHpFixed = 0;

			// Columns 1 to 5 are scanned one by one; if any holds effect type 5 the entry reports
			// bonuses[5], the HP drained by applyBonus this turn, otherwise 0.
			for (int pos = 1; pos <= 5; pos++) {
				int effectType = GameState.statusTable[row][pos];
				if (effectType == 5) {
					newHpFixed = bonuses[sourceUnit][5];
					break;
				}

			}

			out.append("[" + abilityId + "," + newHpFixed + "]");
			if (idx < activeStatusCounts[sourceUnit] - 1)
				out.append(",");
		}

		out.append("]");
		out.append("}");
	}

 

	/**
	 * 判断目标上的某个状态是否被封印。</P>
	 * 返回true表示目标上已经有某种状态，且封印了给定的状态。
	 * */
	private boolean isBlocked(int targetUnit, int factor) {

		// Statuses 161 and 162 always count down; while one of them is active on the target, every
		// other status is held at its remaining turns.
		if (factor == 161 || factor == 162) {
			return false;
		}
		if (effects[targetUnit][161] > 0 || effects[targetUnit][162] > 0) {
			return true;
		}
		// This loop visits only column 141, and only when factor is not 141; an active 141 then
		// holds the given status as well.
		for (int id = 141; id <= 141 && factor != id; id++) {

			if (effects[targetUnit][id] > 0) {
				return true;
			}
		}
		return false;
	}

	/**将状态的因子保存到bonuses中*/
	private void applyBonus(int unit, int factor) {

		// Only factor 5 has an effect: it removes effects[unit][5] per mille of current HP, at
		// least 1, and never takes HP below 1. Example: HP 800 and a factor of 50 remove 40,
		// leaving 760. It is called from resetUnit while modifiers are being rebuilt, so the
		// isDisabled check sees only the columns 6 to 8 added by statuses processed earlier in
		// that loop.
		switch (factor) {

			case 5:
				if (!isDisabled(unit)) {
					bonuses[unit][5] = unitStats[unit][2] * effects[unit][5] / 1000;
					bonuses[unit][5] = bonuses[unit][5] == 0 ? 1 : bonuses[unit][5];
					unitStats[unit][2] -= bonuses[unit][5];
					unitStats[unit][2] = Math.max(1, unitStats[unit][2]);
				}
				break;

			default:
				break;
		}
	}

	/**编码：eg：将（5，6） to 56 */
	private int makeId(int a, int b) {
		// For example makeId(1, 3) is 13 for a left-side slot and makeId(2, 0) is 20 for the first
		// enemy row.
		return a * 10 + b;
	}

	/**
	 * 发动死亡时的技能，恢复体力并解除死亡标记。
	 * */
	private void addBonusAction(int targetUnit, int action) {
		// action is a skillTable row in 270 to 279, which maps to statusTable rows 163 to 172;
		// that row's column 9 id is logged on the target.
		actions[targetUnit][actionCounts[targetUnit]] = GameState.statusTable[action + 163 - 270][9];
		actionCounts[targetUnit]++;
		// Skill columns 8 to 20 are scanned for effect type 3; the next column gives the revived
		// HP in per mille of max HP and replaces current HP outright, so max 1000 and 300 give HP
		// 300.
		for (int idx = 8; idx <= 20; idx++) {
			if (GameState.skillTable[action][idx] == 3) {
				bonuses[targetUnit][3] = unitStats[targetUnit][1] * GameState.skillTable[action][idx + 1] / 1000;
				unitStats[targetUnit][2] = bonuses[targetUnit][3];
			}
		}
		// Clearing the dead flag lets the unit be targeted and act again.
		unitStats[targetUnit][22] = 0;
	}

	/**
	 * 指定阵营中是否存在未死亡的合法对象.
	 * */
	private boolean hasTarget(int checkType, int side) {
		// Side 1 checks slots leftCount to leftCount + rightCount - 1, side 0 checks slots 0 to
		// leftCount - 1.
		int targetStart = side == 1 ? leftCount : 0;
		int targetCount = side == 1 ? rightCount : leftCount;

		for (int idx = 0; idx < targetCount; idx++) {
			int targetUnit = targetStart + idx;

			// unitRow is passed as false, so check types other than 0 to 2 never find a target
			// here.
			if (isValidTarget(checkType, targetUnit, false) && unitStats[targetUnit][22] == 0) {
				return true;
			}

		}

		return false;
	}

	
    /**
     * 普通攻击的伤害计算
	  */
	private int calcDamage(int srcUnit, int targetUnit) {
		// Damage of a plain, counter, combo or chain attack. The weapon roll plus column 15 and
		// the attacker's column 14 give the attack; the target's reduction (column 3, column 18
		// and effects 18) scales it with a floor of 30%; then come the attacker's multiplier, a 90
		// to 110 roll, +20% per matching unit from countAllies, and +20% from elementBonus.
		// Example: attack 500 against reduction 200 gives 400; with multiplier 1000 and a roll of
		// 100 it stays 400; one matching unit gives 480, and an element advantage 576.
		int tempAtk = 0;
		int origAtk = 0;
		int def = 0;
		int origDef = 0;
		int dmgRate = 0;
		// For 162, hasStatus reports true when status 161 or any of 141 to 150 is active on the
		// target.
		boolean targetHasStun = hasStatus(targetUnit, 162);
		// A successful roll applies status 162 for two turns to a target whose column-4 value is
		// positive, unless the target already has it. It is logged as an action on the target.
		// rollStun only succeeds for a plain attack (mode 0).
		if (rollStun(srcUnit) && unitStats[targetUnit][4] > 0 && !targetHasStun) {
			effects[targetUnit][162] += 2;
			actions[targetUnit][actionCounts[targetUnit]] = GameState.statusTable[162][9];
			actionCounts[targetUnit]++;
		}

		// A weapon row of -1 leaves the weapon roll at 0; type 1 units read weaponTable, every
		// other type monsterWeaponTable.
		int equipIdx = unitStats[srcUnit][20];

		if (equipIdx >= 0) {
			int minVal = 0;
			int maxVal = 0;
			if (unitStats[srcUnit][0] == 1) {
				minVal = GameState.weaponTable[equipIdx][4];
				maxVal = GameState.weaponTable[equipIdx][6];
			} else {
				minVal = GameState.monsterWeaponTable[equipIdx][4];
				maxVal = GameState.monsterWeaponTable[equipIdx][6];
			}
			origAtk = GameState.random(minVal, maxVal) + unitStats[srcUnit][15];
		}
 

		tempAtk = unitStats[srcUnit][14] + origAtk;
		// Reduction in per mille: target column 3 of 200 with the other terms 0 gives a rate of
		// 800.
		dmgRate = 1000 - unitStats[targetUnit][3] - unitStats[targetUnit][18]
				- effects[targetUnit][18];

		// 钳制倍率（确保不低于 30%）
		dmgRate = dmgRate < 300 ? 300 : dmgRate;
		// Integer division here and below truncates, so small attacks can end at 0.
		def = dmgRate * tempAtk / 1000;

		// effects[src][28] replaces the default multiplier of 1000 only when non-zero; column 16
		// is added on top.
		origDef = ((effects[srcUnit][28] == 0 ? 1000 : effects[srcUnit][28])
				+ unitStats[srcUnit][16]) * def / 1000;
		// 随机浮动 90% ~ 110%
		origDef = origDef * GameState.random(90, 110) / 100;
		// Each matching unit adds 20 percentage points: two give 140%.
		origDef = origDef
				* (countAllies(unitStats[srcUnit][23],
						unitStats[srcUnit][17])
						* 20 + 100)
				/ 100;

		// elementBonus returns 0 or 20, so this step multiplies by 100% or 120%.
		origDef = origDef
				* (elementBonus(targetUnit, unitStats[srcUnit][17])
						+ 100)
				/ 100;
		return origDef;
	}

	/**
	 * 目标上是否已有与给定状态冲突的状态，如果存在返回true
	 */
	private boolean hasStatus(int targetUnit, int status) {
		switch (status) {
			case 141:
			case 142:
			case 143:
			case 144:
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
			case 150:
				if (effects[targetUnit][161] > 0 || effects[targetUnit][162] > 0) {
					return true;
				}

				break;

			case 161:
				if (effects[targetUnit][162] > 0) {
					return true;
				}
				for (int idx = 141; idx <= 150; idx++) {
					if (effects[targetUnit][idx] > 0) {
						return true;
					}

				}

				break;

			case 162:
				if (effects[targetUnit][161] > 0) {
					return true;
				}
				for (int idx = 141; idx <= 150; idx++) {
					if (effects[targetUnit][idx] > 0) {
						return true;
					}
				}

				break;

			default:
				for (int idx = 91; idx <= 160; idx++) {

					if (GameState.statusTable[status][7] >= 0 && (effects[targetUnit][idx] > 0 && GameState.statusTable[status][7] == GameState.statusTable[idx][7])) {
						return true;
					}
				}
				break;
		}

		return false;
	}

	/**
	 * 普通攻击的结算，包括闪避、格挡、双倍、吸血、反伤、反击与连携。
	 * */
	private void resolveAttacks(int srcUnit, boolean allowChain, boolean allowGuard, boolean allowReflect, int dmgRate) {
		
		// Resolves plain attacks (mode 0) and the counter (2), combo (3) and chain (4) responses
		// they trigger, writing one log array per attack. dmgRate is a percent applied to
		// calcDamage; the flags allow chain, guard and reflect, and only the top-level plain
		// attack gets all three. Slot 0 is logged because plain attacks use no skill slot.
		slot = 0; //当前的栏位
		if (targetCounts[srcUnit] <= 0) {// 没有目标
			return;
		}

		// A chain response writes into the array its caller already opened and closes it, so it
		// opens none itself.
		if (modes[srcUnit] != 4) {
			out.append("[");
		}
		for (int targetIdx = 0; targetIdx < targetCounts[srcUnit]; targetIdx++) {

			int targetUnit = targets[srcUnit][targetIdx];
			// chained depends only on the attacker's mode, so it is 1 for every entry of a chain
			// response.
			chained = modes[srcUnit] == 4 ? 1 : 0;
			// The chain roll belongs to the target: when it succeeds the original hit is replaced
			// by the target striking back at 70% damage, and any remaining targets of srcUnit are
			// skipped by the return.
			if (allowChain && rollChain(targetUnit)) {

				// 设置当前唯一目标为攻击者
				targetCounts[targetUnit] = 1;
				targets[targetUnit][0] = srcUnit;
				modes[targetUnit] = 4;
				resolveAttacks(targetUnit, false, false, false, 70);
				return;

			}

			// Snapshot for writeAction; actorId and targetId are the makeId values in column 19.
			actorMode = modes[srcUnit];
			actorCount = targetCounts[srcUnit];
			actorId = unitStats[srcUnit][19];
			targetId = unitStats[targetUnit][19];
			// rollDodge already returns false for disabled targets and for some skill cases.
			boolean dodged = rollDodge(targetUnit);

			// Dodging applies only against plain attacks (mode 0). Counter, combo and chain
			// attacks always land.
			if (modes[srcUnit] != 0) {
				dodged = false;
			}

			if (dodged) {
				// 处理封印状态
				if (effects[targetUnit][161] > 0) {
					// A dodge clears pendingSkip, so status 161 keeps running; a hit sets it
					// (below), and resetUnit then ends 161 at the target's next turn.
					pendingSkip[targetUnit] = false;
				}
				damages[targetUnit] = 0;
				hit = 0;
				damage = 0;
				guarded = 0;
				doubled = 0;
				absorbed = 0;
				reflected = 0;
				// Counter and combo are rolled on a dodge too, but only a plain attack keeps them.
				counter = rollCounterAttack(targetUnit) ? 1 : 0;
				combo = rollCombo(srcUnit) ? 1 : 0;

				if (modes[srcUnit] != 0) {
					combo = 0;
					counter = 0;
				}

				writeAction(srcUnit, targetUnit);

				// A counter or combo closes the current array with "]," and opens a nested one in
				// a recursive call. Recursion is bounded because the recursive calls run in modes
				// 2 to 4, and those modes never counter or combo again.
				if (counter == 1) {
					// The current array is closed with "]," and the nested call opens its own
					// array for the counter.
					out.append("],");
					//目标数量为一个，反击
					targetCounts[targetUnit] = 1;
					targets[targetUnit][0] = srcUnit;
					modes[targetUnit] = 2;
					//反击
					resolveAttacks(targetUnit, false, false, false, 100);
				} else if (combo == 1) {
					out.append("],");
					targetCounts[srcUnit] = 1;
					targets[srcUnit][0] = targetUnit;
					modes[srcUnit] = 3;
					// A combo lets the same attacker hit the same target again in mode 3, with
					// reflecting still allowed.
					resolveAttacks(srcUnit, false, false, true, 100);
				} else {
					// Without a follow-up the entry is separated from the next target or the array
					// is closed.
					if (targetIdx < targetCounts[srcUnit] - 1) {
						out.append(",");
					} else {
						out.append("]");
					}
				}

			} else {
				if (effects[targetUnit][161] > 0) {
					pendingSkip[targetUnit] = true;
				}

				// Example: 576 at dmgRate 70 gives 403.
				damages[targetUnit] = calcDamage(srcUnit, targetUnit) * dmgRate / 100;

				hit = 1;
				// Guard needs allowGuard, so only the top-level plain attack can be guarded; 400
				// guarded becomes 280.
				guarded = allowGuard && rollGuard(targetUnit) ? 1 : 0;
				// A doubled hit counts only in mode 0.
				doubled = rollDoubleAttack(srcUnit) ? (modes[srcUnit] == 0 ? 1 : 0) : 0;

				// A guard on the defender's side cuts damage to 70% and cancels a doubled hit, so
				// the two never stack.
				if (guarded != 0) {
					damages[targetUnit] = damages[targetUnit] * 7 / 10;
					doubled = 0;
				}

				if (doubled != 0) {
					damages[targetUnit] *= 2;
				}

				damage = damages[targetUnit];
				// HP may go negative here; checkDeath clamps it to 0.
				unitStats[targetUnit][2] -= damages[targetUnit];

				// 恢复体力
				boolean absorb = rollAbsorb(srcUnit);
				if (absorb) {
					// Absorb returns 30% of the damage, at least 1, and never above max HP: 403
					// damage heals 120.
					absorbed = damages[targetUnit] * 3 / 10 > 0 ? damages[targetUnit] * 3 / 10 : 1;
					unitStats[srcUnit][2] += absorbed;
					unitStats[srcUnit][2] = Math.min(unitStats[srcUnit][2], unitStats[srcUnit][1]);

				} else {
					absorbed = 0;
				}
				// checkDeath returns false when a death skill revives the unit, so a revived
				// target goes through the survivor branch below.
				boolean died = checkDeath(targetUnit);

				if (died) {

					unitStats[targetUnit][2] = 0;
					reflected = 0;
					counter = 0;
					combo = 0;

					// A chain response swaps the arguments, taking the action list from the
					// chaining unit and the status lists from the original attacker.
					if (actorMode == 4) {
						writeAction(targetUnit, srcUnit);
					} else {
						writeAction(srcUnit, targetUnit);
					}

					if (targetIdx < targetCounts[srcUnit] - 1) {
						out.append(",");
					} else {
						out.append("]");
					}
				} else {
					// 反伤
					if (allowReflect && rollReflect(targetUnit) && unitStats[targetUnit][4] > 0) {
						// Reflecting returns half the damage to the attacker but never kills
						// it, since HP is floored at 1.
						reflected = damages[targetUnit] >> 1;
						// Example: 403 damage reflects 403 >> 1 = 201.
						unitStats[srcUnit][2] -= reflected;
						unitStats[srcUnit][2] = Math.max(1, unitStats[srcUnit][2]);
					} else {
						reflected = 0;
					}

					if (actorMode == 4) {

						counter = 0;
						combo = 0;

						// 写入行动
						writeAction(targetUnit, srcUnit);
					} else {
						// Counter is rolled for the defender and combo for the attacker; both are
						// cleared for any mode other than 0.
						counter = rollCounterAttack(targetUnit) ? 1 : 0;
						combo = rollCombo(srcUnit) ? 1 : 0;

						if (modes[srcUnit] != 0) {
							combo = 0;
							counter = 0;
						}

						// 写入行动
						writeAction(srcUnit, targetUnit);

						if (counter == 1) {
							out.append("],");
							//目标数量为一个，反击
							targetCounts[targetUnit] = 1;
							targets[targetUnit][0] = srcUnit;
							modes[targetUnit] = 2;
							//反击
							resolveAttacks(targetUnit, false, false, false, 100);
							// The nested call closed its own array, so the separator step below is
							// skipped.
							continue;
						} else if (combo == 1) {
							out.append("],");
							targetCounts[srcUnit] = 1;
							targets[srcUnit][0] = targetUnit;
							modes[srcUnit] = 3;
							resolveAttacks(srcUnit, false, false, true, 100);
							continue;
						}

					}


					if (targetIdx < targetCounts[srcUnit] - 1) {
						out.append(",");
					} else {
						out.append("]");
					}
				}

			}

		}

	}

	/**
	 * 统计指定阵营中属性相生的存活单位数量
	 * */
	private int countAllies(int facing, int element) {
		// Maps the attacker's element (0 to 4) to a partner element and counts typed, living units
		// on side facing with that partner; element 1 counts units with element 2. For 0 to 4 the
		// partner always differs from the input, so the attacker never counts itself; other values
		// are compared unchanged.
		switch (element) {
			case 0:
				element = 4;
				break;
			case 1:
				element = 2;
				break;
			case 2:
				element = 0;
				break;
			case 3:
				element = 1;
				break;
			case 4:
				element = 3;
				break;
			default:
				break;
		}
		int count = 0;
		// Dead units are skipped through column 22; empty slots through column 0.
		for (int id = 0; id < 10; id++) {
			if (unitStats[id][0] != 0 && unitStats[id][22] != 1 && unitStats[id][23] == facing
					&& unitStats[id][17] == element) {
				count++;
			}
		}
		return count;
	}

	/** 属性相克 */
	private int elementBonus(int targetUnit, int elementId) {
		// The attacker's element is moved along its own cycle (0 to 1, 1 to 4, 2 to 3, 3 to 0, 4
		// to 2); when the result equals the target's element the bonus is 20. Example: attacker 0
		// against target 1 gives 20; values outside 0 to 4 only match an equal element.
		int bonus = 0;// 无修正

		switch (elementId) {
			case 0:
				elementId = 1;
				break;
			case 1:
				elementId = 4;
				break;
			case 2:
				elementId = 3;
				break;
			case 3:
				elementId = 0;
				break;
			case 4:
				elementId = 2;
				break;
			default:
				break;
		}

		// The bonus applies only in this one direction; target element 0 against attacker 1 gives
		// 0.
		if (elementId == unitStats[targetUnit][17]){
			bonus = 20;
		}

		return bonus;
	}

	/**
	 * 计算给定数值的百分比变化量，并返回与原值的差值
	 * <p>
	 * 如果rate < 100，返回负数变化量（减少部分）
	 * </p>
	 * <p>
	 * 如果rate >= 100，返回正数变化量（增加部分）
	 * </p>
	 *
	 * @param val
	 *            原始值
	 * @param rate
	 *            增减百分比（0-100表示减少，100+表示增加）
	 * @return 变化量（增加或减少的值，与原值的差值）
	 */
	static int percentDelta(int val, int rate) {
		// Both branches come to val * (rate - 100) / 100, but truncation differs: val 7 with rate
		// 50 gives 3 - 7 = -4 here rather than -3. Callers that pass a stat plus 100 get 0 change
		// when the stat is 0.
		if (rate < 100) {
			// 计算减少后的值，再与原值相减得到变化量
			return (val * rate / 100) - val; // 例如：val=100, rate=80 → 80-100 = -20
		} else {
			// 计算增加部分: (rate-100)%的val
			return val * (rate - 100) / 100; // 例如：val=100, rate=150 → (150-100)=50 → 50%*100 = 50
		}
	}

	/**
	 * 按千分比计算基础值的加成量
	 * <p>
	 * 如果value < 1000，按 (value/1000) * base 计算
	 * </p>
	 * <p>
	 * 如果value >= 1000，按 ((value-1000)/1000) * base 计算
	 * </p>
	 *
	 * @param base
	 *            基础值
	 * @param value
	 *            加成千分比
	 * @return 加成量
	 */
	static int scaleByPermille(int base, int value) {
		// 如果value>=1000则按 (value-1000)处理，否则按原值处理
		int adjustedValue = (value < 1000) ? value : (value - 1000);
		// 按千分比计算加成量: (基础值 * 调整值) / 1000
		return base * adjustedValue / 1000;
	}


	/**
	 * 判断单位是否为某类型的合法目标.
	 * 如果类型为0，则检查单位是否存在；
	 * 如果类型为1，则检查单位是否存在且速度大于0；
	 * 如果类型为2，则检查单位是否为怪物、速度大于0且其行动类型为0或1；
	 * 其他类型返回unitRow。
	 * */
	private boolean isValidTarget(int semantic, int targetUnit, boolean unitRow) {
		// unitRow is the result only for check types other than 0 to 2; findNextTarget passes true
		// first and then its previous result.
		boolean result = true;
		switch (semantic) {
			case 0:
				if (unitStats[targetUnit][0] <= 0) {
					result = false;
				}

				break;

			case 1:
				if (unitStats[targetUnit][0] <= 0 || unitStats[targetUnit][4] <= 0) {
					result = false;
				}

				break;

			case 2:
				// Column 0 value 2 marks a monster; column 4 must also be positive.
				result = unitStats[targetUnit][0] == 2 && unitStats[targetUnit][4] > 0;

				if (unitStats[targetUnit][0] == 2) {// 怪
					// The monster row is found by its id in monsterTable column 48; its column 0
					// must be 0 or 1 for the unit to qualify.
					int monsterRow = GameState.indexOf(unitStats[targetUnit][28], GameState.monsterTable, 48);
					int behavior = GameState.monsterTable[monsterRow][0];

					result &= behavior == 0 || behavior == 1;
				}

				break;

			default:
				result = unitRow;
				break;
		}

		return result;
	}

	/**
	 * 加载主角信息
	 * */
	private void loadHero(int slot) {
		Role role = GameState.roles[slot];
		// stats[71] is a 1-based class number, so 0 or less leaves the slot empty and writes
		// nothing.
		int classRow = role.stats[71] - 1;

		if (classRow >= 0) {
			unitStats[slot][28] = classRow + 1;
			// Column 30 is logged as vp; it mirrors whether GameState.flags[13] is positive.
			unitStats[slot][30] = GameState.flags[13] > 0 ? 1 : 0;
			int level = role.stats[64] - 1;

			unitStats[slot][29] = role.stats[64];

			// An empty weapon list leaves the hero unarmed (column 20 set to -1 below); otherwise
			// pickVariant takes a random node.
			ChainNode weapon = role.weaponList.next == null ? null : pickVariant(role.weaponList);
			ChainNode skill = role.skillList;
			ChainNode passive = role.passiveList;
			// The armor is the first node of the shared inventory list 12, not a per-role list.
			ChainNode armor = GameState.inventoryLists[12].next;


			unitNames[slot] = role.name;
			unitKeys[slot] = role.ident;
			unitStats[slot][0] = role.stats[79];

			// 武器
			unitStats[slot][20] = weapon == null ? -1 : weapon.index;

			// Both arrays are indexed by stat code: bonusStats collects passive values, addStats
			// weapon, armor and rune values.
			int[] addStats = new int[65];
			int[] bonusStats = new int[65];

			// 主动技能
			while (skill.next != null) {
				skill = skill.next;
				int baseSkillId = skill.itemId;

				if (baseSkillId > 0) {
					// The skill id is turned into a skillTable row by searching column 30.
					abilityIds[slot][abilityCounts[slot]] = GameState.indexOf(baseSkillId, GameState.skillTable, 30);
					abilityCounts[slot]++;
				}
			}
			// 被动技能
			while (passive.next != null) {
				passive = passive.next;
				int passiveRow = passive.index;
				if (passiveRow < 0) {
					continue;
				}
				unitPassives[slot][passiveCounts[slot]] = passiveRow;
				passiveCounts[slot]++;
				// Each passive row holds two (stat code, value) pairs, at columns 3/4 and 6/7.
				for (int i = 3; i <= 6; i += 3) {
					bonusStats[GameState.passiveTable[passiveRow][i]] += GameState.passiveTable[passiveRow][i + 1];
				}

			}

			// 累加武器附加属性
			int equipEffectLen = weapon != null && weapon.attributes != null ? weapon.attributes.length : 0;
			// Weapon attributes come in groups of four: stat code, coefficient, percent rate and
			// base; a negative stat code skips the group.
			for (int j = 0; j < equipEffectLen; j+=4) {
				if (weapon.attributes[j] < 0) {
					continue;
				}
				int p = GameState.indexOf(weapon.itemId, GameState.weaponTable, 19);
				int lv = GameState.weaponTable[p][0];
				// Example: base 40 at rate 110 gives 44; coefficient 125 at weapon level 2 then
				// adds 44 * 125 * (2 * 10 / 2 + 10) / 1000 = 110.
				int variedBase = weapon.attributes[j + 3] + percentDelta(weapon.attributes[j + 3], weapon.attributes[j + 2]);
				int statIdx = weapon.attributes[j];

				addStats[statIdx] += variedBase * weapon.attributes[j + 1] * (lv * 10 / 2 + 10) / 1000;
			}

			if (weapon != null) {
				// The weapon row itself adds three (stat code, value) pairs at columns 3/4, 5/6
				// and 7/8.
				for (int idx = 3; idx <= 7; idx += 2) {
					addStats[GameState.weaponTable[weapon.index][idx]] += GameState.weaponTable[weapon.index][idx + 1];
				}
			}

			// 加入防具属性
			if (armor != null) {// 有防具
				// The armor's effectTable row names up to two stat codes in columns 0 and 2; each
				// gets the same value, and a code of 0 or less is skipped.
				int armType = GameState.armorTable[armor.index][2];
				int value = GameState.armorTable[armor.index][3];
				for (int idx = 0; idx <= 2; idx += 2) {
					int statIdx = GameState.effectTable[armType][idx];
					if (statIdx > 0) {
						addStats[statIdx] += value;
					}

				}
			}

			int addCur = 0;

			int[][] heroRunes = role.rows;

			if (heroRunes != null) {
				for (int i = 0; i < heroRunes.length; i++) {
					// Rune rows with column 0 at 0 or below are empty, and a negative type column
					// means no effect.
					if (heroRunes[i][0] <= 0) {
						continue;
					}
					int runesType = heroRunes[i][4];

					if (runesType < 0) {
						continue;
					}
					int runeLevel = heroRunes[i][1];
					// Example: rune level 4 and an effect value of 8 give (10 * 4 / 2 + 10) * (125
					// * 8) / 1000 = 30.
					addCur = (10 * runeLevel / 2 + 10) * (125 * GameState.effectTable[runesType][1]) / 1000;

					for (int idx = 0; idx <= 2; idx += 2) {
						int statIdx = GameState.effectTable[runesType][idx];
						if (statIdx > 0) {
							addStats[statIdx] += addCur;
						}

					}
				}
			}

			// 主角基础属性
			int attack = role.stats[6] + (percentDelta(role.stats[6], role.stats[12] + bonusStats[29])
					+ scaleByPermille(role.stats[6], addStats[29]) + bonusStats[12] + addStats[12] + bonusStats[15]
					+ addStats[15]);
			// The display attack is stats[6] scaled by percentDelta with rate stats[12] +
			// bonusStats[29], plus scaleByPermille of addStats[29], plus flat bonuses. Example:
			// 100 at rate 110 gives +10, and addStats[29] of 200 adds 20, so 130 before flat
			// terms. Defense and speed below follow the same pattern.
			unitStats[slot][25] = attack;

			int defense = role.stats[7] + (percentDelta(role.stats[7], role.stats[13] + bonusStats[30])
					+ scaleByPermille(role.stats[7], addStats[30]) + bonusStats[13] + addStats[13] + bonusStats[15]
					+ addStats[15]);
			unitStats[slot][26] = defense;

			int speed = role.stats[8] + (percentDelta(role.stats[8], role.stats[14] + bonusStats[31])
					+ scaleByPermille(role.stats[8], addStats[31]) + bonusStats[14] + addStats[14] + bonusStats[15]
					+ addStats[15]);
			unitStats[slot][27] = speed;

			// Max HP uses the display attack as the tp input, then a flat bonus and the number
			// parsed from statTexts[6], then percentDelta with stats[26] as the rate.
			unitStats[slot][1] = calcMaxHp(classRow, level, attack) + role.stats[17] + GameState.parseIntValue(role.statTexts[6]);
			unitStats[slot][1] += percentDelta(unitStats[slot][1], role.stats[26]);
			unitStats[slot][2] = unitStats[slot][1];

			unitStats[slot][14] = calcAttack(classRow, level, attack) + role.stats[18] + classPermille(classRow, 3, addStats[16]);
			// Adding 100 to the rate makes stats[27] a plain percent bonus: 0 leaves 500 unchanged
			// and 20 turns it into 600.
			unitStats[slot][14] += percentDelta(unitStats[slot][14], role.stats[27] + 100);

			// Defense follows the same pattern with stats[28] and the class column 6 share of
			// addStats[18].
			unitStats[slot][3] = calcDefense(classRow, level, defense) + role.stats[19] + classPermille(classRow, 6, addStats[18]);
			unitStats[slot][3] += percentDelta(unitStats[slot][3], role.stats[28] + 100);

			unitStats[slot][8] = calcMagic(classRow, level, attack) + role.stats[20] + role.stats[29] + addStats[19];
			unitStats[slot][9] = calcSpirit(classRow, level, defense) + role.stats[21] + role.stats[30] + addStats[20];
			unitStats[slot][5] = calcSpeed(classRow, level, defense) + role.stats[22] + role.stats[31] + addStats[27];
			unitStats[slot][6] = calcCrit(classRow, level, speed) + role.stats[24] + role.stats[33] + addStats[22];
			unitStats[slot][7] = calcDodge(classRow, level, speed) + role.stats[25] + role.stats[34] + addStats[23];
			// Column 4 is the value accumulateTicks adds each pass, so it sets how often this hero
			// acts.
			unitStats[slot][4] = calcHit(classRow, level, speed);

			unitStats[slot][10] = GameState.classTable[classRow][29] + bonusStats[24] + addStats[24];
			unitStats[slot][11] = GameState.classTable[classRow][30] + bonusStats[26] + addStats[26];
			unitStats[slot][12] = GameState.classTable[classRow][27] + bonusStats[21] + addStats[21];
			unitStats[slot][13] = GameState.classTable[classRow][28] + bonusStats[25] + addStats[25];

			unitStats[slot][15] = addStats[17];
			unitStats[slot][16] = addStats[28];
			unitStats[slot][18] = addStats[18];
			unitStats[slot][23] = 0;
			unitStats[slot][17] = role.stats[61];
			// Left-side units get log ids 10 plus their slot.
			unitStats[slot][19] = makeId(1, slot);
			unitStats[slot][2] = unitStats[slot][1];

			// The same key sequence is written by loadAlly, loadUnit and writeUnits; the keys are
			// unquoted and only id and na are quoted.
			out.append("{id:'" + unitKeys[slot] + "',");
			out.append("na:'" + unitNames[slot] + "',");
			out.append("yp:" + unitStats[slot][0] + ",");
			out.append("cl:" + unitStats[slot][28] + ",");
			out.append("lv:" + unitStats[slot][29] + ",");
			out.append("pw:" + unitStats[slot][25] + ",");
			out.append("dx:" + unitStats[slot][26] + ",");
			out.append("sp:" + unitStats[slot][27] + ",");
			out.append("hc:" + unitStats[slot][2] + ",");
			out.append("hm:" + unitStats[slot][1] + ",");
			out.append("wx:" + (unitStats[slot][17] + 1) + ",");
			out.append("td:" + unitStats[slot][19] + ",");
			out.append("vp:" + unitStats[slot][30] + ",");
			// 主动技能
			out.append("as:[");
			for (int i = 0; i < abilityCounts[slot]; i++) {
				// as lists skill ids from skillTable column 30, ps passive ids from passiveTable
				// column 14, and eq the weapon id from weaponTable column 19.
				out.append(GameState.skillTable[abilityIds[slot][i]][30]);
				if (i < abilityCounts[slot] - 1) {
					out.append(",");
				}

			}

			// 被动技能
			out.append("],ps:[");
			for (int i = 0; i < passiveCounts[slot]; i++) {
				out.append(GameState.passiveTable[unitPassives[slot][i]][14]);
				if (i < passiveCounts[slot] - 1) {
					out.append(",");
				}

			}

			out.append("],eq:[[");

			// 武器
			if (unitStats[slot][20] >= 0) {
				out.append(GameState.weaponTable[unitStats[slot][20]][19]);

			}

			out.append("]]}");
		}
	}

	/**
	 * 加载己方怪物单位信息
	 * */
	private void loadAlly(int index) {

		// Loads a monster that fights on the player's side; index is the role's position, and the
		// slot is index - emptyCount so skipped roles leave no gaps.
		Role role = GameState.roles[index];
		int j = GameState.indexOf(role.stats[71], GameState.monsterTable, 48);
		// A negative row from indexOf leaves the slot empty and writes nothing.
		if (j >= 0) {

			// Empty actor entries earlier in the list shift later allies down by emptyCount,
			// keeping the left side packed from slot 0.
			unitStats[index - emptyCount][28] = role.stats[71];
			unitStats[index - emptyCount][30] = 0;
			// The monster table's level column is 0-based, so 1 is added for display.
			int level = GameState.monsterTable[j][5] + 1;
			unitStats[index - emptyCount][29] = level;
			unitStats[index - emptyCount][25] = GameState.monsterTable[j][10];
			unitStats[index - emptyCount][26] = GameState.monsterTable[j][11];
			unitStats[index - emptyCount][27] = GameState.monsterTable[j][12];
			//技能
			for (int i = 24; i <= 25; i++) {
				int info = GameState.monsterTable[j][i];
				if (info >= 0) {
					abilityIds[index - emptyCount][abilityCounts[index - emptyCount]] = info;
					abilityCounts[index - emptyCount]++;
				}
			}

			unitNames[index - emptyCount] = GameState.texts[j + 398];
			unitKeys[index - emptyCount] = String.valueOf(role.stats[71]);
			unitStats[index - emptyCount][0] = 2;

			// 武器
			unitStats[index - emptyCount][20] = GameState.monsterTable[j][26];
			int[] addStats = new int[65];

			// Only the monster weapon's three fixed (stat code, value) pairs are added; there are
			// no random attributes here.
			if (unitStats[index - emptyCount][20] >= 0) {
				for (int i = 3; i <= 7; i += 2) {
					addStats[GameState.monsterWeaponTable[unitStats[index - emptyCount][20]][i]] += GameState.monsterWeaponTable[unitStats[index - emptyCount][20]][i + 1];
				}

			}

			// 基础血量+增幅
			unitStats[index - emptyCount][1] = baseHp(j) + role.stats[17];
			unitStats[index - emptyCount][2] = unitStats[index - emptyCount][1];

			unitStats[index - emptyCount][14] = baseAtk(j);

			unitStats[index - emptyCount][3] = role.stats[19] + baseDef(j);

			unitStats[index - emptyCount][8] = baseMagic(j) + addStats[19];

			unitStats[index - emptyCount][9] = baseSpirit(j) + addStats[20];

			unitStats[index - emptyCount][5] = baseRes(j) + addStats[27];

			unitStats[index - emptyCount][6] = baseCrit(j) + addStats[22];

			unitStats[index - emptyCount][7] = baseDodge(j) + addStats[23];

			unitStats[index - emptyCount][4] = baseHit(j);

			unitStats[index - emptyCount][10] = GameState.monsterTable[j][22] + addStats[24];

			unitStats[index - emptyCount][11] = 0;

			unitStats[index - emptyCount][12] = addStats[21] + GameState.monsterTable[j][23];

			unitStats[index - emptyCount][13] = 0;

			unitStats[index - emptyCount][15] = 0;

			unitStats[index - emptyCount][16] = 0;

			unitStats[index - emptyCount][23] = 0;

			unitStats[index - emptyCount][17] = GameState.monsterTable[j][9];

			// Allies get left-side log ids, like the hero.
			unitStats[index - emptyCount][19] = makeId(1, index - emptyCount);

			unitStats[index - emptyCount][2] = unitStats[index - emptyCount][1];

			out.append("{id:'" + unitKeys[index - emptyCount] + "',");
			out.append("na:'" + unitNames[index - emptyCount] + "',");
			out.append("yp:" + unitStats[index - emptyCount][0] + ",");
			out.append("cl:" + unitStats[index - emptyCount][28] + ",");
			out.append("lv:" + unitStats[index - emptyCount][29] + ",");
			out.append("pw:" + unitStats[index - emptyCount][25] + ",");
			out.append("dx:" + unitStats[index - emptyCount][26] + ",");
			out.append("sp:" + unitStats[index - emptyCount][27] + ",");
			out.append("hc:" + unitStats[index - emptyCount][2] + ",");
			out.append("hm:" + unitStats[index - emptyCount][1] + ",");
			out.append("wx:" + (unitStats[index - emptyCount][17] + 1) + ",");
			out.append("td:" + unitStats[index - emptyCount][19] + ",");
			out.append("vp:" + unitStats[index - emptyCount][30] + ",");
			
			//主动技能
			out.append("as:[");
			for (int i = 0; i < abilityCounts[index - emptyCount]; i++) {
				out.append(GameState.skillTable[abilityIds[index - emptyCount][i]][30]);
				if (i < abilityCounts[index - emptyCount] - 1) {
					out.append(",");
				}

			}

			//被动技能
			out.append("],ps:[");
			// Allies write an empty passive list.
			out.append("],eq:[[");
			// 装备
			if (unitStats[index - emptyCount][20] >= 0) {
				out.append(GameState.monsterWeaponTable[unitStats[index - emptyCount][20]][14]);

			}

			out.append("]]}");
		}
	}

	/**
	 * 加载敌方单位信息
	 * */
	private void loadUnit(int groupIdx) {
		// Right-side units are placed right after all left-side slots, so loadHero and loadAlly
		// must run first to fix leftCount.
		int slot = groupIdx + leftCount;
		// type
		unitStats[slot][0] = unitRows[groupIdx][2];

		// Type 1 rows use the classTable row (id minus 1); every other type looks up the monster
		// row by id in column 48.
		int j = 0;
		if (unitStats[slot][0] == 1) {
			j = unitRows[groupIdx][3] - 1;

		} else {
			j = GameState.indexOf(unitRows[groupIdx][3], GameState.monsterTable, 48);

		}

		if (j >= 0) {
			// Column 28 keeps the id from the row, not the resolved table row.
			unitStats[slot][28] = unitRows[groupIdx][3];

			int level = unitRows[groupIdx][4];

			unitStats[slot][29] = level;
			unitNames[slot] = unitTitles[groupIdx];
			// Right-side keys carry the prefix "mh-" before the row code.
			unitKeys[slot] = "mh-" + unitCodes[groupIdx];

			int[] addStats = new int[65];
			// Stays -1 when no weapon table row matches weaponIds[groupIdx].
			unitStats[slot][20] = -1;

			// Determine the type
			switch (unitStats[slot][0]) {
				case 1:
					unitStats[slot][30] = unitRows[groupIdx][12];

					// All 400 weaponTable rows are scanned by the id in column 19; the last match
					// wins.
					for (int idx = 0; idx < 400; idx++) {
						if (GameState.weaponTable[idx][19] == weaponIds[groupIdx]) {
							unitStats[slot][20] = idx;
						}

					}

					if (unitStats[slot][20] >= 0) {
						for (int idx = 3; idx <= 7; idx += 2) {
							addStats[GameState.weaponTable[unitStats[slot][20]][idx]] += GameState.weaponTable[unitStats[slot][20]][idx + 1];
						}

					}

					// When row column 12 is 1, two random effects are rolled and added like weapon
					// attributes.
					if (unitStats[slot][30] == 1) {
						// 随机生成属性
						for (int idx = 0; idx < 2; idx++) {
							// Each roll picks a random effectTable row and a rate from 75 to 125
							// around that row's value, with a fixed coefficient of 125.
							int[] array = new int[4];
							int effectRow = GameState.random(0, GameState.effectTable.length);
							int weaponRow = GameState.indexOf(weaponIds[groupIdx], GameState.weaponTable, 19);
							int lv = GameState.weaponTable[weaponRow][0];
							array[0] = GameState.effectTable[effectRow][0];
							array[1] = 125; // 系数
							array[2] = GameState.random(75, 125); // 增幅系数

							array[3] = GameState.effectTable[effectRow][1];

							// Example: effect value 8 at rate 100 stays 8; at weapon level 2 it
							// adds 125 * 8 * 20 / 1000 = 20 to its stat.
							array[3] += percentDelta(array[3], array[2]);
							addStats[array[0]] += array[1] * array[3] * (lv * 10 / 2 + 10) / 1000;
						}

					}

					break;

				case 2:

				case 3:

				case 4:
					unitStats[slot][30] = 0;
					// Weapon type
					for (int idx = 0; idx < 120; idx++) {
						// Monster weapons are matched by the id in column 14 over 120 rows; the
						// last match wins.
						if (GameState.monsterWeaponTable[idx][14] == weaponIds[groupIdx]) {
							unitStats[slot][20] = idx;
						}

					}

					if (unitStats[slot][20] >= 0) {
						for (int idx = 3; idx <= 7; idx += 2) {
							addStats[GameState.monsterWeaponTable[unitStats[slot][20]][idx]] += GameState.monsterWeaponTable[unitStats[slot][20]][idx + 1];
						}

					}

					break;

				default:
					break;

			}
			// Rewrites the type from the row; the switch above does not change it.
			unitStats[slot][0] = unitRows[groupIdx][2];
			// Sized by the id count, as one passive row is expected for each id.
			int[] passiveRows = new int[passiveIds[groupIdx].length];

			// 主动技能
			for (int idx = 0; idx < skillIds[groupIdx].length; idx++) {
				// Every skillTable row whose column 30 equals the id is added, so one id can add
				// several rows.
				if (skillIds[groupIdx][idx] > 0) {
					for (int row = 0; row < 491; row++) {
						if (GameState.skillTable[row][30] == skillIds[groupIdx][idx]) {
							abilityIds[slot][abilityCounts[slot]] = row;
							abilityCounts[slot]++;
						}

					}

				}

			}

			int[] bonusStats = new int[65];
			int count = 0;
			// 被动技能
			for (int idx = 0; idx < passiveIds[groupIdx].length && passiveIds[groupIdx][idx] > 0; idx++) {
				// The outer loop stops at the first non-positive id, so ids after a 0 are ignored.
				for (int row = 0; row < 150; row++) {
					if (GameState.passiveTable[row][14] == passiveIds[groupIdx][idx]) {
						passiveRows[count] = row;
						count++;
					}

				}

			}

			// Two (stat code, value) pairs per passive row, as in loadHero.
			for (int idx = 0; idx < count; idx++) {
				for (int col = 3; col <= 6; col += 3) {
					bonusStats[GameState.passiveTable[passiveRows[idx]][col]] += GameState.passiveTable[passiveRows[idx]][col + 1];
				}

			}

			// attack = base + percentDelta(base, bonusStats[29] + 100) + scaleByPermille(base,
			// addStats[29] + addStats[15]) + flat terms. Example: base 100 with bonusStats[29] of
			// 10 gives +10, and 50 per mille gives +5, so 115 before flat terms.
			int attack = unitRows[groupIdx][5];
			attack = attack + percentDelta(unitRows[groupIdx][5], bonusStats[29] + 100)
					+ scaleByPermille(unitRows[groupIdx][5], addStats[29] + addStats[15]) + bonusStats[12]
					+ addStats[12];

			unitStats[slot][25] = attack;

			// Defense and speed use the same formula with their own bonus columns.
			int defense = unitRows[groupIdx][6];
			defense = defense + percentDelta(unitRows[groupIdx][6], bonusStats[30] + 100)
					+ scaleByPermille(unitRows[groupIdx][6], addStats[30] + addStats[15]) + bonusStats[13]
					+ addStats[13];
			unitStats[slot][26] = defense;

			int speed = unitRows[groupIdx][7];
			speed = speed + percentDelta(unitRows[groupIdx][7], bonusStats[31] + 100)
					+ scaleByPermille(unitRows[groupIdx][7], addStats[31] + addStats[15]) + bonusStats[14]
					+ addStats[14];

			unitStats[slot][27] = speed;

			int base = 0;
			switch (unitStats[slot][0]) {
				case 1:

					unitStats[slot][1] = unitRows[groupIdx][9];
					unitStats[slot][2] = unitStats[slot][1];

					// Type 1 enemies use the class formulas with the row's level and the derived
					// stats as tp.
					base = calcAttack(j, level, attack);
					// Below level 5 the attack is halved: 300 becomes 150.
					base = (level < 5 ? (base >> 1) : base);

					// Here the class share comes from addStats[32].
					unitStats[slot][14] = base + bonusStats[16] + classPermille(j, 3, addStats[32]);
					unitStats[slot][3] = calcDefense(j, level, defense) + bonusStats[18]
							+ classPermille(j, 6, addStats[18]);
					unitStats[slot][8] = calcMagic(j, level, attack) + bonusStats[19]
							+ addStats[19];
					unitStats[slot][9] = calcSpirit(j, level, defense) + bonusStats[20]
							+ addStats[20];
					unitStats[slot][5] = calcSpeed(j, level, defense) + bonusStats[27]
							+ addStats[27];
					unitStats[slot][6] = calcCrit(j, level, speed) + bonusStats[22]
							+ addStats[22];
					unitStats[slot][7] = calcDodge(j, level, speed) + bonusStats[23]
							+ addStats[23];
					unitStats[slot][4] = calcHit(j, level, speed);

					unitStats[slot][10] = GameState.classTable[j][29] + bonusStats[24]
							+ addStats[24];
					unitStats[slot][11] = GameState.classTable[j][30] + bonusStats[26]
							+ addStats[26];
					unitStats[slot][12] = GameState.classTable[j][27] + bonusStats[21]
							+ addStats[21];
					unitStats[slot][13] = GameState.classTable[j][28] + bonusStats[25] + addStats[25];
					unitStats[slot][15] = addStats[17];
					unitStats[slot][18] = addStats[18];
					unitStats[slot][16] = addStats[28];
					unitStats[slot][2] = unitStats[slot][1];
					break;

				case 2:

				case 3:

				case 4:
					// j is the row whose column 48 holds the monster id, and the last match wins.
					for (int idx = 0; idx < 205; idx++) {
						// j is re-resolved from column 28 by scanning all 205 monster rows.
						if (unitStats[slot][28] == GameState.monsterTable[idx][48]) {
							j = idx;
						}

					}

					// The passive HP bonus is scaled by the monster's base HP in percent: 10 with
					// base 500 adds 50.
					unitStats[slot][1] = baseHp(j) + bonusStats[1] * GameState.monsterTable[j][13] / 100;
					unitStats[slot][2] = unitStats[slot][1];
					unitStats[slot][14] = baseAtk(j);
					unitStats[slot][3] = baseDef(j) + bonusStats[18] * GameState.monsterTable[j][16] / 100;
					unitStats[slot][8] = baseMagic(j) + bonusStats[19] * GameState.monsterTable[j][15] / 100;
					unitStats[slot][9] = baseSpirit(j) + bonusStats[20];
					unitStats[slot][5] = baseRes(j) + bonusStats[27];

					unitStats[slot][6] = baseCrit(j) + bonusStats[22];
					unitStats[slot][7] = baseDodge(j) + bonusStats[23];
					unitStats[slot][4] = baseHit(j);
					unitStats[slot][10] = GameState.monsterTable[j][22] + bonusStats[24];
					unitStats[slot][11] = 0;
					unitStats[slot][12] = GameState.monsterTable[j][23] + bonusStats[21];
					unitStats[slot][13] = 0;
					unitStats[slot][15] = 0;
					unitStats[slot][18] = 0;
					unitStats[slot][16] = addStats[28];
					break;

				default:
					break;
			}

			// Every unit loaded here starts on side 1.
			unitStats[slot][23] = 1;

			unitStats[slot][17] = unitRows[groupIdx][10];

			unitStats[slot][19] = makeId(2, groupIdx);

			// 扣除上一场战斗留下的伤害
			if (GameState.battleMode == 3 && GameState.carriedDamage[groupIdx] > 0) {
				// In battle mode 3, damage carried from an earlier battle is subtracted; a unit
				// brought to 0 starts dead and is skipped by every living check.
				unitStats[slot][2] -= GameState.carriedDamage[groupIdx];

				if (unitStats[slot][2] <= 0) {
					unitStats[slot][2] = 0;
					unitStats[slot][22] = 1;
				}

			}

			out.append("{id:'" + unitKeys[slot] + "',");
			out.append("na:'" + unitNames[slot] + "',");
			out.append("yp:" + unitStats[slot][0] + ",");
			out.append("cl:" + unitStats[slot][28] + ",");
			out.append("lv:" + unitStats[slot][29] + ",");
			out.append("pw:" + unitStats[slot][25] + ",");
			out.append("dx:" + unitStats[slot][26] + ",");
			out.append("sp:" + unitStats[slot][27] + ",");
			out.append("hc:" + unitStats[slot][2] + ",");
			out.append("hm:" + unitStats[slot][1] + ",");
			out.append("wx:" + (unitStats[slot][17] + 1) + ",");
			out.append("td:" + unitStats[slot][19] + ",");
			out.append("vp:" + unitStats[slot][30] + ",");
			// 主动技能
			out.append("as:[");
			// The ids are written as given, stopping at the first non-positive one; a comma is
			// added only when the next id is positive.
			for (int idx = 0; idx < skillIds[groupIdx].length && skillIds[groupIdx][idx] > 0; idx++) {
				out.append(skillIds[groupIdx][idx]);
				if (idx < skillIds[groupIdx].length - 1 && skillIds[groupIdx][idx + 1] > 0) {
					out.append(",");
				}

			}

			// 被动技能
			out.append("],ps:[");
			for (int idx = 0; idx < passiveIds[groupIdx].length && passiveIds[groupIdx][idx] > 0; idx++) {
				out.append(passiveIds[groupIdx][idx]);
				if (idx < passiveIds[groupIdx].length - 1 && passiveIds[groupIdx][idx + 1] > 0) {
					out.append(",");
				}

			}

			out.append("],eq:[[");

			// Type 1 enemies list a weaponTable id, monster types a monsterWeaponTable id; other
			// types write no closing brackets.
			switch (unitStats[slot][0]) {
				case 1:
					// 武器
					if (unitStats[slot][20] >= 0) {
						out.append(GameState.weaponTable[unitStats[slot][20]][19]);

					}

					out.append("]]}");
					break;

				case 2:

				case 3:

				case 4:
					// 怪物武器
					if (unitStats[slot][20] >= 0) {
						out.append(GameState.monsterWeaponTable[unitStats[slot][20]][14]);
					}

					out.append("]]}");
					break;

				default:
					break;

			}

		}

	}

	/**
	 * 行动开始时重新计算单位的状态效果，并更新状态的剩余回合
	 * */
	private void resetUnit(int unitId) {
		// Rebuilds the unit's modifiers from its statuses at the start of its turn and counts the
		// statuses down. Modifier columns 0 to 90 and all bonuses are zeroed first, then each
		// active status in 91 to 198 adds its three (type, value) pairs and is counted down.
		for (int idx = 0; idx < 91; idx++) {
			effects[unitId][idx] = 0;
		}
		// bonuses is cleared over all 199 columns, so HP healed or drained in earlier turns is not
		// reported again.
		for (int idx = 0; idx < 199; idx++) {
			bonuses[unitId][idx] = 0;
		}
		// Both lists are rebuilt below, so writeAction sees only this turn's changes.
		endedStatusCounts[unitId] = 0;
		activeStatusCounts[unitId] = 0;

		//找出所有的效果
		for (int st = 91; st < 199; st++) {

			// Status columns are not reset above, so the remaining turns survive from turn to
			// turn.
			if (effects[unitId][st] > 0) {
				int exId = GameState.statusTable[st][9];
				// Statuses 173 to 182 and 185 to 194 are applied but not listed as active.
				boolean ignores = (st >= 173 && st <= 182) || (st >= 185 && st <= 194);

				if (!ignores) {
					activeStatusIds[unitId][activeStatusCounts[unitId]] = exId;
					activeStatusCounts[unitId]++;
				}
				// 写入数值类buff
				for (int idx = 1; idx <= 5; idx += 2) {// 受影响的属性
					// Pairs at columns 1/2, 3/4 and 5/6 add to modifier columns; applyBonus then
					// handles the HP drain of type 5.
					int affectedType = GameState.statusTable[st][idx];
					effects[unitId][affectedType] += GameState.statusTable[st][idx + 1];
					applyBonus(unitId, affectedType);
				}

				// A unit hit while under 161 loses that status now.
				if (st == 161 && pendingSkip[unitId]) {
					effects[unitId][st] = 0;
					pendingSkip[unitId] = false;
				}

				// Statuses 173 to 182 last one turn; any other status counts down unless isBlocked
				// holds it.
				if (st >= 173 && st <= 182) {

					effects[unitId][st] = 0;
				} else if (!isBlocked(unitId, st)) {
					effects[unitId][st]--;
				}

				// 状态结束
				if (effects[unitId][st] <= 0) {
					// Expiry zeroes each affected modifier column and logs the status id as ended,
					// except for 173 to 182.
					int dirId = GameState.statusTable[st][9];
					for (int pos = 1; pos <= 5; pos += 2) {// 受影响的属性
						int affectedType = GameState.statusTable[st][pos];
						effects[unitId][affectedType] = 0;
					}

					if (st < 173 || st > 182) {
						endedStatusIds[unitId][endedStatusCounts[unitId]] = dirId;
						endedStatusCounts[unitId]++;
					}

				}

			}
		}

		// Damage values of every slot are cleared, not only this unit's.
		for (int i = 0; i < damages.length; i++) {
			damages[i] = 0;
		}
	}

	/** 技能冷却 */
	private void tickCooldowns(int unit) {
		// chooseAction sets a cooldown of column 6 + 1, and this runs at the start of each later
		// turn. A column 6 of 2 is stored as 3, becomes 2, 1, then 0, so the skill is ready again
		// on the third turn after use.
		for (int idx = 0; idx < abilityCounts[unit]; idx++) {
			if (cooldowns[unit][idx] > 0) {
				cooldowns[unit][idx]--;
			}

		}
	}

	/**
	 * 战斗指令选择：技能攻击或普通攻击，并确定目标。
	 * */
	private void chooseAction(int unit) {
		// A disabled unit gets mode -1; processQueue then runs nothing and writes nothing for it.
		if (isDisabled(unit)) {
			modes[unit] = -1;
			return;
		}

		// Action lists and target counts of all units are cleared, so the log shows only what this
		// action applies.
		for (int idx = 0; idx < 10; idx++) {
			actionCounts[idx] = 0;
		}

		for (int idx = 0; idx < 10; idx++) {
			targetCounts[idx] = 0;
		}

		int desiredTargets = 0;
		// Living units per side, used below as target counts for area skills.
		int playerCount = countAlive(0);
		int enemyCount = countAlive(1);
		int side = unitStats[unit][23];

		if (abilityCounts[unit] <= 0) {
			modes[unit] = 0;
		} else {
			int[] readySkills = new int[abilityCounts[unit]];
			int[] readySlots = new int[abilityCounts[unit]];
			int count = 0;

			for (int idx = 0; idx < abilityCounts[unit]; idx++) {
				// Skills cooling down and death skills (rows 270 to 279, used by checkDeath) are
				// left out.
				if (cooldowns[unit][idx] != 0 || abilityIds[unit][idx] >= 270 && abilityIds[unit][idx] <= 279) {
					continue; // 死亡专用技能,不自动检索
				}

				readySkills[count] = abilityIds[unit][idx];
				readySlots[count] = idx;
				count++;
			}

			//50%概率选择战斗技能
			boolean useSkill = GameState.random(0, 100) < 50;
			// A failed 50% roll or no ready skill means a plain attack.
			if (!useSkill || count <= 0) {
				modes[unit] = 0;
			} else {
				int pick = -1;
				// With several ready skills, a skill with id 300100 to 300109 is chosen when the
				// unit itself is at or below half HP; otherwise a random ready skill.
				if (count > 1) {
					//筛选是否存在愈合术法
					for (int idx = 0; idx < readySkills.length; idx++) {
						if (GameState.skillTable[readySkills[idx]][30] >= 300100 && GameState.skillTable[readySkills[idx]][30] <= 300109) {
							if (isWounded(unit, false)) {
								pick = idx;
								break;
							}

						}

					}

					if (pick < 0) {
						pick = GameState.random(0, count);
					}

				} else {

					// With a single ready skill, it is used only if its id is in 310900 to 310909
					// and isWounded(unit, true) holds; otherwise the unit attacks.
					if (GameState.skillTable[readySkills[0]][30] >= 310900 && GameState.skillTable[readySkills[0]][30] <= 310909) {
						if (isWounded(unit, true)) {
							pick = 0;
						}

					}

				}

				if (pick < 0) {
					modes[unit] = 0;
				} else {
					skillSlot = readySlots[pick];
					skillId = readySkills[pick];
					// Column 5 is the target check type for isValidTarget, column 4 decides the
					// side: 0 or unknown means the opposite side, 1 and 2 the unit's own side.
					int sem = GameState.skillTable[skillId][5];

					int semantic = GameState.skillTable[skillId][4];
					int facing = 0;//面向

					switch (semantic) {
						case 0:
							facing = unitStats[unit][23] == 0 ? 1 : 0;
							break;

						case 1:

						case 2:
							facing = unitStats[unit][23];
							break;

						default:
							facing = unitStats[unit][23] == 0 ? 1 : 0;
							break;
					}

					// 合法目标不存在
					if (!hasTarget(sem, facing)) {
						modes[unit] = 0;

					} else {
						modes[unit] = 1;
						//设置冷却
						cooldowns[unit][skillSlot] = GameState.skillTable[skillId][6] + 1;

						// Without a valid target the unit falls back to a plain attack and no
						// cooldown is set.
						int startSlot = -1;
						// Case 0 aims at all living units of the opposite side, case 1 at the
						// unit's own side, case 2 at the unit itself; the first target search
						// starts at a random slot of that side's range.
						switch (semantic) {
							case 0:
								desiredTargets = playerCount;
								facing = unitStats[unit][23] == 0 ? 1 : 0;
								if (side != 1) {
									desiredTargets = enemyCount;
								}

								startSlot = side == 1 ? GameState.random(0, leftCount)
										: GameState.random(leftCount, leftCount + rightCount);
								break;

							case 1:
								desiredTargets = playerCount;
								facing = unitStats[unit][23];
								if (side == 1) {
									desiredTargets = enemyCount;
								}

								startSlot = side == 0 ? GameState.random(0, leftCount)
										: GameState.random(leftCount, leftCount + rightCount);
								break;

							case 2:

								facing = unitStats[unit][23];
								desiredTargets = 1;
								startSlot = unit;
								break;

							default:
								startSlot = -1;
								desiredTargets = 0;
								break;
						}

						// Column 3 caps the count; 0 means every living unit of that side.
						if (GameState.skillTable[skillId][3] == 0) { // 数量为零指全体目标
							targetCounts[unit] = desiredTargets;
						} else {
							targetCounts[unit] = Math.min(desiredTargets, GameState.skillTable[skillId][3]);
						}

						// Targets are found by walking the slots from startSlot; after the last
						// slot the walk wraps to 0.
						for (int idx = 0; idx < targetCounts[unit]; idx++) {
							targets[unit][idx] = findNextTarget(sem, startSlot, facing);
							startSlot = targets[unit][idx];
							// Example with 6 slots: a target in slot 5 sends the next search to
							// slot 0, a target in slot 2 to slot 3.
							startSlot += startSlot >= leftCount + rightCount - 1 ? -startSlot : 1; // 下一个目标的开始查找位置
						}

					}

				}

			}

		}

		// A plain attack has one target on the opposite side, searched from a random slot of that
		// side's range; desiredTargets here holds that start slot.
		if (modes[unit] == 0) {
			int tg = side == 1 ? 0 : 1;
			targetCounts[unit] = 1;
			desiredTargets = side == 1 ? GameState.random(0, leftCount) : GameState.random(leftCount, leftCount + rightCount);

			for (int idx = 0; idx < targetCounts[unit]; idx++) {
				targets[unit][idx] = findNextTarget(0, desiredTargets, tg);
				desiredTargets = targets[unit][idx];
				desiredTargets += desiredTargets >= leftCount + rightCount - 1 ? -desiredTargets : 1;
			}

		}

	}

	/**
	 * 执行技能攻击
	 * */
	private void performAction(int unit) {
		// Runs a chosen skill against every target, without dodge, guard, counter or chain.
		// computeDamage sets hit and may apply statuses; a miss logs 0 damage.
		modes[unit] = 1;
		if (targetCounts[unit] > 0) {
			out.append("[");
			for (int idx = 0; idx < targetCounts[unit]; idx++) {
				int targetUnit = targets[unit][idx];// 目标
				// pendingSkip is set whether or not the skill hits, so 161 ends at the target's
				// next turn.
				if (effects[targetUnit][161] > 0) {
					pendingSkip[targetUnit] = true;
				}

				hit = 0;
				guarded = 0;
				doubled = 0;
				chained = 0;
				absorbed = 0;
				reflected = 0;
				counter = 0;
				combo = 0;
				// The scalar fields are reset for each target before computeDamage, which sets
				// hit.
				damages[targetUnit] = computeDamage(unit, targetUnit, skillId); // 伤害计算
				actorMode = modes[unit];
				actorCount = targetCounts[unit];
				actorId = unitStats[unit][19];
				targetId = unitStats[targetUnit][19];
				slot = skillSlot;

				// 双倍判定
				if (rollDoubleAttack(unit) && hit == 1 && damages[targetUnit] != 0) {
					// Doubling needs a hit with non-zero damage; rollDoubleAttack adds the skill's
					// column 7 in mode 1.
					damages[targetUnit] *= 2;
					doubled = 1;
				}

				damage = hit == 1 ? damages[targetUnit] : 0;
				unitStats[targetUnit][2] -= damage;

				// A death skill can revive the target inside checkDeath.
				boolean isDead = checkDeath(targetUnit); // 死亡判断
				writeAction(unit, targetUnit);

				if (isDead) {
					unitStats[targetUnit][2] = 0;
					if (idx < targetCounts[unit] - 1) {
						out.append(",");
					}

				} else {
					if (idx < targetCounts[unit] - 1) {
						out.append(",");
					}

				}

			}

			out.append("]");
		}

	}

	/** 入队列 */
	private void enqueue(int unitIdx) {
		// Each unit is queued at most once per pass, since accumulateTicks visits each slot once.
		queue[queueSize] = unitIdx;
		queueSize++;
	}

	/** 死亡判断 */
	private boolean checkDeath(int unit) {
		boolean died = false;
		// On death the unit loses all statuses and modifiers before any death skill is tried.
		if (unitStats[unit][2] <= 0) {
			unitStats[unit][2] = 0;

			clearStatus(unit);
			unitStats[unit][22] = 1;

			for (int idx = 0; idx < abilityIds[unit].length; idx++) {
				// 死亡时发动的技能
				if (abilityIds[unit][idx] >= 270 && abilityIds[unit][idx] <= 279 && cooldowns[unit][idx] == 0) {
					// The first ready death skill revives the unit and starts its cooldown, so it
					// cannot revive again until cooled; the unit then stays in the queue.
					cooldowns[unit][idx] = GameState.skillTable[abilityIds[unit][idx]][6] + 1;

					addBonusAction(unit, abilityIds[unit][idx]);
					return died;
				}

			}

			// Every queue slot holding this unit is blanked; queueSize stays, so the units queued
			// after it still act.
			for (int idx = 0; idx < queue.length; idx++) {
				if (queue[idx] == unit) {
					queue[idx] = -1;
				}

			}

			died = true;
		}

		return died;
	}

	/** 清除所有状态 */
	private void clearStatus(int unit) {

		// Clears statuses and modifiers alike over all 199 columns.
		for (int idx = 0; idx < effects[unit].length; idx++) {
			effects[unit][idx] = 0;
		}

	}

	/** 存活的数量 */
	private int countAlive(int side) {
		// Counts typed units on the given side (column 23) whose dead flag is 0.
		int count = 0;

		for (int i = 0; i < 10; i++) {
			if (unitStats[i][0] <= 0 || unitStats[i][23] != side) {
				continue;
			}

			if (unitStats[i][22] == 0) {
				count++;
			}

		}

		return count;
	}

	/** 是否没有任何能行动的目标 */
	private boolean noAliveTarget(int targetSide) {

		// A side whose living units all have column 4 at 0 counts as having no target, and
		// checkBattleEnd treats it as beaten.
		for (int i = 0; i < 10; i++) {
			if (unitStats[i][0] <= 0 || unitStats[i][23] != targetSide) {
				continue;
			}

			if (unitStats[i][22] == 0 && unitStats[i][4] > 0) {
				return false;
			}

		}

		return true;
	}

	/** 闪避 */
	private boolean rollDodge(int targetUnit) {
		// Per-mille roll against target column 9 plus effects[20]. A disabled target cannot dodge,
		// and if the target's own last mode was 1 it dodges only when the current skillId has
		// column 4 equal to 0.
		return !isDisabled(targetUnit) && (modes[targetUnit] != 1 || GameState.skillTable[skillId][4] == 0)
				? GameState.random(0, 1000) < unitStats[targetUnit][9] + effects[targetUnit][20]
				: false;
	}

	/** 连锁 */
	private boolean rollChain(int unit) {
		// Per-mille roll against column 7 plus effects[23]; disabled units never chain.
		return !isDisabled(unit) && GameState.random(0, 1000) < unitStats[unit][7]
				+ effects[unit][23];
	}

	private boolean rollGuard(int targetUnit) {
		// Per-mille roll against column 8 plus effects[19]; disabled units never guard.
		return !isDisabled(targetUnit) && GameState.random(0, 1000) < unitStats[targetUnit][8]
				+ effects[targetUnit][19];
	}

	/** 反击 */
	private boolean rollCounterAttack(int targetUnit) {
		// Per-mille roll against column 6 plus effects[22]; disabled units never counter.
		return !isDisabled(targetUnit) && GameState.random(0, 1000) < unitStats[targetUnit][6]
				+ effects[targetUnit][22];
	}

	private boolean rollCombo(int unit) {
		// Per-mille roll against column 12 plus effects[21]; it has no disabled check, since the
		// attacker is acting.
		return GameState.random(0, 1000) < unitStats[unit][12] + effects[unit][21];
	}

	/** 双倍伤害 */
	private boolean rollDoubleAttack(int unit) {
		// Per-mille roll against column 5 plus effects[27], plus the skill's column 7 in mode 1;
		// in mode 1 it fails unless that skill's column 4 is 0.
		return (modes[unit] != 1 || GameState.skillTable[skillId][4] == 0)
				&& GameState.random(0, 1000) < (modes[unit] == 1 ? GameState.skillTable[skillId][7] : 0)
						+ (unitStats[unit][5] + effects[unit][27]);
	}

	/** 反伤 */
	private boolean rollReflect(int unit) {
		// Per-mille roll against column 10 plus effects[24].
		return GameState.random(0, 1000) < unitStats[unit][10] + effects[unit][24];
	}

	private boolean rollStun(int unit) {
		// Only plain attacks (mode 0) roll; per mille against column 13 plus effects[25].
		return modes[unit] == 0 && GameState.random(0, 1000) < unitStats[unit][13] + effects[unit][25];
	}

	/** 吸血 */
	private boolean rollAbsorb(int unit) {
		// Only plain attacks roll; per mille against column 11 plus effects[26].
		return modes[unit] == 0 && GameState.random(0, 1000) < unitStats[unit][11]
				+ effects[unit][26];
	}

	/** 是否无法采取行动 */
	private boolean isDisabled(int unit) {
		// Modifiers 6, 7 or 8, status 161 or 162, or any of the control statuses 141 to 150 stop
		// the unit from acting.
		return effects[unit][7] > 0 || effects[unit][8] > 0
				|| effects[unit][161] > 0 || effects[unit][6] > 0
				|| effects[unit][162] > 0 || hasControl(unit);
	}

	/** 是否有控制buff */
	private boolean hasControl(int targetUnit) {
		for (int idx = 141; idx <= 150; idx++) {
			if (effects[targetUnit][idx] > 0) {
				return true;
			}

		}

		return false;
	}

	/** 怪物基础属性 */
	/** 基础体力 */
	private static int baseHp(int j) {
		// These helpers read one monsterTable column each for row j; loadAlly and loadUnit use
		// them for monster stats.
		return GameState.monsterTable[j][13];
	}

	/** 基础攻击 */
	private static int baseAtk(int j) {
		return GameState.monsterTable[j][14];
	}

	/** 基础防御 */
	private static int baseDef(int j) {
		return GameState.monsterTable[j][16];
	}

	private static int baseMagic(int j) {
		return GameState.monsterTable[j][15];
	}


	private static int baseSpirit(int j) {
		return GameState.monsterTable[j][18];
	}

	private static int baseRes(int j) {
		return GameState.monsterTable[j][17];
	}

	private static int baseCrit(int j) {
		return GameState.monsterTable[j][20];
	}

	private static int baseDodge(int j) {
		return GameState.monsterTable[j][21];
	}

	private static int baseHit(int j) {
		return GameState.monsterTable[j][19];
	}

	/** 体力是否不超过一半 */
	private boolean isWounded(int unit, boolean global) {
		boolean yes = true;
		if (global) {// 全体
			for (int idx = 0; idx < unitStats.length; idx++) {
				if (unitStats[unit][23] == unitStats[idx][23]) {
					if (unitStats[unit][2] <= unitStats[unit][1] >> 1)
						return yes;
				}

			}
			return false;
		}

		// Half is taken with a shift: max HP 1001 makes 500 or less count as wounded.
		return unitStats[unit][2] <= unitStats[unit][1] >> 1;

	}

	/**
	 * 随机取一个链表节点.
	 * */
	private ChainNode pickVariant(ChainNode baseNode) {
		// Picks the node at a random position counted from baseNode, starting at 1.
		return baseNode.nodeAt(GameState.random(0, 3) + 1);
	}

	private void loadTables() {
		// These assignments share the GameState arrays rather than copying them.
		unitRows = GameState.battleRows;
		unitCodes = GameState.battleCodes;
		unitTitles = GameState.battleTitles;
		skillIds = GameState.battleSkills;
		passiveIds = GameState.battlePassives;
		weaponIds = GameState.battleWeapons;
	}

	private void writeHeader() {
		// Both counts must be known before loading, since loadUnit places enemies at leftCount
		// plus their group index.
		leftCount = countHeroes();
		rightCount = countEnemies();
		out.append("a:[");

		// Skill counts are reset before any unit appends skills.
		for (int j = 0; j < abilityCounts.length; j++) {
			abilityCounts[j] = 0;
		}
		// Slot 0 is always loaded as the hero and always followed by a comma.
		loadHero(0);//先主角
		out.append(",");
		// Roles with stats[71] at 0 or below are skipped and counted in emptyCount, so later
		// allies shift down.
		for (int idx = 1; idx < GameState.roles.length; idx++) {
			if (GameState.roles[idx].stats[71] > 0) {
				loadAlly(idx);
				out.append(",");
			} else {
				emptyCount++;
			}

		}

		// Enemies are separated by commas only between entries, closing the a list cleanly.
		for (int idx = 0; idx < rightCount; idx++) {
			loadUnit(idx);
			if (idx < rightCount - 1) {
				out.append(",");
			}

		}

		out.append("],");
	}

	/**
	 * 计算入队所需的速度累计值：存活单位中最大速度的十倍
	 * */
	private void computeTick() {
		// The threshold is ten times the largest column 4 among living units, so the fastest unit
		// reaches it every 10 passes; living units' accumulators start at 0.
		int fastest = 0;
		queueSize = 0;

		for (int idx = 0; idx < 10; idx++) {
			if (unitStats[idx][0] <= 0 || unitStats[idx][22] != 0 || unitStats[idx][2] <= 0) {
				continue;
			}

			// Units that are dead, empty or at 0 HP do not affect the threshold.
			fastest = Math.max(fastest, unitStats[idx][4]);
			unitStats[idx][24] = 0;
		}

		// Example: a largest value of 120 gives a threshold of 1200.
		fastest *= 10;
		tickThreshold = fastest;

	}

	/** 战斗回合循环 */
	private void runRounds() {
		// Every action of the battle goes into the b array; processQueue writes the commas between
		// them.
		out.append("b:[");
		// The loop ends when checkBattleEnd sets outcome to 1 (enemy side wiped or empty), 2 (own side
		// wiped) or 3 (MAX_ROUNDS actions reached), checked before each pass as after each action,
		// so a battle without enemies ends before any action and every battle within MAX_ROUNDS.
		while (!checkBattleEnd()) {
			// 计算速度条
			accumulateTicks();

			// 执行队列
			processQueue();

		}
		out.append("],");
	}

	/**
	 * 战斗结束，输出结果
	 * */
	private void writeResult() {
		// Only outcome 1 is logged as a win; a loss and the action limit both write 0.
		out.append("d:");
		//是否胜利
		out.append(outcome == 1 ? "1" : "0");
		out.append(",");
		out.append("e:[");
		writeUnits();
		out.append("]");
	}

	/**
	 * 输出所有单位状态
	 * */
	private void writeUnits() {
		// Empty slots are skipped; the comma depends on the index, so slot 0 must be loaded for
		// the list to start cleanly.
		for (int idx = 0; idx < unitStats.length; idx++) {
			if (unitStats[idx][0] <= 0) {
				continue;
			}

			if (idx > 0) {
				out.append(",");
			}

			out.append("{id:'" + unitKeys[idx] + "',");
			out.append("na:'" + unitNames[idx] + "',");
			out.append("yp:" + unitStats[idx][0] + ",");
			out.append("cl:" + unitStats[idx][28] + ",");
			out.append("lv:" + unitStats[idx][29] + ",");
			out.append("pw:" + unitStats[idx][25] + ",");
			out.append("dx:" + unitStats[idx][26] + ",");
			out.append("sp:" + unitStats[idx][27] + ",");
			out.append("hc:" + unitStats[idx][2] + ",");
			out.append("hm:" + unitStats[idx][1] + ",");
			out.append("wx:" + (unitStats[idx][17] + 1) + ",");
			out.append("td:" + unitStats[idx][19] + "}");
		}

	}

	/**
	 * 累计各单位的速度值，累计满阈值的单位进入行动队列。
	 * */
	private void accumulateTicks() {
		// Slot order decides queue order among units reaching the threshold in the same pass.
		for (int idx = 0; idx < 10; idx++) {
			if (unitStats[idx][0] <= 0 || unitStats[idx][22] != 0 || unitStats[idx][2] <= 0) {
				continue;
			}

			// Example: threshold 1200, column 4 of 100 and an accumulator of 1150 reach 1250, the
			// unit is queued and 50 carries over.
			unitStats[idx][24] += unitStats[idx][4];
			if (unitStats[idx][24] >= tickThreshold) {
				unitStats[idx][24] -= tickThreshold; // Carryover after enqueue
				enqueue(idx);
			}

		}

	}

	/** 依队列执行行动并输出 */
	private void processQueue() {
		// checkDeath blanks a dead unit's slots (-1), which are skipped.
		for (int i = 0; i < queueSize; i++) {
			// The queue is read up to queueSize even if entries were blanked by deaths during the
			// pass.
			int unit = queue[i];
			// 死者不行动
			if (unit < 0) {
				continue;
			}

			// Counts every turn taken, including disabled ones, toward MAX_ROUNDS.
			roundCount++;

			// Statuses and cooldowns are updated before the choice, so a status that just expired
			// no longer disables the unit.
			resetUnit(unit);
			tickCooldowns(unit);
			chooseAction(unit);
			switch (modes[unit]) {
			case 0:
				resolveAttacks(unit, true, true, true, 100);
				break;
			case 1:
				performAction(unit);
				break;
			default:
				break;

			}

			// The battle ends right after the deciding action, before any separator is written.
			if (checkBattleEnd()) {
				break;
			}

			// A comma follows only modes that wrote output with targets; mode 3 appears when a
			// combo changed the unit's mode.
			switch (modes[unit]) {
			case 0:
			case 1:
			case 3:
				if (targetCounts[unit] > 0) {
					out.append(",");
				}

				break;
			default:
				break;

			}

		}

		// Entries past the end are left in place and overwritten next pass.
		queueSize = 0;

	}

	/** 战斗结束判断 */
	private boolean checkBattleEnd() {
		boolean result = true;
		// 敌方全灭、己方全灭，或者达到行动上限
		if (countAlive(1) == 0 || noAliveTarget(1) || rightCount <= 0) {
			// The enemy side is checked first, so a pass that wipes both sides ends as outcome 1.
			outcome = 1;
		} else if (countAlive(0) == 0 || noAliveTarget(0) || leftCount <= 0) {
			outcome = 2;
		} else if (roundCount >= MAX_ROUNDS) {
			outcome = 3;
		} else {
			result = false;
		}

		return result;
	}

	private int countHeroes() {
		// Counts roles with a positive stats[71], matching the roles loaded into the left side.
		int count = 0;
		for (int i = 0; i < GameState.roles.length; i++) {
			if (GameState.roles[i].stats[71] > 0) {
				count++;
			}

		}

		return count;
	}

	private int countEnemies() {
		// Row 0 always counts; each later row counts only while its type column is above 1, and
		// the first row with type 1 or less ends the count.
		int count = 0;
		for (int i = 0; i < GameState.battleRows.length; i++) {
			if (i == 0) {
				count++;
			} else {
				if (unitRows[i][2] <= 1) {

					break;
				}

				count++;
			}

		}

		return count;
	}

	/**
	 * 寻找下一个可用的战斗目标
	 * <p>
	 * 该方法会过滤无效目标，直到找到符合条件的目标
	 * </p>
	 *
	 * @param skillId
	 *            目标类型（用于判断目标是否有效）
	 * @param startIndex
	 *            开始查找的目标位置
	 * @param groupId
	 *            目标阵营
	 * @return 找到的目标单位索引
	 */
	private int findNextTarget(int skillId, int startIndex, int groupId) {
		// 1. 判断当前目标是否标记为死亡状态（需要排除）
		boolean isMarkedDead = unitStats[startIndex][0] > 0 && unitStats[startIndex][22] == 1;

		// 2. 判断目标是否有效
		boolean isValidTarget = isValidTarget(skillId, startIndex, true);

		// 3. 检查目标是否属于指定阵营
		boolean isMatchingGroup = unitStats[startIndex][23] == groupId;

		// 4. 循环查找直到找到符合条件的目标
		while (!isValidTarget || isMarkedDead || !isMatchingGroup) {
			// 移动到下一个目标（循环索引）
			startIndex += startIndex >= leftCount + rightCount - 1 ? -startIndex : 1;

			// 重新检查当前目标的状态
			isMarkedDead = unitStats[startIndex][0] > 0 && unitStats[startIndex][22] == 1;
			// For check types other than 0 to 2 the first check passes true and each later one its
			// previous result, so such types accept every slot and only the dead flag and the side
			// decide.
			isValidTarget = isValidTarget(skillId, startIndex, isValidTarget);
			isMatchingGroup = unitStats[startIndex][23] == groupId;
		}

		// The slot returned belongs to groupId, is valid for the check type and is not flagged
		// dead.
		return startIndex;
	}
	/**
	 * 计算技能对目标的伤害值（含状态附加、因子加成、随机浮动等）
	 * 
	 * @param srcUnit
	 *            攻击单位ID
	 * @param target
	 *            目标单位ID
	 * @param skillId
	 *            技能ID
	 * @return 最终伤害值
	 */
	private int computeDamage(int srcUnit, int target, int skillId) {

		// Skill damage. Up to five entries at columns 8, 11, 14, 17 and 20, each a (factor, value,
		// chance in percent) triple, are rolled in order. Factors 32, 33 and 34 set the attack
		// rate, weapon rate and power; factors from 91 apply statuses. The damage is then built
		// like calcDamage, with the rates in place of the plain attack.
		int power = 0;
		int weaponRate = 0;
		int attackRate = 0;

		int factorValue = 0;
		for (int idx = 8; idx <= 20; idx += 3) {
			// The first failed chance sets hit to 0 and stops, so later entries are not applied
			// and performAction logs a miss; the damage below is still computed.
			if (GameState.random(0, 100) >= GameState.skillTable[skillId][idx + 2]) {
				hit = 0;
				break;
			}
			hit = 1;

			// A factor entry with chance 100 or more is never skipped by the roll.
			int factor = GameState.skillTable[skillId][idx];
			switch (factor) {
				case 32:
					attackRate = GameState.skillTable[skillId][idx + 1];
					break;
				case 33:
					weaponRate = GameState.skillTable[skillId][idx + 1];
					break;
				case 34:
					power = GameState.skillTable[skillId][idx + 1];
					break;
				default:

					// Targets with column 4 at 0 or below never receive statuses.
					if (unitStats[target][4] <= 0) {
						continue;
					}

					// 已经有冲突的状态
					if (factor < 91 || hasStatus(target, factor))
						continue;

					// The status gets value + 1 remaining turns; resetUnit applies it at each of
					// the target's turns and counts it down.
					effects[target][factor] += GameState.skillTable[skillId][idx + 1] + 1;
					actions[target][actionCounts[target]] = GameState.statusTable[factor][9];
					actionCounts[target]++;

					// 阵营变化
					if (factor == 183) {
						// Factor 183 moves a left-side monster (type 2) to side 1 or any
						// right-side unit to side 0, and shifts leftCount and rightCount; the
						// units keep their slots.
						if (unitStats[target][23] == 0
								&& (unitStats[target][0] == 2)) {
							unitStats[target][23] = 1;

							leftCount--;
							rightCount++;
						} else if (unitStats[target][23] == 1) {
							unitStats[target][23] = 0;

							leftCount++;
							rightCount--;
						}

					}

					// Statuses 173 to 182 and 185 to 194 with effect type 3 heal at once, in per
					// mille of max HP and capped at max: max 1000 with 200 heals 200.
					if (factor >= 173 && factor <= 182
							|| factor >= 185 && factor <= 194) {

						for (int z = 1; z <= 5; z += 2) {
							if (GameState.statusTable[factor][z] == 3) {
								bonuses[target][3] = unitStats[target][1] * GameState.statusTable[factor][z + 1] / 1000;
								unitStats[target][2] += bonuses[target][3];
								unitStats[target][2] = Math.min(unitStats[target][2],
										unitStats[target][1]);
							}

						}
					}

					break;

			}
		}
		int origAtk = 0;
		int finalDmg = 0;
		int atk = 0;
		// The weapon roll works as in calcDamage, including the column 15 bonus.
		int equipIdx = unitStats[srcUnit][20]; // 攻方武器

		if (equipIdx >= 0) {

			if (unitStats[srcUnit][0] == 1) {
				int minAttack = GameState.weaponTable[equipIdx][4];
				int maxAttack = GameState.weaponTable[equipIdx][6];
				origAtk = GameState.random(minAttack, maxAttack) + unitStats[srcUnit][15];
			} else {

				int minAttack = GameState.monsterWeaponTable[equipIdx][4];
				int maxAttack = GameState.monsterWeaponTable[equipIdx][6];
				origAtk = GameState.random(minAttack, maxAttack) + unitStats[srcUnit][15];
			}

		}

		// A power of 99999 or more deals the target's max HP and skips every other step.
		if (power >= 99999) {
			finalDmg = unitStats[target][1]; // 目标最大体力
		} else {
			// Rates are per mille and power is divided by 10. Example: weapon rate 1000 with a
			// roll of 50, attack rate 1000 with attack 300, and power 200 give (20 + 50000 +
			// 300000) / 1000 = 350.
			atk = weaponRate * origAtk + attackRate * unitStats[srcUnit][14];
			atk = (power / 10 + atk) / 1000;

			//防御力
			int s = 1000 - unitStats[target][3] - unitStats[target][18]
					- effects[target][18];
			// With a target reduction of 200 the rate is 800, so 350 becomes 280.
			s = s < 300 ? 300 : s; // 确保最小0.3
			s = s * atk / 1000;
			// 随机浮动 90% ~ 110%
			factorValue = GameState.random(90, 110);

			// Multiplier, roll, ally count and element bonus follow as in calcDamage; with a roll
			// of 100 and no bonuses 280 stays 280.
			finalDmg = ((effects[srcUnit][28] == 0 ? 1000 : effects[srcUnit][28])
					+ unitStats[srcUnit][16]) * s / 1000;
			finalDmg = finalDmg * factorValue / 100;

			// 同族加成
			factorValue = 100 + countAllies(unitStats[srcUnit][23],
					unitStats[srcUnit][17]) * 20;
			finalDmg = factorValue * finalDmg / 100;

			/** 属性相克 */
			factorValue = 100 + elementBonus(target, unitStats[srcUnit][17]);
			finalDmg = factorValue * finalDmg / 100;
		}

		return finalDmg;
	}

	/** 运行整场战斗并返回结果字符串 */
	public String run() {
		// The steps depend on each other in this order: writeHeader fills unitStats and the side
		// counts, computeTick reads them, runRounds sets outcome and writeResult reports it. The
		// top-level keys are a (units), b (actions), d (win flag) and e (final units).
		out.append("{");
		writeHeader();
		computeTick();
		runRounds();
		writeResult();
		out.append("}");
		return out.toString();
	}

}
