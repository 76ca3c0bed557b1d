/*
 * Upserts the clubs of one season from an XML feed, skipping clubs flagged as fake. Child elements
 * listed in columnNames copy their text into the current club's ContentValues, and the club end
 * tag queues the row via the inherited buildOperation. The clubs timestamp is compared with the
 * one stored under a per-season key. When they are equal, parsing stops and null is returned;
 * otherwise the new timestamp is saved once the whole document has been read.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;
import com.htc.uefa.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeasonClubsSync2 extends UpsertSync {
	private static final String TAG = SeasonClubsSync2.class.getSimpleName();

	private final String seasonId;

	// xml node name -> db column
	private static Map<String, String> columnNames = Maps.newHashMap();

	static {
		columnNames.put("webname", "webname");
		columnNames.put("officialname", "officialname");
		columnNames.put("shortname", "shortname");
		columnNames.put("countrycode", "country_code");
		columnNames.put("logo", "logo");
		columnNames.put("flag", "flag");
		columnNames.put("memberassociation", "memberassociation");
	}

	public SeasonClubsSync2(Context context, String seasonId) {
		super(context, UefaContract.SeasonClubs.CONTENT_URI_BASE);
		this.seasonId = seasonId;
	}

	@Override
	protected String getTimestampKey() {
		// Keyed by season id, so each season keeps its own last-seen timestamp.
		return "timestamp_api_season_clubs_" + seasonId;
	}

	@Override
	protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {

		ArrayList<ContentProviderOperation> ops = null;
		int event = parser.getEventType();
		ops = new ArrayList<ContentProviderOperation>();
		String tag = null;
		ContentValues team = null;
		// Starting as true means text before the first club element is ignored while team is still
		// null.
		boolean isFake = true;

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				tag = parser.getName();
				if (TextUtils.equals(tag, "club")) {
					// Only the exact value "y" marks a fake club; a missing attribute counts as a
					// real one.
					isFake = TextUtils.equals("y", parser.getAttributeValue(null, "isfake"));
					if (!isFake) {
						team = new ContentValues();
						team.put("_id", parser.getAttributeValue(null, "code"));
					}
				} else if (TextUtils.equals(tag, "clubs")) {
					lastTimestamp = DateUtils.parseTimestamp(parser.getAttributeValue(null, "timestamp"));
					// Returning here skips saveTimestamp and yields no operations at all.
					if (lastTimestamp == loadTimestamp()) {
						Logger.logInfo(TAG, "season club timestamp is the same for competition: " + seasonId);
						return null;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (TextUtils.equals(parser.getName(), "club") && !isFake) {
					ops.add(buildOperation(team));
				}
				tag = null;
				break;
			case XmlPullParser.TEXT:
				String dbColumn = columnNames.get(tag);
				if (!isFake && dbColumn != null) {
					// Text is stored untrimmed, so surrounding whitespace in the feed is kept.
					team.put(dbColumn, parser.getText());
				}
				break;
			}
			event = parser.next();
		}

		// Reached only after a full parse of a feed whose timestamp changed.
		saveTimestamp(lastTimestamp);

		return ops;
	}

}
