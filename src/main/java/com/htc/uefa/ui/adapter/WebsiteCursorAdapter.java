/*
 * Binds website rows from a cursor: the name with query matches highlighted, a logo loaded by URL,
 * and a favourite icon chosen by whether the favorite column is null. setQuery upper-cases the
 * query before highlighting, and isFavorite applies the same null test to any position.
 */
package com.htc.uefa.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.uefa.R;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.MatchTextHelper;

import java.util.Locale;

public class WebsiteCursorAdapter extends CursorAdapter {

	private String query;

	private int highlightColor;

	public WebsiteCursorAdapter(final Context context, final Cursor cursor) {
		super(context, cursor, false);

		highlightColor = context.getResources().getColor(2131165207);
	}

	public void setQuery(String query) {
		// Locale.US keeps the case mapping independent of the device language; a null query throws
		// here.
		this.query = query.toUpperCase(Locale.US);
	}

	/**
	 * Moves the adapter's cursor to the position as a side effect; a non-null favorite value means
	 * favourite.
	 */
	public boolean isFavorite(final int position) {
		getCursor().moveToPosition(position);
		return !CursorUtils.isNullValue(getCursor(), "favorite");
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		final String name = CursorUtils.getStringValue(cursor, "webname");
		holder.name.setText(MatchTextHelper.highlightTextWithCase(name, query, highlightColor, false));

		// Recycled rows still hold the previous row's request. cancelRequest() is called on it before it is
		// replaced.
		if (holder.logoRequest != null) {
			holder.logoRequest.cancelRequest();
		}

		holder.logoRequest = ImageLoader.getInstance().loadImage(
		    CursorUtils.getStringValue(cursor, "logo"), holder.logo,
		    2130837655, 2130837655);

		// A null favorite value picks the first resource, any other value the second.
		holder.favoriteIcon.setImageResource(CursorUtils.isNullValue(getCursor(), "favorite")
		    ? 2130837661 : 2130837662);
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final View rootView = LayoutInflater.from(context).inflate(2130903088, parent, false);
		rootView.setTag(new ViewHolder(rootView));

		return rootView;
	}

	/**
	 * Holds the row's views and its pending logo request across recycling.
	 */
	private class ViewHolder {
		ImageView logo;
		TextView name;
		ImageView favoriteIcon;
		com.android.volley.toolbox.ImageLoader.ImageContainer logoRequest;

		public ViewHolder(View view) {
			logo = (ImageView) view.findViewById(R.id.logo);
			name = (TextView) view.findViewById(R.id.name);
			favoriteIcon = (ImageView) view.findViewById(R.id.favorite_button);
		}
	}
}
