/*
 * Converts a group standings XML feed for one competition into insert operations, one per team
 * row. parseXml keeps the name of the element just opened, so that text events can be routed to
 * the matching statistic column on the current team's builder. The team's end tag builds that row,
 * and the next team start tag replaces the builder. Competition, season and group attributes from
 * the standings and group elements are copied into every team that follows. When the Tracking
 * timestamp equals the stored value the method returns null; otherwise it saves the timestamp when
 * the document ends.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupsParser extends XmlSyncParser {

    private static final String tag = GroupsParser.class.getSimpleName();
    private final String competitionId;

    public GroupsParser(Context context, String competitionId) {
        super(context);
        this.competitionId = competitionId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> ops = Lists.newArrayList();

        // This local shadows the static log tag, which is why the log call below names
        // GroupsParser.tag explicitly.
        String tag = null;
        String year = null, idcompetition = null, group = null, group_name = null;

        ContentProviderOperation.Builder builder = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "standings")) {
                        idcompetition = parser.getAttributeValue(null, "idcompetition");
                        year = parser.getAttributeValue(null, "season");
                    } else if (TextUtils.equals(tag, "group")) {
                        group = parser.getAttributeValue(null, "code");
                        group_name = parser.getAttributeValue(null, "name");
                        if (group_name != null) {
                            // Only the "Grp" text is removed, so "Grp A" becomes " A" with its
                            // leading space kept.
                            group_name = group_name.replace("Grp", "");
                        }
                    } else if (TextUtils.equals(tag, "team")) {
                        // Row values come from the last standings and group elements seen. The ids
                        // and the rank are stored as the raw attribute strings.
                        builder = ContentProviderOperation.newInsert(UefaContract.Groups.CONTENT_URI)
                                .withValue("competition_id", idcompetition)
                                .withValue("season", year)
                                .withValue("_id", group)
                                .withValue("name", group_name)
                                .withValue("team_id", parser.getAttributeValue(null, "idteam"))
                                .withValue("country_code", parser.getAttributeValue(null, "countrycode"))
                                .withValue("rank", parser.getAttributeValue(null, "rank"));
                    } else if (TextUtils.equals("Tracking", tag)) {
                        lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "TimeStamp"));
                        // Unchanged feed: nothing to apply
                        if (lastTimestamp == loadTimestamp()) {
                            Logger.logInfo(GroupsParser.tag, "groups timestamp is the same for competition: " + competitionId);
                            // If Tracking comes after some teams, the operations already queued
                            // for them are discarded by this return, and no timestamp is saved.
                            return null;
                        }
                    }
                    break;
                }
                case XmlPullParser.TEXT: {
                    // Statistics arrive as element text; for example, <won> 3 </won> stores "3" in
                    // the won column after trimming. Text under any element not listed below is
                    // ignored.
                    String text = parser.getText().trim();
                    if (TextUtils.equals(tag, "played")) {
                        // These statistic elements are expected inside a team element, whose start
                        // tag creates the builder they write to.
                        builder.withValue("played", text);
                    } else if (TextUtils.equals(tag, "won")) {
                        builder.withValue("won", text);
                    } else if (TextUtils.equals(tag, "drawn")) {
                        builder.withValue("drawn", text);
                    } else if (TextUtils.equals(tag, "lost")) {
                        builder.withValue("lost", text);
                    } else if (TextUtils.equals(tag, "scored")) {
                        builder.withValue("scored", text);
                    } else if (TextUtils.equals(tag, "conceded")) {
                        builder.withValue("conceded", text);
                    } else if (TextUtils.equals(tag, "points")) {
                        builder.withValue("points", text);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "team")) {
                        ops.add(builder.build());
                    }
                    // The tag is cleared on every end tag, so whitespace between elements is not
                    // written into the last statistic column.
                    tag = null;
                    break;
                }
            }
            event = parser.nextToken();
        }

        saveTimestamp(lastTimestamp);

        return ops;
    }

    @Override
    protected String getTimestampKey() {
        // Per-competition key; for example, competition id "1" gives "timestamp_api_groups_1".
        return "timestamp_api_groups_" + competitionId;
    }

}
