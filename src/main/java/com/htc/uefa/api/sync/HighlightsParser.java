/*
 * Turns a highlights news XML feed into operations for the highlights table, either for a whole
 * competition or for one club when a club id is given. Each news element starts a new
 * ContentValues with its id, season and match id. Text from the child elements fills the link,
 * time, title, comment and photo columns, and the news end tag passes the values to buildOperation
 * from UpsertSync. The feed timestamp on newsList is compared with the stored one: if they match
 * the method returns null, otherwise the timestamp is saved after the whole document is read.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HighlightsParser extends UpsertSync {

    private static final String tag = HighlightsParser.class.getSimpleName();
    private final String clubId;
    private final String competitionId;

    public HighlightsParser(Context context, String competitionId, String clubId) {
        super(context, UefaContract.Highlights.CONTENT_URI);
        this.competitionId = competitionId;
        this.clubId = clubId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        String currentTag = null;
        ContentValues cv = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    currentTag = parser.getName();
                    if (TextUtils.equals(currentTag, "news")) {
                        cv = new ContentValues();
                        cv.put("_id", parser.getAttributeValue(null, "newsId"));
                        // An empty or null club id leaves club_id out of the row; that is the
                        // competition-wide feed.
                        if (!TextUtils.isEmpty(clubId)) {
                            cv.put("club_id", clubId);
                        }
                        cv.put("competition_id", competitionId);
                        cv.put("season", parser.getAttributeValue(null, "season"));
                        cv.put("match_id", parser.getAttributeValue(null, "MatchID"));
                    } else if (TextUtils.equals(currentTag, "newsList")) {
                        // The timestamp is read from the feedHeader attribute of the newsList
                        // element.
                        lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "feedHeader"));
                        // Unchanged feed: nothing to apply
                        if (lastTimestamp == loadTimestamp()) {
                            Logger.logInfo(tag, "No changes for highlights: " + competitionId + " club: " + clubId);
                            // Returning null drops news items already queued from this document
                            // and skips saveTimestamp.
                            return null;
                        }
                    }
                    break;
                }
                case XmlPullParser.TEXT: {
                    String text = parser.getText().trim();
                    if (TextUtils.equals(currentTag, "newsLink")) {
                        // Relative links are made absolute
                        try {
                            // The URL object is built only to test whether the text is absolute;
                            // it is then discarded.
                            new URL(text);
                        } catch (MalformedURLException e) {
                            Logger.logInfo(getClass().getSimpleName(), "Incorrect highlight url: " + text);
                            text = System.getProperty("uefa.server", "http://uefa.com") + text;
                        }
                        cv.put("news_url", text);
                    } else if (TextUtils.equals(currentTag, "DateLastChange")) {
                        // The time is stored as epoch milliseconds. Text that DateUtils cannot
                        // parse to a date leaves utc_time unset.
                        Date dateLastChange = DateUtils.parseDate("EEE MMM d kk:mm:ss z yyyy", text);
                        if (dateLastChange != null) {
                            cv.put("utc_time", dateLastChange.getTime());
                        }
                    } else if (TextUtils.equals(currentTag, "newsTitle")) {
                        cv.put("title", text);
                    } else if (TextUtils.equals(currentTag, "newsComment")) {
                        cv.put("comment", text);
                    } else if (TextUtils.equals(currentTag, "URL1")) {
                        // Photo paths are always treated as relative and prefixed with the same
                        // server base, with no absolute-URL test.
                        cv.put("photo_url", System.getProperty("uefa.server", "http://uefa.com") + text);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "news")) {
                        ops.add(buildOperation(cv));
                    }
                    // Reset here so that text after a closing tag is not attributed to the element
                    // just closed.
                    currentTag = null;
                    break;
                }
            }
            event = parser.next();
        }

        saveTimestamp(lastTimestamp);

        return ops;
    }

    @Override
    protected String getTimestampKey() {
        // Club feeds and competition feeds build keys from different prefixes, so the two kinds
        // keep separate timestamps.
        if (TextUtils.isEmpty(clubId)) {
            return "timestamp_api_highlights_" + competitionId;
        } else {
            return "timestamp_api_highlights_club_" + clubId;
        }
    }
}
