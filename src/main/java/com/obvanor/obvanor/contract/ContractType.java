package com.obvanor.obvanor.contract;

/**
 * Saved to NBT by ordinal, so reordering or inserting constants remaps stored contracts.
 */
public enum ContractType {
    PLAY_TIME,      // 在线游玩
    KILL_MOBS,      // 击杀怪物
    MINE_ORE,       // 挖矿采集
    CRAFT_ITEM,     // 合成物品
    VISIT_STRUCTURE, // 访问结构
    GATHER_FOOD     // 收集食物
}
