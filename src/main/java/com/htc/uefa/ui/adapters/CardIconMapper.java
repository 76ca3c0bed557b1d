/*
 * Maps an integer to one of two drawable resource ids: values above zero pick one, zero or below
 * pick the other.
 */
package com.htc.uefa.ui.adapters;

import com.google.common.base.Function;

class CardIconMapper implements Function<Integer, Integer> {
    final MatchEventsAdapter owner;

    CardIconMapper(MatchEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Integer apply(Integer value) {
        return value > 0 ? Integer.valueOf(2130837595) : Integer.valueOf(2130837594);
    }
}
