/*
 * Converts a photo gallery XML feed into upsert operations for gallery rows and, when an entity id
 * is given, insert operations linking each photo to that entity. A photo start tag opens a new
 * ContentValues, the text of its child elements fills its columns, and the photo end tag queues
 * the row and resets the URL flag for the next photo. The loop advances with next() before
 * switching, so the event current on entry is never handled and adjacent text arrives merged.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhotoGallerySync extends UpsertSync {

    /**
     * Read from the uefa.server system property, with the default used when it is unset; it is
     * prefixed to each photoURL text, so that text is taken as a path on this server.
     */
    private final String API_ENDPOINT = System.getProperty("uefa.server", "http://uefa.com");
    private int entityId;
    private String competition;

    public PhotoGallerySync(Context context, String competition, int entityId) {
        super(context, UefaContract.PhotoGallery.CONTENT_URI);
        this.entityId = entityId;
        this.competition = competition;
    }

    /**
     * Link row pairing a photo id with the entity this sync was created for.
     */
    private ContentProviderOperation newEntityOperation(String photoId) {

        return ContentProviderOperation.newInsert(UefaContract.PhotoGalleryEntity.CONTENT_URI)
                .withValue("_id", photoId)
                .withValue("entity_id", entityId)
                .build();
    }

    @Override
    protected String getTimestampKey() {
        return null;
    }

    @Override
    protected ArrayList<ContentProviderOperation> parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {

        int event = parser.getEventType();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String tag = null;
        ContentValues image = null;
        // only the first photoURL of each photo is used
        boolean hasUrl = false;
        while (event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (TextUtils.equals(tag, "photo")) {
                        image = new ContentValues();
                        image.put("_id", parser.getAttributeValue(null, "photoId"));
                        image.put("competition", competition);
                        image.put("area_id", parser.getAttributeValue(null, "areaId"));
                    } else if (!hasUrl && TextUtils.equals(tag, "photoURL")) {
                        image.put("photo_size", parser.getAttributeValue(null, "size"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (TextUtils.equals(parser.getName(), "photo")) {
                        ops.add(buildOperation(image));
                        // An entityId of zero or below means no link rows are written.
                        if (entityId > 0) {
                            ops.add(newEntityOperation(image.getAsString("_id")));
                        }
                        hasUrl = false;
                    }
                    // Cleared on every end tag so whitespace text between elements is not credited
                    // to the element just closed.
                    tag = null;
                    break;
                case XmlPullParser.TEXT:
                    String text = parser.getText().trim();
                    if (!hasUrl && TextUtils.equals(tag, "photoURL")) {
                        image.put("photo_url", API_ENDPOINT + text);
                        hasUrl = true;
                    } else if (TextUtils.equals(tag, "photoCredits")) {
                        image.put("photo_credits", text);
                    } else if (TextUtils.equals(tag, "newsDate")) {
                        // When parseDate returns null, utc_time is left unset; otherwise getTime
                        // stores milliseconds since the epoch.
                        Date d = DateUtils.parseDate("EEE MMM d kk:mm:ss z yyyy", text);
                        if (d != null) {
                            image.put("utc_time", d.getTime());
                        }
                    } else if (TextUtils.equals(tag, "photoTitle")) {
                        image.put("photo_title", text);
                    } else if (TextUtils.equals(tag, "photoComment")) {
                        image.put("photo_comment", text);
                    }
                    break;
                default:
                    break;
            }
        }
        return ops;
    }
}
