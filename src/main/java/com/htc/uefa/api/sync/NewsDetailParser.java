package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.htc.uefa.api.provider.UefaContract;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsDetailParser extends XmlSyncParser {
    private final String newsId;

    public NewsDetailParser(Context context, String newsId) {
        super(context);
        this.newsId = newsId;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ContentValues cv = new ContentValues();
        // Paragraph text collects here and is reset at each NewsBody start. Only paragraphs of the
        // last closed NewsBody reach fullText.
        String text = "";

        String currentTag = null;
        String fullText = "";
        // Holds the last newsComment text seen; it is used only as a fallback when no paragraph
        // text was collected.
        String comment = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    currentTag = parser.getName();
                    if (TextUtils.equals(currentTag, "NewsBody")) {
                        text = "";
                    }
                    break;
                }
                case XmlPullParser.TEXT: {
                    String value = parser.getText().trim();
                    if (TextUtils.equals(currentTag, "Copyright")) {
                        cv.put("copyright", value);
                    } else if (TextUtils.equals(currentTag, "Par")) {
                        // Paragraphs are joined as HTML
                        text += value + "<br /><br />";
                    } else if (TextUtils.equals(currentTag, "newsComment")) {
                        comment = value;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "NewsBody")) {
                        // For example, paragraphs "A" and "B" give "A<br /><br />B<br /><br />",
                        // trailing breaks included.
                        fullText = text;
                    }
                    currentTag = null;
                    break;
                }
            }
            event = parser.next();
        }


        // An empty body, such as a NewsBody with no Par text, counts as missing and falls back to
        // the comment.
        if (!TextUtils.isEmpty(fullText)) {
            cv.put("full_text", fullText);
        } else if (!TextUtils.isEmpty(comment)) {
            cv.put("full_text", comment);
        } else {
            // The RuntimeException propagates out of parseXml, so no update is returned for an
            // article with neither a body nor a comment.
            throw new RuntimeException("No full text available");
        }

        ArrayList<ContentProviderOperation> ops = Lists.newArrayList(
                toUpdateOperation(cv)
        );

        return ops;
    }

    private ContentProviderOperation toUpdateOperation(ContentValues cv) {
        // The news id is appended as a path segment to the Highlights URI, so the update targets
        // only the row with that id.
        return ContentProviderOperation.newUpdate(Uri.withAppendedPath(UefaContract.Highlights.CONTENT_URI, newsId)).withValues(cv).build();
    }

    @Override
    protected String getTimestampKey() {
        // No key is supplied, and parseXml here never loads or saves a timestamp.
        return null;
    }

}
