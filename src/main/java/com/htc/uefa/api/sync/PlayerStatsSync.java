/*
 * Folds a player statistics XML document into a single insert into PlayerStats. One builder is
 * shared by the whole loop: season comes from playerstat and player_id from player. Each statistic
 * element contributes an average from its avg attribute and a total from its text; for example
 * goalscored with avg 0.4 and text 3 gives goalscored_avg "0.4" and goalscored "3". A repeated
 * element overwrites the earlier value for its column, so the document always yields exactly one
 * row.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.htc.uefa.api.provider.UefaContract;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerStatsSync extends XmlSyncParser {

    private String competitionId;

    public PlayerStatsSync(Context context, String competitionId) {
        super(context);
        this.competitionId = competitionId;
    }

    @Override
    protected String getTimestampKey() {
        return null;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {

        // Created once before the loop; every column set below lands on this same pending insert.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(UefaContract.PlayerStats.CONTENT_URI_BASE);

        int event = parser.getEventType();
        String tag = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "playerstat")) {
                        builder.withValue("season", parser.getAttributeValue(null, "season"));
                    } else if (TextUtils.equals(tag, "player")) {
                        builder.withValue("player_id", parser.getAttributeValue(null, "code"));
                    } else if (TextUtils.equals(tag, "appearances")) {
                        builder.withValue("appearances_avg", parser.getAttributeValue(null, "avg"));
                    } else if (TextUtils.equals(tag, "minsplayed")) {
                        builder.withValue("minsplayed_avg", parser.getAttributeValue(null, "avg"));
                    } else if (TextUtils.equals(tag, "goalscored")) {
                        builder.withValue("goalscored_avg", parser.getAttributeValue(null, "avg"));
                    } else if (TextUtils.equals(tag, "assists")) {
                        builder.withValue("assists_avg", parser.getAttributeValue(null, "avg"));
                    } else if (TextUtils.equals(tag, "yellowcards")) {
                        builder.withValue("yellowcards_avg", parser.getAttributeValue(null, "avg"));
                    } else if (TextUtils.equals(tag, "redcards")) {
                        builder.withValue("redcards_avg", parser.getAttributeValue(null, "avg"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Clearing the tag on every end tag keeps whitespace text after a closing
                    // element from overwriting its total with an empty string.
                    tag = null;
                    break;
                case XmlPullParser.TEXT:
                    if (TextUtils.equals(tag, "appearances")) {
                        // Text is trimmed and stored as a string.
                        builder.withValue("appearances", parser.getText().trim());
                    } else if (TextUtils.equals(tag, "minsplayed")) {
                        builder.withValue("minsplayed", parser.getText().trim());
                    } else if (TextUtils.equals(tag, "goalscored")) {
                        builder.withValue("goalscored", parser.getText().trim());
                    } else if (TextUtils.equals(tag, "assists")) {
                        builder.withValue("assists", parser.getText().trim());
                    } else if (TextUtils.equals(tag, "yellowcards")) {
                        builder.withValue("yellowcards", parser.getText().trim());
                    } else if (TextUtils.equals(tag, "redcards")) {
                        builder.withValue("redcards", parser.getText().trim());
                    }
                    break;
                default:
                    break;
            }
            // next() merges adjacent text and skips comments, so each statistic's total arrives as
            // one TEXT event.
            event = parser.next();
        }
        // Set after the loop, so it is present even when the document has no statistic elements.
        builder.withValue("competition_id", competitionId);

        // Always a one-element list.
        return Lists.newArrayList(builder.build());
    }

}
