/*
 * Reads a countries XML feed and returns one insert per country element, holding its code, name
 * and flag attributes. No timestamp is read or saved, so each call yields the full list.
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

public class CountriesParser extends XmlSyncParser {

    public CountriesParser(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<ContentProviderOperation> ops = Lists.newArrayList();

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "country")) {

                        String code = parser.getAttributeValue(null, "code");
                        String country_name = parser.getAttributeValue(null, "name");
                        String flag = parser.getAttributeValue(null, "flag");

                        // Each attribute that is absent is passed as a null value; nothing is
                        // checked before the insert is queued.
                        ops.add(ContentProviderOperation.newInsert(UefaContract.Countries.CONTENT_URI_BASE)
                                .withValue("country_code", code)
                                .withValue("country_name", country_name)
                                .withValue("flag", flag)
                                .build()
                        );
                    }
                    break;
                }
            }
            // nextToken also reports comments, whitespace and other token types, but only
            // START_TAG is acted on, so those events are passed over.
            event = parser.nextToken();
        }

        return ops;
    }

    @Override
    protected String getTimestampKey() {
        // No key is supplied, and parseXml here never calls loadTimestamp or saveTimestamp.
        return null;
    }

}
