/*
 * Restores a UefaOperation from a Parcel by reading the constant name that
 * UefaOperation.writeToParcel wrote and looking it up with valueOf.
 */
package com.htc.uefa.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.uefa.api.UefaApiManager.UefaOperation;

final class UefaOperationCreator implements Parcelable.Creator<UefaOperation> {
	
	public UefaOperation readOperation(Parcel in) {
		String operationName = in.readString();
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
		// null.
		return UefaOperation.valueOf(operationName);
	}
	
	public UefaOperation[] newOperationArray(int size) {
		return new UefaOperation[size];
	}
	
	@Override
	public UefaOperation createFromParcel(Parcel source) {
		return readOperation(source);
	}
	
	@Override
	public UefaOperation[] newArray(int size) {
		return newOperationArray(size);
	}
	
}
