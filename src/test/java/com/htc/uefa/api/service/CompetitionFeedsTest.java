package com.htc.uefa.api.service;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.htc.uefa.StubServerTest;
import com.htc.uefa.api.provider.UefaContract;

import org.junit.Test;

import java.util.Arrays;

public class CompetitionFeedsTest extends StubServerTest {

    @Test
    public void calendarStoresTheCompetitionsRounds() {
        assertEquals(Arrays.asList("started", "done"),
                request(UefaService.createCalendarIntent(app, "1", "2015")));
        Cursor rounds = query(UefaContract.Rounds.CONTENT_URI_BASE, "competition_id = ?", "1");
        assertEquals(4, rounds.getCount());
    }
}
