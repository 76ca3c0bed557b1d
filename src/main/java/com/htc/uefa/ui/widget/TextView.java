/*
 * Text view that applies a font from a layout attribute, turns off all caps when the default
 * locale language is "el", and shrinks its text after layout when the text is too tall for the
 * view. Both constructors run the same font and caps setup.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.htc.uefa.R;
import com.htc.uefa.util.FontManager;

import java.util.Locale;

public class TextView extends android.widget.TextView {

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpFont(attrs);
		applyGreekCaps();
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpFont(attrs);
		applyGreekCaps();
	}

	private void applyGreekCaps() {
		final String language = Locale.getDefault().getLanguage();
		if(TextUtils.equals("el", language))
			this.setAllCaps(false);
	}

	/**
	 * Set up custom Font for this view.
	 */
	private void setUpFont(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewFont, 0, 0 );

		try {
			// Index 0 is the first attribute of the TextViewFont styleable, and ROBOTO_CONDENSED
			// is the default. The value is used as a Font ordinal.
			int selectedFontStyle = a.getInt( 0, FontManager.Font.ROBOTO_CONDENSED.ordinal());
			FontManager.Font font = FontManager.Font.values()[selectedFontStyle];
			FontManager.applyFont(this, font);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Caps the text size at 90% of the measured height: a view 40 px tall with 48 px text is
		// set to 36 px. A zero height is skipped so that an unmeasured view keeps its size.
		float height = getMeasuredHeight() * 0.9f;
		if (getTextSize() > height && height != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
		}
	}
}
