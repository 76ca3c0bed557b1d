/*
 * Receives a MessageDialogFragment's outcome keyed by dialog id: positive, negative, or an action
 * with arguments.
 */
package com.htc.uefa.ui.dialog;

import android.os.Bundle;

public interface DialogCallbacks {

	public void onPositive(final int dialogId);

	public void onNegative(final int dialogId);

	public void onAction(final int dialogId, final Bundle args);
}
