/*
 * Builds one update per player element, setting height and weight on the Players row whose _id
 * matches the element's code attribute. Only start tags are examined and all values come from
 * attributes, so text content is ignored.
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

public class PlayerHeightWeightSync extends XmlSyncParser {

    public PlayerHeightWeightSync(Context context) {
        super(context);
    }

    @Override
    protected String getTimestampKey() {
        return null;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {

        int event = parser.getEventType();
        // A new builder is made for every player tag, and parseXml returns one update per player.
        ArrayList<ContentProviderOperation> operations = Lists.newArrayList();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(UefaContract.Players.CONTENT_URI_BASE);
        String tag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "player")) {
                        builder = ContentProviderOperation.newUpdate(UefaContract.Players.CONTENT_URI_BASE);
                        // String.valueOf turns a missing code into the text "null", so such a
                        // player still yields an update selecting on that string. Height and
                        // weight are stored as the attribute strings, or null when absent.
                        builder.withSelection("_id=?", new String[]{String.valueOf(parser.getAttributeValue(null, "code"))})
                                .withValue("height", parser.getAttributeValue(null, "height"))
                                .withValue("weight", parser.getAttributeValue(null, "weight"));
                        operations.add(builder.build());
                    }
                    break;
            }
            // nextToken walks every token type; only START_TAG matters here.
            event = parser.nextToken();
        }

        return operations;
    }
}
