/*
 * Button that applies a font chosen by a layout attribute and turns off all-caps when the default
 * locale language is "el". Both constructors run the font setup and then the caps rule, so either
 * inflation path gets the same styling.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.htc.uefa.R;
import com.htc.uefa.util.FontManager;

import java.util.Locale;

public class Button extends android.widget.Button {

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpFont(attrs);
		applyGreekCaps();
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpFont(attrs);
		applyGreekCaps();
	}

	private void applyGreekCaps() {
		final String language = Locale.getDefault().getLanguage();
		if(TextUtils.equals("el", language)){
			this.setAllCaps(false);
		}
	}
	
	/**
	 * Set up custom Font for this view.
	 */
	private void setUpFont(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewFont, 0, 0 );

		try {
			 // Index 0 is the first attribute of the TextViewFont styleable, and ROBOTO_CONDENSED
			 // is used when it is absent. The integer is used as a Font ordinal, so it must be
			 // below values().length.
			 int selectedFontStyle = a.getInt( 0, FontManager.Font.ROBOTO_CONDENSED.ordinal());
			 FontManager.Font font = FontManager.Font.values()[selectedFontStyle];
			 FontManager.applyFont(this, font);
		} finally {
			a.recycle();
		}
	}

}
