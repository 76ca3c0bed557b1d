/*
 * Builds insert operations for a competition's rounds from calendar XML. The calendar element
 * supplies season, competition and the feed timestamp, and parsing returns null when that
 * timestamp matches the one saved for this competition. Each round start tag opens a new value set
 * from its attributes, and child text fills the name and date-part columns. The closing round tag
 * turns the day, month and year parts into start_time and finish_time before emitting the insert.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoundsSync extends XmlSyncParser {

    private static final String logTag = RoundsSync.class.getSimpleName();

    /**
     * Only keys the saved timestamp. Each row takes its competition_id from the feed's
     * idcompetition attribute instead.
     */
    private final String competitionId;

    public RoundsSync(Context context, String competitionId) {
        super(context);
        this.competitionId = competitionId;
    }

    private ContentProviderOperation buildRoundOperation(ContentValues values) {
        return ContentProviderOperation.newInsert(UefaContract.Rounds.CONTENT_URI_BASE)
                .withValues(values)
                .build();
    }

    private Date parseDate(String day, String month, String year) {
        // Joins the three parts with spaces and parses them as UTC with the pattern dd MMMM yyyy,
        // which expects a full month name.
        return DateUtils.parseUtcDate("dd MMMM yyyy", day + " " + month + " " + year);
    }

    @Override
    protected String getTimestampKey() {
        return "timestamp_api_calendar_" + competitionId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();

        int eventType = parser.getEventType();
        String tag = null;

        String competitionCode = null;
        String seasonCode = null;
        // Starts empty rather than null, so the FF comparison has a value before any round is
        // read. Each round tag then replaces it.
        String strCode = "";

        ContentValues roundValues = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "calendar")) {
                        seasonCode = parser.getAttributeValue(null, "season");
                        competitionCode = parser.getAttributeValue(null, "idcompetition");
                        // The check happens on the calendar element, so an unchanged feed returns
                        // null before any round is parsed. Callers must accept a null result.
                        lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "timestamp"));
                        long savedTimestamp = loadTimestamp();
                        if (savedTimestamp == lastTimestamp) {
                            Logger.logInfo(logTag, "calendar timestamp is the same for competition: " + competitionId);
                            return null;
                        }
                    } else if (TextUtils.equals(tag, "round")) {
                        String code = parser.getAttributeValue(null, "code");
                        strCode = parser.getAttributeValue(null, "strcode");
                        String num = parser.getAttributeValue(null, "roundnum");
                        // A fresh set per round means text from one round never carries into the
                        // next.
                        roundValues = new ContentValues();
                        roundValues.put("_id", code);
                        roundValues.put("competition_id", competitionCode);
                        roundValues.put("season", seasonCode);
                        roundValues.put("strcode", strCode);
                        roundValues.put("roundnum", num);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String text = parser.getText().trim();
                    // Text goes to the most recently opened round. The tag is cleared at every end
                    // tag, so trailing whitespace cannot overwrite these fields.
                    if (TextUtils.equals(tag, "name")) {
                        roundValues.put("name", text);
                    } else if (TextUtils.equals(tag, "day")) {
                        roundValues.put("day", text);
                    } else if (TextUtils.equals(tag, "day2")) {
                        roundValues.put("day2", text);
                    } else if (TextUtils.equals(tag, "month")) {
                        roundValues.put("month", text);
                    } else if (TextUtils.equals(tag, "month2")) {
                        roundValues.put("month2", text);
                    } else if (TextUtils.equals(tag, "year")) {
                        roundValues.put("year", text);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if (TextUtils.equals(endTag, "round")) {
                        try {
                            String startDayStr = roundValues.getAsString("day");
                            String startMonthStr = roundValues.getAsString("month");
                            String finishDayStr = roundValues.getAsString("day2");
                            String finishMonthStr = roundValues.getAsString("month2");
                            String yearStr = roundValues.getAsString("year");
                            // Without day2 the round lies within one month. A day such as "5/6"
                            // splits into start 5 and finish 6, and a single day serves as both.
                            // The finish month copies the start month.
                            if (TextUtils.isEmpty(finishDayStr)) {
                                if (startDayStr.contains("/")) {
                                    final String[] partials = startDayStr.split("/");
                                    finishDayStr = partials[1].trim();
                                    startDayStr = partials[0].trim();
                                } else {
                                    finishDayStr = startDayStr;
                                }
                                finishMonthStr = startMonthStr;
                            }
                            Date startDate = parseDate(startDayStr, startMonthStr, yearStr);
                            // A start date that fails to parse leaves start at 0. A finish that
                            // fails to parse falls back to the start time.
                            long startTime = 0L;
                            if (startDate != null) {
                                startTime = startDate.getTime();
                            }
                            Date finishDate = parseDate(finishDayStr, finishMonthStr, yearStr);
                            long finishTime = startTime;
                            if (finishDate != null) {
                                finishTime = finishDate.getTime();
                            }
                            // correcting start and finish dates
                            if (strCode.equals("FF")) {
                                // Rounds with strcode FF pass both ends through getEveningStart.
                                // All other rounds take startOfDay for the start and getLateCutoff
                                // for the finish.
                                startTime = DateUtils.getEveningStart(startTime);
                                finishTime = DateUtils.getEveningStart(finishTime);
                            } else {
                                startTime = DateUtils.startOfDay(startTime);
                                finishTime = DateUtils.getLateCutoff(finishTime);
                            }
                            roundValues.put("start_time", startTime);
                            roundValues.put("finish_time", finishTime);
                        } catch (Exception e) {
                            // Any failure, such as a missing day or month, is logged here. The
                            // round is still inserted, only without start_time and finish_time.
                            Logger.logInfo(this.getClass().getSimpleName(), "can't parse start & finish dates" + roundValues.toString());
                        }
                        operations.add(buildRoundOperation(roundValues));
                    }
                    tag = null;
                    break;
            }

            eventType = parser.next();
        }
        // Not reached when the calendar timestamp matched, since that path returns null first.
        saveTimestamp(lastTimestamp);
        return operations;
    }
}
