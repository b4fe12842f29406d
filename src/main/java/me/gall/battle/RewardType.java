package me.gall.battle;

enum RewardType
{
    MONEY,
    TOKEN,
    ITEM,
    TRIGRAM;

    /**
     * Throws IllegalArgumentException when no constant has that name.
     */
    public static RewardType fromName(String name) {
       return Enum.valueOf(RewardType.class, name);
    }
    /**
     * Order matches ordinal, which saved reward data relies on.
     */
    public static RewardType[] values2() {
    	return RewardType.class.getEnumConstants();
    }
}
