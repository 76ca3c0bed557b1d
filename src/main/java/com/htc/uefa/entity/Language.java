/*
 * Defines the languages the app offers: each pairs a one-letter code with a string resource id for
 * its display name. The fixed instances are exposed as constants and through getAllLanguages, and
 * ENGLISH is the default. Instances travel between components as Parcelables, written here and
 * rebuilt by LanguageCreator.
 */
package com.htc.uefa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.htc.uefa.R;

import java.util.List;

public class Language implements Parcelable{
    /**
     * Each code is a single letter, and it is kept exactly as given to the constructor.
     */
    public static final Language ENGLISH = new Language("E", R.string.menu_text_language_english);
    public static final Language FRENCH = new Language("F", R.string.menu_text_language_french);
    public static final Language ITALIAN = new Language("I", R.string.menu_text_language_italian);
    public static final Language GERMAN = new Language("D", R.string.menu_text_language_german);
    public static final Language SPANISH = new Language("S", R.string.menu_text_language_spanish);
    public static final Language PORTUGUESE = new Language("P", R.string.menu_text_language_portuguese);
    public static final Language RUSSIAN = new Language("R", R.string.menu_text_language_russian);

    public static final Language DEFAULT = ENGLISH;

    private String code;
    private int nameResId;

    public Language(String code, int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
    }

    /**
     * Builds a new mutable list on every call, so a caller that edits its copy leaves the
     * constants and other callers untouched.
     */
    public static List<Language> getAllLanguages() {
        return Lists.newArrayList(ENGLISH,
                FRENCH,
                ITALIAN,
                GERMAN,
                SPANISH,
                PORTUGUESE,
                RUSSIAN);
    }

    public String getCode() {
        return code;
    }

    public int getNameResId() {
        return nameResId;
    }

    /* Parcelable Implementation */

    //DO NOT RENAME OR IT WILL BREAK THE CREATOR CONTRACT.
    public static Parcelable.Creator<Language> CREATOR = new LanguageCreator();

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order (code, then nameResId) must match the read order in
        // LanguageCreator.readFromParcel, or the fields are swapped on unparcel. Unparceled
        // objects are new instances, and equals is not overridden, so they are not == to these
        // constants; compare them through getCode().
        parcel.writeString(code);
        parcel.writeInt(nameResId);
    }
}
