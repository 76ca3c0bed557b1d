/*
 * Shows a short toast at the bottom of the screen whose only content is an image view stretched to
 * the full display width.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class ToastHelper {
	
	public static void showImageToast(Context context) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(2130837508) ;
		// Setting the minimum width to the display width in pixels makes the image span the
		// screen.
		imageView.setMinimumWidth(metrics.widthPixels);

		Toast toast = new Toast(context);
		toast.setView(imageView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);

		toast.show();
	}
}
