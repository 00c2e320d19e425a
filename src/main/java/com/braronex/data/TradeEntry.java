/*
 * Value object for one trade. It holds two input stacks and one output stack, plus a use limit,
 * experience reward, price multiplier, demand and special price difference, all fixed at
 * construction.
 */
package com.braronex.data;

public class TradeEntry {
    private final ItemStackData firstInput;
    private final ItemStackData secondInput;
    private final ItemStackData output;
    private final int maxUses;
    private final int experienceReward;
    private final float priceMultiplier;
    private final int demand;
    private final int specialPriceDifference;

    /**
     * Stores its arguments without checks. The config reader clamps maxUses to at least 1 and
     * experienceReward to at least 0 before calling this, but buffer decoding passes the values
     * straight through.
     */
    public TradeEntry(ItemStackData firstInput, ItemStackData secondInput, ItemStackData output, int maxUses, int experienceReward,
                      float priceMultiplier, int demand, int specialPriceDifference) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.output = output;
        this.maxUses = maxUses;
        this.experienceReward = experienceReward;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
        this.specialPriceDifference = specialPriceDifference;
    }

    public ItemStackData firstInput() {
        return firstInput;
    }

    public ItemStackData secondInput() {
        return secondInput;
    }

    public ItemStackData output() {
        return output;
    }

    public int maxUses() {
        return maxUses;
    }

    public int experienceReward() {
        return experienceReward;
    }

    public float priceMultiplier() {
        return priceMultiplier;
    }

    public int demand() {
        return demand;
    }

    public int specialPriceDifference() {
        return specialPriceDifference;
    }
}
