/*
 * Base for the feed parsers. parse wraps a Reader in a namespace-aware XmlPull parser and hands it
 * to the subclass. The subclass reads lastTimestamp from the feed and compares or stores it in
 * shared preferences under its own key.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;

import com.htc.uefa.util.AppPreferences;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlSyncParser {

    private SharedPreferences prefs;

    protected long lastTimestamp;

    public XmlSyncParser(Context context) {
        this.prefs = AppPreferences.getPrefs(context);
    }

    public ArrayList<ContentProviderOperation> parse(Reader reader) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(reader);
        return parseXml(parser);
    }

    protected abstract ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException;

    protected abstract String getTimestampKey();


    protected void saveTimestamp(long timestamp) {
        // commit writes synchronously, so the value is stored before parseXml returns.
        prefs.edit().putLong(getTimestampKey(), timestamp).commit();
    }

    protected long loadTimestamp() {
        // Returns 0 when nothing is saved yet, so a first feed with a nonzero timestamp is parsed.
        return prefs.getLong(getTimestampKey(), 0L);
    }

}
