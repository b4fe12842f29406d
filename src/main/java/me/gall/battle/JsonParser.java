/*
 * Converts the game's battle state to and from a JSON-like text. The encoders build strings from
 * Role arrays, ChainNode lists, QuestRecord entries and static tables inherited from GameState,
 * with bare keys and single-quoted strings. Parsing starts at parseJsonDispatch, which walks
 * objects and arrays recursively and lowers a depth counter by one at each level. At every node it
 * hands the value to a dispatcher, which picks a handler from the key and the depth, and the
 * handler writes into shared static arrays. A container is always dispatched before its children
 * are walked, so the handlers that allocate storage (initStorage, initArrays, the "a" table reset)
 * run before the handlers that fill it. A JSONException is printed and swallowed, and any fields
 * written before it keep their new values.
 */
package me.gall.battle;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser extends GameState {

	/**
	 * Ignores its argument and returns an empty string, so encodeIntList writes an empty pair of
	 * brackets for each entry it keeps.
	 */
	private static String emptyValue(int ignored) {
		return "";
	}

	/**
	 * Keys are written bare with a trailing colon, and wrapQuotes uses single quotes, so the
	 * encoders produce a relaxed notation rather than strict JSON.
	 */
	private static String asKey(String key) {
		return key + ":";
	}

	private static String wrapBraces(String content) {
		return "{" + content + "}";
	}

	private static String wrapBrackets(String content) {
		return "[" + content + "]";
	}

	private static String wrapQuotes(String content) {
		return "'" + content + "'";
	}

	/**
	 * Finds startToken immediately followed by endToken and returns the text after them, up to the
	 * next defaultEndToken. Example: source "a=1;b=2;", start "b", end "=", default ";" gives "2".
	 * Returns null when the combined marker is absent.
	 */
	public static String extractBetween(String source, String startToken, String endToken, String defaultEndToken) {
		String startMarker = startToken + endToken;
		int startIndex = source.indexOf(startMarker);
		if (startIndex < 0) {
			return null;
		}

		int contentStart = startIndex + startMarker.length();
		// The search starts after the marker, so a default end token inside the marker is not
		// matched. If no end token follows, everything to the end of source is returned.
		int endIndex = source.indexOf(defaultEndToken, contentStart);
		if (endIndex < 0) {
			endIndex = source.length();
		}

		return source.substring(contentStart, endIndex);
	}

	/**
	 * Builds the bag list: one bracketed stat group per chain node, followed by the first role's
	 * stat rows when either of its first two rows has a positive column 4. The head node is a
	 * sentinel and is never encoded itself.
	 */
	private static String encodeChainDeep(ChainNode node) {
		String payload = "";
		ChainNode current = node;

		if (current.next != null) {
			while (current.next != null) {
				current = current.next;
				payload = payload + wrapBrackets(encodeSkillStats(current));
				if (current.next != null) {
					payload = payload + ",";
				}
			}
		}

		// The same test decides in encodeUnitFull whether "bg" has content, so a bag with no nodes
		// can still carry these rows.
		if (roles[0].rows != null) {
			if (roles[0].rows[0][4] > 0 || roles[0].rows[1][4] > 0) {
				if (!payload.equals("")) {
					payload = payload + ",";
				}

				// A row that encodes to nothing ends the loop, so rows after the first empty one
				// are dropped. Only rows after index 0 get a leading comma.
				for (int i = 0; i < roles[0].rows.length; i++) {
					String stats = encodeStatEntries(roles[0].rows[i]);
					if (!stats.equals("") && i > 0) {
						payload = payload + ",";
					} else if (stats.equals("")) {
						break;
					}
					payload = payload + wrapBrackets(stats);
				}
			}
		}

		return payload;
	}

	/**
	 * Encodes an equipment node as its itemId, then for each four-int effect group a stat id from
	 * effectTable column 4 and a computed amount. With a null or empty attributes array, or a
	 * first id that is not positive, only the itemId is written.
	 */
	private static String encodeChainStats(ChainNode node) {
		String payload = "" + node.itemId;
		if (node.attributes != null && node.attributes.length > 0 && node.attributes[0] > 0) {
			payload = payload + ",";
			int count = 0;
			// attributes holds groups of four ints per effect: an id, then three values used in
			// the level. A comma is placed between groups but not after the last.
			for (int i = 0; i < node.attributes.length; i += 4) {
				int skillIndex = GameState.indexOf(node.attributes[i], GameState.effectTable, 0);
				payload = payload + GameState.effectTable[skillIndex][4];
				payload = payload + ",";

				// The coefficient comes from column 0 of the weaponTable row that
				// GameState.indexOf returns for this item id.
				int profIndex = GameState.indexOf(node.itemId, GameState.weaponTable, 19);
				int profCoef = GameState.weaponTable[profIndex][0];
				int level = (node.attributes[i + 3] + BattleEngine.percentDelta(node.attributes[i + 3], node.attributes[i + 2])) * node.attributes[i + 1];
				// Example: with profCoef 4 the factor is 4*10/2+10 = 30, and a level of 2000 gives
				// 30*2000/1000 = 60. Integer division truncates, so small levels can produce 0.
				int delta = (profCoef * 10 / 2 + 10) * level / 1000;

				payload = payload + delta;
				count++;
				if (count < node.attributes.length / 4) {
					payload = payload + ",";
				}
			}
		}

		return payload;
	}

	/**
	 * Writes key:[...] holding the index field of each node after the head, as joined by
	 * joinKeyIds.
	 */
	private static String encodeDeepList(String key, ChainNode node) {
		return asKey(key) + wrapBrackets(joinKeyIds(node));
	}

	/**
	 * Writes key:[...] where each node after the head becomes one bracketed group from
	 * encodeChainStats.
	 */
	private static String encodeNamedList(String key, ChainNode node) {
		return asKey(key) + wrapBrackets(joinChainEncoded(node));
	}

	/**
	 * Writes key:[...] around the bag content from encodeChainDeep.
	 */
	private static String encodeDeepNamed(String key, ChainNode node) {
		return asKey(key) + wrapBrackets(encodeChainDeep(node));
	}

	/**
	 * Writes key:[...] holding the itemId of each node after the head.
	 */
	private static String encodeNamedChain(String key, ChainNode node) {
		return asKey(key) + wrapBrackets(joinKeyChain(node));
	}

	/**
	 * Writes key:{...}, braces rather than brackets, around the list from encodeIntList.
	 */
	private static String encodeNamedInts(String key, int[] items) {
		return asKey(key) + wrapBraces(encodeIntList(items));
	}

	/**
	 * Negative entries are skipped, and commas go only between kept entries, so an array of all
	 * negatives yields an empty string.
	 */
	private static String encodeIntList(int[] items) {
		String payload = "";
		for (int i = 0; i < items.length; i++) {
			if (items[i] < 0)
				continue;
			if (payload.length() > 0) {
				payload = payload + ",";
			}
			payload = payload + wrapBrackets(emptyValue(items[i]));
		}
		return payload;
	}

	/**
	 * Starts from the sentinel head and reads from its successor onward. Example: head→5→9 gives
	 * "5,9". A list holding only the head gives "".
	 */
	private static String joinKeyIds(ChainNode node) {
		String payload = "";
		ChainNode current = node;
		while (current.next != null) {
			current = current.next;
			payload = payload + current.index;
			if (current.next != null) {
				payload = payload + ",";
			}
		}
		return payload;
	}

	/**
	 * Same walk as joinKeyIds but joins itemId values. Every caller checks that the head has a
	 * successor before calling this.
	 */
	private static String joinKeyChain(ChainNode node) {
		String payload = "";
		ChainNode current = node;
		while (current.next != null) {
			current = current.next;
			payload = payload + current.itemId;
			if (current.next != null) {
				payload = payload + ",";
			}
		}
		return payload;
	}

	/**
	 * Each node after the head becomes a bracketed group from encodeChainStats, with commas
	 * between groups and none after the last.
	 */
	private static String joinChainEncoded(ChainNode node) {
		String payload = "";
		ChainNode current = node;
		while (current.next != null) {
			current = current.next;
			payload = payload + wrapBrackets(encodeChainStats(current));
			if (current.next != null) {
				payload = payload + ",";
			}
		}
		return payload;
	}

	/**
	 * Encodes the lead unit units[0] as one hero record: quoted ident and name, numeric stats,
	 * four fixed flag and score fields, tj, then the as, ps, eq and bg lists, and finally the pt
	 * and mc fields.
	 */
	private static String encodeUnitFull(Role[] units) {
		String payload = "";
		Role unit = units[0];

		payload = payload + asKey(heroKeys[0]) + wrapQuotes(unit.ident) + ",";
		payload = payload + asKey(heroKeys[1]) + wrapQuotes(unit.name) + ",";

		// The last four heroKeys are written separately below. Inside this range i never reaches
		// heroKeys.length - 1, so each value is followed by a comma, which the fields after it
		// rely on.
		for (int i = 2; i < heroKeys.length - 4; i++) {
			int value = unit.stats[heroStatIndices[i]];
			// Three keys override the stored stat: wx is sent one higher, hc is always 0, and hp
			// is parsed from statTexts[6].
			if (heroKeys[i].equals("wx")) {
				value += 1;
			} else if (heroKeys[i].equals("hc")) {
				value = 0;
			} else if (heroKeys[i].equals("hp")) {
				value = parseIntValue(unit.statTexts[6]);
			}
			payload = payload + asKey(heroKeys[i]) + value;
			if (i < heroKeys.length - 1) {
				payload = payload + ",";
			}
		}

		// The last four heroKeys receive, in order, the flags[13] flag, flagEnabled, and the two
		// scores parsed from statTexts[0] and statTexts[1].
		int vpFlag = flags[13] > 0 ? 1 : 0;
		payload = payload + asKey(heroKeys[heroKeys.length - 4]) + vpFlag;
		payload = payload + ",";

		int feFlag = flagEnabled ? 1 : 0;
		payload = payload + asKey(heroKeys[heroKeys.length - 3]) + feFlag;
		payload = payload + ",";

		int maxScore = parseIntValue(unit.statTexts[0]);
		payload = payload + asKey(heroKeys[heroKeys.length - 2]) + maxScore;
		payload = payload + ",";

		int currentScore = parseIntValue(unit.statTexts[1]);
		payload = payload + asKey(heroKeys[heroKeys.length - 1]) + currentScore;
		payload = payload + ",";

		payload = payload + asKey("tj") + progressValue;
		// An empty list is still written as key:[], so the as, ps, eq and bg keys are always
		// present in the hero record.
		if (unit.skillList.next != null) {
			payload = payload + ",";
			payload = payload + encodeNamedChain("as", unit.skillList);
		} else {
			payload = payload + ",";
			payload = payload + asKey("as") + wrapBrackets("");
		}

		if (unit.passiveList.next != null) {
			payload = payload + ",";
			payload = payload + encodeNamedChain("ps", unit.passiveList);
		} else {
			payload = payload + ",";
			payload = payload + asKey("ps") + wrapBrackets("");
		}

		if (unit.weaponList.next != null) {
			payload = payload + ",";
			payload = payload + encodeNamedList("eq", unit.weaponList);
		} else {
			payload = payload + ",";
			payload = payload + asKey("eq") + wrapBrackets("");
		}

		if (inventoryLists[12].next != null || (roles[0].rows != null && (roles[0].rows[0][4] > 0 || roles[0].rows[1][4] > 0))) {
			payload = payload + ",";
			payload = payload + encodeDeepNamed("bg", inventoryLists[12]);
		} else {
			payload = payload + ",";
			payload = payload + asKey("bg") + wrapBrackets("");
		}

		// encodePtField and encodeMcField each start with their own comma, so nothing is added
		// between them here.
		payload = payload + encodePtField(units);
		payload = payload + encodeMcField(unit);

		return payload;
	}

	/**
	 * Units with null stats are skipped, and each remaining unit becomes a braced object from
	 * encodeUnitFields with its array position as the slot.
	 */
	private static String encodeUnitItems(Role[] units) {
		String payload = "";
		for (int i = 0; i < units.length; i++) {
			if (units[i].stats == null)
				continue;
			if (i > 0) {
				payload = payload + ",";
			}
			payload = payload + wrapBraces(encodeUnitFields(units[i], i));
		}
		return payload;
	}

	/**
	 * Encodes one unit object. The td value is the string concatenation of stats[65] and the slot,
	 * so stats[65]=3 in slot 2 gives td:32. The as, ps and eq lists appear only when they have
	 * content.
	 */
	private static String encodeUnitFields(Role unit, int slot) {
		String payload = "";
		payload = payload + asKey(unitKeys[0]) + wrapQuotes(unit.ident) + ",";
		payload = payload + asKey(unitKeys[1]) + wrapQuotes(unit.name) + ",";

		// The stat indices come from unitStatIndices. td and the last four keys are written
		// separately, so each value in this loop is followed by a comma.
		for (int i = 2; i < unitKeys.length - 4; i++) {
			if (unitKeys[i] == "td")
				continue;
			int code = unit.stats[unitStatIndices[i]];
			payload = payload + asKey(unitKeys[i]) + code;
			payload = payload + ",";
		}

		// the slot index is appended as extra digits to the stored value
		payload = payload + asKey("td") + unit.stats[65] + slot;
		payload = payload + ",";

		int vpFlag = flags[13] > 0 ? 1 : 0;
		payload = payload + asKey(unitKeys[unitKeys.length - 4]) + vpFlag;
		payload = payload + ",";

		int feFlag = flagEnabled ? 1 : 0;
		payload = payload + asKey(unitKeys[unitKeys.length - 3]) + feFlag;
		payload = payload + ",";

		int maxScore = parseIntValue(unit.statTexts[0]);
		payload = payload + asKey(unitKeys[unitKeys.length - 2]) + maxScore;
		payload = payload + ",";

		int currentScore = parseIntValue(unit.statTexts[1]);
		payload = payload + asKey(unitKeys[unitKeys.length - 1]) + currentScore;

		// Unlike encodeUnitFull, an empty list leaves its key out entirely rather than writing an
		// empty list.
		if (unit.skillList.next != null) {
			payload = payload + ",";
			payload = payload + encodeDeepList("as", unit.skillList);
		}
		if (unit.passiveList.next != null) {
			payload = payload + ",";
			payload = payload + encodeDeepList("ps", unit.passiveList);
		}
		if (unit.equipIds != null) {
			payload = payload + ",";
			payload = payload + encodeNamedInts("eq", unit.equipIds);
		}

		return payload;
	}

	/**
	 * Turns one role row into "statId,amount" for the effect whose id is in stats[4], scaled by
	 * stats[5], by effectTable column 1, and by a factor of stats[1]*5+10. Example: stats[5]=50,
	 * column 1=2, stats[1]=4 gives 50*2*30/1000 = 3. A null row or a non-positive id gives "".
	 */
	private static String encodeStatEntries(int[] stats) {
		int[] ids = new int[65];
		int[] amounts = new int[65];

		if (stats != null) {
			int skillId = stats[4];
			int skillEffect = stats[5];
			if (skillId > 0) {
				int effect = stats[1];
				int power = skillEffect * GameState.effectTable[skillId][1] * (effect * 10 / 2 + 10);
				power = power / 1000;
				// k takes the values 0 and 2 and tests columns 1 and 3, so when both are positive
				// the power is added twice. Example: 3 becomes 6.
				for (int k = 0; k <= 2; k += 2) {
					int statId = GameState.effectTable[skillId][4];
					if (GameState.effectTable[skillId][k + 1] > 0) {
						ids[skillId] = statId;
						amounts[skillId] += power;
					}
				}
			}
		}

		String payload = "";
		// Only the slot at skillId is ever filled, so the result holds at most one id/amount pair.
		// A power that truncates to 0 produces an empty string.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] > 0 && amounts[i] > 0) {
				payload = payload + ids[i];
				payload = payload + ",";
				payload = payload + amounts[i];
			}
		}
		return payload;
	}

	/**
	 * Same scheme as encodeStatEntries, but the effect index and a flat power come from armorTable
	 * columns 2 and 3 of the node's index, with no scaling.
	 */
	private static String encodeSkillStats(ChainNode node) {
		int[] ids = new int[65];
		int[] amounts = new int[65];

		if (node != null) {
			int skillIndex = GameState.armorTable[node.index][2];
			int skillPower = GameState.armorTable[node.index][3];
			for (int k = 0; k <= 2; k += 2) {
				int statId = GameState.effectTable[skillIndex][4];
				if (GameState.effectTable[skillIndex][k + 1] > 0) {
					ids[skillIndex] = statId;
					amounts[skillIndex] += skillPower;
				}
			}
		}

		String payload = "";
		int count = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] > 0 && amounts[i] > 0) {
				if (count > 0) {
					payload = payload + ",";
				}
				payload = payload + ids[i];
				payload = payload + ",";
				payload = payload + amounts[i];
				count++;
			}
		}
		return payload;
	}

	/**
	 * A null unit encodes as an empty string, so encodeUnitTail shows it as [].
	 */
	private static String encodeNullableUnit(Role unit) {
		String payload = "";
		if (unit != null) {
			payload = payload + unit.stats[71];
			payload = payload + ",";
			payload = payload + unit.stats[41];
		}
		return payload;
	}

	/**
	 * Starts at 1 because units[0] is encoded as the hero. Example: three units where units[2] is
	 * null give "[s71,s41],[]".
	 */
	private static String encodeUnitTail(Role[] units) {
		String payload = "";
		for (int i = 1; i < units.length; i++) {
			payload = payload + wrapBrackets(encodeNullableUnit(units[i]));
			if (i < units.length - 1) {
				payload = payload + ",";
			}
		}
		return payload;
	}

	/**
	 * Produces ",pt:[...]" holding every unit after the first.
	 */
	private static String encodePtField(Role[] units) {
		String payload = "";
		payload = payload + ",";
		payload = payload + asKey("pt");
		payload = payload + wrapBrackets(encodeUnitTail(units));
		return payload;
	}

	/**
	 * Produces ",mc:[...]" from encodeFlagList.
	 */
	private static String encodeMcField(Role unit) {
		String payload = "";
		payload = payload + ",";
		payload = payload + asKey("mc");
		payload = payload + wrapBrackets(encodeFlagList(unit));
		return payload;
	}

	/**
	 * Idents beginning with "mh-" get an empty list. Otherwise markerTable rows 2 to 6 with a
	 * positive column 0 contribute their column 2 value.
	 */
	private static String encodeFlagList(Role unit) {
		String payload = "";
		if (!unit.ident.startsWith("mh-")) {
			int count = 0;
			for (int i = 2; i <= 6; i++) {
				if (markerTable[i][0] > 0) {
					if (count > 0) {
						payload = payload + ",";
					}
					payload = payload + markerTable[i][2];
					count++;
				}
			}
		}
		return payload;
	}

	/**
	 * Produces {a:[units...],b:[name]}. name goes between the brackets as given, without quotes or
	 * escaping.
	 */
	public static String encodeSectionPair(String name, Role[] units) {
		String payload = "";
		payload = payload + asKey("a") + wrapBrackets(encodeUnitItems(units));
		payload = payload + ",";
		payload = payload + asKey("b") + wrapBrackets(name);
		return "{" + payload + "}";
	}

	/**
	 * A comma follows every record except the one whose recordIndex is recordCount - 1. With
	 * recordCount 3, indices 0 and 1 get one. With recordCount 1, none does.
	 */
	public static String encodeRecordEntry(QuestRecord record) {
		String payload = "";
		payload = payload + "{" + encodeStatsRecord(record) + "}";
		if (recordCount > 1 && record.recordIndex < recordCount - 1) {
			payload = payload + ",";
		}
		return payload;
	}

	/**
	 * Wraps the hero record from encodeUnitFull in braces.
	 */
	public static String encodeUnitArray(Role[] units) {
		String payload = "";
		payload = payload + "{" + encodeUnitFull(units) + "}";
		return payload;
	}

	/**
	 * ac and sk come from row 0 of statGrid[activeRow - 1], so activeRow must be at least 1. The
	 * other fields read the per-record arrays at record.recordIndex.
	 */
	private static String encodeStatsRecord(QuestRecord record) {
		String payload = "";

		int targetState = statGrid[activeRow - 1][0][0];
		payload = payload + asKey("ac") + targetState + ",";
		payload = payload + asKey("am") + recordCount + ",";

		int sourceCode = combatants[record.sourceIndex].stats[65];
		// Packs the unit's stats[65] plus one into the tens and stats[80] into the units. Example:
		// 2 and 1 give (2+1)*10+1 = 31. The target code below uses only the first target.
		sourceCode = (sourceCode + 1) * 10 + combatants[record.sourceIndex].stats[80];
		payload = payload + asKey("ak") + sourceCode + ",";

		int targetCode = combatants[record.targetIndices[0]].stats[65];
		targetCode = (targetCode + 1) * 10 + combatants[record.targetIndices[0]].stats[80];
		payload = payload + asKey("tg") + targetCode + ",";

		int extra = statGrid[activeRow - 1][0][4];
		payload = payload + asKey("sk") + extra + ",";

		payload = payload + asKey("ht") + htValues[record.recordIndex] + ",";
		payload = payload + asKey("dm") + dmValues[record.recordIndex] + ",";
		payload = payload + asKey("gd") + gdValues[record.recordIndex] + ",";
		payload = payload + asKey("ct") + ctValues[record.recordIndex] + ",";
		payload = payload + asKey("cn") + cnValues[record.recordIndex] + ",";
		payload = payload + asKey("ab") + abValues[record.recordIndex] + ",";
		payload = payload + asKey("rf") + rfValues[record.recordIndex] + ",";
		payload = payload + asKey("co") + coValues[record.recordIndex] + ",";
		payload = payload + asKey("cb") + cbValues[record.recordIndex];

		return payload;
	}

	/**
	 * For each row of bfTable[outerIndex], a missing or non-array entry sets the whole row to -1.
	 * A present array overwrites only its leading columns, and any further columns keep their old
	 * values.
	 */
	private static void parseIntGrid(int outerIndex, JSONObject object, String key) throws JSONException {
		JSONArray rows = object.getJSONArray(key);
		for (int i = 0; i < bfTable[outerIndex].length; i++) {
			if (rows.optJSONArray(i) == null) {
				for (int j = 0; j < bfTable[outerIndex][i].length; j++) {
					bfTable[outerIndex][i][j] = -1;
				}
			} else {
				JSONArray cols = rows.getJSONArray(i);
				for (int j = 0; j < cols.length() && j < bfTable[outerIndex][i].length; j++) {
					// For an Integer value, hashCode is the value itself, which is how numbers are
					// turned into ints throughout this parser.
					bfTable[outerIndex][i][j] = cols.get(j).hashCode();
				}
			}
		}
	}

	/**
	 * An empty array sets the whole row to -1. Otherwise values fill the front of the row and the
	 * positions beyond the array's length become -1.
	 */
	private static void parseHashRow(int outerIndex, JSONObject object, String key) throws JSONException {
		JSONArray arr = object.getJSONArray(key);
		if (arr.length() <= 0) {
			for (int j = 0; j < nfTable[outerIndex].length; j++) {
				nfTable[outerIndex][j] = -1;
			}
			return;
		}
		for (int j = 0; j < nfTable[outerIndex].length; j++) {
			if (j < arr.length()) {
				nfTable[outerIndex][j] = arr.get(j).hashCode();
			} else {
				nfTable[outerIndex][j] = -1;
			}
		}
	}

	/**
	 * Same scheme as parseIntGrid, but it targets baTable[outerIndex][innerIndex], so each object
	 * in an outer row has its own grid.
	 */
	private static void parseHashGrid(int outerIndex, int innerIndex, JSONObject object, String key) throws JSONException {
		JSONArray rows = object.getJSONArray(key);
		for (int i = 0; i < baTable[outerIndex][innerIndex].length; i++) {
			if (rows.optJSONArray(i) == null) {
				for (int j = 0; j < baTable[outerIndex][innerIndex][i].length; j++) {
					baTable[outerIndex][innerIndex][i][j] = -1;
				}
			} else {
				JSONArray cols = rows.getJSONArray(i);
				for (int j = 0; j < cols.length() && j < baTable[outerIndex][innerIndex][i].length; j++) {
					baTable[outerIndex][innerIndex][i][j] = cols.get(j).hashCode();
				}
			}
		}
	}

	/**
	 * Writes into the imGrid section selected by sectionIndex, which parseRowStats sets just
	 * before this runs. A missing row marks only column 1 as -1.
	 */
	private static void parseZoneGrid(JSONArray rows) throws JSONException {
		for (int i = 0; i < rows.length() && i < imGrid[sectionIndex].length; i++) {
			if (rows.optJSONArray(i) == null) {
				imGrid[sectionIndex][i][1] = -1;
				continue;
			}
			for (int j = 0; j < rows.optJSONArray(i).length() && j < imGrid[sectionIndex][i].length; j++) {
				imGrid[sectionIndex][i][j] = rows.optJSONArray(i).get(j).hashCode();
			}
		}
	}

	/**
	 * Stores one "a" list element in row innerIndex of the tables that dispatchArrayByKey
	 * allocated with 10 rows, so innerIndex must stay below 10. id and na are kept as text, and
	 * other known keys are kept at their unitKeys position.
	 */
	private static void parseTableRow(String key, JSONObject object, int outerIndex, int innerIndex) throws JSONException {
		Iterator<String> iter = object.keys();
		while (iter.hasNext()) {
			String outerKey = iter.next();
			Object value = object.get(outerKey);
			if (!outerKey.equals("as") && !outerKey.equals("ps") && !outerKey.equals("eq")) {
				// The last two unitKeys are never matched here, so those keys are ignored in
				// input.
				for (int i = 0; i < unitKeys.length - 2; i++) {
					if (outerKey.equals(unitKeys[i])) {
						if (outerKey.equals("id")) {
							tableIds[innerIndex] = value.toString();
							break;
						}
						if (outerKey.equals("na")) {
							tableNames[innerIndex] = value.toString();
							break;
						}
						tableValues[innerIndex][i] = value.hashCode();
						break;
					}
				}
			} else {
				// Called with outerIndex -1, so these arrays reach dispatchArrayByKey at depth -2
				// with key "a", which routes them to parseAttrArrays.
				JSONArray arr = object.getJSONArray(outerKey);
				dispatchArrayByKey(key, outerKey, arr, outerIndex - 1, innerIndex);
			}
		}
	}

	/**
	 * Fills section innerIndex of the arrays allocated by initArrays, so the "c" array must have
	 * been dispatched first. Keys other than the six listed are ignored.
	 */
	private static void parseRowStats(String key, JSONObject object, int outerIndex, int innerIndex) throws JSONException {
		Iterator<String> iter = object.keys();
		while (iter.hasNext()) {
			String outerKey = iter.next();
			Object value = object.get(outerKey);
			if (outerKey.equals("md")) {
				mdValues[innerIndex][0] = value.hashCode();
				continue;
			}
			if (outerKey.equals("gp")) {
				gpValues[innerIndex][0] = value.hashCode();
				continue;
			}
			if (outerKey.equals("tp")) {
				tpValues[innerIndex][0] = value.hashCode();
				continue;
			}
			if (outerKey.equals("ep")) {
				epValues[innerIndex][0] = value.hashCode();
				continue;
			}
			if (outerKey.equals("te")) {
				teTexts[innerIndex][0] = value.toString();
				continue;
			}
			if (outerKey.equals("cc")) {
				ccTexts[innerIndex][0] = value.toString();
			}
		}

		// This must run before the element is walked recursively, because its "im" array is stored
		// through sectionIndex.
		sectionIndex = innerIndex;
		if (sectionIndex == sectionCount - 1) {
			sectionsDone = true;
		}
	}

	/**
	 * Fills statGrid row outerIndex from up to 10 objects, and routes the ba, nf and bf keys to
	 * the grid parsers. Every object writes the same nfTable and bfTable row, so the last object
	 * carrying nf or bf decides it.
	 */
	private static void parseObjectArray(String key, JSONArray arr, int outerIndex, int innerIndex) throws JSONException {
		rowMarks[loadedRows] = 42;
		for (int i = 0; i < 10; i++) {
			if (i < arr.length()) {
				JSONObject obj = arr.getJSONObject(i);
				Iterator<String> iter = obj.keys();
				while (iter.hasNext()) {
					String outerKey = iter.next();
					if (outerKey.equals("ba")) {
						parseHashGrid(outerIndex, i, obj, outerKey);
						continue;
					}
					if (outerKey.equals("nf")) {
						parseHashRow(outerIndex, obj, outerKey);
						continue;
					}
					if (outerKey.equals("bf")) {
						parseIntGrid(outerIndex, obj, outerKey);
						continue;
					}
					Object value = obj.get(outerKey);
					for (int j = 0; j < statKeys.length; j++) {
						if (outerKey.equals(statKeys[j])) {
							statGrid[outerIndex][i][j] = value.hashCode();
							break;
						}
					}
				}
				continue;
			}
			// Object slots beyond the array's length are zeroed, so a short array clears the rest
			// of the row.
			for (int j = 0; j < statKeys.length; j++) {
				statGrid[outerIndex][i][j] = 0;
			}
		}
		// loadedRows counts the calls. rowMarks has one slot more than the "b" array length, which
		// leaves room for one extra call.
		loadedRows++;
	}

	/**
	 * A ta value other than integer 1 sets taFlag. Keys other than ta, tt and te are ignored.
	 */
	private static void parseMetaFlags(JSONObject object, int outerIndex, int innerIndex) throws JSONException {
		Iterator<String> iter = object.keys();
		while (iter.hasNext()) {
			String outerKey = iter.next();
			Object value = object.get(outerKey);
			if (outerKey.equals("ta")) {
				taFlag = value.hashCode() != 1;
				continue;
			}
			if (outerKey.equals("tt")) {
				ttText = value.toString();
				continue;
			}
			if (outerKey.equals("te")) {
				teText = value.toString();
			}
		}
	}

	/**
	 * Routes messages by eid: 2000 goes to systemMessages, 1000 to 1009 is kept in eventMessages
	 * only at level 20 or above, and any other id goes to eventMessages. An empty array changes
	 * nothing.
	 */
	private static void parseItemGroups(JSONArray arr, int outerIndex, int innerIndex) throws JSONException {
		int size = arr.length();
		if (size <= 0) {
			return;
		}

		int[] ids = new int[size];
		String[] texts = new String[size];
		for (int i = 0; i < size; i++) {
			JSONObject obj = arr.getJSONObject(i);
			Iterator<String> iter = obj.keys();
			while (iter.hasNext()) {
				String outerKey = iter.next();
				if (outerKey.equals("eid")) {
					ids[i] = parseIntValue(obj.get(outerKey).toString());
					continue;
				}
				if (outerKey.equals("con")) {
					texts[i] = obj.get(outerKey).toString();
				}
			}

			if (ids[i] == 2000) {
				systemMessages.addElement(texts[i]);
			} else if (ids[i] >= 1000 && ids[i] < 1010) {
				int start = texts[i].lastIndexOf('-');
				int end = texts[i].lastIndexOf(32423);
				// The level text lies between those two positions. A text without both has no
				// level and is not kept.
				int level = start >= 0 && end > start ? parseIntValue(texts[i].substring(start + 1, end)) : 0;
				// Example: a level text of 25 between the two positions keeps the message, and 19
				// drops it.
				if (level >= 20) {
					eventMessages.addElement(texts[i]);
				}
			} else {
				eventMessages.addElement(texts[i]);
			}
		}
	}

	/**
	 * Sizes the per-section arrays to the "c" array length and resets sectionIndex and
	 * sectionsDone, so parseRowStats can count sections from zero.
	 */
	private static void initArrays(JSONArray arr) {
		sectionCount = arr.length();
		mdValues = new int[arr.length()][1];
		gpValues = new int[arr.length()][1];
		tpValues = new int[arr.length()][1];
		epValues = new int[arr.length()][1];
		imGrid = new int[arr.length()][10][2];
		teTexts = new String[arr.length()][1];
		ccTexts = new String[arr.length()][1];
		sectionsDone = false;
		sectionIndex = 0;
	}

	/**
	 * rowOrder counts down from the array length. Example: length 3 gives 3,2,1 and a final 0 in
	 * the extra slot. Every grid has rowOrder.length rows, which is one more than the array.
	 */
	private static void initStorage(JSONArray arr) {
		rowOrder = new short[arr.length() + 1];
		rowMarks = new byte[arr.length() + 1];
		rowCapacity = arr.length() + 1;
		loadedRows = 0;
		for (int i = 0; i < arr.length(); i++) {
			rowOrder[i] = (short) (arr.length() - i);
		}
		statGrid = new int[rowOrder.length][10][statKeys.length];
		baTable = new int[rowOrder.length][10][10][2];
		nfTable = new int[rowOrder.length][10];
		bfTable = new int[rowOrder.length][10][2];
	}

	/**
	 * Each list is first reset to -1, then filled from the front. Entries beyond the row's
	 * capacity are dropped, and an unknown key changes nothing.
	 */
	private static void parseAttrArrays(String key, JSONArray arr, int innerIndex) throws JSONException {
		if (key.equals("as")) {
			for (int j = 0; j < asIds[innerIndex].length; j++) {
				asIds[innerIndex][j] = -1;
			}
			for (int i = 0; i < arr.length() && i < asIds[innerIndex].length; i++) {
				asIds[innerIndex][i] = arr.get(i).hashCode();
			}
			return;
		}
		if (key.equals("ps")) {
			for (int j = 0; j < psIds[innerIndex].length; j++) {
				psIds[innerIndex][j] = -1;
			}
			for (int i = 0; i < arr.length() && i < psIds[innerIndex].length; i++) {
				psIds[innerIndex][i] = arr.get(i).hashCode();
			}
			return;
		}
		if (key.equals("eq")) {
			for (int j = 0; j < eqIds[innerIndex].length; j++) {
				eqIds[innerIndex][j] = -1;
			}
			for (int i = 0; i < arr.length() && i < eqIds[innerIndex].length; i++) {
				if (arr.optJSONArray(i) != null) {
					JSONArray inner = arr.getJSONArray(i);
					if (inner.length() > 0) {
						// Only entries whose element is a non-empty array are written, with its
						// first value. Others stay -1.
						eqIds[innerIndex][i] = inner.get(0).hashCode();
					}
				}
			}
		}
	}

	/**
	 * Each object in the array is parsed as an "i" record at one level deeper, with its array
	 * position as the row.
	 */
	private static void parseInnerItems(JSONArray arr, int outerIndex, int innerIndex) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			parseKeyedFields("i", obj, outerIndex - 1, i);
		}
	}

	/**
	 * The object under nestedKeys[0] is re-parsed from its text and handled as keyed fields under
	 * that key. The remaining known keys fill a fresh five-slot buffer.
	 */
	private static void parseNestedObject(JSONObject object, int innerIndex, int outerIndex) throws JSONException {
		Iterator<String> iter = object.keys();
		int[] vals = new int[5];
		while (iter.hasNext()) {
			String outerKey = iter.next();
			Object value = object.get(outerKey);
			if (outerKey.equals(nestedKeys[0])) {
				JSONObject child = new JSONObject(value.toString());
				parseKeyedFields(outerKey, child, outerIndex - 1, innerIndex);
				continue;
			}
			for (int i = 0; i < nestedKeys.length; i++) {
				if (outerKey.equals(nestedKeys[i])) {
					vals[i] = value.hashCode();
				}
			}
		}

		// All five slots are copied, so any key missing from this object resets its slot to 0.
		for (int i = 0; i < vals.length; i++) {
			nestedValues[innerIndex][i] = vals[i];
		}
	}

	/**
	 * Stores fields in the row innerIndex of the arrays chosen by listType. Types 14 and 18 share
	 * one set of arrays, and any other type stores nothing. The last two heroKeys are never
	 * matched.
	 */
	private static void parseKeyedFields(String key, JSONObject object, int outerIndex, int innerIndex) throws JSONException {
		Iterator<String> iter = object.keys();
		while (iter.hasNext()) {
			String outerKey = iter.next();
			Object value = object.get(outerKey);
			if (!outerKey.equals("as") && !outerKey.equals("ps") && !outerKey.equals("eq")) {
				for (int i = 0; i < heroKeys.length - 2; i++) {
					// The yp column is set to 1 each time the key scan passes it. Only a matching
					// yp key, checked afterwards, replaces that 1 with the parsed value, and types
					// 14 and 18 get no such default.
					if (heroKeys[i].equals("yp")) {
						switch (listType) {
						default:
							break;
						case 1:
							type1Values[innerIndex][i] = 1;
							break;
						case 2:
							type2Values[innerIndex][i] = 1;
							break;
						case 4:
							type4Values[innerIndex][i] = 1;
							break;
						}
					}

					if (outerKey.equals(heroKeys[i])) {
						if (outerKey.equals("id")) {
							switch (listType) {
							default:
								break;
							case 1:
								type1Ids[innerIndex] = value.toString();
								break;
							case 4:
								type4Ids[innerIndex] = value.toString();
								break;
							case 2:
								type2Ids[innerIndex] = value.toString();
								break;
							case 14:
							case 18:
								type14Ids[innerIndex] = value.toString();
								break;
							}
							break;
						}
						if (outerKey.equals("na")) {
							switch (listType) {
							default:
								break;
							case 1:
								type1Names[innerIndex] = value.toString();
								break;
							case 4:
								type4Names[innerIndex] = value.toString();
								break;
							case 2:
								type2Names[innerIndex] = value.toString();
								break;
							case 14:
							case 18:
								type14Names[innerIndex] = value.toString();
								break;
							}
							break;
						}

						switch (listType) {
						default:
							break;
						case 1:
							type1Values[innerIndex][i] = value.hashCode();
							break;
						case 4:
							type4Values[innerIndex][i] = value.hashCode();
							break;
						case 2:
							type2Values[innerIndex][i] = value.hashCode();
							break;
						case 14:
						case 18:
							type14Values[innerIndex][i] = value.hashCode();
							break;
						}
						break;
					}
				}
				continue;
			}

			// These arrays are passed on with the caller's key. dispatchArrayByKey has no branch
			// for "i", so through that path they are not stored.
			JSONArray arr = object.getJSONArray(outerKey);
			dispatchArrayByKey(key, outerKey, arr, outerIndex - 1, innerIndex);
		}
	}

	/**
	 * Unlike parseTableRow, this checks every unitKeys entry, and it skips the as, ps and eq lists
	 * entirely.
	 */
	private static void parseFieldObject(String key, JSONObject object, int innerIndex) throws JSONException {
		Iterator<String> iter = object.keys();
		while (iter.hasNext()) {
			String outerKey = iter.next();
			Object value = object.get(outerKey);
			if (outerKey.equals("as") || outerKey.equals("ps") || outerKey.equals("eq")) {
				continue;
			}
			for (int i = 0; i < unitKeys.length; i++) {
				if (outerKey.equals(unitKeys[i])) {
					if (outerKey.equals("id")) {
						fieldIds[innerIndex] = value.toString();
						break;
					}
					if (outerKey.equals("na")) {
						fieldNames[innerIndex] = value.toString();
						break;
					}

					fieldValues[innerIndex][i] = value.hashCode();
					break;
				}
			}
		}
	}

	/**
	 * Every call replaces the queue arrays with new ones sized to this array and resets
	 * queueCursor, so earlier queue data is discarded. Missing keys leave null or 0.
	 */
	private static void parseQueueItems(JSONArray arr, int outerIndex, int innerIndex) throws JSONException {
		int size = arr.length();
		qsTexts = new String[size];
		tsTexts = new String[size];
		tfTexts = new String[size];
		qdValues = new int[size];
		queueCursor = 0;
		queueCounts = new int[size][5];
		queueTotals = new int[size][5];

		for (int i = 0; i < size; i++) {
			JSONObject obj = arr.getJSONObject(i);
			Iterator<String> iter = obj.keys();
			while (iter.hasNext()) {
				String outerKey = iter.next();
				if (outerKey.equals("qd")) {
					qdValues[i] = obj.get(outerKey).hashCode();
					continue;
				}
				if (outerKey.equals("qs")) {
					qsTexts[i] = obj.get(outerKey).toString();
					continue;
				}
				if (outerKey.equals("ts")) {
					tsTexts[i] = obj.get(outerKey).toString();
					continue;
				}
				if (outerKey.equals("tf")) {
					tfTexts[i] = obj.get(outerKey).toString();
				}
			}
		}
	}

	/**
	 * Chooses an array handler from the parent key and the depth. A container arrives at its own
	 * depth before its elements arrive at depth - 1, which lets depth 0 allocate storage that
	 * depth -1 fills.
	 */
	private static void dispatchArrayByKey(String key, String outerKey, JSONArray arr, int outerIndex, int innerIndex) throws JSONException {
		if (key.equals("b")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				initStorage(arr);
				break;
			case -1:
				// The element's position is passed as the row index, and -1 fills the unused last
				// parameter.
				parseObjectArray(key, arr, innerIndex, outerIndex);
				break;
			}
			return;
		}

		if (key.equals("c")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				if (arr.length() > 0) {
					initArrays(arr);
				}
				break;
			}
			return;
		}

		if (key.equals("a")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				// A new list replaces the rows of the last one.
				tableIds = new String[10];
				tableNames = new String[10];
				tableValues = new int[10][unitKeys.length];
				break;
			case -1:
			case -2:
			case -3:
				// The as, ps and eq lists can reach this at any of these three depths, and
				// outerKey tells parseAttrArrays which list it is.
				parseAttrArrays(outerKey, arr, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("o")) {
			switch (outerIndex) {
			default:
				break;
			case -1:
				// Each array under "o" one level down stores its first two values at its own
				// position.
				parseFirstEntry(arr, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("obj")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				// The "obj" and "h" keys share the same handler at depth 0.
				parseInnerItems(arr, outerIndex, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("h")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				parseInnerItems(arr, outerIndex, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("im")) {
			switch (outerIndex) {
			default:
				break;
			case -2:
				// Only an "im" array found two levels below its container is stored. It uses the
				// sectionIndex set by the preceding parseRowStats call.
				parseZoneGrid(arr);
				break;
			}
			return;
		}

		if (key.equals("k")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				// A "k" array at depth 0 replaces the whole queue.
				parseQueueItems(arr, outerIndex, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("s")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				// An "s" array at depth 0 adds its entries to the message lists.
				parseItemGroups(arr, outerIndex, innerIndex);
				break;
			}
		}
	}

	/**
	 * Chooses an object handler from the key and the depth. Most keys act only at depth -1, "t"
	 * acts at depth 0, and "b" objects are left to the recursive walk.
	 */
	private static void dispatchObjectByKey(String key, JSONObject object, int outerIndex, int innerIndex) throws JSONException {
		if (key.equals("b")) {
			return;
		}

		if (key.equals("c")) {
			switch (outerIndex) {
			default:
				break;
			case -1:
				parseRowStats(key, object, outerIndex, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("a")) {
			switch (outerIndex) {
			default:
				break;
			case -1:
				parseTableRow(key, object, outerIndex, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("i")) {
			switch (outerIndex) {
			default:
				break;
			case -1:
				parseKeyedFields(key, object, outerIndex, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("j")) {
			switch (outerIndex) {
			default:
				break;
			case -1:
				parseNestedObject(object, innerIndex, outerIndex);
				break;
			}
			return;
		}

		if (key.equals("e")) {
			switch (outerIndex) {
			default:
				break;
			case -1:
				parseFieldObject(key, object, innerIndex);
				break;
			}
			return;
		}

		if (key.equals("t")) {
			switch (outerIndex) {
			default:
				break;
			case 0:
				parseMetaFlags(object, innerIndex, outerIndex);
				break;
			}
		}
	}

	/**
	 * Handles scalar values at any depth. Unknown keys are ignored, as are the location, timestamp
	 * and last keys.
	 */
	private static void parseSettingField(JSONObject obj, String outerKey) throws JSONException {
		if (outerKey.equals("d")) {
			battleWon = obj.get(outerKey).hashCode() != 0;
			return;
		}
		if (outerKey.equals("v")) {
			vValue = obj.get(outerKey).toString();
			return;
		}
		if (outerKey.equals("p")) {
			pValue = obj.get(outerKey).toString();
			return;
		}
		if (outerKey.equals("rs")) {
			rsValue = obj.get(outerKey).hashCode();
			return;
		}
		if (outerKey.equals("h")) {
			hValue = obj.get(outerKey).hashCode();
			return;
		}
		if (outerKey.equals("l")) {
			lValue = obj.get(outerKey).hashCode();
			return;
		}
		if (outerKey.equals("cs")) {
			csValue = obj.get(outerKey).hashCode();
			return;
		}
		if (outerKey.equals("g")) {
			gValue = obj.get(outerKey).toString();
			return;
		}
		if (outerKey.equals("ver")) {
			serverVersion = parseIntValue(obj.get(outerKey).toString());
			return;
		}
		if (outerKey.equals("server")) {
			// A non-empty value other than the text "null" gets the page path appended. Otherwise
			// a fixed default address is used.
			if (obj.get(outerKey).toString() != null && !obj.get(outerKey).toString().equals("") && !obj.get(outerKey).toString().equals("null")) {
				serverUrl = obj.get(outerKey).toString() + "/rpg1.shtml";
			} else {
				serverUrl = "http://rpg-server.example/rpg1.shtml";
			}
			return;
		}
		if (outerKey.equals("country") || outerKey.equals("province") || outerKey.equals("zone") || outerKey.equals("timestamp")) {
			return;
		}
		if (outerKey.equals("last")) {
			return;
		}
	}

	/**
	 * The entry is stored only when the first value's hash is not negative. The array must then
	 * have a second element, or get(1) throws.
	 */
	private static void parseFirstEntry(JSONArray arr, int innerIndex) throws JSONException {
		if (arr.get(0).hashCode() >= 0) {
			entryCodes[innerIndex] = arr.get(0).hashCode();
			entryTexts[innerIndex] = arr.get(1).toString();
		}
	}

	/**
	 * Each object element is dispatched and then walked as an object, and each array element is
	 * dispatched and then walked again. Both keep the parent key and go one level deeper.
	 */
	private static void parseResultArray(String key, String value, int outerIndex) throws JSONException {
		JSONArray arr = new JSONArray(value);
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optJSONObject(i) != null) {
				JSONObject obj = arr.optJSONObject(i);
				// Dispatch comes before the recursive walk, so section and row indices set by the
				// handler are already in place when nested arrays are parsed.
				dispatchObjectByKey(key, obj, outerIndex, i);
				parseJsonObject(arr.getJSONObject(i).toString(), outerIndex - 1);
				continue;
			}
			if (arr.optJSONArray(i) != null) {
				JSONArray nested = arr.optJSONArray(i);
				dispatchArrayByKey(key, "", nested, outerIndex, i);
				parseResultArray(key, arr.getJSONArray(i).toString(), outerIndex - 1);
			}
		}
	}

	// Walks the object, dispatching nested objects and arrays by key while the depth counter decreases.
	private static void parseJsonObject(String jsonString, int outerIndex) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		Iterator<String> iter = obj.keys();

		// Objects and arrays are counted separately, in the order keys() returns them, so
		// innerIndex is a position among siblings of the same kind.
		int objIndex = 0;
		int arrIndex = 0;

		while (iter.hasNext()) {
			String outerKey = iter.next();
			// Nested values are passed on as text and re-parsed by the recursive call.
			String innerValue = obj.get(outerKey).toString();
			if (obj.optJSONObject(outerKey) != null) {
				dispatchObjectByKey(outerKey, obj.optJSONObject(outerKey), outerIndex, objIndex);
				parseJsonObject(innerValue, outerIndex - 1);
				objIndex++;
				continue;
			}
			if (obj.optJSONArray(outerKey) != null) {
				JSONArray innerArr = obj.optJSONArray(outerKey);
				dispatchArrayByKey(outerKey, "", innerArr, outerIndex, arrIndex);
				parseResultArray(outerKey, innerValue, outerIndex - 1);
				arrIndex++;
				continue;
			}
			// Values that are neither objects nor arrays are treated as settings.
			parseSettingField(obj, outerKey);
		}
	}

	/**
	 * The first character picks the object or the array walk, and any other first character does
	 * nothing. An empty string throws StringIndexOutOfBoundsException, which this catch does not
	 * cover.
	 */
	public static void parseJsonDispatch(String jsonString, int outerIndex) {
		try {
			char head = jsonString.charAt(0);
			if (head == '{') {
				parseJsonObject(jsonString, outerIndex);
			} else if (head == '[') {
				parseResultArray("", jsonString, outerIndex);
			}
		} catch (JSONException e) {
			// A malformed document stops the walk, but the static fields already written keep
			// their new values.
			e.printStackTrace();
		}
	}
}
