package com.htc.uefa.entity;

import com.google.a.b.as;

import java.util.Collections;
import java.util.List;

public class RoundCodes {
    public static final List<String> qualifyingRounds = Collections.unmodifiableList(as.a("1Q", "2Q", "3Q", "PO"));
    public static final List<String> groupRounds = Collections.unmodifiableList(as.a("GU"));
    public static final List<String> knockoutRounds = Collections.unmodifiableList(as.a("R32", "R16", "FK", "QF", "SF"));
    public static final List<String> finalRounds = Collections.unmodifiableList(as.a("FF"));
}
