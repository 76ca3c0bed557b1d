/*
 * Groups competition round codes into qualifying, group, knockout and final stages as constant
 * string lists.
 */
package com.htc.uefa.entity;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class RoundCodes {
    /**
     * Each list is wrapped unmodifiable, so add or remove throws UnsupportedOperationException;
     * membership tests like contains work as usual.
     */
    public static final List<String> qualifyingRounds = Collections.unmodifiableList(Lists.newArrayList("1Q", "2Q", "3Q", "PO"));
    public static final List<String> groupRounds = Collections.unmodifiableList(Lists.newArrayList("GU"));
    public static final List<String> knockoutRounds = Collections.unmodifiableList(Lists.newArrayList("R32", "R16", "FK", "QF", "SF"));
    public static final List<String> finalRounds = Collections.unmodifiableList(Lists.newArrayList("FF"));
}
