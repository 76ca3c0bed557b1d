/*
 * Turns a club statistics XML feed into insert operations for ClubStats. A team start tag sets _id
 * from its code attribute, and text inside each recognised stat element fills the matching column.
 * Each closing singlestat tag emits one insert built from the values gathered so far. One
 * ContentValues serves the whole document, and parseXml never reads or saves a sync timestamp.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.htc.uefa.api.provider.UefaContract;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClubStatsSync extends XmlSyncParser {

    public ClubStatsSync(Context context) {
        super(context);
    }

    private ContentProviderOperation buildStatOperation(ContentValues values) {
        return ContentProviderOperation.newInsert(UefaContract.ClubStats.CONTENT_URI_BASE)
                .withValues(values)
                .build();
    }

    @Override
    protected String getTimestampKey() {
        // This parser has no timestamp key. parseXml never calls loadTimestamp or saveTimestamp.
        return null;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();

        ContentValues clubInfo = new ContentValues();

        int eventType = parser.getEventType();
        // Holds the name of the element whose text is being read. It is null between elements.
        String tag = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "team")) {
                        clubInfo.put("_id", parser.getAttributeValue(null, "code"));
                    }
                    break;
                case XmlPullParser.TEXT:
                    // The text is trimmed so surrounding whitespace is dropped. A null or
                    // unrecognised tag leaves the values untouched.
                    String text = parser.getText().trim();
                    if (TextUtils.equals(tag, "shotswide")) {
                        clubInfo.put("shots_wide", text);
                    } else if (TextUtils.equals(tag, "shotsongoal")) {
                        clubInfo.put("shots_on_goal", text);
                    } else if (TextUtils.equals(tag, "foulscommitted")) {
                        clubInfo.put("fouls_commited", text);
                    } else if (TextUtils.equals(tag, "corners")) {
                        clubInfo.put("corners", text);
                    } else if (TextUtils.equals(tag, "offside")) {
                        clubInfo.put("offside", text);
                    } else if (TextUtils.equals(tag, "scored")) {
                        clubInfo.put("goals_scored", text);
                    } else if (TextUtils.equals(tag, "yellowcards")) {
                        clubInfo.put("yellow_cards", text);
                    } else if (TextUtils.equals(tag, "redcards")) {
                        clubInfo.put("red_cards", text);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if (TextUtils.equals(endTag, "singlestat")) {
                        // Emits one insert per singlestat, carrying the team _id and the stats
                        // read before this point.
                        operations.add(buildStatOperation(clubInfo));
                    }
                    // Clearing the tag stops the whitespace that follows a closing tag from
                    // overwriting the value just read. For example, the newline after corners
                    // would otherwise replace its number with an empty string.
                    tag = null;
                    break;
            }

            eventType = parser.next();
        }
        return operations;
    }
}
