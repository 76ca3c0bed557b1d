/*
 * Turns a match-details XML document into one insert for the match statistics table. It walks the
 * pull-parser events and puts every wanted attribute or text value into a single builder. The time
 * is taken from the match element and combined with the day, month and year of the later datematch
 * element. So match must come before datematch in the document, or the date is parsed with a null
 * time.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchDetailsParser extends XmlSyncParser {

	public MatchDetailsParser(Context context) {
		super(context);
	}

	@Override
	protected String getTimestampKey() {
		return null;
	}

	@Override
	protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		ContentProviderOperation.Builder builder;
		int eventType;
		eventType = parser.getEventType();

		String eventTypeName = null;
		// Set from the match element's timeCET attribute and read only when datematch is reached.
		String time = null;
		long localizedDate;
		// One builder collects everything, so the document yields exactly one row. A key seen
		// twice keeps the later value.
		builder = ContentProviderOperation.newInsert(UefaContract.MatchStats.CONTENT_URI_BASE);

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				eventTypeName = parser.getName();
				if (TextUtils.equals(eventTypeName, "matchdetails")) {
					builder.withValue("competition_id", parser.getAttributeValue(null, "competition"));
				} else if (TextUtils.equals(eventTypeName, "stadium")) {
					builder.withValue("stadium_code", parser.getAttributeValue(null, "code"));
				} else if (TextUtils.equals(eventTypeName, "match")) {
					builder.withValue("match", parser.getAttributeValue(null, "code"));
					builder.withValue("round", parser.getAttributeValue(null, "round"));
					time = parser.getAttributeValue(null, "timeCET");
				} else if (TextUtils.equals(eventTypeName, "team")) {
					// team elements carry nothing stored here
				} else if (TextUtils.equals(eventTypeName, "datematch")) {
					String day, month, year;
					day = parser.getAttributeValue(null, "day");
					month = parser.getAttributeValue(null, "month");
					year = parser.getAttributeValue(null, "year");
					localizedDate = DateUtils.parseLocalizedDate(day, month, year, time);
					builder.withValue("utc_time", localizedDate);
				}
				break;

			case XmlPullParser.END_TAG:
				// Clearing the name stops whitespace text after a closing tag from being stored as
				// stadium or city.
				eventTypeName = null;
				break;

			case XmlPullParser.TEXT:
				if (TextUtils.equals(eventTypeName, "stadium")) {
					builder.withValue("stadium", parser.getText().trim());
				} else if (TextUtils.equals(eventTypeName, "venue")){
					builder.withValue("city", parser.getText().trim());
				}
				break;
			}
			eventType = parser.next();
		}
		// A one-element list is returned even when no tag matched, so an insert with no values is
		// still issued.
		return Lists.newArrayList(builder.build());
	}

}
