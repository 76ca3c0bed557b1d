/*
 * Parses a season's club squad XML into inserts for Players and Coaches. The clubplayerslist
 * element gives competition, season and the feed timestamp, and parsing returns null if that
 * timestamp equals the saved one. Team tags set the club for the people that follow, and the
 * goalkeepers, defenders, midfielders and forwards tags set the player role. Each player or coach
 * start tag opens the one builder shared through the loop. Text events fill it while the matching
 * flag is set, and its end tag adds the built operation.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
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

public class SeasonClubsSync extends XmlSyncParser {

    private static final String logTag = SeasonClubsSync.class.getSimpleName();

    /**
     * Only keys the saved timestamp. The photo path uses the feed's idcompetition instead.
     */
    private final String competitionId;

    public SeasonClubsSync(Context context, String competitionId) {
        super(context);
        this.competitionId = competitionId;
    }

    @Override
    protected String getTimestampKey() {
        return "timestamp_api_season_clubs_" + competitionId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();

        String competitionCode = null;
        String seasonCode = null;

        String teamCode = null;

        boolean isCoach = false;
        boolean isPlayer = false;
        // The role written to each player is 0 to 3 for goalkeepers, defenders, midfielders and
        // forwards, set by the enclosing group tag. It is -1 if a player comes before any group.
        int playerRole = -1;

        int eventType = parser.getEventType();
        String tag = null;

        // One builder is reused for the current player or coach. Text and end events assume a
        // preceding start tag created it.
        ContentProviderOperation.Builder builder = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "team")) {
                        // team
                        teamCode = parser.getAttributeValue(null, "code");
                    } else if (TextUtils.equals(tag, "goalkeepers")) {
                        playerRole = 0;
                    } else if (TextUtils.equals(tag, "defenders")) {
                        playerRole = 1;
                    } else if (TextUtils.equals(tag, "midfielders")) {
                        playerRole = 2;
                    } else if (TextUtils.equals(tag, "forwards")) {
                        playerRole = 3;
                    } else if (TextUtils.equals(tag, "player")) {
                        // player tag
                        isPlayer = true;
                        // Attributes supply the player row. club_id and role take the values
                        // current when the tag opens, so team and group tags must come first. The
                        // photo path joins the uefa.server system property, or a default host,
                        // with competition, season and player code.
                        builder = ContentProviderOperation.newInsert(UefaContract.Players.CONTENT_URI_BASE)
                                .withValue("club_id", teamCode)
                                .withValue("role", playerRole)
                                .withValue("_id", parser.getAttributeValue(null, "code"))
                                .withValue("number", parser.getAttributeValue(null, "number"))
                                .withValue("country_code", parser.getAttributeValue(null, "country"))
                                .withValue("name", parser.getAttributeValue(null, "name"))
                                .withValue("surname", parser.getAttributeValue(null, "surname"))
                                .withValue("photo", String.format(System.getProperty("uefa.server", "http://img.football.example") + "/imgml/TP/players/%s/%s/324x324/%s.jpg",
                                        competitionCode, seasonCode, parser.getAttributeValue(null, "code")));
                        // Stored as epoch milliseconds, and only when the dd.MM.yyyy text parses.
                        // Otherwise the column is left out.
                        Date date = DateUtils.parseDate("dd.MM.yyyy", parser.getAttributeValue(null, "datebirth"));
                        if (date != null) {
                            builder.withValue("datebirth", date.getTime());
                        }
                    } else if (TextUtils.equals(tag, "coach")) {
                        // coach
                        builder = ContentProviderOperation.newInsert(UefaContract.Coaches.CONTENT_URI_BASE)
                                .withValue("club_id", teamCode);
                        isCoach = true;
                    } else if (TextUtils.equals(tag, "clubplayerslist")) {
                        // clubplayerslist
                        competitionCode = parser.getAttributeValue(null, "idcompetition");
                        seasonCode = parser.getAttributeValue(null, "season");
                        // check timestamp if need to parse clubs
                        lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "timestamp"));
                        long savedTimestamp = loadTimestamp();
                        if (lastTimestamp == savedTimestamp) {
                            Logger.logInfo(logTag, "the same timestamp for club players: " + competitionId);
                            // Returning null tells the caller nothing changed, and the saved
                            // timestamp stays as it was.
                            return null;
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Coach fields come from child element text, so the current tag name picks the
                    // column. For a player, any text inside the element becomes diplay_name
                    // whatever the tag, and the last text event wins.
                    if (isCoach) {
                        // coach
                        if (TextUtils.equals(tag, "code")) {
                            builder.withValue("_id", parser.getText().trim());
                        } else if (TextUtils.equals(tag, "name")) {
                            builder.withValue("name", parser.getText().trim());
                        } else if (TextUtils.equals(tag, "surname")) {
                            builder.withValue("surname", parser.getText().trim());
                        } else if (TextUtils.equals(tag, "countrycode")) {
                            builder.withValue("countrycode", parser.getText().trim());
                        } else if (TextUtils.equals(tag, "dob")) {
                            Date date = DateUtils.parseDate("dd.MM.yyyy", parser.getText().trim());
                            if (date != null) {
                                // Stored under the column name bitrhdate as epoch milliseconds.
                                builder.withValue("bitrhdate", date.getTime());
                            }
                        }
                    } else if (isPlayer) {
                        // player
                        builder.withValue("diplay_name", parser.getText().trim());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // On an end event, tag holds the closing name only long enough to pick which
                    // operation to emit.
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "coach")) {
                        operations.add(builder.build());
                        isCoach = false;
                    } else if (TextUtils.equals(tag, "player")) {
                        operations.add(builder.build());
                        isPlayer = false;
                    }
                    tag = null;
                    break;
            } // end switch

            // Unlike next in the other parsers, nextToken reports comments, CDATA sections and
            // entity references as their own event types. The switch ignores those, so only plain
            // TEXT events fill fields.
            eventType = parser.nextToken();
        } // end while

        // Skipped by the early return when the timestamp matched.
        saveTimestamp(lastTimestamp);
        return operations;
    }
}
