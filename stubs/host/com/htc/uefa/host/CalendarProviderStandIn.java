// Stand-in for the device's calendar provider (authority com.android.calendar; the host also
// registers it as the download provider's all_downloads table), which Robolectric
// lacks: the host registers it. Each first path segment (calendars, events, reminders) is a table
// of an in-memory database whose columns are added as rows bring them (a column no row has brought
// yet matches nothing); a trailing number is the _id.
package com.htc.uefa.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class CalendarProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        return table;
    }

    private String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        return segments.size() < 2 ? selectionArgs : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { segments.get(1) });
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        for (String column : values.keySet()) {
            Cursor columns = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (columns.getColumnIndex(column) < 0) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            }
            columns.close();
        }
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        } catch (SQLiteException noSuchColumnYet) {
            return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
