/*
 * Rebuilds Language objects from a parcel by reading the code string and then the resource id, the
 * same order Language.writeToParcel writes them.
 */
package com.htc.uefa.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class LanguageCreator implements Parcelable.Creator{
    @Override
    public Language createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public Language readFromParcel(Parcel parcel) {
        // Reads must stay in the same order as the writes in Language.writeToParcel.
        String code = parcel.readString();
        int nameResId = parcel.readInt();
        return new Language(code, nameResId);
    }

    @Override
    public Language[] newArray(int size) {
        return newLanguageArray(size);
    }

    public Language[] newLanguageArray(int size) {
        return new Language[size];
    }
}
