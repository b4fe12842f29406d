/*
 * Holds one reward read from JSON. load takes the type from key t, the count from n and, for item
 * and trigram rewards, the id from i. init then resolves a table row and two effect values. apply
 * later credits the reward to GameState according to its type.
 */
package me.gall.battle;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward extends Object implements Component {
	RewardType rewardType;
	Integer itemId;
	Integer count;
	Integer tableIndex;
	int effectA;
	int effectB;
	public Reward()
	{
		super();
	}
	public void load(JSONObject obj)
	{
		try
		{
			// The stored number is an ordinal into RewardType, so reordering the enum changes how
			// saved rewards are read.
			rewardType = RewardType.values()[obj.getInt("t")];
			count = obj.getInt("n");
			if (rewardType != RewardType.MONEY && rewardType !=RewardType.TOKEN) 
				itemId = obj.getInt("i");
			init();
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	void init() {
		switch(rewardType) {
			case MONEY:
				tableIndex = -1;
				effectA = 0;
				effectB = 23;
				break;
			case TOKEN:
				tableIndex = -1;
				effectA = 0;
				effectB = 24;
				break;
			case ITEM:
				// The row index found here is reused by apply when it calls addItem.
				tableIndex = GameState.indexOf(itemId.intValue(),GameState.itemTable,33);
				effectA = GameState.itemTable[tableIndex][9];
				effectB = GameState.itemTable[tableIndex][10];
				break;
			case TRIGRAM:
				tableIndex = GameState.indexOf(itemId.intValue(), GameState.trigramTable,11);
				effectA = 14;
				effectB = GameState.trigramTable[tableIndex][10];
				break;
		}
	}
	public void apply()
	{
		switch(rewardType) {
			case MONEY:
				GameState.addCurrency(0, 0, count, null);
				break;
			case TOKEN:
				GameState.addCurrency(0, 1, count, null);
				break;
			case ITEM:
			{
				GameState.addItem(tableIndex, count);
				break;
			}
			case TRIGRAM:
			{
				GameState.addTrigram(tableIndex);
				break;
			}
			}
	}
}
