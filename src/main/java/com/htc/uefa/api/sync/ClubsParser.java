/*
 * Turns a clubs-list XML feed for one competition into insert operations for the clubs table.
 * parseXml reads the pull-parser events in a single pass. The clubslist, round and
 * active/eliminated elements set season, round and state, and each later team element copies them
 * into a fresh ContentValues; the team's end tag queues the insert. A feed whose timestamp equals
 * the stored one yields null instead of a list; otherwise the new timestamp is saved once the
 * whole document has been read. A team code that was already queued is skipped.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClubsParser extends XmlSyncParser {

    private static final String tag = ClubsParser.class.getSimpleName();
    private final String competitionId;
    /**
     * Team codes already turned into inserts. It is a field, not a local, so a second parseXml
     * call on the same instance also skips codes seen in the first call.
     */
    private Set<Integer> seenIds = Sets.newHashSet();

    public ClubsParser(Context context, String competitionId) {
        super(context);
        this.competitionId = competitionId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> ops = Lists.newArrayList();

        // Context carried from enclosing elements. Each team gets the values current when its
        // start tag is read, and all three start as null, so a team before clubslist gets a null
        // season.
        String season = null, round = null, state = null;

        ContentValues cv = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "team")) {

                        // Integer.parseInt throws NumberFormatException when the code attribute is
                        // absent or not numeric, and that ends the parse.
                        int id = Integer.parseInt(parser.getAttributeValue(null, "code"));
                        String name_official = parser.getAttributeValue(null, "officialname");
                        String teamcode = parser.getAttributeValue(null, "teamcode");

                        cv = new ContentValues();

                        cv.put("_id", id);
                        cv.put("competition_id", competitionId);
                        cv.put("season", season);
                        cv.put("current_round", round);
                        cv.put("officialname", name_official);
                        cv.put("state", state);
                        cv.put("teamcode", teamcode);
                    } else if (TextUtils.equals(name, "round")) {
                        // Teams after this element take this round code until another round
                        // element replaces it.
                        round = parser.getAttributeValue(null, "code");
                    } else if (TextUtils.equals(name, "clubslist")) {
                        lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "timestamp"));
                        // Unchanged feed: nothing to apply
                        if (lastTimestamp == loadTimestamp()) {
                            Logger.logInfo(tag, "club list the same timestamp: " + competitionId);
                            return null;
                        }
                        season = parser.getAttributeValue(null, "season");
                    } else if (TextUtils.equals(name, "active") || TextUtils.equals(name, "eliminated")) {
                        // The element name itself, "active" or "eliminated", becomes the state
                        // stored for the teams that follow.
                        state = name;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "team")) {
                        Integer _id = cv.getAsInteger("_id");
                        // Only the first team with a given code is inserted, so a club listed
                        // twice keeps whichever entry appeared first in the feed.
                        if (!seenIds.contains(_id)) {
                            ops.add(toInsertOperation(cv));
                            seenIds.add(_id);
                        } else {
                            Logger.logWarning(tag, "skip current club, because it already exist: " + cv.getAsString("officialname"));
                        }
                    }
                }
            }
            event = parser.next();
        }

        // Reached only when the document ends without the unchanged-timestamp return.
        saveTimestamp(lastTimestamp);

        return ops;
    }

    @Override
    protected String getTimestampKey() {
        // One key per competition; for example, competition id "1" gives
        // "timestamp_api_clubs_list_1".
        return "timestamp_api_clubs_list_" + competitionId;
    }

    public ContentProviderOperation toInsertOperation(ContentValues cv) {
        return ContentProviderOperation.newInsert(UefaContract.Clubs.CONTENT_URI_BASE).withValues(cv).build();
    }

}
