/*
 * Two groups that match the common and rare offer lists of the pool.
 */
package com.braronex.data;

public enum TradePoolGroup {
    COMMON,
    RARE
}
