/*
 * Rebuilds OperationEntry objects from a Parcel, reading fields in the order
 * OperationEntry.writeToParcel writes them: first a long id, then the operation as a nested
 * Parcelable.
 */
package com.htc.uefa.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.uefa.api.UefaApiManager.OperationEntry;
import com.htc.uefa.api.UefaApiManager.UefaOperation;

final class OperationEntryCreator implements Parcelable.Creator<OperationEntry> {
	
	public OperationEntry readEntry(Parcel in) {
		Long operationId = in.readLong();
		// Reading must follow the write order exactly; the class loader is used to locate
		// UefaOperation's CREATOR.
		UefaOperation operation = in.readParcelable(OperationEntry.class.getClassLoader());
		return new OperationEntry(operationId, operation);
	}
	
	public OperationEntry[] newEntryArray(int size) {
		return new OperationEntry[size];
	}
	
	@Override
	public OperationEntry createFromParcel(Parcel source) {
		return readEntry(source);
	}
	
	@Override
	public OperationEntry[] newArray(int size) {
		return newEntryArray(size);
	}
	
}
