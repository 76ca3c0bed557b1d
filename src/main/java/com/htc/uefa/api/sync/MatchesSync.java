/*
 * Converts a competition's match list XML into a batch. The batch first deletes every stored match
 * of that competition and then inserts each valid match. The allmatches element carries the feed
 * timestamp; when it equals the one saved under this competition's key, parsing stops and returns
 * null. Otherwise the timestamp is saved at the end. Round, season and competition codes read from
 * enclosing elements are copied into each match opened after them. Team, reason, score and penalty
 * children fill the open match. Matches with status 0 and a score also get a derived winner.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Sets;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchesSync extends XmlSyncParser {

    private static final String logTag = MatchesSync.class.getSimpleName();

    /**
     * Used only for the timestamp key and the delete selection. It is never compared with the
     * feed's idcompetition attribute.
     */
    private final String competitionId;

    // match statuses that are stored
    private static Set<Integer> validStatuses = Sets.newHashSet(0, 3, 1);

    public MatchesSync(Context context, String competitionId) {
        super(context);
        this.competitionId = competitionId;
        // This must follow the competitionId assignment, because loadTimestamp builds its key from
        // it. parseXml replaces the value once it reads the feed's own timestamp.
        lastTimestamp = loadTimestamp();
    }

    /**
     * Keeps a match only when its status is in validStatuses and both team ids are positive. It
     * expects status, team_home and team_away to have been set from the feed.
     */
    private boolean isValidMatch(ContentValues values) {
        int status = values.getAsInteger("status");
        int homeTeamId = values.getAsInteger("team_home");
        int awayTeamId = values.getAsInteger("team_away");
        return validStatuses.contains(status) && awayTeamId > 0 && homeTeamId > 0;
    }

    private ContentProviderOperation buildMatchOperation(ContentValues values) {
        String score = values.getAsString("score");
        String status = values.getAsString("status");
        // derive the winner from the score
        if(TextUtils.equals(status, String.valueOf(0)) &&
                !TextUtils.isEmpty(score)) {
            // Splitting on runs of non-digits takes the first two numbers. For example, "2 - 1"
            // gives 2 and 1, a diff of 1, so team_home becomes the winner. "1:1" gives a diff of
            // 0.
            final String[] scores = score.split("\\D+");
            int teamAScore = Integer.parseInt(scores[0]);
            int teamBScore = Integer.parseInt(scores[1]);
            int diff = teamAScore - teamBScore;
            if(diff > 0) {
                values.put("winner", values.getAsString("team_home"));
            } else if (diff < 0) {
                values.put("winner", values.getAsString("team_away"));
            } else {
                // A draw removes any winner value, so the row is inserted without one.
                values.remove("winner");
            }
        }
        return ContentProviderOperation.newInsert(UefaContract.Matches.CONTENT_URI_BASE)
                .withValues(values)
                .build();
    }

    @Override
    protected String getTimestampKey() {
        // Keeps one stored timestamp per competition. For example, competition 1 uses
        // timestamp_api_allmatches_1.
        return "timestamp_api_allmatches_" + competitionId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        int eventType = parser.getEventType();
        String tag = null;
        // These codes persist across matches. Each match copies the values current when its start
        // tag is read, so the enclosing elements must appear before it.
        String roundId = null;
        String seasonCode = null;
        String competitionCode = null;

        ContentValues matchValues = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "match")) {
                        String matchCode = parser.getAttributeValue(null, "code");
                        matchValues = new ContentValues();
                        matchValues.put("_id", matchCode);
                        matchValues.put("competition_id", competitionCode);
                        matchValues.put("season", seasonCode);
                        matchValues.put("round", roundId);
                        matchValues.put("matchday", parser.getAttributeValue(null, "matchday"));
                        String time = parser.getAttributeValue(null, "matchtimeCET");
                        String date = parser.getAttributeValue(null, "date");
                        matchValues.put("date", date);
                        // DateUtils.parseShortCetDate combines the date and matchtimeCET
                        // attributes into the value stored as utc_time.
                        long timestamp = DateUtils.parseShortCetDate(date, time);
                        matchValues.put("utc_time", timestamp);
                        matchValues.put("session", parser.getAttributeValue(null, "session"));
                        matchValues.put("status", Integer.parseInt(parser.getAttributeValue(null, "status")));
                    } else {
                        if (TextUtils.equals(tag, "team")) {
                            // The team attribute selects the column: home goes to team_home, away
                            // goes to team_away, and any other value sets neither.
                            String teamFlag = parser.getAttributeValue(null, "team");
                            int teamId = Integer.parseInt(parser.getAttributeValue(null, "code"));
                            if(TextUtils.equals(teamFlag, "home")) {
                                matchValues.put("team_home", teamId);
                            } else if (TextUtils.equals(teamFlag, "away")) {
                                matchValues.put("team_away", teamId);
                            }
                        } else if (TextUtils.equals(tag, "round")) {
                            roundId = parser.getAttributeValue(null, "code");
                        } else if (TextUtils.equals(tag, "allmatches")) {
                            lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "timestamp"));
                            long savedTimestamp = loadTimestamp();
                            // A matching timestamp means the stored matches are current. Returning
                            // null skips both the delete and every insert, so callers must handle
                            // a null batch.
                            if(savedTimestamp == lastTimestamp) {
                                Logger.logInfo(logTag, "season clubs list the same timestamp for : " + competitionId);
                                return null;
                            }
                            seasonCode = parser.getAttributeValue(null, "season");
                            competitionCode = parser.getAttributeValue(null, "idcompetition");
                        } else if (TextUtils.equals(tag, "reason")) {
                            matchValues.put("reason_code", parser.getAttributeValue(null, "code"));
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    String text = parser.getText().trim();
                    if (TextUtils.equals(tag, "score")) {
                        // This is the raw score text, which buildMatchOperation later parses to
                        // find the winner.
                        matchValues.put("score", text);
                    } else if (TextUtils.equals(tag, "penalty")) {
                        matchValues.put("penalty", text);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if(TextUtils.equals(endTag, "match")) {
                        if(isValidMatch(matchValues)) {
                            operations.add(buildMatchOperation(matchValues));
                        }
                    }
                    // Cleared so that whitespace after a closing tag cannot overwrite score or
                    // penalty.
                    tag = null;
                    break;
            } // end switch

            eventType = parser.next();
        } // end while

        // Saved once parsing completes, so the next parse of a feed with this timestamp returns
        // null.
        saveTimestamp(lastTimestamp);
        // Placed at index 0 so that, in batch order, the competition's old rows are removed before
        // the new inserts run.
        operations.add(0, ContentProviderOperation
                .newDelete(UefaContract.Matches.CONTENT_URI_BASE)
                .withSelection(
                        "competition_id = ?",
                        new String[]{competitionId}
                ).build());
        return operations;
    }
}
