/*
 * Tracks requests sent to UefaService by the id each request returns, and reports their start and
 * outcome to a single OperationListener. Each request method calls the service, then registers the
 * returned id with its operation type; ServiceListener removes the entry on success or failure.
 * Results reach this manager only while registerListener is in effect, and registering also asks
 * the service to check every tracked id. saveOperations and restoreOperations carry the id map
 * across a Bundle, and pruneOperations drops ids the service reports as invalid.
 */
package com.htc.uefa.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Maps;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UefaApiManager {
	
	/**
	 * Types of operation requested through the UEFA service
	 */
	public enum UefaOperation implements Parcelable {
		REQUEST_BATCH,
		REQUEST_ALL_MATCHES,
		REQUEST_CALENDAR,
		REQUEST_CLUB_PLAYER_LIST,
		REQUEST_CLUBS_LIST,
		REQUEST_CLUB_TEAMS_STATS,
		REQUEST_SEASON_CLUBS,
		REQUEST_MBM_MATCH,
		REQUEST_MBM_PEOPLE,
		REQUEST_PLAYER_STATS,
		REQUEST_COUNTY_LIST,
		REQUEST_PLAYER_DATA,
		REQUEST_PHOTOGALLERY,
		REQUEST_GALLERY_CLUB,
		REQUEST_GALLERY_MATCH,
		REQUEST_GALLERY_PLAYER,
		REQUEST_FULL_HIGHLIGHT,
		REQUEST_HIGHLIGHTS,
		REQUEST_HIGHLIGHTS_CLUB,
		REQUEST_GROUPS,
		REQUEST_HTCHANGE_CONTENT,
		REQUEST_HTCHANGE_CONTENT_VERSION,
		REQUEST_HTCHANGE_CONTENT_VERSION_AUTOMATICALLY;
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Written as the constant's name and read back with valueOf, so renaming a constant
			// breaks restoring bundles that hold the old name.
			out.writeString(toString());
		}
		
		/**
		 * Android looks up this static CREATOR field to unparcel the enum.
		 */
		public static Parcelable.Creator<UefaOperation> CREATOR = new UefaOperationCreator();
	}
	
	/**
	 * Holder class for registered operations. This is used to be able to
	 * save/parcel/load UEFA operation ids.
	 */
	public static class OperationEntry implements Parcelable {
		public final Long operationId;
		
		public final UefaOperation operation;
		
		public OperationEntry(Long operationId, UefaOperation operation) {
			super();
			this.operationId = operationId;
			this.operation = operation;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// writeLong unboxes operationId, so a null id throws NullPointerException. The write
			// order must match OperationEntryCreator.readEntry.
			out.writeLong(operationId);
			out.writeParcelable(operation, flags);
		}
		
		public static final Parcelable.Creator<OperationEntry> CREATOR = new OperationEntryCreator();
	}
	
	public interface OperationListener {
		public void onOperationStarted(UefaOperation op);
		
		public void onFailure(UefaOperation operation, Failure result);
		
		public void onSuccess(UefaOperation operation, Success result);
		
		public void onInvalidOperation(UefaOperation operation);
		
		public void onSameRequestData();
	}
	
	/**
	 * Listener reference to send operation update events to.
	 */
	OperationListener listener;
	
	/**
	 * Operation map from id to operation
	 */
	Map<Long, UefaOperation> operations;
	
	/**
	 * Listener for UEFA service updates
	 */
	private UefaService.ResultListener serviceListener;
	
	public UefaApiManager(OperationListener listener) {
		// A concurrent map lets pruneOperations and the service callbacks remove entries while it
		// is being iterated, without ConcurrentModificationException.
		operations = Maps.newConcurrentMap();
		
		serviceListener = new ServiceListener(this);
		
		// checkNotNull throws NullPointerException for a null listener, since every tracked
		// operation reports to it.
		this.listener = Preconditions.checkNotNull(listener);
	}
	
	private void registerOperation(long uniqueId, UefaOperation operation) {
		// The id is stored only after the service call returns; a result delivered before this put
		// finds no matching key in ServiceListener.
		operations.put(uniqueId, operation);
		listener.onOperationStarted(operation);
	}
	
	/**
	 * Registers the service listener and checks every tracked operation.
	 */
	public void registerListener() {
		UefaService.addListener(serviceListener);
		// The service listener is added first, so anything checkResult produces for these ids can
		// reach serviceListener.
		for (Long operationId : operations.keySet()) {
			UefaService.checkResult(operationId);
		}
	}
	
	public void requestHtchangeContent(Context context) {
		long uniqueId = UefaService.requestHtchangeContent(context);
		registerOperation(uniqueId, UefaOperation.REQUEST_HTCHANGE_CONTENT);
	}
	
	public void requestSeasonClubs(Context context, String competitionId) {
		long uniqueId = UefaService.requestSeasonClubs(context, competitionId);
		registerOperation(uniqueId, UefaOperation.REQUEST_SEASON_CLUBS);
	}
	
	public void requestAllMatches(Context context, String competitionId, String seasonId) {
		long uniqueId = UefaService.requestAllMatches(context, competitionId, seasonId);
		registerOperation(uniqueId, UefaOperation.REQUEST_ALL_MATCHES);
	}

	public void requestMbmMatch(Context context, String countryId, String competitionId,
			String seasonId, String matchId) {
		long uniqueId = UefaService.requestMbmMatch(context, countryId, competitionId, seasonId, matchId);
		registerOperation(uniqueId, UefaOperation.REQUEST_MBM_MATCH);
	}
	
	public void requestBatch(Context context, List<Intent> intents) {
		long uniqueId = UefaService.requestBatch(context, intents);
		registerOperation(uniqueId, UefaOperation.REQUEST_BATCH);
	}
	
	/**
	 * Save the currently running operations to a bundle.
	 */
	public void saveOperations(Bundle b) {
		ArrayList<OperationEntry> items = Lists.newArrayList();
		for (Map.Entry<Long, UefaOperation> entry : operations.entrySet()) {
			items.add(new OperationEntry(entry.getKey(), entry.getValue()));
		}
		
		// The key must match the one read in restoreOperations.
		b.putParcelableArrayList("operations_ids", items);
	}
	
	public void unregisterListener() {
		UefaService.removeListener(serviceListener);
	}

	public void requestHtchangeContentVersion(Context context) {
		long uniqueId = UefaService.requestHtchangeContentVersion(context);
		registerOperation(uniqueId, UefaOperation.REQUEST_HTCHANGE_CONTENT_VERSION);
	}
	
	public void requestFullHighlight(Context context, String uuid) {
		long uniqueId = UefaService.requestFullHighlight(context, uuid);
		registerOperation(uniqueId, UefaOperation.REQUEST_FULL_HIGHLIGHT);
	}
	
	public void requestMbmPeople(Context context, String countryId, String competitionId,
			String seasonId, String matchId) {
		long uniqueId = UefaService.requestMbmPeople(context, countryId, competitionId, seasonId, matchId);
		registerOperation(uniqueId, UefaOperation.REQUEST_MBM_PEOPLE);
	}
	
	/**
	 * Restore the operations saved with {@link #saveOperations(Bundle)}
	 */
	public void restoreOperations(Bundle b) {
		if (b.containsKey("operations_ids")) {
			ArrayList<OperationEntry> items = b.getParcelableArrayList("operations_ids");
			// Restored entries overwrite any with the same id, and onOperationStarted is not
			// called for them; pruneOperations can drop ids the service no longer knows.
			for (OperationEntry entry : items) {
				operations.put(entry.operationId, entry.operation);
			}
		}
	}
	
	public void pruneOperations() {
		for (Map.Entry<Long, UefaOperation> entry : operations.entrySet()) {
			if (!UefaService.isValidId(entry.getKey())) {
				// The listener receives the removed operation.
				listener.onInvalidOperation(operations.remove(entry.getKey()));
			}
		}
	}
	
	public void requestHtchangeContentVersionAutomatically(Context context) {
		// This makes the same service call as requestHtchangeContentVersion; only the recorded
		// operation type differs, which lets the listener tell automatic checks from requested
		// ones.
		long uniqueId = UefaService.requestHtchangeContentVersion(context);
		registerOperation(uniqueId, UefaOperation.REQUEST_HTCHANGE_CONTENT_VERSION_AUTOMATICALLY);
	}
}
