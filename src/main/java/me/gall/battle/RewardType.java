/*
 * Reward kinds, which Reward reads by ordinal and fromName by constant name.
 */
package me.gall.battle;

enum RewardType
{
    MONEY,
    TOKEN,
    ITEM,
    TRIGRAM;

    public static RewardType fromName(String name) {
       return Enum.valueOf(RewardType.class, name);
    }
}
