/*
 * Turns a match-people XML document into provider insert operations: one row per official, coach
 * and player, plus a single match event row. Each person element's start tag gathers its
 * attributes into a fresh ContentValues, and the TEXT token that follows supplies the name and
 * queues the insert, so an element with no text content yields no row. Match id, team code,
 * home/away position and field type carry over from earlier elements. So matchpeople must come
 * before its people, team before its players, and bench or pitch before the players it applies to.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.htc.uefa.api.provider.UefaContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchPeopleSync extends XmlSyncParser {

    /**
     * Maps an official's type attribute to a stored integer; any other value makes get return
     * null, so the type column is stored as null.
     */
    private Map<String, Integer> positionTypes = new ImmutableMap.Builder<String, Integer>()
            .put("Referee", 1)
            .put("AssistantReferee1", 2)
            .put("AssistantReferee2", 3)
            .put("FourthReferee", 4)
            .build();

    /**
     * Only the coach kind "CO" maps to 1; every other kind stores a null type.
     */
    private Map<String, Integer> coachTypes = new ImmutableMap.Builder<String, Integer>()
            .put("CO", 1)
            .build();

    public MatchPeopleSync(Context context) {
        super(context);
    }

    /**
     * Every row this parser emits is a plain insert, not an upsert.
     */
    private ContentProviderOperation newInsertOperation(Uri contentUri, ContentValues values) {
        return ContentProviderOperation.newInsert(contentUri).withValues(values).build();
    }

    @Override
    protected String getTimestampKey() {
        return null;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {

        // Starts from the parser's current event instead of advancing, so the first iteration sees
        // START_DOCUMENT, which no case handles.
        int event = parser.getEventType();
        ArrayList<ContentProviderOperation> ops = Lists.newArrayList();
        boolean eventAdded = false;
        String tag = null;
        String teamId = null;
        String position = null;
        ContentValues values = null;
        String matchId = null;
        // Stays 0 for players seen before any bench or pitch element; once set it is never reset,
        // so it applies to every later player until the next bench or pitch tag.
        int field_type = 0;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals("matchpeople", tag)) {
                        // Every later row copies this id, so a row parsed before any matchpeople
                        // element gets a null match.
                        matchId = parser.getAttributeValue(null, "idmatch");
                    } else if (TextUtils.equals(tag, "team")) {
                        teamId = parser.getAttributeValue(null, "code");
                        // Kept until the next team element and copied into each following player
                        // as club and home_away.
                        position = parser.getAttributeValue(null, "position");
                    } else if (TextUtils.equals(tag, "coach")) {
                        values = new ContentValues();
                        values.put("match", matchId);
                        values.put("_id", parser.getAttributeValue(null, "id"));
                        values.put("club", parser.getAttributeValue(null, "idteam"));
                        values.put("country", parser.getAttributeValue(null, "country"));
                        // The coach's kind attribute is translated through coachTypes before
                        // storing.
                        values.put("type", coachTypes.get(parser.getAttributeValue(null, "kind")));
                        values.put("home_away", parser.getAttributeValue(null, "team"));
                    } else if (TextUtils.equals(tag, "official")) {
                        values = new ContentValues();
                        values.put("match", matchId);
                        values.put("_id", parser.getAttributeValue(null, "id"));
                        values.put("country", parser.getAttributeValue(null, "country"));
                        values.put("type", positionTypes.get(parser.getAttributeValue(null, "type")));
                        values.put("wordtag", parser.getAttributeValue(null, "wordtag"));
                    } else if (TextUtils.equals(tag, "player")) {
                        values = new ContentValues();
                        values.put("club", teamId);
                        values.put("match", matchId);
                        values.put("_id", parser.getAttributeValue(null, "code"));
                        values.put("home_away", position);
                        values.put("isfielded", parser.getAttributeValue(null, "isfielded"));
                        values.put("field_type", field_type);
                        values.put("name", parser.getAttributeValue(null, "nameCS"));
                        values.put("number", parser.getAttributeValue(null, "number"));
                        values.put("xpos", parser.getAttributeValue(null, "xpos"));
                        values.put("ypos", parser.getAttributeValue(null, "ypos"));
                    } else if (TextUtils.equals(tag, "bench")) {
                        field_type = 1;
                    } else if (TextUtils.equals(tag, "pitch")) {
                        field_type = 2;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Only TEXT that directly follows a matching start tag is used; the name is
                    // trimmed, so whitespace-only content still inserts a row with an empty name.
                    String text = parser.getText().trim();
                    if (TextUtils.equals(tag, "official")) {
                        values.put("name", text);
                        // The row is queued only here, once the name is known; values was filled
                        // by the preceding official start tag.
                        ops.add(newInsertOperation(UefaContract.RefereeMbmEntity.CONTENT_URI_BASE, values));
                    } else if (TextUtils.equals(tag, "player")) {
                        values.put("short_name", text);
                        ops.add(newInsertOperation(UefaContract.PlayerMbmEntity.CONTENT_URI_BASE, values));

                        // a single match event is inserted along with the first player
                        if (!eventAdded) {
                            eventAdded = true;
                            ContentValues eventValues = new ContentValues();
                            // The event row reuses the match id as its own _id.
                            eventValues.put("_id", matchId);
                            eventValues.put("match", matchId);
                            eventValues.put("type", 27);
                            eventValues.put("phase", -1);
                            eventValues.put("min", -1);
                            eventValues.put("sec", -1);
                            ops.add(newInsertOperation(UefaContract.MbmEventEntity.CONTENT_URI_BASE, eventValues));
                        }
                    } else if (TextUtils.equals(tag, "coach")) {
                        values.put("name", text);
                        ops.add(newInsertOperation(UefaContract.CoachMbmEntity.CONTENT_URI_BASE, values));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // text after a closing tag belongs to no row
                    tag = null;
                    break;
            }
            // nextToken reports comments and CDATA sections as their own token types, so a name
            // inside a CDATA section arrives as CDSECT and is not read by the TEXT case.
            event = parser.nextToken();
        }
        return ops;
    }
}
