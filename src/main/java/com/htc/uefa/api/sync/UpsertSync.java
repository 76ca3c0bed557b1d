/*
 * Base for parsers whose rows may already exist. Construction reads every _ID in the target table
 * once. buildOperation then emits an update on that row's URI for a known id, or an insert
 * otherwise.
 */
package com.htc.uefa.api.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.common.collect.Sets;
import com.htc.uefa.util.CursorUtils;

import java.util.Set;

public abstract class UpsertSync extends XmlSyncParser {

    protected ContentResolver resolver;
    private Uri contentUri;

    /**
     * A snapshot taken at construction. buildOperation never adds to it, so it reflects the table
     * only as it was then.
     */
    private Set<Integer> existingIds = Sets.newHashSet();

    public UpsertSync(Context context, Uri contentUri) {
        super(context);
        resolver = context.getContentResolver();
        this.contentUri = contentUri;
        loadExistingIds();
    }

    private void loadExistingIds() {
        existingIds = Sets.newHashSet();
        String[] projection = {
                BaseColumns._ID
        };
        // With no selection, the query reads every row's id.
        Cursor curs = resolver.query(contentUri,
                projection,
                null,
                null,
                null);
        try {
            if (curs != null) {
                if (curs.moveToFirst()) {
                    int idCol = curs.getColumnIndex(BaseColumns._ID);
                    do {
                        int id = curs.getInt(idCol);
                        existingIds.add(id);
                    } while (curs.moveToNext());
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading throws.
            CursorUtils.closeQuietly(curs);
        }
    }

    protected ContentProviderOperation buildOperation(ContentValues values) {
        // The values must carry an integer _ID. For example, an id of 42 that is already stored
        // gives an update on contentUri/42.
        int externalId = values.getAsInteger(BaseColumns._ID);
        ContentProviderOperation.Builder builder;
        if (existingIds.contains(externalId)) {
            builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(contentUri, externalId));
        } else {
            builder = ContentProviderOperation.newInsert(contentUri);
        }
        return builder
                .withValues(values)
                .build();
    }
}
