/*
 * Immutable catalogue entry for one contract: identity, display text, goal type and target, and
 * rewards.
 */
package com.obvanor.obvanor.contract;

public record ContractDefinition(
        String id,
        String title,
        String description,
        ContractType type,
        String targetLabel,
        int targetValue,
        int rewardMoney,
        String rewardItem) {
}
